package com.dortefen.jiazheng.net;

import android.content.Context;

import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.APPConfig;

import java.util.Map;

/**
 * Creates an order: posts the order form to the given order URL (routed by
 * {@link APPConfig#route(String)}); the callback gets the answer with the new order.
 */
public class CreateOrderRequest extends ApiRequest {

    public CreateOrderRequest(Context context, String url, Map<Object, Object> params, OnSuccessListener callback) {
        super(context, APPConfig.route(url), callback, params);
    }
}
