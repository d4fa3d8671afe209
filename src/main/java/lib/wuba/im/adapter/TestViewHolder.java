/*
 * Holds a row with one text view, found once by the id contentTv.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import lib.wuba.im.myapplication.R;

public class TestViewHolder extends RecyclerView.ViewHolder{

    public View rootView;

    public TextView contentTv;

    public TestViewHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        contentTv = (TextView) itemView.findViewById(R.id.contentTv);
    }
}
