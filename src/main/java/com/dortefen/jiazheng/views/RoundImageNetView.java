/*
 * Clips a Volley NetworkImageView to a circle centred in the view and draws a one-dp ring on top
 * of it, outside the clip.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形网络图片：Volley 载入的图片裁成圆，外圈一道边线。
 */
public class RoundImageNetView extends NetworkImageView {
    private final Path clip = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageNetView(Context context) {
        this(context, null);
    }

    public RoundImageNetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageNetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // The ring starts transparent, so none shows until a colour is set.
        borderPaint.setColor(Color.TRANSPARENT);
    }

    /** @param colorRes the border's colour resource */
    public void setBorderColor(int colorRes) {
        // Takes a colour resource id, resolved here, not a colour value.
        borderPaint.setColor(getResources().getColor(colorRes));
        invalidate();
    }

    /** @param colorRes the border's colour resource */
    public void changeLineColor(int colorRes) {
        setBorderColor(colorRes);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        // Drawn after restore, the ring's radius is cut by half its stroke so the whole stroke
        // stays inside the view; e.g. a 100 by 80 view at density 2 gives radius 40 and ring
        // radius 39.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius - borderPaint.getStrokeWidth() / 2, borderPaint);
    }
}
