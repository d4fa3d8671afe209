/*
 * Hosts the city picker screen. It sets a fixed title and close button, reads the first-start and
 * from-web flags from the launching intent, and adds a NewCityListFragment built from them to the
 * container. Back navigation decides where the user goes next. On first start a default city is
 * saved and the main tab screen is opened before this screen finishes.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ImageButton;

import com.ralsario.lib.common.activity.RalsarioBaseActivity;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.FragmentTabPager;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.JZTextView;

public class NewCityListActivity extends RalsarioBaseActivity {

    /**
     * Read from the intent extra "first"; it selects the first-start branch in onBackPressed.
     */
    private boolean isFirstStartApp = false;
    private boolean isFromWeb = false;
    private Intent mIntent;
    private NewCityListFragment fragment;

    private JZTextView mTitle;
    private ImageButton mBack;
    private UserUtils userUtils;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_city_list);
        // initView must run first because initController uses the title and back views it looks
        // up.
        initView();
        initController();
        RalsarioLog.reportWidgetEvent("choose_city");
    }

    private void initController() {
        mTitle.setText("选择城市");

        mBack.setOnClickListener(v -> onBackPressed());
        mIntent = getIntent();
        if (mIntent != null) {
            isFirstStartApp = mIntent.getBooleanExtra("first", false);
            isFromWeb = mIntent.getBooleanExtra("fromWeb", false);
        }
        FragmentManager manager = getSupportFragmentManager();
        // A recreated screen keeps the city list that the fragment manager restored.
        if (manager.findFragmentById(R.id.fragment_container) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            // The fragment field is set only here, so after recreation it stays null while the
            // restored fragment is shown.
            fragment = NewCityListFragment.newInstance(isFirstStartApp, isFromWeb, false);
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }
        userUtils = RalsaRioApplicationBs.getInstance().userUtils;
    }

    private void initView() {
        mTitle = (JZTextView) findViewById(R.id.title_text);
        mBack = (ImageButton) findViewById(R.id.title_left_image_btn);
        mTitle.setText("选择城市");
        mBack.setImageDrawable(getResources().getDrawable(R.drawable.bg_app_close));
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        if (isFirstStartApp) {
            // On first start, leaving this screen saves city id "1" named 北京 as the default before
            // the tabs open.
            CookieUtil.getInstance().saveUserInfo("1", "北京", null, null, null, null);
            Intent intent = new Intent(this, FragmentTabPager.class);
            // CLEAR_TOP together with SINGLE_TOP reuses an existing tab screen in the task and
            // removes the activities above it, instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        } else {
            finish();
        }
        // Applied after finish() so that the closing screen slides out downward while the previous
        // one holds in place.
        overridePendingTransition(R.anim.activity_hold, R.anim.slide_out_bottom);
    }
}
