/*
 * Holds the views of a sent image message row, looked up once from the item view: the avatar, the
 * image, a progress bar, an error icon, a date header with its text, and the layout with id
 * fontImageView. rootView is the item view itself, so a binder can reach the whole row as well as
 * its parts.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class ImageMessageSendHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public ImageView avatarIv;
    public ImageView imageView;
    public ProgressBar progressBar;
    public ImageView errorIv;

    public RelativeLayout dateRootView;
    public TextView dateTv;
    public RelativeLayout fontImageView;

    public ImageMessageSendHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
        fontImageView = (RelativeLayout) itemView.findViewById(R.id.fontImageView);
    }
}
