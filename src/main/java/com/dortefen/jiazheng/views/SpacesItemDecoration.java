package com.dortefen.jiazheng.views;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the same space, the given rect's sides, around each item of a RecyclerView.
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
	private final Rect space;

	public SpacesItemDecoration(Rect space) {
		this.space = new Rect(space);
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.set(space);
	}
}
