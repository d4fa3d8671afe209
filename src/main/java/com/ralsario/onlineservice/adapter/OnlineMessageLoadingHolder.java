/*
 * Holds a loading row: a ProgressBar from the progress_bar id and the root view, both found once
 * when the holder is created.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.ralsario.onlineservice.R;

public class OnlineMessageLoadingHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;
    public View rootView;

    public OnlineMessageLoadingHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }


}
