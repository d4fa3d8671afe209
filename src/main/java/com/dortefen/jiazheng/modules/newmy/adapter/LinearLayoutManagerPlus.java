package com.dortefen.jiazheng.modules.newmy.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The linear layout manager of the pages beside the "my" page (the coupon list).
 */
public class LinearLayoutManagerPlus extends LinearLayoutManager {

    public LinearLayoutManagerPlus(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
