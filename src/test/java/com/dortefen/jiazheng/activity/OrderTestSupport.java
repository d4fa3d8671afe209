package com.dortefen.jiazheng.activity;

import com.dortefen.jiazheng.bean.OrderBean;
import com.dortefen.jiazheng.host.AppTestSupport;
import com.dortefen.jiazheng.server.Backend;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    /** The user buys a card of the batch by Alipay elsewhere, and the billing service reports it paid. */
    static void buyCard(String token, String batchId) throws Exception {
        String info = new JSONObject(get("/pay.example/api/guest/pay/card/alipayurl?params=card&batchid=" + batchId, token))
                .getString("data");
        Matcher trade = Pattern.compile("out_trade_no=\"([^\"]+)\"").matcher(info);
        trade.find();
        get("/service.example/api/guest/pay/notify?out_trade_no=" + trade.group(1) + "&trade_status=TRADE_SUCCESS", null);
    }

    /** The order as the order screens hand it to the pay screens: id, type, price, bill, creation and service time from the backend. */
    static OrderBean orderBean(String id) {
        for (JsonElement row : new JsonParser().parse(Backend.dump("orders")).getAsJsonArray()) {
            JsonObject order = row.getAsJsonObject();
            if (id.equals(order.get("orderid").getAsString())) {
                OrderBean bean = new OrderBean();
                bean.setOrderId(id);
                bean.setiOrderType(order.get("type").getAsInt());
                bean.setPrice(order.get("totalPrice").getAsString());
                bean.setBillId(order.get("billid").getAsString());
                bean.setOrder_careatetime(order.get("createtime").getAsString());
                bean.setTxtOrderTime(order.get("executeTime").getAsString());
                bean.setOrderTypeValue(order.get("ordertypevalue").getAsString());
                return bean;
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** The worker's app reports the order's service done. */
    static void finish(String orderid) throws Exception {
        get("/worker.example/api/worker/order/finish?orderid=" + orderid, null);
    }
}
