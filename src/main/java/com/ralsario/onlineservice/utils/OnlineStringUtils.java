/*
 * Treats null, empty and whitespace-only strings as empty.
 */
package com.ralsario.onlineservice.utils;

public class OnlineStringUtils {
    public static boolean isEmpty(String input) {
        if (input == null || "".equals(input.trim()))
            return true;
        return false;
    }
}
