/*
 * Lazily creates one shared instance whose fixed pool of five threads runs the submitted tasks;
 * null tasks are dropped without error.
 */
package com.dortefen.android.lib.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 公用线程池
 */
public class ThreadPoolManager {

    private static final int POOL_SIZE = 5;

    private static ThreadPoolManager sInstance;

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(POOL_SIZE);

    private ThreadPoolManager() {
    }

    /**
     * Synchronized so that two threads calling at once cannot build two instances, each with its
     * own thread pool.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }

    public void addExecuteTask(Runnable task) {
        if (task != null) {
            mExecutor.execute(task);
        }
    }
}
