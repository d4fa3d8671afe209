package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.BeforeClass;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
public class WordFlowLayoutTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    @Test
    public void wrapsToANewLineWhenARowIsFull() {
        Application app = RuntimeEnvironment.getApplication();
        WordFlowLayout layout = new WordFlowLayout(app);
        int[] widths = {40, 50, 30, 90};
        for (int w : widths) {
            View word = new View(app);
            word.setMinimumWidth(w);
            word.setMinimumHeight(10);
            ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(w, 10);
            lp.rightMargin = 5;
            layout.addView(word, lp);
        }
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout.layout(0, 0, 100, layout.getMeasuredHeight());
        // 45 + 55 fill the first row; 35 starts the second; 95 does not fit beside it.
        assertEquals(30, layout.getMeasuredHeight());
        assertEquals(0, layout.getChildAt(0).getTop());
        assertEquals(45, layout.getChildAt(1).getLeft());
        assertEquals(0, layout.getChildAt(2).getLeft());
        assertEquals(10, layout.getChildAt(2).getTop());
        assertEquals(20, layout.getChildAt(3).getTop());
    }
}
