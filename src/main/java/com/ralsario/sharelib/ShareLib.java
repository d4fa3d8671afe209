/*
 * Holds the static state the share panel shares: app credentials for the two share SDKs, the
 * result callback and listener, the statistics key and the open dialog. showShareDialog parses the
 * JSON first, and only when that works does it store the callback and start ShareDialogActivity;
 * SDK responses are passed on to CallBackUtils. The credentials are cached in static fields and
 * also saved in SharedPreferences under SHARE_INFO, so the getters can reload them when the static
 * values are empty.
 */
package com.ralsario.sharelib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralsario.sharelib.bean.ShareBean;
import com.ralsario.sharelib.listener.ShareLibListener;
import com.ralsario.sharelib.utils.CallBackUtils;
import com.ralsario.sharelib.utils.Utils;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class ShareLib {
    //统计使用KEY
    public static String logKey = "";
    public static final String SHARE_INFO = "share_info";
    public static final String WX_APP_ID = "wx_app_id";
    public static final String WB_APP_KEY = "wb_app_key";
    //分享结果回调对象
    private static ShareCallBack callBack;
    //分享监听返回
    public static ShareLibListener shareLibListener;
    private static String WXAppId = "";
    private static String WbAppKey = "";

    /**
     * Set by ShareDialogActivity in onCreate and cleared in its onDestroy or in recycle; with
     * package access, only this package can write it.
     */
    static ShareDialogActivity shareDialog;

    /**
     * 初始化微信AppId和微博AppKey
     *
     * @param appId  微信AppId
     * @param appKey 微博AppKey
     */
    public static void initConfig(Context context, String appId, String appKey) {
        // The static fields are set even when context is null, but only non-empty values are
        // written to preferences, so passing an empty id keeps the one saved before.
        WXAppId = appId;
        WbAppKey = appKey;
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        if (!TextUtils.isEmpty(appId))
            edit.putString(WX_APP_ID, appId);
        if (!TextUtils.isEmpty(appKey))
            edit.putString(WB_APP_KEY, appKey);
        edit.apply();
    }

    public static String getWXAppId(final Context context) {
        // Preferences are read only while the static value is empty and a context is given; for
        // example, once the static fields reset, the first call with a context reloads the saved
        // id, while a call with a null context returns the empty value.
        if (context != null && TextUtils.isEmpty(WXAppId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO, Context.MODE_PRIVATE);
            WXAppId = sharedPreferences.getString(WX_APP_ID, "");
        }
        return WXAppId;
    }

    public static String getWbAppKey(final Context context) {
        if (context != null && TextUtils.isEmpty(WbAppKey)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SHARE_INFO, Context.MODE_PRIVATE);
            WbAppKey = sharedPreferences.getString(WB_APP_KEY, "");
        }
        return WbAppKey;
    }

    public static ShareCallBack getCallBack() {
        return callBack;
    }

    public static void setCallBack(ShareCallBack callBack) {
        ShareLib.callBack = callBack;
    }

    /**
     * 展示分享面板
     *
     * @param context 上下文
     * @param json    解析json
     * @param back    回调
     */
    public static void showShareDialog(Context context, final String json, final ShareCallBack back) {
        showShareDialog(context, json, back, null);
    }

    /**
     * 展示分享面板
     *
     * @param context           上下文
     * @param json              解析json
     * @param back              回调
     * @param shareLibListener2 监听返回
     */
    public static void showShareDialog(Context context, final String json, final ShareCallBack back, ShareLibListener shareLibListener2) {
        // A null context returns without telling the callback, while JSON that fails to parse
        // reports "nosupport" to it.
        if (context == null) return;
        ShareBean bean = Utils.parseShareBean(json);
        if (bean == null) {
            //未解析成功解析bean，返回不支持
            if (back != null) {
                back.onFailed("nosupport");
            }
            return;
        }
        // The callback and listener are replaced only after a successful parse, so a failed call
        // leaves the earlier ones in place.
        callBack = back;
        shareLibListener = shareLibListener2;
        if (back != null) {
            CallBackUtils.initSuccessJson();
        }
        Intent intent = new Intent(context, ShareDialogActivity.class);
        // The raw JSON string is passed on rather than the parsed bean, and ShareDialogActivity
        // parses it again.
        intent.putExtra("json", json);
        context.startActivity(intent);
    }

    /**
     * 处理微博分享回调
     *
     * @param context      上下文
     * @param baseResponse 回调response
     */
    public static void handleWeiBoCallBack(Context context, BaseResponse baseResponse) {
        CallBackUtils.handleWeiBoCallBack(context, baseResponse);
    }

    /**
     * 处理微信分享回调
     *
     * @param context 上下文
     * @param baseResp 回调response
     */
    public static void handleWxCallBack(Context context, BaseResp baseResp) {
        CallBackUtils.handleWxCallBack(context, baseResp);
    }

    public static void closeShareDialog() {
        // Nothing happens if the dialog is already finishing; otherwise the listener is dropped
        // before finish is called.
        if (shareDialog != null && !shareDialog.isFinishing()) {
            shareLibListener = null;
            shareDialog.finish();
        }
    }

    /**
     * Drops the static dialog and listener references without finishing the activity, and callBack
     * is left untouched.
     */
    public static void recycle() {
        if (shareDialog != null) {
            shareDialog = null;
        }
        if (shareLibListener != null) {
            shareLibListener = null;
        }
    }
}
