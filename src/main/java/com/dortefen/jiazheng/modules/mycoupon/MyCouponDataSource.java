/*
 * Marker interface implemented by MyCouponRepository; it declares no methods.
 */
package com.dortefen.jiazheng.modules.mycoupon;

public interface MyCouponDataSource {
}
