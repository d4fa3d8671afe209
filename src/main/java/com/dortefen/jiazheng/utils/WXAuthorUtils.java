/*
 * Runs a WeChat login or account-binding flow and reports how it ended. authorize sends the WeChat
 * SDK auth request. WeChat's reply comes back as a WxLoginBean over EventBus to onEvent, which the
 * constructor registered, and a granted reply passes its code to checkWxCode for a server
 * exchange. Depending on the server's answer, the code either links WeChat to the logged-in user
 * through registerWithUid, opens BindPhoneActivity, or stores the returned credentials and signs
 * in. Outcomes go through notifyResult, which prefers the listener and otherwise posts loginBundle
 * on EventBus, so setLoginBundle should be called before authorize.
 */
package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.content.Intent;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.ralsario.onlineservice.manager.OnlineCustomerServiceChatManager;
import com.easemob.EMCallBack;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.activity.BindPhoneActivity;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.LoginBundleBean;
import com.dortefen.jiazheng.bean.WxLoginBean;
import com.dortefen.jiazheng.listener.WxAuthorListener;
import com.dortefen.jiazheng.manager.LoginSuccessEvent;
import com.dortefen.jiazheng.receiver.PushMessageReceiver;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检测微信授权的辅助类
 */
public class WXAuthorUtils {
    /**
     * Supplies the extras for BindPhoneActivity and, when no listener is set, carries the auth
     * result posted on EventBus. checkWxCode dereferences it on the bind path, so it must be set
     * first.
     */
    private LoginBundleBean loginBundle;
    private Context context;
    private IWXAPI wxApi;
    private WxAuthorListener listener;
    public WXAuthorUtils(Context context){
        // Registering here lets onEvent receive the WxLoginBean posted after WeChat returns. The
        // instance unregisters once an auth result arrives or WeChat is found missing.
        EventBus.getDefault().register(this);
        this.context = context;
    }

    public void setLoginBundle(LoginBundleBean loginBundle) {
        this.loginBundle = loginBundle;
    }


    /**
     * EventBus calls this with WeChat's auth reply. ERR_OK hands the code to the server check, and
     * user cancel or auth denied reports a failure. Any other state, such as a send failure,
     * leaves this instance registered and reports nothing.
     */
    public void onEvent(WxLoginBean wxLogin) {
        if (null != wxLogin) {
            if (wxLogin.getState() == BaseResp.ErrCode.ERR_OK) {
                checkWxCode(wxLogin.getCode());
                EventBus.getDefault().unregister(this);
            } else if(wxLogin.getState() == BaseResp.ErrCode.ERR_USER_CANCEL){
                EventBus.getDefault().unregister(this);
                notifyResult(false,"授权失败");
            } else if(wxLogin.getState() == BaseResp.ErrCode.ERR_AUTH_DENIED){
                EventBus.getDefault().unregister(this);
                notifyResult(false,"授权失败");
            }

        }
    }

    /**
     * 开始微信授权
     */
    public void authorize(){
        // createWXAPI and registerApp both run before sendReq on every authorize call, so a new
        // instance can start a request on its own.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        if(!wxApi.isWXAppInstalled()){
            MyHelp.showMessage(context,"您尚未安装微信，无法通过微信授权~");
            // When WeChat is missing, no reply will reach onEvent, so the instance unregisters
            // itself before reporting the failure.
            EventBus.getDefault().unregister(this);
            notifyResult(false,"您尚未安装微信，无法通过微信授权~");
        }else{
            SendAuth.Req req = new SendAuth.Req();
            // The two scopes are requested as one comma-separated string, and WeChat returns the
            // state value unchanged in its response.
            req.scope = "snsapi_action,snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            wxApi.sendReq(req);
        }
    }


    /**
     * 判断登陆状况
     *
     */
    public void checkWxCode(String code) {

        // The code is exchanged with the server. Only a response code of 0 leads anywhere. A
        // non-zero code, a non-string body, a parse error or a network failure reports a
        // failure through notifyResult.
        Map<Object, Object> mParam = new HashMap<Object, Object>();

        // registerWithUid sends the same source, channel and appId values, so the two request maps
        // stay in step.
        mParam.put("code", code);
        mParam.put("source", "0");
        mParam.put("channel", APPConfig.env);
        mParam.put("appId", "YOUR_WX_APP_ID");

        RalsarioRequset request = new RalsarioRequset.Builder().heads(MyHelp.getRequestHeaders())
                .params(mParam).url("https://user.service.example/thirdoauth/check").build();

        RalsarioNetProxy.postProxy(request, new SuccessCallBack() {

            @Override
            public void onSuccess(Object arg0) {
                if (arg0 instanceof String) {
                    try {

                        JSONObject jo = new JSONObject(arg0.toString());

                        // optInt returns 0 when "code" is missing or not a number, so a body
                        // without that key also takes this branch.
                        if (0 == jo.optInt("code")) {
                            String state = jo.optString("state");
                            JSONObject user = jo.optJSONObject("userinfo");
                            // With state "0", a logged-in user has the userinfo sent to
                            // registerWithUid, which reports its own result. A user who is not
                            // logged in is sent to BindPhoneActivity, and this branch reports
                            // nothing.
                            if (null != state && "0".equals(state)) {
                                if(UserUtils.getInstance().isLoggedIn()){
                                    registerWithUid(user);
                                }else{
                                    // loginBundle must already be set. The activity receives it
                                    // under the "webkey" extra, with the WeChat userinfo as a JSON
                                    // string, or an empty string when the response had none.
                                    Intent i = new Intent();
                                    i.setClass(RalsaRioApplicationBs.context, BindPhoneActivity.class);
                                    loginBundle.setMbtnStr("确定");
                                    loginBundle.setActivity_title("绑定手机号");
                                    loginBundle.setUserinfo(user == null ? "" : user.toString());
                                    loginBundle.setWxAuthor(true);
                                    i.putExtra("webkey", loginBundle);
                                    context.startActivity(i);
                                }

                            } else {
                                // Any other state carries the account's credentials. optString
                                // gives an empty string for each absent key, so none of these is
                                // null.
                                String phone = jo.optString("mobile");
                                String uid = jo.optString("uid");
                                String token = jo.optString("token");
                                String uidmi = jo.optString("uidmi");
                                String nickname = jo.optString("nickname");
                                String djfrttok = jo.optString("djfrttok");
                                String djfrtexp = jo.optString("djfrtexp");
                                String djfrtuid = jo.optString("djfrtuid");


                                //如果已登录，且授权返回的用户与当前登录用户不一致，则提示需用原手机号操作
                                if (UserUtils.getInstance().isLoggedIn() && !uid.equals(UserUtils.getInstance().getUserId())) {
                                    notifyResult(false,"您绑定的手机号与当前登录的手机号不符，请确认后重新操作");

                                    MyHelp.showMessage(context,"您绑定的手机号与当前登录的手机号不符，请确认后重新操作");
                                } else {
                                    // With an empty uid nothing is stored and none of the sign-in
                                    // side effects run, yet success is still reported below.
                                    if(!StringUtils.isEmptyNull(uid)){
                                        UserUtils.getInstance().setUserId(uid);
                                        UserUtils.getInstance().setUserPhone(phone);
                                        UserUtils.getInstance().setToken(token);
                                        UserUtils.getInstance().setUidMi(uidmi);
                                        UserUtils.getInstance().setUserNickname(nickname);
                                        CookieUtil.getInstance().saveLogin(djfrttok, djfrtuid, djfrtexp);

                                        // The steps run in this order: the loading dialog closes,
                                        // push is bound, LoginSuccessEvent is posted, IM is
                                        // initialised, and then the customer-service login runs,
                                        // whose callbacks ignore every outcome.
                                        DialogUtil.getInstance().dismissLoading();
                                        //绑定push
                                        PushMessageReceiver.bindPush(context);
                                        EventBus.getDefault().post(new LoginSuccessEvent());
                                        RalsaRioApplicationBs.getInstance().initIm();

                                        //登录成功后登录在线客服
                                        OnlineCustomerServiceChatManager.getInstance().login(uid, 1, new EMCallBack() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError(int i, String s) {
                                            }

                                            @Override
                                            public void onProgress(int i, String s) {

                                            }
                                        });
                                    }
                                    // This is reached whether or not a uid was stored, as long as
                                    // it did not conflict with a logged-in user.
                                    notifyResult(true,"微信授权成功");

                                }

                            }

                        } else {
                            notifyResult(false,"网络加载失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyResult(false,"网络加载失败");
                    }
                } else {
                    notifyResult(false,"网络加载失败");
                }

            }
        }, new FailureCallBack() {

            @Override
            public void onFailure(String s) {
                notifyResult(false,"网络加载失败");
            }
        });
    }


    /**
     * Links the WeChat userinfo to the currently logged-in uid on the server. Unlike checkWxCode,
     * it requires an explicit "code" key. getInt throws for a non-numeric code, and the catch
     * turns that into a network failure.
     */
    public void registerWithUid(JSONObject info) {

        Map<Object, Object> mParam = new HashMap<Object, Object>();

        // info comes from optJSONObject in checkWxCode and is null when that response had no
        // userinfo.
        mParam.put("user", info);
        mParam.put("source", "0");
        mParam.put("uid", UserUtils.getInstance().getUserId());
        mParam.put("channel", APPConfig.env);
        mParam.put("appId", "YOUR_WX_APP_ID");

        RalsarioRequset request = new RalsarioRequset.Builder().heads(MyHelp.getRequestHeaders())
                .params(mParam).url("https://user.service.example/thirdoauth/registerwithuid").build();

        RalsarioNetProxy.postProxy(request, new SuccessCallBack() {


            @Override
            public void onSuccess(Object arg0) {

                if (arg0 instanceof String) {

                    try {

                        JSONObject jo = new JSONObject((String) arg0);

                        if (jo != null && jo.has("code")) {

                            if (jo.getInt("code") == 0) {
                                notifyResult(true,"微信授权成功");
                            } else {
                                if (jo != null) {
                                    // On a non-zero code, the server's desc text is both reported
                                    // and shown through MyHelp.showMessage. A missing desc gives
                                    // an empty message.
                                    notifyResult(false,jo.optString("desc"));
                                    MyHelp.showMessage(context,jo.optString("desc"));
                                }

                            }
                        } else {
                            notifyResult(false,"网络加载失败");
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        notifyResult(false,"网络加载失败");
                    }

                } else {
                    notifyResult(false,"网络加载失败");
                }
            }
        }, new FailureCallBack() {

            @Override
            public void onFailure(String arg0) {
                notifyResult(false,"网络加载失败");
            }
        });
    }

    /**
     * Encodes an outcome as {"code":0,"msg":msg} for success or {"code":1,"msg":msg} for failure.
     * The catch only logs, and the object is returned either way.
     */
    public static JSONObject buildResult(boolean isSuccess,String msg){
        JSONObject authorObject = new JSONObject();
        try {
            authorObject.put("code",isSuccess?0:1);
            authorObject.put("msg",msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authorObject;
    }
    /**
     * The listener takes priority. Without it, the result rides on loginBundle through EventBus,
     * and with neither the outcome is dropped. Each call posts the same loginBundle instance
     * again, with its result object replaced.
     */
    private void notifyResult(boolean isSuccess,String msg){
        if(listener!=null){
            if(isSuccess){
                listener.onAuthSuccess(msg);
            }else{
                listener.onAuthFail(msg);
            }
        }else if(loginBundle!=null){
            loginBundle.setAuthorObject(buildResult(isSuccess,msg));
            EventBus.getDefault().post(loginBundle);
        }

    }

}
