/*
 * Tests the membership pay screen as it is reached from an order's recharge button.
 * openFirstPackage builds the package screen, takes the intent started by the first option and
 * builds the pay screen with Alipay selected. The first test makes three attempts in order on one
 * account: unpaid, paid but not reported, and paid and reported. After each attempt it reads the
 * backend balance, which must stay 0 until the last attempt. The second test checks that the
 * agreement box and the referrer number are checked before any Alipay call or payment record.
 */
package com.dortefen.jiazheng.activity;

import static com.dortefen.jiazheng.activity.OrderTestSupport.await;
import static com.dortefen.jiazheng.activity.OrderTestSupport.get;
import static com.dortefen.jiazheng.activity.OrderTestSupport.signIn;
import static com.dortefen.jiazheng.activity.OrderTestSupport.text;
import static com.dortefen.jiazheng.activity.OrderTestSupport.toastSays;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayStandIn;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/**
 * Opening a membership from an order's pay methods (their recharge button): the packages from the
 * backend, a package's pay screen, Alipay left unpaid (nothing bought), paid but not reported to
 * the backend (the result screen says it failed), and paid and reported (the balance topped up);
 * no payment without the member agreement ticked or with a referrer that is no phone number.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipPayActivityTest extends AppTestSupport {

    private static final String PHONE = "13800000721";

    @After
    public void unpaidAgain() {
        AlipayStandIn.reset();
    }

    /** The pay screen of the first package, as the package screen (opened by the pay methods' recharge) starts it. */
    private static MembershipPayActivity openFirstPackage() throws Exception {
        // PayMethodV23Activity's recharge button, with at most one package stored
        Intent recharge = new Intent().putExtra("rechargeType", "open").putExtra("fromOrder", true);
        // Every call builds a new package screen and a new pay screen, so each attempt in the
        // first test runs on its own screens.
        final MemberOpenFragmentActivity packages = Robolectric.buildActivity(MemberOpenFragmentActivity.class, recharge)
                .setup().visible().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return packages.findViewById(R.id.layout_option1) != null
                        && ((TextView) packages.findViewById(R.id.green_txt0)).getText().length() > 0;
            }
        });
        assertEquals("充值500元", ((TextView) packages.findViewById(R.id.green_txt0)).getText().toString());
        packages.findViewById(R.id.layout_option1).performClick();
        Intent pay = shadowOf(packages).getNextStartedActivity();
        assertEquals(MembershipPayActivity.class.getName(), pay.getComponent().getClassName());
        // Plan id 101 must come through from the first package, because the older package screen,
        // which passes no plan id, gets its recharge refused.
        assertEquals(101L, pay.getLongExtra("plan_id", 0));
        MembershipPayActivity screen = Robolectric.buildActivity(MembershipPayActivity.class, pay).setup().visible().get();
        // Alipay is selected here, so callers only need to tap btn_to_pay.
        screen.findViewById(R.id.layout_ali).performClick();
        return screen;
    }

    /**
     * Counts only payments of kind recharge in the backend dump, so the count grows only when a
     * membership recharge is recorded.
     */
    private static int recharges() throws Exception {
        int count = 0;
        JSONArray payments = new JSONArray(Backend.dump("payments"));
        for (int i = 0; i < payments.length(); i++) {
            if ("recharge".equals(payments.getJSONObject(i).getString("kind"))) {
                count++;
            }
        }
        return count;
    }

    /**
     * The last entry of the dump is taken as the newest. Callers read it only after recharges()
     * has grown.
     */
    private static String lastTrade() throws Exception {
        JSONArray payments = new JSONArray(Backend.dump("payments"));
        return payments.getJSONObject(payments.length() - 1).getString("tradeno");
    }

    /**
     * Reads accountmoney from the backend's account info with the user's token, so the balance
     * checked is the backend's and not the screen's.
     */
    private static double balance(String token) throws Exception {
        return new JSONObject(get("/service.example/api/guest/pay/accountinfo", token)).getJSONObject("data").getDouble("accountmoney");
    }

    @Test
    public void aMembershipIsOpenedOnlyOnceAlipayPaidAndTheBackendKnowsIt() throws Exception {
        String token = signIn(PHONE);
        AlipayStandIn.reset();

        // unpaid: Alipay's answer shown, no result screen, no money
        final MembershipPayActivity unpaid = openFirstPackage();
        // Just after reset, AlipayStandIn gives its unpaid answer, which the screen shows as the
        // 用户中途取消 toast.
        unpaid.findViewById(R.id.btn_to_pay).performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AlipayStandIn.lastOrderInfo() != null && toastSays("用户中途取消");
            }
        });
        // The order info sent to AlipayStandIn carries a total_fee that starts with 500, the first
        // package's price.
        assertTrue(AlipayStandIn.lastOrderInfo().contains("total_fee=\"500"));
        // Unpaid means no result screen is started and no money is credited.
        assertNull(shadowOf(unpaid).getNextStartedActivity());
        assertEquals(0, balance(token), 0.001);

        // Alipay says paid, the backend was never told: the result screen says the payment failed
        AlipayStandIn.setPayAnswer(AlipayStandIn.PAID);
        final MembershipPayActivity unreported = openFirstPackage();
        unreported.findViewById(R.id.btn_to_pay).performClick();
        // Alipay says paid, but no notify call has told the backend, so the pay screen starts
        // MemberResultActivity with the failure text.
        Intent failed = awaitStarted(unreported);
        assertEquals(MemberResultActivity.class.getName(), failed.getComponent().getClassName());
        MemberResultActivity result = Robolectric.buildActivity(MemberResultActivity.class, failed).setup().get();
        assertEquals("由于您支付宝支付失败，此次未能成功开通会员。\n建议您选择其他支付方式。",
                ((TextView) result.findViewById(R.id.txt_result_detail)).getText().toString());
        assertEquals(0, balance(token), 0.001);

        // paid and reported by the billing service before the app asks: opened, back to the order's pay methods
        final MembershipPayActivity paid = openFirstPackage();
        // Recharge count taken before the tap. The wait below lets lastTrade name this attempt's
        // trade before the notify call.
        final int made = recharges();
        paid.findViewById(R.id.btn_to_pay).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (recharges() == made && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        get("/pay.example/api/guest/pay/notify?out_trade_no=" + lastTrade() + "&trade_status=TRADE_SUCCESS", null);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && text(dialog.getWindow().getDecorView(), "开通会员成功!") != null;
            }
        });
        // Only this reported payment is credited, so the balance goes from 0 to 500 and the two
        // earlier attempts add nothing.
        assertEquals(500, balance(token), 0.001);
        TextView button = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续支付订单");
        assertNotNull(button);
        button.performClick();
        // 继续支付订单 returns to the order's pay methods because the recharge intent carried fromOrder
        // true.
        Intent back = shadowOf(paid).getNextStartedActivity();
        assertEquals(PayMethodV23Activity.class.getName(), back.getComponent().getClassName());
    }

    @Test
    public void refusesToPayWithoutTheAgreementOrWithAReferrerThatIsNoPhone() throws Exception {
        signIn("13800000722");
        MembershipPayActivity screen = openFirstPackage();
        // Payment count before the two refused taps. It must be unchanged at the end.
        int made = new JSONArray(Backend.dump("payments")).length();

        ((CheckBox) screen.findViewById(R.id.ck_agreement)).setChecked(false);
        screen.findViewById(R.id.btn_to_pay).performClick();
        // Idling the main looper lets the refusal toast be posted before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toastSays("请选中《示例会员协议》"));

        ((CheckBox) screen.findViewById(R.id.ck_agreement)).setChecked(true);
        ((EditText) screen.findViewById(R.id.txt_mobile)).setText("12345");
        // 12345 is no phone number, so the referrer check refuses the payment even though the
        // agreement is now ticked.
        screen.findViewById(R.id.btn_to_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(toastSays("请输入正确的手机号"));

        // Neither refusal reached AlipayStandIn or created a payment record.
        assertNull(AlipayStandIn.lastOrderInfo());
        assertEquals(made, new JSONArray(Backend.dump("payments")).length());
    }
}
