package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * Retry on the service time page's work plan error state: asks for the work plan again.
 */
class WorkplanLoadingListener implements View.OnClickListener {
	private final ChooseServiceTimeActivity activity;

	WorkplanLoadingListener(ChooseServiceTimeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadWorkplan();
	}
}
