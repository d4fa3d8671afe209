package com.ralsario.lib.common.util;

import android.util.Log;

/**
 * Debug log of the common library.
 */
public class CommonLogUtils {

    private static final String TAG = "RalsarioCommon";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
