/*
 * An interface with no methods, so implementing it obliges nothing.
 */
package com.dortefen.jiazheng.order.modle;

public interface ComponentAdpter {
}
