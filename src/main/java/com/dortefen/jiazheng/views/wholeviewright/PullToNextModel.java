package com.dortefen.jiazheng.views.wholeviewright;

import android.view.View;

/**
 * One page of a PullToNextLayout: the layout it inflates and how it fills it.
 */
public abstract class PullToNextModel {

    public abstract int getLayoutViewId();

    public abstract void onBindView(int position, View view);
}
