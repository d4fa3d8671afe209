/*
 * Extends the raw ComponentInterface, not ComponentInterface<T>, and adds no methods.
 */
package com.dortefen.jiazheng.order.modle;

public interface ComponentViewInterface<T> extends ComponentInterface {
}
