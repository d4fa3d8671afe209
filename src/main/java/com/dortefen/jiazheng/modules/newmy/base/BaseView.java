package com.dortefen.jiazheng.modules.newmy.base;

/**
 * A view of the newer modules; its presenter hands itself over through setPresenter.
 */
public interface BaseView<T> {

    void setPresenter(T presenter);
}
