package com.dortefen.jiazheng.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;

/**
 * A RadioGroup of tabs made by an adapter, one for each item; each tab's id is its position, so
 * check(position) selects it and the listener hears the position.
 */
public class OrderRadioGroup extends RadioGroup {
    private OnCheckedChangeListener listener;

    public OrderRadioGroup(Context context) {
        super(context);
    }

    public OrderRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** Makes the tabs afresh; none is checked, and the listener hears of no change until one is. */
    public void setAdapter(BaseAdapter adapter) {
        super.setOnCheckedChangeListener(null);
        clearCheck();
        super.setOnCheckedChangeListener(listener);
        fill(adapter);
    }

    /** Makes the tabs afresh from the adapter's data; the checked tab stays checked. */
    public void refreshAdapter(BaseAdapter adapter) {
        fill(adapter);
        int checked = getCheckedRadioButtonId();
        if (checked != -1) {
            super.setOnCheckedChangeListener(null);
            clearCheck();
            check(checked);
            super.setOnCheckedChangeListener(listener);
        }
    }

    private void fill(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tab = adapter.getView(i, null, this);
            tab.setId(i);
            addView(tab);
        }
        int checked = getCheckedRadioButtonId();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == checked);
        }
    }
}
