/*
 * Retrofit GET calls behind the user-info screen: one fetches the profile wrapped in HttpResult,
 * and the other performs sign-in and returns MySignBean directly. Both send the user id as the uid
 * query parameter, along with a header map the caller builds.
 */
package com.dortefen.jiazheng.modules.userinfo;

import com.dortefen.jiazheng.bean.UserProfile;
import com.dortefen.jiazheng.modules.base.HttpResult;
import com.dortefen.jiazheng.modules.my.MySignBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface UserInfoService {
    @GET("api/user/getuserinfo")
    public Observable<HttpResult<UserProfile>> getUserInfo(@Query("uid") String uid,
                                                           @HeaderMap Map<String, String> options);

    /**
     * 这个接口没有使用baseapi的通用返回格式
     */
    @GET("api/guest/sign/signin")
    public Observable<MySignBean> signIn(@Query("uid") String uid,
                                         @HeaderMap Map<String, String> options);
}
