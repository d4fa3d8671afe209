/*
 * Holds a loading row whose only child view is the progress bar with the id progress_bar.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import lib.wuba.im.myapplication.R;

public class MessageLoadingHolder extends RecyclerView.ViewHolder{

    public View rootView;

    public ProgressBar progressBar;

    public MessageLoadingHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
    }
}
