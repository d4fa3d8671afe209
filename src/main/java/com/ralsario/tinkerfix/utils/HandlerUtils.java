package com.ralsario.tinkerfix.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's Handler, to which network callbacks are posted.
 */
public class HandlerUtils {

    private static Handler mainHandler;

    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
