/*
 * Retrofit interface with one GET sign-in call that sends the uid as a query parameter plus
 * caller-supplied headers.
 */
package com.dortefen.jiazheng.modules.my;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface MyWebService {
    @GET("api/guest/sign/signin")
    Observable<MySignBean> signIn(@Query("uid") String uid, @HeaderMap Map<String, String> headers);
}
