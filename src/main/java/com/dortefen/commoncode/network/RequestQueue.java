package com.dortefen.commoncode.network;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The queue of requests: add() queues a request, the dispatcher threads send it through the
 * Network and the delivery hands the result to its listener on the main thread.
 */
public class RequestQueue {

    private static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 4;

    private final AtomicInteger mSequenceGenerator = new AtomicInteger();

    /** Every request added and not yet finished. */
    private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();

    private final PriorityBlockingQueue<Request<?>> mNetworkQueue = new PriorityBlockingQueue<Request<?>>();

    private final Cache mCache;

    private final Network mNetwork;

    private final ResponseDelivery mDelivery;

    private final NetworkDispatcher[] mDispatchers;

    public RequestQueue(Cache cache, Network network, int threadPoolSize, ResponseDelivery delivery) {
        mCache = cache;
        mNetwork = network;
        mDispatchers = new NetworkDispatcher[threadPoolSize];
        mDelivery = delivery;
    }

    public RequestQueue(Cache cache, Network network) {
        this(cache, network, DEFAULT_NETWORK_THREAD_POOL_SIZE, new ExecutorDelivery());
    }

    /** Starts the dispatcher threads, after stopping any that run. */
    public void start() {
        stop();
        mCache.initialize();
        for (int i = 0; i < mDispatchers.length; i++) {
            NetworkDispatcher dispatcher = new NetworkDispatcher(mNetworkQueue, mNetwork, mCache, mDelivery);
            mDispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    public void stop() {
        for (NetworkDispatcher dispatcher : mDispatchers) {
            if (dispatcher != null) {
                dispatcher.quit();
            }
        }
    }

    public Cache getCache() {
        return mCache;
    }

    public <T> Request<T> add(Request<T> request) {
        request.setRequestQueue(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(mSequenceGenerator.incrementAndGet());
        mNetworkQueue.add(request);
        return request;
    }

    /**
     * Cancels every unfinished request whose tag equals the given one. A null tag cancels nothing.
     */
    public void cancelAll(Object tag) {
        if (tag == null) {
            return;
        }
        synchronized (mCurrentRequests) {
            for (Request<?> request : mCurrentRequests) {
                if (tag.equals(request.getTag())) {
                    request.cancel();
                }
            }
        }
    }

    /** Same as cancelAll(tag). */
    public void cancelByTag(Object tag) {
        cancelAll(tag);
    }

    void finish(Request<?> request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }
}
