/*
 * Handles a successful RalsarioNetProxy GET: the raw text goes through NetworkProxy.parseResponse
 * into a CommonBean, parseResult fills in the typed bean from the template object, and the
 * listener receives it. A code of -1 logs the user out and, if the context last stored on the
 * shared proxy is an Activity, shows a dialog whose button opens the login screen.
 */
package com.dortefen.jiazheng.asytask;

import android.app.Activity;
import android.view.View;

import com.ralsario.lib.web.SuccessCallBack;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

/**
 * net请求成功回调
 */

class NetworkProxy$GetSuccessCallback implements SuccessCallBack {
    /**
     * Success callback for RalsarioNetProxy GETs. Only String payloads are handled; any other type
     * is dropped and the listener is not called.
     */
    private final NetworkProxy proxy;
    private final Object object;
    private final OnSuccessListener listener;
    private final String url;

    NetworkProxy$GetSuccessCallback(NetworkProxy proxy, Object obj, OnSuccessListener listener, String url) {
        this.proxy = proxy;
        this.object = obj;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onSuccess(Object obj) {
        if (obj instanceof String) {
            // object is the template the caller passed in; its runtime class decides what
            // parseResult turns the data node into, and null means no typed bean is wanted.
            CommonBean bean = proxy.parseResult(proxy.parseResponse((String) obj), object);
            if (listener != null) {
                // This check sits inside the listener check, so a GET made without a listener
                // never triggers logout.
                if (bean.getCode() == -1) {
                    UserUtils.getInstance().logout();
                    //code为-1时登出并提示重新登录
                    if (proxy.context instanceof Activity) {
                        // proxy.context is whatever the most recent request stored, not
                        // necessarily the context of this GET; after clearContext it is null and
                        // no dialog appears.
                        DialogUtil.getInstance().setContext(proxy.context);
                        // An empty or null codeMsg falls back to a fixed message here, which the
                        // POST and Volley callbacks do not do.
                        DialogUtil.getInstance().showDialogWithIcon("", StringUtils.isEmptyNull(bean.getCodeMsg())?"token校验失败":bean.getCodeMsg(), 0, "我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                                try {
                                    NewLoginPhoneActivity.startLogin(proxy.context, new LoginListener() {
                                        @Override
                                        public void loginSuccess() {
                                        }

                                        @Override
                                        public void loginFail() {
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        });

                    }
                }
                // Called at once, without waiting for the dialog or login, and the bean is
                // delivered even when code is -1.
                listener.onSuccess(bean, url);
            }
        }
    }
}
