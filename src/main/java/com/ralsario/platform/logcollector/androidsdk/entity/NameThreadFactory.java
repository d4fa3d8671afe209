/*
 * Makes the log collector's pool threads: daemon threads named by a fixed prefix plus a running
 * number, so they can be told apart in thread dumps.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 给线程池的线程起名字，便于定位日志线程
 */
public class NameThreadFactory implements ThreadFactory {

    private final String name;
    /**
     * Atomic because the pool can ask for threads from several threads at once; names run name-1,
     * name-2 and so on.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public NameThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
        // Daemon threads do not keep the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    }
}
