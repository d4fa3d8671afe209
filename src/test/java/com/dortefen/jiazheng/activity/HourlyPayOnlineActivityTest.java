package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.orderBean;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The hourly cleaning's online pay screen: the hour price from the backend times the hours; more
 * hours chosen re-price the order at the backend before the online pay screen (PayMethodV23Activity)
 * opens with the new amount. No line of the app starts it, so the test starts it by the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class HourlyPayOnlineActivityTest extends AppTestSupport {

    @Test
    public void moreHoursRepriceTheOrderBeforePaying() throws Exception {
        String token = signIn("13800000242");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        OrderBean order = orderBean(id);
        order.setHour(2);
        order.setCity("北京市");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourlyPayOnlineActivity.class)
                .putExtra("order", order).putExtra("from", "order");
        final HourlyPayOnlineActivity pay = Robolectric.buildActivity(HourlyPayOnlineActivity.class, intent).setup().get();
        final TextView left = (TextView) pay.findViewById(R.id.tv_final_pay);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "90.00元".equals(left.getText().toString());
            }
        });
        pay.findViewById(R.id.wd_modify).findViewById(R.id.btn_add).performClick();
        assertEquals("112.50元", left.getText().toString());

        pay.findViewById(R.id.btn_pay).performClick();
        Intent online = awaitStarted(pay);
        assertEquals(PayMethodV23Activity.class.getName(), online.getComponent().getClassName());
        assertEquals(112.5f, online.getFloatExtra("input_money", 0), 0.001);
        assertEquals("112.50", orderBean(id).getPrice());
    }
}
