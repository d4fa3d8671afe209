/*
 * Lists car entries in which entries flagged by isIscompany act as group headers and the rest are
 * series rows showing a name and a picture. getView reuses one layout for every row and switches
 * between the header parts and the item part by that flag, while isEnabled stops header rows from
 * being clicked. Pictures are fetched through a ListImageLoader tied to the ListView, with this
 * adapter as its listener, so each bitmap is set on the ImageView the loader reports. The list is
 * held by reference and read directly by getCount and getView, so it must not be null.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CarsFirstPageSortBean.CarsBean;
import com.dortefen.jiazheng.imageloader.ListImageLoader;

import java.util.List;

/**
 * 品牌车系列表Adapter
 *
 */
public class CarsSecondPageListAdapter extends android.widget.BaseAdapter implements ListImageLoader.ImageLoadingListener {
	private Context mContext;
	private ListImageLoader mImageLoad;
	private List<CarsBean> list = null;

	public CarsSecondPageListAdapter(Context mContext, List<CarsBean> result , ListView absListView) {
		this.mContext = mContext;
		this.list = result;
		// One loader, bound to the given ListView, serves every row of this adapter.
		mImageLoad = new ListImageLoader(mContext ,absListView );
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows return false so they cannot be clicked; series rows keep the default from
		// the base class.
		CarsBean series = list.get(position);
		if(series.isIscompany()){
			return false;
		}	
		return super.isEnabled(position);
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view = convertView;
		CarsBean series = list.get(position);

		// A holder is built only for a freshly inflated view; recycled views carry their holder in
		// the tag.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.activity_cars_list_second_page_item, null);
			viewHolder.line1 = (LinearLayout)view.findViewById(R.id.choose_car_line1);
			viewHolder.line2 = (LinearLayout)view.findViewById(R.id.split_line_2);
			viewHolder.tvTag = (TextView) view.findViewById(R.id.title_view);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.image = (ImageView) view.findViewById(R.id.car_image);
			viewHolder.itemLayout = (RelativeLayout)view.findViewById(R.id.item_layout);
			viewHolder.bottomLine = (LinearLayout)view.findViewById(R.id.choose_car_type_bottom_line);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}

		// Views are recycled between header and series rows, so both branches set all four
		// visibilities. The header branch leaves the title and image untouched because the item
		// layout is hidden.
		if(series.isIscompany()){
			viewHolder.tvTag.setVisibility(View.VISIBLE);
			viewHolder.line1.setVisibility(View.VISIBLE);
			viewHolder.line2.setVisibility(View.VISIBLE);
			viewHolder.itemLayout.setVisibility(View.GONE);
			viewHolder.tvTag.setText(series.getName());
		}else{
			viewHolder.tvTag.setVisibility(View.GONE);
			viewHolder.line1.setVisibility(View.GONE);
			viewHolder.line2.setVisibility(View.GONE);
			viewHolder.itemLayout.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(series.getName());
			// Entries with no picture URL get the built-in car drawable instead of a load request.
			if(series.getPic() != null){
				// The row position and this adapter go to the loader, and the finished bitmap
				// arrives in onLoadingComplete below.
				mImageLoad.loadImage(series.getPic() ,viewHolder.image ,position ,this);
			}else{
				viewHolder.image.setImageResource(R.drawable.car);
			}
		}
		// The divider is hidden when the next row is a header, so the header's own lines stand
		// alone. The last row has no following row, so its divider is shown.
		if(position < list.size() -1){
			CarsBean nextSeries  = list.get(position + 1);
			if(nextSeries.isIscompany()){
				viewHolder.bottomLine.setVisibility(View.GONE);
			}else{
				viewHolder.bottomLine.setVisibility(View.VISIBLE);
			}
		}else{
			viewHolder.bottomLine.setVisibility(View.VISIBLE);
		}
		return view;
	}

	class ViewHolder {
		LinearLayout line1 ,line2 ,bottomLine;
		TextView tvTag, tvTitle;
		ImageView image;
		RelativeLayout itemLayout;
	}

	@Override
	public void onLoadingStarted(String imageUri, ImageView view) {
	}

	@Override
	public void onLoadingComplete(String imageUri, ImageView view, Bitmap loadedImage) {
		// The bitmap is applied to the view the loader hands back, not looked up again through a
		// holder.
		view.setImageBitmap(loadedImage);
	}
}
