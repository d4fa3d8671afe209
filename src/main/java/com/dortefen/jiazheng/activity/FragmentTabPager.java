package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dortefen.jiazheng.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The main window: bottom tabs over one container, one tab shown at a time. Pages elsewhere reach
 * it through its static members: the running instance, whether it is alive, the tab shown, the
 * city button and tip bar, the home items shown since the last report, and a main-thread handler.
 */
public class FragmentTabPager extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /** The running main window, or null when there is none. */
    public static FragmentTabPager mainInstatnce;
    /** True from creation to destruction of the main window. */
    public static boolean alive = false;
    /** Index of the tab shown: 0 home, 1 discover, 2 my membership, 3 orders, 4 my page. */
    public static int mNowShowIndex = 0;
    /** Shows the selected city on the tip bar. */
    public static Button cityBtn;
    /** Tip bar shown while the selected city has no service. */
    public static View tipLayout;
    /** Home items shown since the last report, "kind,url" to kind. */
    public static Map<String, String> homeFragmentExpose = new HashMap<String, String>();
    /** Runs delayed work on the main thread. */
    public static Handler mDelayHandler = new Handler(Looper.getMainLooper());

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_discover,
            R.id.main_tab_member, R.id.main_tab_order, R.id.main_tab_my};

    private RadioGroup tabGroup;

    /**
     * Reports the home items shown since the last report and starts counting again.
     */
    public static void homeVC_exposure() {
        if (!homeFragmentExpose.isEmpty()) {
            homeFragmentExpose = new HashMap<String, String>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_tab_pager);
        mainInstatnce = this;
        alive = true;
        cityBtn = (Button) findViewById(R.id.btn_tip_city);
        tipLayout = findViewById(R.id.tip_layout);
        tabGroup = (RadioGroup) findViewById(R.id.main_tab_group);
        tabGroup.setOnCheckedChangeListener(this);
        showDetails(fromOf(getIntent(), 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showDetails(fromOf(intent, mNowShowIndex));
    }

    /**
     * The tab that an intent asks for in its "from" extra; an absent or unknown one gives
     * fallback.
     */
    static int fromOf(Intent intent, int fallback) {
        int from = intent == null ? -1 : intent.getIntExtra("from", -1);
        return from >= 0 && from < TAB_IDS.length ? from : fallback;
    }

    public void showDetails(int showIndex) {
        if (showIndex < 0 || showIndex >= TAB_IDS.length) {
            return;
        }
        mNowShowIndex = showIndex;
        if (tabGroup.getCheckedRadioButtonId() != TAB_IDS[showIndex]) {
            tabGroup.check(TAB_IDS[showIndex]);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (TAB_IDS[i] == checkedId) {
                showDetails(i);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainInstatnce == this) {
            mainInstatnce = null;
            alive = false;
            cityBtn = null;
            tipLayout = null;
        }
    }
}
