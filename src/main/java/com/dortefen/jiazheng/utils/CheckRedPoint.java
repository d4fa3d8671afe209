package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * The hot badges of the home page's categories: whether a badge (by its key) was already seen, and
 * whether today lies in a badge's period.
 */
public class CheckRedPoint {

    private static final String PREFS = "red_point";

    public static boolean isRedPointShown(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public static void setRedPointShown(Context context, String key) {
        prefs(context).edit().putBoolean(key, true).apply();
    }

    /**
     * Now lies between the begin and end dates (both included up to the end's last moment when it
     * gives no time). A date that can't be read leaves that side open; two unreadable dates give
     * false.
     */
    public static boolean isWithinPeriod(String beginDate, String endDate) {
        Date begin = DateUtils.StringtoDate(beginDate);
        Date end = DateUtils.StringtoDate(endDate);
        if (begin == null && end == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (begin != null && now < begin.getTime()) {
            return false;
        }
        if (end != null) {
            long last = end.getTime();
            if (endDate.trim().length() <= 10) {
                last += 24L * 60 * 60 * 1000 - 1;
            }
            return now <= last;
        }
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
