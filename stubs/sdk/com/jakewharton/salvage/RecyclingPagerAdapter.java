/*
 * Stand-in for salvage's RecyclingPagerAdapter (com.jakewharton.salvage), which no registry serves:
 * a PagerAdapter whose pages are views made like a list's rows, with the views of pages that left
 * the pager handed back to getView for reuse, kept apart by view type.
 */
package com.jakewharton.salvage;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    private final SparseArray<List<View>> scrap = new SparseArray<List<View>>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int type = getItemViewType(position);
        View convertView = null;
        List<View> views = scrap.get(type);
        if (views != null && !views.isEmpty()) {
            convertView = views.remove(views.size() - 1);
        }
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        int type = getItemViewType(position);
        List<View> views = scrap.get(type);
        if (views == null) {
            views = new ArrayList<View>();
            scrap.put(type, views);
        }
        views.add(view);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        scrap.clear();
        super.notifyDataSetChanged();
    }

    /** Number of view types getItemViewType gives, 0 to getViewTypeCount() - 1. */
    public int getViewTypeCount() {
        return 1;
    }

    public int getItemViewType(int position) {
        return 0;
    }

    /** The page's view, filled in convertView (a left page's view of the same type) where one is given. */
    public abstract View getView(int position, View convertView, ViewGroup container);
}
