/*
 * RecyclerView adapter that draws "other card" entries as one of two row layouts: a card row with
 * background image, name and title, or a coupon row with title, name and optional image.
 * getItemViewType picks the layout from each entry's type string, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it from the entry at the same position. Tapping any
 * bound row opens the entry's jump URL through MyHelp. The list is supplied by setData, and the
 * caller must notify the adapter afterwards.
 */
package com.dortefen.jiazheng.modules.mycoupon;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.newmy.data.OtherCardBean;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.views.JZTextView;

import java.util.ArrayList;
import java.util.List;

public class MyCouponAdapter extends RecyclerView.Adapter {

    /**
     * These values are both the view types returned by getItemViewType and the cases in
     * onCreateViewHolder; the two must stay in step.
     */
    public static final int VIEW_TYPE_CARD = 0;
    public static final int VIEW_TYPE_COUPON = 1;

    private List<OtherCardBean> data = new ArrayList<>();

    public List<OtherCardBean> getData() {
        return data;
    }

    /**
     * Stores the caller's list by reference without notifying; MyCouponActivity calls
     * notifyDataSetChanged right after.
     */
    public void setData(List<OtherCardBean> data) {
        this.data = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Stays null only for a viewType other than the two constants, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;

        switch (viewType){
            case VIEW_TYPE_CARD:
                View itemCardView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_my_card, parent, false);
                holder = new MyCardViewHolder(itemCardView);
                break;
            case VIEW_TYPE_COUPON:
                View itemCouponView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_my_coupon, parent, false);
                holder = new MyCouponViewHolder(itemCouponView);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OtherCardBean card = data.get(position);
        // Every holder that is not a card holder is cast to MyCouponViewHolder, matching the two
        // types onCreateViewHolder creates.
        if(holder instanceof MyCardViewHolder){
            if(card != null){
                // Empty names and titles are set to "" so a recycled holder does not show text
                // from an earlier row.
                if(!TextUtils.isEmpty(card.getCardName())){
                    ((MyCardViewHolder) holder).tvCardName.setText(card.getCardName());
                }else{
                    ((MyCardViewHolder) holder).tvCardName.setText("");
                }
                if(!TextUtils.isEmpty(card.getTitle())){
                    ((MyCardViewHolder) holder).tvCardTitle.setText(card.getTitle());
                }else{
                    ((MyCardViewHolder) holder).tvCardTitle.setText("");
                }
                // The network image load runs only when the entry has a non-empty URL.
                if(!TextUtils.isEmpty(card.getImageUrl())){
                    CommonImageUtils.loadNetImage(((MyCardViewHolder) holder).ivBgImage, card.getImageUrl());
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures this position's entry, so a tap opens that entry's
                        // jump URL.
                        MyHelp.openUrl(holder.itemView.getContext(), card.getJumpUrl());
                    }
                });
            }
        }else{
            if(card != null){
                if(!TextUtils.isEmpty(card.getTitle())){
                    ((MyCouponViewHolder) holder).tvCouponTitle.setText(card.getTitle());
                }else{
                    ((MyCouponViewHolder) holder).tvCouponTitle.setText("");
                }
                if(!TextUtils.isEmpty(card.getCardName())){
                    ((MyCouponViewHolder) holder).tvCouponName.setText(card.getCardName());
                }else{
                    ((MyCouponViewHolder) holder).tvCouponName.setText("");
                }
                // With no URL the coupon image is hidden, so the row keeps only its text.
                if(!TextUtils.isEmpty(card.getImageUrl())){
                    CommonImageUtils.loadNetImage(((MyCouponViewHolder) holder).ivCouponImage, card.getImageUrl());
                    ((MyCouponViewHolder) holder).ivCouponImage.setVisibility(View.VISIBLE);
                }else{
                    ((MyCouponViewHolder) holder).ivCouponImage.setVisibility(View.GONE);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MyHelp.openUrl(holder.itemView.getContext(), card.getJumpUrl());
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the exact string "0" selects the card layout; "1", any other value or a null type
        // selects the coupon layout.
        return ("0".equals(data.get(position).getType()) ? VIEW_TYPE_CARD : VIEW_TYPE_COUPON);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so no binding or view-type lookup runs.
        return data == null ? 0 : data.size();
    }

    public class MyCardViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivBgImage;
        public JZTextView tvCardName;
        public JZTextView tvCardTitle;

        public MyCardViewHolder(View itemView) {
            super(itemView);
            ivBgImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_bg_img);
            tvCardName = (JZTextView) itemView.findViewById(R.id.tv_card_name);
            tvCardTitle = (JZTextView) itemView.findViewById(R.id.tv_card_title);
        }
    }

    public class MyCouponViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlCouponContent;
        public JZTextView tvCouponTitle;
        public JZTextView tvCouponName;
        public SimpleDraweeView ivCouponImage;
        public View line;

        public MyCouponViewHolder(View itemView) {
            super(itemView);
            rlCouponContent = (RelativeLayout) itemView.findViewById(R.id.rl_coupon_content);
            tvCouponTitle = (JZTextView) itemView.findViewById(R.id.tv_coupon_title);
            tvCouponName = (JZTextView) itemView.findViewById(R.id.tv_coupon_name);
            ivCouponImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_coupon_image);
            line = itemView.findViewById(R.id.line);
            // The divider view is drawn in a software layer instead of a hardware layer.
            line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }
}
