package com.ralsario.onlineservice.listener;

/**
 * Receives the result of an online-service request: the answer, or null when it failed.
 */
public interface OnlineCallBack {
    void back(Object object);
}
