/*
 * Stand-in for MiPush's MiPushClient (com.xiaomi.mipush.sdk), which no registry serves. Push
 * services are not rebuilt: it keeps the app id, key and alias that the app registers, so the
 * app's own code runs; no message is ever pushed.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public abstract class MiPushClient {

    private static String appId;
    private static String appKey;
    private static String alias;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
        Logger.log("registerPush " + id);
    }

    public static void setAlias(Context context, String newAlias, String category) {
        alias = newAlias;
        Logger.log("setAlias " + newAlias);
    }
}
