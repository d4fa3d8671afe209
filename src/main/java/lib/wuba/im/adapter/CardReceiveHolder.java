/*
 * Holds the views of one received card message row, looked up by id once in the constructor.
 * Binding code then sets the avatar, date header, photo, description and price through the public
 * fields without repeating findViewById.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class CardReceiveHolder extends RecyclerView.ViewHolder{

    public View rootView;

    //头像
    public ImageView avatarIv;

    //消息日期
    public TextView dateTv;

    //消息日期整体布局
    public RelativeLayout dateRootView;

    //消息布局
    public RelativeLayout messageRootView;

    public ImageView photo;

    /*描述*/
    public TextView describeTv;
    /*价格*/
    public TextView priceTv;

    public CardReceiveHolder(View itemView) {
        super(itemView);
        // Keeps the whole row so callers can reach it as well as its parts.
        this.rootView = itemView;

        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
        messageRootView = (RelativeLayout) itemView.findViewById(R.id.messageRootView);
        photo = (ImageView) itemView.findViewById(R.id.photo);

        // These fields use the ids describe and price, which differ from the field names.
        describeTv = (TextView) itemView.findViewById(R.id.describe);
        priceTv = (TextView) itemView.findViewById(R.id.price);
    }
}
