/*
 * Shows the share panel as a window docked at the bottom. It parses the share JSON from the intent
 * extra "json", sets the title, and fills a grid with ShareItem cells whose clicks go to
 * EventHelper. It sets ShareLib.shareDialog to itself on create and clears that field and the
 * ShareLib callback on destroy. Cancel, back and touch-outside each end the activity and call
 * CallBackUtils.handleCloseSharelib().
 */
package com.ralsario.sharelib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.ralsario.sharelib.bean.ShareBean;
import com.ralsario.sharelib.bean.ShareItem;
import com.ralsario.sharelib.listener.ShareItemClickListener;
import com.ralsario.sharelib.utils.CallBackUtils;
import com.ralsario.sharelib.utils.EventHelper;
import com.ralsario.sharelib.utils.Utils;

import java.util.ArrayList;

public class ShareDialogActivity extends AppCompatActivity {

    private GridView mGridView;
    private TextView mTvTitle;
    private ShareBean mShareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set before the layout is loaded, so ShareLib.closeShareDialog can reach this
        // instance for as long as it lives.
        ShareLib.shareDialog = this;
        setContentView(R.layout.activity_share_dialog);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Both static references are dropped, so ShareLib holds neither this activity nor the
        // caller's callback once it is destroyed.
        ShareLib.setCallBack(null);
        ShareLib.shareDialog = null;
        super.onDestroy();
    }

    private void initData() {
        mShareBean = Utils.parseShareBean(getIntent().getStringExtra("json"));
        if (mShareBean != null) {
            String title = mShareBean.getTitle();
            String content = mShareBean.getContent();
            // logKey gets an underscore prefix, so a logkey of abc becomes _abc; with no logkey it
            // is reset to empty and a previous panel's key does not carry over.
            ShareLib.logKey = TextUtils.isEmpty(mShareBean.getLogkey()) ? "" : ("_" + mShareBean.getLogkey());
            // The title shows as title-content when both are set and as the title alone when
            // content is empty; with an empty title the layout's own text stays.
            if (!TextUtils.isEmpty(title)) {
                String titleText;
                if (!TextUtils.isEmpty(content)) {
                    titleText = title + "-" + content;
                } else {
                    titleText = title;
                }
                mTvTitle.setText(titleText);
            }

            ArrayList<ShareItem> shareItems = Utils.getShareItems(this, mShareBean);
            int column = getResources().getInteger(R.integer.grid_column_num);
            // The column count is capped at the grid_column_num resource; with a cap of 4, three
            // items give 3 columns and six items give 4, so a few items don't leave empty columns.
            mGridView.setNumColumns(shareItems.size() <= column ? shareItems.size() : column);

            GridAdapter adapter = new GridAdapter(this, shareItems, new ShareItemClickListener() {
                @Override
                public void onItemClick(ShareItem item) {
                    EventHelper.handleShareDialogItemEvent(ShareDialogActivity.this, ShareDialogActivity.class.getSimpleName(), item, mShareBean);
                }
            });
            mGridView.setAdapter(adapter);
        }
    }

    private void initViews() {
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mGridView = (GridView) findViewById(R.id.gridView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 and 0 turns off the transition animation when the panel is paused.
        overridePendingTransition(0, 0);
    }

    public void cancelShare(View v) {
        finish();
        CallBackUtils.handleCloseSharelib();
    }

    @Override
    public void onBackPressed() {
        // Here super.onBackPressed() does the finishing, and the close is then reported the same
        // way as for cancel.
        super.onBackPressed();
        CallBackUtils.handleCloseSharelib();
    }

    public void onTouchOutSide(View view) {
        finish();
        CallBackUtils.handleCloseSharelib();
    }
}
