/*
 * Draws a list of words in equal bands stacked down the view and maps touch positions to those
 * bands. setWords replaces the list and clears the highlight. onDraw centres each word in its band
 * and colours the touched one differently. onTouchEvent finds the band under the finger through
 * indexAt and calls the listener only when that band changes. touchIndex is the state shared by
 * drawing and touch handling; setWords, finger lift and cancel reset it to -1.
 */
package com.dortefen.jiazheng.modules.nearby.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby city list's index bar: its words (letters) top to bottom, one band each; touching or
 * sliding over it tells the listener each word the finger moves onto, highlighted while touched.
 */
public class QuickIndexView extends View {

    /** Told the word under the finger whenever it changes. */
    public interface OnIndexChangeListener {
        void onIndexChange(String word);
    }

    private List<String> words = new ArrayList<>();
    /**
     * -1 means no word is highlighted; any other value is a position in words.
     */
    private int touchIndex = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndexChangeListener listener;

    public QuickIndexView(Context context) {
        this(context, null);
    }

    public QuickIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        this.listener = listener;
    }

    public void setWords(List<String> words) {
        // Keeps the caller's list, not a copy; a null list becomes an empty one, so the isEmpty
        // checks in indexAt and onDraw never meet null.
        this.words = words == null ? new ArrayList<String>() : words;
        // Clears the highlight, because the old index may point at a different word in the new
        // list, or at no word at all.
        touchIndex = -1;
        requestLayout();
        invalidate();
    }

    public List<String> getWords() {
        return words;
    }

    /** The index of the word band at y (clamped), or -1 with no words. */
    public int indexAt(float y) {
        if (words.isEmpty() || getHeight() <= 0) {
            return -1;
        }
        // With height 260, top and bottom padding 10 and 24 words, each band is 10 pixels. y = 55
        // gives floor(4.5) = 4. y = 5, inside the top padding, gives -1 and is clamped to 0. Any y
        // below the last band is clamped to 23.
        float band = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) words.size();
        int index = (int) Math.floor((y - getPaddingTop()) / band);
        return Math.max(0, Math.min(words.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (words.isEmpty()) {
            return;
        }
        float band = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) words.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < words.size(); i++) {
            paint.setColor(i == touchIndex ? Color.parseColor("#E6454A") : Color.parseColor("#666666"));
            // Ascent is negative, so subtracting half of ascent plus descent moves the baseline
            // down and centres the glyphs on the band's middle. With ascent -12 and descent 3, the
            // baseline sits 4.5 below the centre.
            float y = getPaddingTop() + band * i + band / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(words.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                // Only a change of band reaches the listener, so sliding inside one band reports
                // that word once.
                if (index >= 0 && index != touchIndex) {
                    touchIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onIndexChange(words.get(index));
                    }
                }
                // A down event that hits no word returns false, so the view receives no more
                // events of that gesture. Move events always return true.
                return index >= 0 || event.getAction() == MotionEvent.ACTION_MOVE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling only clears the highlight; the listener is not told.
                touchIndex = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
