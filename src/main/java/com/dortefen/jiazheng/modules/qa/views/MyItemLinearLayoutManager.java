package com.dortefen.jiazheng.modules.qa.views;

import android.content.Context;

/**
 * The same full-height manager for a list whose rows open and close (the answers of a help
 * topic): each change measures the list again to all its rows.
 */
public class MyItemLinearLayoutManager extends MyLinearLayoutManager {

    public MyItemLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
