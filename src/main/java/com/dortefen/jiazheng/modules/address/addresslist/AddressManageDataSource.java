/*
 * Marker interface that AddressRepository implements; it declares no methods.
 */
package com.dortefen.jiazheng.modules.address.addresslist;

public interface AddressManageDataSource {
}
