package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The older membership packages screen, as an order's pay methods (PayMethodActivity's recharge
 * button) start it. Nothing that the program starts reaches PayMethodActivity, so the screen is
 * started by the intent that button sends.
 */
@RunWith(RobolectricTestRunner.class)
public class MembershipOpenActivityTest extends AppTestSupport {

    @Test
    public void thePackagesFromTheBackendAreShownAndOneOpensItsPayScreen() throws Exception {
        UserUtils.getInstance().setCurrentCityID("1"); // as the home page sets the chosen city
        signIn("13800000731");
        Intent recharge = new Intent().putExtra("rechargeType", "open").putExtra("fromOrder", true);
        final MembershipOpenActivity screen = Robolectric.buildActivity(MembershipOpenActivity.class, recharge)
                .setup().visible().get();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) screen.findViewById(R.id.red_txt1)).getText().length() > 0;
            }
        });
        // The tiers follow the prices by value: 500, 1000, 2000.
        assertEquals("充值500元", ((TextView) screen.findViewById(R.id.blue_txt0)).getText().toString());
        assertEquals("充值500送50元", ((TextView) screen.findViewById(R.id.blue_txt1)).getText().toString());
        assertEquals("日常保洁9.5折\n生日礼包 + 专属客服", ((TextView) screen.findViewById(R.id.txt_detail_blue)).getText().toString());
        assertEquals("充值1000元", ((TextView) screen.findViewById(R.id.yellow_txt0)).getText().toString());
        assertEquals("充值2000送400元", ((TextView) screen.findViewById(R.id.red_txt1)).getText().toString());

        screen.findViewById(R.id.layout_option1).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(MembershipPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(500f, pay.getFloatExtra("money", 0), 0.001);
        assertEquals("open", pay.getStringExtra("rechargeType"));
        // This screen passes no plan id, so the backend refuses the recharge that its pay screen sends.
        assertFalse(pay.hasExtra("plan_id"));
    }
}
