/*
 * Lists first-level group titles for the right category pane, one text cell per
 * CategoryDteailBean. setItems swaps the list by reference without notifying, so the caller must
 * refresh the list. A null list gives zero cells.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CategoryDteailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 右边1级分类标题的适配器
 */
public class CategoryGridViewSamllAdapter extends android.widget.BaseAdapter {
	
	List<CategoryDteailBean> beans = new ArrayList<CategoryDteailBean>();
	private Context context;
	private LayoutInflater inflater;
	
	public CategoryGridViewSamllAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<CategoryDteailBean> beans) {
		this.beans = beans;
	}
	
	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}
	
	@Override
	public Object getItem(int position) {
		return beans == null ? null : beans.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow items across list swaps.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row view is inflated without a parent, and the holder keeps only its title view.
			convertView = inflater.inflate(R.layout.right_group_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.txtGroupName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryDteailBean item = beans.get(position);
		// A null bean or an empty title clears the text so a recycled cell does not keep an old
		// title.
		if (item != null && !TextUtils.isEmpty(item.getTitle())) {
			holder.name.setText(item.getTitle());
		} else {
			holder.name.setText("");
		}

		return convertView;
	}
	
	class ViewHolder {
		private TextView name;
	}
	
}
