package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioButton;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.bean.WorkerBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.XListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the order screens' tests do outside the app, besides AppTestSupport's: ask the backend
 * stand-in for orders as the booking screens would, and have the worker report a service done.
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
        for (JsonElement row : new JsonParser().parse(Backend.dump("orders")).getAsJsonArray()) {
            JsonObject order = row.getAsJsonObject();
            if (id.equals(order.get("orderid").getAsString())) {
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
        }
        throw new AssertionError("no order " + id);
    }

    /** The worker's app reports the order's service done. */
    static void finish(String orderid) throws Exception {
        get("/worker.example/api/worker/order/finish?orderid=" + orderid, null);
    }

    /** The screen the pay screen opens next, once it does; it must be the pay result. */
    static Intent payResult(final Activity pay) throws Exception {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(pay).peekNextStartedActivity() != null;
            }
        });
        Intent result = shadowOf(pay).getNextStartedActivity();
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
    static String chooseFirstFreeStart(AppointmentTimeActivity times) {
        GridView grid = (GridView) times.findViewById(R.id.time_grid);
        for (int i = 0; i < grid.getChildCount() && times.timeAdapter.resultStr.isEmpty(); i++) {
            if (grid.getChildAt(i).hasOnClickListeners()) {
                grid.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        return times.timeAdapter.resultStr;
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

    /** Taps a worker list's quick booking; the booking screen's intent. */
    static Intent bookNow(Activity list) {
        list.findViewById(R.id.quick_button).performClick();
        Intent booking = shadowOf(list).getNextStartedActivity();
        assertEquals(ImmediateAppointmentActivity.class.getName(), booking.getComponent().getClassName());
        return booking;
    }
}
