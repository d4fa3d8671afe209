package com.dortefen.jiazheng.views.deleterecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * One button of a swipe menu: its background, image, text, width and height (-1 the row's height).
 */
public class SwipeMenuItem {
    private final Context context;
    private Drawable background;
    private Drawable image;
    private String title;
    private int width = -2;
    private int height = -2;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackground(int drawableRes) {
        background = ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    public SwipeMenuItem setImage(int drawableRes) {
        image = ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    public SwipeMenuItem setText(String title) {
        this.title = title;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    public Drawable getBackground() {
        return background;
    }

    public Drawable getImage() {
        return image;
    }

    public String getText() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
