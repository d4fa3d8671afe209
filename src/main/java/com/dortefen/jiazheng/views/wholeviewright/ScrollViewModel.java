/*
 * Fills one page layout with a category's title and a grid of its services. A tap on a grid item
 * copies that service's fields into a NewMenuBean and passes it to ForwardHelper.openUrl.
 */
package com.dortefen.jiazheng.views.wholeviewright;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.CategoryGridViewAdapter;
import com.dortefen.jiazheng.bean.AllCategoryBigBean;
import com.dortefen.jiazheng.bean.CategoryDteailBean;
import com.dortefen.jiazheng.bean.NewMenuBean;
import com.dortefen.jiazheng.utils.ForwardHelper;

/**
 * The page of one top category on the all-categories screen: its title over a scrolling grid of
 * its services; a tapped service opens as the home page's menus open theirs.
 */
public class ScrollViewModel extends PullToNextModel {

    private final Context context;
    private final AllCategoryBigBean category;

    /**
     * index is the page's place among the categories; the layout gives it to onBindView again.
     */
    public ScrollViewModel(Context context, int index, AllCategoryBigBean category) {
        this.context = context;
        // The category is read again on every bind, so changes to the bean show the next time the
        // page is bound.
        this.category = category;
    }

    @Override
    public int getLayoutViewId() {
        return R.layout.layout_all_category_page;
    }

    @Override
    public void onBindView(int position, View view) {
        ((TextView) view.findViewById(R.id.tv_category_title)).setText(category.getTitle());
        // A new grid adapter is made on each bind, with the category's data as its items.
        CategoryGridViewAdapter adapter = new CategoryGridViewAdapter(context);
        adapter.setItems(category.getData());
        GridView grid = (GridView) view.findViewById(R.id.grid_category_detail);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The grid's items are the CategoryDteailBean objects given to setItems, so the
                // cast matches what the adapter holds.
                CategoryDteailBean service = (CategoryDteailBean) parent.getItemAtPosition(position);
                NewMenuBean menu = new NewMenuBean();
                // An empty or null logic id leaves category type, classification and logic id at
                // the bean's defaults; otherwise all three get the same parsed number.
                if (!TextUtils.isEmpty(service.getLogicId())) {
                    menu.setCategoryType(Integer.parseInt(service.getLogicId()));
                    menu.setClassification(Integer.parseInt(service.getLogicId()));
                    menu.setLogicId(Integer.parseInt(service.getLogicId()));
                }
                // Key, phone and jump URL are copied whether or not the logic id was set.
                menu.setEncryptkey(service.getEncryKey());
                menu.setPhone(service.getDm());
                menu.setJumpUrl(service.getUrl());
                ForwardHelper.openUrl(context, menu, "");
            }
        });
    }
}
