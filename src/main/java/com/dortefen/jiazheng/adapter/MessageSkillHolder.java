/*
 * Keeps an avatar ImageView and a LinearLayout named contentView. No children are added to
 * contentView here, so the code that binds this holder has to fill that container itself.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dortefen.jiazheng.R;

public class MessageSkillHolder extends RecyclerView.ViewHolder {

    public View rootView;
    public ImageView avatarIv;
    public LinearLayout contentView;

    public MessageSkillHolder(final View itemView) {
        super(itemView);
        this.rootView = itemView;
        contentView = (LinearLayout) itemView.findViewById(R.id.contentView);
        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
    }

}
