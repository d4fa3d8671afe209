package com.dortefen.jiazheng.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import org.junit.BeforeClass;
import org.junit.Before;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageLayoutTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Before
    public void dropSafeModeLoop() {
        SafeModeLoop.takeOut();
    }

    private static void drag(ClipImageLayout layout, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /**
     * A picture twice as wide as tall, red on its left half and blue on its right: it fills the
     * square by its height, so the square first shows its middle, and a drag can bring its left
     * edge no further than the square's.
     */
    @Test
    public void theSquareShowsTheMovedPictureAndStaysCovered() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClipImageLayout layout = new ClipImageLayout(activity);
        activity.setContentView(layout);
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        layout.setImageBitmap(picture);
        ShadowLooper.idleMainLooper();

        RectF square = layout.getClipRect();
        Bitmap clipped = layout.clip();
        int side = clipped.getWidth();
        assertEquals(Math.round(square.width()), side);
        assertEquals(side, clipped.getHeight());
        assertEquals(Color.RED, clipped.getPixel(side / 4, side / 2));
        assertEquals(Color.BLUE, clipped.getPixel(side * 3 / 4, side / 2));

        drag(layout, side / 4f);
        clipped = layout.clip();
        assertEquals(Color.RED, clipped.getPixel(side * 5 / 8, side / 2));
        assertEquals(Color.BLUE, clipped.getPixel(side * 7 / 8, side / 2));

        drag(layout, side * 3f);
        clipped = layout.clip();
        assertEquals(Color.RED, clipped.getPixel(1, side / 2));
        assertEquals(Color.RED, clipped.getPixel(side - 2, side / 2));
        drag(layout, -side * 3f);
        clipped = layout.clip();
        assertEquals(Color.BLUE, clipped.getPixel(1, side / 2));
    }
}
