/*
 * Builds one Apache request per call and runs it on the stack's single client. performRequest asks
 * createHttpRequest for a request of the matching method; for POST and PUT, setEntity adds the
 * body and its Content-Type. Headers, timeouts and an optional proxy route are then put on that
 * request before the client executes it. The client and the proxy flag are shared by every call,
 * and the flag is read again on each one.
 */
package com.dortefen.commoncode.network.toolbox;

import android.text.TextUtils;

import com.dortefen.android.lib.network.HttpClientUtils;
import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * HttpStack on an Apache HttpClient made by HttpClientUtils, which applies the backend setting to
 * every request it sends.
 */
public class HttpClientStack implements HttpStack {

    private final HttpClient mClient;

    /**
     * Read on every performRequest call, so a change only affects requests sent afterwards; while
     * false, no proxy route is set.
     */
    private boolean mProxyEnabled = false;

    public HttpClientStack() {
        this(HttpClientUtils.createHttpClient());
    }

    public HttpClientStack(HttpClient client) {
        mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpUriRequest httpRequest = createHttpRequest(request);
        // Runs after createHttpRequest, so a Content-Type in either map replaces the one setEntity
        // set. setHeader replaces a header of the same name, so the request's own headers, set in
        // the second loop, win over these extra ones. Null values are skipped rather than sent.
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            if (header.getValue() != null) {
                httpRequest.setHeader(header.getKey(), header.getValue());
            }
        }
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getValue() != null) {
                httpRequest.setHeader(header.getKey(), header.getValue());
            }
        }
        // The timeouts go on this request's params, not on the client, so other requests keep
        // their own values.
        HttpParams params = httpRequest.getParams();
        int timeoutMs = request.getTimeoutMs();
        // One value covers both the connect wait and each socket read: with 2500 ms, either wait
        // fails after 2.5 s.
        HttpConnectionParams.setConnectionTimeout(params, timeoutMs);
        HttpConnectionParams.setSoTimeout(params, timeoutMs);
        if (mProxyEnabled) {
            String host = android.net.Proxy.getDefaultHost();
            int port = android.net.Proxy.getDefaultPort();
            // With no system proxy the host is empty and the port is -1; the route is then left
            // unset and the request goes direct.
            if (!TextUtils.isEmpty(host) && port != -1) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
            }
        }
        // Returns the response with its entity still unread; the caller consumes it.
        return mClient.execute(httpRequest);
    }

    /**
     * Turns the system proxy on for WAP access points (see NetWorkApi).
     */
    @Override
    public void setProxyEnabled(boolean isEnabled) {
        mProxyEnabled = isEnabled;
    }

    private static HttpUriRequest createHttpRequest(Request<?> request) throws AuthFailureError {
        // Only GET, POST, PUT and DELETE are built. Any other method throws an
        // IllegalStateException, which is unchecked, before any header is set.
        switch (request.getMethod()) {
            case Request.Method.GET:
                return new HttpGet(request.getUrl());
            case Request.Method.POST: {
                HttpPost post = new HttpPost(request.getUrl());
                setEntity(post, request);
                return post;
            }
            case Request.Method.PUT: {
                HttpPut put = new HttpPut(request.getUrl());
                setEntity(put, request);
                return put;
            }
            case Request.Method.DELETE:
                return new HttpDelete(request.getUrl());
            default:
                throw new IllegalStateException("Unknown request method: " + request.getMethod());
        }
    }

    private static void setEntity(HttpEntityEnclosingRequestBase httpRequest, Request<?> request)
            throws AuthFailureError {
        // The Content-Type is set even when the body is null, in which case no entity is attached.
        httpRequest.setHeader("Content-Type", request.getBodyContentType());
        // getBody may throw AuthFailureError, which passes up through createHttpRequest to the
        // caller of performRequest.
        byte[] body = request.getBody();
        if (body != null) {
            httpRequest.setEntity(new ByteArrayEntity(body));
        }
    }
}
