/*
 * Retrofit endpoints for service categories and service lists. The category call sends the city id
 * as cityid and ver as md5. The service-list call sends every entry of the given map as a query
 * parameter.
 */
package com.dortefen.jiazheng.modules.nearby.service;

import com.dortefen.jiazheng.modules.nearby.logic.model.CategoryModel;
import com.dortefen.jiazheng.modules.nearby.logic.model.ServiceListModel;

import io.reactivex.Observable;

import java.util.HashMap;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface NearByService {
    @GET("api/guest/getallservicetype")
    Observable<CategoryModel> loadCategoryTypes(@Query("cityid") String cityId, @Query("md5") String ver);

    @GET("api/guest/getservicelist")
    Observable<ServiceListModel> loadServiceList(@QueryMap HashMap<String, Object> params);

}
