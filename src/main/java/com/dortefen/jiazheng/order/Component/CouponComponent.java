/*
 * CouponComponent declares no members of its own; it only implements ComponentInterface over
 * CouponBean and ToMapInterface over MyParamMap, both of which are member-free.
 */
package com.dortefen.jiazheng.order.Component;

import com.dortefen.jiazheng.bean.CouponBean;
import com.dortefen.jiazheng.order.modle.ComponentInterface;
import com.dortefen.jiazheng.order.modle.MyParamMap;
import com.dortefen.jiazheng.order.modle.ToMapInterface;

public class CouponComponent implements ComponentInterface<CouponBean>, ToMapInterface<MyParamMap> {
}
