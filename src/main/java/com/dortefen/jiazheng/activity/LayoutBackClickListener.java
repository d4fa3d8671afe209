package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * The title bar's back area of the daily cleaning order page: closes the page.
 */
class LayoutBackClickListener implements View.OnClickListener {
	private final WorkhoseCreatorderActivity activity;

	LayoutBackClickListener(WorkhoseCreatorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
