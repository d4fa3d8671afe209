/*
 * A parse failure carried as a CommHttpException, so code that catches network errors also catches
 * it. It never carries an extra.
 */
package com.dortefen.android.lib.network.parse;

import com.dortefen.android.lib.network.CommHttpException;

/**
 * 返回的数据解析失败
 */
public class CommParseException extends CommHttpException {

    private static final long serialVersionUID = 1L;

    public CommParseException(String message) {
        super(message);
    }
}
