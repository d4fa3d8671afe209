package com.dortefen.android.lib.commons;

/**
 * 字符串判断
 */
public class StringUtils {

    /**
     * Null or of length 0. Blanks are not trimmed, so " " is not empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Like isEmpty, and also true for the text "null", which JSONObject.getString gives for a JSON
     * null.
     */
    public static boolean isEmptyNull(String str) {
        return isEmpty(str) || "null".equalsIgnoreCase(str);
    }
}
