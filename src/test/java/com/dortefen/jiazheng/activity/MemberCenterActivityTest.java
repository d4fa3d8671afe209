package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The older member center (balance and records): only ViewPagerAdapter's member banner starts it,
 * with a plain intent, for a member; nothing the program starts creates that adapter, so no
 * started screen reaches it. A member who topped up 500 sees that balance and the top-up row the
 * backend holds, and the header's recharge opens the package screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberCenterActivityTest extends AppTestSupport {

    @Test
    public void aMemberSeesTheBalanceAndTopUpTheBackendHoldsAndRechargeOpensThePackages() throws Exception {
        Backend.reset(); // the member's cards and top-ups of other tests go
        String token = signIn("13800000741");
        // a paid top-up of the 500 plan (planid 101)
        get("/pay.example/api/guest/pay/alipayurl?params=x&pay_for=2&planid=101", token);
        JSONArray payments = new JSONArray(Backend.dump("payments"));
        String trade = payments.getJSONObject(payments.length() - 1).getString("tradeno");
        get("/pay.example/api/guest/pay/notify?out_trade_no=" + trade + "&trade_status=TRADE_SUCCESS", null);

        // the intent ViewPagerAdapter.gotoMemerShip sends a member
        final MemberCenterActivity center = Robolectric.buildActivity(MemberCenterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MemberCenterActivity.class)).setup().visible().get();
        waitFor("the balance and the top-up row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "500.00".equals(((TextView) center.findViewById(R.id.tv_money)).getText().toString())
                        && shows(center.getWindow().getDecorView(), "充值金额：500.00");
            }
        });
        assertNotNull(text(center.getWindow().getDecorView(), "会员充值"));
        assertNotNull(text(center.getWindow().getDecorView(), "+500.00"));

        center.findViewById(R.id.btn_recharge).performClick();
        assertEquals(MemberOpenFragmentActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }
}
