/*
 * Holds the avatar, content and nickname views of one contact row, found by id once at
 * construction.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class ContactHolder extends RecyclerView.ViewHolder{

    public ImageView avatarIv;

    public TextView contentTv;

    public TextView nikeTv;

    public View rootView;
    public ContactHolder(View itemView) {
        super(itemView);

        // Keeps the whole row so callers can reach it as well as its parts.
        this.rootView = itemView;

        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        nikeTv = (TextView) itemView.findViewById(R.id.nikeTv);
    }
}
