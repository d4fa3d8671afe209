package com.dortefen.commoncode.network;

import android.util.Log;

/**
 * Log of the request queue, under FileLog's tag. Debug lines only in FileLog.debugMode.
 */
public class VolleyLog {

    public static void debug(String msg) {
        if (FileLog.debugMode) {
            Log.d(FileLog.logTag, msg);
        }
    }

    public static void error(String msg, Throwable tr) {
        Log.e(FileLog.logTag, msg, tr);
    }
}
