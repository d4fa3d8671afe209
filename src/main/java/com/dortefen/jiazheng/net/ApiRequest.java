package com.dortefen.jiazheng.net;

import android.content.Context;

import com.dortefen.jiazheng.asytask.NetworkProxy;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.utils.APPConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * A request of the older screens: posts its parameters to a path of the service API
 * ({@link APPConfig#getBaseUrl()}) through {@link NetworkProxy}. The callback gets the parsed
 * answer, with the "data" text as its bean, or a null bean when the request failed.
 */
public class ApiRequest {
    protected final Context context;
    protected final Map<Object, Object> params;
    protected final String url;
    protected final OnSuccessListener callback;

    public ApiRequest(Context context, Map<Object, Object> params, String path, OnSuccessListener callback) {
        this(context, APPConfig.getBaseUrl() + path, callback, params);
    }

    protected ApiRequest(Context context, String url, OnSuccessListener callback, Map<Object, Object> params) {
        this.context = context;
        this.url = url;
        this.callback = callback;
        this.params = params == null ? new HashMap<Object, Object>() : params;
    }

    public void startRequest() {
        NetworkProxy.getInstance().postWithParamMap(context, url, params, "", callback);
    }

    public void send() {
        startRequest();
    }
}
