/*
 * Receives the CommonBean that Commonparser built from a Volley JsonRequest answer, fills in the
 * typed bean through parseResult using the template object, and hands it to the listener. A code
 * of -1 logs the user out and, when the shared proxy's stored context is an Activity, shows a
 * dialog whose button opens the login screen with a bundle marked ishome; the listener is still
 * called with the bean at once.
 */
package com.dortefen.jiazheng.asytask;

import android.app.Activity;
import android.view.View;

import com.dortefen.commoncode.network.Response;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.listener.OnSuccessListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

/*jsonRequest完成*/
class NetworkProxy$ResponseListener implements Response.Listener<CommonBean> {
    private final NetworkProxy proxy;
    private final Object object;
    private final OnSuccessListener listener;
    private final String url;

    NetworkProxy$ResponseListener(NetworkProxy proxy, Object obj, OnSuccessListener listener, String url) {
        this.proxy = proxy;
        this.object = obj;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onResponse(CommonBean obj) {//解析器已转换成公共实体，这里再转换出data实体
        // Commonparser returns null for an empty body, and then the listener is not called at all,
        // so the caller gets neither a bean nor the null-bean failure signal.
        if (obj != null) {
            // Only the typed bean is added here; code, codeMsg and raw text were already set by
            // the parser.
            CommonBean bean = proxy.parseResult(obj, object);
            if (listener != null) {
                // Inside the listener check, so a request without a listener never logs out on
                // code -1.
                if (bean.getCode() == -1) {
                    UserUtils.getInstance().logout();
                    //code为-1时登出并提示重新登录
                    if (proxy.context instanceof Activity) {
                        // proxy.context is the context of the latest doRequest or buildRequest
                        // call, and null after clearContext, in which case only the logout
                        // happens.
                        DialogUtil.getInstance().setContext(proxy.context);
                        DialogUtil.getInstance().showDialogWithIcon("", bean.getCodeMsg(), 0, "我知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogUtil.getInstance().dismissDialogs();
                                try {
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
                listener.onSuccess(bean, url);//这里不再处理任何解析，只是回调。
            }
        }
    }

}
