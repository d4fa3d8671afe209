/*
 * Tells whether the device is online and names the network type for log records. Both public
 * methods read the active network through getActiveNetworkInfo, which gives null for a null
 * context, a missing service or any exception. Being offline therefore gives false or the blank
 * placeholder rather than an error.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;

/**
 * 网络状态
 */
public class NetUtil {

    public static boolean isConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络类型：wifi、2g、3g、4g、mobile；未连接时为 "-"
     */
    public static String findNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return GlobalConsts.BLANK_PLACEHOLDER;
        }
        // Wi-Fi is checked first; a mobile connection is then named by its radio subtype.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Subtypes are grouped by generation: NETWORK_TYPE_HSPA gives 3g, NETWORK_TYPE_LTE
            // gives 4g, and any subtype not listed here gives mobile.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                default:
                    return "mobile";
            }
        }
        // Other connection types use the system's type name in lower case, so a type name of
        // ETHERNET becomes ethernet.
        return info.getTypeName() == null ? GlobalConsts.BLANK_PLACEHOLDER : info.getTypeName().toLowerCase();
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
