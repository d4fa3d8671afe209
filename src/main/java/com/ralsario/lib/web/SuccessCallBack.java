package com.ralsario.lib.web;

/**
 * Receives a request's answer: the response string, or the bean parsed from it when the request
 * was built with a bean.
 */
public interface SuccessCallBack {
    public void onSuccess(Object result);
}
