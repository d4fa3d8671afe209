package com.dortefen.jiazheng.modules.newmy.data;

import com.dortefen.jiazheng.modules.my.MyMenuItemBean;

import java.util.List;

/**
 * The "my orders" row of the "my" page: its title (desc) and its shortcut cells, from the city
 * config's "myorder" (DatabaseUtil.getMyOrder).
 */
public class MyOrderModel {

    private String desc;
    private List<MyMenuItemBean> data;

    public String getDesc() {
        return desc;
    }

    public List<MyMenuItemBean> getData() {
        return data;
    }
}
