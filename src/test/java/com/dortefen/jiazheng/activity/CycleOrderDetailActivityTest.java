/*
 * Tests the periodic order's detail screen against the local backend. Each test signs in, creates
 * a periodic order by calling the batch-order endpoint directly, and opens the detail screen from
 * the order list. The first test cancels the order through a confirmation dialog, checks the
 * states the backend stored, and then presses the row's rebook button in the order list. The
 * second exchanges a coupon code, picks the coupon through the coupon screen, and checks that the
 * backend ties that coupon to the order. Every screen loads asynchronously, so each step polls
 * with await.
 */
package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static com.dortefen.jiazheng.activity.OrderTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.manager.JumpManager;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.views.XListView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * A periodic order opened from the order list shows its details (its weekly times), and the whole
 * periodic order is cancelled there once the user confirms, after which its 再次预约 books the daily
 * cleaning again; a coupon chosen there for it is bound
 * to it once the user confirms and takes the coupon over the member card's savings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CycleOrderDetailActivityTest extends AppTestSupport {

    /** Opens the order list from its link and the newest order (the periodic one) from it. */
    private static CycleOrderDetailActivity openFromList() throws Exception {
        // The order created by the test is expected to be the first row; the started intent must
        // name the detail screen, or the assertion fails before any activity is built.
        Intent started = OrderTestSupport.openFirstOfOrderList();
        assertEquals(CycleOrderDetailActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(CycleOrderDetailActivity.class, started).setup().get();
    }

    @Test
    public void aPeriodicOrderIsOpenedFromTheListAndCancelledWhole() throws Exception {
        // The reply's data field of the batch-order call below is the new order's id, used later
        // to read the order back from the backend.
        String token = signIn("13800000301");
        // what PeriodicOrderFragment sends to book Wednesdays and Fridays 8:00-10:00 with a worker
        final String id = new JSONObject(get("/service.example/api/guest/batchorder/createBatchOrder?type=2"
                + "&address=朝阳区建国路1号&usertel=13800000301&sid=9001&begin_server_time=2026-12-23 08:00"
                + "&servertimecycles=3~08:00~10:00,5~08:00~10:00&baojieworkertype=1&cleanser=0", token)).getString("data");

        final CycleOrderDetailActivity detail = openFromList();
        final View root = detail.getWindow().getDecorView();
        // The cycles string shown verbatim on the detail screen is both the signal that the order
        // loaded and the check of its weekly times.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(root, "3~08:00~10:00,5~08:00~10:00") != null;
            }
        });
        // The cancel button's container is visible before cancelling and must become INVISIBLE
        // afterwards; the await below matches INVISIBLE exactly, so GONE would time out.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.cancelCycOrderBtnRelative).getVisibility());

        detail.findViewById(R.id.cancelCycOrderBtn).performClick();
        // The latest dialog is taken as the cancel confirmation, and clicking its 确认取消 view sends
        // the cancellation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View confirm = text(dialog.getWindow().getDecorView(), "确认取消");
        assertNotNull(confirm);
        confirm.performClick();

        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.cancelCycOrderBtnRelative).getVisibility() == View.INVISIBLE;
            }
        });
        // After cancelling, the backend row must hold batchorderstate 4 and state 5; order(id)
        // reads the row again on each call.
        assertEquals(4, order(id).get("batchorderstate").getAsInt());
        assertEquals(5, order(id).get("state").getAsInt());

        // its 再次预约 in the order list opens the daily cleaning's booking form
        Application app = RuntimeEnvironment.getApplication();
        // Opens the order list through the link handler with type -1, then builds the list
        // activity from the intent recorded on the application.
        JumpManager.getInstance().openUrl(app, "ralsario://DJOrderList/jumpPage?type=-1");
        MyOrderActivity list = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        XListView rows = (XListView) list.findViewById(R.id.order_list);
        // Waits until the adapter holds at least one row beyond headers and footers; the first
        // data row sits right after the headers.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // The row is built straight from the adapter, so its rebook button can be clicked without
        // the list laying the row out.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.btn_createorder).performClick();
        assertEquals(HourlyOrderCreateActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCouponIsChosenForAPeriodicOrderFromItsDetails() throws Exception {
        String token = signIn("13800000302");
        final String id = new JSONObject(get("/service.example/api/guest/batchorder/createBatchOrder?type=2"
                + "&address=朝阳区建国路1号&usertel=13800000302&sid=9001&begin_server_time=2026-12-23 08:00"
                + "&servertimecycles=2~14:00~16:00&baojieworkertype=1&cleanser=0", token)).getString("data");
        get("/service.example/api/guest/discount/exchange?code=DJ20", token);

        final CycleOrderDetailActivity detail = openFromList();
        final TextView money = (TextView) detail.findViewById(R.id.money_coupon);
        // The coupon row must be shown, with all its ancestors visible, and read 请选择代金券 while no
        // coupon is bound.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return money.isShown() && "请选择代金券".equals(money.getText().toString());
            }
        });
        detail.findViewById(R.id.cycle_order_coupon_button).performClick();
        MyCouponActivity coupons = OrderTestSupport.chooseTheOnlyCoupon(detail);
        // the backend compares what the coupon and the member cards would save before it is used
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "使用代金券") != null;
            }
        });
        // Choosing 使用代金券 takes the coupon over the card savings, after which the coupon screen
        // must be finishing.
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "使用代金券").performClick();
        assertTrue(coupons.isFinishing());

        // Once bound, the amount reads 20元 and the coupon button names the coupon.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "20元".equals(money.getText().toString());
            }
        });
        assertEquals("代金券  20元保洁代金券",
                ((TextView) detail.findViewById(R.id.cycle_order_coupon_button)).getText().toString());
        // Takes the discount id stored on the order and searches the dumped coupon table for it.
        // The test returns as soon as that coupon's orderid equals the order, and fails when no
        // coupon carries that id.
        String discountid = order(id).get("discountid").getAsString();
        for (JsonElement coupon : new JsonParser().parse(Backend.dump("coupons")).getAsJsonArray()) {
            if (discountid.equals(coupon.getAsJsonObject().get("id").getAsString())) {
                assertEquals(id, coupon.getAsJsonObject().get("orderid").getAsString());
                return;
            }
        }
        throw new AssertionError("no coupon bound to " + id);
    }
}
