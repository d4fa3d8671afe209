/*
 * Shows QaSubs question and answer pairs as an accordion. Each entry's isshow flag decides whether
 * its answer and divider are visible and whether its arrow is turned. lastOpenId remembers the
 * last tapped position, so opening a row first clears the flag of the row tapped before it. A tap
 * flips the flags and then asks the RecyclerView to rebind the old and new positions. That
 * rebinding runs onBindViewHolder again, which applies the new flags.
 */
package com.dortefen.jiazheng.modules.qa.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.qa.beans.QaSubs;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;

public class QaDetailsAdapter extends RecyclerView.Adapter {


    private ArrayList<QaSubs> mData;
    private Context mcontext;
    /**
     * Position of the last tapped row, or -1 when there is none; setData resets it because
     * positions from an older list no longer apply.
     */
    private int lastOpenId = -1; //记录上一次展开的item位置


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mcontext = viewGroup.getContext();
        View v = LayoutInflater.from(mcontext).inflate(R.layout.qadetailitem, viewGroup, false);
        return new ViewHolder(v);
    }

    public void setData(ArrayList<QaSubs> data) {
        mData = data;
        lastOpenId = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (null == mData || mData.size() == 0 || mData.get(position) == null) {
            return;
        }

        /**
         * 标题，内容，小图标状态
         */
        if (!StringUtils.isEmpty(mData.get(position).getQu())) {
            ((ViewHolder) viewHolder).titleView.setText(mData.get(position).getQu());
        }
        // Empty question or answer text skips setText, so a recycled holder keeps the text from
        // its previous binding.
        if (!StringUtils.isEmpty(mData.get(position).getAns())) {
            ((ViewHolder) viewHolder).contentView.setText(mData.get(position).getAns());
        }
        if (mData.get(position).isshow()) {
            ((ViewHolder) viewHolder).contentView.setVisibility(View.VISIBLE);
            ((ViewHolder) viewHolder).lineContent.setVisibility(View.VISIBLE);
            // An open answer gets MATCH_PARENT by WRAP_CONTENT params so it takes its full text
            // height, and the arrow is turned 180 degrees around its centre.
            LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ((ViewHolder) viewHolder).contentView.setLayoutParams(contentParam);
            ((ViewHolder) viewHolder).arrowView.setPivotX(((ViewHolder) viewHolder).arrowView.getWidth()/2);
            ((ViewHolder) viewHolder).arrowView.setPivotY(((ViewHolder) viewHolder).arrowView.getHeight()/2);
            ((ViewHolder) viewHolder).arrowView.setRotation(180);
        } else {
            ((ViewHolder) viewHolder).lineContent.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).contentView.setVisibility(View.GONE);
            ((ViewHolder) viewHolder).arrowView.setRotation(0);
        }

        /**
         * 点击事件
         */
        ((ViewHolder) viewHolder).qaItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 点击关闭或展开
                 */
                if (mData.get(position).isshow()) {
                    mData.get(position).setIsshow(false);
                } else {
                    // Example: row 2 is open and row 5 is tapped, so row 2's flag is cleared here,
                    // row 5's is set, and both rows are rebound.
                    if (lastOpenId > -1) {
                        mData.get(lastOpenId).setIsshow(false);
                    }
                    mData.get(position).setIsshow(true);
                }

                /**
                 * 更新展开
                 */
                if(lastOpenId>-1&&lastOpenId<mData.size()){
                    // Rebinds the previously tapped row so its cleared flag is drawn; the range
                    // check keeps an index beyond the current list out of the call.
                    notifyItemChanged(lastOpenId);
                }
                // Set even when the tap closed the row, so a closed row can be the one remembered.
                lastOpenId=position;

                notifyItemChanged(position);

            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public JZTextView titleView;
        public JZTextView contentView;
        public LinearLayout qaItemLayout;
        public View lineContent;
        public ImageView arrowView;

        public ViewHolder(View view) {
            super(view);
            lineContent=view.findViewById(R.id.line_content);
            qaItemLayout = (LinearLayout) view.findViewById(R.id.ll_qaitem);
            titleView = (JZTextView) view.findViewById(R.id.title);
            contentView = (JZTextView) view.findViewById(R.id.content);
            arrowView = (ImageView) view.findViewById(R.id.iv_arrow_show_more);
        }
    }
}
