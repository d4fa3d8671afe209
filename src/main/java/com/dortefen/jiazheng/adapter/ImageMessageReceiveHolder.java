/*
 * Holds the views of a received image message row: the avatar, the image, and a date header with
 * its text. They are looked up once from the item view, so a binder can fill them without calling
 * findViewById again; rootView is the item view itself.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class ImageMessageReceiveHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView avatarIv;
    public ImageView imageView;
    public RelativeLayout dateRootView;
    public TextView dateTv;

    public ImageMessageReceiveHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }
}
