/*
 * Keeps headers in one list shared with HeaderViewGridAdapter, which setAdapter wraps around the
 * given adapter whenever headers exist. The adapter maps each position either to a header row or,
 * offset by header rows times columns, to the wrapped adapter. Headers sit in
 * FullWidthFixedViewLayout so they measure to the grid's full width. Adding a header notifies an
 * adapter that is already wrapped, or wraps the current one by setting it again.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items, each as wide as the grid. A header takes a whole
 * row: numColumns positions, its view in the first and empty cells in the rest, so the adapter's
 * item i is at position headers x numColumns + i.
 */
public class HeaderGridView extends GridView {

    /**
     * One header: its view, the full-width wrapper given to the grid, what getItem returns for it,
     * and whether it is clickable.
     */
    private static class FixedViewInfo {
        View view;
        ViewGroup viewContainer;
        Object data;
        boolean isSelectable;
    }

    /**
     * Passed by reference to every wrapping adapter, so headers added later appear there after a
     * notify.
     */
    private final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<FixedViewInfo>();

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a header row; data is what getItemAtPosition gives for it, and an unselectable header
     * is not clickable as an item.
     */
    public void addHeaderView(View v, Object data, boolean isSelectable) {
        FixedViewInfo info = new FixedViewInfo();
        FrameLayout container = new FullWidthFixedViewLayout(getContext());
        container.addView(v);
        info.view = v;
        info.viewContainer = container;
        info.data = data;
        info.isSelectable = isSelectable;
        headerViewInfos.add(info);
        ListAdapter adapter = getAdapter();
        // An adapter that is already wrapped only needs a refresh; a plain one is set again so
        // setAdapter can wrap it, and with no adapter the wrapping waits for setAdapter.
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).notifyDataSetChanged();
        } else if (adapter != null) {
            setAdapter(adapter);
        }
    }

    public void addHeaderView(View v) {
        addHeaderView(v, null, true);
    }

    public int getHeaderViewCount() {
        return headerViewInfos.size();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Without headers the adapter is used as it is, so adding the first header needs the
        // rewrap above.
        if (headerViewInfos.size() > 0) {
            super.setAdapter(new HeaderViewGridAdapter(headerViewInfos, adapter));
        } else {
            super.setAdapter(adapter);
        }
    }

    /**
     * Measures its header as wide as the grid's content, whatever the column width.
     */
    private class FullWidthFixedViewLayout extends FrameLayout {
        FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int targetWidth = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            // Before the grid's first measure the width is 0, and the spec the grid gave is used
            // instead.
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.EXACTLY);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private class HeaderViewGridAdapter implements WrapperListAdapter {
        private final DataSetObservable observable = new DataSetObservable();
        private final ArrayList<FixedViewInfo> headers;
        private final ListAdapter adapter;

        HeaderViewGridAdapter(ArrayList<FixedViewInfo> headers, ListAdapter adapter) {
            this.headers = headers;
            this.adapter = adapter;
        }

        private int columns() {
            // Keeps the column count at 1 or more so the divisions and modulos below never use
            // zero or a negative count.
            return Math.max(1, getNumColumns());
        }

        private int headerPositions() {
            // E.g. 2 headers in 3 columns take positions 0 to 5, and adapter item 0 is at position
            // 6.
            return headers.size() * columns();
        }

        void notifyDataSetChanged() {
            observable.notifyChanged();
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            return headerPositions() + (adapter == null ? 0 : adapter.getCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Always false, because the filler cells of header rows are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            if (position < headerPositions()) {
                // Only a header row's first cell can be enabled; with 3 columns position 4 is a
                // filler of header 1 and is disabled.
                return position % columns() == 0 && headers.get(position / columns()).isSelectable;
            }
            return adapter == null || adapter.isEnabled(position - headerPositions());
        }

        @Override
        public Object getItem(int position) {
            if (position < headerPositions()) {
                return position % columns() == 0 ? headers.get(position / columns()).data : null;
            }
            return adapter == null ? null : adapter.getItem(position - headerPositions());
        }

        @Override
        public long getItemId(int position) {
            if (position >= headerPositions() && adapter != null) {
                return adapter.getItemId(position - headerPositions());
            }
            // Header positions, filler cells included, all give id -1.
            return -1;
        }

        @Override
        public boolean hasStableIds() {
            return adapter != null && adapter.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerPositions()) {
                ViewGroup header = headers.get(position / columns()).viewContainer;
                if (position % columns() == 0) {
                    // The same container is returned on every call rather than built anew.
                    return header;
                }
                // The rest of the header's row: an empty cell as tall as the header.
                View blank = new View(parent.getContext());
                blank.setVisibility(View.INVISIBLE);
                // Takes the header's height from its last layout, which is 0 before the header has
                // been laid out.
                blank.setMinimumHeight(header.getHeight());
                return blank;
            }
            // Adapter positions are shifted back by the header positions; convertView is passed on
            // unchanged.
            return adapter.getView(position - headerPositions(), convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerPositions()) {
                // Header and filler positions are marked so the grid never recycles them into item
                // views.
                return AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER;
            }
            return adapter == null ? 0 : adapter.getItemViewType(position - headerPositions());
        }

        @Override
        public int getViewTypeCount() {
            return adapter == null ? 1 : adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return getCount() == 0;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers go to this adapter's own observable, which header additions notify, and to
            // the wrapped adapter, so data changes on either side refresh the grid.
            observable.registerObserver(observer);
            if (adapter != null) {
                adapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
            if (adapter != null) {
                adapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
