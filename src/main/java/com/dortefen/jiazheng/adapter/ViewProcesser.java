/*
 * Declares how one kind of RecyclerView row is created as a ViewHolder and then bound to a
 * position.
 */
package com.dortefen.jiazheng.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class ViewProcesser {

	public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

	public abstract void bindViewHolder(RecyclerView.ViewHolder holder, int position);
}
