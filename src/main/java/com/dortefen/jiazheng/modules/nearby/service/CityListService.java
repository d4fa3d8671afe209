/*
 * Retrofit endpoint for the city list; the ver argument is sent as the md5 query parameter.
 */
package com.dortefen.jiazheng.modules.nearby.service;

import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CityListService {

    @GET("api/guest/nearOpenCityList")
    Observable<CityListModel> loadCityList(@Query("md5") String ver);
}
