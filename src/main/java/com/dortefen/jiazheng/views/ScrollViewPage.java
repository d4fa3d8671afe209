/*
 * ViewPager for use inside another scrolling container set through setNestedpParent. On each
 * gesture it records where the finger went down. Once a move drifts more than 6 pixels
 * horizontally, it asks that parent not to intercept, so the pager keeps the swipe; lifting the
 * finger lets the parent intercept again. dispatchTouchEvent, onInterceptTouchEvent and
 * onTouchEvent run similar checks and share mLastX and mLastY.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class ScrollViewPage extends ViewPager {

    /**
     * These hold the finger-down position. mLastY is set only in onInterceptTouchEvent.
     */
    float mLastX, mLastY;
    private ViewGroup parent;

    public ScrollViewPage(Context context) {
        super(context);
    }

    public ScrollViewPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Without a parent, every request below is skipped and the pager acts as a plain ViewPager.
     */
    public void setNestedpParent(ViewGroup parent) {
        this.parent = parent;
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Record the origin x when user touches
            mLastX = ev.getX();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            // Example: a finger down at x=100 that moves to x=108 gives 8 > 6 and claims the
            // gesture. A move of 4 to the right and 2 down also claims it, because the horizontal
            // distance exceeds the vertical one.
            if (Math.abs(ev.getX() - mLastX) > 6 ||
                    Math.abs(ev.getX() - mLastX) > Math.abs(ev.getY() - mLastY)) {
                if (null != parent) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        // Releasing on up lets the parent intercept again on the next gesture.
        if (action == MotionEvent.ACTION_UP) {
            if (null != parent) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        // The event is always passed on to ViewPager; this method only adds the parent request.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Record the origin xy when user touches
            mLastX = ev.getX();
            mLastY = ev.getY();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getX() - mLastX) > 6) {
                if (null != parent) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            if (null != parent) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // Record the origin x when user touches
            mLastX = ev.getX();
        }
        if (action == MotionEvent.ACTION_MOVE) {
            if (Math.abs(ev.getX() - mLastX) > 6) {
                if (null != parent) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            if (null != parent) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(ev);
    }

}
