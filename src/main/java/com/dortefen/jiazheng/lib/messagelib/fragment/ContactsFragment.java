/*
 * Shows the IM contact list in a RecyclerView and swaps it for an empty-state text when there are
 * no contacts. Each resume, and each MESURI notification from JZIMNotifyManager, reloads the list
 * on a background thread. That thread stores the list in the shared contacts field and posts
 * message 0 (fresh load) or 1 (after a delete) to MyHandler on the main thread. MyHandler toggles
 * visibility, hands the list to the adapter and reports emptiness to the host through
 * FragmentActionListener. The host drives edit mode through edit, checkAll and deleteContacts, and
 * in edit mode a tap toggles selection instead of opening a chat.
 */
package com.dortefen.jiazheng.lib.messagelib.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.jiazheng.lib.messagelib.R;
import com.dortefen.jiazheng.lib.messagelib.adapter.ContactsAdapter;
import com.dortefen.jiazheng.lib.messagelib.manager.MessageCenterManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import lib.wuba.im.activities.ChatActivity;
import lib.wuba.im.beans.ContactBean;
import lib.wuba.im.dao.SQLiteManager;
import lib.wuba.im.managers.JZIMManager;
import lib.wuba.im.managers.JZIMNotifyManager;

public class ContactsFragment extends Fragment implements ContactsAdapter.OnItemClickListener, Observer {
  private ContactsAdapter contactsAdapter;
  private RecyclerView list;
  private TextView tvEmpty;
  private FragmentActionListener listener;
  private MyHandler myHandler;
  private View rootView;
  /**
   * Written by the getData worker thread and read by MyHandler on the main thread once the message
   * arrives.
   */
  private List<ContactBean> contacts;
  /**
   * Set by deleteContacts so the next load posts message 1; MyHandler clears it after handling
   * that message.
   */
  private boolean isDelete;
  private ListStateListener stateListener;

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.layout_contacts, container, false);
    contactsAdapter = new ContactsAdapter();

    return rootView;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!JZIMManager.getInstance().isHasInited()) {
      getActivity().finish();
    }
    getData();
    // Registered here and removed in onPause, so list reloads from notifications only happen while
    // the fragment is resumed.
    JZIMNotifyManager.getInstance().addObserver(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    JZIMNotifyManager.getInstance().deleteObserver(this);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Built on the main thread, so the handler runs on the main looper and the worker in getData
    // can post UI work to it.
    myHandler = new MyHandler(this);

    // The view fields are assigned here; MyHandler dereferences tvEmpty and list, so a load must
    // not complete before this has run.
    list = (RecyclerView) rootView.findViewById(R.id.list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    list.setLayoutManager(layoutManager);
    list.setItemAnimator(new DefaultItemAnimator());
    list.setAdapter(contactsAdapter);
    contactsAdapter.setListener(this);

    tvEmpty = (TextView) rootView.findViewById(R.id.empty);

    if (MessageCenterManager.getInstance().getConfiguration().getCustomTf() != null) {
      MessageCenterManager.getInstance().setTypeFace(tvEmpty);
    }


  }

  @Override
  public void onItemClick(ContactBean bean, int position) {
    // In edit mode a tap flips that row's check state instead of navigating.
    if (contactsAdapter.isShowCheck()) {
      contactsAdapter.selectPos(position, !contactsAdapter.getChecked(position));
    } else {
      // A negative appcode routes to the customer-service activity in the com.dortefen.jiazheng
      // package. All other contacts open ChatActivity with the bean as an extra.
      if (bean.getAppcode() < 0) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("com.dortefen.jiazheng", "com.dortefen.jiazheng.activity.CustomerServiceChatActivity"));
        getActivity().startActivity(intent);
      } else {
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("ContactBean", bean);
        getActivity().startActivity(intent);
      }

    }
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The listener is only kept when the host implements the interface; otherwise MyHandler skips
    // the load-finished callback.
    if (context instanceof FragmentActionListener) {
      listener = (FragmentActionListener) context;
    }
  }

  @Override
  public void update(Observable observable, Object data) {
    // Compared by identity with MESURI, so any other notification payload leaves the list alone.
    if (data != null && (data == JZIMNotifyManager.MESURI)) {
      getData();
    }
  }

  private void getData() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        SQLiteManager sqLiteManager = JZIMManager.getInstance().getSQLiteManager();
        // When there is no SQLiteManager, no message is posted and the screen keeps whatever it
        // showed before.
        if (sqLiteManager != null) {
          contacts = JZIMManager.getInstance().getContractList();
          if (isDelete) {
            myHandler.sendEmptyMessage(1);
          } else {
            myHandler.sendEmptyMessage(0);
          }

        }
      }
    }).start();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    JZIMNotifyManager.getInstance().deleteObserver(this);
  }

  /**
   * Contacts with a negative appcode are removed through deleteOtherContact, and the rest through
   * SQLite. The first SQLite delete that returns false shows a toast and returns before isDelete
   * is set, so no reload happens. An empty or null selection skips the loop and still reloads.
   */
  public void deleteContacts() {
    List<ContactBean> list = contactsAdapter.getCheckedItems();
    if (list != null && !list.isEmpty()) {
      for (ContactBean item : list) {
        if (item.getAppcode() < 0) {
          JZIMManager.getInstance().deleteOtherContact(item);
        } else {
          if (!JZIMManager.getInstance().getSQLiteManager().deleteContact(item)) {
            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
            return;
          }
        }

      }

    }

    // Makes the reload post message 1, so MyHandler calls adapter.update instead of setData.
    isDelete = true;
    getData();

  }

  public void edit(boolean show) {
    contactsAdapter.setShowCheck(show);
  }

  public void setStateListener(ListStateListener stateListener) {
    this.stateListener = stateListener;
  }


  public void checkAll(boolean flag) {
    contactsAdapter.selectAll(flag);
  }

  public interface FragmentActionListener {
    void onContactsLoadFinished(boolean isEmpty);
  }

  private static class MyHandler extends Handler {
    /**
     * A weak reference lets a queued message arrive after the fragment is gone without holding it
     * in memory; such messages are dropped.
     */
    private final WeakReference<ContactsFragment> weakReference;

    public MyHandler(ContactsFragment contactsFragment) {
      weakReference = new WeakReference<ContactsFragment>(contactsFragment);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      ContactsFragment fragment = weakReference.get();
      if (fragment != null) {
        // An empty result shows the text, hides the list and reports true, but the adapter keeps
        // its old rows.
        if (fragment.contacts == null || fragment.contacts.isEmpty()) {
          fragment.tvEmpty.setVisibility(View.VISIBLE);
          fragment.list.setVisibility(View.GONE);
          if (fragment.listener != null) {
            fragment.listener.onContactsLoadFinished(true);
          }
          if (msg.what == 1) {
            fragment.isDelete = false;
          }

        } else {
          fragment.tvEmpty.setVisibility(View.GONE);
          fragment.list.setVisibility(View.VISIBLE);

          // Message 0 replaces the adapter data, while message 1 (after a delete) goes through
          // update and ends delete mode.
          if (msg.what == 0) {
            fragment.contactsAdapter.setData(fragment.contacts);
          } else if (msg.what == 1) {
            fragment.contactsAdapter.update(fragment.contacts);
            fragment.isDelete = false;
          }
          if (fragment.listener != null) {
            fragment.listener.onContactsLoadFinished(false);
          }
        }
      }
    }
  }

  public interface ListStateListener{

  }

}
