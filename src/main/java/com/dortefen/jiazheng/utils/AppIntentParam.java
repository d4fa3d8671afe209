/*
 * Collects the string keys that pages use to put and read Intent extras, so sender and receiver
 * use the same names.
 */
package com.dortefen.jiazheng.utils;

/**
 * 页面设置intent的各种提交数值的参数定义说明
 *
 */
public class AppIntentParam {

    public static final String param_PeriodicGetTimeBean = "periodicGetTimeBean";///< Intent:定期家政接单页面跳转选择页面传递的的参数
    public static final String param_periodicOrder = "periodicOrder";
    public static final String param_periodicTimeBean = "periodicTimeBean";

    public static final String param_sid = "sid";///< Intent:订单sid参数

}
