/*
 * Implements UpdateDataManager by reading the URL, parameters and timeout from the UpdateBuilder
 * passed to it, then handing the actual network work to NetUtils.
 */
package com.ralsario.updatelib.business.model;

import android.text.TextUtils;

import com.ralsario.updatelib.UpdateBuilder;
import com.ralsario.updatelib.bean.RequestParam;
import com.ralsario.updatelib.utlis.NetUtils;

import java.io.IOException;

public class UpdateDataManagerImpl implements UpdateDataManager {
    private UpdateBuilder builder;

    public UpdateDataManagerImpl(UpdateBuilder builder) {
        this.builder = builder;
    }


    @Override
    public void checkUpdate(final CheckUpdateCallBack checkUpdateCallBack) throws IOException {
        String url = builder.getUrl();

        // TextUtils.isEmpty is true for both null and "", so either one ends the check with
        // onFailure.
        if (TextUtils.isEmpty(url)) {
            checkUpdateCallBack.onFailure();
            return;
        }
        RequestParam param = builder.getParam();
        // Only a request with a non-null param is sent. Without one, the check fails even though
        // the URL is valid.
        if (param != null) {
            NetUtils.request(url, param, builder.getTimeout(), checkUpdateCallBack);
        } else {
            checkUpdateCallBack.onFailure();
        }
    }

    @Override
    public void startDownload(String url, final DownloadCallBack downloadCallBack, String saveFilePath) {
        // Passes the call straight to NetUtils, with no checks on the URL or the save path.
        NetUtils.downloadFile(url, saveFilePath, downloadCallBack);
    }

    @Override
    public void cancelDownload() {
        // Cancels by the fixed tag "download_tag", so it affects whatever request NetUtils holds
        // under that tag.
        NetUtils.cancelRequest("download_tag");
    }

}
