/*
 * Adds nothing to AutoClearEditView but its constructors with one and two arguments.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 带清除按钮的输入框（见 AutoClearEditView）。
 */
public class ClearEditText extends AutoClearEditView {

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
