/*
 * Holds the views of one received text row: avatar, content text, date text and the container
 * around the date. Each is found once by id when the holder is built, and the fields are public
 * for binding code to fill.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineMessageReceiveHolder extends RecyclerView.ViewHolder {

    public ImageView avatarIv;
    public TextView contentTv, dateTv;
    public View rootView;
    public RelativeLayout dateRootView;

    public OnlineMessageReceiveHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }


}
