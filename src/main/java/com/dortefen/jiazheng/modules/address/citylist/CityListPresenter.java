/*
 * Drives the city picker. It loads the city list into the view and, when asked, runs a location
 * fix. The fix's coordinates are saved, converted and sent to the data source to look up the
 * current city. The presenter and its nested AMapLocation listener share one view, data source and
 * CompositeDisposable, so destroy() ends work started by either. The constructor registers the
 * presenter with the view, and locate() hands the listener to the data source before it starts the
 * fix.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import android.util.Pair;

import com.amap.api.location.AMapLocationListener;
import com.dortefen.jiazheng.bean.AddressPointBean;
import com.dortefen.jiazheng.listener.ILocationConverseListener;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.address.citylist.data.CityListDataSource;
import com.dortefen.jiazheng.utils.AddressConverseUtil;
import com.dortefen.jiazheng.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.Map;

public class CityListPresenter implements CityListContract.Presenter {
    /**
     * The View which Presenter manages.
     */
    CityListContract.View view;
    /**
     * The CityListDataSource that Presenter holds.
     */
    private CityListDataSource dataSource;
    /**
     * Holds the subscriptions started by this presenter.
     */
    private CompositeDisposable disposables;
    /**
     * Location callback built in the constructor over the same view, data source and disposables;
     * locate() passes it to the data source.
     */
    private AMapLocation location;

    public CityListPresenter(CityListDataSource dataSource, CityListContract.View view) {
        this.dataSource = dataSource;
        this.view = view;
        this.disposables = new CompositeDisposable();
        this.view.setPresenter(this);
        this.location = new AMapLocation(this.view, this.dataSource, this.disposables);
    }

    @Override
    public void start() {
        view.showLoading();
        loadCityList();
    }

    @Override
    public void destroy() {
        if(dataSource != null && dataSource.getLocationClient() != null){
            dataSource.getLocationClient().stopLocation();
        }
        if (disposables != null){
            // clear() disposes the current subscriptions but leaves the container usable, so later
            // add() calls still subscribe.
            disposables.clear();
        }
        if (location != null){
            // Nulls the listener's references, so a conversion result that arrives afterwards
            // starts no locateCity request.
            location.release();
        }
    }

    private void loadCityList() {
        disposables.add(dataSource.loadCityList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cityList -> {
                            // The emitted value is cast to a raw Pair before it reaches the view.
                            view.showCityList((Pair) cityList);
                        },
                        throwable -> {
                            // The loading indicator is hidden only on completion; an error shows
                            // the error state instead.
                            view.showLoadingError();
                        },
                        () -> view.hideLoading()
                ));
    }
    @Override
    public void loadCities() {
        // If permission is already granted nothing happens here; otherwise the view is asked to
        // request it.
        if (!view.hasPermission()){
            view.checkPermission();
        }
    }

    @Override
    public void locate() {
        // Registers the listener before starting, so the data source has a receiver for the fix.
        dataSource.initLocation(location);
        dataSource.startLocation();
    }

    @Override public void selectCity(CityBean city) {
        dataSource.saveCity(city);
    }

    // 定位回调：定位完成后再查询所在城市
    static class AMapLocation implements AMapLocationListener{
        /**
         * The View which Presenter manages.
         */
        CityListContract.View view;
        /**
         * The CityListDataSource that Presenter holds.
         */
        CityListDataSource dataSource;
        /**
         * Holds the subscriptions started by this listener.
         */
        CompositeDisposable disposables;

        public AMapLocation(CityListContract.View view, CityListDataSource dao, CompositeDisposable disposables) {
            this.view = view;
            this.disposables = disposables;
            this.dataSource = dao;
        }

        public void  release(){
            if (view != null){
                view = null;
            }
            if (dataSource !=null){
                dataSource = null;
            }
            if (disposables !=null){
                disposables = null;
            }
        }

        @Override
        public void onLocationChanged(com.amap.api.location.AMapLocation location) {
            // A null fix, or one carrying an error code, counts as a failed locate.
            if (null == location || location.getErrorCode() != 0) {
                view.showLocateFail();
            } else {
                // The coordinates are saved as strings built by concatenation, so a latitude of
                // 39.9 is stored as "39.9".
                double latitude = location.getLatitude();
                double longitude =  location.getLongitude();
                // 保存到本地
                UserUtils.getInstance().setLat(latitude + "");
                UserUtils.getInstance().setGdLon(longitude + "");
                AddressConverseUtil.requestLocationConvert(latitude, longitude, 0, new ILocationConverseListener() {
                    /**
                     * 当百度地图的经纬度过来数据的时候回调
                     */
                    @Override
                    public void onResponse(AddressPointBean baiDuLonAndLat) {
                        // The converted point, not the raw fix, supplies the lat and lng query
                        // values.
                        Map<String, String> params = new HashMap<>();
                        params.put("lat", String.valueOf(baiDuLonAndLat.getLat()));
                        params.put("lng", String.valueOf(baiDuLonAndLat.getLng()));
                        // The fields are copied into locals because release() may null them. The
                        // lambdas below keep these references, and the null check skips the
                        // request once release() has run.
                        final CityListContract.View curView = view;
                        final CityListDataSource curDataSource = dataSource;
                        if (curDataSource != null && curView != null && disposables != null){
                            // Location is stopped only when the lookup completes; an error leaves
                            // the client running until destroy() stops it.
                            disposables.add(curDataSource.locateCity(params)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(curCity -> {
                                                curView.updateLocationCity(curCity);
                                            },
                                            throwable -> curView.showLocateFail(),
                                            () -> curDataSource.stopLocation()
                                    ));
                        }
                    }
                });
            }
        }
    }

}
