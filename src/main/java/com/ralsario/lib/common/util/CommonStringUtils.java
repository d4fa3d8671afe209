package com.ralsario.lib.common.util;

/**
 * String checks.
 */
public class CommonStringUtils {

    /**
     * null or of length 0
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * null, blank, or the text "null" (as JSON and String.valueOf give for a missing value)
     */
    public static boolean isEmptyNull(CharSequence s) {
        return s == null || s.toString().trim().length() == 0 || "null".equalsIgnoreCase(s.toString().trim());
    }

    /**
     * null or only white space
     */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
