/*
 * Defines one row type for BaseAdapter: creatView builds a holder, and bindView fills it for a
 * position.
 */
package lib.wuba.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class ViewProcesser {

    public abstract RecyclerView.ViewHolder creatView(ViewGroup parent);

    public abstract void bindView(RecyclerView.ViewHolder holder, int position);
}
