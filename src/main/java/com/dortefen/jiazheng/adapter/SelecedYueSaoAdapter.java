/*
 * Shows each YuesaoerBean as one rounded network image, loaded from its pic URL through the Volley
 * ImageLoader given at construction. The list may start as null; getList and addData create an
 * empty one on demand. getCount treats a null list as zero rows.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.toolbox.ImageLoader;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.YuesaoerBean;
import com.dortefen.jiazheng.views.RoundCornerNetImageView;

import java.util.ArrayList;
import java.util.List;

public class SelecedYueSaoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	ImageLoader mImageLoader;
	private List<YuesaoerBean> mList;

	public SelecedYueSaoAdapter(Context con, ImageLoader imageLoader,
			List<YuesaoerBean> workers) {
		mList = workers;
		mInflater = LayoutInflater.from(con);
		this.mImageLoader = imageLoader;
	}

	/**
	 * Every add and clear method uses this, so none of them sees a null list.
	 */
	private List<YuesaoerBean> getList() {
		if (mList == null) {
			mList = new ArrayList<YuesaoerBean>();
		}

		return mList;
	}

	/**
	 * list must be non-null for addAll. Unlike addItem and clearList, this does not call
	 * notifyDataSetChanged, so callers must refresh the view themselves.
	 */
	public void addData(List<YuesaoerBean> list, boolean isReplace) {
		if (mList == null) {
			mList = new ArrayList<YuesaoerBean>();
		}

		if (isReplace) {
			mList.clear();
			mList.addAll(list);
		} else {
			mList.addAll(list);
		}
	}

	public void addItem(YuesaoerBean address) {
		getList().add(address);
		notifyDataSetChanged();
	}

	/**
	 * position must be between 0 and the current size inclusive, or add throws
	 * IndexOutOfBoundsException.
	 */
	public void addItem(int position, YuesaoerBean address) {
		getList().add(position, address);
		notifyDataSetChanged();
	}


	public void clearList() {
		getList().clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public YuesaoerBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder mViewHolder = null;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// The placeholder below is set only when a row is inflated; recycled rows keep it from
			// then on.
			convertView = mInflater.inflate(R.layout.item_yuesao, null);
			mViewHolder.imageView = (RoundCornerNetImageView) convertView
					.findViewById(R.id.yuesaoer_image);
			mViewHolder.imageView.setDefaultImageResId(R.drawable.workhourloading);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		final YuesaoerBean bean = mList.get(position);
		// Set again for every position, because a recycled row otherwise shows the previous item's
		// image.
		mViewHolder.imageView.setImageUrl(bean.getPic(), mImageLoader);
		return convertView;
	}

	static class ViewHolder{
		RoundCornerNetImageView imageView;
	}


}
