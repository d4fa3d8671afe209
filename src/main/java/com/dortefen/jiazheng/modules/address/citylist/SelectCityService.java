/*
 * Runs on an IntentService worker thread to ask the server for the user's service address in a
 * given city and save it locally. The constructor builds the Retrofit CityListService once.
 * onHandleIntent sends the user id, the intent's "cityId" extra and the user's stored latitude and
 * longitude with default headers, then unwraps the response through BaseApi. It blocks until the
 * request finishes, and a non-null result is written through CookieUtil together with the city id
 * and name already held by UserUtils.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;

import com.dortefen.jiazheng.modules.address.citylist.data.CityListService;
import com.dortefen.jiazheng.modules.address.citylist.data.UserHistoryAddress;
import com.dortefen.jiazheng.modules.base.helper.BaseApi;
import com.dortefen.jiazheng.modules.base.helper.RetrofitHelper;
import com.dortefen.jiazheng.utils.CookieUtil;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.schedulers.Schedulers;

public class SelectCityService extends IntentService {

    private CityListService cityService;

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public SelectCityService() {
        super("SelectCityService");
        cityService = RetrofitHelper.create2(CityListService.class);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // blockingSubscribe keeps onHandleIntent from returning until onNext, onError or
            // onComplete has run, so the service is not stopped while the request is still in
            // flight.
            cityService.fetchSelectedAddress(UserUtils.getInstance().getUserId(), intent.getStringExtra("cityId"), UserUtils.getInstance().getLat(), UserUtils.getInstance().getGdLon(), MyHelp.buildDefaultHeaders())
                    .map(new BaseApi())
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(userHistoryAddress -> {
                        Log.e("SelectCityService", "onNext:" + ((UserHistoryAddress) userHistoryAddress).getGaodeLng());
                        // Only a non-null address is saved. The city id and name come from
                        // UserUtils, not from the response, while the longitude, latitude, POI
                        // name and id come from the fetched address.
                        if (userHistoryAddress != null) {
                            //保存服务地址
                            CookieUtil.getInstance().saveUserInfo(UserUtils.getInstance().getAddressCityId(), UserUtils.getInstance().getAddressCityName()
                                    , ((UserHistoryAddress) userHistoryAddress).getGaodeLng(), ((UserHistoryAddress) userHistoryAddress).getGaodeLat(), ((UserHistoryAddress) userHistoryAddress).getPoiname(), String.valueOf(((UserHistoryAddress) userHistoryAddress).getId()));
                        }
                    }, e -> {
                        // Errors are only logged, so nothing is saved and the service finishes as
                        // usual.
                        Log.e("SelectCityService", "onError:" + ((Throwable) e).getMessage());
                    }, () -> {
                        Log.d("SelectCityService", "onComplete");

                    });
        }
    }
}
