package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * The title bar's back image of the daily cleaning order page: closes the page.
 */
class TitleBackClickListener implements View.OnClickListener {
	private final WorkhoseCreatorderActivity activity;

	TitleBackClickListener(WorkhoseCreatorderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
