/*
 * Clips an ImageView's drawing to a rectangle the size of the view with rounded corners, the
 * radius kept in pixels.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：图片的四角裁成半径 radius（dp）的圆角。
 */
public class RoundCornerImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default is 5 dp in pixels, 10 px at density 2.
        radius = 5 * getResources().getDisplayMetrics().density;
    }

    /** @param radius the corners' radius, in dp */
    public void setRadius(int radius) {
        // E.g. setRadius(8) at density 3 keeps 24 px; invalidate redraws with it.
        this.radius = radius * getResources().getDisplayMetrics().density;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // Saving before the clip and restoring after keeps the clip off anything drawn later on
        // this canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
