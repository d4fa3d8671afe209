/*
 * Walks a new member from paying for a package to the member center. The package screen's first
 * option opens the pay screen, AlipayStandIn answers paid, and the test then calls the backend's
 * notify endpoint for that trade itself. The success dialog's tutorial link opens the web page
 * with the member flag, and pressing back there starts the center. The center must then show the
 * backend's 500.00 balance, mark the user a member and store one package. AlipayStandIn keeps
 * static state, so it is reset before the test and again after it.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alipay.sdk.app.AlipayStandIn;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;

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
 * The member center as a new member reaches it: a membership opened outside an order (the package
 * screen's own recharge, Alipay paid), the member page it shows, and that page's back: the center
 * shows the balance the backend holds, learns the user is a member and stores the packages.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipCenterActivityTest extends AppTestSupport {

    /**
     * Runs after each test so that a paid answer left in AlipayStandIn does not carry into later
     * tests.
     */
    @After
    public void unpaidAgain() {
        AlipayStandIn.reset();
    }

    @Test
    public void aNewMemberBackFromTheMemberPageSeesTheBalanceTheBackendHolds() throws Exception {
        Backend.reset(); // the member's cards of other tests go
        signIn("13800000731");
        AlipayStandIn.reset();
        AlipayStandIn.setPayAnswer(AlipayStandIn.PAID);

        final MemberOpenFragmentActivity packages = Robolectric.buildActivity(MemberOpenFragmentActivity.class,
                new Intent().putExtra("rechargeType", "open")).setup().visible().get();
        // The package screen loads its options asynchronously, so it waits until layout_option1
        // exists and green_txt0 has text before tapping.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return packages.findViewById(R.id.layout_option1) != null
                        && ((TextView) packages.findViewById(R.id.green_txt0)).getText().length() > 0;
            }
        });
        packages.findViewById(R.id.layout_option1).performClick();
        final MembershipPayActivity pay = Robolectric.buildActivity(MembershipPayActivity.class,
                shadowOf(packages).getNextStartedActivity()).setup().visible().get();
        pay.findViewById(R.id.layout_ali).performClick();
        // Payment count before paying. The loop below waits for it to grow, so the last record
        // read is the one this tap created.
        final int made = new JSONArray(Backend.dump("payments")).length();
        pay.findViewById(R.id.btn_to_pay).performClick();
        // Polls for up to 15 seconds with real sleeps. If the wait times out, the last record read
        // below is an older payment.
        long end = System.currentTimeMillis() + 15000;
        while (new JSONArray(Backend.dump("payments")).length() == made && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        JSONArray payments = new JSONArray(Backend.dump("payments"));
        // The trade number of the newest payment is the one that the notify call below marks
        // TRADE_SUCCESS.
        String trade = payments.getJSONObject(payments.length() - 1).getString("tradeno");
        get("/pay.example/api/guest/pay/notify?out_trade_no=" + trade + "&trade_status=TRADE_SUCCESS", null);
        // The dialog appears only once the backend knows about the payment. Its tutorial link is
        // found by its text, not by id.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && text(dialog.getWindow().getDecorView(), "查看会员余额支付教程") != null;
            }
        });
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看会员余额支付教程").performClick();

        Intent page = shadowOf(pay).getNextStartedActivity();
        assertEquals(ShareWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("member", false));
        ShareWebActivity web = Robolectric.buildActivity(ShareWebActivity.class, page).setup().get();
        // Pressing back on the member page starts the center, so the test reads the next started
        // intent rather than checking that the page finished.
        web.onBackPressed();
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(MembershipCenterActivity.class.getName(), back.getComponent().getClassName());

        final MembershipCenterActivity center = Robolectric.buildActivity(MembershipCenterActivity.class, back)
                .setup().visible().get();
        // The balance text and the stored package count load separately, so the test waits for
        // both before asserting.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "500.00".equals(((TextView) center.findViewById(R.id.txt_balance)).getText().toString())
                        && PreferenceUtil.getInt2(center, "member_package_count") != 0;
            }
        });
        assertTrue(UserUtils.getInstance().getIsMember());
        assertEquals(500, UserUtils.getInstance().getMemberMoney(), 0.001);
        // Exactly one package is stored, and the first one is kept as JSON that holds a 家政会员
        // array.
        assertEquals(1, PreferenceUtil.getInt2(center, "member_package_count"));
        JSONObject first = new JSONObject(PreferenceUtil.getString(center, "member_package_first"));
        assertNotNull(first.optJSONArray("家政会员"));

        // one package: the center's recharge opens the package screen again
        center.findViewById(R.id.layout_recharge).performClick();
        // With one package stored, recharge goes straight to the package screen; the choice test
        // shows that two stored packages start MemberChoiceActivity instead.
        assertEquals(MemberOpenFragmentActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
