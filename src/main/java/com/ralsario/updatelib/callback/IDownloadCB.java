/*
 * Gets a download's response stream, which must be consumed before onSuccess returns, or an error
 * object.
 */
package com.ralsario.updatelib.callback;

import com.ralsario.updatelib.bean.ErrorObj;

import java.io.InputStream;

public interface IDownloadCB {

    public void onSuccess(InputStream inputStream);

    public void onFail(ErrorObj error);
}
