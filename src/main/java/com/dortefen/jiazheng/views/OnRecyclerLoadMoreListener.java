package com.dortefen.jiazheng.views;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Hears a RecyclerView (with a LinearLayoutManager) scrolled down to its last item, and then asks
 * for more once; it asks again only after the list has grown.
 */
public abstract class OnRecyclerLoadMoreListener extends RecyclerView.OnScrollListener {
	private int askedAtCount = -1;

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (dy <= 0 || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
			return;
		}
		LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
		int count = manager.getItemCount();
		if (count > 0 && manager.findLastVisibleItemPosition() >= count - 1 && count != askedAtCount) {
			askedAtCount = count;
			loadMore();
		}
	}

	/** 加载更多 */
	public abstract void loadMore();
}
