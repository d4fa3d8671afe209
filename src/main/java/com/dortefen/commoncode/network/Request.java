package com.dortefen.commoncode.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * A request of the queue: subclasses parse the answer (on a network thread) and deliver the
 * result (on the main thread).
 *
 * @param <T> the parsed answer's type
 */
public abstract class Request<T> implements Comparable<Request<T>> {

    /** The methods; the app passes 0 for GET and 1 for POST. */
    public interface Method {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
    }

    /** Order in the queue: higher first, then in the order added. */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final int mMethod;

    private final String mUrl;

    private final Response.ErrorListener mErrorListener;

    private Integer mSequence;

    private RequestQueue mRequestQueue;

    private boolean mShouldCache = true;

    private volatile boolean mCanceled = false;

    private boolean mResponseDelivered = false;

    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();

    private Object mTag;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCacheKey() {
        return getUrl();
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    public final int getTimeoutMs() {
        return mRetryPolicy.getCurrentTimeout();
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    void setRequestQueue(RequestQueue requestQueue) {
        mRequestQueue = requestQueue;
    }

    final void setSequence(int sequence) {
        mSequence = sequence;
    }

    /** Marks the request canceled: no callback is made for it afterwards. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /** Extra headers of this request. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Parameters sent in the body of a POST or PUT; null sends no body. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    protected String getParamsEncoding() {
        return "UTF-8";
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }

    /**
     * The body: getParams form-encoded, e.g. {a=1, b=x y} gives "a=1&b=x+y"; null without
     * parameters.
     */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        String encoding = getParamsEncoding();
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), encoding));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), encoding));
            }
            return sb.toString().getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: " + encoding, e);
        }
    }

    /** Parses the answer on the network thread; a failure is returned as Response.failure. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Hands the parsed result to the listener, on the main thread. */
    protected abstract void deliverResponse(T response);

    /** Hands an error to the error listener, on the main thread. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    void markDelivered() {
        mResponseDelivered = true;
    }

    boolean hasHadResponseDelivered() {
        return mResponseDelivered;
    }

    /** Called when the request is done, delivered or dropped: the queue lets go of it. */
    void finish(String reason) {
        VolleyLog.debug("Request finished (" + reason + "): " + mUrl);
        if (mRequestQueue != null) {
            mRequestQueue.finish(this);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        return left == right ? mSequence - other.mSequence : right.ordinal() - left.ordinal();
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + getUrl() + " " + getPriority() + " " + mSequence;
    }
}
