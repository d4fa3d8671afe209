/*
 * Holds the views of one received-image row: avatar, image, date text and the container around the
 * date. Each is looked up once by id when the holder is created. The fields are public so that a
 * processor's bindView can fill them directly.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineImageMessageReceiveHolder extends RecyclerView.ViewHolder {

    public ImageView avatarIv;
    public ImageView imageView;
    public View rootView;
    public TextView dateTv;
    public RelativeLayout dateRootView;

    public OnlineImageMessageReceiveHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }


}
