// Stand-in for the Easemob 2.x chat SDK (com.easemob): the SDK's log, written to logcat.
package com.easemob.util;

import android.util.Log;

public class EMLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
