/*
 * Feeds the left-hand category menu: each row shows a category's name and image, and the row whose
 * index equals selectPosition gets a highlight background. The caller sets the list and the
 * selected index separately, and neither setter refreshes the list, so notifyDataSetChanged must
 * follow for a change to show.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ClassifyDataBaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类界面 :左侧菜单 适配器
 * 
 */
public class ClassifyMenuLeftAdapter extends android.widget.BaseAdapter {

	private LayoutInflater inflater ;
	List<ClassifyDataBaseBean> dataList = new ArrayList<ClassifyDataBaseBean>();
	private Context mContext;
	/**
	 * Index of the highlighted row. It starts at 0, so the first row is highlighted before any
	 * selection is made.
	 */
	private int selectPosition = 0;

	public ClassifyMenuLeftAdapter(Context context)
	{
		mContext = context;
		inflater = LayoutInflater.from(context);
	}

	public void setDataList(List<ClassifyDataBaseBean> dataList){
		this.dataList = dataList;
	}

	/**
	 * Takes a row index, which getView compares against each position.
	 */
	public void setSelectItem(int itemId) {
		selectPosition = itemId;
	}

	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	public Object getItem(int position) {
		return dataList == null ? 0 : dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView txtLeftName;
		private SimpleDraweeView draweeView;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_left_item,null);
			holder.txtLeftName = (TextView) convertView
					.findViewById(R.id.txtLeftName);
			holder.draweeView = (SimpleDraweeView)convertView.findViewById(R.id.simpleDraweeViewLeft);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The background is first reset to transparent, because a recycled view may have been the
		// highlighted row.
		convertView.setBackgroundColor(0x00ffffff);
		if (position == selectPosition) {
			convertView.setBackgroundResource(R.color.color_f0f2f6);
		}

		ClassifyDataBaseBean bean = dataList.get(position);
		holder.txtLeftName.setText(bean.getName());
		// The image string is parsed into a Uri on every bind, and the Drawee view loads it.
		Uri uri = Uri.parse(bean.getImage());
		holder.draweeView.setImageURI(uri);

		return convertView;
	}
}
