/*
 * Grid layout manager that sizes itself to the summed height of its rows rather than to the height
 * it is offered. onMeasure steps through the items one row at a time. For each row,
 * measureScrapChild measures the row's first view and records its decorated size plus margins. The
 * width is set to the offered width.
 */
package com.dortefen.jiazheng.modules.qa.views;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class MyGridLayoutManager extends GridLayoutManager {

    private int[] mMeasuredDimension = new int[2];
    private int mChildPerLines;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
        this.mChildPerLines=spanCount;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // handle sizing the LayoutManager yourself
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        int newWidth = View.MeasureSpec.getSize(widthSpec);

        final int newHeight = View.MeasureSpec.getSize(heightSpec);
        int totalHeight = 0;
        // Example: with 3 spans and 7 items, positions 0, 3 and 6 are measured, so three row
        // heights are added.
        for (int i = 0; i < state.getItemCount(); i=i+mChildPerLines) {
            measureScrapChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            totalHeight = totalHeight + mMeasuredDimension[1];
        }
        setMeasuredDimension(newWidth, totalHeight);
    }
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        // The view is taken from the recycler for this position and handed back to it after
        // measuring.
        View view = recycler.getViewForPosition(position);
        super.measureChildWithMargins(view,0,0);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight() + getDecoratedLeft(view) + getDecoratedRight(view), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom() + getPaddingBottom() + getDecoratedBottom(view), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            // Get decorated measurements
            measuredDimension[0] = getDecoratedMeasuredWidth(view) + p.leftMargin + p.rightMargin;
            // Height includes top and bottom margins, so rows with margins add their full vertical
            // space.
            measuredDimension[1] = getDecoratedMeasuredHeight(view) + p.bottomMargin + p.topMargin;
            recycler.recycleView(view);
        }
    }
}
