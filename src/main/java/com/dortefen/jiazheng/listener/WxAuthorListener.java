/*
 * Callback for an authorization attempt: it gets a code on success and a message on failure.
 */
package com.dortefen.jiazheng.listener;

public interface WxAuthorListener {
    void onAuthSuccess(String code);

    void onAuthFail(String message);
}
