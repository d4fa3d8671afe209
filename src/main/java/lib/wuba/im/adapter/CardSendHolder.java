/*
 * Holds the views of one sent card message row, looked up by id once in the constructor. It has
 * the same avatar, date, photo, description and price views as the received card. It adds a
 * progress bar and an error icon for the send state.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class CardSendHolder extends RecyclerView.ViewHolder{

    public View rootView;

    //头像
    public ImageView avatarIv;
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

    public ImageView photo;

    /*描述*/
    public TextView describeTv;
    /*价格*/
    public TextView priceTv;

    public CardSendHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        avatarIv = (ImageView) itemView.findViewById(R.id.avatarIv);
        // Send-only views come from the ids progress_bar and message_error_iv. If the inflated
        // layout lacks an id, findViewById returns null and the field stays null.
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        errorIv = (ImageView) itemView.findViewById(R.id.message_error_iv);
        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
        dateRootView = (RelativeLayout) itemView.findViewById(R.id.dateRootView);
        messageRootView = (RelativeLayout) itemView.findViewById(R.id.messageRootView);
        photo = (ImageView) itemView.findViewById(R.id.photo);

        // The description and price views use the ids describe and price.
        describeTv = (TextView) itemView.findViewById(R.id.describe);
        priceTv = (TextView) itemView.findViewById(R.id.price);
    }
}
