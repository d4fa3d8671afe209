/*
 * Writes the collector's own debug and error lines to logcat, with each tag prefixed by
 * LogCollector-.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.util.Log;

/**
 * 日志 SDK 自身的调试输出
 */
public class LCLog {

    private static final String PREFIX = "LogCollector-";

    public static void d(String tag, String msg) {
        // String.valueOf prints a null message as the word null.
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(PREFIX + tag, String.valueOf(msg), t);
    }
}
