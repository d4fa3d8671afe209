/*
 * Supplies the left tab column of the category screen. Each AllCategoryBigBean becomes one tab
 * titled from its getTitle, with no badge and no icon.
 */
package com.dortefen.jiazheng.adapter;

import com.dortefen.jiazheng.bean.AllCategoryBigBean;
import com.dortefen.jiazheng.views.wholeviewleft.TabAdapter;
import com.dortefen.jiazheng.views.wholeviewleft.TabView;

import java.util.ArrayList;

public class AllCategoryLeftAdapter implements TabAdapter {
	/**
	 * The constructor stores the list it is given without copying it, so later changes to that
	 * list show on the next query.
	 */
	private ArrayList<AllCategoryBigBean> beans = new ArrayList<AllCategoryBigBean>();

	public AllCategoryLeftAdapter(ArrayList<AllCategoryBigBean> items) {
		beans = items;
	}

	@Override
	public int getCount() {// 列表大小
		return beans.size();
	}

	@Override
	public TabView.TabBadge getBadge(int position) {// Badge
		return null;
	}

	@Override
	public TabView.TabIcon getIcon(int position) {// icon
		return null;
	}

	@Override
	public TabView.TabTitle getTitle(int position) {// 文字
		// The title text grows from size 13 to 15 when selected and has a margin of 3. Both
		// colours are opaque ARGB values.
		TabView.TabTitle.Builder builder = new TabView.TabTitle.Builder().setContent(beans.get(position).getTitle())
				.setTextColor(0xffe6454a, 0xff292d33).setTextMargin(3)
				.setNormalTextSize(13).setSelectedTextSize(15);
		return builder.build();
	}

	@Override
	public int getTabWidth(int position) {// 宽度
		return -1;
	}

}
