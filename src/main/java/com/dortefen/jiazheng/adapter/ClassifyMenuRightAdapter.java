/*
 * Feeds an expandable list with categories as groups and each category's services as children,
 * read straight from the list given to setDataList. Group rows show the category name. Child rows
 * show a service's title and image, and a tap on one hands the service and its group and child
 * positions to the listener from setItemClickListener. That listener is read only when the tap
 * happens, so it can be set or changed after rows are bound.
 */
package com.dortefen.jiazheng.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.bean.ClassifyDataBaseBean;
import com.dortefen.jiazheng.bean.ClassifyDataBean;
import com.dortefen.jiazheng.views.ClassifyMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类界面 :右侧菜单 适配器. Each group is a category under its name; its children are the
 * category's services, and a tapped service goes to the listener with its group and position.
 */
public class ClassifyMenuRightAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	/**
	 * Starts empty, so the counts are 0 before setDataList. It can become null through
	 * setDataList, and getGroupCount then reports 0, so the list asks for no group.
	 */
	private List<ClassifyDataBaseBean> dataList = new ArrayList<ClassifyDataBaseBean>();
	private ClassifyMenuView.RightOnChildClickListerner itemClickListener;

	public ClassifyMenuRightAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh. A null list shows no groups.
	 */
	public void setDataList(List<ClassifyDataBaseBean> dataList) {
		this.dataList = dataList;
	}

	public void setItemClickListener(ClassifyMenuView.RightOnChildClickListerner listener) {
		itemClickListener = listener;
	}

	@Override
	public int getGroupCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A category whose data list is null counts as having no services and gives 0 children.
		List<ClassifyDataBean> children = dataList.get(groupPosition).getData();
		return children == null ? 0 : children.size();
	}

	@Override
	public ClassifyDataBaseBean getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public ClassifyDataBean getChild(int groupPosition, int childPosition) {
		// Positions come from the counts above, so a category reached here has a non-null child
		// list.
		return dataList.get(groupPosition).getData().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions. Because hasStableIds returns false, they are not taken to follow
		// an item across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled group row is reused when one is given; right_group_item is inflated only
		// otherwise.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.right_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txtGroupName)).setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.classify_gridview_item, parent, false);
		}
		// Final, so the click listener below keeps the service bound now and not whatever the
		// recycled row shows later.
		final ClassifyDataBean bean = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.txtName)).setText(bean.getTitle());
		SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.img);
		// An empty or null image URL clears the image, so a recycled row does not keep the
		// previous service's picture.
		if (!TextUtils.isEmpty(bean.getImage())) {
			icon.setImageURI(Uri.parse(bean.getImage()));
		} else {
			icon.setImageURI((Uri) null);
		}
		// A new listener is set on each bind, so a recycled row reports its current service and
		// positions.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, taps on services do nothing.
				if (itemClickListener != null) {
					itemClickListener.getRightData(bean, groupPosition, childPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
