/*
 * Retrofit interface for the GET request to api/guest/allcategoryinfo. The city id goes in the
 * cityid query parameter and each map entry is sent as a request header. The result is an
 * Observable of the HttpResult-wrapped payload.
 */
package com.dortefen.jiazheng.modules.wholecategory;

import com.dortefen.jiazheng.bean.AllCategoryBigBeans;
import com.dortefen.jiazheng.modules.base.HttpResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface CategoryService {
    @GET("api/guest/allcategoryinfo")
    Observable<HttpResult<AllCategoryBigBeans>> fetchAllCategories(@Query("cityid") String cityid,
                                                                   @HeaderMap Map<String, String> map);
}
