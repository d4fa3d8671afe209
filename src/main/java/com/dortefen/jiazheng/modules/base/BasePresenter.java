/*
 * Marker interface with no members, used as a presenter base type.
 */
package com.dortefen.jiazheng.modules.base;

@SuppressWarnings("unused")
public interface BasePresenter {

}
