/*
 * Wraps URL form encoding in UTF-8 and Android's Base64 without line breaks.
 */
package com.ralsario.lib.common.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL and Base64 encodings.
 */
public class CommonEncodeUtils {

    /**
     * UTF-8 form encoding; null gives "".
     */
    public static String urlEncode(String input) {
        if (input == null) {
            return "";
        }
        try {
            return URLEncoder.encode(input, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not reached in practice.
            return input;
        }
    }

    public static byte[] base64Encode(byte[] input) {
        return Base64.encode(input, Base64.NO_WRAP);
    }

    public static byte[] base64Decode(String input) {
        // Android's Base64.decode throws IllegalArgumentException on text that is not valid
        // Base64.
        return Base64.decode(input, Base64.NO_WRAP);
    }
}
