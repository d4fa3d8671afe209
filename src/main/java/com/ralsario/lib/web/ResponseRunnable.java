/*
 * Carries one request and its result string so that deliverResponse can run later, on whatever
 * thread an Executor picks.
 */
package com.ralsario.lib.web;

/** 将网络返回结果返回给回调 */
public class ResponseRunnable implements Runnable {
    private final RalsarioRequset mRequest;
    private final String result;


    public ResponseRunnable(RalsarioRequset request, String result) {
        super();
        this.mRequest = request;
        this.result = result;
    }

    @Override
    public void run() {
        mRequest.deliverResponse(result);
    }
}
