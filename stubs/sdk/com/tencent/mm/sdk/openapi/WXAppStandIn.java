/*
 * Stand-in for the WeChat client that the old WeChat SDK (com.tencent.mm.sdk) talks to; no
 * registry serves that SDK and no WeChat runs here. It counts as installed when the device's
 * package manager knows WeChat's package (a test installs it). It takes each request the app sends and
 * answers it as WeChat does: it starts the app's <package>.wxapi.WXEntryActivity (a payment:
 * WXPayEntryActivity) with the answer in the intent's extras, after the sending call returns.
 * A shared message is taken (ERR_OK). A sign-in answers ERR_OK with a one-time code that belongs to
 * no real account. A payment answers unpaid (ERR_COMM) unless a test's own call sets another answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.UUID;

public final class WXAppStandIn {

    /** The API level the client reports: one that supports sharing to the timeline. */
    public static final int SUPPORT_API = 0x21020001;

    public static final String PACKAGE = "com.tencent.mm";

    private static int shareAnswer = BaseResp.ErrCode.ERR_OK;
    private static int authAnswer = BaseResp.ErrCode.ERR_OK;
    private static int payAnswer = BaseResp.ErrCode.ERR_COMM;
    private static BaseReq lastReq;

    private WXAppStandIn() {
    }

    public static void setShareAnswer(int errCode) {
        shareAnswer = errCode;
    }

    public static void setAuthAnswer(int errCode) {
        authAnswer = errCode;
    }

    /** Only a test's own call makes a payment answer anything but unpaid. */
    public static void setPayAnswer(int errCode) {
        payAnswer = errCode;
    }

    /** The last request the client took, or null. */
    public static BaseReq lastReq() {
        return lastReq;
    }

    /** Back to a client that takes shares and sign-ins and pays nothing. */
    public static void reset() {
        shareAnswer = BaseResp.ErrCode.ERR_OK;
        authAnswer = BaseResp.ErrCode.ERR_OK;
        payAnswer = BaseResp.ErrCode.ERR_COMM;
        lastReq = null;
    }

    static boolean installed(Context context) {
        try {
            return context != null && context.getPackageManager().getPackageInfo(PACKAGE, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static BaseResp answer(BaseReq req) {
        BaseResp resp;
        if (req instanceof SendAuth.Req) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.errCode = authAnswer;
            auth.state = ((SendAuth.Req) req).state;
            if (authAnswer == BaseResp.ErrCode.ERR_OK) {
                auth.code = UUID.randomUUID().toString().replace("-", "");
            }
            resp = auth;
        } else if (req instanceof PayReq) {
            PayResp pay = new PayResp();
            pay.errCode = payAnswer;
            pay.prepayId = ((PayReq) req).prepayId;
            pay.extData = ((PayReq) req).extData;
            if (payAnswer != BaseResp.ErrCode.ERR_OK) {
                pay.errStr = "not paid";
            }
            resp = pay;
        } else {
            resp = new SendMessageToWX.Resp();
            resp.errCode = shareAnswer;
        }
        resp.transaction = req.transaction;
        return resp;
    }

    static BaseResp fromIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey("_wxapi_command_type")) {
            return null;
        }
        BaseResp resp;
        switch (extras.getInt("_wxapi_command_type")) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                resp = new SendAuth.Resp();
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX:
                resp = new SendMessageToWX.Resp();
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                resp = new PayResp();
                break;
            default:
                return null;
        }
        resp.fromBundle(extras);
        return resp;
    }

    /** The IWXAPI that WXAPIFactory gives the app. */
    static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String id) {
            appId = id;
            return installed(context);
        }

        @Override
        public void unregisterApp() {
            appId = null;
        }

        @Override
        public boolean isWXAppInstalled() {
            return installed(context);
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return installed(context);
        }

        @Override
        public int getWXAppSupportAPI() {
            return installed(context) ? SUPPORT_API : 0;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!installed(context) || req == null || !req.checkArgs()) {
                return false;
            }
            lastReq = req;
            final BaseResp resp = answer(req);
            String pkg = context.getPackageName();
            String entry = req instanceof PayReq ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity";
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            final Intent intent = new Intent().setClassName(pkg, pkg + entry).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                // The app declares no entry activity for this answer, so none can reach it.
                return true;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    context.startActivity(intent);
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            BaseResp resp = fromIntent(intent);
            if (resp == null || handler == null) {
                return false;
            }
            handler.onResp(resp);
            return true;
        }
    }
}
