/*
 * A generic interface declaring no methods, so T constrains nothing.
 */
package com.dortefen.jiazheng.order.modle;

public interface ComponentInterface<T> {
}
