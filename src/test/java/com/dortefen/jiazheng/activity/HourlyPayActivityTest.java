package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.buyCard;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.orderBean;
import static com.dortefen.jiazheng.activity.OrderTestSupport.payFromBalance;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The hourly cleaning's pay screen: the worker of the order, 25 yuan an hour (30 with her cleaning
 * things) less the user's coupon; paying online opens the online pay screen (PayMethodActivity) with
 * what is left, which the member pays from the balance. No line of the app starts the hourly pay
 * screen, so the test starts it by the extras it reads. For a user with no coupon it and the online
 * pay screen (PayOnlineActivity) show their pay page with 请选择代金券.
 */
@RunWith(RobolectricTestRunner.class)
public class HourlyPayActivityTest extends AppTestSupport {

    @Test
    public void theCouponAndCleaningThingsSetWhatIsLeftWhichTheMemberPaysFromTheBalance() throws Exception {
        Backend.reset(); // other tests' orders of worker 9001 at this time go
        String token = signIn("13800000239");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号&sid=9001");
        buyCard(token, "B200");
        get("/service.example/api/guest/discount/exchange?code=DJ20", token);
        OrderBean order = orderBean(id);
        order.setHour(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HourlyPayActivity.class)
                .putExtra("order", order).putExtra("from", "order");
        final HourlyPayActivity hourly = Robolectric.buildActivity(HourlyPayActivity.class, intent).setup().get();
        final TextView left = (TextView) hourly.findViewById(R.id.tv_final_pay);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "还需支付30.00元".equals(left.getText().toString())
                        && "王阿姨".equals(((TextView) hourly.findViewById(R.id.text_name)).getText().toString());
            }
        });
        ((CheckBox) hourly.findViewById(R.id.ck_cleaner)).setChecked(true);
        assertEquals("还需支付40.00元", left.getText().toString());

        hourly.findViewById(R.id.btn_online_pay).performClick();
        Intent online = shadowOf(hourly).getNextStartedActivity();
        assertEquals(PayMethodActivity.class.getName(), online.getComponent().getClassName());
        assertEquals(40f, online.getFloatExtra("input_money", 0), 0.001);
        assertEquals(20, online.getIntExtra("coupon", 0));
        final PayMethodActivity pay = Robolectric.buildActivity(PayMethodActivity.class, online).setup().get();
        Intent result = payFromBalance(pay, id);
    }

    @Test
    public void aUserWithNoCouponSeesTheOlderPayPagesWithChooseACoupon() throws Exception {
        String token = signIn("13800000838");
        OrderBean order = orderBean(book(token, "type=1&hour=2&time=2026-12-24 15:00&address=朝阳区建国路1号&sid=9001"));
        order.setHour(2);
        for (Class<? extends Activity> screen : Arrays.asList(HourlyPayActivity.class, PayOnlineActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order", order).putExtra("from", "order");
            final Activity pay = Robolectric.buildActivity(screen, intent).setup().get();
            await(() -> pay.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE
                    || pay.findViewById(R.id.request_error_panel).isShown());
            assertEquals(screen.getSimpleName(), View.GONE, pay.findViewById(R.id.loading_view).getVisibility());
            assertEquals("请选择代金券", ((TextView) pay.findViewById(R.id.tv_coupon)).getText().toString());
        }
    }
}
