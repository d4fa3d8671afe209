package com.dortefen.jiazheng.views.wholeviewright;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dortefen.jiazheng.views.wholeviewleft.VerticalTabLayout;

/**
 * Shows one page of its adapter at a time; child i is page i. Pulling a page up past its end
 * goes to the next page, and pulling it down past its top goes to the previous one. A linked
 * VerticalTabLayout follows the page shown.
 */
public class PullToNextLayout extends FrameLayout {

    private PullToNextModelAdapter adapter;
    private OnItemSelectListener onItemSelectListener;
    private VerticalTabLayout tablayout;
    private int current = -1;

    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public PullToNextLayout(Context context) {
        this(context, null);
    }

    public PullToNextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToNextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Makes one child per page and shows the first.
     */
    public void setAdapter(PullToNextModelAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        current = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.getView(i, this);
            page.setVisibility(GONE);
            addView(page);
        }
        if (getChildCount() > 0) {
            current = 0;
            getChildAt(0).setVisibility(VISIBLE);
        }
    }

    public PullToNextModelAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    /**
     * Links the tabs that follow the page shown.
     */
    public void setTablayout(VerticalTabLayout tablayout) {
        this.tablayout = tablayout;
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * Shows the page at position; a position with no page is ignored.
     */
    public void setCurrentItem(int position) {
        if (position < 0 || position >= getChildCount() || position == current) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
        }
        current = position;
        if (onItemSelectListener != null) {
            onItemSelectListener.onItemSelected(position, getChildAt(position));
        }
        if (tablayout != null && tablayout.getSelectedTabPosition() != position) {
            tablayout.setTabSelected(position);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && canPull(dy)) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View page = current >= 0 ? getChildAt(current) : null;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (page != null && canPull(ev.getY() - downY)) {
                    page.setTranslationY((ev.getY() - downY) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - downY;
                if (page != null) {
                    page.setTranslationY(0);
                }
                pulling = false;
                if (Math.abs(dy) > getPullDistance() && canPull(dy)) {
                    setCurrentItem(dy < 0 ? current + 1 : current - 1);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (page != null) {
                    page.setTranslationY(0);
                }
                pulling = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * How far a page must be pulled to turn: a fifth of this layout's height.
     */
    private float getPullDistance() {
        return Math.max(getHeight() / 5f, touchSlop);
    }

    /**
     * A pull up (dy < 0) turns to the next page when there is one and the page can scroll no
     * further down; a pull down to the previous page when the page is at its top.
     */
    private boolean canPull(float dy) {
        if (current < 0 || dy == 0) {
            return false;
        }
        View page = getChildAt(current);
        if (dy < 0) {
            return current + 1 < getChildCount() && !canScroll(page, 1);
        }
        return current > 0 && !canScroll(page, -1);
    }

    private static boolean canScroll(View view, int direction) {
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
