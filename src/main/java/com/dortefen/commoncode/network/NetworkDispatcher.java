/*
 * Each dispatcher blocks on the shared priority queue and handles one request at a time. A
 * canceled request is finished without being sent. A fresh cache entry is parsed and posted
 * without using the network. Otherwise the Network is called, the parsed answer is stored when it
 * carries a cache entry, and the result is posted. Every path except the canceled one posts either
 * a response or an error to the delivery.
 */
package com.dortefen.commoncode.network;

import java.util.concurrent.BlockingQueue;

/**
 * A thread of the RequestQueue: takes requests, sends them through the Network, parses the answer
 * and posts the result to the delivery.
 */
class NetworkDispatcher extends Thread {

    private final BlockingQueue<Request<?>> mQueue;

    private final Network mNetwork;

    private final Cache mCache;

    private final ResponseDelivery mDelivery;

    /**
     * Volatile so that quit's write is seen by the dispatcher thread once its take is interrupted.
     */
    private volatile boolean mQuit = false;

    NetworkDispatcher(BlockingQueue<Request<?>> queue, Network network, Cache cache, ResponseDelivery delivery) {
        super("RequestQueue-network");
        mQueue = queue;
        mNetwork = network;
        mCache = cache;
        mDelivery = delivery;
    }

    void quit() {
        mQuit = true;
        // The interrupt is what ends the loop, because run checks mQuit only when take is
        // interrupted.
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            Request<?> request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                if (mQuit) {
                    return;
                }
                // An interrupt without quit is ignored, and the thread goes back to waiting.
                continue;
            }
            process(request);
        }
    }

    void process(Request<?> request) {
        try {
            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }
            if (request.shouldCache()) {
                Cache.Entry entry = mCache.get(request.getCacheKey());
                // Only an entry that is neither expired nor due for refresh is used; a stale or
                // missing entry falls through to the network.
                if (entry != null && !entry.isExpired() && !entry.refreshNeeded()) {
                    Response<?> cached = request.parseNetworkResponse(
                            new NetworkResponse(200, entry.data, entry.responseHeaders, false));
                    // Marked before posting, on both the cache path and the network path, so the
                    // request records that a response went out.
                    request.markDelivered();
                    mDelivery.postResponse(request, cached);
                    return;
                }
            }
            NetworkResponse networkResponse = mNetwork.performRequest(request);
            Response<?> response = request.parseNetworkResponse(networkResponse);
            // The response may be null or carry no cache entry; in either case nothing is cached,
            // but the response is still posted.
            if (request.shouldCache() && response != null && response.cacheEntry != null) {
                mCache.put(request.getCacheKey(), response.cacheEntry);
            }
            request.markDelivered();
            mDelivery.postResponse(request, response);
        } catch (VolleyError error) {
            mDelivery.postError(request, error);
        } catch (Exception e) {
            // Runtime exceptions from parsing or the cache are logged and wrapped, so the thread
            // keeps running and the caller still gets an error.
            VolleyLog.error("Unhandled exception " + e, e);
            mDelivery.postError(request, new VolleyError(e));
        }
    }
}
