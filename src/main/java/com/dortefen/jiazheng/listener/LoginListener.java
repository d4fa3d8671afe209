/*
 * Callback told whether a login attempt succeeded or failed.
 */
package com.dortefen.jiazheng.listener;

public interface LoginListener {
    public void loginSuccess();
    public void loginFail();
}
