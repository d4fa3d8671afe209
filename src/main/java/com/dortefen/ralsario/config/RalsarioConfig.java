/*
 * Holds two public static string constants used for request signing.
 */
package com.dortefen.ralsario.config;

public class RalsarioConfig {

    // 签名使用的加密算法版本号
    public static final String MD5Version = "1";

    // 接口加密加签使用的key
    public static  final String MD5KEY = "YOUR_MD5_KEY";


}
