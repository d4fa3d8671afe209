/*
 * Lets a caller block until a request finishes by serving as both success and error listener. The
 * callbacks store the result or error under this object's monitor and wake any waiting threads.
 * get waits on the same monitor, which wait releases so the callbacks can enter.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class RequestFuture<T> implements Future<T>, Response.Listener<T>, Response.ErrorListener {

    private boolean done;
    private T result;
    private VolleyError exception;
    private BaseRequset request;

    /**
     * Returns false when no request is attached or the work is already done; otherwise cancels the
     * request.
     */
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (request == null) {
            return false;
        }

        if (!isDone()) {
            request.cancel();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        try {
            return doGet(null);
        } catch (TimeoutException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException,
            TimeoutException {
        // Converts the timeout to milliseconds, e.g. 2 SECONDS becomes 2000.
        return doGet(TimeUnit.MILLISECONDS.convert(timeout, unit));
    }

    private synchronized T doGet(Long timeoutMs) throws InterruptedException, ExecutionException,
            TimeoutException {
        // An error wins over a result, since it is checked first.
        if (exception != null) {
            throw new ExecutionException(exception);
        }

        if (done) {
            return result;
        }

        // A null timeout waits with no limit. A zero or negative timeout does not wait, so an
        // unfinished request fails at once with TimeoutException. The wait happens only once,
        // after which the state is checked again.
        if (timeoutMs == null) {
            wait(0);
        } else if (timeoutMs > 0) {
            wait(timeoutMs);
        }

        if (exception != null) {
            throw new ExecutionException(exception);
        }

        if (!done) {
            throw new TimeoutException();
        }

        return result;
    }

    @Override
    public boolean isCancelled() {
        if (request == null) {
            return false;
        }
        return request.isCanceled();
    }

    @Override
    public synchronized boolean isDone() {
        return done || exception != null || isCancelled();
    }

    @Override
    public synchronized void onResponse(T response) {
        done = true;
        result = response;
        notifyAll();
    }

    @Override
    public synchronized void onErrorResponse(VolleyError error) {
        exception = error;
        notifyAll();
    }
}
