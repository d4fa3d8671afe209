package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * The back area beside the tabs of the daily cleaning order page: closes the page.
 */
class TabLayoutBackClickListener implements View.OnClickListener {
	private final WorkhoseCreatorderActivity activity;

	TabLayoutBackClickListener(WorkhoseCreatorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
