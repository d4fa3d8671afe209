/*
 * A ProgressBar that draws showContent in bold white on top of the bar after the normal progress
 * drawing, centred in the view. setShowContent only stores the string, so new text appears at the
 * next onDraw, and the string must be non-null because its length is read there.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.dortefen.jiazheng.utils.MyHelp;

/**
 * 自定义显示进度条，在进度条上显示文字
 */
public class MytxtProgressBar extends ProgressBar {

    protected String showContent = "";
    protected int txtColor = Color.WHITE;
    protected float textsize = 18.0f;
    Paint mPaint = new Paint();
    protected Context mcontext;

    public String getShowContent() {
        return showContent;
    }

    public void setShowContent(String showContent) {
        this.showContent = showContent;
    }

    public MytxtProgressBar(Context context) {
        super(context);
        mcontext = context;
    }

    public MytxtProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mcontext = context;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Drawn after super so the text sits above the bar.
        super.onDraw(canvas);
        //实例化一个矩形
        Rect rect = new Rect();
        // Text size is a fixed 16dp converted by MyHelp.dip2px on every draw, independent of the
        // textsize field.
        mPaint.setColor(txtColor);
        // 加粗字体
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        //字体
        mPaint.setTextSize(MyHelp.dip2px(mcontext, 16.0f));
        //利用画笔大小绘制文字的范围矩形
        mPaint.getTextBounds(showContent, 0, showContent.length(), rect);
        //绘制文字
        int x = getWidth() / 2 - rect.centerX();
        // Text bounds are relative to the baseline origin, so subtracting their centre centres the
        // text: a 200px-wide view with bounds 0..60 gives x = 100 - 30 = 70, and a 40px height
        // with bounds -12..0 puts the baseline at 20 + 6 = 26.
        int y = getHeight() / 2 - rect.centerY();
        canvas.drawText(showContent, x, y, mPaint);
    }
}
