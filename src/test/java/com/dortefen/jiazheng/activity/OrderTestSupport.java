package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.host.AppTestSupport;

import org.json.JSONObject;

/**
 * What the order screens' tests do outside the app, besides AppTestSupport's: ask the backend
 * stand-in for orders as the booking screens would, and have the worker report a service done.
 */
final class OrderTestSupport extends AppTestSupport {

    private OrderTestSupport() {
    }

    /** Books a service as the user of the token; returns the order's id. */
    static String book(String token, String params) throws Exception {
        JSONObject answer = new JSONObject(get("/service.example/api/guest/createorder?" + params, token));
        return answer.getString("data");
    }

    /** The worker's app reports the order's service done. */
    static void finish(String orderid) throws Exception {
        get("/worker.example/api/worker/order/finish?orderid=" + orderid, null);
    }
}
