package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Returns the raw Apache HttpResponse, leaving conversion to the caller.
 */
public interface HttpStack {

    /**
     * Performs an HTTP request with the given parameters.
     * 
     * @param request
     *            the request to perform
     * @param additionalHeaders
     *            additional headers to be sent together with {@link Request#getHeaders()}
     * @return the HTTP response
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException,
            AuthFailureError;

    /**
     * The same proxy switch as Network.setProxyEnabled, here at the HTTP layer.
     */
    public void setProxyEnabled(boolean isEnabled);

}
