/*
 * Extends ViewPager with timed automatic paging and an optional fixed-ratio height. A SCROLL_WHAT
 * message on MyHandler advances one page and schedules the next after interval, so the loop runs
 * until stopAutoScroll removes the pending message, and sendScrollMessage keeps at most one
 * queued. Touch handling stops the loop on finger down and restarts it on release. Construction
 * swaps the pager's private scroller by reflection so each automatic step can apply scrollFactor,
 * and onMeasure derives the height from the width when customMeasure is on.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.dortefen.jiazheng.R;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 自定义ViewPager
 *    支持定时自动循环滚动/控制手指Touch时是否停止滚动
 *    支持以固定的高宽比来进行定制化的高度绘制，比如：可将控件高度设置为宽度的22/71
 */
public class AutoScrollViewPager extends ViewPager {

    /**
     * This is the only message type MyHandler handles, and both stopAutoScroll and
     * sendScrollMessage remove pending messages by it.
     */
    private static final int SCROLL_WHAT = 0;

    /**
     * Measured in milliseconds, and used as the handler delay between automatic steps.
     */
    private static final int DEFAULT_INTERVAL = 1500;
    private long interval = DEFAULT_INTERVAL;
    private boolean isCycle = true;
    private boolean stopedByTouch;

    private CustomDurationScroller scroller;
    private Handler myHandler;
    private boolean stopScrollWhenTouch = true;
    private boolean isAutoScroll = true;
    /**
     * Worked example: a measured width of 720 gives 720 × 22 / 71 ≈ 223.1, which becomes 223 px
     * after the int cast in onMeasure.
     */
    private float ratio =  22/71F; // 高度与宽度之比

    private float scrollFactor = 1; //滑动速率的因子

    /**
     * When false, onMeasure defers entirely to ViewPager, and ratio has no effect.
     */
    private boolean customMeasure = false; //是否按需绘制

    public AutoScrollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // get the attrs from xml
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AutoScrollViewPager,
                0, 0);

        try {
            // Values are read by their position in the styleable array, so these indices depend on
            // its attribute order. From XML, auto scroll defaults to off, while the one-argument
            // constructor leaves the field's default of true.
            interval = typedArray.getInteger(0, DEFAULT_INTERVAL);
            isCycle = typedArray.getBoolean(1, true);
            stopScrollWhenTouch = typedArray.getBoolean(2, true);
            isAutoScroll = typedArray.getBoolean(3, false);
            ratio = typedArray.getFloat(4, 22 / 71F);
            customMeasure = typedArray.getBoolean(5, false);
        } finally {
            // The finally block recycles the TypedArray even if a read throws, and init runs only
            // after that.
            typedArray.recycle();
        }
        init();
    }


    /**
     * Both constructors call this, because stopAutoScroll, sendScrollMessage and
     * dispatchTouchEvent all use myHandler without a null check.
     */
    private void init() {
        myHandler = new MyHandler(this);
        setViewPagerScroller();
    }

    /**
     * Set ViewPager's Scroller to change the default duration
     */
    public void setViewPagerScroller() {
        // This reaches ViewPager's private mScroller field. If the lookup or the set throws, the
        // error is logged and scroller stays null, which handleMessage checks before using it.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            scroller = new CustomDurationScroller(getContext(), null);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(customMeasure){
            // In EXACTLY mode the width is the parent's size, and in AT_MOST mode it is capped by
            // it. The height is then forced to width × ratio, whatever the height spec asked for.
            int w = ViewCompat.resolveSizeAndState(getPaddingLeft() + getPaddingRight() + getSuggestedMinimumWidth(), widthMeasureSpec, 1);
            float h = w * ratio;
            super.onMeasure(MeasureSpec.makeMeasureSpec(w,MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int)h, MeasureSpec.EXACTLY));
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void startAutoScroll() {
        // Requires an adapter with at least two pages. Otherwise nothing is scheduled and
        // isAutoScroll keeps its value.
        if (this.getAdapter() != null && this.getAdapter().getCount() > 1) {
            isAutoScroll = true;
            sendScrollMessage(interval);
        }
    }

    public void startAutoScroll(long delayTimeInMills) {
        if (this.getAdapter() != null && this.getAdapter().getCount() > 1) {
            isAutoScroll = true;
            sendScrollMessage(delayTimeInMills);
        }
    }

    public void stopAutoScroll() {
        isAutoScroll = false;
        myHandler.removeMessages(SCROLL_WHAT);
    }

    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        int totalCount;
        // totalCount is assigned inside the condition, so it is only valid past this check.
        if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
            return;
        }

        int nextItem = (currentItem + 1);
        // With three pages and the current page at 2, nextItem is 3, which equals the count.
        // Cycling returns to page 0, and without cycling the pager stays put while the handler
        // keeps rescheduling.
        if (nextItem == totalCount) {
            if (isCycle) {
                setCurrentItem(0);
            }
        } else {
            setCurrentItem(nextItem);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The masked action drops the pointer index, so a second finger's down or up is not taken
        // as ACTION_DOWN or ACTION_UP.
        int action = MotionEventCompat.getActionMasked(ev);
        if (stopScrollWhenTouch) {
            // stopedByTouch records that this touch paused scrolling, so ACTION_UP resumes only
            // what the touch stopped. ACTION_CANCEL resumes the same way.
            if ((action == MotionEvent.ACTION_DOWN) && isAutoScroll) {
                stopedByTouch = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && stopedByTouch) {
                startAutoScroll();
                stopedByTouch = false;
            }
        }
        // The event is always forwarded, so manual swiping works whether or not scrolling was
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    public void sendScrollMessage(long delayTimeInMills) {
        /** remove messages before, keeps one message is running at most **/
        myHandler.removeMessages(SCROLL_WHAT);
        myHandler.sendEmptyMessageDelayed(SCROLL_WHAT, delayTimeInMills);
    }

    /**
     * set scroll factor, default is 1
     */
    public void setScrollFactor(float factor) {
        scrollFactor = factor;
    }

    /**
     * An index of 0 or 1 stops auto scroll instead of moving. A larger index jumps without
     * animation to index × 200, so index 3 lands on item 600.
     */
    public void setStartIndex(int index) {
        if (index <= 1) {
            stopAutoScroll();
        } else {
            this.setCurrentItem(index * 200, false);
        }
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public boolean isCycle() {
        return isCycle;
    }

    public void setIsCycle(boolean isCycle) {
        this.isCycle = isCycle;
    }

    public boolean isStopedByTouch() {
        return stopedByTouch;
    }

    public void setStopedByTouch(boolean stopedByTouch) {
        this.stopedByTouch = stopedByTouch;
    }
    public float getRatio() {
        return ratio;
    }
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout makes onMeasure recompute the height with the new ratio, and
        // setCustomMeasure does the same.
        this.requestLayout();
    }

    public boolean isAutoScroll() {
        return isAutoScroll;
    }

    public void setIsAutoScroll(boolean isAutoScroll) {
        this.isAutoScroll = isAutoScroll;
    }

    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public boolean isCustomMeasure() {
        return customMeasure;
    }

    public void setCustomMeasure(boolean customMeasure) {
        this.customMeasure = customMeasure;
        this.requestLayout();
    }

    /**
     * The handler is static and holds the pager only weakly, so queued delayed messages do not
     * keep a detached pager alive.
     */
    private static class MyHandler extends Handler {
        // WeakReference to the outer class's instance.
        private final WeakReference<AutoScrollViewPager> pagerRef;

        public MyHandler(AutoScrollViewPager pager) {
            pagerRef = new WeakReference<AutoScrollViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SCROLL_WHAT:
                    // If the pager has been collected, no new message is sent, and the loop ends.
                    AutoScrollViewPager pager = pagerRef.get();
                    if (pager != null) {
                        if (pager.scroller != null) {
                            pager.scroller.setScrollDurationFactor(pager.scrollFactor);
                        }
                        pager.scrollOnce();
                        // Rescheduling after each step is what makes scrolling periodic, and it
                        // uses the current interval, so setInterval takes effect from the next
                        // step.
                        pager.sendScrollMessage(pager.interval);
                    }
                default:
                    break;
            }
        }
    }


}
