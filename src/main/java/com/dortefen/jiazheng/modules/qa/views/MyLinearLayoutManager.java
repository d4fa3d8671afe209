package com.dortefen.jiazheng.modules.qa.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Linear manager for a list that sits in a scrolling page: the list measures to all its rows and
 * does not scroll by itself, so the page scrolls it along with the rest.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
