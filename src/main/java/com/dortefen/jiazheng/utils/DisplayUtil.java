package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Turns dp and sp into pixels for the device's screen, and reads the screen's size.
 */
public class DisplayUtil {

    /** Width of the screen that the layouts were drawn for, in pixels. */
    private static final float DESIGN_WIDTH_PX = 1080f;

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, int dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** A size in pixels of the design screen, scaled to this screen's width, in pixels. */
    public static int getScaledSize(Context context, float designPx) {
        DisplayMetrics m = metrics(context);
        return (int) (designPx * m.widthPixels / DESIGN_WIDTH_PX + 0.5f);
    }

    /** A text size in pixels of the design screen, scaled to this screen's width, in sp. */
    public static float getScaledTextSize(Context context, float designPx) {
        DisplayMetrics m = metrics(context);
        return designPx * m.widthPixels / DESIGN_WIDTH_PX / m.scaledDensity;
    }
}
