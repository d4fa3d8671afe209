package com.dortefen.jiazheng.views.deleterecyclerview;

import android.view.View;

/**
 * Hears a click on a view of the row at position.
 */
public interface OnItemClickListener {
    void onItemClick(View v, int position);
}
