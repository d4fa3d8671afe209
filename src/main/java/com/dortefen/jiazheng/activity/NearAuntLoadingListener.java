package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * Retry on the nearby cleaners page's error state: loads the first page again.
 */
class NearAuntLoadingListener implements View.OnClickListener {
	private final NearAuntActivity activity;

	NearAuntLoadingListener(NearAuntActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadPage(1);
	}
}
