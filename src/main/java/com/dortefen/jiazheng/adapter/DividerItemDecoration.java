package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * A divider between a RecyclerView's rows (orientation 1, vertical) or columns (0, horizontal),
 * drawn with the theme's list divider or the given drawable.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}

	public DividerItemDecoration(Context context, int orientation, int drawableRes) {
		super(context, orientation);
		setDrawable(ContextCompat.getDrawable(context, drawableRes));
	}
}
