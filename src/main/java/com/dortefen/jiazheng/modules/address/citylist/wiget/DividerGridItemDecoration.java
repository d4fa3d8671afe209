/*
 * Separates grid cells with thin grey lines on one axis: item offsets reserve each line's space
 * and onDraw paints the line into it. getItemOffsets and onDraw both ask hasLine, so space is
 * reserved exactly where a line is drawn. Layout managers other than GridLayoutManager count as
 * one span.
 */
package com.dortefen.jiazheng.modules.address.citylist.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Lines between the cells of a grid: orientation 0 draws them between rows (under each cell),
 * 1 between columns (right of each cell). Without drawLast the last row (or column) gets none.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private final int orientation;
    private final boolean drawLast;
    private final int size;
    private final Paint paint = new Paint();

    public DividerGridItemDecoration(Context context, int orientation, boolean drawLast) {
        this.orientation = orientation;
        this.drawLast = drawLast;
        // The line is at least one pixel wide. At density 1.5, 0.5dp is 0.75px, which the cast
        // truncates to 0, so max raises it to 1. At density 3 it is 1.5px, cast to 1.
        this.size = Math.max(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.parseColor("#E5E5E5"));
    }

    private static int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // With a single span, vertical lines never appear, since position % 1 is 0 and never below
        // 0. Horizontal lines go under every cell but the last.
        return manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
    }

    /** Whether a cell at this adapter position gets a line, in a grid of this many cells. */
    boolean hasLine(int position, int itemCount, int spanCount) {
        if (drawLast) {
            return true;
        }
        if (orientation == HORIZONTAL) {
            // The row count is rounded up: 7 cells in 3 spans give (7 + 2) / 3 = 3 rows. Cells 0
            // to 5 lie in rows 0 and 1 and get a line; cell 6, in row 2, does not.
            int rows = (itemCount + spanCount - 1) / spanCount;
            return position / spanCount < rows - 1;
        }
        // With 7 cells in 3 spans, cells 2 and 5 end their rows and get no line. Cell 6 is the
        // last cell and gets none even though its row is short.
        return position % spanCount < spanCount - 1 && position < itemCount - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A negative position means the view has no adapter position, so it gets no space.
        if (position < 0 || !hasLine(position, count, spanCount(parent))) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == HORIZONTAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int spans = spanCount(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skipping here mirrors getItemOffsets, so no line is painted where no space was
            // reserved.
            if (position < 0 || !hasLine(position, count, spans)) {
                continue;
            }
            if (orientation == HORIZONTAL) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + size, paint);
            } else {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
