/*
 * Stand-in for Alipay's client SDK (com.alipay.sdk.app.PayTask), a billing service that no
 * registry serves and no Alipay runs here. It pays nothing: pay answers the way Alipay answers a
 * payment the user left unpaid ("resultStatus={6001}"), unless a test's own call to
 * AlipayStandIn.setPayAnswer sets another status. The answer has Alipay's shape,
 * resultStatus={..};memo={..};result={..}, where a paid answer's result is the order info that was
 * handed in followed by &success="true".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the signed order info; blocks like Alipay's, so the app calls it off the main thread. */
    public synchronized String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    public synchronized String pay(String orderInfo, boolean showPayLoading) {
        return AlipayStandIn.answer(orderInfo);
    }
}
