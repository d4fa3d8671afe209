package lib.wuba.im.managers;

import android.content.Context;

import lib.wuba.im.utils.PreferenceUtil;

/**
 * Small values the IM library keeps across starts.
 */
public class DataManager {
	/** The contact (JSON) of the conversation opened last. */
	public static final String KEY_CURCONVERSATION = "jzim_cur_conversation";

	public static void setString(Context context, String key, String value) {
		PreferenceUtil.WriteString(context, key, value);
	}

	public static String getString(Context context, String key) {
		return PreferenceUtil.getString(context, key);
	}
}
