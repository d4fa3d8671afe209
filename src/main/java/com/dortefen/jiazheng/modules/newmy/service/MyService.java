/*
 * Declares, as a Retrofit interface returning RxJava Observables, the HTTP endpoints that
 * MyRemoteDataSource calls. Only getUserInfo answers with an HttpResult envelope that the caller
 * must unwrap; the other three responses are parsed straight into their beans.
 */
package com.dortefen.jiazheng.modules.newmy.service;

import com.dortefen.jiazheng.bean.UserProfile;
import com.dortefen.jiazheng.modules.base.HttpResult;
import com.dortefen.jiazheng.modules.my.MyUserWealth;
import com.dortefen.jiazheng.modules.newmy.data.FeatureRedDotModel;
import com.dortefen.jiazheng.modules.newmy.data.OrderListBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface MyService {

    /**
     * 获取余额和优惠劵个数
     */
    @GET("api/guest/mine/index")
    Observable<MyUserWealth> getUserWealth(@Query("uid") String uid, @HeaderMap Map<String,
            String> headers);

    /**
     * 获取用户信息
     */
    @GET("api/user/getuserinfo")
    Observable<HttpResult<UserProfile>> getUserInfo(@Query("uid") String uid, @HeaderMap Map<String,
            String> headers);

    /**
     * 获取功能的点状
     */
    @GET("api/user/v50/dynamicdata")
    Observable<FeatureRedDotModel>getDynamicData(
            @Query("uid") String uid,
            @Query("page_type") String page_type,
            @Query("user_coupon_num") String user_coupon_num,
            @Query("time") String time, @HeaderMap Map<String, String> headers);

    /**
     * Every entry of params becomes a query pair, so callers choose the keys; the shown caller
     * sends uid, paging and order filters this way.
     */
    @GET("api/guest/order/listV2")
    Observable<OrderListBean> getOrderList(
            @QueryMap Map<String, String> params,
            @HeaderMap Map<String, String> headers
    );
}
