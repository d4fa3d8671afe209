/*
 * Decodes Base64 text and reads the bytes as a UTF-8 string.
 */
package com.dortefen.ralsario.pay;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 解码，结果按 UTF-8 读成文本
 */
public class Base64Decoder {

    public static String decode(String data) throws UnsupportedEncodingException {
        return new String(Base64.decode(data, Base64.NO_WRAP), "UTF-8");
    }
}
