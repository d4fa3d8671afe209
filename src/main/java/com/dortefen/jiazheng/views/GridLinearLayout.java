/*
 * Lays adapter views out as a grid: setAdapter cuts them into horizontal row layouts of
 * columnCount cells, adds the rows to this view in order, and applies spacing, optional
 * equal-width stretching and 1-pixel dividers. The setters only store values, so they take effect
 * on the next setAdapter call.
 */
package com.dortefen.jiazheng.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

public class GridLinearLayout extends LinearLayout implements
        AdapterViewGroup {

    // 每行显示的条数
    private int columnCount = 1;
    private boolean stretch;
    private int horizontalSpace;
    private int verticalSpace;
    private int rowCount;

    private boolean showBorder = false; // 显示边框
    /**
     * Cell height used only when stretching; 0 means wrap content.
     */
    private int itemHeight = 0;

    public GridLinearLayout(Context context) {
        super(context);
    }

    public GridLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        if (getChildCount() > 0) {
            removeAllViews();
        }
        rowCount = 0;
        LinearLayout rowLayout = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A new row starts at every multiple of columnCount, which must be at least 1 since 0
            // makes the modulo throw ArithmeticException. With 3 columns and 7 items, rows start
            // at i = 0, 3 and 6.
            if (i % columnCount == 0) {
                // The horizontal divider goes between rows, never above the first.
                if (showBorder && i != 0) {
                    View v = new View(getContext());
                    LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
                    v.setBackgroundColor(Color.parseColor("#e8ebf0"));
                    v.setLayoutParams(param);
                    addView(v);
                }
                rowLayout = new LinearLayout(getContext());
                LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                rowLayout.setLayoutParams(params);
                addView(rowLayout);
                rowCount += 1;
            }
            // Position inside the current row: with 3 columns, i = 4 is in row 2, so 4 - 1 * 3 =
            // 1.
            int curIndex = i - (rowCount - 1) * columnCount;
            if (curIndex >= columnCount)
                continue;
            LayoutParams params = null;
            // Width 0 with weight 1 makes the cells of a row share its width equally.
            if (stretch) {
                int height = itemHeight == 0? LayoutParams.WRAP_CONTENT : itemHeight;
                params = new LayoutParams(0,
                        height, 1f);
            } else {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);

            }
            if (curIndex == 0) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = horizontalSpace;
                // Vertical dividers go before every cell but the first, and only when stretching.
                if (stretch && showBorder) {
                    View v = new View(getContext());
                    LayoutParams param = new LayoutParams(1, LayoutParams.MATCH_PARENT);
                    v.setBackgroundColor(Color.parseColor("#e8ebf0"));
                    v.setLayoutParams(param);
                    rowLayout.addView(v);
                }
            }
            // Cells below the first row take verticalSpace as their top margin, which spaces the
            // rows apart.
            if (i < columnCount) {
                params.topMargin = 0;
            } else {
                params.topMargin = verticalSpace;
            }

            View view = adapter.getView(i, null, this);
            view.setLayoutParams(params);
            rowLayout.addView(view);
        }
    }
    
    
    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public void setStretch(boolean stretch) {
        this.stretch = stretch;
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
    }
    
    
    public void setItemHeight(int height){
        itemHeight = height;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a near-maximum size lets every row be measured at full height; the
        // shift keeps the value within MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
