package com.dortefen.jiazheng.views.wholeviewright;

import android.view.View;

/**
 * Told when a PullToNextLayout shows another page: its position and its view.
 */
public interface OnItemSelectListener {
    void onItemSelected(int position, View view);
}
