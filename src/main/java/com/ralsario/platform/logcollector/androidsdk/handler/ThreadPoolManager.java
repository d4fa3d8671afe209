/*
 * Runs the log collector's background tasks on one shared cached pool, whose daemon threads are
 * named logCollectorTask-1, logCollectorTask-2 and so on.
 */
package com.ralsario.platform.logcollector.androidsdk.handler;

import com.ralsario.platform.logcollector.androidsdk.entity.NameThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 日志上传等后台任务的线程池
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    /**
     * A cached pool reuses an idle thread or makes a new one, so a task does not queue behind
     * running ones.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new NameThreadFactory("logCollectorTask"));

    private ThreadPoolManager() {
    }

    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addExecuteTask(Runnable task) {
        // A null task is dropped silently, where execute would throw.
        if (task != null) {
            executor.execute(task);
        }
    }
}
