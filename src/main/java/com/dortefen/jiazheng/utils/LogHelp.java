package com.dortefen.jiazheng.utils;

import android.util.Log;

/**
 * The app's log lines. log always goes to logcat; debug only in debug builds (APPConfig.isDebug).
 */
public class LogHelp {

    public static final String TAG = "jiazheng";

    public static void log(String message) {
        log(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        if (APPConfig.isDebug) {
            Log.d(tag, String.valueOf(message));
        }
    }
}
