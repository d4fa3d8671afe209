package com.dortefen.jiazheng.views.wholeviewleft;

/**
 * Supplies the tabs of a VerticalTabLayout: how many, and each one's title, icon, badge and width.
 */
public interface TabAdapter {

    int getCount();

    /**
     * null for a tab with no badge.
     */
    TabView.TabBadge getBadge(int position);

    /**
     * null for a tab with no icon.
     */
    TabView.TabIcon getIcon(int position);

    TabView.TabTitle getTitle(int position);

    /**
     * The tab's width in pixels, or a negative value for the width of the tab column.
     */
    int getTabWidth(int position);
}
