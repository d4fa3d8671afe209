/*
 * A Button that takes the app-wide typeface from TextCoverManager when one is returned and drops
 * the pressed-state animator on API 21 and later. Each constructor calls its own super counterpart
 * and repeats the same setup.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;

import com.dortefen.jiazheng.manager.TextCoverManager;

/**
 * 使用全局字体的按钮类
 */

public class JZButton extends Button {

    public JZButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A null typeface leaves the one from the theme or style in place.
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
        // setStateListAnimator exists only from LOLLIPOP; null removes the default press elevation
        // animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.setStateListAnimator(null);
        }
    }


    public JZButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.setStateListAnimator(null);
        }
    }

    public JZButton(Context context) {
        super(context);
        if (TextCoverManager.getInstance(context).getTypeface() != null) {
            setTypeface(TextCoverManager.getInstance(context).getTypeface());
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            this.setStateListAnimator(null);
        }
    }
}
