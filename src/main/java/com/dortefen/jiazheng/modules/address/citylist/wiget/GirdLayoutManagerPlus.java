package com.dortefen.jiazheng.modules.address.citylist.wiget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid for a list nested in the city list's rows: it lays out all its cells (its height wraps
 * them) and never scrolls itself, so the outer list does the scrolling.
 */
public class GirdLayoutManagerPlus extends GridLayoutManager {

    public GirdLayoutManagerPlus(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
