package com.dortefen.jiazheng.views;

import android.content.Context;
import android.widget.Scroller;

public class FixedSpeedScroller extends Scroller{
    /**
     * Every scroll lasts this many milliseconds, whatever duration the caller or the default would
     * use.
     */
    private int duration = 858;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
