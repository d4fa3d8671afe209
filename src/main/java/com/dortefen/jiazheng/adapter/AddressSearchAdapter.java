/*
 * Lists address search results, each a title with an optional detail line, kept in two parallel
 * lists matched by position. layout_state picks the row icon for every row at once and is replaced
 * on each addList call. Rows are redrawn through notifyDataSetChanged after every add or clear.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址搜索适配器
 */
public class AddressSearchAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;
	/**
	 * Detail strings parallel to mList; the constructor replaces a null argument with an empty
	 * list.
	 */
	private List<String> sList;
	private int layout_state;
	private LayoutInflater mInflater;

	public AddressSearchAdapter(Context mContext, ArrayList<String> mList, ArrayList<String> sList, int state) {
		this.mList = mList;
		if (sList == null)
			sList = new ArrayList<String>();
		this.sList = sList;
		this.layout_state = state;
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * A null city adds an empty detail, so later details still line up with their titles.
	 */
	public void addList(String string, String city, int state) {
		// The new state also changes the icon of rows already shown.
		this.layout_state = state;
		mList.add(string);
		sList.add(city != null ? city : "");
		notifyDataSetChanged();
	}

	public void clearList() {
		this.mList.clear();
		this.sList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			// Each row is inflated once and its views are cached in a ViewHolder tag for reuse.
			convertView = mInflater.inflate(R.layout.layout_search_item, null);
			mViewHolder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
			mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			mViewHolder.tvAddressDetail = (TextView) convertView.findViewById(R.id.tvAddressDetail);

			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		mViewHolder.tvAddress.setText(mList.get(position));
		// The row whose text equals the fixed label "收起" gets its own text color; every other row
		// uses the location color.
		if ("收起".equals(mList.get(position))) {
			mViewHolder.tvAddress.setTextColor(mContext.getResources().getColor(R.color.text_online_color));
		} else {
			mViewHolder.tvAddress.setTextColor(mContext.getResources().getColor(R.color.jz_col_location));
		}
		// 详情列表可能比地址列表短，越界时隐藏详情
		if (position < sList.size() && !"".equals(sList.get(position))) {
			mViewHolder.tvAddressDetail.setVisibility(View.VISIBLE);
			mViewHolder.tvAddressDetail.setText(sList.get(position));
		} else {
			// Reached for an empty detail string as well as for a position past the end of sList.
			mViewHolder.tvAddressDetail.setVisibility(View.GONE);
		}
		// State 102 shows the zoom icon, 104 hides the icon, and any other state shows the
		// location icon.
		if (layout_state == 102) {
			mViewHolder.imageView.setVisibility(View.VISIBLE);
			mViewHolder.imageView.setImageResource(R.drawable.jz_search_zoom);
		} else if (layout_state == 104) {
			mViewHolder.imageView.setVisibility(View.GONE);
		} else {
			mViewHolder.imageView.setVisibility(View.VISIBLE);
			mViewHolder.imageView.setImageResource(R.drawable.jz_location);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvAddress;
		ImageView imageView;
		TextView tvAddressDetail;
	}
}
