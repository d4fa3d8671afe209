/*
 * Retrofit interface for three guest endpoints: locating by query parameters, fetching the grouped
 * city list, and fetching the user's selected address for a city. Each returns an Observable of
 * HttpResult, which the shown callers unwrap with BaseApi.
 */
package com.dortefen.jiazheng.modules.address.citylist.data;

import com.dortefen.jiazheng.modules.base.HttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface CityListService {

    @GET("api/guest/workerLocate")
    Observable<HttpResult<List<CityLocationBean>>> fetchWorkerLocation(@HeaderMap Map<String, String> headerMap, @QueryMap Map<String, String> query);

    @GET("api/guest/cityList")
    Observable<HttpResult<CityListBean>> fetchCityList(@HeaderMap Map<String, String> headerMap);

    @GET("api/guest/city/selected")
    Observable<HttpResult<UserHistoryAddress>> fetchSelectedAddress(@Query("uid") String uid, @Query("cityid") String cityid, @Query("lat") String lat, @Query("lng") String lng, @HeaderMap Map<String, String> headerMap);


}
