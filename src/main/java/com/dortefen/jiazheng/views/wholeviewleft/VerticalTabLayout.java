/*
 * Lays a TabAdapter's tabs out as TabView rows in a vertical strip inside this ScrollView, each
 * row a fixed 50 dp high, and keeps the index of the one checked tab. A tap on a row, or a caller,
 * goes through setTabSelected, which unchecks the old tab, checks the new one, scrolls it into
 * view and then tells a snapshot of the listeners. setTabAdapter rebuilds the whole strip and
 * resets the selection, so tabs and their positions are only valid after it runs.
 */
package com.dortefen.jiazheng.views.wholeviewleft;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A column of tabs, one per item of its TabAdapter, that scrolls when they don't fit. One tab is
 * selected at a time: a tap selects it, and the listeners hear of each selection (or of a
 * reselection of the tab already selected).
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    /**
     * Holds the TabView rows in order, so a child's index in it is the tab's position.
     */
    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<OnTabSelectedListener>();
    private TabAdapter adapter;
    /**
     * -1 means no tab is checked, as when there is no adapter or the adapter has no tabs.
     */
    private int selected = -1;
    /**
     * Converted from 50 dp to pixels once, e.g. 150 px on a screen with a density of 3.
     */
    private final int tabHeight;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the strip to the viewport when the tabs are shorter, so the column's
        // background fills it.
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                context.getResources().getDisplayMetrics());
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the tabs with the adapter's; the first one is selected without telling the
     * listeners.
     */
    public void setTabAdapter(TabAdapter adapter) {
        this.adapter = adapter;
        tabStrip.removeAllViews();
        // Cleared before the null check, so a null adapter leaves an empty column with nothing
        // selected.
        selected = -1;
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final TabView tab = new TabView(getContext()).setTitle(adapter.getTitle(i));
            // Only a width above 0 is used as pixels; 0 or a negative value gives MATCH_PARENT,
            // the column's full width.
            int width = adapter.getTabWidth(i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width > 0 ? width : LinearLayout.LayoutParams.MATCH_PARENT, tabHeight);
            // Copied into a final local so each click listener keeps its own index instead of the
            // loop variable.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTabSelected(position);
                }
            });
            tabStrip.addView(tab, params);
        }
        if (getTabCount() > 0) {
            selected = 0;
            getTabAt(0).setChecked(true);
        }
    }

    public TabAdapter getTabAdapter() {
        return adapter;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public int getTabCount() {
        return tabStrip.getChildCount();
    }

    public TabView getTabAt(int position) {
        return (TabView) tabStrip.getChildAt(position);
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    /**
     * Selects the tab at position and scrolls it into view; a position with no tab is ignored.
     */
    public void setTabSelected(int position) {
        if (position < 0 || position >= getTabCount()) {
            return;
        }
        TabView tab = getTabAt(position);
        if (position == selected) {
            // Iterates over a copy, so a listener that adds or removes listeners inside the
            // callback cannot break the loop.
            for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(listeners)) {
                listener.onTabReselected(tab, position);
            }
            return;
        }
        // Guards the old index, which is -1 before any selection.
        if (selected >= 0 && selected < getTabCount()) {
            getTabAt(selected).setChecked(false);
        }
        selected = position;
        tab.setChecked(true);
        scrollToTab(tab);
        for (OnTabSelectedListener listener : new ArrayList<OnTabSelectedListener>(listeners)) {
            listener.onTabSelected(tab, position);
        }
    }

    private void scrollToTab(TabView tab) {
        // Scrolls only as far as needed: with scrollY 200 and height 300, a tab spanning 450 to
        // 550 scrolls to 250, so its bottom meets the viewport's bottom, and a tab starting at 100
        // scrolls to 100.
        if (tab.getTop() < getScrollY()) {
            smoothScrollTo(0, tab.getTop());
        } else if (tab.getBottom() > getScrollY() + getHeight()) {
            smoothScrollTo(0, tab.getBottom() - getHeight());
        }
    }
}
