/*
 * Draws a divider drawable under each visible RecyclerView row except the last, and reserves the
 * divider's height below every row. The drawable is loaded from the parent's context on first use
 * by either callback and then reused.
 */
package com.dortefen.jiazheng.modules.address.addresslist.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.views.deleterecyclerview.ResCompat;

/**
 * 列表分割线
 */
public class ListViewDecoration extends RecyclerView.ItemDecoration {


    private Context context;
    private Drawable mDrawable;

    private Drawable getDivider(RecyclerView parent) {
        // Loads the drawable once. getItemOffsets and onDrawOver both go through here, so
        // whichever runs first sets it up.
        if (mDrawable == null) {
            context = parent.getContext();
            mDrawable = ResCompat.getDrawable(context, R.drawable.search_suggest_divider_bg);
        }
        return mDrawable;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        getDivider(parent);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // Stops before the last visible child so no divider is drawn under it, though
        // getItemOffsets still reserves its space.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider spans the parent's padded width and starts below the child's bottom
            // margin, filling the gap that getItemOffsets reserved.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDrawable.getIntrinsicHeight();

            mDrawable.setBounds(left, top, right, bottom);
            mDrawable.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, getDivider(parent).getIntrinsicHeight());
    }
}
