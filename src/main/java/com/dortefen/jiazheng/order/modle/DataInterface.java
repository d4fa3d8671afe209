/*
 * A generic interface with no methods; T constrains nothing here.
 */
package com.dortefen.jiazheng.order.modle;

public interface DataInterface<T> {
}
