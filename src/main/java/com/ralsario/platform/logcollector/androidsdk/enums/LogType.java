/*
 * String values for the event type, passed as the first argument when a LogContent is built.
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

/**
 * 日志打点类型
 */
public class LogType {
    public static final String CLICK = "click";
    public static final String ERROR = "error";
    public static final String SYSTEM = "system";
    public static final String NATIVELOAD = "native_load";
    public static final String WEBVIEWLOAD = "h5_load";
}
