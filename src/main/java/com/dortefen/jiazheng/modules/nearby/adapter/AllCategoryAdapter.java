/*
 * Feeds a RecyclerView of categories laid out in rows of three, as the padding arithmetic assumes.
 * Position 0 is a full-width head showing the first entry's title and a 'more' button, and later
 * positions are category cells. getItemCount pads the grid with blank cells so the last row is
 * full, and onBindViewHolder uses enableClickCount, which getItemCount recomputes, to tell real
 * cells from padding. Clicks go out through the two listener interfaces, whose fields are read at
 * click time, so they can be set after binding.
 */
package com.dortefen.jiazheng.modules.nearby.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class AllCategoryAdapter extends RecyclerView.Adapter {

    /**
     * Replaced wholesale by setData; it must not be null, since getItemCount calls size() on it.
     */
    private List<CategoryModel.DataBeanX.DataBean> data = new ArrayList<>();
    private OnItemCategoryClickListener onItemCategoryClickListener;
    /**
     * Last real data index, equal to data.size() - 1; only getItemCount updates it, so bindings
     * use the value from the latest count.
     */
    private int enableClickCount;
    private OnMoreBtnClickListener onMoreBtnClickListener;

    public AllCategoryAdapter() {
    }

    public OnMoreBtnClickListener getOnMoreBtnClickListener() {
        return onMoreBtnClickListener;
    }

    public void setOnMoreBtnClickListener(OnMoreBtnClickListener onMoreBtnClickListener) {
        this.onMoreBtnClickListener = onMoreBtnClickListener;
    }

    public OnItemCategoryClickListener getOnItemCategoryClickListener() {
        return onItemCategoryClickListener;
    }

    public void setOnItemCategoryClickListener(OnItemCategoryClickListener onItemCategoryClickListener) {
        this.onItemCategoryClickListener = onItemCategoryClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        RecyclerView.ViewHolder holder = null;
        switch (position) {
            case ITEM_TYPE.HEAD:
                holder = new AllCategoryHeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nearby_category_head_item, parent, false));
                break;

            case ITEM_TYPE.ITEM:
                holder = new CategoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_nearby_category_item, parent, false));
                break;

            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        if (holder instanceof AllCategoryHeadViewHolder) {
            ViewGroup.LayoutParams layoutParam = holder.itemView.getLayoutParams();
            // Under a StaggeredGridLayoutManager the head spans every column.
            if (layoutParam instanceof StaggeredGridLayoutManager.LayoutParams)
                ((StaggeredGridLayoutManager.LayoutParams) layoutParam).setFullSpan(true);
            ((AllCategoryHeadViewHolder) holder).tvAllCategoryName.setText(data.get(i).getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemCategoryClickListener != null) {
                        onItemCategoryClickListener.onCategoryClick(data.get(i), i);
                    }
                }
            });
        } else if (holder instanceof CategoryViewHolder) {
            // Cells past enableClickCount are padding: their text is cleared and the click
            // listener removed, so a recycled holder keeps neither the title nor the click of a
            // real category.
            if (i <= enableClickCount) {
                ((CategoryViewHolder) holder).tvCategoryName.setText(data.get(i).getTitle());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemCategoryClickListener != null) {
                            onItemCategoryClickListener.onCategoryClick(data.get(i), i);
                        }
                    }
                });
            } else {
                ((CategoryViewHolder) holder).tvCategoryName.setText("");
                holder.itemView.setOnClickListener(null);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the head; every other position, padding included, is a category cell.
        int type = position == 0 ? ITEM_TYPE.HEAD : ITEM_TYPE.ITEM;
        return type;
    }

    @Override
    public int getItemCount() {
        // Example: 8 entries give enableClickCount 7, a remainder of 1 and 2 padding cells, so 10
        // positions, the head plus 9 cells filling three rows. With 5 or fewer entries, or a
        // remainder of 0, no padding is added, and an empty list gives 0.
        enableClickCount = data.size() - 1;
        int leaningRowCount = enableClickCount % 3;//计算是否有剩余行
        int footerCount = 3 - leaningRowCount;
        return data.size() > 5 && leaningRowCount != 0 ? footerCount + data.size() : data.size() == 0 ? 0 : data.size();
    }

    public void setData(List<CategoryModel.DataBeanX.DataBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public static class ITEM_TYPE {
        public static final int HEAD = 0;
        public static final int ITEM = 1;
    }

    class AllCategoryHeadViewHolder extends RecyclerView.ViewHolder {
        public TextView tvAllCategoryName;
        public ImageView ivMore;

        public AllCategoryHeadViewHolder(View itemView) {
            super(itemView);
            tvAllCategoryName = (TextView) itemView.findViewById(R.id.tv_all_category_name);
            ivMore = (ImageView) itemView.findViewById(R.id.iv_more);
            // The listener is set once per holder and reads onMoreBtnClickListener only when
            // tapped.
            ivMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onMoreBtnClickListener != null) {
                        onMoreBtnClickListener.onMoreClick();
                    }
                }
            });
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCategoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            tvCategoryName = (TextView) itemView.findViewById(R.id.tv_category_name);
        }
    }

    /**
     * 分类列表item点击事件
     */
    public interface OnItemCategoryClickListener {
        void onCategoryClick(CategoryModel.DataBeanX.DataBean categoryBean, int position);
    }

    /**
     * 点击更多按钮监听
     */
    public interface OnMoreBtnClickListener {
        void onMoreClick();
    }

}
