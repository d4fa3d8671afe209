/*
 * Holds a system-message row: its root view and the contentTv text, found by id once when the
 * holder is created.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineMessageSystemHolder extends RecyclerView.ViewHolder {

    public TextView contentTv;
    public View rootView;

    public OnlineMessageSystemHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
    }
}
