/*
 * Converts dp to pixels by the screen density, and bytes to hex text with lowercase or uppercase
 * digits through one shared loop.
 */
package com.ralsario.lib.common.util;

import android.content.Context;

/**
 * Unit and byte conversions.
 */
public class CommonConvertUtils {

    private static final char[] HEX_LOWER = "0123456789abcdef".toCharArray();
    private static final char[] HEX_UPPER = "0123456789ABCDEF".toCharArray();

    /**
     * dp to whole pixels, rounded to the nearest
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds positive values, e.g. 3dp at density 1.5 is 4.5 + 0.5
        // = 5px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String bytes2HexStringLowercase(byte[] bytes) {
        return bytes2HexString(bytes, HEX_LOWER);
    }

    public static String bytes2HexStringUppercase(byte[] bytes) {
        return bytes2HexString(bytes, HEX_UPPER);
    }

    /**
     * Two hex digits a byte; null or empty gives null.
     */
    private static String bytes2HexString(byte[] bytes, char[] digits) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // Two characters per byte.
        char[] out = new char[bytes.length << 1];
        for (int i = 0, j = 0; i < bytes.length; i++) {
            // The byte is sign-extended to an int before the shift, so the mask is needed: 0xA7
            // (-89) gives a, then 7.
            out[j++] = digits[(bytes[i] >>> 4) & 0x0f];
            out[j++] = digits[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}
