/*
 * A RecyclerView that decides on each move event whether its parent may intercept the gesture:
 * mostly horizontal motion beyond the touch slop keeps the parent out, anything else lets it in.
 * Every event still goes on to the normal RecyclerView handling.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 滑动冲突,该控件为解决左右滑动的cell与页面上下滑动的cell的冲突问题。
 *
 */

public class InterceptRecyclerView extends RecyclerView {
    private int mTouchSlop;
    private float mFirstX;
    private float mFirstY;
    public InterceptRecyclerView(Context context) {
        super(context);
        initView(context);
    }

    public InterceptRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Touch slop in pixels, scaled for the screen density.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mFirstX = ev.getX();
                mFirstY = ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // 获取相对手指第一次落下的位置的距离
                float mDistanceX = ev.getX() - mFirstX;
                float mDistanceY = ev.getY() - mFirstY;
                // Distances are measured from the down point, so the decision is redone on every
                // move and can flip mid-gesture. With a slop of 8, dx 12 and dy 5 block the
                // parent; dx 6 lets it intercept.
                if (Math.abs(mDistanceX) > Math.abs(mDistanceY) && Math.abs(mDistanceX) > mTouchSlop) {
                    // 横向滑动时禁止父控件拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    // 否则允许父控件拦截触摸事件
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
