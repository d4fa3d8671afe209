/*
 * Holds the item view and its dateTv TextView, found once when the holder is built, so an adapter
 * can set the text on each bind without repeating the lookup.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

public class MessageDateHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public TextView dateTv;

    public MessageDateHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
    }

}
