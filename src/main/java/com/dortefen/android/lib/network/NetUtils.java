/*
 * Reports on the active network using ConnectivityManager's NetworkInfo. Every public method goes
 * through getActiveNetwork, so each one treats a missing network as false, null or "none" instead
 * of throwing.
 */
package com.dortefen.android.lib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils {

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null; that case counts as no network, so callers need only
        // one null check.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Differs from isConnect: a network can be available before it is connected, so the two can
     * disagree.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.isAvailable();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The APN of a mobile network (e.g. "cmwap"), else the network's type name (e.g. "WIFI"); null
     * without a network. NetworkProxy.setApn takes this.
     */
    public static String getNetType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null) {
            return null;
        }
        // Only a mobile network with extra info returns that info. A mobile network without it
        // falls through to its type name, for example "MOBILE".
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
            return info.getExtraInfo();
        }
        return info.getTypeName();
    }

    /**
     * "wifi", "mobile", another type name in lower case, or "none" without a connection.
     */
    public static String getConnectionType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        // A network that exists but is not connected also counts as "none", so this can say "none"
        // while isNetworkAvailable says true.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Lower-casing keeps other types in the same style as the fixed "wifi" and "mobile"
        // answers.
        return info.getTypeName().toLowerCase();
    }
}
