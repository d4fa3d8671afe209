package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.wheel.widget.WuBaNumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A cleaner's service time page, opened from her page's "choose a time" button: the day wheel
 * holds the days on which she is free (from the backend stand-in), turning it shows that day's
 * free times on the hour wheel, and "sure" takes the chosen day and time to the order form.
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseServiceTimeActivityTest extends AppTestSupport {

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    /** Drags the wheel by the given number of items: up (positive) shows the later ones. */
    private static void turn(WuBaNumberPicker wheel, int items) {
        float step = DisplayUtil.dip2px(RuntimeEnvironment.getApplication(), 17.0F) * 2;
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f;
        float x = wheel.getWidth() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - step * items, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y - step * items, 0));
        ShadowLooper.idleMainLooper();
    }

    private static String shown(WuBaNumberPicker wheel) {
        return wheel.getAdapter().getItem(wheel.getCurrentItem());
    }

    @Test
    public void turningTheDayShowsItsFreeTimesAndSureTakesTheChoiceToTheOrder() throws Exception {
        // no order that other tests kept books her
        Backend.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseServiceTimeActivity.class);
        intent.putExtra("sid", 9001L);
        intent.putExtra("hour", 3);
        intent.putExtra("code", 7777);
        ChooseServiceTimeActivity activity = Robolectric.buildActivity(ChooseServiceTimeActivity.class, intent)
                .setup().get();
        View chooser = activity.findViewById(R.id.time_chooser);
        long deadline = System.currentTimeMillis() + 20000;
        WuBaNumberPicker days = (WuBaNumberPicker) activity.findViewById(R.id.scheduling_wvMonth);
        WuBaNumberPicker hours = (WuBaNumberPicker) activity.findViewById(R.id.scheduling_wvHour);
        while (days.getAdapter() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, chooser.getVisibility());
        // She works 8:00 to 20:00 and may start on each half hour; today keeps only the starts
        // still ahead, so a day from tomorrow on shows all 19 three-hour spans, 08:00 to 17:00.
        int count = days.getAdapter().getItemsCount();
        assertTrue(count >= 6);
        turn(days, 1);
        assertEquals(1, days.getCurrentItem());
        String dayLabel = shown(days);
        assertTrue(dayLabel, !"今天".equals(dayLabel));
        assertEquals(19, hours.getAdapter().getItemsCount());
        assertEquals("08:00-11:00", shown(hours));
        turn(hours, 2);
        assertEquals("09:00-12:00", shown(hours));
        // past the last day the wheel stays on it
        turn(days, count + 3);
        assertEquals(count - 1, days.getCurrentItem());
        assertEquals("08:00-11:00", shown(hours));
        turn(days, 2 - days.getCurrentItem());
        turn(hours, 3);

        activity.findViewById(R.id.scheduling_sure_button).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkhoseCreatorderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(9001L, order.getLongExtra("sid", 0));
        assertEquals(7777, order.getIntExtra("code", 0));
        String time = order.getStringExtra("time");
        assertTrue(time, time.matches("\\d{4}-\\d{2}-\\d{2} 09:30-12:30"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(time, time.substring(0, 10).compareTo(today) > 0);
        assertTrue(activity.isFinishing());
    }
}
