package com.dortefen.jiazheng.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * The app's Umeng statistics: each call hands one event or error to MobclickAgent. Statistics
 * never stop the screen that reports them, so failures are only logged.
 */
public class APPYOUMENG {

    public static void eventLog(Context context, String eventId) {
        try {
            MobclickAgent.onEvent(context, eventId);
        } catch (Throwable t) {
            LogHelp.log("APPYOUMENG", "event " + eventId + " not sent: " + t);
        }
    }

    public static void eventLog(Context context, String eventId, HashMap<String, String> attributes) {
        try {
            MobclickAgent.onEvent(context, eventId, attributes);
        } catch (Throwable t) {
            LogHelp.log("APPYOUMENG", "event " + eventId + " not sent: " + t);
        }
    }

    public static void trackEvent(Context context, String eventId) {
        eventLog(context, eventId);
    }

    public static void onEvent(Context context, String eventId) {
        eventLog(context, eventId);
    }

    /** Reports a named error case. */
    public static void errorLog(Context context, String error) {
        try {
            MobclickAgent.reportError(context, error);
        } catch (Throwable t) {
            LogHelp.log("APPYOUMENG", "error " + error + " not sent: " + t);
        }
    }

    public static void reportError(Context context, Throwable error) {
        try {
            MobclickAgent.reportError(context, error);
        } catch (Throwable t) {
            LogHelp.log("APPYOUMENG", "error " + error + " not sent: " + t);
        }
    }
}
