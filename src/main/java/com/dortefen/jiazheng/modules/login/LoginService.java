/*
 * Declares the Retrofit endpoints behind LoginRepository's login and verification-code requests.
 * Each method sends its parameter map as query parameters through @QueryMap and its extra headers
 * through @HeaderMap. It returns an RxJava Observable of the raw ResponseBody, so decoding is left
 * to the caller. Only the third-party check uses POST, and its fields still go in the query
 * string.
 */
package com.dortefen.jiazheng.modules.login;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

public interface LoginService {

    //第三方参数查询
    @POST("/thirdoauth/check")
    Observable<ResponseBody> checkThirdOauth(@QueryMap HashMap<String, String> options,
                                             @HeaderMap Map<String, String> headers);

    //获取手机号的验证码
    @GET("/mobile/getcode")
    Observable<ResponseBody> getMobileCode(@QueryMap HashMap<String, String> options,
                                           @HeaderMap Map<String, String> headers);

    //获取第三方方式注册/登陆的验证码
    @GET("/thirdoauth/getsmscode")
    Observable<ResponseBody> getThirdOauthSmsCode(@QueryMap HashMap<String, String> options,
                                                  @HeaderMap Map<String, String> headers);

    //根据手机+验证码登陆
    @GET("/mobile/login")
    Observable<ResponseBody> loginMobile(@QueryMap HashMap<String, String> options,
                                         @HeaderMap Map<String, String> headers);

    //根据手机号获取语音验证码
    @GET("/thirdoauth/getvoicecode")
    Observable<ResponseBody> getVoiceCode(@QueryMap HashMap<String, String> options,
                                          @HeaderMap Map<String, String> headers);
    /**
     * Like the code requests, registration uses GET, so mobile, code, source, user, channel and
     * appId all travel in the URL.
     */
    @GET("/thirdoauth/register")
    Observable<ResponseBody> registerThirdOauth(@QueryMap HashMap<String, String> options,
                                                   @HeaderMap Map<String, String> headers);
}
