/*
 * Returns the class's simple name for use as a log tag.
 */
package com.dortefen.ralsario.log;

/**
 * 常用的公共方法
 * 
 */
public class LogUtil {

    /**
     * 设置LogCat的TAG为类名
     */
    public static String makeLogTag(Class cls) {
        return cls.getSimpleName();
    }

}
