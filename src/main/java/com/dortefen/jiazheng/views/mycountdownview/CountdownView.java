package com.dortefen.jiazheng.views.mycountdownview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：显示剩余的 时:分:秒，每秒更新，到 0 停在 00:00:00。
 */
public class CountdownView extends TextView {
    private static final long SECOND = 1000L;

    /** Device clock (SystemClock.elapsedRealtime) at which the countdown reaches 0. */
    private long endRealtime;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            long left = getRemainTime();
            showTime(left);
            if (left <= 0) {
                running = false;
            } else {
                // Next update on the next whole second of what is left.
                long delay = left % SECOND;
                handler.postDelayed(this, delay == 0 ? SECOND : delay);
            }
        }
    };

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        reset();
    }

    /**
     * Counts down millisLeft milliseconds from now, on the device's clock, and shows the view.
     * offset and startTime are what the caller worked millisLeft out from.
     *
     * @param offset    the server's clock less the device's, in ms
     * @param startTime the time (ms) the counted span starts from
     * @param millisLeft what is left, in ms
     */
    public void start(long offset, long startTime, long millisLeft) {
        handler.removeCallbacks(tick);
        endRealtime = SystemClock.elapsedRealtime() + Math.max(0, millisLeft);
        running = true;
        setVisibility(VISIBLE);
        tick.run();
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Shows 00:00:00 with nothing left. */
    public void reset() {
        stop();
        endRealtime = SystemClock.elapsedRealtime();
        showTime(0);
    }

    public boolean isRunning() {
        return running;
    }

    public long getRemainTime() {
        return Math.max(0, endRealtime - SystemClock.elapsedRealtime());
    }

    private void showTime(long millis) {
        // Rounded up, so 1.5 s left shows 00:00:02 and the display reaches 0 only at the end.
        long seconds = (millis + SECOND - 1) / SECOND;
        setText(String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            handler.removeCallbacks(tick);
            tick.run();
        }
    }
}
