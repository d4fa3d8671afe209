/*
 * Retrofit declaration of the GET request that fetches all help-centre questions, sending app id,
 * cache checksum and member flag as query parameters along with caller-supplied headers.
 */
package com.dortefen.jiazheng.modules.qa;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface QaListService {

    @GET("/api/custormerservice/getallqas")
    Observable<ResponseBody> getQaList(@Query("appid") int appid, @Query("cachesum") String cachesum, @Query("vip") int vip, @HeaderMap Map<String, String> headers);

}
