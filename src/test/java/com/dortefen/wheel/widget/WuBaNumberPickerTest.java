package com.dortefen.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.BeforeClass;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class WuBaNumberPickerTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void turnsWithinItsItemsAndTellsEachChange() {
        WuBaNumberPicker picker = new WuBaNumberPicker(RuntimeEnvironment.getApplication());
        picker.TEXT_SIZE = 10;
        picker.setAdapter(new ArrayWheelAdapter<String>(new String[] {"8点", "9点", "10点", "11点"}, 4));
        final List<String> changes = new ArrayList<String>();
        picker.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WuBaNumberPicker wheel, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        picker.setCurrentItem(9);
        assertEquals(3, picker.getCurrentItem());
        picker.setCurrentItem(3);

        // Each item is 20 px high: dragging down 45 px shows the items above, two steps back.
        picker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        picker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 145));
        picker.onTouchEvent(event(MotionEvent.ACTION_UP, 145));
        assertEquals(1, picker.getCurrentItem());
        // Dragging far down stops at the first item.
        picker.onTouchEvent(event(MotionEvent.ACTION_DOWN, 0));
        picker.onTouchEvent(event(MotionEvent.ACTION_MOVE, 500));
        assertEquals(0, picker.getCurrentItem());
        assertEquals("[0>3, 3>2, 2>1, 1>0]", changes.toString());

        // Fewer items keep the current one within them.
        picker.setCurrentItem(3);
        picker.setAdapter(new ArrayWheelAdapter<String>(new String[] {"8点", "9点"}, 2));
        assertEquals(1, picker.getCurrentItem());
        assertEquals("9点", picker.getAdapter().getItem(picker.getCurrentItem()));
    }
}
