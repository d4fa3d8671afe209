/*
 * Drives the member center of a signed-in user in city "2" through to the package choice and on to
 * the package screen, building each activity from the intent that the previous one recorded as
 * started. The center fetches its packages asynchronously, so the test polls the stored package
 * count before it taps recharge. With two packages stored, recharge starts MemberChoiceActivity.
 * The test checks each row's name and gift text, then checks that the second row starts the
 * package screen on tab 1 with fromOrder false.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * A city with two membership packages: the member center stores both, its recharge opens the
 * package choice, which names both with their largest gift, and a package opens its tab of the
 * package screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberChoiceActivityTest extends AppTestSupport {

    @Test
    public void twoPackagesOfTheCityAreChosenBetweenFromTheMemberCenter() throws Exception {
        signIn("13800000741");
        UserUtils.getInstance().setCurrentCityID("2");
        UserUtils.getInstance().setCurrentCity("上海");

        final MembershipCenterActivity center = Robolectric.buildActivity(MembershipCenterActivity.class, new Intent())
                .setup().visible().get();
        // Waits until the center has stored exactly two packages, because recharge picks its
        // target screen from that count.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PreferenceUtil.getInt2(center, "member_package_count") == 2;
            }
        });
        center.findViewById(R.id.layout_recharge).performClick();
        // getNextStartedActivity takes the recorded start off the list, so this intent is read
        // once and reused to build the choice screen.
        Intent choice = shadowOf(center).getNextStartedActivity();
        assertEquals(MemberChoiceActivity.class.getName(), choice.getComponent().getClassName());

        MemberChoiceActivity screen = Robolectric.buildActivity(MemberChoiceActivity.class, choice).setup().visible().get();
        assertEquals("家政会员", ((TextView) screen.findViewById(R.id.tv_home_name)).getText().toString());
        assertEquals("美容会员", ((TextView) screen.findViewById(R.id.tv_beauty_name)).getText().toString());
        assertEquals("充值最高赠送400元", ((TextView) screen.findViewById(R.id.tv_home_return)).getText().toString());
        assertEquals("充值最高赠送120元", ((TextView) screen.findViewById(R.id.tv_beauty_return)).getText().toString());

        screen.findViewById(R.id.layout_beauty).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemberOpenFragmentActivity.class.getName(), open.getComponent().getClassName());
        // The defaults passed to the getters make missing extras fail: a missing tab would read 0,
        // not 1, and a missing fromOrder would read true.
        assertEquals(1, open.getIntExtra("tab", 0));
        assertFalse(open.getBooleanExtra("fromOrder", true));
    }
}
