package com.dortefen.jiazheng.modules.neworder;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

/**
 * Retrofit endpoint of the order list: one page of the user's orders of a type and status, with
 * the counts of orders to pay and to evaluate. randomtag is echoed back by the answer.
 */
public interface NewOrderService {
    @GET("api/guest/order/listV2")
    Observable<NewOrderBean> getOrderList(@Query("uid") String uid, @Query("mobile") String mobile,
                                          @Query("page") String page, @Query("pagesize") String pageSize,
                                          @Query("ordertype") String orderType, @Query("orderstatus") String orderStatus,
                                          @Query("randomtag") String randomTag, @HeaderMap Map<String, String> headers);
}
