/*
 * Declares four address endpoints for Retrofit, each returning an Observable of the server's
 * HttpResult wrapper. Request fields travel in the URL query string through QueryMap, for the two
 * POST calls as well. Every call takes its headers as a map, and delete is sent as a GET.
 */
package com.dortefen.jiazheng.modules.address.addresslist.service;

import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageListBean;
import com.dortefen.jiazheng.modules.base.HttpResult;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * No method sets headers through annotations, so each caller must supply whatever headers the
 * server needs.
 */
public interface AddressManageService {
    /**
     * add address
     * @param params 用户信息
     */
    @POST("api/guest/address/add")
    Observable<HttpResult<String>> addAddress(@QueryMap HashMap<String, String> params,
                                              @HeaderMap Map<String, String> headers);

    /**
     * address list
     * @return 地址列表
     */
    @GET("api/guest/address/list")
    Observable<HttpResult<AddressManageListBean>> getAddressList(@HeaderMap Map<String, String> headers);

    /**
     * update address
     * @param params 用户信息
     */
    @POST("api/guest/address/update")
    Observable<HttpResult<String>> updateAddress(@QueryMap HashMap<String, String> params,
                                                 @HeaderMap Map<String, String> headers);

    /**
     * delete address
     * @param params 用户信息
     */
    @GET("api/guest/address/delete")
    Observable<HttpResult<String>> deleteAddress(@QueryMap HashMap<String, String> params,
                                                 @HeaderMap Map<String, String> headers);
}
