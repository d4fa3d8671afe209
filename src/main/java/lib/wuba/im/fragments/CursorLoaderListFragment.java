/*
 * Shows a list of contacts read from the "V_USER" view through a cursor loader and opens a chat
 * screen for the tapped row. On activity creation it registers as an observer of the notify
 * manager, builds a SimpleCursorAdapter with no cursor and starts loader 0; onLoadFinished swaps
 * in each new cursor and reveals the list. When the notify manager reports MESURI, update posts
 * message 0 to the handler, which forces loader 0 to reload and shows the unread count in a toast.
 * onDestroy unregisters the observer and drops pending message 0.
 */
package lib.wuba.im.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.dao.ColEnum;
import lib.wuba.im.dao.DBContact;
import lib.wuba.im.dao.MyCursorLoader;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;
import lib.wuba.im.myapplication.R;

public class CursorLoaderListFragment extends ListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>,Observer {

    /**
     * Created in onActivityCreated with a null cursor; every loaded cursor reaches it only through
     * swapCursor.
     */
    SimpleCursorAdapter mAdapter;

    SearchView mSearchView;

    @Override public void onDestroy() {
        // Unregistering here stops the notify manager from calling update on a destroyed fragment.
        JZIMNotifyManager.getInstance().deleteObserver(this);
        // Drops queued reload requests so handleMessage cannot reach the loader manager after
        // destruction.
        hander.removeMessages(0);
        super.onDestroy();
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with deleteObserver in onDestroy.
        JZIMNotifyManager.getInstance().addObserver(this);
        setEmptyText("No phone numbers");
        // Create an empty adapter we will use to display the loaded data.
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.item_contract, null,
                        new String[] { ColEnum.COL_USER_NAME.getColName(), ColEnum.COL_MESSAGE_CONTENT.getColName(),ColEnum.COL_V_USER_MESSAGE_COUNT.getColName(),ColEnum.COL_MESSAGE_SENDDATE.getColName() }, new int[] { R.id.nameTv, R.id.contentTv ,R.id.numTv,R.id.timeTv}, 0);
        // The adapter above binds each column name to the view id at the same position, so the two
        // arrays must stay the same length and order.
        setListAdapter(mAdapter);
        // Shows the progress state until onLoadFinished calls setListShown(true).
        setListShown(false);

        // Prepare the loader.  Either re-connect with an existing one,
        // or start a new one.
        getLoaderManager().initLoader(0, null, this);
    }

    /**
     * Rebuilds a ContactBean from the tapped row's name, id, appcode and avatar columns, so V_USER
     * must expose all four; if moveToPosition fails, nothing happens.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Cursor cursor = mAdapter.getCursor();
        if(cursor.moveToPosition(position)){
            ContactBean contactBean = new ContactBean();
            contactBean.setUname(cursor.getString(cursor.getColumnIndex(ColEnum.COL_USER_NAME.getColName())));
            contactBean.setUid(cursor.getLong(cursor.getColumnIndex(ColEnum.COL_USER_ID.getColName())));
            contactBean.setAppcode(cursor.getInt(cursor.getColumnIndex(ColEnum.COL_USER_APPCODE.getColName())));
            contactBean.setAvatar(cursor.getString(cursor.getColumnIndex(ColEnum.COL_USER_AVATAR.getColName())));
            Intent intent1 = new Intent(getActivity(), ChatActivity.class);
            intent1.putExtra("ContactBean",contactBean);
            getActivity().startActivity(intent1);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the reload runs there whichever thread calls update.
     */
    Handler hander = new Handler(){
        @Override public void handleMessage(Message msg) {
            // forceLoad makes loader 0 query again; the new cursor arrives in onLoadFinished.
            getLoaderManager().getLoader(0).forceLoad();
            Toast.makeText(getActivity(),"未读消息爱总数为:"+JZIMManager.getInstance().getNewMsgNum(),Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };

    /**
     * The id is not checked; loader 0 is the only one started.
     */
    @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        new DBContact();
        return new MyCursorLoader(getActivity(), "V_USER", null, null, null, null, null ,null);
    }

    @Override public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Swap the new cursor in.  (The framework will take care of closing the
        // old cursor once we return.)
        mAdapter.swapCursor(data);

        // The list should now be shown.
        if (isResumed()) {
            // The list animates in only when the fragment is resumed; before that it appears
            // without animation.
            setListShown(true);
        } else {
            setListShownNoAnimation(true);
        }
    }

    @Override public void onLoaderReset(Loader<Cursor> loader) {
        // This is called when the last Cursor provided to onLoadFinished()
        // above is about to be closed.  We need to make sure we are no
        // longer using it.
        mAdapter.swapCursor(null);
    }

    /**
     * The reference comparison with == means only the MESURI object itself triggers a reload;
     * other notifications are ignored.
     */
    @Override public void update(Observable observable, Object data) {
        if(data!=null&&data==JZIMNotifyManager.MESURI){
            hander.sendEmptyMessage(0);
        }
    }
}
