/*
 * Holds the views of one received text message row: the avatar, the text content, the date header
 * and the message layout. They are found by id once in the constructor so binding code can set
 * them directly.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class MessageReceiveHolder extends RecyclerView.ViewHolder{

    public View rootView;

    //头像
    public ImageView avatarIv;

    //消息内容
    public TextView contentTv;

    //消息日期
    public TextView dateTv;

    //消息日期整体布局
    public RelativeLayout dateRootView;

    //消息布局
    public RelativeLayout messageRootView;

    public MessageReceiveHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
        // If the inflated layout lacks this id, findViewById returns null and the field stays
        // null.
        messageRootView = (RelativeLayout) itemView.findViewById(R.id.messageRootView);
    }
}
