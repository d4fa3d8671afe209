package lib.wuba.im.utils;

import android.util.Log;

/**
 * The IM library's log, written to logcat.
 */
public class LogHelp {
	private static final String TAG = "JZIM";

	public static void writeLog(String message) {
		Log.d(TAG, message);
	}
}
