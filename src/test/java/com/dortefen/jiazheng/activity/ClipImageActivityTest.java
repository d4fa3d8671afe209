package com.dortefen.jiazheng.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.dortefen.jiazheng.utils.SafeModeLoop;
import com.dortefen.jiazheng.views.ClipImageLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * The avatar crop screen, opened as the profile screen opens it (the picked picture's path as
 * pass_path): the square shows the part of the picture that the user moved under it, and "use"
 * uploads that square and hands its URL and file back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipImageActivityTest extends AppTestSupport {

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
    public void theMovedSquareIsUploadedAndHandedBack() throws Exception {
        Bitmap picture = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                picture.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImageActivity.class);
        intent.putExtra("pass_path", file.getAbsolutePath());
        ClipImageActivity activity = Robolectric.buildActivity(ClipImageActivity.class, intent).setup().get();
        ClipImageLayout layout = (ClipImageLayout) activity.findViewById(R.id.clipImageLayout);
        ShadowLooper.idleMainLooper();

        Bitmap clipped = layout.clip();
        int side = clipped.getWidth();
        assertEquals(Math.round(layout.getClipRect().width()), side);
        assertEquals(side, clipped.getHeight());
        assertEquals(Color.RED, clipped.getPixel(side / 4, side / 2));
        assertEquals(Color.BLUE, clipped.getPixel(side * 3 / 4, side / 2));

        drag(layout, side / 4f);
        clipped = layout.clip();
        assertEquals(Color.RED, clipped.getPixel(side * 5 / 8, side / 2));
        assertEquals(Color.BLUE, clipped.getPixel(side * 7 / 8, side / 2));
        drag(layout, -side * 3f);
        clipped = layout.clip();
        assertEquals(Color.BLUE, clipped.getPixel(1, side / 2));
        // past the picture's left edge the square stays covered: all red
        drag(layout, side * 3f);

        activity.findViewById(R.id.tv_use).performClick();
        long deadline = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(result.getStringExtra("result_url").contains("/upload/"));
        assertTrue(Backend.dump("images").contains("clip_temp.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(result.getStringExtra("result_path"));
        assertEquals(side, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(1, side / 2));
        assertEquals(Color.RED, saved.getPixel(side - 2, side / 2));
    }
}
