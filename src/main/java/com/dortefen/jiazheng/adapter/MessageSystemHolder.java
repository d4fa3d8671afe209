/*
 * Small holder that exposes the item view and one content TextView, looked up once at
 * construction. It has no avatar or date views.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class MessageSystemHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView contentTv;

    public MessageSystemHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
    }

}
