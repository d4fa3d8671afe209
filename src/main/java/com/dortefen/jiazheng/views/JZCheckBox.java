/*
 * A CheckBox that takes the app-wide typeface from TextCoverManager when one is returned; each of
 * the three constructors repeats this after its own super call.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.dortefen.jiazheng.manager.TextCoverManager;

/**
 * 使用全局字体的CheckBox类
 */

public class JZCheckBox extends CheckBox {

    public JZCheckBox(Context context) {
        super(context);
        // getInstance(context) is called twice; a null typeface leaves the theme or attribute
        // typeface unchanged.
        if(TextCoverManager.getInstance(context).getTypeface()!=null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }

    public JZCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(TextCoverManager.getInstance(context).getTypeface()!=null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }

    public JZCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if(TextCoverManager.getInstance(context).getTypeface()!=null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
    }
}
