package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static com.dortefen.jiazheng.activity.OrderTestSupport.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.dortefen.jiazheng.host.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pay detail screen lists a payment's total, coupon, amount paid and each way it was paid; the
 * coupon row only when one was used. No line of the app starts it, so the test starts it by the
 * "result" extra it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultDetailActivityTest extends AppTestSupport {

    private static View shown(String result) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayResultDetailActivity.class).putExtra("result", result);
        return Robolectric.buildActivity(PayResultDetailActivity.class, intent).setup().visible().get().getWindow().getDecorView();
    }

    @Test
    public void listsEachWayOfPayingAndTheCouponOnlyWhenUsed() throws Exception {
        signIn("13800000236");
        View paid = shown("{\"total_money\":\"100\",\"ac_money\":\"80\",\"balance_pay\":\"10\",\"discountmoney\":\"20\","
                + "\"wx_pay\":\"70\",\"alipay\":\"0\",\"moneypay\":\"0\"}");
        assertNotNull(text(paid, "100.00元"));
        assertNotNull(text(paid, "20.00元"));
        assertNotNull(text(paid, "余额支付10.00元微信支付70.00元"));

        View noCoupon = shown("{\"total_money\":\"50\",\"ac_money\":\"50\",\"balance_pay\":\"0\",\"discountmoney\":\"0\","
                + "\"wx_pay\":\"0\",\"alipay\":\"0\",\"moneypay\":\"50\"}");
        assertNull(text(noCoupon, "代金券抵扣:"));
        assertNotNull(text(noCoupon, "现金支付50.00元"));
    }
}
