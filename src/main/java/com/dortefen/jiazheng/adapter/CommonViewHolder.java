package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsario.lib.common.util.CommonImageUtils;

/**
 * One row of a CommonAdapter: the row's view, kept as its tag, and its child views found once by id.
 */
public class CommonViewHolder {
	private final SparseArray<View> views = new SparseArray<View>();
	private final View convertView;
	private int position;

	private CommonViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	/** The holder of convertView, or a new row inflated from layoutId where there is none. */
	public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,
			int position) {
		CommonViewHolder holder;
		if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
			holder = new CommonViewHolder(context, parent, layoutId);
		} else {
			holder = (CommonViewHolder) convertView.getTag();
		}
		holder.position = position;
		return holder;
	}

	public View getConvertView() {
		return convertView;
	}

	public int getPosition() {
		return position;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}

	public CommonViewHolder setText(int viewId, CharSequence text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/** Loads the network image url into the ImageView viewId. */
	public CommonViewHolder setImageUrl(int viewId, String url) {
		ImageView view = getView(viewId);
		CommonImageUtils.loadNetImage(view, url);
		return this;
	}
}
