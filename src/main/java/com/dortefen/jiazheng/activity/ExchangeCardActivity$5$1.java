package com.dortefen.jiazheng.activity;

import com.easemob.EMCallBack;

/**
 * Callback of the customer-service login that follows a login on the exchange page. The exchange
 * does not wait for it, so every outcome is left as it is.
 */
class ExchangeCardActivity$5$1 implements EMCallBack {
    final ExchangeCardActivity$5 listener;

    ExchangeCardActivity$5$1(final ExchangeCardActivity$5 listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(int code, String message) {
    }

    @Override
    public void onProgress(int progress, String status) {
    }
}
