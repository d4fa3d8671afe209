/*
 * Lets the user pick a service address from an AMap 2D map and returns it to the caller as the
 * Activity result. At startup the map locates the device once and pins a marker to the map view's
 * centre. Each time the camera stops, a POI search runs within 1000 m of the camera target. Typing
 * in the search box runs a keyword POI search instead, posted 100 ms later. Both searches report
 * to onPoiSearched, which keeps only results for the current poiQuery and fills whichever list is
 * visible. That visible list doubles as the mode flag, and tapping a row sends the chosen
 * AddressBean back and closes the screen.
 */
package com.dortefen.jiazheng.activity;

import android.os.Parcelable;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapOptions;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AddressChooseAdapter;
import com.dortefen.jiazheng.bean.AddressBaseBean;
import com.dortefen.jiazheng.bean.AddressBean;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.AutoClearEditView;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own location source, location listener and POI search listener, so the map, the
 * location client and both searches all call back into this instance on the UI thread.
 */
public class AddressChooseActivity extends Activity implements AMapLocationListener, LocationSource, PoiSearch.OnPoiSearchListener {

    /**
     * Kept as a field because inside the anonymous TextWatcher `this` is the watcher, and
     * NetworkUtils needs the Activity.
     */
    final Context context = this;
    String tag = "AddressChooseActivity";

    //数据变量
    ArrayList<AddressBean> chooseAddressList = new ArrayList<AddressBean>();
    /**
     * searchAddressList backs the search-result list and chooseAddressList backs the list under
     * the map; fillAddressList clears and refills only the one whose RecyclerView is visible.
     */
    ArrayList<AddressBean> searchAddressList = new ArrayList<AddressBean>();
    /**
     * Written just before searchRunnable is posted and read when it runs, so only the latest text
     * is searched.
     */
    String searchKeyword = null;
    String searchMode = null;
    /**
     * Must match the code checked in onRequestPermissionsResult, or a granted permission never
     * starts location.
     */
    int permissionRequestCode = 100;
    /**
     * Created on the main thread, so searchRunnable also runs there and can be removed before it
     * fires.
     */
    private Handler handler = new Handler();
    /**
     * Zero means a new address; a nonzero id comes from the intent and decides the result code in
     * itemClickListener.
     */
    long addressId = 0;
    int isDefault = 0;

    //View控件
    TextView titleText;
    TextView addressChooseText;
    FrameLayout searchLayout;
    ImageButton backButton;
    AutoClearEditView searchEditText;

    FrameLayout mapLayout;
    FrameLayout loadingLayout;
    protected RequestLoadingWeb loadingWeb;

    RecyclerView addChooseRecycler;
    View afterSearchLine;
    RecyclerView afterSearchRecycler;
    View linesView;
    LinearLayoutManager addChooseLayoutManager;
    LinearLayoutManager afterSearchLayoutManager;
    AddressChooseAdapter addChooseAdapter;
    /**
     * Both adapters share itemClickListener, which reads from whichever list is visible, so the
     * adapters themselves carry no mode.
     */
    AddressChooseAdapter afterSearchAdapter;


    // 高德地图sdk,地图自定义配置
    MapView mapView = null;
    AMap aMap;
    UiSettings uiSettings;
    /**
     * Set by the map in activate and cleared in deactivate; onLocationChanged forwards a fix only
     * while it is set.
     */
    private OnLocationChangedListener locationListener;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption;
    private CameraPosition cameraPosition;
    Marker centerMarker = null;
    PoiResult poiResult;
    /**
     * The query the screen currently accepts; searchRunnable replaces it, and onPoiSearched drops
     * any result whose query is not equal to it.
     */
    PoiSearch.Query poiQuery;
    PoiSearch poiSearch;
    private TextView statusText;

    List<PoiItem> poiItems;
    List<SuggestionCity> suggestionCities;
    /**
     * Read from the intent in onResume: "high" selects high-accuracy mode, "low" selects battery
     * saving, and any other value leaves the option's default mode.
     */
    String locationMode;
    /**
     * One AddressBaseBean is shared by both adapters; fillAddressList swaps its content to the
     * list being shown.
     */
    AddressBaseBean addressResult;
    AddressBean selectedAddress;

    /**
     * mapView.onCreate runs before initData because initData fetches the AMap from it. initViews
     * runs before initMap so the lists and loadingWeb exist before map callbacks can start a
     * search.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addresschoose_layout);
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.onCreate(savedInstanceState);
        initData();
        initViews();
        initMap();
        // Keeps the keyboard closed on entry even though the search box is focusable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    private void initData() {
        selectedAddress = new AddressBean();
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        addressResult = new AddressBaseBean();
    }

    /**
     * Binds the views and wires both lists and the search box; after it runs the screen is in map
     * mode, with the map and choose list showing and the search list not shown.
     */
    private void initViews() {

        titleText = (TextView) findViewById(R.id.add_address_title_text);
        searchLayout = (FrameLayout) findViewById(R.id.add_search);
        backButton = (ImageButton) findViewById(R.id.back_button);
        searchEditText = (AutoClearEditView) findViewById(R.id.add_search_text);
        linesView = findViewById(R.id.lines);
        backButton.setOnClickListener(backClickListener);

        mapLayout = (FrameLayout) findViewById(R.id.add_map);

        addressChooseText = (TextView) findViewById(R.id.address_choose);

        addChooseRecycler = (RecyclerView) findViewById(R.id.add_choose_recyclerview);
        afterSearchLine = findViewById(R.id.aftersearch_line);
        afterSearchRecycler = (RecyclerView) findViewById(R.id.afterresearch_recyclerview);
        addChooseLayoutManager = new LinearLayoutManager(this);
        addChooseRecycler.setLayoutManager(addChooseLayoutManager);
        addChooseAdapter = new AddressChooseAdapter(this, R.id.add_choose_recyclerview);
        addChooseAdapter.setOnItemClickListener(itemClickListener);
        addChooseRecycler.setAdapter(addChooseAdapter);
        afterSearchLayoutManager = new LinearLayoutManager(this);
        afterSearchRecycler.setLayoutManager(afterSearchLayoutManager);
        afterSearchAdapter = new AddressChooseAdapter(this, R.id.afterresearch_recyclerview);
        afterSearchAdapter.setOnItemClickListener(itemClickListener);
        afterSearchRecycler.setAdapter(afterSearchAdapter);
        // Built on the window rather than a view, and used for loading and error display and for
        // the network retry.
        loadingWeb = new RequestLoadingWeb(getWindow());
        loadingLayout = (FrameLayout) findViewById(R.id.loading_framelayout);
        loadingLayout.setVisibility(View.VISIBLE);

        searchEditText.setFocusable(true);
        // Tapping the search box switches to search mode: it hides the map, label, lines and
        // choose list and shows the search list, and that visibility is what later code checks.
        searchEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapLayout.setVisibility(View.GONE);
                addressChooseText.setVisibility(View.GONE);
                addChooseRecycler.setVisibility(View.GONE);
                afterSearchRecycler.setVisibility(View.VISIBLE);
                linesView.setVisibility(View.GONE);
                // The backing list is emptied and the adapter is told, so no old rows stay on
                // screen until the next fillAddressList.
                if (searchAddressList != null && searchAddressList.size() > 0) {
                    searchAddressList.clear();
                    afterSearchAdapter.notifyDataSetChanged();
                }
            }
        });
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, int i, int i1, int i2) {

                // A connection type of 0 takes the error branch; any other type schedules a
                // search.
                if (NetworkUtils.getConnectionType(context) != 0) {
                    // Removes a pending run before reposting, so fast typing searches once. For
                    // example, typing three characters within 100 ms runs a single search for all
                    // three.
                    if (searchRunnable != null) {
                        handler.removeCallbacks(searchRunnable);
                    }
                    searchKeyword = charSequence.toString();
                    handler.postDelayed(searchRunnable, 100);
                } else {
                    loadingWeb.showErrorMessage("您的网络开小差了,请刷新重试");
                    if (statusText != null) {
                        statusText.setVisibility(View.GONE);
                    }
                    // Each offline keystroke installs a new retry listener, so a retry searches
                    // the text from the latest keystroke.
                    loadingWeb.setRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry only reposts the search when loadingWeb reports status 2.
                            if (loadingWeb.getStatus() == 2) {
                                if (searchRunnable != null) {
                                    handler.removeCallbacks(searchRunnable);
                                }
                                searchKeyword = charSequence.toString();
                                handler.postDelayed(searchRunnable, 100);
                            }
                        }
                    });
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Mirrors onBackPressed: in map mode it closes the screen, and in search mode it clears the
     * text, restores the map layout and hides the keyboard.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.back_button:
                    // The choose list being visible is what marks map mode; any other state counts
                    // as search mode.
                    if (addChooseRecycler.getVisibility() == View.VISIBLE) {
                        finish();
                    } else {
                        searchEditText.setText("");
                        mapLayout.setVisibility(View.VISIBLE);
                        addressChooseText.setVisibility(View.VISIBLE);
                        addChooseRecycler.setVisibility(View.VISIBLE);
                        afterSearchRecycler.setVisibility(View.GONE);
                        linesView.setVisibility(View.VISIBLE);
                        InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                    }
                    break;
            }
        }
    };

    /**
     * Uses the view's own width and height, so the result is in the map view's pixel space. For
     * example, left 0 and right 1080 give 540.
     */
    private int centerX() {
        return (mapView.getRight() - mapView.getLeft()) / 2;
    }

    private int centerY() {
        return (mapView.getBottom() - mapView.getTop()) / 2;
    }


    //　初始化地图配置
    private void initMap() {
        // Registering this Activity as the location source makes the map call activate when
        // my-location is enabled on the next lines, and deactivate when it stops.
        uiSettings = aMap.getUiSettings();
        aMap.setLocationSource(this);// 设置定位监听
        uiSettings.setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);
        uiSettings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        //指南针
        uiSettings.setCompassEnabled(true);
        //滑动
        uiSettings.setScrollGesturesEnabled(true);
        //缩放
        uiSettings.setZoomGesturesEnabled(true);
        //准星Marker
        centerMarker = aMap.addMarker(new MarkerOptions().position(null)
                .title("北京")
                .snippet("DefaultMarker"));

        MarkerOptions options = new MarkerOptions();
        options.draggable(true);
        // Posted so the marker is placed after the map view has been laid out. Before layout its
        // edges are still 0, which would put the marker at 0,0.
        mapView.post(new Runnable() {
            @Override
            public void run() {
                centerMarker.setPositionByPixels(centerX(), centerY());
            }
        });
        // Returning false lets the map's default marker handling still run.
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        // The starting query has an empty keyword, a category type and the user's city.
        // onCameraChangeFinish only adds a bound to it before each nearby search.
        poiQuery = new PoiSearch.Query("", "生活服务", UserUtils.getInstance().getAddressCityName());
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
    }

    AMap.OnMarkerClickListener markerClickListener = new AMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            return false;
        }
    };

    /**
     * Only the end of a camera move triggers work, so dragging the map searches once, when the
     * camera comes to rest.
     */
    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            Log.i("-----", "camera cameraposition---" + cameraPosition);
            AddressChooseActivity.this.cameraPosition = cameraPosition;
            // Bounds whatever poiSearch is current to a 1000 m circle around the camera target.
            // After a keyword search has run, that is the keyword query.
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude), 1000));
            poiSearch.searchPOIAsyn();
            // Set after the async call starts; the result arrives later through onPoiSearched.
            searchMode = "choosePOI";
        }
    };

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Hides loading for every outcome, including error codes that are otherwise ignored.
        loadingWeb.hideLoading();
        // Only status 1000 is processed; any other code leaves both lists unchanged.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Discards results from a query that searchRunnable has since replaced, so a slow,
                // older search cannot overwrite newer rows.
                if (poiResult.getQuery().equals(poiQuery)) {
                    this.poiResult = poiResult;
                    poiItems = this.poiResult.getPois();
                    suggestionCities = this.poiResult.getSearchSuggestionCitys();
                    // Rows are built only when POIs came back; city suggestions are consulted only
                    // when the POI list is null or empty.
                    if (poiItems != null && poiItems.size() > 0) {
                        fillAddressList(searchMode);
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestions();
                    }
                }
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 结果获取
     */
    private void fillAddressList(final String mode) {
        // Picks the target list by visibility. If neither list is visible, nothing is cleared or
        // added, but the result type is still set below.
        if (addChooseRecycler.getVisibility() == View.VISIBLE) {
            if (chooseAddressList != null) {
                chooseAddressList.clear();
            }
        } else if (afterSearchRecycler.getVisibility() == View.VISIBLE) {
            if (searchAddressList != null) {
                searchAddressList.clear();
            }
        }
        // Copies each PoiItem's coordinates, codes, region names, snippet (as street) and title
        // (as POI) into a new AddressBean.
        for (int i = 0; i < poiItems.size(); i++) {
            AddressBean addressBean = new AddressBean();
            addressBean.setLatGaode(poiItems.get(i).getLatLonPoint().getLatitude());
            addressBean.setLngGaode(poiItems.get(i).getLatLonPoint().getLongitude());
            addressBean.setAdCode(poiItems.get(i).getAdCode());
            addressBean.setCityCode(poiItems.get(i).getCityCode());
            // The country is fixed rather than taken from the POI.
            addressBean.setAddressCountry("中国");
            addressBean.setAddressProvince(poiItems.get(i).getProvinceName());
            addressBean.setAddressCity(poiItems.get(i).getCityName());
            addressBean.setAddressStreet(poiItems.get(i).getSnippet());
            addressBean.setAddressDistrict(poiItems.get(i).getAdName());
            addressBean.setAddressPOI(poiItems.get(i).getTitle());
            if (addChooseRecycler.getVisibility() == View.VISIBLE) {
                chooseAddressList.add(addressBean);
            } else if (afterSearchRecycler.getVisibility() == View.VISIBLE) {
                searchAddressList.add(addressBean);
            }
        }
        addressResult.setType("addressPOI");
        if (addChooseRecycler.getVisibility() == View.VISIBLE) {
            addressResult.setContent(chooseAddressList);
            addChooseAdapter.setData(addressResult);
            addChooseAdapter.notifyDataSetChanged();
        } else if (afterSearchRecycler.getVisibility() == View.VISIBLE) {
            // In search mode the adapter is refreshed only while the edit text returns non-null
            // text.
            if (searchEditText.getText() != null) {
                addressResult.setContent(searchAddressList);
                afterSearchAdapter.setData(addressResult);
                afterSearchAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 没有解析到poi时的suggestion页面
     */
    private void showSuggestions() {

    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored once deactivate has cleared locationListener.
        if (locationListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                // Error code 0 is the only accepted fix: it updates the location dot, moves the
                // marker and sets zoom 18.
                locationListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LatLng latLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                centerMarker.setPosition(latLng);
                aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

            } else {
                // Failed fixes are only logged, as "code: info", and the map is left where it was.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }


    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // Without coarse location permission, the listener is stored and the permission is
        // requested; no client is set up here.
        locationListener = listener;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    permissionRequestCode);
        } else {
            // Builds a fresh option on each call, reusing the client if it exists. setOnceLocation
            // means a single fix is delivered and the client does not keep tracking.
            locationListener = listener;
            if (locationClient == null) {
                locationClient = new AMapLocationClient(this);
            }
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            if ("high".equals(locationMode)) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            } else if ("low".equals(locationMode)) {
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            }
            locationOption.setOnceLocation(true);// 只定位一次。
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();// 启动定位
        }
    }


    /**
     * Repeats activate's client setup once the user grants access. A denial or an empty result
     * leaves location off, and locationListener stays as activate stored it.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (locationClient == null) {
                    locationClient = new AMapLocationClient(this);
                }
                locationOption = new AMapLocationClientOption();
                locationClient.setLocationListener(this);
                if ("high".equals(locationMode)) {
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                } else if ("low".equals(locationMode)) {
                    locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                }
                locationOption.setOnceLocation(true);// 只定位一次。
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();// 启动定位
            }
        }
    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clears the listener first so a late fix is not forwarded, then stops and destroys the
        // client.
        locationListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        // Nulling the client makes the next activate or permission grant build a new one.
        locationClient = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The location client is destroyed here too, in case deactivate never ran.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }


    /**
     * Reads the intent on every resume. An addressId of 0 or no addressId sets add mode, while a
     * nonzero id also reads isDefault and sets edit mode.
     */
    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (0 == getIntent().getLongExtra("addressId", 0L)) {
            addressId = 0;
            titleText.setText("新增服务地址");
            locationMode = getIntent().getStringExtra("locationMode");
        } else {
            addressId = getIntent().getLongExtra("addressId", 0L);
            isDefault = getIntent().getIntExtra("isDefault", 0);
            titleText.setText("编辑服务地址");
        }
        // Read in both branches, so edit mode also gets its location mode.
        locationMode = getIntent().getStringExtra("locationMode");
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * The MapView must receive the saved state so it can restore itself in its onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * searchText输入监控后的回调方法,要延迟100ms请求
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // Builds a new keyword query with no type in the user's city and makes it current, so
            // onPoiSearched accepts only its results from now on.
            poiQuery = new PoiSearch.Query(searchKeyword, "", UserUtils.getInstance().getAddressCityName());
            poiSearch = new PoiSearch(AddressChooseActivity.this, poiQuery);
            poiSearch.setOnPoiSearchListener(AddressChooseActivity.this);
            poiSearch.searchPOIAsyn();
            searchMode = "searchPOI";
        }
    };


    /**
     * ＰＯＩ点击事件，选中后返回结果
     */
    AddressChooseAdapter.OnItemClickListener itemClickListener = new AddressChooseAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // The row index refers to the visible list; adapter positions must match that list's
            // order, which fillAddressList keeps.
            if (addChooseRecycler.getVisibility() == View.VISIBLE) {
                selectedAddress = chooseAddressList.get(position);
            } else if (afterSearchRecycler.getVisibility() == View.VISIBLE) {
                selectedAddress = searchAddressList.get(position);
            }
            // Stamps the intent's id and isDefault onto the chosen POI address so the caller can
            // tell an edit from an add.
            selectedAddress.setAddressId(addressId);
            selectedAddress.setIsDefault(isDefault);
            Intent intent1 = new Intent();
            // The cast requires AddressBean to be Parcelable; otherwise it throws here.
            intent1.putExtra("editAddress", (Parcelable) selectedAddress);
            intent1.putExtra("to", "edit");
            // Result code 10 is returned when addressId is 0 and 11 otherwise, with "to" set to
            // "edit" in both cases.
            if (selectedAddress.getAddressId() == 0) {
                setResult(10, intent1);
            } else {
                setResult(11, intent1);
            }
            finish();

        }
    };

    /**
     * Back in search mode returns to the map instead of closing; the screen closes only from map
     * mode.
     */
    @Override
    public void onBackPressed() {
        if (addChooseRecycler.getVisibility() == View.VISIBLE) {
            finish();
        } else {
            searchEditText.setText("");
            mapLayout.setVisibility(View.VISIBLE);
            addressChooseText.setVisibility(View.VISIBLE);
            addChooseRecycler.setVisibility(View.VISIBLE);
            afterSearchRecycler.setVisibility(View.GONE);
            linesView.setVisibility(View.VISIBLE);
            InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
        }
    }
}
