package com.dortefen.jiazheng.views.wholeviewright;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CategoryGridViewAdapter;
import com.dortefen.jiazheng.bean.AllCategoryBigBean;

/**
 * The page of one top category on the all-categories screen: its title over a scrolling grid of
 * its services.
 */
public class ScrollViewModel extends PullToNextModel {

    private final Context context;
    private final AllCategoryBigBean category;

    /**
     * index is the page's place among the categories; the layout gives it to onBindView again.
     */
    public ScrollViewModel(Context context, int index, AllCategoryBigBean category) {
        this.context = context;
        this.category = category;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.layout_all_category_page;
    }

    @Override
    public void onBindView(int position, View view) {
        ((TextView) view.findViewById(R.id.tv_category_title)).setText(category.getTitle());
        CategoryGridViewAdapter adapter = new CategoryGridViewAdapter(context);
        adapter.setItems(category.getData());
        ((GridView) view.findViewById(R.id.grid_category_detail)).setAdapter(adapter);
    }
}
