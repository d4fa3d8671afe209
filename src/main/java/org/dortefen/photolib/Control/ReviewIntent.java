/*
 * Sets only the target class; the extras and the ReViewBox contents are up to the caller.
 */
package org.dortefen.photolib.Control;

import android.content.Context;
import android.content.Intent;

import org.dortefen.photolib.activity.ReviewActivity;

/**
 * 打开大图预览：显示 ReViewBox 中的图片，extra "position" 为先显示的那张
 */
public class ReviewIntent extends Intent {

    public ReviewIntent(Context context) {
        super(context, ReviewActivity.class);
    }
}
