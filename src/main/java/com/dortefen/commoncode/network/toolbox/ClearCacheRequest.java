package com.dortefen.commoncode.network.toolbox;

import android.os.Handler;
import android.os.Looper;

import com.dortefen.commoncode.network.Cache;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.Response;

public class ClearCacheRequest extends Request<Object> {
    /** The cache to clear. */
    private Cache mCache;

    /** Callback to make on the UI thread after cache clearing is complete, or null. */
    private Runnable mCallback;

    /**
     * Creates a request with null URL to clear the given cache, then post the callback if any.
     */
    protected ClearCacheRequest(Cache cache, Runnable callback) {
        super(0, null, null);
        mCache = cache;
        mCallback = callback;
    }

    /**
     * Every call clears the cache and posts the callback, and the request is always reported as
     * canceled.
     */
    @Override
    public boolean isCanceled() {
        // Clears the cache and reports this request as canceled.
        mCache.clear();
        if (mCallback != null) {
            // Runs the callback on the main thread ahead of messages already queued there.
            new Handler(Looper.getMainLooper()).postAtFrontOfQueue(mCallback);
        }
        return true;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    @Override
    protected void deliverResponse(Object response) {
    }
}
