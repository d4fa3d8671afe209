/*
 * Checks logging out from SettingActivity against the backend after setUp signs in. The log-out
 * button first opens a confirm dialog: cancelling keeps the user logged in, while confirming
 * clears UserUtils, starts FragmentTabPager and finishes the screen. The backend session is closed
 * later, so the test keeps checking the backend's sessions dump until it is empty, for up to 15
 * seconds.
 */
package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.UserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Logging out from the settings: asked first, then the session is closed at the backend, the
 * account is forgotten and the main tabs come back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingActivityTest extends AppTestSupport {

    private static final String PHONE = "13900000022";

    @Before
    public void signIn() throws Exception {
        // The backend is reset before signing in so the final check that the sessions dump is "[]"
        // sees only this test's session go away.
        Backend.reset();
        signIn(PHONE);
    }

    @Test
    public void logsOutAndReturnsToTheMainTabs() throws Exception {
        final SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The sign-in must have opened a session; otherwise the empty check at the end would pass
        // without any logout.
        assertFalse("[]".equals(Backend.dump("sessions")));
        View logOut = screen.findViewById(R.id.btn_login_out);
        assertEquals(View.VISIBLE, logOut.getVisibility());

        // asked first: "cancel" keeps the account
        logOut.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The dialog's buttons are found by their text within its decor view, here the cancel
        // label.
        find(ask.getWindow().getDecorView(), "取消").performClick();
        assertFalse(ask.isShowing());
        assertTrue(UserUtils.getInstance().isLoggedIn());

        logOut.performClick();
        // A second tap opens a fresh dialog, and its confirm button does the logout.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // The account is forgotten locally at once, before the backend has closed the session.
        assertFalse(UserUtils.getInstance().isLoggedIn());
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(FragmentTabPager.class.getName(), main.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // The loop idles the main looper each round so the logout request's callbacks can run, and
        // sleeps 20 ms between checks until the 15-second deadline.
        long end = System.currentTimeMillis() + 15000;
        while (!"[]".equals(Backend.dump("sessions"))) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the session stays open: " + Backend.dump("sessions"));
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
