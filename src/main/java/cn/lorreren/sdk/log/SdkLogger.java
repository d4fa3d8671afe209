package cn.lorreren.sdk.log;

import android.util.Log;

/**
 * The agent's log. Errors always reach logcat; info lines only after FMAgent.openLog().
 */
public class SdkLogger {

    public static boolean sLogOpen = false;

    public static void info(String tag, String msg) {
        if (sLogOpen) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
