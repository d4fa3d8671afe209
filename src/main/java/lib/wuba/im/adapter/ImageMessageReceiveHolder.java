/*
 * Holds the views of one received image message row: the avatar, the image and the date header.
 * They are found by id once in the constructor so binding code can fill them directly.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class ImageMessageReceiveHolder extends RecyclerView.ViewHolder{

    public View rootView;

    //头像
    public ImageView avatarIv;

    //消息内容
    public ImageView imageView;

    //消息日期
    public TextView dateTv;

    //消息日期整体布局
    public RelativeLayout dateRootView;

    public ImageMessageReceiveHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        // The image content is in an ImageView found by the id imageView. This row has no text
        // content view.
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }
}
