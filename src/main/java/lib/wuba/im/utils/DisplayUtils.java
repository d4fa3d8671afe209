package lib.wuba.im.utils;

import android.content.res.Resources;

public class DisplayUtils {
	/** The soft keyboard's usual height, 260 dp, until the real one is measured. */
	private static final int DEFAULT_KEYBOARD_HEIGHT_DP = 260;

	public static int getDefaultKeyboardHeight() {
		return (int) (DEFAULT_KEYBOARD_HEIGHT_DP * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
