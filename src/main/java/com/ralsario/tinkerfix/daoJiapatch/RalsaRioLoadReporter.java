package com.ralsario.tinkerfix.daoJiapatch;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import java.io.File;

/**
 * Reports a patch that Tinker refuses on receipt (bad signature, wrong version, no space, ...) as
 * a failed result, and a load that failed as a code.
 */
public class RalsaRioLoadReporter extends DefaultLoadReporter {

    public RalsaRioLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        super.onLoadPatchListenerReceiveFail(patchFile, errorCode);
        RalsaRioTinkerReport.onReport(errorCode);
        RalsaRioTinkerReport.onResultReport(false);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        if (loadCode != ShareConstants.ERROR_LOAD_OK) {
            RalsaRioTinkerReport.onReport(loadCode);
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        RalsaRioTinkerReport.onReport(String.valueOf(e));
    }
}
