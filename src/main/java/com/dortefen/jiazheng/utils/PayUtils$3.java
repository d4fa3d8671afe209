/*
 * Handler that receives the Alipay SDK's result string, which the worker thread in PayUtils.pay
 * posts with what set to 100. It toasts the result message. On status 9000 it copies the trade
 * number into the application, queries the server for the order's payment status with a
 * PayUtils$3$1 listener, and shows a loading dialog that cannot be cancelled.
 */
package com.dortefen.jiazheng.utils;

import android.os.Handler;
import android.os.Message;

import com.dortefen.jiazheng.alipay.Result;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付结果回调handler
 */
class PayUtils$3 extends Handler {
    // Hold a reference to the outer class to allow access to its members
    final PayUtils payUtils;

    PayUtils$3(PayUtils payUtils) {
        super();
        this.payUtils = payUtils;
    }

    @Override
    public void handleMessage(Message msg) {

        // Parsing happens before what is checked, so every message sent to this handler must carry
        // a String in obj.
        Result result = new Result((String) msg.obj);
        if (msg.what == 100) {
            MyHelp.showShortToast(payUtils.context, result.getMessage());
            // Only 9000 starts the status query; any other status stops after the toast and leaves
            // no loading dialog.
            if (result.getResultStatus() == 9000) {
                Map<Object, Object> map = new HashMap<Object, Object>();
                map.put("orderid", payUtils.order.getOrderId());
                RalsaRioApplicationBs.channel = payUtils.outTradeNo;
                NetworkProxy.getInstance().getWithParamMap(payUtils.context, APPConfig.URLS.getPayStatusUrl(), map, null, new PayUtils$3$1(this));
                DialogUtil.getInstance().setContext(payUtils.context);
                // The dialog stays up until the status answer is handled through onResult.
                DialogUtil.getInstance().showLoadingWithMessage("正在查询支付结果...").setCancelable(false);
            }
        }
    }
}
