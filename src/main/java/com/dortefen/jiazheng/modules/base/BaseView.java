/*
 * Generic view contract whose only requirement is accepting its presenter.
 */
package com.dortefen.jiazheng.modules.base;

@SuppressWarnings("unused")
public interface BaseView<T> {

  void setPresenter(T presenter);

}
