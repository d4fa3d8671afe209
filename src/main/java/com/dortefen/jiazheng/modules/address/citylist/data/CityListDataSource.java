/*
 * Declares the city-list operations that CityListDataRepository provides: loading and locating
 * cities as Observables, controlling the AMap location client, and saving a chosen city.
 */
package com.dortefen.jiazheng.modules.address.citylist.data;

import android.util.Pair;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

public interface CityListDataSource {
    Observable<CityBean> locateCity(Map<String, String> headers);

    Observable<Pair<List<String>,Map<Integer,List<CityBean>>>> loadCityList();

    void stopLocation();

    void startLocation();

    void initLocation(AMapLocationListener amapLocationListener);

    void saveCity(CityBean city);

    AMapLocationClient getLocationClient();
}
