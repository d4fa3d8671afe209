package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.orderBean;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static com.dortefen.jiazheng.activity.OrderTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The pay screen of services priced by the worker (nails and others): a total under the service's
 * least price (the backend's) is refused; a higher one goes on to the online pay screen
 * (PayMethodV23Activity). No line of the app starts it, so the test starts it by the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class NailAndOtherPayActivityTest extends AppTestSupport {

    @Test
    public void aTotalUnderTheLeastPriceIsRefused() throws Exception {
        String token = signIn("13800000240");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NailAndOtherPayActivity.class)
                .putExtra("order", orderBean(id)).putExtra("from", "order");
        final NailAndOtherPayActivity pay = Robolectric.buildActivity(NailAndOtherPayActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE;
            }
        });
        EditText total = (EditText) pay.findViewById(R.id.et_total_money);
        total.setText("40");
        pay.findViewById(R.id.btn_pay).performClick();
        assertTrue(toastSays("服务总价不能低于45.0元"));
        assertNull(shadowOf(pay).peekNextStartedActivity());

        total.setText("90");
        pay.findViewById(R.id.btn_pay).performClick();
        Intent online = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayMethodV23Activity.class.getName(), online.getComponent().getClassName());
        assertEquals(90f, online.getFloatExtra("input_money", 0), 0.001);
    }
}
