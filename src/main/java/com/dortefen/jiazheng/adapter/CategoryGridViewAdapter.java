/*
 * Shows the detail items of the selected category as a grid of cells, each an icon over a title.
 * setItems swaps the list by reference without notifying, so callers refresh the grid themselves.
 * A null list gives zero cells, and items with no title are shown blank.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsario.lib.common.util.CommonImageUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.CategoryDteailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 右边分类详情的适配器
 */
public class CategoryGridViewAdapter extends android.widget.BaseAdapter {
	List<CategoryDteailBean> beans = new ArrayList<CategoryDteailBean>();
	private Context context;
	private LayoutInflater inflater;
	
	public CategoryGridViewAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public void setItems(List<CategoryDteailBean> items) {
		beans = items;
	}

	public int getCount() {
		return beans == null ? 0 : beans.size();
	}
	
	public Object getItem(int position) {
		return beans == null ? null : beans.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_gridview_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.txtName);
			holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CategoryDteailBean item = beans.get(position);
		// A null item or an empty title blanks the cell and hides its icon, so a recycled cell
		// does not keep old content.
		if (item != null && !TextUtils.isEmpty(item.getTitle())) {
			if (!StringUtils.isEmpty(item.getIcon())) {
				// Forces a square icon.
				holder.icon.setAspectRatio(1f);
				holder.icon.setVisibility(View.VISIBLE);
				CommonImageUtils.loadNetImage(holder.icon, item.getIcon());
				// 如果字符长度大于4，取前4个字符+..显示
				if (item.getTitle().length() > 4) {
					// The shortened title is written back into the bean, and re-binding keeps the
					// same result: "ABCDEF" becomes "ABCD..", whose first 4 characters plus ".."
					// are again "ABCD..". Only items that have an icon are shortened.
					item.setTitle(item.getTitle().substring(0, 4) + "..");
				}
			}else{
				// Without an icon the cell shows the full title only.
				holder.icon.setVisibility(View.GONE);
			}	
			
			holder.name.setText(item.getTitle());
			
		} else {
			holder.name.setText("");
			holder.icon.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Stored in the row view's tag so recycled cells reuse their looked-up views.
	 */
	class ViewHolder {
		private TextView name;//标题名称
		private SimpleDraweeView icon;//图标
	}
}
