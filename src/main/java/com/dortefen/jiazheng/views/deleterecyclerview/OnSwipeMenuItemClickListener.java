package com.dortefen.jiazheng.views.deleterecyclerview;

/**
 * Hears a click on an item of a row's swipe menu.
 */
public interface OnSwipeMenuItemClickListener {
    /**
     * @param closeable the row, to close its menu
     * @param adapterPosition the row's position
     * @param menuPosition the item's index in the menu, 0 first
     * @param direction SwipeMenuRecyclerView.RIGHT_DIRECTION: the menu comes in from the right
     */
    void onMenuItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
