/*
 * Binds search suggestions into a RecyclerView while the user types. setData replaces the list and
 * the search type together and refreshes. onBindViewHolder uses that type to pick which fields
 * fill the two text views. A tap reports the suggestion and its current adapter position to the
 * listener set with setOnItemClickListener.
 */
package com.dortefen.jiazheng.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.search.SuggestItemBean;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:搜索页面-输入中的联想词Adapter. A nearby search (searchType 1 or -2) shows each
 * suggestion's title; the others show its keyleft with its keyrigth on the right.
 */
public class SearchSuggestAdapter extends RecyclerView.Adapter<SearchSuggestAdapter.SuggestHolder> {

    private Context mContext = null;
    private List<SuggestItemBean> mData = new ArrayList<>();
    /**
     * Stays -1 until setData. Any type other than 1 or -2, including this starting value, shows
     * keyleft and keyrigth.
     */
    private int searchType = -1;
    private onRecyclerViewItemClickListener mItemClickListener = null;

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * A null list shows no suggestions.
     */
    public void setData(List<SuggestItemBean> data, int searchType) {
        this.searchType = searchType;
        mData = data == null ? new ArrayList<SuggestItemBean>() : data;
        notifyDataSetChanged();
    }

    @Override
    public SuggestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Falls back to the parent's context when setContext was never called.
        Context context = mContext != null ? mContext : parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_suggest, parent, false);
        return new SuggestHolder(view);
    }

    @Override
    public void onBindViewHolder(final SuggestHolder holder, int position) {
        final SuggestItemBean item = mData.get(position);
        // With searchType 1 a row shows only the title; with a type such as 3 it shows keyleft on
        // the left and keyrigth on the right.
        if (searchType == 1 || searchType == -2) {
            holder.left.setText(item.title);
            // Cleared so a recycled holder keeps no right-hand text from an earlier bind.
            holder.right.setText("");
        } else {
            holder.left.setText(item.keyleft);
            holder.right.setText(item.keyrigth);
        }
        // The right text is hidden when it is empty, as for a nearby suggestion or one whose
        // keyrigth is empty.
        holder.right.setVisibility(TextUtils.isEmpty(holder.right.getText()) ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // getAdapterPosition is read when the tap happens, because the row may have
                    // moved since it was bound.
                    mItemClickListener.onItemClick(v, item, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * data is the SuggestItemBean of the tapped row.
     */
    public interface onRecyclerViewItemClickListener {
        void onItemClick(View view, Object data, int position);
    }

    public void setOnItemClickListener(onRecyclerViewItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    static class SuggestHolder extends RecyclerView.ViewHolder {
        final JZTextView left;
        final JZTextView right;

        SuggestHolder(View view) {
            super(view);
            left = (JZTextView) view.findViewById(R.id.tv_suggest_left);
            right = (JZTextView) view.findViewById(R.id.tv_suggest_right);
        }
    }
}
