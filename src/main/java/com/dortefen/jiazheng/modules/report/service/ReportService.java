/*
 * Sends one report as a GET to api/guest/report, with the user id, reason text, product id and
 * custom id as query parameters, and returns the raw response body.
 */
package com.dortefen.jiazheng.modules.report.service;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ReportService {
    @GET("api/guest/report")
    Observable<ResponseBody> submitReport(@Query("uid") long uid, @Query("content") String reportContent, @Query("productid") long productId, @Query("customid") long customId);
}
