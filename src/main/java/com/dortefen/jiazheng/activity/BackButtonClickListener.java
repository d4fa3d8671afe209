package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * The back button of the daily cleaning order page: closes the page.
 */
class BackButtonClickListener implements View.OnClickListener {
	private final WorkhoseCreatorderActivity activity;

	BackButtonClickListener(WorkhoseCreatorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
