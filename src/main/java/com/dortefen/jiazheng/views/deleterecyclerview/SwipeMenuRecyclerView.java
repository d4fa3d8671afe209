package com.dortefen.jiazheng.views.deleterecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A RecyclerView whose rows (of a SwipeMenuAdapter) slide left to show a menu made by the
 * SwipeMenuCreator; a click on a menu item goes to the OnSwipeMenuItemClickListener. One row's
 * menu is open at a time.
 */
public class SwipeMenuRecyclerView extends RecyclerView {
    /** The menu comes in from the right. */
    public static final int RIGHT_DIRECTION = -1;

    private SwipeMenuCreator swipeMenuCreator;
    private OnSwipeMenuItemClickListener menuItemClickListener;
    private final SwipeMenuLayout.OnMenuItemClickListener rowListener = new SwipeMenuLayout.OnMenuItemClickListener() {
        @Override
        public void onMenuItemClick(SwipeMenuLayout layout, int menuPosition) {
            int position = getChildAdapterPosition(layout);
            if (menuItemClickListener != null && position != NO_POSITION) {
                menuItemClickListener.onMenuItemClick(layout, position, menuPosition, RIGHT_DIRECTION);
            }
        }
    };

    public SwipeMenuRecyclerView(Context context) {
        super(context);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSwipeMenuCreator(SwipeMenuCreator creator) {
        swipeMenuCreator = creator;
    }

    public void setSwipeMenuItemClickListener(OnSwipeMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (adapter instanceof SwipeMenuAdapter) {
            ((SwipeMenuAdapter) adapter).setSwipeMenuCreator(swipeMenuCreator);
            ((SwipeMenuAdapter) adapter).setMenuItemClickListener(rowListener);
        }
        super.setAdapter(adapter);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A touch on another row closes the open one.
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != touched && child instanceof SwipeMenuLayout && ((SwipeMenuLayout) child).isMenuOpen()) {
                    ((SwipeMenuLayout) child).closeMenu();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
