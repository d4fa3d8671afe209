/*
 * Builds the customer-service web API URLs by appending fixed paths to webHost, which is read on
 * every call, so changing webHost redirects all three endpoints.
 */
package com.ralsario.onlineservice.utils;

/**
 * 在线客服的配置类
 */
public class OnlineConfig {
	/**
	 * web服务地址
	 */
	public static String webHost="https://service.example/";
	/**
	 * Paths have no leading slash, so webHost must end with one.
	 */
	private static String GET_CUSTORMER_SERVICE_INFO="api/custormerservice/pageinfov43";
	private static String GET_HX_ID="api/custormerservice/gethxid";//获取环信id
	private static String GET_EVALUATE_INFO = "api/custormerservice/satisfactions";//获取评价接口

	public static String getGetCustormerServiceInfo() {
		return webHost+GET_CUSTORMER_SERVICE_INFO;
	}
	public static String getGetHxId() {
		return webHost+GET_HX_ID;
	}
	public static String getGetEvaluateInfo() { return webHost+GET_EVALUATE_INFO; }

}
