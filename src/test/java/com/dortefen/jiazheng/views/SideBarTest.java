package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.BeforeClass;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 5, y, 0);
    }

    @Test
    public void tellsEachNewLetterUnderTheFingerAndShowsItWhilePressed() {
        Application app = RuntimeEnvironment.getApplication();
        SideBar bar = new SideBar(app);
        bar.setA_Z(Arrays.asList("#", "A", "B", "C"));
        bar.layout(0, 0, 20, 400);
        TextView dialog = new TextView(app);
        bar.setTextView(dialog);
        final List<String> heard = new ArrayList<String>();
        bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                heard.add(s);
            }
        });

        bar.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 150));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 190));
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 399));
        assertEquals("C", dialog.getText().toString());
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // Past either end the nearest letter stands.
        bar.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -30));
        bar.onTouchEvent(touch(MotionEvent.ACTION_UP, -30));
        assertEquals(Arrays.asList("A", "C", "#"), heard);
        assertEquals(View.INVISIBLE, dialog.getVisibility());
    }

    @Test
    public void sortBarIndexesTheAlphabetAndHash() {
        SortFirstLetterSideBar bar = new SortFirstLetterSideBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 20, 270);
        assertEquals(0, bar.letterIndexAt(0));
        assertEquals(25, bar.letterIndexAt(255));
        assertEquals(26, bar.letterIndexAt(269));
    }
}
