/*
 * Sends a GET request whose whole query string is encoded, then parses the reply into a
 * CommonBean. requestData joins the non-empty parameters as key=value pairs, encodes them with
 * PayEncodeandDecode under a fixed key, URL-encodes the result and appends it to the url after
 * "?". The bean then goes through CommanTask.onPostExecute and handleResult to the callback. A
 * reply with code -1 also raises a dialog whose button logs the user out and opens the phone login
 * screen. Any exception leaves the result null.
 */
package com.dortefen.jiazheng.asytask;

import android.app.Activity;
import android.view.View;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.ralsario.pay.PayEncodeandDecode;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.parses.CommonParses;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.listener.LoginListener;
import com.dortefen.jiazheng.modules.login.NewLoginPhoneActivity;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;

public class CommanLoginTask extends CommanTask {
    private Map<Object, Object> params;
    private String url;
    /**
     * Same Activity as the inherited field; it is the dialog's context and starts the login
     * screen.
     */
    Activity loginActivity;

    @Override
    protected Object doInBackground(Object[] objs) {
        return requestData();
    }

    public CommanLoginTask(Activity activity, Map<Object, Object> params, String url, ResultCallBack callBack) {
        super(activity, callBack);
        this.params = params;
        this.url = url;
        loginActivity = activity;
    }

    @Override
    protected CommonBean requestData(final String... args) {
        CommonBean result = null;
        BasicNameValuePair[] nvp;
        nvp = new BasicNameValuePair[params != null ? params.size() : 1];
        int index = 0;
        String str = "";
        if (params != null) {
            for (Map.Entry<Object, Object> entry : params.entrySet()) {
                // Each value is tested after string concatenation, so a null value is checked as
                // the text "null".
                if (!StringUtils.isEmpty(entry.getValue() + "")) {
                    str += entry.getKey().toString() + "=" + (entry.getValue()) + "&";
                    index++;
                }
            }
        }

        try {
            // Drops the trailing "&": {a=1, b=2} gives "a=1&b=2&" and then "a=1&b=2". If no pair
            // was added, str is empty, substring(0, -1) throws, and the catch leaves the result
            // null.
            str = str.substring(0, str.length() - 1);
            str = PayEncodeandDecode.encode("ENCODE_KEY_PLACEHOLDER", str);
            // The encoded text becomes the entire query after "?", with no parameter name of its
            // own.
            str = URLEncoder.encode(str, "UTF-8");
            HttpGet httpRequest = new HttpGet(url + "?" + str);
            httpRequest.setHeader("Connection", "close");
            result = (CommonBean) new AppHttpApiV1(APPConfig.getBaseUrl(), UserUtils.getInstance().getAppVersion(), false,
                    activity != null ? activity : JiaZhengApplication.getAppContext()).getmHttpApi()
                    .doHttpRequest(httpRequest, new CommonParses());
            // CommanTask.handleResult also reacts to code -1. Here the logout waits until the user
            // taps the button.
            if (result.getCode() == -1) {
                DialogUtil.getInstance().setContext(loginActivity);
                DialogUtil.getInstance().dismissDialogs();
                DialogUtil.getInstance().showDialogWithIcon("", result.getCodeMsg(), 0, "我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserUtils.getInstance().logout();
                        NewLoginPhoneActivity.startLogin(loginActivity, new LoginListener() {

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
            // On failure the result stays null, and handleResult still hands that null to the
            // callback.
            e.printStackTrace();
        }

        return result;
    }
}
