/*
 * POSTs the parameter map to a full url and parses the reply into a CommonBean for
 * CommanTask.handleResult. Before sending, it fills in cityid and uid from UserUtils when the
 * caller set none. It then builds a pair array headed by a random "r" value and signs those pairs
 * with MyHelp.signParams into the "c" header. A reply with code -1 raises a dialog whose button
 * logs out and opens the login screen. Every exception is swallowed, so failures reach the
 * callback as null.
 */
package com.dortefen.jiazheng.asytask;

import android.app.Activity;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.android.lib.network.parse.AbstractHttpApi;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.parses.CommonParses;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

/**
 * 向服务端发送post请求的公共类
 */
public class CommonPostTask extends CommanTask {
    Map<Object, Object> params;
    String url;

    /**
     * Same Activity as the inherited field; it becomes the context of the code -1 dialog.
     */
    Activity dialogActivity;

    /**
     * POST of the parameters to the whole URL; the answer goes to the callback on the main thread.
     */
    public CommonPostTask(Activity activity, String url, Map<Object, Object> params, ResultCallBack callBack) {
        super(activity, callBack);
        this.url = url;
        this.params = params;
        dialogActivity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objs) {
        return requestData();
    }

    @Override
    protected CommonBean requestData(String... args) {
        CommonBean result = null;
        try {
            // cityid is added only when a city id is known and the caller set none. The map is
            // created here when the caller gave none.
            if (params == null) {
                params = new HashMap<>();
            }
            if (!StringUtils.isEmpty(UserUtils.getInstance().getAddressCityId())) {
                if (params.get("cityid") == null) {
                    //城市ID
                    params.put("cityid", UserUtils.getInstance().getAddressCityId());
                }
            }
            // A uid is added only when the caller set none and UserUtils holds a non-empty id.
            // These puts also change the caller's own map.
            if (params.get("uid") == null) {
                if (!StringUtils.isEmptyNull(UserUtils.getInstance().getUserId())) {
                    //uid
                    params.put("uid", UserUtils.getInstance().getUserId());
                }
            }
            // One extra slot holds "r": three entries give four pairs, with "r" always first and
            // the rest in the map's iteration order.
            BasicNameValuePair[] nvp = new BasicNameValuePair[params != null ? params.size() + 1 : 1];
            int index = 0;
            // A fresh Math.random value on each call makes every request's pairs, and therefore
            // its signature, differ.
            nvp[index++] = new BasicNameValuePair("r", String.valueOf(Math.random()));
            if (params != null) {
                for (Map.Entry<Object, Object> entry : params.entrySet()) {
                    // A null value throws on toString here; the catch then returns null.
                    nvp[index++] = new BasicNameValuePair(entry.getKey().toString(), (entry.getValue()).toString());
                }
            }

            AbstractHttpApi httpApi = new AppHttpApiV1(APPConfig.getBaseUrl(), UserUtils.getInstance().getAppVersion(),
                    false, activity != null ? activity : JiaZhengApplication.getAppContext()).getmHttpApi();
            HttpPost httpRequest = httpApi.createHttpPost(url, nvp);
            httpRequest.addHeader("i", "1");
            // The signature is computed from the same pair array the request carries, "r"
            // included, so any change to the pairs changes the header.
            httpRequest.addHeader("c", MyHelp.signParams(nvp, "SIGN_KEY_PLACEHOLDER"));
            result = (CommonBean) httpApi.doHttpRequest(httpRequest, new CommonParses());
            // A null bean from doHttpRequest throws here, and the result is null.
            if (result.getCode() == -1) {
                DialogUtil.getInstance().setContext(dialogActivity);
                DialogUtil.getInstance().dismissDialogs();
                DialogUtil.getInstance().showDialogWithIcon("", result.getCodeMsg(), 0, "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserUtils.getInstance().logout();
                        NewLoginPhoneActivity.startLogin(activity, new LoginListener() {

                            @Override
                            public void loginSuccess() {

                            }

                            @Override
                            public void loginFail() {

                            }
                        });
                    }
                });
            }

        } catch (Exception e) {
        }
        // The empty catch means any failure returns null with nothing logged.
        return result;
    }

    /**
     * Leaves activity, callback, url and params null; requestData creates the map if it is
     * missing.
     */
    protected CommonPostTask() {
        super(null, null);
    }
}
