/*
 * Checks strings for blankness and Base64-encodes values using the collector's charset.
 */
package com.ralsario.platform.logcollector.androidsdk.util;

import android.util.Base64;

import com.ralsario.platform.logcollector.androidsdk.consts.GlobalConsts;

/**
 * 判空与参数值的 base64 编码
 */
public class CheckNullUtil {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty: "  " trims to length 0.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 含分隔符的参数值整体 base64 编码后上传，空值原样返回
     */
    public static String base64Encode(String str) {
        if (str == null) {
            return null;
        }
        // NO_WRAP keeps the result on one line, with no line breaks inside.
        return Base64.encodeToString(str.getBytes(GlobalConsts.CHARSET), Base64.NO_WRAP);
    }
}
