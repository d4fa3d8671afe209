package com.dortefen.jiazheng.modules.newmy.data;

import com.dortefen.jiazheng.modules.base.BaseBean;

/**
 * The answer of api/guest/order/listV2 as the "my" page reads it: only the counts of its data.
 */
public class OrderListBean extends BaseBean {

    private OrderDataModel data;

    public OrderDataModel getData() {
        return data;
    }
}
