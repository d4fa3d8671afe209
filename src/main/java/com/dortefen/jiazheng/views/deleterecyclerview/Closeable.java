package com.dortefen.jiazheng.views.deleterecyclerview;

/**
 * A row whose swipe menu can be closed.
 */
public interface Closeable {
    void closeMenu();
}
