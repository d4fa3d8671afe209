/*
 * Holds the views of one sent-image row: avatar, image, a progress bar, an error icon, date text
 * with its container, and the fontImageView container. All lookups happen once in the constructor.
 * If the inflated layout lacks an id, findViewById returns null and that field stays null.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineImageMessageSendHolder extends RecyclerView.ViewHolder {

    public ImageView avatarIv;
    public ImageView imageView;
    public ProgressBar progressBar;
    public ImageView errorIv;
    public View rootView;
    public TextView dateTv;
    public RelativeLayout dateRootView;
    public RelativeLayout fontImageView;

    public OnlineImageMessageSendHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // progress_bar and message_error_iv are the same ids that OnlineMessageSendHolder looks
        // up, so both layouts must define them.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
        fontImageView = (RelativeLayout) itemView.findViewById(R.id.fontImageView);
    }

}
