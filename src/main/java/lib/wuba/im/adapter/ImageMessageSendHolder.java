/*
 * Holds the views of one sent image message row: the avatar, the image, and the date header. It
 * also holds a progress bar and an error icon for the send state. All of them are found by id once
 * in the constructor.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class ImageMessageSendHolder extends RecyclerView.ViewHolder{

    public View rootView;

    //头像
    public ImageView avatarIv;
    /*
    * 图片消息
    * */
    public ImageView imageView;
    /*
    * 对话进度
    * */
    public ProgressBar progressBar;
    /*
    * 错误提示
    * */
    public ImageView errorIv;

    //消息日期
    public TextView dateTv;

    //消息日期整体布局
    public RelativeLayout dateRootView;


    public ImageMessageSendHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        // Send-state views use the ids progress_bar and message_error_iv, the same ids used by the
        // other send holders.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
    }
}
