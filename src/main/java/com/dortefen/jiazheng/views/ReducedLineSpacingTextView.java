/*
 * A JZTextView that, only on API levels 16 to 20, shortens its measured height by the extra line
 * spacing.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class ReducedLineSpacingTextView extends JZTextView {


    public ReducedLineSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ReducedLineSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReducedLineSpacingTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        try {
            // Example: a measured height of 100px with 8.7px extra spacing becomes 92, since the
            // spacing is truncated to int. A height of 0 is left alone, and any exception keeps
            // the height from super.onMeasure.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) && (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
                    && (getMeasuredHeight() > 0)) {
                setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight()
                        - ((int) getLineSpacingExtra()));

            }

        } catch (Exception e) {
        }

    }

}
