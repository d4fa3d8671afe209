/*
 * Sends a request through the HttpStack in a loop that ends either by returning a NetworkResponse
 * or by throwing a VolleyError. A 304 returns at once with no body and notModified set, and a 2xx
 * returns the full body. Other statuses become an IOException, so one catch handles them along
 * with connection errors. Timeouts and 401/403 call the request's RetryPolicy, which throws once
 * attempts are spent and otherwise lets the loop send again; other failures throw straight away.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.Network;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.RetryPolicy;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Network on an HttpStack: sends the request and, on a timeout or a 401/403 answer, sends it
 * again while its RetryPolicy allows.
 */
public class BasicNetwork implements Network {

    private final HttpStack mHttpStack;

    public BasicNetwork(HttpStack httpStack) {
        mHttpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            HttpResponse httpResponse = null;
            byte[] data = null;
            // Reset on each pass, so a retry never reports the previous attempt's body or headers.
            Map<String, String> headers = Collections.emptyMap();
            try {
                httpResponse = mHttpStack.performRequest(request, Collections.<String, String>emptyMap());
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                headers = convertHeaders(httpResponse.getAllHeaders());
                if (statusCode == HttpStatus.SC_NOT_MODIFIED) {
                    return new NetworkResponse(statusCode, null, headers, true);
                }
                HttpEntity entity = httpResponse.getEntity();
                // A missing entity gives an empty body rather than null. If reading the body
                // fails, data stays null in the catch below.
                data = entity != null ? entityToBytes(entity) : new byte[0];
                if (statusCode < 200 || statusCode > 299) {
                    // Thrown on purpose so that non-2xx answers reach the IOException handler with
                    // httpResponse set. For example, a 500 becomes VolleyError(networkResponse)
                    // with the message "HTTP 500".
                    throw new IOException("HTTP " + statusCode);
                }
                return new NetworkResponse(statusCode, data, headers, false);
            } catch (SocketTimeoutException e) {
                // The timeout catches must stay before the broader IOException catch, since both
                // exception types are IOException subclasses.
                attemptRetry(request, new VolleyError("socket timeout", e));
            } catch (ConnectTimeoutException e) {
                attemptRetry(request, new VolleyError("connection timeout", e));
            } catch (IOException e) {
                // No response at all means the connection failed, and this case is not retried.
                if (httpResponse == null) {
                    throw new VolleyError("no connection: " + request.getUrl(), e);
                }
                int statusCode = httpResponse.getStatusLine().getStatusCode();
                VolleyLog.debug("Unexpected response code " + statusCode + " for " + request.getUrl());
                NetworkResponse networkResponse = new NetworkResponse(statusCode, data, headers, false);
                // Only 401 and 403 retry. A 404, for example, throws at once with networkResponse
                // holding its status, body and headers.
                if (statusCode == HttpStatus.SC_UNAUTHORIZED || statusCode == HttpStatus.SC_FORBIDDEN) {
                    attemptRetry(request, new AuthFailureError(networkResponse));
                } else {
                    throw new VolleyError(networkResponse);
                }
            }
        }
    }

    @Override
    public void setProxyEnabled(boolean isEnabled) {
        mHttpStack.setProxyEnabled(isEnabled);
    }

    private static void attemptRetry(Request<?> request, VolleyError error) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        // retry throws the error once attempts are used up, which ends performRequest; otherwise
        // control returns to the loop, which sends the request again.
        retryPolicy.retry(error);
        VolleyLog.debug("retry " + retryPolicy.getCurrentRetryCount() + ": " + request.getUrl());
    }

    /** Header names are matched regardless of case, as HTTP wants; a repeated header keeps its last value. */
    private static Map<String, String> convertHeaders(Header[] headers) {
        Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
        for (Header header : headers) {
            result.put(header.getName(), header.getValue());
        }
        return result;
    }

    private static byte[] entityToBytes(HttpEntity entity) throws IOException {
        InputStream in = entity.getContent();
        // A null content stream is treated as an empty body.
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing in finally releases the stream even when a read fails partway.
            in.close();
        }
    }
}
