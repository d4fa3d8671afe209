/*
 * Grid adapter for the discount list: each cell is inflated from the item layout given to the
 * constructor, and convert puts the CardDetail's type name into tv_name and its discount into
 * tv_discount.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CommonAdapter;
import com.dortefen.jiazheng.adapter.CommonViewHolder;
import com.dortefen.jiazheng.bean.CardDetail;

import java.util.List;

class PurchaseCardActivity$3$2 extends CommonAdapter<CardDetail> {
    final PurchaseCardActivity$3 listener;

    /**
     * applyResult passes the parsed discounts list and R.layout.item_card_detail here.
     */
    PurchaseCardActivity$3$2(PurchaseCardActivity$3 listener, Context context, List list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.listener = listener;
    }

    @Override
    public void convert(CommonViewHolder holder, CardDetail item, int position) {
        holder.setText(R.id.tv_name, (CharSequence) item.getTypeName());
        holder.setText(R.id.tv_discount, (CharSequence) item.getDiscount());
    }
}
