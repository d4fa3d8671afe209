/*
 * Holds one round red 48dp label in a frame. showTipsAt sets its text and moves it vertically with
 * a translation so it lines up with the finger, kept within the frame's height.
 */
package com.dortefen.jiazheng.modules.address.citylist.wiget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The bubble beside the letter bar that shows the letter under the finger, level with it.
 */
public class QuickSideBarTipsView extends FrameLayout {

    private final TextView tips;

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        tips = new TextView(context);
        tips.setGravity(Gravity.CENTER);
        tips.setTextColor(Color.WHITE);
        tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#E6454A"));
        tips.setBackground(bg);
        // The label is pinned to the top, so the translation in showTipsAt is measured from the
        // frame's top edge.
        addView(tips, new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    /** Shows the letter, its bubble centred on y (clamped inside this view). */
    public void showTipsAt(String letter, int position, float y) {
        tips.setText(letter);
        // This is the pixel size set in the constructor, the bubble's own height.
        int size = tips.getLayoutParams().height;
        // Centres the bubble on y, then clamps it. With a view height of 600 and a size of 144, y
        // 20 gives -52, raised to 0; y 590 gives 518, lowered to 456.
        float top = Math.max(0, Math.min(getHeight() - size, y - size / 2f));
        tips.setTranslationY(top);
    }

    public CharSequence getTipsText() {
        return tips.getText();
    }
}
