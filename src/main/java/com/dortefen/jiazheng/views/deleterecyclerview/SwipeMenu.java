package com.dortefen.jiazheng.views.deleterecyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of a row's swipe menu, in order.
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public boolean hasMenuItems() {
        return !items.isEmpty();
    }
}
