/*
 * Retrofit interface with one GET call that loads the card and coupon summary for a uid with
 * caller-supplied headers.
 */
package com.dortefen.jiazheng.modules.mycoupon;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface MyCouponService {
    @GET("api/user/v50/cardcoupon")
    Observable<MyCouponModel> getCardCoupons(@Query("uid") String uid, @HeaderMap Map<String,String> params);
}
