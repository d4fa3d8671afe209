package com.ralsario.lib.web;

import android.os.Handler;

/**
 * Delivers results on the thread of the given Handler (the main thread for RalsarioNetProxy):
 * each result is wrapped in a ResponseRunnable and posted.
 */
public class ExecutorDelivery implements Executor {

    private final Handler handler;

    public ExecutorDelivery(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(Runnable run) {
        handler.post(run);
    }

    public void postResponse(RalsarioRequset request, String result) {
        execute(new ResponseRunnable(request, result));
    }
}
