package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.fragment.HomeFragment;
import com.dortefen.jiazheng.fragment.OrderFragment;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.modules.nearby.fragment.NearByFragment;
import com.dortefen.jiazheng.modules.newmy.NewMyFragment;
import com.dortefen.jiazheng.utils.UserUtils;
import com.ralsario.onlineservice.manager.OnlineServiceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The main window: bottom tabs over one container, one tab page shown at a time (a page is made
 * the first time its tab is shown and then hidden and shown again). Pages elsewhere reach it
 * through its static members: the running instance, whether it is alive, the tab shown, the city
 * button and tip bar, the home items shown since the last report, and a main-thread handler.
 */
public class FragmentTabPager extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /** The running main window, or null when there is none. */
    public static FragmentTabPager mainInstatnce;
    /** True from creation to destruction of the main window. */
    public static boolean alive = false;
    /** Index of the tab shown: 0 home, 1 nearby, 2 orders, 3 my page. */
    public static int mNowShowIndex = 0;
    /** Shows the selected city on the tip bar. */
    public static Button cityBtn;
    /** Tip bar shown while the selected city has no service. */
    public static View tipLayout;
    /** Home items shown since the last report, "kind,url" to kind. */
    public static Map<String, String> homeFragmentExpose = new HashMap<String, String>();
    /** Runs delayed work on the main thread. */
    public static Handler mDelayHandler = new Handler(Looper.getMainLooper());

    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_nearby,
            R.id.main_tab_order, R.id.main_tab_my};
    /** Each tab page's fragment tag, the names by which OperationActivities finds them. */
    private static final String[] TAB_TAGS = {"首页", "附近", "订单", "我的"};

    /** The "from" of PageJumpClass.jumpToOrderListFrom and of a tapped order push: the order list. */
    private static final int FROM_ORDER_LIST = 4;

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
        openPushedOrder(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showDetails(fromOf(intent, mNowShowIndex));
        openPushedOrder(intent);
    }

    /**
     * A tapped push message of an order (MiPushMessageReceiver, PushMessageReceiver: "isMipush" and
     * the "orderid") opens that order's details over the order list; a tapped message of the online
     * service (the start-up's intent for its notification, "isEaseChat") opens the service chat.
     */
    private void openPushedOrder(Intent intent) {
        String orderId = intent == null ? null : intent.getStringExtra("orderid");
        if (intent != null && intent.getBooleanExtra("isMipush", false) && !TextUtils.isEmpty(orderId)) {
            startActivity(new Intent(this, OrderDetailActivity.class).putExtra("orderid", orderId));
        }
        if (intent != null && intent.getBooleanExtra("isEaseChat", false)) {
            OnlineServiceManager.getInstance().startChat(this, UserUtils.getInstance().getUserId(),
                    UserUtils.getInstance().getUserPhone(), 1, UserUtils.getInstance().isMember());
        }
    }

    /**
     * The tab that an intent asks for: its "from" extra, or the "from" of the jump that
     * PageJumpClass.jumpToMain sends; an absent or unknown one gives fallback.
     */
    static int fromOf(Intent intent, int fallback) {
        int from = intent == null ? -1 : intent.getIntExtra("from", -1);
        Map<String, Object> params = JumpManager.getInstance().getJumpParams(intent);
        if (params != null && params.get("from") instanceof Integer) {
            from = (Integer) params.get("from");
        }
        if (from == FROM_ORDER_LIST) {
            from = 2;
        }
        return from >= 0 && from < TAB_IDS.length ? from : fallback;
    }

    private static Fragment newTabPage(int index) {
        switch (index) {
            case 0:
                return new HomeFragment();
            case 1:
                return new NearByFragment();
            case 2:
                return new OrderFragment();
            default:
                return NewMyFragment.newInstance();
        }
    }

    public void showDetails(int showIndex) {
        if (showIndex < 0 || showIndex >= TAB_IDS.length) {
            return;
        }
        mNowShowIndex = showIndex;
        if (tabGroup.getCheckedRadioButtonId() != TAB_IDS[showIndex]) {
            tabGroup.check(TAB_IDS[showIndex]);
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment page = manager.findFragmentByTag(TAB_TAGS[i]);
            if (i == showIndex) {
                if (page == null) {
                    transaction.add(R.id.main_tab_content, newTabPage(i), TAB_TAGS[i]);
                } else {
                    transaction.show(page);
                }
            } else if (page != null) {
                transaction.hide(page);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            // showDetails checks the tab itself: that call's change is already being shown.
            if (TAB_IDS[i] == checkedId && i != mNowShowIndex) {
                if (i == 2 && !UserUtils.getInstance().isLoggedIn()) {
                    // a guest signs in first, as the app's other signed-in pages ask; then the orders show
                    group.check(TAB_IDS[mNowShowIndex]);
                    NewLoginPhoneActivity.startLogin(this, new LoginListener() {
                        @Override
                        public void loginSuccess() {
                            showDetails(2);
                        }

                        @Override
                        public void loginFail() {
                        }
                    });
                } else {
                    showDetails(i);
                }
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
