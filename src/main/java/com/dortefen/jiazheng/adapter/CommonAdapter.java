package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list or grid adapter over a list of beans, one row of layout layoutId each; subclasses bind each
 * bean into its row in convert.
 */
public abstract class CommonAdapter<T> extends android.widget.BaseAdapter {
	protected Context mContext;
	protected List<T> mData;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> data, int itemLayoutId) {
		mContext = context;
		mData = data;
		mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/** Binds item, the bean at position, into the row's views. */
	public abstract void convert(CommonViewHolder holder, T item, int position);
}
