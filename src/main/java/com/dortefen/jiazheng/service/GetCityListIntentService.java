/*
 * Runs once for each start intent on the IntentService worker thread. It builds an AMap location
 * client, asks for a fix, and requests the city list without waiting on either. The city-list
 * reply fills the shared hotCities and openedCities objects in place. A location fix sends its
 * coordinates to the locate URL, and that reply writes the located city into currentCity and
 * rebuilds RalsaRioApplicationBs.cityList. Because cityList holds references to hotCities and
 * openedCities, a city-list reply that lands after the locate reply still shows up there.
 */
package com.dortefen.jiazheng.service;

import android.Manifest;
import android.app.Activity;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;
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
import com.dortefen.jiazheng.application.RalsaRioApplicationBs;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.CityListBean;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts a location fix and loads the city list, filling RalsaRioApplicationBs.cityList with the
 * location at index 0, hot cities at 1 and opened cities at 2.
 */
public class GetCityListIntentService extends IntentService {

	public Vibrator vibrator;

	/**
	 * One instance is reused by the locate reply and by the null-location path. Both store this
	 * same object in cityList, so later writes change the entry already stored.
	 */
	private CityBean currentCity = new CityBean();
	private HashMap<String, Object> requestParams = new HashMap<String, Object>();
	/**
	 * Created once per service instance and filled in place by fetchCityList; fetchLocationCity
	 * puts these same objects into cityList.
	 */
	CityListBean hotCities;
	CityListBean openedCities;
	HashMap<String, Object> cityMap;

	/**
	 * Set in onHandleIntent; startLocation and the listener both dereference it, so neither may
	 * run before onHandleIntent.
	 */
	public AMapLocationClient locationClient;
	public AMapLocationListener locationListener;


	/**
	 * A constructor is required, and must call the super IntentService(String)
	 * constructor with a name for the worker thread.
	 */
	public GetCityListIntentService() {
		super("GetCityListIntentService");
		hotCities = new CityListBean();
		openedCities = new CityListBean();
		cityMap = new LinkedHashMap<String, Object>();

	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns,
	 * IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// A new client is built for each intent; the listener stops and destroys it after the
		// first non-null fix.
		locationClient = new AMapLocationClient(getApplicationContext());
		 locationListener = new GaodeLocationListener();
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		vibrator = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		loadCities();

	}

	/**
	 * Starts locating and loads the city list.
	 */
	private void loadCities() {

		// The location request and the city-list request run side by side, so their callbacks can
		// finish in either order.
		startLocation(GetCityListIntentService.this);
		fetchCityList();

	}

	//开始定位
	public void startLocation(Context context) {
		try {
			// Without fine-location permission no location is started, so neither a fix nor a
			// locate request follows, and only the city-list result arrives.
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.ACCESS_FINE_LOCATION)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) context,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
						2);
			} else {
				AMapLocationClientOption option = new AMapLocationClientOption();
				// 设置定位间隔,单位毫秒
				option.setInterval(1 * 60 * 1000);
				locationClient.setLocationOption(option);

				locationClient.startLocation();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends lat and lng to the worker-locate URL and takes the last entry of the data array as the
	 * current city. With an empty array, getJSONObject(-1) throws, and the catch leaves cityList
	 * unchanged.
	 */
	public void fetchLocationCity(HashMap<Object, Object> params) {
		RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url(APPConfig.URLS
						.getWorkerLocateUrl()).heads(MyHelp.buildDefaultHeaders()).params
						(params).build(), new SuccessCallBack() {
					@Override
					public void onSuccess(Object data) {
						if (data != null) {
							Log.d("bean", "Location in GetCityListIntentService---" + data.toString());
							try {
								JSONObject jsonObject = new JSONObject(data.toString());
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								// Example: with data [{areaname A, areaid 1}, {areaname B, areaid
								// 2}], currentCity becomes B with id 2.
								currentCity.setCityName(jsonArray.getJSONObject(jsonArray.length() - 1)
										.getString("areaname"));
								currentCity.setCityID(jsonArray.getJSONObject(jsonArray.length() - 1)
										.getString("areaid"));
								CityListBean tmpBean = new CityListBean();
								tmpBean.setType("location");
								tmpBean.setContent(currentCity);
								// Clearing drops earlier entries, including a failure entry from
								// onLocationChanged, so the inserts at 0, 1 and 2 land on an empty
								// list; add at index 1 or 2 would throw if the list were shorter.
								if (RalsaRioApplicationBs.cityList.size() != 0) {
									RalsaRioApplicationBs.cityList.clear();
								}
								RalsaRioApplicationBs.cityList.add(0, tmpBean);
								RalsaRioApplicationBs.cityList.add(1, hotCities);
								RalsaRioApplicationBs.cityList.add(2, openedCities);
								Log.i("bean", "initAllCities in GetCityListIntentService------" + RalsaRioApplicationBs.cityList.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Log.d("bean", "Location in GetCityListIntentService---null");
						}
					}
				}, new FailureCallBack() {
					@Override
					public void onFailure(String error) {
						// A failed locate request leaves cityList as it was, whether empty or
						// holding the failure entry.
						Log.d("bean", "Location in GetCityListIntentService---null");
					}
				});
	}

	/**
	 * Parses data.openCity into a flat list grouped by letter and data.hotCity into a plain list,
	 * then writes both into hotCities and openedCities.
	 */
	public void fetchCityList() {
		HashMap<String, Object> params = new HashMap<>();
		RalsarioNetProxy.getProxy(new RalsarioRequset.Builder().url(APPConfig.URLS
						.getCityListUrl()).heads(MyHelp.buildDefaultHeaders()).build(), new
						SuccessCallBack() {
					@Override
					public void onSuccess(Object data) {
						if (data != null) {
							Log.d("bean", "CityList in GetCityListIntentService---" + data.toString());
							try {
								JSONObject jsonObject = new JSONObject(data.toString());
								jsonObject = jsonObject.getJSONObject("data");
								JSONArray jsonArray = jsonObject.getJSONArray("openCity");
								JSONArray jsonArray2 = jsonObject.getJSONArray("hotCity");
								CityBean tmp = new CityBean();
								LinkedHashMap<String, CityBean> tmplist = new LinkedHashMap<String, CityBean>();
								List<CityBean> tmpHotCitylist = new ArrayList<CityBean>();
								List<CityBean> tmpAllCitylist = new ArrayList<CityBean>();
								List<String> tmpAlphabetColumnList = new ArrayList<String>();
								// Each openCity entry holds an index letter and a citySet array.
								// Only the first city of each group carries the letter; the rest
								// carry null. For example, index A with cities X and Y gives X(A)
								// and Y(null), and adds A to the letter list.
								for (int i = 0; i < jsonArray.length(); i++) {

									JSONArray tmpJsonArray = jsonArray.getJSONObject(i).getJSONArray("citySet");
									tmpAlphabetColumnList.add(jsonArray.getJSONObject(i).getString("index"));
									for (int j = 0; j < tmpJsonArray.length(); j++) {
										tmp = new CityBean();
										tmp.setCityID(tmpJsonArray.getJSONObject(j).getString("cityid"));
										tmp.setCityName(tmpJsonArray.getJSONObject(j).getString("name"));
										if (j == 0) {
											tmp.setAlphabetColumn(jsonArray.getJSONObject(i).getString("index"));
										} else tmp.setAlphabetColumn(null);
										tmpAllCitylist.add(tmp);
									}

								}
								for (int i = 0; i < jsonArray2.length(); i++) {
									tmp = new CityBean();
									tmp.setCityID(jsonArray2.getJSONObject(i).getString("cityid"));
									tmp.setCityName(jsonArray2.getJSONObject(i).getString("name"));
									tmpHotCitylist.add(tmp);
								}


								List<Object> listMap = new ArrayList<Object>();
								// The setters run only after both arrays have parsed. An exception
								// partway leaves the earlier content of hotCities and openedCities
								// as it was.
								hotCities.setType("hotCities");
								hotCities.setContent(tmpHotCitylist);

								openedCities.setType("openedCities");
								openedCities.setContent(tmpAllCitylist);
								openedCities.setAlphabetColumnList(tmpAlphabetColumnList);

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Log.d("bean", "CityList in GetCityListIntentService---null");
						}
					}

				}, new FailureCallBack() {
					@Override
					public void onFailure(String error) {
						Log.d("bean", "CityList in GetCityListIntentService---null");
					}
				});
	}

	/**
	 * Handles fixes from locationClient and decides whether to stop it. A null location keeps the
	 * client running, so a later fix can still replace the failure entry. A non-null fix hands its
	 * coordinates to fetchLocationCity.
	 */
	public class GaodeLocationListener implements AMapLocationListener {


		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			// The failure text goes into the shared currentCity, and cityList is cut down to this
			// single entry, removing any hot and opened entries already present.
			if (amapLocation == null) {
				currentCity.setCityID(null);
				currentCity.setCityCode(null);
				currentCity.setCityName("定位失败,请点击重试");
				currentCity.setAlphabetColumn(null);
				CityListBean cityListBean = new CityListBean();
				cityListBean.setType("location");

				cityListBean.setContent(currentCity);
				RalsaRioApplicationBs.cityList.clear();
				RalsaRioApplicationBs.cityList.add(0, cityListBean);
			} else {
				double tmpdouble1 = amapLocation.getLatitude();
				double tmpdouble2 = amapLocation.getLongitude();
				HashMap<Object, Object> tmp = new HashMap<Object, Object>();

				tmp.put("lat", tmpdouble1);
				tmp.put("lng", tmpdouble2);
				fetchLocationCity(tmp);
				// The client stops right after the locate request is sent, not after its reply, so
				// a failed locate request does not restart location.
				locationClient.stopLocation();
				locationClient.onDestroy();
			}
		}

	}

}
