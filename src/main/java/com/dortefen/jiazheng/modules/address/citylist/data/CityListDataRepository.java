/*
 * Acts as one shared source for city-list data. It fetches the city list and the located city
 * through the Retrofit CityListService, wraps the AMap location client, and saves a chosen city.
 * initLocation must run before startLocation, stopLocation or getLocationClient can do anything,
 * because the client stays null until then. loadCityList flattens the grouped open cities into one
 * list, records where each letter group starts in the static letterPositions map, and returns the
 * index letters with a map of sections keyed 0 to 3.
 */
package com.dortefen.jiazheng.modules.address.citylist.data;

import android.util.Pair;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.application.RalsaRioApplicationLike;
import com.dortefen.jiazheng.modules.base.helper.BaseApi;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CityListDataRepository implements CityListDataSource {

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static CityListDataRepository instance = null;
    private AMapLocationClient locationClient;
    private CityListService cityService;
    /**
     * Maps each group index letter to the position of its first city within the flattened
     * open-city list. It is static and refilled by each loadCityList run, and old keys stay unless
     * they are overwritten.
     */
    public static HashMap<String, Integer> letterPositions = new HashMap<>();

    private CityListDataRepository(){
        cityService = RetrofitHelper.create2(CityListService.class);
    }

    public static CityListDataRepository getInstance()
    {
        if(instance == null)
        {
            instance = new CityListDataRepository();
        }
        return instance;
    }

    @Override
    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    @Override
    public void initLocation(AMapLocationListener amapLocationListener) {
        // Each call creates a new client and replaces the field, so startLocation and stopLocation
        // act only on the latest one.
        locationClient = new AMapLocationClient(RalsaRioApplicationLike.getContext());
        locationClient.setLocationListener(amapLocationListener);
    }

    @Override
    public void stopLocation() {
        if (null != locationClient) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void saveCity(CityBean city) {
        if (null != city) {
            // Only the city id and name are stored here, and the four address fields are passed as
            // null. The city is also stored in the local database.
            CookieUtil.getInstance().saveUserInfo(city.getCityid(),city.getName(),null,null,null,null);
            RalsaRioApplicationBs.getInstance()
                    .getDatabaseUtil().saveCity(city);
        }
    }

    @Override
    public Observable<Pair<List<String>, Map<Integer, List<CityBean>>>> loadCityList() {
        return cityService.fetchCityList(MyHelp.buildDefaultHeaders())
                .subscribeOn(Schedulers.io())
                .map(new BaseApi())
                .map(cityListBean -> {

                    List<CityBean> hotCityList = ((CityListBean) cityListBean).getHotCity();
                    List<CityBean> commonCityList = ((CityListBean) cityListBean).getCommonCity();
                    //将openCity List中所有的CityBean组装到一个新的List中
                    List<CityBean> mOpenCity = new LinkedList<>();
                    List<OpenCityBean> mListOpenCity = ((CityListBean) cityListBean).getOpenCity();
                    List<String> indexList = new LinkedList<>();
                    // The "#" entry comes before any letter, so indexList has one more entry than
                    // there are groups.
                    indexList.add("#");
                    CityBean openCityTmpBean;//用于组装CityList的CityBean
                    List<CityBean> mListByLetter;
                    int subLength;
                    int len = mListOpenCity.size();
                    int positionTmp = 0;
                    // The first group is taken to start at position 0 under the key "A". Each
                    // later group's start is the running sum of the earlier group sizes, so for
                    // groups A with 3 cities and B with 2 cities, A maps to 0 and B to 3.
                    letterPositions.put("A", positionTmp);
                    for (int i = 0; i < len; i++) {
                        indexList.add(mListOpenCity.get(i).getIndex());
                        mListByLetter = mListOpenCity.get(i).getCitySet();
                        subLength = mListByLetter.size();
                        if (i < len - 1) { // 保存下一个字的位置
                            positionTmp += subLength;
                            letterPositions.put(mListOpenCity.get(i + 1).getIndex(), positionTmp);
                        }
                        for (int j = 0; j < subLength; j++) {
                            // Copies only name, id and first letter into a fresh bean and leaves
                            // alias null, so the response's beans are not changed.
                            openCityTmpBean = new CityBean();
                            openCityTmpBean.setName(mListByLetter.get(j).getName());
                            openCityTmpBean.setCityid(mListByLetter.get(j).getCityid());
                            openCityTmpBean.setFirstLetter(mListByLetter.get(j).getFirstLetter());
                            //每个字母分组的第一个城市将isCity设置为false
                            if (j == 0) {
                                openCityTmpBean.setCity(false);
                            } else {
                                openCityTmpBean.setCity(true);
                            }
                            mOpenCity.add(openCityTmpBean);
                        }
                    }
                    //数据维护成为新的formatCityList
                    Map<Integer, List<CityBean>> formatCityList = new HashMap<>();
                    //当前定位城市
                    CityBean locationCity = new CityBean();
                    // Section 0 holds one placeholder bean whose name is shown until a location is
                    // found. Its id, first letter and alias are null.
                    locationCity.setName("正在定位...");
                    locationCity.setCityid(null);
                    locationCity.setFirstLetter(null);
                    locationCity.setAlias(null);
                    List<CityBean> cityLocation = new ArrayList<>();
                    cityLocation.add(locationCity);
                    formatCityList.put(0, cityLocation);
                    formatCityList.put(2, hotCityList);
                    // Key 1 is missing from the map when there are no common cities, so callers
                    // must handle its absence. Hot cities always go under key 2, even when that
                    // list is null.
                    if (null != commonCityList && commonCityList.size() > 0) {
                        formatCityList.put(1, commonCityList);
                    }
                    // Section 3 is the flattened open-city list that letterPositions indexes into.
                    formatCityList.put(3, mOpenCity);
                    return new Pair<>(indexList, formatCityList);
                })
                .subscribeOn(Schedulers.computation());

    }

    @Override
    public Observable<CityBean> locateCity(Map<String, String> headers) {
        // Default headers are sent as request headers, while the caller's map is sent as query
        // parameters.
        return cityService.fetchWorkerLocation(MyHelp.buildDefaultHeaders(), headers)
                .subscribeOn(Schedulers.io())
                .map(new BaseApi())
                .map(listHttpResult -> {
                    CityBean cityBean = new CityBean();
                    // The city id and name come from the third element of the returned list, so
                    // that list must have at least three entries.
                    cityBean.setCityid(String.valueOf(((CityLocationBean) ((List) listHttpResult).get(2)).getAreaid()));
                    cityBean.setName(String.valueOf(((CityLocationBean) ((List) listHttpResult).get(2)).getAreaname()));
                    return cityBean;
                });
    }

    @Override
    public void startLocation() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(60000);
        // If initLocation has not run, the option is built but no location is started.
        if (null != locationClient) {
            //给定位客户端对象设置定位参数
            locationClient.setLocationOption(mLocationOption);
            //启动定位
            locationClient.startLocation();
        }
    }


}
