/*
 * Stand-in for the Weibo share SDK (com.sina.weibo.sdk), which no registry serves, and for the Weibo
 * client it talks to (no Weibo runs here). Its members carry the short names that the app's callers
 * use. The client counts as installed when the device's package manager knows Weibo's package (a
 * test installs it). It takes each share request it is sent and answers it as Weibo does: after the
 * sending call returns it starts the app's activity that handles the action
 * com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY, with the answer in the intent's extras. It
 * answers ERR_OK unless a test's own call sets another answer.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {

    public static final String ACTION_SDK_REQ_ACTIVITY = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
    /** The API level the client reports: one that takes multi-part messages. */
    public static final int SUPPORT_API = 10355;

    public static final String PACKAGE = "com.sina.weibo";

    private static int answer = BaseResponse.ERR_OK;
    private static BaseRequest lastRequest;

    /** Makes the app's line to the Weibo client. */
    public static IWeiboShareAPI a(Context context, String appKey) {
        return new Api(context, appKey);
    }

    public static void setAnswer(int errCode) {
        answer = errCode;
    }

    /** The last request the client took, or null. */
    public static BaseRequest lastRequest() {
        return lastRequest;
    }

    /** Back to a client that takes every share. */
    public static void reset() {
        answer = BaseResponse.ERR_OK;
        lastRequest = null;
    }

    private static final class Api implements IWeiboShareAPI {
        private final Context context;
        private final String appKey;
        private boolean registered;

        Api(Context context, String appKey) {
            this.context = context;
            this.appKey = appKey;
        }

        private boolean installed() {
            try {
                return context != null && context.getPackageManager().getPackageInfo(PACKAGE, 0) != null;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean a() {
            return installed();
        }

        @Override
        public boolean b() {
            return installed();
        }

        @Override
        public int c() {
            return installed() ? SUPPORT_API : -1;
        }

        @Override
        public boolean d() {
            registered = installed() && appKey != null;
            return registered;
        }

        @Override
        public boolean a(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !ACTION_SDK_REQ_ACTIVITY.equals(intent.getAction())
                    || !intent.hasExtra("_weibo_resp_errcode")) {
                return false;
            }
            BaseResponse resp = new BaseResponse();
            resp.a = intent.getStringExtra("_weibo_transaction");
            resp.b = intent.getIntExtra("_weibo_resp_errcode", BaseResponse.ERR_FAIL);
            resp.c = intent.getStringExtra("_weibo_resp_errstr");
            if (response != null) {
                response.a(resp);
            }
            return true;
        }

        @Override
        public boolean a(final Activity activity, BaseRequest request) {
            if (!installed() || !registered || activity == null || request == null || !request.a()) {
                return false;
            }
            lastRequest = request;
            final Intent intent = new Intent(ACTION_SDK_REQ_ACTIVITY).setPackage(activity.getPackageName())
                    .putExtra("_weibo_transaction", request.a)
                    .putExtra("_weibo_resp_errcode", answer);
            if (answer != BaseResponse.ERR_OK) {
                intent.putExtra("_weibo_resp_errstr", answer == BaseResponse.ERR_CANCEL ? "cancelled" : "failed");
            }
            if (activity.getPackageManager().resolveActivity(intent, 0) == null) {
                // The app declares no activity for the answer, so none can reach it.
                return true;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(intent);
                }
            });
            return true;
        }
    }
}
