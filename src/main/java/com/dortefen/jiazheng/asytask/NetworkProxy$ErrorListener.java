/*
 * Turns a failed Volley request from doRequest into the same listener call a success uses, but
 * with a null bean, so callers tell failure apart only by the null; anything the listener throws
 * is swallowed here.
 */
package com.dortefen.jiazheng.asytask;

import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.jiazheng.listener.OnSuccessListener;

/*jsonRequest错误请求*/
class NetworkProxy$ErrorListener implements Response.ErrorListener {
    private final NetworkProxy proxy;
    private final OnSuccessListener listener;
    private final String url;

    NetworkProxy$ErrorListener(NetworkProxy proxy, OnSuccessListener listener, String url) {
        this.proxy = proxy;

        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (listener != null) {
            try {
                listener.onSuccess(null, url);
            } catch (Exception e) {
            }
        }
    }

}
