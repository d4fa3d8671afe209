/*
 * Click handler that cancels orderBean through OrderHelper.cancelOrderRequest, then sets the
 * reply's code to 0 and tags it with the order id before passing it on.
 */
package com.dortefen.jiazheng.helper;

import android.content.Context;
import android.view.View;

import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.OrderBean;

final class OrderHelper$11 implements View.OnClickListener {
    Context context;
    OrderBean orderBean;
    CommanTask.ResultCallBack callback;

    @Override
    public void onClick(View v) {
        OrderHelper.cancelOrderRequest(this.context, this.orderBean.getOrderId(), new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                // A null reply is dropped, so callback hears nothing on failure.
                if (bean != null) {
                    bean.setCode(0);
                    bean.setTag(OrderHelper$11.this.orderBean.getOrderId());
                    OrderHelper$11.this.callback.onResult(bean);
                }
            }
        });
    }
}
