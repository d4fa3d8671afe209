/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk): makes the IWXAPI through which the app
 * talks to the WeChat client (here WXAppStandIn).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXAppStandIn.Api(context, appId);
    }
}
