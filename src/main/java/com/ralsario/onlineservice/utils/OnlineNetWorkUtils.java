/*
 * Sends three customer-service requests (page info, login and rating info) and turns each reply
 * into a call on the caller's callback. Each request builds a parameter map keyed by the server's
 * field names. login goes a step further and passes the chat credentials in its reply to
 * OnlineCustomerServiceChatManager.loginEaseChat.
 */
package com.ralsario.onlineservice.utils;

import android.os.Build;
import android.util.ArrayMap;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.ralsario.onlineservice.beans.OnlineLoginBean;
import com.ralsario.onlineservice.beans.OnlinePageInfo;
import com.ralsario.onlineservice.listener.OnlineCallBack;
import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Builds request parameters and sends them through RalsarioNetProxy. Results come back only through
 * the given callbacks.
 */
public class OnlineNetWorkUtils {

    public static OnlinePageInfo getPageInfo(String phone, String authCode,
                                             int appId, final OnlineCallBack callBack) {
        // JELLY_BEAN_MR2 is API 18, so ArrayMap, which was added in API 19, is used only where it
        // exists, and HashMap on older devices. Both hold the same entries.
        Map<Object, Object> map = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            map = new ArrayMap<Object, Object>();
        } else {
            map = new HashMap<Object, Object>();
        }
        // The auth code is sent under the "uid" field.
        map.put("uid", authCode);
        map.put("phone", phone);
        map.put("appid", appId);
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder()
                        .url(OnlineConfig.getGetCustormerServiceInfo()).params(map)
                        .build(), new SuccessCallBack() {

                    @Override
                    public void onSuccess(Object result) {
                        // The raw result is passed on unchanged. Failure sends null, so the
                        // callback must treat null as failure.
                        callBack.back(result);

                    }
                },
                new FailureCallBack() {
                    @Override
                    public void onFailure(String errMsg) {
                        callBack.back(null);
                    }
                });
        // Always returns null; the page info arrives only through callBack.
        return null;
    }

    /**
     * 登录方法
     *
     * @param token
     * @param appId
     * @param emCallBack
     */
    public static void login(String token, int appId,
    		final EMCallBack emCallBack) {
        Map<Object, Object> map = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            map = new ArrayMap<Object, Object>();
        } else {
            map = new HashMap<Object, Object>();
        }

        map.put("uid", token);
        map.put("appid", appId);
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder()
                .url(OnlineConfig.getGetHxId())
                .params(map).bean(new OnlineLoginBean()).build(),
                new SuccessCallBack() {

                    @Override
                    public void onSuccess(Object result) {
                        // A null result calls neither onSuccess nor onError, so the caller hears
                        // nothing.
                        if (result != null) {
                            // 登录成功
                            if (result instanceof OnlineLoginBean) {
                                // Code 0 means the reply carries chat credentials. The caller's
                                // success or error then comes from loginEaseChat, not from here.
                                if (((OnlineLoginBean) result).getCode() == 0) {
                                    OnlineCustomerServiceChatManager.loginEaseChat(
                                            ((OnlineLoginBean) result).getData()
                                                    .getHxid(),
                                            ((OnlineLoginBean) result).getData()
                                                    .getHxpassword(), emCallBack);
                                } else {
                                    // A nonzero code and its message go straight to onError.
                                    emCallBack.onError(((OnlineLoginBean) result).getCode(),
                                            ((OnlineLoginBean) result).getCodeMsg());
                                }
                            } else if (result instanceof String) {
                                try {
                                    JSONObject json = new JSONObject(
                                            (String) result);
                                    // A String reply succeeds only when "code" equals the string
                                    // "0". A numeric code fails that test and reaches the cast
                                    // below. For example, {"code":3} gives onError(3, ...), while
                                    // {"code":"5"} fails the cast and the catch reports -1.
                                    if (json.has("code")
                                            && (json.get("code").equals("0"))) {
                                        emCallBack.onSuccess();
                                    } else {
                                        emCallBack.onError((Integer) json
                                                        .get("code"), "登录失败");
                                    }
                                } catch (Exception e) {
                                    emCallBack.onError(-1, "登录失败");
                                }

                            }
                        }
                    }
                }, new FailureCallBack() {

                    @Override
                    public void onFailure(String errMsg) {
                        // A network failure reports code -1 with the proxy's message.
                        emCallBack.onError(-1, errMsg);
                    }
                });
    }

    /**
     * 加载客服评价信息
     *
     * @param appId
     * @param callBack
     */
    public static void loadEvaluateInfo(int appId, final OnlineCallBack callBack) {

        Map<Object, Object> map = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            map = new ArrayMap<Object, Object>();
        } else {
            map = new HashMap<Object, Object>();
        }
        map.put("appid", appId);
        // The five-star flag is sent as the string "true".
        map.put("fivestar", "true");
        RalsarioNetProxy.getProxy(new RalsarioRequset.Builder()
                        .url(OnlineConfig.getGetEvaluateInfo()).params(map)
                        .build(), new SuccessCallBack() {

                    @Override
                    public void onSuccess(Object result) {
                        try {
                            // A result that is not a String is dropped, and the callback is not
                            // called at all.
                            if (result instanceof String) {
                                callBack.back(result.toString());
                            }
                        } catch (Exception e) {

                        }
                    }
                },
                new FailureCallBack() {
                    @Override
                    public void onFailure(String errMsg) {
                        callBack.back(null);
                    }
                });
    }

}
