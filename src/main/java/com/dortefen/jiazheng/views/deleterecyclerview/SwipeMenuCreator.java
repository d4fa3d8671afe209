package com.dortefen.jiazheng.views.deleterecyclerview;

/**
 * Fills the swipe menu of each row as it is made.
 */
public interface SwipeMenuCreator {
    /** @param viewType the row's view type */
    void onCreateMenu(SwipeMenu menu, int viewType);
}
