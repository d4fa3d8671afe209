package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: the SDK's start-up,
 * which here only records that it ran (the map is a plain stand-in with nothing to load).
 */
public class SDKInitializer {

    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
