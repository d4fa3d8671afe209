/*
 * A RadioButton that applies the app-wide typeface from TextCoverManager when one is returned; the
 * same check runs in all three constructors.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.dortefen.jiazheng.manager.TextCoverManager;

/**
 * 使用全局字体的RadioButton类
 */

public class JZRadioButton extends RadioButton {

    public JZRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The typeface is looked up twice; a null result leaves the theme or attribute typeface as
        // it was.
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }

    public JZRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }

    public JZRadioButton(Context context) {
        super(context);
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }
}
