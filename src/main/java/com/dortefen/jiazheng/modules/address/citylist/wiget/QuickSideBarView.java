/*
 * Splits its padded height into equal bands, one per letter, and letterIndexAt maps a y to its
 * band. onTouchEvent turns a down, the moves and an up or cancel into onLetterTouching and
 * onLetterChanged calls. choose is the one place where a touch moves the highlight and reports it.
 * mChoose is shared by drawing, touch handling and setmChoose.
 */
package com.dortefen.jiazheng.modules.address.citylist.wiget;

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
 * The city list's letter bar: draws its letters top to bottom, one band each, the chosen one in
 * red. A touch picks the letter under the finger and tells the listener each time it changes,
 * and when the touch starts and ends.
 */
public class QuickSideBarView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#666666");
    private static final int COLOR_CHOSEN = Color.parseColor("#E6454A");

    /**
     * Never null, because setLetters swaps a null for an empty list. getLetters hands out this
     * same list.
     */
    private List<String> letters = new ArrayList<>();
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int mChoose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnQuickSideBarTouchListener listener;

    public QuickSideBarView(Context context) {
        this(context, null);
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnQuickSideBarTouchListener(OnQuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    public List<String> getLetters() {
        return letters;
    }

    public void setLetters(List<String> letters) {
        this.letters = letters == null ? new ArrayList<String>() : letters;
        // The old index may point at a different letter, or past the end, in the new list.
        mChoose = -1;
        invalidate();
    }

    /** Highlights the letter at this index. */
    public void setmChoose(int choose) {
        if (mChoose != choose) {
            mChoose = choose;
            invalidate();
        }
    }

    public int getmChoose() {
        return mChoose;
    }

    /** The index of the letter band at y (clamped to the first and last), or -1 with no letters. */
    public int letterIndexAt(float y) {
        if (letters.isEmpty() || getHeight() <= 0) {
            return -1;
        }
        float band = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        // With a height of 520, padding of 10 at top and bottom and 25 letters, each band is 20px.
        // y 55 gives (55 - 10) / 20 = 2.25, floored to letter 2. A y beyond either end is clamped,
        // so a finger dragged off the bar keeps the end letter.
        int index = (int) Math.floor((y - getPaddingTop()) / band);
        return Math.max(0, Math.min(letters.size() - 1, index));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float band = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == mChoose ? COLOR_CHOSEN : COLOR_NORMAL);
            paint.setFakeBoldText(i == mChoose);
            // Centres each letter in its band. Ascent is negative and descent positive, so
            // subtracting their half-sum lowers the baseline until the glyphs' middle meets the
            // band's middle.
            float y = getPaddingTop() + band * i + band / 2 - (metrics.ascent + metrics.descent) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = letterIndexAt(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false declines the gesture, so this view receives none of its later
                // moves or its up.
                if (index < 0) {
                    return false;
                }
                if (listener != null) {
                    listener.onLetterTouching(true);
                }
                choose(index, event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                // The listener hears each letter once, when the finger enters its band, not on
                // every move within it.
                if (index >= 0 && index != mChoose) {
                    choose(index, event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            // The highlight stays on the last letter after the finger lifts.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onLetterTouching(false);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void choose(int index, float y) {
        mChoose = index;
        invalidate();
        if (listener != null) {
            listener.onLetterChanged(letters.get(index), index, y);
        }
    }
}
