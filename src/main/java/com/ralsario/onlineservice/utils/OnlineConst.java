/*
 * Defines one shared string constant, IM_SERVICE_CODE, for the online-service module.
 */
package com.ralsario.onlineservice.utils;

/**
 * 在线客服常量类
 */
public class OnlineConst {

    public static final String IM_SERVICE_CODE= "YOUR_IM_SERVICE_CODE";
}
