/*
 * Finds the user's current city and dispatches it under getcurrentcity. Calls go in order:
 * setLocationClient builds the AMap client and attaches locListener, then initLocation checks the
 * fine-location permission and starts updates. Each fix is converted by AddressConverseUtil and
 * sent to the locate endpoint by GetLocationData, and the client is stopped after that first
 * converted fix. A good answer fills the shared locationCity; a null fix, a non-zero code or a
 * request failure fill it with a retry placeholder instead, and recycle drops the singleton and
 * the context.
 */
package com.dortefen.jiazheng.flux.citylist.action;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.dortefen.jiazheng.bean.AddressPointBean;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.CityListBean;
import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.listener.ILocationConverseListener;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.AddressConverseUtil;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationActionsCreator {

    final Dispatcher mDispatcher;
    private static LocationActionsCreator instance;
    private Context context = null;

    LocationActionsCreator(Dispatcher dispatcher, Context c) {
        mDispatcher = dispatcher;
        this.context = c;
    }

    /**
     * The first call fixes both the dispatcher and the context; later arguments are ignored until
     * recycle clears instance.
     */
    public static LocationActionsCreator getInstance(Dispatcher dispatcher, Context c) {
        if (instance == null) {
            instance = new LocationActionsCreator(dispatcher, c);
        }
        return instance;
    }

    AMapLocationClient locationClient;
    /**
     * Builds a fresh client from the application context and attaches locListener. initLocation
     * uses locationClient, so this must run first; otherwise the resulting NullPointerException is
     * only printed by initLocation's catch.
     */
    public void setLocationClient(AMapLocationClient locationClient) {
        this.locationClient = new AMapLocationClient(this.context.getApplicationContext());
        this.locationClient.setLocationListener(locListener);
    }

    public AMapLocationClient getLocationClient() {
        return locationClient;
    }

    /**
     * Receives fixes from the AMap client. A null fix dispatches the failure placeholder at once;
     * otherwise the coordinates go through AddressConverseUtil, and the converted point drives the
     * server lookup.
     */
    public class GaodeLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation location) {
            Log.e("error", "onReceiveLocation");
            if (location == null) {
                Log.e("error", "location == null");
                dispatchLocateFailed();
                return;
            }
            Log.e("error", "location != null");
            AddressConverseUtil.requestLocationConvert(location.getLatitude(), location.getLongitude(),
                    0, new ILocationConverseListener() {
                @Override
                public void onResponse(AddressPointBean rs1) {
                    // The converted coordinates are stored in bdLat and bdLng and sent as the lat
                    // and lng parameters.
                    bdLat = rs1.getLat();
                    bdLng = rs1.getLng();
                    HashMap<Object, Object> params = new HashMap<>();
                    params.put("lat", bdLat);
                    params.put("lng", bdLng);
                    //每次定位之后就停止定位
                    GetLocationData(params);
                    locationClient.stopLocation();
                }
            });
        }
    }

    /**
     * Set when the instance is built, before any method runs, so setLocationClient can attach it
     * even though it is declared later in the class.
     */
    GaodeLocationListener locListener = new GaodeLocationListener();

    public void initLocation(){
        try{
            Log.e("error", "========initLocation");
            // Without the permission this only asks for it, with request code 2, and starts
            // nothing; nothing here starts locating once it is granted. The cast needs the stored
            // context to be an Activity.
            if (ContextCompat.checkSelfPermission(this.context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                //没有权限,向用户请求权限
                Log.i("location","enter initLocation if");
                ActivityCompat.requestPermissions((Activity) this.context,new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},2);
            }else {
                Log.i("location","enter initLocation else");
                AMapLocationClientOption mOption = new AMapLocationClientOption();
                // Asks for updates every 60 * 1000 = 60000 ms, though the listener stops the
                // client after the first converted fix.
                mOption.setInterval(60 * 1000);
                locationClient.setLocationOption(mOption);
                locationClient.startLocation();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Last converted coordinates; 0.0 until the first conversion answers.
     */
    double bdLat = 0.0;
    double bdLng = 0.0;
    /**
     * One CityBean reused for every dispatch, success or failure, so beans dispatched earlier see
     * later changes to it.
     */
    final CityBean locationCity = new CityBean();

    /**
     * 根据定位的经纬度,获取相当于的城市
     *
     * @param params
     */
    public void GetLocationData(HashMap<Object, Object> params) {

        // Sends the converted coordinates with the default headers to the locate endpoint.
        RalsarioRequset ralsarioRequset = new RalsarioRequset.Builder()
                .url(APPConfig.URLS.getWorkerLocateUrl())
                .heads(MyHelp.buildDefaultHeaders())
                .params(params)
                .build();
        RalsarioNetProxy.getProxy(ralsarioRequset, new SuccessCallBack() {

            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    Log.e("error", "Location in LocationActionsCreator---" + o.toString());
                    try {
                        JSONObject rootJson = new JSONObject(o.toString());
                        // Only code 0 counts as found, and the last entry of data is read into
                        // locationCity; with three entries, for example, that is index 2. An empty
                        // data array gives index -1, and the thrown JSONException is swallowed
                        // without any dispatch.
                        if (rootJson.getInt("code") == 0) {
                            JSONArray dataJsonArray = rootJson.getJSONArray("data");
                            locationCity.setCityName(dataJsonArray.getJSONObject(dataJsonArray.length() - 1).getString("areaname"));
                            locationCity.setCityID(dataJsonArray.getJSONObject(dataJsonArray.length() - 1).getString("areaid"));
                        } else { //定位失败
                            dispatchLocateFailed();
                            return;
                        }
                        CityListBean bean = new CityListBean();
                        bean.setType("location");
                        bean.setContent(locationCity);
                        mDispatcher.dispatch(LocationAction.getcurrentcity, LocationAction.getcurrentcity, bean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null body is only logged; unlike the other failure paths it dispatches
                    // nothing.
                    Log.e("error", "Location in LocationActionsCreator---null");
                }
            }
        }, new FailureCallBack() {

            @Override
            public void onFailure(String reasonString) {
                Log.e("error", "Location in LocationActionsCreator---null");
                // A failure comes on the network thread; the screen takes the entry on the main one.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        dispatchLocateFailed();
                    }
                });
            }
        });
    }

    /** Dispatches the located city's retry placeholder. */
    private void dispatchLocateFailed() {
        // Clearing the id, code and column leaves no data from an earlier city beside the retry
        // text set in the name.
        locationCity.setCityID(null);
        locationCity.setCityCode(null);
        locationCity.setCityName("定位失败,请点击重试");
        locationCity.setAlphabetColumn(null);
        CityListBean bean = new CityListBean();
        bean.setType("location");
        bean.setContent(locationCity);
        mDispatcher.dispatch(LocationAction.getcurrentcity, LocationAction.getcurrentcity, bean);
    }


    /**
     * Clears the singleton, so the next getInstance builds a new creator with fresh arguments, and
     * drops the context reference.
     */
    public void recycle() {
        if (instance != null) {
            instance = null;
        }

        if (context != null) {
            context = null;
        }

    }

}
