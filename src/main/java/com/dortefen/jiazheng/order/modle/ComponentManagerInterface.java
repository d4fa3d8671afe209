/*
 * Extends ComponentInterface with the same T and adds no methods.
 */
package com.dortefen.jiazheng.order.modle;

public interface ComponentManagerInterface<T> extends ComponentInterface<T> {
}
