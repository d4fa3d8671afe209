package com.dortefen.jiazheng.activity;

import android.view.View;

/**
 * Retry on the cleaner detail page's error state: asks again for her comment summary and her
 * work plan.
 */
class AyiDetailLoadingListener implements View.OnClickListener {
	private final AyiDetailActivity activity;

	AyiDetailLoadingListener(AyiDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadCommentSummary();
		activity.loadWorkPlan();
	}
}
