package com.dortefen.jiazheng.views.deleterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * An adapter whose rows get the swipe menu that the SwipeMenuRecyclerView's creator gives them.
 * Subclasses make each row's content in onCreateContentView and its holder, over the row, in
 * onCompatCreateViewHolder.
 */
public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private SwipeMenuCreator swipeMenuCreator;
    private SwipeMenuLayout.OnMenuItemClickListener menuItemClickListener;

    void setSwipeMenuCreator(SwipeMenuCreator creator) {
        swipeMenuCreator = creator;
    }

    void setMenuItemClickListener(SwipeMenuLayout.OnMenuItemClickListener listener) {
        menuItemClickListener = listener;
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (swipeMenuCreator != null) {
            SwipeMenu menu = new SwipeMenu();
            swipeMenuCreator.onCreateMenu(menu, viewType);
            if (menu.hasMenuItems()) {
                SwipeMenuLayout row = new SwipeMenuLayout(parent.getContext(), contentView, menu);
                row.setLayoutParams(new RecyclerView.LayoutParams(contentView.getLayoutParams() == null
                        ? ViewGroup.LayoutParams.MATCH_PARENT : contentView.getLayoutParams().width,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                row.setOnMenuItemClickListener(menuItemClickListener);
                contentView = row;
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** @param realContentView the row: the content, inside its swipe menu layout where it has a menu */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);
}
