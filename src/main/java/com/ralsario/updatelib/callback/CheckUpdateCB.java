/*
 * Reports an update check's result: an update found with its config, none, user cancel, or an
 * error code and message.
 */
package com.ralsario.updatelib.callback;

import com.ralsario.updatelib.bean.DownloadConfig;

public interface CheckUpdateCB {

    public void onHasUpdate(DownloadConfig config);

    public void onNoUpdate();

    public void onUserCancel();

    public void onCheckError(int code, String msg);
}
