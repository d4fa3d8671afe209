/*
 * Tests the card and coupon screen for a user whose session comes from a freshly reset local
 * Backend. The user id, token and phone are set straight on UserUtils, with no login screen
 * involved. One test waits for the coupon count line, checks it and follows the coupon row. The
 * other sets city "1", loads the city config, waits for the member card row to get a click
 * listener and follows it. Both read the started activity from the application's shadow.
 */
package com.dortefen.jiazheng.modules.mycoupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.activity.MyMemberCardActivity;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.utils.UserUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/**
 * The card and coupon screen of the "my" page: the user's coupon line as the backend counts it,
 * the coupon row opening the coupon list, and the member card row opening the card list (the
 * city's "memberCard" link).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCouponActivityTest extends AppTestSupport {

    @Before
    public void logIn() throws Exception {
        SafeModeLoop.takeOut();
        // The backend is reset before a new session is made, so the coupon count starts from the
        // reset state.
        Backend.reset();
        JSONObject session = new JSONObject(Backend.session("13900000001"));
        UserUtils user = UserUtils.getInstance();
        // The uid and token come from the session JSON, which puts the same user on the screen's
        // requests.
        user.setUserId(session.getString("uid"));
        user.setToken(session.getString("token"));
        user.setUserPhone("13900000001");
    }

    @Test
    public void showsTheCouponLine() throws Exception {
        final MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        final TextView coupons = (TextView) screen.findViewById(R.id.tv_coupon_number);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The line becomes visible only after the count has arrived.
                return coupons.getVisibility() == View.VISIBLE;
            }
        });
        // The fresh session has no coupons, so the line reads "0张可用".
        assertEquals("0张可用", coupons.getText().toString());
        screen.findViewById(R.id.ll_coupon).performClick();
        // The next started activity is read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The target is the MyCouponActivity in the activity package, which is a different class
        // from the screen under test.
        assertEquals(com.dortefen.jiazheng.activity.MyCouponActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theMemberCardLineOpensTheCardList() throws Exception {
        // The member card link belongs to the city, so city "1" is set and its config loaded
        // before the screen is built.
        UserUtils.getInstance().setAddressCityId("1");
        loadCityConfig();
        final MyCouponActivity screen = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
        final View memberCard = screen.findViewById(R.id.ll_member_card);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row gets a click listener only after the card link is known, so a click
                // before that would start nothing.
                return memberCard.hasOnClickListeners();
            }
        });
        memberCard.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyMemberCardActivity.class.getName(), next.getComponent().getClassName());
    }
}
