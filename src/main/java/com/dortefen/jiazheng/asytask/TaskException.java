package com.dortefen.jiazheng.asytask;

/**
 * Why a request of NetworkProxy's older callback form (HttpRequestListener) got no answer it could
 * read: no network, a failed call, or a body that is no JSON.
 */
public class TaskException extends Exception {

    public TaskException(String message) {
        super(message);
    }
}
