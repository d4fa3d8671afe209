package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.book;
import static com.dortefen.jiazheng.activity.OrderTestSupport.orderBean;
import static com.dortefen.jiazheng.activity.OrderTestSupport.payResult;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayStandIn;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * The common pay screen: what is left to pay (total less balance and coupon), paid by Alipay through
 * PayUtils. Unpaid, Alipay's answer is shown and no result page opens; told paid by the test, the
 * backend (no word from the billing service) is asked until the result page says there is no answer.
 * No line of the app starts this screen, so the test starts it by the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonPayActivityTest extends AppTestSupport {

    @After
    public void payNothing() {
        AlipayStandIn.reset();
    }

    @Test
    public void anOrderIsPaidByAlipayOnlyWhenTheBackendSaysSo() throws Exception {
        String token = signIn("13800000235");
        String id = book(token, "type=1&hour=2&time=2026-12-20 10:00&address=朝阳区建国路1号");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPayActivity.class)
                .putExtra("order", orderBean(id)).putExtra("total_money", 100f).putExtra("coupon_money", 20f)
                .putExtra("member_money", 10f).putExtra("from", "order");
        final CommonPayActivity pay = Robolectric.buildActivity(CommonPayActivity.class, intent).setup().get();
        assertEquals("70.00元", ((TextView) pay.findViewById(R.id.tv_final_pay)).getText().toString());

        pay.findViewById(R.id.layout_ali).performClick();
        pay.findViewById(R.id.btn_to_pay).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AlipayStandIn.lastOrderInfo() != null && ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(null, shadowOf(pay).peekNextStartedActivity());

        AlipayStandIn.setPayAnswer(AlipayStandIn.PAID);
        pay.findViewById(R.id.btn_to_pay).performClick();
        Intent result = payResult(pay);
        assertEquals("none", result.getStringExtra("result"));
        assertNotNull(result.getSerializableExtra("order"));
    }
}
