/*
 * Loops a count of dots from zero to three and onDraw paints that many small grey circles near the
 * bottom of the view. startLoading owns the single animator, and stopLoading cancels it and clears
 * the dots. Detaching from the window stops it too.
 */
package com.dortefen.jiazheng.modules.address.citylist.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Three dots after a "locating" text that fill in one by one while loading; cleared when stopped.
 */
public class LoadingDot extends View {

    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ValueAnimator animator;
    /**
     * The number of dots onDraw paints, from 0 to DOTS. Only the animator and stopLoading write
     * it.
     */
    private int shown;

    public LoadingDot(Context context) {
        this(context, null);
    }

    public LoadingDot(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingDot(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.parseColor("#999999"));
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics());
    }

    public void startLoading() {
        // A second call while running keeps the one animator rather than starting another.
        if (animator != null && animator.isRunning()) {
            return;
        }
        // The animator runs 0 to 4 over 1200 ms, so 0, 1, 2 and 3 each hold for about 300 ms. The
        // value 4 comes only at the end of a cycle, and the min below keeps it at three dots.
        animator = ValueAnimator.ofInt(0, DOTS + 1);
        animator.setDuration(1200);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = Math.min(DOTS, (Integer) animation.getAnimatedValue());
                // Redraws only when the count changes, not on every animation frame.
                if (value != shown) {
                    shown = value;
                    invalidate();
                }
            }
        });
        animator.start();
    }

    public void stopLoading() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        shown = 0;
        invalidate();
    }

    public boolean isLoading() {
        return animator != null && animator.isRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the infinitely repeating animator once the view leaves the window.
        stopLoading();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots sit three radii apart centre to centre, leaving one radius of space between them.
        // At radius 3px the centres are at paddingLeft plus 3, 12 and 21.
        float gap = radius * 3;
        float cy = getHeight() - getPaddingBottom() - radius * 2;
        for (int i = 0; i < shown; i++) {
            canvas.drawCircle(getPaddingLeft() + radius + i * gap, cy, radius, paint);
        }
    }
}
