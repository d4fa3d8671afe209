package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * The manicure order form: the user's address from the backend; the time from the time page; a
 * manicurist near the address free then is matched, and the confirmed order is created on the
 * backend and handed to the result page. Without an address or a time it goes no further.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManicureOrderActivityTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void theHandManicureIsBookedWithAManicuristNearTheAddress() throws Exception {
        Backend.reset();
        String token = OrderTestSupport.signIn("13800000041");
        UserUtils.getInstance().setCurrentCityID("1");
        OrderTestSupport.get("/service.example/api/guest/saveUserAddress?phone=13800000041"
                + "&address=望京SOHO&gateNo=T3-1208&city=北京&gps=116.4807,39.9964", token);
        final ManicureOrderActivity form = open();
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return OrderTestSupport.text(form.getWindow().getDecorView(), "13800000041") != null;
            }
        });
        assertEquals("手部美甲", ((TextView) form.findViewById(R.id.title_text)).getText().toString());

        form.findViewById(R.id.manicure_text_date).performClick();
        Intent timeIntent = shadowOf(form).getNextStartedActivity();
        assertEquals(AppointmentTimeActivity.class.getName(), timeIntent.getComponent().getClassName());
        assertEquals(26, timeIntent.getIntExtra("type", 0));
        // the time page hands back tomorrow 10:00 for the two hours
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(tomorrow.getTime());
        shadowOf(form).receiveResult(timeIntent, Activity.RESULT_OK,
                new Intent().putExtra("time", day + " 10:00-12:00").putExtra("canXiejia", true));
        OrderTestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return form.findViewById(R.id.manicure_sure_button1).isEnabled();
            }
        });

        form.findViewById(R.id.manicure_sure_button1).performClick();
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
        JsonObject row = row(order.getOrderId());
        assertEquals(26, row.get("type").getAsInt());
        assertEquals(day + " 10:00:00", row.get("executeTime").getAsString());
        assertEquals("望京SOHO", row.get("clientlocal").getAsString());
        assertTrue(form.isFinishing());
    }

    @Test
    public void withoutAnAddressOrATimeTheFormGoesNoFurther() throws Exception {
        // a new user: no address kept
        OrderTestSupport.signIn("13800000042");
        UserUtils.getInstance().setCurrentCityID("1");
        ManicureOrderActivity form = open();
        shadowOf(Looper.getMainLooper()).idle();

        form.findViewById(R.id.manicure_text_date).performClick();
        assertTrue(OrderTestSupport.toastSays("请先填写服务地点"));
        form.findViewById(R.id.manicurer_layout).performClick();
        assertTrue(OrderTestSupport.toastSays("请先填写服务地点"));
        assertNull(shadowOf(form).getNextStartedActivity());
        // no time: the coupons wait for it, and the order can't be sent
        form.findViewById(R.id.manicure_text_youhui).performClick();
        assertTrue(OrderTestSupport.toastSays("请先选择服务时间"));
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.findViewById(R.id.manicure_sure_button1).isEnabled());
    }

    /** The form as the manicure page opens it. */
    private static ManicureOrderActivity open() {
        return Robolectric.buildActivity(ManicureOrderActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ManicureOrderActivity.class)
                        .putExtra("type", 26).putExtra("youmeng", "main_meijia")).setup().get();
    }

    private static JsonObject row(String orderid) {
        for (JsonElement e : new JsonParser().parse(Backend.dump("orders")).getAsJsonArray()) {
            if (e.getAsJsonObject().get("orderid").getAsString().equals(orderid)) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no order " + orderid);
    }
}
