/*
 * Holder for a row with an avatar, content text, a ProgressBar and an error ImageView (ids
 * progress_bar and message_error_iv). It also has a date TextView inside its own RelativeLayout.
 * All views are found once in the constructor and exposed as public fields. A binder can therefore
 * switch between the progress and error indicators without further lookups.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class MessageSendHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView avatarIv;
    public TextView contentTv;
    public ProgressBar progressBar;
    public ImageView errorIv;
    public TextView dateTv;
    public RelativeLayout dateRootView;
    public MessageSendHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }

}
