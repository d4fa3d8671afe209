/*
 * Gathers device facts for the log collector: a device id worked out from build fields, the IMEI,
 * the model, the OS release, the screen size in pixels and the WebView user agent. Each method
 * reads the system afresh on every call and keeps no state.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.util.UUID;

/**
 * 设备信息：设备号、型号、系统版本、屏幕尺寸、UserAgent
 */
public class MobileInfoUtil {

    /**
     * 由设备的硬件信息算出的设备号，不需要任何权限，同一台设备上保持不变
     */
    public static String getUniquePsuedoID() {
        // Each build field adds only its length mod 10 as one digit, so the string is "35"
        // followed by twelve digits; a BRAND of length 7 adds 7 and a MODEL of length 12 adds 2.
        // Devices whose fields have the same lengths get the same string.
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
                + Build.HOST.length() % 10 + Build.ID.length() % 10
                + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10
                + Build.TYPE.length() % 10 + Build.USER.length() % 10;
        String hardware = Build.FINGERPRINT == null ? "serial" : Build.FINGERPRINT;
        // Both halves of the UUID come from int hash codes widened to long, so each half carries
        // only 32 bits.
        return new UUID(devIdShort.hashCode(), hardware.hashCode()).toString();
    }

    /**
     * IMEI；没有权限或取不到时为空串
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId needs the phone-state permission; without it the SecurityException lands
            // in the catch and an empty string is returned.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getuser_agent(Context context) {
        // WebSettings.getDefaultUserAgent needs API level 17 or higher.
        return WebSettings.getDefaultUserAgent(context);
    }
}
