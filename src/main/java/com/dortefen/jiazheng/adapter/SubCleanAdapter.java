/*
 * Lists ParentMenuBean groups in a RecyclerView, each shown as a title over a grid of its
 * children, with an optional header view at position 0. Whether the header exists decides three
 * things: the view type at position 0, the shift between adapter positions and data indices, and
 * the item count. All three read the same header field. removeHeader clears that field and
 * refreshes the list. The number of grid columns depends on the screen density, which is read once
 * in the constructor.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ParentMenuBean;
import com.dortefen.jiazheng.utils.DisplayUtil;
import com.dortefen.jiazheng.views.ExpandableHeightGridView;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.List;

/**
 * 简单的Adapter带有Header
 */

public class SubCleanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private final List<ParentMenuBean> data;
    private View header;
    private DisplayMetrics metrics;


    public SubCleanAdapter(Context context,List<ParentMenuBean> items , View headerView) {
        data = items;
        header = headerView;
        getDensity(context);
    }
    /**
     * Once the header is cleared, position 0 becomes an item and every data index moves down by
     * one. A full refresh is needed because every position changes.
     */
    public void removeHeader(){
        header = null;
        this.notifyDataSetChanged();
    }

    private void getDensity(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HEADER){
            // This branch is reached only while header is non-null, since getItemViewType returns
            // the header type only in that case.
            holder = new HeaderViewHolder(header);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_clean,parent,false);
            holder = new ItemViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return header != null && position == 0 ? VIEW_TYPE_HEADER :VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (header == null || position != 0){
            // Example: with a header, adapter position 3 reads data index 2; without one, it reads
            // index 3.
            int p = header != null ? position-1 : position;
            ItemViewHolder h = (ItemViewHolder) holder;
            ParentMenuBean item = data.get(p);
            // Above 240 dpi, groups with spread style 2 get two columns and other groups get
            // three. At 240 dpi or lower every group gets two.
            if(metrics.densityDpi>240){
                if(item.getSpreadStyle() == 2){
                    h.gridLayout.setNumColumns(2);
                }else{
                    h.gridLayout.setNumColumns(3);
                }
            }else{
                h.gridLayout.setNumColumns(2);
            }
            h.tvClassName.setText(item.getName());
            // A new GridMenuAdapter is created on each bind, so the grid shows the children of
            // whichever group is bound to this holder.
            GridMenuAdapter adapter = new GridMenuAdapter(holder.itemView.getContext() , item.getChildren());
            h.gridLayout.setAdapter(adapter);
            h.gridLayout.setEnabled(true);
            // dip2px converts the dp gaps into pixels for the current screen.
            h.gridLayout.setVerticalSpacing(DisplayUtil.dip2px(holder.itemView.getContext(), 22.0f));
            h.gridLayout.setHorizontalSpacing(DisplayUtil.dip2px(holder.itemView.getContext(), 5.0f));
        }
    }

    @Override
    public int getItemCount() {
        int count;
        if (header != null) {
            // Even when data is null, a slot is still counted for the header.
            count = data==null?1:data.size()+1;
        }else{
            count = data==null?0:data.size();
        }
        return count;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends  RecyclerView.ViewHolder{
        public final JZTextView tvClassName;
        public final ExpandableHeightGridView gridLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvClassName = (JZTextView) itemView.findViewById(R.id.tv_class_name);
            gridLayout = (ExpandableHeightGridView) itemView.findViewById(R.id.grid_menu);
        }
    }
}
