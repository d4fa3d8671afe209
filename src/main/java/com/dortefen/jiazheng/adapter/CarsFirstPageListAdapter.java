/*
 * Lists CarsBean rows grouped by initial. getView shows a letter header on the first row of each
 * initial and hides the bottom line on the last row of that initial. Both rows are found by linear
 * scans over the list. Section keys are char codes of the upper-cased first initial, so each group
 * is contiguous only if the list is sorted by initial. Row images load through ListImageLoader
 * with this adapter as the listener, and the bitmap is set when loading completes.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CarsFirstPageSortBean;
import com.dortefen.jiazheng.imageloader.ListImageLoader;

import java.util.List;

public class CarsFirstPageListAdapter extends BaseAdapter implements
		SectionIndexer, ListImageLoader.ImageLoadingListener {
	/**
	 * Holds the caller's list by reference rather than copying it, so getCount and getView see any
	 * changes the caller makes to it.
	 */
	private List<CarsFirstPageSortBean.CarsBean> llist = null;
	private Context mContext;
	private ListImageLoader mLoadImage;// 图片加载

	public CarsFirstPageListAdapter(Context mContext,
			List<CarsFirstPageSortBean.CarsBean> sourceDateList, ListView absListView) {
		this.mContext = mContext;
		this.llist = sourceDateList;
		this.mLoadImage = new ListImageLoader(mContext, absListView);
	}

	public int getCount() {
		return this.llist.size();
	}

	public Object getItem(int position) {
		return llist.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final CarsFirstPageSortBean.CarsBean mContent = llist.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.activity_cars_list_first_page_item, null);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.carImage = (ImageView) view.findViewById(R.id.car_image);
			viewHolder.layout = (RelativeLayout) view.findViewById(R.id.catalog_layout);
			viewHolder.view = view.findViewById(R.id.car_type_bottom_line);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Passes this adapter as the listener, so onLoadingComplete receives the same ImageView
		// and sets the bitmap on it.
		mLoadImage.loadImage(mContent.getPic(), viewHolder.carImage, position,this);
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);
		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			viewHolder.layout.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getInitials());
		} else {
			viewHolder.layout.setVisibility(View.GONE);
		}
		if(getLastPositionForSection(section) == position){
			viewHolder.view.setVisibility(View.GONE);
		}else{
			viewHolder.view.setVisibility(View.VISIBLE);
		}
		viewHolder.tvTitle.setText(mContent.getName());

		return view;

	}

	// 根据ListView的当前位置获取分类的首字母的Char ascii值
	public int getSectionForPosition(int position) {

		// The section key is the char code of the upper-cased first initial, for example 'B' gives 66.
		// Empty initials throw.
		return llist.get(position).getInitials().toUpperCase().charAt(0);
	}

	// 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	public int getPositionForSection(int section) {
		// Runs a full scan on every call, so each getView costs time linear in the list size. With
		// initials A, B, B, C, section 66 ('B') returns 1; no match returns -1.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = llist.get(i).getInitials();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	public int getLastPositionForSection(int section){
		// Scans from the end, so with initials A, B, B, C section 66 returns 2, and that row hides
		// its bottom line.
		for (int i = getCount()-1; i >=0; i--) {
			String sortStr = llist.get(i).getInitials();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	
	//提取英文的首字母，非英文字母用#代替。
	private String getAlpha(String str) {
		// Trims and upper-cases the first character, so "b" gives "B" and "3" gives "#". An empty
		// or all-space string makes substring throw.
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		// 正则表达式，判断首字母是否是英文字母
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied; only the position and section lookups above are
		// implemented.
		return null;
	}

	@Override
	public void onLoadingStarted(String imageUri, ImageView view) {

	}

	public void onLoadingFailed(String imageUri, ImageView view, String failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, ImageView view,
			Bitmap loadedImage) {
		view.setImageBitmap(loadedImage);
	}

	final static class ViewHolder {
		TextView tvLetter;
		TextView tvTitle;
		ImageView carImage;
		RelativeLayout layout;
		View view;
	}
}
