/*
 * Wraps an item view that holds a ProgressBar with id progress_bar. The bar is found once in the
 * constructor, so an adapter can show or hide it on each bind.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.dortefen.jiazheng.R;

public class MessageLoadingHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ProgressBar progressBar;

    public MessageLoadingHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }

}
