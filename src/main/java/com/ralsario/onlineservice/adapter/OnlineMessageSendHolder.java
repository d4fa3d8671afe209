/*
 * Holds the views of one sent text row: avatar, content text, a progress bar, an error icon from
 * message_error_iv, and date text with its container. Lookups happen once in the constructor, so
 * binding sets values on these stored references without searching the layout again.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineMessageSendHolder extends RecyclerView.ViewHolder {

    public ImageView avatarIv;
    public TextView contentTv;
    public ProgressBar progressBar;
    public ImageView errorIv;
    public View rootView;
    public TextView dateTv;
    public RelativeLayout dateRootView;

    public OnlineMessageSendHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }

}
