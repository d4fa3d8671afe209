package com.ralsario.tinkerfix.daoJiapatch;

import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.service.PatchResult;

/**
 * Receives the result of applying a patch (in the main process) and reports it.
 */
public class RalsaRioResultService extends DefaultTinkerResultService {

    @Override
    public void onPatchResult(PatchResult result) {
        super.onPatchResult(result);
        RalsaRioTinkerReport.onResultReport(result != null && result.isSuccess);
    }
}
