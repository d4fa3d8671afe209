/*
 * Keeps an avatar ImageView, content and date TextViews, and the RelativeLayout around the date,
 * all looked up once from the item view. Because dateRootView is kept apart from dateTv, a binder
 * can hide the whole date block and not only its text.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class MessageReceiveHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView contentTv;
    public ImageView avatarIv;
    public TextView dateTv;
    public RelativeLayout dateRootView;

    public MessageReceiveHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }

}
