/*
 * Wraps each result or error in a DeliveryRunnable posted to one Handler, so callbacks run in
 * posting order on that handler's thread. postError turns the error into a failed Response, so one
 * run method serves both paths.
 */
package com.dortefen.commoncode.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers results and errors on the main thread. A request canceled before its turn gets no
 * callback.
 */
public class ExecutorDelivery implements ResponseDelivery {

    private final Handler mHandler;

    public ExecutorDelivery() {
        // The default handler is bound to the main looper. The other constructor lets a caller
        // choose another looper's thread.
        this(new Handler(Looper.getMainLooper()));
    }

    public ExecutorDelivery(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void postResponse(Request<?> request, Response<?> response) {
        postResponseWithRunnable(request, response, null);
    }

    @Override
    public void postResponseWithRunnable(Request<?> request, Response<?> response, Runnable runnable) {
        mHandler.post(new DeliveryRunnable(request, response, runnable));
    }

    @Override
    public void postError(Request<?> request, VolleyError error) {
        mHandler.post(new DeliveryRunnable(request, Response.failure(error), null));
    }

    private static class DeliveryRunnable implements Runnable {
        private final Request mRequest;
        private final Response mResponse;
        private final Runnable mRunnable;

        DeliveryRunnable(Request<?> request, Response<?> response, Runnable runnable) {
            mRequest = request;
            mResponse = response;
            mRunnable = runnable;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            // Checked when the runnable runs, not when it is posted, so a cancel that lands while
            // it waits in the handler queue still suppresses the callback. finish is still called
            // so the queue lets go of the request.
            if (mRequest.isCanceled()) {
                mRequest.finish("canceled-at-delivery");
                return;
            }
            // A null response, for example when parsing returned null, becomes a generic error
            // instead of a NullPointerException.
            if (mResponse == null) {
                mRequest.deliverError(new VolleyError("no response"));
            } else if (mResponse.isSuccess()) {
                mRequest.deliverResponse(mResponse.result);
            } else {
                mRequest.deliverError(mResponse.error);
            }
            mRequest.finish("done");
            // The extra runnable runs only after delivery and finish, and never for a canceled
            // request.
            if (mRunnable != null) {
                mRunnable.run();
            }
        }
    }
}
