/*
 * Receives a request's response body as a string, or an error object.
 */
package com.ralsario.updatelib.callback;

import com.ralsario.updatelib.bean.ErrorObj;

public interface ResponseCB {

    public void onSuccess(String apkObj);

    public void onFail(ErrorObj errorObj);
}
