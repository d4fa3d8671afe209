package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.modules.address.addresslist.activity.NewAddressActivity;
import com.dortefen.jiazheng.modules.address.addresslist.activity.NewAddressAddActivity;
import com.dortefen.jiazheng.modules.address.addresslist.activity.NewAddressSearchActivity;
import com.dortefen.jiazheng.modules.address.addresslist.fragment.NewSearchResultFragment;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.SureDialog;
import com.dortefen.jiazheng.views.XListView;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the order screens' tests do outside the app, besides AppTestSupport's: ask the backend
 * stand-in for orders as the booking screens would, and have the worker report a service done;
 * and what a user does from the program's start before booking (the launcher to the main window,
 * signing in on the "my" tab, an address added in the address book).
 */
final class OrderTestSupport extends AppTestSupport {

    private OrderTestSupport() {
    }

    /** Books a service as the user of the token; returns the order's id. */
    static String book(String token, String params) throws Exception {
        JSONObject answer = new JSONObject(get("/service.example/api/guest/createorder?" + params, token));
        return answer.getString("data");
    }

    /** The user buys a card of the batch by Alipay elsewhere, and the billing service reports it paid. */
    static void buyCard(String token, String batchId) throws Exception {
        String info = new JSONObject(get("/pay.example/api/guest/pay/card/alipayurl?params=card&batchid=" + batchId, token))
                .getString("data");
        Matcher trade = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(info);
        trade.find();
        get("/service.example/api/guest/pay/notify?out_trade_no=" + trade.group(1) + "&trade_status=TRADE_SUCCESS", null);
    }

    /** The order as the order screens hand it to the pay screens: id, type, price, bill, creation and service time from the backend. */
    static OrderBean orderBean(String id) {
        JsonObject order = order(id);
        OrderBean bean = new OrderBean();
        bean.setOrderId(id);
        bean.setiOrderType(order.get("type").getAsInt());
        bean.setPrice(order.get("totalPrice").getAsString());
        bean.setBillId(order.get("billid").getAsString());
        bean.setOrder_careatetime(order.get("createtime").getAsString());
        bean.setTxtOrderTime(order.get("executeTime").getAsString());
        bean.setOrderTypeValue(order.get("ordertypevalue").getAsString());
        return bean;
    }

    /** The worker's app reports the order's service done. */
    static void finish(String orderid) throws Exception {
        get("/worker.example/api/worker/order/finish?orderid=" + orderid, null);
    }

    /** The screen the pay screen opens next, once it does; it must be the pay result. */
    static Intent payResult(final Activity pay) throws Exception {
        Intent result = awaitStarted(pay);
        assertEquals(PayResultActivity.class.getName(), result.getComponent().getClassName());
        return result;
    }

    /** Once the pay screen has chosen the member's balance, pays the order from it; the pay result's intent. */
    static Intent payFromBalance(Activity pay, String orderid) throws Exception {
        final RadioButton balance = (RadioButton) pay.findViewById(R.id.check_member1);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return balance.isChecked();
            }
        });
        pay.findViewById(R.id.btn_to_pay).performClick();
        Intent result = payResult(pay);
        assertEquals("member", result.getStringExtra("pay_what"));
        assertEquals(orderid, new JSONObject(result.getStringExtra("result")).getString("orderid"));
        return result;
    }

    /** Clicks the first free start in the time page's grid; the time it then holds ("" when none is free). */
    static String chooseFirstFreeStart(AppointmentTimeActivity times) throws Exception {
        final GridView grid = (GridView) times.findViewById(R.id.time_grid);
        // the day's times show before the backend's answer makes the free ones choosable
        await(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (grid.getChildAt(i).hasOnClickListeners()) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; i < grid.getChildCount() && times.timeAdapter.resultStr.isEmpty(); i++) {
            if (grid.getChildAt(i).hasOnClickListeners()) {
                grid.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return times.timeAdapter.resultStr;
    }

    /**
     * Opens the time page from the form's date row, chooses the first length offered and the first
     * free start of the day shown, and hands the choice back; the form shows it with its weekday.
     * Returns it ("yyyy-MM-dd HH:mm-HH:mm").
     */
    static String chooseFirstFreeTime(Activity form) throws Exception {
        form.findViewById(R.id.text_date).performClick();
        Intent timeIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointmentTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
        final AppointmentTimeActivity times = Robolectric.buildActivity(AppointmentTimeActivity.class, timeIntent).setup().get();
        // the length first (the first offered), then the day's free starts
        times.findViewById(R.id.time_choose_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        String time = chooseFirstFreeStart(times);
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}-\\d{2}:\\d{2}"));
        times.findViewById(R.id.time_sure_button).performClick();
        assertTrue(times.isFinishing());
        shadowOf(form).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // shown with its weekday, e.g. 2026-12-16(周三) 10:00-12:00
        String shown = ((TextView) form.findViewById(R.id.text_date)).getText().toString();
        assertTrue(shown, shown.startsWith(time.substring(0, 10)) && shown.endsWith(time.substring(10)));
        return time;
    }

    /** Taps the form's order button and OK in its confirm dialog; returns the intent of the page that follows. */
    static Intent confirmInDialog(final Activity form, int button) throws Exception {
        form.findViewById(button).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SureDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_dialog_ok).performClick();
        return awaitStarted(form);
    }

    /**
     * On the coupon list that the screen has just started, takes its only coupon (the 20 yuan
     * cleaning coupon) and confirms it; returns the list.
     */
    static MyCouponActivity chooseTheOnlyCoupon(Activity screen) throws Exception {
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), started.getComponent().getClassName());
        MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, started).setup().get();
        final ListView list = (ListView) coupons.findViewById(R.id.coupon_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 1;
            }
        });
        assertTrue(shows(list.getAdapter().getView(0, null, list), "20元保洁代金券"));
        list.getAdapter().getView(0, null, list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认").performClick();
        return coupons;
    }

    /** Opens the order list on all orders by the "my" page's link, taps its first row once listed; the screen it starts. */
    static Intent openFirstOfOrderList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        final XListView rows = (XListView) list.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter() != null
                        && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount();
            }
        });
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        return shadowOf(list).getNextStartedActivity();
    }

    /** The first worker of a worker list screen, once its list has rows. */
    static WorkerBean firstWorker(Activity list) throws Exception {
        final XListView workers = (XListView) list.findViewById(R.id.order_list);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter adapter = workers.getAdapter();
                return adapter != null && adapter.getCount() > workers.getHeaderViewsCount() + workers.getFooterViewsCount();
            }
        });
        return (WorkerBean) workers.getItemAtPosition(workers.getHeaderViewsCount());
    }

    /**
     * The program from its launcher as a returning user starts it (the guide seen, 北京 chosen in the
     * city list, signed out, storage and location allowed): the update check, then the main window once its home shows the city's
     * menus. A test that calls it ends with close(...).
     */
    static ActivityController<FragmentTabPager> startProgram() throws Exception {
        SafeModeLoop.takeOut();
        Application app = RuntimeEnvironment.getApplication();
        // the phone's user allows the storage and the location that the screens ask for
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        UserUtils.getInstance().logout();
        forgetCityConfig();
        chosenCity();
        Robolectric.buildActivity(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // the start-up picture's frames run out, then the update check (no newer version)
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Intent next = awaitStarted(app);
        Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        next = awaitStarted(app);
        assertEquals(FragmentTabPager.class.getName(), next.getComponent().getClassName());
        final ActivityController<FragmentTabPager> main = Robolectric.buildActivity(FragmentTabPager.class, next).setup();
        waitFor("the home menus", () -> shown(main.get().getWindow().getDecorView(), "日常保洁") != null);
        return main;
    }

    /** Signs the phone's user in through the "my" tab's 立即登录 and the code the backend sends. */
    static void signInOnMyTab(FragmentTabPager main, final String phone) throws Exception {
        main.findViewById(R.id.main_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View my = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
        waitFor("立即登录", () -> text(my, "立即登录") != null);
        View header = text(my, "立即登录");
        while (!header.hasOnClickListeners()) {
            header = (View) header.getParent();
        }
        header.performClick();
        signInWithCode(awaitStarted(main), phone);
    }

    /** Signs the phone's user in on the login screen of this intent with the code the backend sends. */
    static void signInWithCode(Intent loginIntent, final String phone) throws Exception {
        assertEquals(NewLoginPhoneActivity.class.getName(), loginIntent.getComponent().getClassName());
        final NewLoginPhoneActivity login = Robolectric.buildActivity(NewLoginPhoneActivity.class, loginIntent).setup().get();
        ((TextView) login.findViewById(R.id.et_login_phone)).setText(phone);
        login.findViewById(R.id.btn_confirm).performClick();
        await(() -> Backend.smsCode(phone) != null && login.findViewById(R.id.rl_verification_code).isShown());
        ((TextView) login.findViewById(R.id.et_verification_code)).setText(Backend.smsCode(phone));
        login.findViewById(R.id.btn_confirm).performClick();
        await(login::isFinishing);
    }

    /**
     * Adds an address from the "my" tab's address book: the place found by its name on the search
     * page, the contact's name and the door; waits until it is saved.
     */
    static void addAddress(FragmentTabPager main, String place, String contact, String door) throws Exception {
        View my = main.getSupportFragmentManager().findFragmentByTag("我的").getView();
        my.findViewById(R.id.rl_address_content).performClick();
        Intent bookIntent = awaitStarted(main);
        assertEquals(NewAddressActivity.class.getName(), bookIntent.getComponent().getClassName());
        NewAddressActivity book = Robolectric.buildActivity(NewAddressActivity.class, bookIntent).setup().get();
        book.findViewById(R.id.btn_right_tip).performClick();
        final NewAddressAddActivity add = Robolectric.buildActivity(NewAddressAddActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        add.findViewById(R.id.edit_address).performClick();
        ShadowActivity.IntentForResult searchIntent = shadowOf(add).getNextStartedActivityForResult();
        shadowOf(add).getNextStartedActivity(); // the same start, off the list of started screens
        NewAddressSearchActivity search = Robolectric.buildActivity(NewAddressSearchActivity.class, searchIntent.intent).setup().get();
        ((TextView) search.findViewById(R.id.search_text_content)).setText(place);
        final View[] row = new View[1];
        await(() -> (row[0] = placeRow(search, place)) != null);
        row[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(add).receiveResult(searchIntent.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        ((TextView) add.findViewById(R.id.edit_name)).setText(contact);
        ((TextView) add.findViewById(R.id.add_detaile_address)).setText(door);
        add.findViewById(R.id.text_save).performClick();
        await(add::isFinishing);
    }

    /** The search page's row of the place, once listed and laid out, or null. */
    private static View placeRow(NewAddressSearchActivity search, String place) {
        for (android.support.v4.app.Fragment page : search.getSupportFragmentManager().getFragments()) {
            RecyclerView list = page instanceof NewSearchResultFragment && page.getView() != null
                    ? (RecyclerView) page.getView().findViewById(R.id.add_choose_recyclerview) : null;
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0) {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 4000);
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = (TextView) list.getChildAt(i).findViewById(R.id.address_item_search_title);
                    if (title != null && place.equals(title.getText().toString())) {
                        return list.getChildAt(i).findViewById(R.id.address_search_gaode_item);
                    }
                }
            }
        }
        return null;
    }

    /**
     * From the main window: the home's 日常保洁 page opens and its booking link is tapped. The intent
     * that the page starts.
     */
    static Intent dailyCleaningForm(FragmentTabPager main) throws Exception {
        main.findViewById(R.id.main_tab_home).performClick();
        waitFor("the home menus", () -> text(main.getWindow().getDecorView(), "日常保洁") != null);
        tap(text(main.getWindow().getDecorView(), "日常保洁"));
        Intent pageIntent = awaitStarted(main);
        ThirdWebActivity page = Robolectric.buildActivity(ThirdWebActivity.class, pageIntent).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview);
        String url = APPConfig.route(String.valueOf(JumpManager.getInstance().getJumpParams(pageIntent).get("url")));
        Matcher link = Pattern.compile("href=\"(ralsario://[^\"]*)\"")
                .matcher(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
        assertTrue(url, link.find());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        return awaitStarted(page);
    }

    /**
     * From the main window: the phone's user signs in on the "my" tab, adds 望京SOHO in the address
     * book, opens the home's 日常保洁 page and its booking link, chooses the first free time, leaves
     * the cleaner to the system (到家推荐保洁师) and confirms. The intent of the page that follows.
     */
    static Intent bookDailyCleaning(FragmentTabPager main, String phone) throws Exception {
        signInOnMyTab(main, phone);
        addAddress(main, "望京SOHO", "张三", "T1-1001");
        HourlyOrderCreateActivity form = Robolectric.buildActivity(HourlyOrderCreateActivity.class, dailyCleaningForm(main)).setup().get();
        await(() -> text(form.getWindow().getDecorView(), phone) != null);
        chooseFirstFreeTime(form);
        await(() -> find(form.getWindow().getDecorView(), "到家推荐保洁师") != null);
        return confirmInDialog(form, R.id.sure_button);
    }

    /** Taps a worker list's quick booking; the booking screen's intent. */
    static Intent bookNow(Activity list) {
        list.findViewById(R.id.quick_button).performClick();
        Intent booking = shadowOf(list).getNextStartedActivity();
        assertEquals(ImmediateAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        return booking;
    }
}
