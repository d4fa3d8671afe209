/*
 * Forwards each call to android.util.Log at the matching level, first passing the message through
 * String.valueOf so that a null message is logged as the text "null".
 */
package com.dortefen.android.lib.commons;

import android.util.Log;

/**
 * 日志输出，写到 logcat
 */
public class LOGGER {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The Throwable goes to Log.e, which appends its stack trace after the message.
     */
    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
