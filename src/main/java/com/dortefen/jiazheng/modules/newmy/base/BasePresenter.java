package com.dortefen.jiazheng.modules.newmy.base;

/**
 * A presenter of the newer modules: its view calls start() when it shows (loads its data) and
 * destroy() when it goes away (drops the running requests).
 */
public interface BasePresenter {

    void start();

    void destroy();
}
