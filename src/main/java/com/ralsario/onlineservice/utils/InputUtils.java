/*
 * Hides the on-screen keyboard for an activity by asking the input method service to close input
 * for its window.
 */
package com.ralsario.onlineservice.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class InputUtils {
	public static void hideSoftInput(Activity activity){
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMethodManager != null){
			// The decor view's token covers the whole activity window, so this works whichever
			// view has focus.
			inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
		}
	}
}
