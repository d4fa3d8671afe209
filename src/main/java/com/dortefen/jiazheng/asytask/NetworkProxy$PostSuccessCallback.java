/*
 * Handles a successful RalsarioNetProxy POST: the raw text is parsed by
 * NetworkProxy.parseResponse, parseResult fills in the typed bean from the template, and the
 * listener receives the bean. A code of -1 logs the user out and, when the shared proxy's stored
 * context is an Activity, shows a dialog whose button opens the login screen with a bundle marked
 * ishome.
 */
package com.dortefen.jiazheng.asytask;

import android.app.Activity;
import android.view.View;

import com.ralsario.lib.web.SuccessCallBack;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

/**
 * Success callback for RalsarioNetProxy POSTs. Payloads that are not Strings are dropped without
 * calling the listener.
 */
class NetworkProxy$PostSuccessCallback implements SuccessCallBack {
    private final NetworkProxy proxy;
    private final Object object;
    private final OnSuccessListener listener;
    private final String url;

    NetworkProxy$PostSuccessCallback(NetworkProxy proxy, Object obj, OnSuccessListener listener, String url) {
        this.proxy = proxy;
        this.object = obj;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onSuccess(Object obj) {
        if (obj instanceof String) {
            // The template object's class decides what parseResult builds from the data node; a
            // null template leaves the bean null.
            CommonBean bean = proxy.parseResult(proxy.parseResponse((String) obj), object);
            if (listener != null) {
                // Nested inside the listener check, so a POST without a listener never logs the
                // user out.
                if (bean.getCode() == -1) {
                    UserUtils.getInstance().logout();
                    //code为-1时登出并提示重新登录
                    if (proxy.context instanceof Activity) {
                        // Reads the context stored by the latest request on the shared proxy,
                        // which may belong to a different screen than the one that sent this POST.
                        DialogUtil.getInstance().setContext(proxy.context);
                        // codeMsg is shown as it came, with no fallback text for an empty message.
                        DialogUtil.getInstance().showDialogWithIcon("", bean.getCodeMsg(), 0, "我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                                try {
                                    // Starting login with this bundle and ishome set to true is
                                    // what sets this apart from the GET callback, which starts
                                    // login without a bundle.
                                    LoginBundleBean loginBundleBean = LoginBundleBean.getLoginBundleBean();
                                    loginBundleBean.setIshome(true);
                                    NewLoginPhoneActivity.startLogin(proxy.context, loginBundleBean, new LoginListener() {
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
                // The listener gets the bean straight away, including when code is -1, while the
                // dialog stays on screen.
                listener.onSuccess(bean, url);
            }
        }
    }
}
