/*
 * Animates a badge bursting apart. The badge bitmap is split into a grid of colored circles, and
 * on each frame every circle is drawn at a slightly jittered position, with a radius shrinking
 * from full to zero over 500 ms. The animator holds the QBadgeView weakly: each update invalidates
 * the view so its drawing can call drawFragments, and the animation cancels once the view is gone
 * or not shown. When the animation ends, the view's reset is called.
 */
package com.dortefen.jiazheng.views.wholeviewleft;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.util.Random;

public class BadgeAnimator extends ValueAnimator {

    private WeakReference<QBadgeView> viewRef;
    private BitmapFragment[][] fragments;

    public BadgeAnimator(Bitmap bitmap, PointF center, QBadgeView badgeView) {
        viewRef = new WeakReference<QBadgeView>(badgeView);
        // The animated value runs from 0 to 1 and is used as the shrink factor.
        setFloatValues(0f, 1f);
        setDuration(500);
        fragments = createFragments(bitmap, center);
        addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                QBadgeView animView = viewRef.get();
                if (animView != null && animView.isShown()) {
                    animView.invalidate();
                } else {
                    cancel();
                }
            }
        });
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                QBadgeView bv = viewRef.get();
                if (bv != null) {
                    bv.reset();
                }
            }
        });
    }

    public void drawFragments(Canvas canvas) {
        for (int i = 0; i < fragments.length; i++) {
            for (int j = 0; j < fragments[i].length; j++) {
                // The current animated value is read for every fragment on each call.
                fragments[i][j].draw(Float.parseFloat(getAnimatedValue()
                        .toString()), canvas);
            }
        }
    }

    /**
     * create fragments
     *
     * @param bitmap
     * @param center
     * @return
     */
    private BitmapFragment[][] createFragments(Bitmap bitmap, PointF center) {
        float size = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 6f;
        float left = center.x - bitmap.getWidth() / 2f;
        float top = center.y - bitmap.getHeight() / 2f;
        // Each cell is a sixth of the shorter side. A 60x30 bitmap gives a cell size of 5 and a
        // grid of 6 rows by 12 columns.
        BitmapFragment[][] fragments = new BitmapFragment[(int) (bitmap.getHeight() / size)][(int) (bitmap.getWidth() / size)];
        for (int i = 0; i < fragments.length; i++) {
            for (int j = 0; j < fragments[i].length; j++) {
                BitmapFragment fragment = new BitmapFragment();
                // Each circle takes the color of its cell's top-left pixel and is placed relative
                // to center, so the grid covers the bitmap's area.
                fragment.color = bitmap.getPixel((int) (j * size), (int) (i * size));
                fragment.x = j * size + left;
                fragment.y = i * size + top;
                fragment.radius = size;
                fragment.size = Math.max(bitmap.getWidth(), bitmap.getHeight());
                fragments[i][j] = fragment;
            }
        }
        // The bitmap is recycled here, so it must not be used after the animator is constructed.
        bitmap.recycle();
        return fragments;
    }

    private class BitmapFragment {
        float x, y;
        float radius;
        int size;
        int color;
        Paint paint = new Paint();
        Random random;

        public BitmapFragment() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            random = new Random();
        }

        public void draw(float factor, Canvas canvas) {
            paint.setColor(color);
            // Each frame moves the circle by at most about 5% of the bitmap's longer side in each
            // direction, and the moves add up because x and y change in place; nextInt needs size
            // above 0.
            x += random.nextInt(size) * 0.1f * (random.nextFloat() - 0.5f);
            y += random.nextInt(size) * 0.1f * (random.nextFloat() - 0.5f);
            // At factor 0 the radius is the full cell size; at 1 it is zero.
            canvas.drawCircle(x, y, radius - radius * factor, paint);
        }

    }
}
