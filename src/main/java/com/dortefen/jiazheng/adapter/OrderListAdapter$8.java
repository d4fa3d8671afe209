package com.dortefen.jiazheng.adapter;

import android.view.View;

import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.utils.PreferenceUtil;

/**
 * Cancel button listener for one order.
 */
class OrderListAdapter$8 implements View.OnClickListener {
    final OrderBean val$order;
    final OrderListAdapter this$0;

    OrderListAdapter$8(OrderListAdapter orderListAdapter, OrderBean orderBean) {
        this.this$0 = orderListAdapter;
        this.val$order = orderBean;
    }

    @Override
    public void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        // A click counts only if 2000 ms have passed since the stored "last_time". For example,
        // after a click at 10000, a click at 11500 is ignored and one at 12000 goes through.
        if (currentTimeMillis - PreferenceUtil.getLong2(this.this$0.context, "last_time") >= 2000) {
            PreferenceUtil.putLong(this.this$0.context, "last_time", Long.valueOf(currentTimeMillis));
            this.this$0.helper.init(this.val$order, this.this$0.fragment.getActivity());
            this.this$0.helper.cancelOrder(new OrderListAdapter$8$1(this));
        }
    }
}
