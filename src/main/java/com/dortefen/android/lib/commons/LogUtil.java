package com.dortefen.android.lib.commons;

/**
 * A class for java log print util
 */
public class LogUtil {

    public static String makeLogTag(Class clazz) {
        return clazz.getSimpleName();
    }
}
