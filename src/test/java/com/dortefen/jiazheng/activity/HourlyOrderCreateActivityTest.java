package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.SureDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The daily cleaning order, from the cleaning page: the user's address from the backend; without
 * a time it is refused; the time page offers, for the chosen length, the free starts of a day near
 * the address; the chosen one comes back to the form, and the confirmed order is created on the
 * backend and handed to the result page, which shows the backend's texts for it and leads to its
 * details.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HourlyOrderCreateActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void theDailyCleaningIsBookedForAFreeTimeAtTheAddress() throws Exception {
        String token = OrderTestSupport.signIn("13800000017");
        // the city that the start page leaves chosen, and an address the user keeps
        UserUtils.getInstance().setCurrentCityID("1");
        OrderTestSupport.get("/service.example/api/guest/saveUserAddress?phone=13800000017&address=望京花园&gateNo=5号楼&gps=116.4715,39.9963", token);

        final CleanActivity cleaning = Robolectric.buildActivity(CleanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CleanActivity.class)).setup().get();
        cleaning.findViewById(R.id.layout_waxing).performClick();
        Intent formIntent = shadowOf(cleaning).getNextStartedActivity();
        assertEquals(HourlyOrderCreateActivity.class.getName(), formIntent.getComponent().getClassName());

        final HourlyOrderCreateActivity form = Robolectric.buildActivity(HourlyOrderCreateActivity.class, formIntent).setup().get();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderTestSupport.text(form.getWindow().getDecorView(), "13800000017") != null;
            }
        });
        form.findViewById(R.id.sure_button).performClick();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("请选择服务时间", toast());

        form.findViewById(R.id.text_date).performClick();
        Intent timeIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointmentTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
        final AppointmentTimeActivity times = Robolectric.buildActivity(AppointmentTimeActivity.class, timeIntent).setup().get();
        // the length first (the first offered, 2 hours), then the day's free starts
        times.findViewById(R.id.time_choose_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        final GridView grid = (GridView) times.findViewById(R.id.time_grid);
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return grid.isShown() && grid.getChildCount() > 0;
            }
        });
        // the first free start of the day shown
        for (int i = 0; i < grid.getChildCount() && times.timeAdapter.resultStr.isEmpty(); i++) {
            if (grid.getChildAt(i).hasOnClickListeners()) {
                grid.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        String time = times.timeAdapter.resultStr;
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}-\\d{2}:\\d{2}"));
        times.findViewById(R.id.time_sure_button).performClick();
        assertTrue(times.isFinishing());
        shadowOf(form).receiveResult(timeIntent, Activity.RESULT_OK, shadowOf(times).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // shown with its weekday, e.g. 2026-12-16(周三) 10:00-12:00
        String shown = ((TextView) form.findViewById(R.id.text_date)).getText().toString();
        assertTrue(shown, shown.startsWith(time.substring(0, 10)) && shown.endsWith(time.substring(10)));

        form.findViewById(R.id.sure_button).performClick();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof SureDialog && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_dialog_ok).performClick();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(form).peekNextStartedActivity() != null;
            }
        });
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointmentResultActivity.class.getName(), result.getComponent().getClassName());
        OrderBean order = (OrderBean) result.getSerializableExtra("order");
        JsonObject row = null;
        for (JsonElement e : new JsonParser().parse(Backend.dump("orders")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderid").getAsString().equals(order.getOrderId())) {
                row = e.getAsJsonObject();
            }
        }
        assertNotNull(row);
        assertEquals(1, row.get("type").getAsInt());
        assertEquals(time.substring(0, 16) + ":00", row.get("executeTime").getAsString());
        assertEquals("望京花园", row.get("clientlocal").getAsString());
        // two hours of daily cleaning at 45 an hour
        assertEquals("90", row.get("totalPrice").getAsString());

        // the result page: the backend's texts for the new order, and the way to its details
        final AppointmentResultActivity done = Robolectric.buildActivity(AppointmentResultActivity.class, result).setup().get();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "订单提交成功".equals(((TextView) done.findViewById(R.id.text_top)).getText().toString());
            }
        });
        assertEquals("查看订单", ((TextView) done.findViewById(R.id.gotoOrderDetial)).getText().toString());
        done.findViewById(R.id.gotoOrderDetial).performClick();
        Intent detail = shadowOf(done).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(order.getOrderId(), ((OrderBean) detail.getSerializableExtra("order")).getOrderId());
        assertTrue(done.isFinishing());
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_msg)).getText().toString();
    }
}
