/*
 * An EditText that applies the app-wide typeface from TextCoverManager, when one is returned,
 * right after each constructor's own super call.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.dortefen.jiazheng.manager.TextCoverManager;

/**
 * 使用全局字体的EditText类
 */

public class JZEditText extends EditText {

    public JZEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // When getTypeface() returns null, the typeface from the theme or XML attributes stays in
        // effect.
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }

    public JZEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }

    public JZEditText(Context context) {
        super(context);
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }
}
