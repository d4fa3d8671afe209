/*
 * Holds a row that shows only a date text, found once by the id dateTv.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class MessageDateHolder extends RecyclerView.ViewHolder{

    public View rootView;

    //消息日期
    public TextView dateTv;

    public MessageDateHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        dateTv = (TextView) itemView.findViewById(R.id.dateTv);
    }
}
