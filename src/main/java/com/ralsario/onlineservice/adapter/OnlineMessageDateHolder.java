/*
 * Holds a date-only row: the root item view and its dateTv text, found once when the holder is
 * built.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineMessageDateHolder extends RecyclerView.ViewHolder {

    public TextView dateTv;
    public View rootView;

    public OnlineMessageDateHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
    }
}
