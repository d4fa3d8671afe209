package com.dortefen.jiazheng.views;

import android.view.View;

/**
 * Gives a view's width a getter and setter, so that an animator can change it ("width").
 */
public class ViewWrapper {
    private final View target;

    public ViewWrapper(View target) {
        this.target = target;
    }

    public int getWidth() {
        return target.getLayoutParams().width;
    }

    public void setWidth(int width) {
        target.getLayoutParams().width = width;
        target.requestLayout();
    }
}
