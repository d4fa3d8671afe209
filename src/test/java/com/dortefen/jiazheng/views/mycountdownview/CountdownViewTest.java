/*
 * Checks CountdownView's text and running state on the paused main looper, which idleMainLooper
 * advances in fake time. start also makes a gone view visible.
 */
package com.dortefen.jiazheng.views.mycountdownview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class CountdownViewTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    @Test
    public void countsDownEachSecondAndStopsAtZero() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        view.setVisibility(View.GONE);
        // 3,661,500 ms is 1 h 1 min 1.5 s. The shown 01:01:02 means a partial second is rounded
        // up.
        view.start(0, 0, 3_661_500L);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("01:01:02", view.getText().toString());

        // After 1.5 s of looper time, 3,660,000 ms remain, which shows as 01:01:00.
        ShadowLooper.idleMainLooper(1_500, TimeUnit.MILLISECONDS);
        assertEquals("01:01:00", view.getText().toString());

        // Running far past the end shows the count stopping at 00:00:00 and the view no longer
        // running.
        ShadowLooper.idleMainLooper(2, TimeUnit.HOURS);
        assertEquals("00:00:00", view.getText().toString());
        assertFalse(view.isRunning());
    }

    @Test
    public void stoppedViewKeepsItsTimeAndResetShowsZero() {
        CountdownView view = new CountdownView(RuntimeEnvironment.getApplication());
        view.start(0, 0, 10_000L);
        view.stop();
        // Five seconds pass after stop, yet the text stays at 00:00:10, so no ticks ran after
        // stop.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("00:00:10", view.getText().toString());
        view.reset();
        assertEquals("00:00:00", view.getText().toString());
        assertEquals(0, view.getRemainTime());
    }
}
