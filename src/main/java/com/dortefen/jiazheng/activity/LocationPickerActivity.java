/*
 * Lets the user pick a service address on a Baidu map, starting from the AddressBean passed in the
 * "addressBean" extra and centring the map on its saved coordinates, the stored user position, or
 * a fresh location fix. Each time the map stops moving, a reverse-geocode web call lists up to six
 * nearby places. Typing in the address field runs a place search that lists up to six suggestions.
 * Picking a nearby place confirms at once; picking a suggestion moves the map and looks up its
 * city in the background. Confirming compares the city with the user's current city and then hands
 * the address to QueryWorkerManager, whose callbacks return it with setResult and close the page.
 * The one-shot flags isSetText, suggestClick and isItemClick each suppress one automatic
 * suggestion search or nearby query after the code itself changes the text or moves the map.
 */
package com.dortefen.jiazheng.activity;

import java.io.Serializable;
import android.content.Intent;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.LocationHistoryAdapter;
import com.dortefen.jiazheng.adapter.LocationSuggestAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.bean.SDcleanBean;
import com.dortefen.jiazheng.manager.QueryWorkerManager;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.UrlUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址选择页面
 */
public class LocationPickerActivity extends BaseActivity implements AdapterView.OnItemClickListener, AutoClearEditView.OnClearTextCallBack, QueryWorkerManager.OnQueryResultCallBack {
    // 地址输入框
    private AutoClearEditView etAddress;
    /**
     * Suggestion list shown while typing, filled through suggestAdapter by getSuggestLocations.
     */
    private ListView lvLocations;
    /**
     * Shown by showNoNearLocation when a nearby query yields nothing, and hidden again when it
     * yields entries.
     */
    private View tv_no_location_tip;
    /**
     * Header over the nearby list; made invisible when there are no entries and visible when there
     * are.
     */
    private View layout_location_tip;
    /**
     * Container of the nearby-places list; hidden while suggestions are being fetched and shown
     * again by getNearLocations.
     */
    private LinearLayout layoutLocationHistory;
    /**
     * Lists nearby places from getNearLocations; its adapter is replaced on every successful query
     * and cleared when a query finds nothing.
     */
    private ListView lvLocHistory;
    private LocationHistoryAdapter historyAdapter;
    private CommanNewTask historyLocationTask;
    private LocationSuggestAdapter suggestAdapter;
    private ImageView ivMarker;
    private View layoutTip;
    /**
     * Initial per-request timeout in ms. With one retry and backoff multiplier 1f, Volley's
     * DefaultRetryPolicy gives the first try 5000 ms and the retry 10000 ms.
     */
    private static final int LOCATION_TIME_OUT = 5000;
    /**
     * Serves as the log tag and as the tag on every Volley request, so onStop can cancel all
     * pending requests in one call.
     */
    private static final String TAG = "LocationPickerActivity";
    private TextView tvLocTip;
    /**
     * Created in initView; onStop cancels its tagged requests and onDestroy stops it.
     */
    private RequestQueue queue;
    private ImageView ivLocMarker;
    /**
     * Taken from the application rather than created here, so this page only registers its
     * listener and options, and unregisters the listener in onDestroy.
     */
    private LocationClient mLocationClient;
    public RequestLoadingWeb mRequestLoading;
    // 地图管理类
    private BaiduMap map;

    // 定义地图定位信息
    private MapStatusUpdate mapStatus;
    // 当前位置上一次信息
    private MapStatus lastStatus;
    /**
     * Map centre to show: from the incoming address, the stored user position, a location fix, or
     * a tapped suggestion.
     */
    private LatLng point;
    private MapView mapView;
    // 地图缩放等级
    private float mapZoom = 15f;

    /**
     * Reverse-geocode endpoint, used to look up the city of a chosen point.
     */
    private static final String URL_LOCATION_TO_CITY = "http://api.map.baidu.com/geocoder/v2/";
    /**
     * Place-search endpoint used for the suggestions typed into the address field.
     */
    private static final String URL_POI_TO_SUGGEST_ADDRESS = "http://api.map.baidu.com/place/v2/search";
    /**
     * Same endpoint as URL_LOCATION_TO_CITY; requested with pois=1 so one response carries both
     * the address component and the nearby places.
     */
    private static final String URL_POI_TO_ADDRESS = "http://api.map.baidu.com/geocoder/v2/";

    // 点击列表项后设置文本时不进行联想提示
    private boolean suggestClick;
    // PoiInfo列表item是否点击过
    private boolean isItemClick = false;
    /**
     * Registered on the shared location client in initMapStatus and unregistered in onDestroy.
     */
    private BDLocationListener locListener = new LocationListener();
    /**
     * Read from the "jinpai" extra with default 1 and passed through to queryWorker.
     */
    private int cleanerType = 1;

    /**
     * SDK initialisation has to run before the map layout is inflated. findViews must come before
     * initView, which reads the views and sets currentLocation, and initMapStatus needs both.
     */
    @Override
    protected void initContentView() {
        // 在使用SDK各组件之前初始化context信息，传入ApplicationContext
        // 注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_location_picker);
        mRequestLoading = new RequestLoadingWeb(this.getWindow());
        // 查找视图
        findViews();
        // 初始化视图
        initView();
        // 初始化地图定位等相关信息
        initMapStatus();
    }

    @Override
    protected void creatLog() {
    }

    @Override
    protected void initTitle() {
        // The confirm button is shown only when the incoming address already has text.
        mTitleTextView.setText("服务地点");
        rightTip.setOnClickListener(this);
        rightTip.setText("确定");
        if (!TextUtils.isEmpty(currentLocation.getAddress()))
            rightTip.setVisibility(View.VISIBLE);
    }
    /**
     * type, sdclean and manicureId come from the intent and are passed unchanged to queryWorker;
     * type defaults to 0.
     */
    private int type;
    private SDcleanBean sdclean;
    private String manicureId;
    private void initView() {
        queue = Volley.newRequestQueue(LocationPickerActivity.this);

        // The geocoder reports to geoListener and is destroyed in onDestroy.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(geoListener);
        type = getIntent().getIntExtra("type",0);
        sdclean = (SDcleanBean) getIntent().getSerializableExtra("SDcleanBean");
        cleanerType = getIntent().getIntExtra("jinpai",1);
        manicureId = getIntent().getStringExtra("manicureId");

        lvLocHistory.setOnItemClickListener(this);
        ivLocMarker.setOnClickListener(this);

        // 设置suggest提示列表
        suggestAdapter = new LocationSuggestAdapter(this);
        lvLocations.setAdapter(suggestAdapter);
        lvLocations.setOnItemClickListener(this);

        etAddress.addTextChangedListener(textListener);
        etAddress.setOnClearTextCallBack(this);

        // The "addressBean" extra is dereferenced here and throughout without a null check, so
        // every caller must supply it.
        currentLocation = (AddressBean) getIntent().getSerializableExtra(
                "addressBean");
        if (!TextUtils.isEmpty(currentLocation.getAddress())) {
            // Set before setText so afterTextChanged uses up the flag and does not start a
            // suggestion search for the prefilled address.
            isSetText = true;
            etAddress.setText(currentLocation.getAddress());
            etAddress.setSelection(etAddress.getText().toString().length());
        }

        // The nearby list stays hidden until the first map move finishes and getNearLocations
        // shows it.
        layoutLocationHistory.setVisibility(View.GONE);
    }

    /**
     * Builds the starting centre before map setup so the map-loaded callback can animate to it.
     * When no centre is known yet, the location listener supplies one later.
     */
    private void initMapStatus() {

        // 定位初始化
        mLocationClient = ((JiaZhengApplication) getApplication()).mLocationClient;
        mLocationClient.registerLocationListener(locListener);

        LocationClientOption option = new LocationClientOption();
        // 设置成百度坐标系
        option.setCoorType("bd09ll");
        // Requests a fix every 60000 ms, but the listener stops the client after the first fix, so
        // in practice one fix is taken per start.
        option.setScanSpan(1000 * 60);
        mLocationClient.setLocOption(option);

        // Saved coordinates have the form "lng,lat": for "116.40,39.91", index 1 gives latitude
        // 39.91 and index 0 gives longitude 116.40. This matches how the code here writes gps.
        if (!TextUtils.isEmpty(currentLocation.getGps())) {
            double lat = Double.parseDouble(currentLocation.getGps().split(",")[1]);
            double lng = Double.parseDouble(currentLocation.getGps().split(",")[0]);
            point = new LatLng(lat, lng);
        } else if (!TextUtils.isEmpty(UserUtils.getInstance().getLat())) {
            // Falls back to the stored user position, kept as separate latitude and longitude
            // strings.
            point = new LatLng(Double.parseDouble(UserUtils.getInstance().getLat()), Double.parseDouble(UserUtils.getInstance().getLon()));

        } else {
            // With no saved point, a live fix is needed. If location is off, only an alert is
            // shown; the map and its listeners are still set up below.
            if (!isLocationEnabled()) {
                // When the network is down, isLocationEnabled has already shown its own alert, so
                // this location alert follows it.
                MyHelp.showcustomAlert(this, "如果想正常使用地图功能，请先开启定位");
            } else {
                mLocationClient.start();
                // The locate button stays disabled until onReceiveLocation re-enables it.
                ivLocMarker.setEnabled(false);
                MyHelp.ShowAlertMsg(LocationPickerActivity.this, "正在定位，请稍候...");
            }
        }
        map = mapView.getMap();
        UiSettings settings = map.getUiSettings();
        // 禁止3D效果
        settings.setOverlookingGesturesEnabled(false);

        // 去除缩放比例
        mapView.showZoomControls(false);

        map.setOnMapStatusChangeListener(mapStatusListener);

        // Runs once the map has loaded. mapStatus is assigned further down or by the location
        // listener before this fires, and without a point the map is left at its default.
        map.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                if (point != null) {
                    // 进入地图初始当前位置
                    map.animateMapStatus(mapStatus, mapRadius);
                }
            }
        });

        // Without a point, mapStatus stays null until LocationListener builds it from the first
        // fix.
        if (point != null) {
            mapStatus = MapStatusUpdateFactory.newLatLngZoom(point, mapZoom);
        }

    }

    /**
     * Empty state: shows the container with the "no places" tip, hides the header and drops the
     * old adapter.
     */
    private void showNoNearLocation() {
        layoutLocationHistory.setVisibility(View.VISIBLE);
        tv_no_location_tip.setVisibility(View.VISIBLE);
        layout_location_tip.setVisibility(View.INVISIBLE);
        lvLocHistory.setAdapter(null);
    }

    /**
     * 根据当前中心点获取附近地点列表
     */
    private void getNearLocations(LatLng point) {
        DialogUtil.getInstance().setContext(LocationPickerActivity.this);
        DialogUtil.getInstance().createLoginWaitting("正在查询地址...");
        tvLocTip.setText("附近地点");
        String finalUrl;
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        // 百度移动sdk
        nvp.add(new BasicNameValuePair("ak", "YOUR_BAIDU_AK"));
        // Volley parameters take latitude first here, the reverse of the stored gps order.
        nvp.add(new BasicNameValuePair("location", point.latitude + ","
                + point.longitude));
        nvp.add(new BasicNameValuePair("output", "json"));
        nvp.add(new BasicNameValuePair("pois", "1"));
        // The query string is built by formatURL and passed through APPConfig.route before
        // sending.
        finalUrl = APPConfig.route(UrlUtils.formatURL(URL_POI_TO_ADDRESS, nvp));
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                layoutTip.setVisibility(View.GONE);
                List<AddressBean> list;
                try {
                    JSONObject json = new JSONObject(response);
                    Log.w(TAG, response);
                    JSONObject obj = json.getJSONObject("result");
                    // A response without a pois key counts as having no nearby places.
                    if (!obj.has("pois")) {
                        showNoNearLocation();
                        return;
                    }
                    JSONArray array = obj.getJSONArray("pois");
                    if (array.length() == 0) {
                        showNoNearLocation();
                    } else {
                        layoutLocationHistory.setVisibility(View.VISIBLE);
                        JSONObject json_pois = array.getJSONObject(0);
                        JSONObject addressComponent = json.getJSONObject(
                                "result").getJSONObject("addressComponent");
                        list = new ArrayList<AddressBean>();
                        // Caps the list at six: 10 places give 6 items and 3 places give 3.
                        for (int i = 0; i < (array.length() > 6 ? 6 : array
                                .length()); i++) {
                            json_pois = array.getJSONObject(i);
                            AddressBean item = new AddressBean();
                            item.setAddress(json_pois.getString("name"));
                            item.setArea(json_pois.getString("addr"));
                            // x then y is stored as longitude,latitude, the same "lng,lat" order
                            // that initMapStatus parses.
                            item.setGps(json_pois.getJSONObject("point").getString("x") + "," + json_pois.getJSONObject("point").getString("y"));
                            item.setCity(addressComponent.getString("city"));

                            list.add(item);
                        }
                        if (list.size() == 0) {
                            showNoNearLocation();
                        } else {
                            layout_location_tip.setVisibility(View.VISIBLE);
                            historyAdapter = new LocationHistoryAdapter(
                                    LocationPickerActivity.this, list, true);
                            lvLocHistory.setAdapter(historyAdapter);
                            tv_no_location_tip.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    showNoNearLocation();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network failure hides the confirm button, so the user has to pick again.
                layoutTip.setVisibility(View.GONE);
                rightTip.setVisibility(View.GONE);
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                MyHelp.ShowAlertMsg(LocationPickerActivity.this,
                        "获取地理位置失败，请稍候再试");
            }

        });
        stringRequest.setTag(TAG);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(LOCATION_TIME_OUT, 1, 1f);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }

    /**
     * 根据输入地址获取提示列表
     */
    private void getSuggestLocations(String address) {
        String finalUrl;
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("query", address));
        nvp.add(new BasicNameValuePair("output", "json"));
        // 设置渲染区域，帮助找到所需地址坐标
        nvp.add(new BasicNameValuePair("region", UserUtils.getInstance()
                .getCurrentCity()));
        // 百度移动sdk
        nvp.add(new BasicNameValuePair("ak", "YOUR_BAIDU_AK"));

        finalUrl = APPConfig.route(UrlUtils.formatURL(URL_POI_TO_SUGGEST_ADDRESS, nvp));

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                // If the field was cleared while the request was in flight, the response is
                // dropped so stale suggestions do not reappear.
                if (StringUtils.isEmpty(etAddress.getText()
                        .toString())) {
                    layoutTip.setVisibility(View.GONE);
                    return;
                } else {
                    layoutTip.setVisibility(View.GONE);
                }
                List<PoiInfo> list;
                try {
                    JSONObject json = new JSONObject(response);
                    Log.w(TAG, response);
                    JSONArray array = json.getJSONArray("results");
                    if (array.length() == 0) {
                        suggestAdapter.setData(null);
                        layoutTip.setVisibility(View.VISIBLE);
                        lvLocations.setVisibility(View.GONE);
                    } else {
                        JSONObject json_pois;
                        list = new ArrayList<PoiInfo>();
                        for (int i = 0; i < (array.length() > 6 ? 6 : array
                                .length()); i++) {
                            json_pois = array.getJSONObject(i);
                            // Entries missing any required key are skipped after the six-entry
                            // cap, so fewer than six can remain: 8 results whose second lacks a
                            // location yield 5 items.
                            if (!json_pois.has("location")
                                    || !json_pois.has("address")
                                    || !json_pois.has("name"))
                                continue;
                            PoiInfo item = new PoiInfo();
                            item.name = json_pois.getString("name");
                            item.location = new LatLng(json_pois
                                    .getJSONObject("location").getDouble("lat"),
                                    json_pois.getJSONObject("location")
                                            .getDouble("lng"));
                            item.address = json_pois.getString("address");
                            // uid is optional and becomes an empty string when absent.
                            item.uid = json_pois.optString("uid");
                            list.add(item);
                        }
                        // When every entry was skipped, the result is treated like an empty
                        // search.
                        if (list.size() == 0) {
                            suggestAdapter.setData(null);
                            layoutTip.setVisibility(View.VISIBLE);
                            lvLocations.setVisibility(View.GONE);
                        } else {
                            if (TextUtils.isEmpty(etAddress.getText().toString())) {
                                lvLocations.setVisibility(View.GONE);
                            } else {
                                layoutTip.setVisibility(View.GONE);
                                lvLocations.setVisibility(View.VISIBLE);
                                suggestAdapter.setData(list);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutTip.setVisibility(View.GONE);
                rightTip.setVisibility(View.GONE);
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                MyHelp.ShowAlertMsg(LocationPickerActivity.this,
                        "获取地理位置失败，请稍候再试");
            }

        });
        stringRequest.setTag(TAG);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(LOCATION_TIME_OUT, 1, 1f);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }

    /**
     * Address being edited. It is replaced when a list item is tapped, and confirming reads its
     * city.
     */
    private AddressBean currentLocation;

    /**
     * One-shot flag that stops the next non-empty text change from starting a suggestion search.
     */
    private boolean isSetText = false;
    /**
     * Every change not caused by the code itself hides the nearby list and starts a new place
     * search; earlier requests are not cancelled.
     */
    TextWatcher textListener = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (!TextUtils.isEmpty(s.toString())) {
                // 手动设置的地址 则不进行联想提示
                if (isSetText) {
                    isSetText = false;
                    // 通过点击列表项设置的
                } else if (suggestClick) {
                    suggestClick = false;
                } else {
                    // 清空右侧提示
                    if (rightTip != null)
                        rightTip.setVisibility(View.GONE);
                    // Each keystroke sends the trimmed text, and the confirm button stays hidden
                    // until a place is picked.
                    getSuggestLocations(s.toString().trim());
                    layoutLocationHistory.setVisibility(View.GONE);
                }
            } else {
                // 清空右侧提示
                if (rightTip != null)
                    rightTip.setVisibility(View.GONE);
                lvLocations.setVisibility(View.GONE);
                suggestAdapter.setData(null);
            }
        }
    };
    /**
     * Reports SDK place-search results. On an error it shows the no-result tip; on success it
     * shows the results unless the field is empty.
     */
    OnGetPoiSearchResultListener searchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiDetailResult(PoiDetailResult detailResult) {

        }

        @Override
        public void onGetPoiResult(PoiResult result) {
            DialogUtil.getInstance().dissmissLoginWaittingDialog();
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                suggestAdapter.setData(null);
                layoutTip.setVisibility(View.VISIBLE);
                lvLocations.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(etAddress.getText().toString())) {
                    lvLocations.setVisibility(View.GONE);
                } else {
                    layoutTip.setVisibility(View.GONE);
                    lvLocations.setVisibility(View.VISIBLE);

                    // 去掉没有坐标的结果
                    Iterator<PoiInfo> iter = result.getAllPoi().iterator();
                    while (iter.hasNext()) {
                        PoiInfo poi = iter.next();
                        if (poi == null || poi.location == null)
                            iter.remove();
                    }
                    suggestAdapter.setData(result.getAllPoi());
                }
            }
        }

    };
    /**
     * Only the end of a map move is handled; the start and progress callbacks do nothing.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {

            ivMarker.setVisibility(View.VISIBLE);
            // The change test compares latitude only, so a finished move that keeps the exact
            // latitude causes no bounce and no query.
            if (lastStatus == null || lastStatus.target.latitude != status.target.latitude) {
                lastStatus = status;
                jumpAnimation(ivMarker);
                // A move caused by tapping a suggestion uses up isItemClick and skips the nearby
                // query, so the picked suggestion is not replaced by nearby results.
                if (isItemClick) {
                    isItemClick = false;
                } else
                    getNearLocations(status.target);
            }
        }
    };

    /**
     * 查找视图
     */
    private void findViews() {
        etAddress = (AutoClearEditView) findViewById(R.id.et_address);
        lvLocations = (ListView) findViewById(R.id.lv_locations);
        mapView = (MapView) findViewById(R.id.mapView);
        tv_no_location_tip = findViewById(R.id.tv_no_location_tip);
        layout_location_tip = findViewById(R.id.layout_location_tip);
        layoutLocationHistory = (LinearLayout) findViewById(R.id.layout_location_history);
        tvLocTip = (TextView) findViewById(R.id.tv_loc_tip);
        lvLocHistory = (ListView) findViewById(R.id.lv_loc_history);

        ivMarker = (ImageView) findViewById(R.id.iv_marker);
        layoutTip = findViewById(R.id.layout_tip);
        ivLocMarker = (ImageView) findViewById(R.id.iv_loc_marker);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // Detaches this page as the query callback before teardown.
        QueryWorkerManager.getInstance().setOnQueryResultCallBack(null);
        super.onDestroy();
        mapView.onDestroy();
        if (historyLocationTask != null)
            historyLocationTask.cancel(true);
        if (mGeoCoder != null)
            mGeoCoder.destroy();
        // The client is shared with the application, so it is stopped only if running and the
        // listener is removed, letting the client outlive this page.
        if (mLocationClient.isStarted())
            mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(locListener);
        if (queue != null)
            queue.stop();
    }

    @Override
    protected void onStop() {
        // Cancelling by TAG means Volley delivers no late responses to this page's views once it
        // is no longer visible.
        super.onStop();
        if (queue != null) {
            queue.cancelAll(TAG);
        }
    }

    /**
     * Takes a single fix: it recentres the map and then stops the client, so each start call
     * yields at most one move.
     */
    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // The locate button is re-enabled even when the fix is null.
            ivLocMarker.setEnabled(true);
            if (location != null) {
                double lat = location.getLatitude();
                double lng = location.getLongitude();
                point = new LatLng(lat, lng);
                // Rebuilt here so a map that finishes loading after the fix still animates to it.
                mapStatus = MapStatusUpdateFactory.newLatLngZoom(point, mapZoom);
                // 进入地图初始当前位置
                map.animateMapStatus(mapStatus, mapRadius);
                mLocationClient.stop();
            }

        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * The two lists are told apart by the parent view's id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        switch (parent.getId()) {
            case R.id.lv_loc_history:
                // Set before setText so afterTextChanged does not start a suggestion search.
                suggestClick = true;
                currentLocation = (AddressBean) historyAdapter.getItem(position);
                etAddress.setText(currentLocation.getAddress());
                etAddress.setSelection(etAddress.getText().toString().length());
                historyAdapter.setSelected(position);
                rightTip.setVisibility(View.VISIBLE);
                // Tapping a nearby place goes straight into the confirm logic in onClick.
                rightTip.performClick();
                break;
            case R.id.lv_locations:
                // The map animation below ends in onMapStatusChangeFinish, which uses up this flag
                // and skips the nearby query.
                isItemClick = true;
                suggestClick = true;
                currentLocation = new AddressBean();
                PoiInfo info = (PoiInfo) suggestAdapter.getItem(position);
                currentLocation.setAddress(info.name);
                // Suggestions built by getSuggestLocations carry no city, so the city stays unset
                // until getLocations2City's response fills it in.
                currentLocation.setCity(info.city);
                // Stored in the same "lng,lat" order used elsewhere for gps.
                currentLocation.setGps(info.location.longitude + "," + info.location.latitude);
                currentLocation.setArea(info.address);
                point = info.location;
                getLocations2City(point);
                mapStatus = MapStatusUpdateFactory.newLatLngZoom(point, mapZoom);
                // 进入地图初始当前位置
                map.animateMapStatus(mapStatus, mapRadius);

                lvLocations.setVisibility(View.GONE);
                etAddress.setText(info.name);
                etAddress.setSelection(etAddress.getText().toString().length());
                hideSoftKeyboard();
                rightTip.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == rightTip) {
            hideSoftKeyboard();
            if (StringUtils.isEmpty(currentLocation.getCity())) {
                MyHelp.showcustomAlert(this,
                        getString(R.string.tip_no_location));
            } else if (!currentLocation.getCity().replace("市", "").trim()
                    .equals(UserUtils.getInstance().getCurrentCity())) {
                DialogUtil.getInstance().setContext(LocationPickerActivity.this);
                // A different city opens a cancelable change-city dialog instead of querying.
                DialogUtil.getInstance().showChangeCityCancelable(LocationPickerActivity.this, currentLocation
                        .getCity());
            } else {
                // The callback is registered before the query so its outcome reaches the
                // onQueryResult methods below.
                QueryWorkerManager.getInstance().setOnQueryResultCallBack(LocationPickerActivity.this);
                QueryWorkerManager.getInstance().queryWorker(this, currentLocation, type, cleanerType, sdclean, manicureId);
            }

        } else
            switch (v.getId()) {
                // Same start sequence as initMapStatus: if location is unavailable, only an alert
                // is shown.
                case R.id.iv_loc_marker:
                    hideSoftKeyboard();
                    if (!isLocationEnabled()) {
                        MyHelp.showcustomAlert(this, "如果想正常使用地图功能，请先开启定位");
                        return;
                    } else {
                        mLocationClient.start();
                        ivLocMarker.setEnabled(false);
                        MyHelp.ShowAlertMsg(LocationPickerActivity.this, "正在定位，请稍候...");
                    }
                    break;
            }

    }

    //根据坐标获取城市
    private void getLocations2City(final LatLng point) {
        // Keeps the address this request belongs to.
        final AddressBean target = currentLocation;
        String finalUrl;
        List<NameValuePair> nvp = new ArrayList<NameValuePair>();
        nvp.add(new BasicNameValuePair("location", point.latitude + ","
                + point.longitude));
        nvp.add(new BasicNameValuePair("output", "json"));
        nvp.add(new BasicNameValuePair("pois", "1"));

        // 百度移动sdk
        nvp.add(new BasicNameValuePair("ak", "YOUR_BAIDU_AK"));

        finalUrl = APPConfig.route(UrlUtils.formatURL(URL_LOCATION_TO_CITY, nvp));

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                finalUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject obj = json.getJSONObject("result");
                    JSONObject addressComponent = obj.getJSONObject("addressComponent");
                    String city = addressComponent.getString("city");
                    city = city.replace("市", "");
                    // Drops the response if the user has picked another place in the meantime, so
                    // a late city cannot land on the wrong address.
                    if (target != currentLocation)
                        return;
                    currentLocation.setCity(city);
                    QueryWorkerManager.checkCity(LocationPickerActivity.this, city);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                layoutTip.setVisibility(View.GONE);
                rightTip.setVisibility(View.GONE);
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                MyHelp.ShowAlertMsg(LocationPickerActivity.this,
                        "获取地理位置失败，请稍候再试");
            }

        });
        stringRequest.setTag(TAG);
        RetryPolicy retryPolicy = new DefaultRetryPolicy(LOCATION_TIME_OUT, 1, 1f);
        stringRequest.setRetryPolicy(retryPolicy);
        queue.add(stringRequest);
    }

    /**
     * Used as a duration in ms, 500, both for map animations and for the marker bounce.
     */
    private int mapRadius = 500;
    private GeoCoder mGeoCoder;

    /**
     * No-op when both callbacks fail; a forward-geocode failure only closes the wait dialog, and a
     * reverse geocode shows the address or a not-found alert.
     */
    OnGetGeoCoderResultListener geoListener = new OnGetGeoCoderResultListener() {

        public void onGetGeoCodeResult(GeoCodeResult result) {
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR) {
                // 详情检索失败
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                return;
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            DialogUtil.getInstance().dissmissLoginWaittingDialog();
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                MyHelp.ShowAlertMsg(LocationPickerActivity.this, "未获取到地址信息");
            } else {
                MyHelp.ShowAlertMsg(LocationPickerActivity.this, result.getAddress());
            }
        }
    };

    /**
     * Moves the view up to 40 px and back. CycleInterpolator(0.5f) follows sin(πt), rising from 0
     * to the peak at 250 ms and returning to 0 at 500 ms.
     */
    private void jumpAnimation(View v) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, -40);
        anim.setInterpolator(new CycleInterpolator(0.5f));
        anim.setDuration(mapRadius);// 动画持续时间
        v.startAnimation(anim);
    }

    /**
     * Does nothing when no view has focus, since the token comes from the focused view.
     */
    private void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    0);
        }
    }


    @Override
    public void onBackPressed() {
        hideSoftKeyboard();
        super.onBackPressed();
    }

    /**
     * 网络已连接且系统定位已开启
     */
    private boolean isLocationEnabled() {
        boolean enable = false;
        // 判断当前无网络连接
        if (NetworkUtils.getConnectionType(this) == 0) {
            MyHelp.showcustomAlert(LocationPickerActivity.this, "当前网络未连接，请重新设置!");
        } else {
            boolean isGPS = false;
            boolean isNetWork = false;
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // A missing LocationManager leaves both providers false, so the result is false.
            if (locationManager != null) {
                // 获取GPS是否开启
                isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                isNetWork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPS || isNetWork) {
                enable = true;
            }
        }
        return enable;
    }


    //清空输入时隐藏提示
    @Override
    public void onTextCleared(View v) {
        layoutTip.setVisibility(View.GONE);
    }

    @Override
    public void onQueryResultSuccess(AddressBean mAddress, int type, int cleanerType, SDcleanBean sdclean,String manicureId) {
        Intent intent = getIntent();
        intent.putExtra("addressBean", (Serializable) mAddress);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onQueryResultFail(AddressBean mAddress, int type, int cleanerType, SDcleanBean sdclean, String manicureId) {

    }

    @Override
    public void onQueryResultSuggest(AddressBean mAddress, int type, int cleanerType, SDcleanBean sdclean, String manicureId,int flag) {
        Intent intent = getIntent();
        intent.putExtra("jinpai", cleanerType);
        intent.putExtra("flag", flag);
        intent.putExtra("addressBean", (Serializable) mAddress);
        setResult(RESULT_OK, intent);
        finish();

    }


}
