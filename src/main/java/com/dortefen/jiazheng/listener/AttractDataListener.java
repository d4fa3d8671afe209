/*
 * Callback that receives the list of menu items once they have loaded.
 */
package com.dortefen.jiazheng.listener;

import com.dortefen.jiazheng.bean.MenuItem;

import java.util.List;

public interface AttractDataListener {
    void onAttractDataLoaded(List<MenuItem> menuItems);
}
