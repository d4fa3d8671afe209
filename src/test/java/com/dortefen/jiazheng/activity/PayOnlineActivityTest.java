package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.orderBean;
import static com.dortefen.jiazheng.activity.OrderTestSupport.payResult;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static com.dortefen.jiazheng.activity.OrderTestSupport.text;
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
import com.dortefen.jiazheng.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * The online pay screen of an order with a worker: the typed amount less the user's coupon must
 * reach the service's least price; paid in cash to the worker (after the user confirms) the order
 * is to be served, unpaid at the backend, and the result screen says cash. No line of the app
 * starts it, so the test starts it by the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOnlineActivityTest extends AppTestSupport {

    @Test
    public void whatIsLeftAfterTheCouponMustReachTheLeastPriceAndIsPaidInCash() throws Exception {
        Backend.reset(); // other tests' orders of worker 9001 at this time go
        String token = signIn("13800000241");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号&sid=9001");
        get("/service.example/api/guest/discount/exchange?code=DJ20", token);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayOnlineActivity.class)
                .putExtra("order", orderBean(id)).putExtra("from", "order");
        final PayOnlineActivity pay = Robolectric.buildActivity(PayOnlineActivity.class, intent).setup().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pay.findViewById(R.id.loading_view).getVisibility() != View.VISIBLE;
            }
        });
        EditText money = (EditText) pay.findViewById(R.id.text_money);
        money.setText("60");
        pay.findViewById(R.id.btn_online_pay).performClick();
        assertTrue(toastSays("请输入正确的服务金额"));
        assertNull(shadowOf(pay).peekNextStartedActivity());

        money.setText("90");
        pay.findViewById(R.id.btn_cash_pay).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Intent result = payResult(pay);
        assertEquals("cash", result.getStringExtra("pay_what"));
        assertEquals(1, order(id).get("state").getAsInt());
        assertEquals(0, order(id).get("paystatus").getAsInt()); // the worker takes the cash: not paid here
    }
}
