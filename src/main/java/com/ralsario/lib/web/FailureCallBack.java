package com.ralsario.lib.web;

/**
 * Receives the error message of a request that failed.
 */
public interface FailureCallBack {
    public void onFailure(String error);
}
