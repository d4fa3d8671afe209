/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves. The WeChat
 * client is WXAppStandIn: sendReq hands it the request, and it answers the way WeChat does, by
 * starting the app's <package>.wxapi.WXEntryActivity (WXPayEntryActivity for a payment) with the
 * answer in the intent; that activity passes the intent to handleIntent, which calls back onResp.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    void unregisterApp();

    boolean isWXAppInstalled();

    boolean isWXAppSupportAPI();

    int getWXAppSupportAPI();

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
