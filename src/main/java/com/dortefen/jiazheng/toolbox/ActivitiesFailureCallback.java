/*
 * Handles a failed request by writing one fixed debug log line; the error message passed in is
 * ignored.
 */
package com.dortefen.jiazheng.toolbox;

import android.util.Log;

import com.ralsario.lib.web.FailureCallBack;

final class ActivitiesFailureCallback implements FailureCallBack {
	

	@Override
	public void onFailure(String errorMessage) {
		Log.d("bean", "null");
	}
	
}
