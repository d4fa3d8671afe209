package com.dortefen.jiazheng.activity;

import android.widget.AbsListView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * While the nearby cleaners list is flung, their pictures wait; they load again once it settles.
 */
class AuntListScrollListener implements AbsListView.OnScrollListener {
	private final NearAuntActivity activity;

	AuntListScrollListener(NearAuntActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_FLING) {
			ImageLoader.getInstance().pause();
		} else {
			ImageLoader.getInstance().resume();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
