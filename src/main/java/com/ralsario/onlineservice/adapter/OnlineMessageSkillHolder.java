/*
 * Holds a skill row: the title from the titleView id, an avatar, and contentView, a LinearLayout
 * able to hold child views. All are found once at construction.
 */
package com.ralsario.onlineservice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsario.onlineservice.R;

public class OnlineMessageSkillHolder extends RecyclerView.ViewHolder {

    public LinearLayout contentView;
    public ImageView avatarIv;
    public View rootView;
    public TextView title;

    public OnlineMessageSkillHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        contentView = (LinearLayout) itemView.findViewById(R.id.contentView);
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        title = (TextView) itemView.findViewById(R.id.titleView);
    }
}
