/*
 * Cancel-button listener for one order row: after a two-second debounce it points the shared
 * OrderHelper at this order and asks it to cancel, with OrderListAdapter$8$1 receiving the result.
 */
package com.dortefen.jiazheng.adapter;

import android.view.View;

import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.utils.PreferenceUtil;

class OrderListAdapter$8 implements View.OnClickListener {
    final OrderBean order;
    final OrderListAdapter adapter;

    OrderListAdapter$8(OrderListAdapter orderListAdapter, OrderBean orderBean) {
        this.adapter = orderListAdapter;
        this.order = orderBean;
    }

    @Override
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // The last accepted click time is kept in preferences under "last_time". For example, a
        // click accepted at 10000 ms blocks further clicks until 12000 ms.
        if (currentTimeMillis - PreferenceUtil.getLong2(this.adapter.context, "last_time") >= 2000) {
            PreferenceUtil.putLong(this.adapter.context, "last_time", Long.valueOf(currentTimeMillis));
            this.adapter.helper.init(this.order, this.adapter.fragment.getActivity());
            this.adapter.helper.cancelOrder(new OrderListAdapter$8$1(this));
        }
    }
}
