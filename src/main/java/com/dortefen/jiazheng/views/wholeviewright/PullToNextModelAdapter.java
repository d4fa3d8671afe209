/*
 * Turns a list of PullToNextModel pages into views, each inflated from the model's own layout and
 * then filled by that model.
 */
package com.dortefen.jiazheng.views.wholeviewright;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the pages of a PullToNextLayout from their models, in order.
 */
public class PullToNextModelAdapter {

    private final LayoutInflater inflater;
    private final List<PullToNextModel> models;

    public PullToNextModelAdapter(Context context, List<PullToNextModel> models) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount gives 0 rather than failing.
        this.models = models == null ? new ArrayList<PullToNextModel>() : models;
    }

    public int getCount() {
        return models.size();
    }

    public PullToNextModel getItem(int position) {
        return models.get(position);
    }

    public View getView(int position, ViewGroup parent) {
        PullToNextModel model = models.get(position);
        // Passing the parent with false gives the view layout params that suit the parent without
        // attaching it; PullToNextLayout adds it itself.
        View view = inflater.inflate(model.getLayoutViewId(), parent, false);
        model.onBindView(position, view);
        return view;
    }
}
