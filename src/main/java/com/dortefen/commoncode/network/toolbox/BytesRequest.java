/*
 * Delivers the raw response bytes as the result, skipping text decoding and parseResponse, though
 * cookies are still parsed. The cast to T is unchecked, so T needs to be byte[] for the listener
 * to get a usable value.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Response;

import java.util.Map;

public class BytesRequest<T> extends BaseRequset<T> {

    protected BytesRequest(int method, String url, Map<String, String> params, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        super(method, url, params, listener, errorListener);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        super.parseCookies(response.headers);
        return Response.success((T) response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected T parseResponse(String response) throws Exception {
        return null;
    }
}
