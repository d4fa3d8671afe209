/*
 * Reports a failed RalsarioNetProxy POST as onSuccess with a null bean, the failure signal shared
 * with the GET and Volley paths; exceptions thrown by the listener propagate to the caller of
 * onFailure.
 */
package com.dortefen.jiazheng.asytask;

import com.ralsario.lib.web.FailureCallBack;
import com.dortefen.jiazheng.listener.OnSuccessListener;

class NetworkProxy$PostFailureCallback implements FailureCallBack {
    private final NetworkProxy proxy;
    private final OnSuccessListener listener;
    private final String url;

    NetworkProxy$PostFailureCallback(NetworkProxy proxy, OnSuccessListener listener, String url) {
        this.proxy = proxy;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onFailure(String str) {
        if (listener != null) {
            listener.onSuccess(null, url);
        }
    }
}
