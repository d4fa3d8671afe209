/*
 * Draws a vertical column of letters, each in an equal slice of the view's height, and maps
 * touches to the letter under the finger. Touch down and move report a letter to the listener only
 * when it differs from the one last reported, while up or cancel clear the highlight and hide the
 * optional popup text.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 字母索引条：从上到下平分高度排列字母，手指按到或滑到哪个字母就告诉监听哪个；设了提示框时按住期间在框里显示该字母。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private final List<String> letters = new ArrayList<String>();
    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Index of the highlighted letter, -1 when no finger is down; reset whenever the letters
     * change.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /** The letters shown, top to bottom. */
    public void setA_Z(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            // The letters are copied into this view's own list, so later changes to the caller's
            // list do not show.
            this.letters.addAll(letters);
        }
        choose = -1;
        invalidate();
    }

    protected void setLetters(String... letters) {
        setA_Z(Arrays.asList(letters));
    }

    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The index of the letter at height y, kept within the letters; -1 with none. */
    public int letterIndexAt(float y) {
        if (letters.isEmpty() || getHeight() == 0) {
            return -1;
        }
        // E.g. height 270 with 27 letters: y 55 gives 55/270*27 = 5.5, cut to 5; a y above or
        // below the view is held to the first or last letter.
        int index = (int) (y / getHeight() * letters.size());
        return Math.max(0, Math.min(index, letters.size() - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        float cell = getHeight() / (float) letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
            // Subtracting half of descent plus ascent centres the text's height on the middle of
            // its slice.
            canvas.drawText(letters.get(i), getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The index is computed for every action, including up and cancel, which ignore it.
        int index = letterIndexAt(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                return true;
            default:
                // Returning true for down keeps move events coming; a repeat of the chosen letter
                // is not reported again.
                if (index != -1 && index != choose) {
                    choose = index;
                    String letter = letters.get(index);
                    if (listener != null) {
                        listener.onTouchingLetterChanged(letter);
                    }
                    if (textDialog != null) {
                        textDialog.setText(letter);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                return true;
        }
    }
}
