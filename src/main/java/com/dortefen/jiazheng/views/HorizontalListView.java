/*
 * Lays out one view per adapter item side by side in a horizontal LinearLayout inside this scroll
 * view, rebuilding the whole row on setAdapter and whenever the adapter reports a change or
 * invalidation.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row that scrolls sideways and shows every item of an adapter, one after another; it is filled
 * again when the adapter's data changes.
 */
public class HorizontalListView extends HorizontalScrollView {
    private final LinearLayout row;
    private BaseAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            fill();
        }

        @Override
        public void onInvalidated() {
            fill();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        setHorizontalScrollBarEnabled(false);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (this.adapter != null) {
            // Dropping the old adapter's observer keeps its later changes from refilling this row.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        fill();
    }

    private void fill() {
        // Each fill removes every view and asks for each item with no view to reuse, so all are
        // built anew; a null adapter leaves the row empty.
        row.removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                row.addView(adapter.getView(i, null, row));
            }
        }
    }
}
