/*
 * Passes each startScroll on with its duration multiplied by scrollFactor, so 2 doubles a 250 ms
 * scroll to 500 ms.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * A Scroller whose scrolls take the given factor times their usual duration.
 */
public class CustomDurationScroller extends Scroller {
    /**
     * 1 keeps the durations given; the product is cut to an int.
     */
    private double scrollFactor = 1;

    public CustomDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDurationFactor(double scrollFactor) {
        this.scrollFactor = scrollFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
    }
}
