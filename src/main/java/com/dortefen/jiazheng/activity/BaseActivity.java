/*
 * Base class for the app's screens. onCreate reads jump params and calls the subclass's
 * initContentView, which must set the layout. It then binds the shared title and toolbar views by
 * id and finally calls initTitle, so title text set in initContentView is overwritten by the app
 * name. The lifecycle methods report resume and pause to the analytics SDKs, point the shared
 * DialogUtil at the current screen, and on destroy cancel requests tagged with this class's simple
 * name. onClick logs a view's tag and sends the back views to onBackPressed.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.helper.OrderHelper;
import com.dortefen.jiazheng.helper.ToolBox;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = "BaseActivity";
    public ToolBox toolBox;//底部栏
    protected Button mTitleLeftBtn;
    protected TextView mTitleTextView;
    protected Button mTitleRightBtn;
    protected ImageButton mTitleLeftImageBtn;
    protected TextView mTitleLeftIcon;
    protected ImageButton mTitleRightImageBtn;
    protected Button mTitleRightWebBtn;
    protected ImageView mTitleIcon;
    protected ProgressBar mTitleRightProbar;
    protected Button btnOk;
    /**
     * Read in onCreate before initContentView, so subclasses can use it there.
     */
    public HashMap<String, Object> intentParam;
    protected LinearLayout layout_back;//返回
    protected LinearLayout layout_share;//分享
    protected ImageView btnShare;//分享button
    protected Button rightTip;//右侧提示

    /**
     * Sent with each click log; stays -1 unless changed.
     */
    public int type = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // switch (0) 永远不会进入 case 1001
        switch (0) {
            case 1001:
                try {
                    new JSONObject("").getString("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TTT.showMessage(null, "", "");
                break;
            default:
                break;
        }

        intentParam = JumpManager.getInstance().getJumpParams(this);
        initContentView();
        // Needs the layout from initContentView; views a layout lacks stay null, and each one
        // given a listener or text is null-checked first.
        initTileView();
        // Runs after initTileView so a subclass's title replaces the app_name default.
        initTitle();



        // Uses the class's simple name, the same key onDestroy passes to requestQueue.cancelAll.
        NetworkProxy.getInstance().setTag(getClass().getSimpleName());
        creatLog();
    }

    /** Logs the page once it is built; pages that log their showing override it. */
    protected void creatLog() {
    }

    private void initTileView() {
    	toolBox = (ToolBox) findViewById(R.id.tool);
    	//底部栏 隐藏
		if (toolBox != null) {
			// The bottom bar is hidden on every screen that has one, yet onResume still refreshes
			// its unread count.
			toolBox.setVisibility(View.GONE);
		}
        btnOk = (Button) findViewById(R.id.btnOk);
        mTitleLeftBtn = (Button) findViewById(R.id.title_left_btn);
        mTitleTextView = (TextView) findViewById(R.id.title_text);
        mTitleRightBtn = (Button) findViewById(R.id.title_right_btn);
        mTitleLeftImageBtn = (ImageButton) findViewById(R.id.title_left_image_btn);
        mTitleLeftIcon = (TextView) findViewById(R.id.title_left_icon);
        mTitleRightImageBtn = (ImageButton) findViewById(R.id.title_right_image_btn);
        mTitleRightWebBtn = (Button) findViewById(R.id.btn_right_tip_web);
        mTitleIcon = (ImageView) findViewById(R.id.title_icon);
        mTitleRightProbar = (ProgressBar) findViewById(R.id.title_right_probar);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		rightTip = (Button) findViewById(R.id.btn_right_tip);
		btnShare = (ImageView) findViewById(R.id.btn_share_right);//分享button
		if(btnShare != null){
			btnShare.setFocusable(false);
			btnShare.setFilterTouchesWhenObscured(false);
		}
        layout_share = (LinearLayout) findViewById(R.id.layout_share);//分享		
		if(layout_share != null){
			layout_share.setOnClickListener(this);
		}
        if (mTitleLeftBtn != null) {
            mTitleLeftBtn.setOnClickListener(this);
            mTitleLeftBtn.setText("返回");
        }
        if (mTitleTextView != null) {
            mTitleTextView.setText(R.string.app_name);
        }
        if (mTitleRightBtn != null) {
            mTitleRightBtn.setOnClickListener(this);
        }
        if (mTitleLeftImageBtn != null) {
            mTitleLeftImageBtn.setOnClickListener(this);
        }
        if (mTitleRightImageBtn != null) {
            mTitleRightImageBtn.setOnClickListener(this);
        }
		if(layout_back != null){
			layout_back.setOnClickListener(this);
		}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued requests tagged with this class's simple name.
        if (RalsaRioApplicationBs.requestQueue != null) {
            RalsaRioApplicationBs.requestQueue.cancelAll(getClass().getSimpleName());
        }
        if (NetworkProxy.getInstance() != null) {
        	System.out.println("network destory");
            NetworkProxy.getInstance().clearContext();
        }
        
        // OrderHelper is a shared instance that screens init with an order, as the result page
        // does before finishing; it is cleared here when a screen is destroyed.
        if (OrderHelper.getInstance() != null)
        	OrderHelper.getInstance().clear();
    }


    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        LogCollector.onResume(this, this.getClass().getName(), null);

        // DialogUtil is shared, so each resumed screen sets itself as its context; onPause
        // releases it.
        DialogUtil.getInstance().setContext(this);
    	//未读消息
		if (toolBox != null) {
			// The unread count is fetched only when a user id is present.
			if (!TextUtils.isEmpty(UserUtils.getInstance().getUserId())) {
				toolBox.getUnreadNum();
			}
		}
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogCollector.onPause(this, this.getClass().getName(), null);
        MobclickAgent.onPause(this);

        if (DialogUtil.getInstance() != null) {
            DialogUtil.getInstance().release();
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        Object tag = v.getTag();
        // Clicks on views with a tag are logged under the class's simple name, with the tag text
        // and type.
        if (tag != null) {
            RalsarioLog.logAction(this, getClass().getSimpleName(), tag.toString(), type);
        }

        // The three back views share one path, so a subclass overriding onBackPressed changes all
        // of them.
        switch (viewId) {
            case R.id.layout_back:
            case R.id.title_left_btn:
            case R.id.title_left_image_btn:
            	onBackPressed();
                break;
            default:
                break;

        }
    }
    @Override
    public void startActivity(Intent intent) {
    	super.startActivity(intent);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
    	super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        // Default back simply finishes; AppointmentResultActivity overrides it.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Must call setContentView, since initTileView looks up views right after it returns.
     */
    protected abstract void initContentView();

    /**
     * Called last in the onCreate view setup, after the shared title views are bound.
     */
    protected abstract void initTitle();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    static class TTT {

        /**
         * showMessage has an empty body, so calling it does nothing.
         */
        public static void showMessage(Context context, String title, String message) {
        }
    }

}
