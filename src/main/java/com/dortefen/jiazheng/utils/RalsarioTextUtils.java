/*
 * Text-size helpers plus an emptiness test that also treats the text "null" as empty.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class RalsarioTextUtils {
    public static SpannableString appendCommentHintText(Context mcontext, String tv) {
        SpannableString spanString = new SpannableString(tv);
           AbsoluteSizeSpan span = new AbsoluteSizeSpan(DisplayUtil.sp2px(mcontext, 12));
           // The span covers everything but the last ten characters, so tv must be at least ten
           // long; a 14-character string gets the size on characters 0 to 3.
           spanString.setSpan(span, 0, tv.length() - 10,   Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
           return spanString;
    }

    public static int getButtonTextSize(int Buttontextsize, Context mcontext) {
        WindowManager wm = (WindowManager) mcontext
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // Scales against a 720-pixel-wide reference and truncates: 30 on a 1080-wide screen gives
        // 20, and on a 480-wide screen gives 45.
        return (int) (Buttontextsize * (720f / outMetrics.widthPixels));
    }
    /**
     * 判断字符串是否为null或长度为0
     * @param str 字符串
     * @return true - 如果字符串为“null”或长度为0，false -如果字符串不为“null”且长度大于0
     */
    public static boolean isEmpty(CharSequence str) {
        // String.equals matches only String instances, so a StringBuilder holding "null" is not
        // counted as empty.
        if (str == null || str.length() == 0 || "null".equals(str))
            return true;
        else
            return false;
    }

}
