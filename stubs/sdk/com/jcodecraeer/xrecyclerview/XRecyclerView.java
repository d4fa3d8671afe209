// Stand-in for com.jcodecraeer:xrecyclerview, which no registry here serves: a RecyclerView with a
// pull-down refresh header at position 0 (so data row i sits at position i + 1) and, when enabled,
// a loading footer at the end. Pulling the list down past the header's height and letting go calls
// LoadingListener.onRefresh until refreshComplete; reaching the end calls onLoadMore.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class XRecyclerView extends RecyclerView {
    private static final int TYPE_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final float DRAG_RATE = 3;

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing;
    private boolean loadingMore;
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    private float lastY = -1;
    private final LinearLayout header;
    private final ImageView arrow;
    private final ProgressBar headerProgress;
    private final LinearLayout footer;
    private final int refreshHeight;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        arrow = new ImageView(context);
        headerProgress = new ProgressBar(context);
        headerProgress.setVisibility(View.GONE);
        header.addView(arrow);
        header.addView(headerProgress);
        footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.addView(new ProgressBar(context));
        footer.setVisibility(View.GONE);
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    /**
     * This stub only stores the style and never applies it, while the library's XRecyclerView
     * passes it to the refresh header's progress indicator.
     */
    public void setRefreshProgressStyle(int style) {
        refreshProgressStyle = style;
    }

    /**
     * Also only stored here, while the library applies it to the loading footer's indicator.
     */
    public void setLoadingMoreProgressStyle(int style) {
        loadingMoreProgressStyle = style;
    }

    public void setArrowImageView(int resId) {
        arrow.setImageResource(resId);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Ends the refresh that the pull started and folds the header away. */
    public void refreshComplete() {
        // The header folds to height 0 at once here, while the library's header first shows a
        // finished state and then animates back to hidden.
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        arrow.setVisibility(View.VISIBLE);
        setHeaderHeight(0);
    }

    public void loadMoreComplete() {
        loadingMore = false;
        footer.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (lastY == -1) {
            lastY = event.getRawY();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getRawY() - lastY;
                lastY = event.getRawY();
                if (pullRefreshEnabled && !refreshing && isOnTop() && (deltaY > 0 || header.getHeight() > 0)) {
                    setHeaderHeight(Math.max(0, header.getLayoutParams().height + (int) (deltaY / DRAG_RATE)));
                    if (header.getLayoutParams().height > 0) {
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && !refreshing && isOnTop()) {
                    if (header.getLayoutParams().height > refreshHeight) {
                        refreshing = true;
                        arrow.setVisibility(View.GONE);
                        headerProgress.setVisibility(View.VISIBLE);
                        setHeaderHeight(refreshHeight);
                        if (loadingListener != null) {
                            loadingListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a LinearLayoutManager (or a subclass) can trigger onLoadMore in this stub, while
        // the library also handles StaggeredGridLayoutManager.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled || loadingMore
                || refreshing || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        if (wrapAdapter != null && last >= wrapAdapter.getItemCount() - 1) {
            loadingMore = true;
            footer.setVisibility(View.VISIBLE);
            loadingListener.onLoadMore();
        }
    }

    private boolean isOnTop() {
        return header.getParent() != null;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
    }

    private static class SimpleHolder extends ViewHolder {
        SimpleHolder(View view) {
            super(view);
        }
    }

    /** Puts the header before and the footer after the list's own rows. */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> inner;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            inner = adapter;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int start, int count) {
                    notifyItemRangeChanged(start + 1, count);
                }

                @Override
                public void onItemRangeInserted(int start, int count) {
                    notifyItemRangeInserted(start + 1, count);
                }

                @Override
                public void onItemRangeRemoved(int start, int count) {
                    notifyItemRangeRemoved(start + 1, count);
                }

                @Override
                public void onItemRangeMoved(int from, int to, int count) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return 1 + inner.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER;
            }
            if (position > inner.getItemCount()) {
                return TYPE_FOOTER;
            }
            return inner.getItemViewType(position - 1);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new SimpleHolder(header);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleHolder(footer);
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position > 0 && position <= inner.getItemCount()) {
                inner.onBindViewHolder(holder, position - 1);
            }
        }
    }
}
