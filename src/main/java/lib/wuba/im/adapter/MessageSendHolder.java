/*
 * Holds the views of one sent text message row: the avatar, text, date header and message layout.
 * It also holds a progress bar and error icon that show the send state. Every view is found by id
 * once in the constructor.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class MessageSendHolder extends RecyclerView.ViewHolder{

    public View rootView;

    //头像
    public ImageView avatarIv;
    /*
    * 消息内容
    * */
    public TextView contentTv;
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
    //消息布局
    public RelativeLayout messageRootView;

    public MessageSendHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        // The send-state views come from the ids progress_bar and message_error_iv. If the
        // inflated layout lacks an id, the field stays null.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
        messageRootView = (RelativeLayout) itemView.findViewById(R.id.messageRootView);
    }
}
