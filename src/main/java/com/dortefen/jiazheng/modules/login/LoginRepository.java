/*
 * Builds request parameter maps for the phone-code and third-party login flows and sends them
 * through a LoginService created by RetrofitHelper. Each request also passes the same map to
 * MyHelp.buildRequestHeaders to build its headers. Every request subscribes on the RxJava IO
 * scheduler and maps the raw ResponseBody to its text, leaving JSON parsing to the caller. After a
 * response is parsed, a caller can pass the JSON object to saveLoginInfo, which copies the user
 * fields into UserUtils and the cookie fields into CookieUtil.
 */
package com.dortefen.jiazheng.modules.login;

import android.text.TextUtils;

import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class LoginRepository {
    private static LoginRepository instance = null;
    private LoginService service;

    /**
     * The service field is always null on a new object, so the check always passes and each
     * constructed repository gets its own service.
     */
    public LoginRepository() {
        if (service == null) {
            service = RetrofitHelper.createService(LoginService.class);
        }
    }

    /**
     * The instance is created on the first call, and later calls return that same shared object.
     */
    public static LoginRepository getInstance() {
        if (instance == null) {
            instance = new LoginRepository();
        }
        return instance;
    }


    /**
     * Sends the third-party code with the fixed source "0", the current city id, APPConfig.env as
     * the channel and the app id, then emits the response text.
     */
    public Observable<String> checkThirdPartyLogin(String code) {
        HashMap<String, String> requestParas = new HashMap<String, String>();
        String source = "0";
        requestParas.put("code", code);
        requestParas.put("source", source);
        requestParas.put("cityid", UserUtils.getInstance().getAddressCityId());
        String channel = APPConfig.env;
        requestParas.put("channel", channel);
        requestParas.put("appId", "WX_APP_ID_PLACEHOLDER");

        // No observeOn is applied, so the mapped string reaches subscribers on the IO thread.
        // Callers that update views must switch threads themselves.
        return service.checkThirdOauth(requestParas, MyHelp.buildRequestHeaders(requestParas))
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        // string() reads the whole body into memory and consumes it. An
                        // IOException thrown here reaches the subscriber as onError.
                        return responseBody.string();
                    }
                });
    }


    /**
     * optString returns "" for absent keys, so missing fields become empty strings rather than
     * null.
     */
    public void saveLoginInfo(JSONObject jsonObject, String userPhone) {
        String uid = jsonObject.optString("uid");
        String token = jsonObject.optString("token");
        String uidmi = jsonObject.optString("uidmi");
        String nickname = jsonObject.optString("nickname");
        String tokenId = jsonObject.optString("djfrttok");
        String userName = jsonObject.optString("djfrtuid");
        String expiredTime = jsonObject.optString("djfrtexp");
        // Nothing is stored unless uid is non-empty. When a uid is present, the token, uidmi and
        // nickname overwrite earlier values even if they are empty.
        if (!StringUtils.isEmptyNull(uid)) {
            UserUtils.getInstance().setUserId(uid);
            // An empty userPhone keeps the phone already stored. For example, a login that passes
            // "" leaves the previous number in place.
            if (!TextUtils.isEmpty(userPhone)) {
                UserUtils.getInstance().setUserPhone(userPhone);
            }
            UserUtils.getInstance().setToken(token);
            UserUtils.getInstance().setUidMi(uidmi);
            UserUtils.getInstance().setUserNickname(nickname);
            // The cookie values from the djfrttok, djfrtuid and djfrtexp keys are saved only after
            // the user fields have been written.
            CookieUtil.getInstance().saveLogin(tokenId, userName, expiredTime);
        }
    }


    /**
     * The map is complete before buildRequestHeaders receives it, so the headers are built from
     * both the mobile and cityid entries.
     */
    public Observable<String> requestMobileCode(final String phone) {
        HashMap<String, String> requestParas = new HashMap<String, String>();
        requestParas.put("mobile", phone);
        requestParas.put("cityid", UserUtils.getInstance().getAddressCityId());

        return service.getMobileCode(requestParas, MyHelp.buildRequestHeaders(requestParas))
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });
    }

    /**
     * Pairs the phone with the code the user received and adds the city id. The caller gets the
     * raw response text to parse, and can then pass it to saveLoginInfo.
     */
    public Observable<String> loginWithMobile(final String phone, String code) {
        HashMap<String, String> requestParas = new HashMap<String, String>();
        requestParas.put("mobile", phone);
        requestParas.put("code", code);
        requestParas.put("cityid", UserUtils.getInstance().getAddressCityId());

        return service.loginMobile(requestParas, MyHelp.buildRequestHeaders(requestParas))
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });


    }

    /**
     * Unlike the other phone requests, this one sends only the mobile number, with no city id.
     */
    public Observable<String> requestVoiceCode(String mobile) {
        HashMap<String, String> requestParas = new HashMap<String, String>();
        requestParas.put("mobile", mobile);

        return service.getVoiceCode(requestParas, MyHelp.buildRequestHeaders(requestParas))
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });

    }

    /**
     * Completes a third-party registration by binding a phone and its code to the user value. It
     * reuses the source, channel and appId values sent by checkThirdPartyLogin.
     */
    public Observable<String> registerThirdParty(String mobile, String code, String user) {
        HashMap<String, String> requestParas = new HashMap<String, String>();
        String source = "0";
        requestParas.put("mobile", mobile);
        requestParas.put("code", code);
        requestParas.put("source", source);
        requestParas.put("user", user);
        String channel = APPConfig.env;
        requestParas.put("channel", channel);
        requestParas.put("appId", "WX_APP_ID_PLACEHOLDER");
        return service.registerThirdOauth(requestParas, MyHelp.buildRequestHeaders(requestParas))
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });
    }

    /**
     * Sends the mobile number and user with source "0", but without the channel or appId.
     */
    public Observable<String> requestSmsCode(String mobile, String user) {
        HashMap<String, String> requestParas = new HashMap<String, String>();
        String source = "0";
        requestParas.put("mobile", mobile);
        requestParas.put("user", user);
        requestParas.put("source", source);

        return service.getThirdOauthSmsCode(requestParas, MyHelp.buildRequestHeaders(requestParas))
                .subscribeOn(Schedulers.io())
                .map(new Function<ResponseBody, String>() {
                    @Override
                    public String apply(ResponseBody responseBody) throws Exception {
                        return responseBody.string();
                    }
                });
    }
}
