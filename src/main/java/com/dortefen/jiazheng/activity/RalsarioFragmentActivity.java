package com.dortefen.jiazheng.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsario.platform.logcollector.androidsdk.collector.LogCollector;
import com.umeng.analytics.MobclickAgent;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import java.util.HashMap;

/**
 * Base of the app's screens that hold fragments, as BaseActivity is of the others: the page's
 * type and jump parameters, its resume and pause reported to the statistics and the log
 * collector, the dialog helper bound to the page in front, and clicks on views with a tag logged
 * with the type before the page handles them.
 */
public class RalsarioFragmentActivity extends FragmentActivity implements View.OnClickListener {

    public int type = -1;
    public HashMap<String, Object> intentParam;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        LogCollector.onResume(this, this.getClass().getName(), null);
        DialogUtil.getInstance().setContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogCollector.onPause(this, this.getClass().getName(), null);
        MobclickAgent.onPause(this);
        DialogUtil.getInstance().release();
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag != null) {
            RalsarioLog.logAction(this, getClass().getSimpleName(), tag.toString(), type);
        }
    }
}
