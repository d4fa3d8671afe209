/*
 * Lets the user pick a service address from one shared list view that three sources fill: nearby
 * estates from the app server, a Baidu POI keyword search as the search box changes, and a Baidu
 * suggestion listener. Each fill writes parallel lists (address, cityList, areaList, positionList,
 * latandlng) indexed by row position, and onItemClick reads them back. Confirming runs
 * onSureClick, which resolves coordinates from a history pick, the caller's untouched address, a
 * picked row, or a fresh city POI search. For some types it then checks worker availability
 * through getNumWorker; otherwise it returns location, city and district in the result intent.
 * Accepted places are posted to the server as history, shown in a second list where entries can be
 * picked or deleted.
 */
package com.dortefen.jiazheng.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.dortefen.android.lib.network.NetUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AddressSearchAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.asytask.CommonPostTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.toolbox.DialogUtil;
import com.dortefen.jiazheng.toolbox.NetworkUtils;
import com.dortefen.jiazheng.utils.MyHelp;
import com.dortefen.jiazheng.utils.PreferenceUtil;
import com.dortefen.jiazheng.utils.UserUtils;
import com.dortefen.jiazheng.views.ClearEditText;
import com.dortefen.jiazheng.views.RequestLoadingWeb;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HourlyAddressSearchActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, TextWatcher {

    /**
     * Tag passed to RalsarioLog in creatLog.
     */
    private String TAG = HourlyAddressSearchActivity.class.getSimpleName();
    private SuggestionSearch mSuggestionSearch;
    private AddressSearchAdapter addressAdapter;
    private ListView listAddress;
    private ClearEditText editSearch;
    private ClearEditText editDetail;
    /**
     * Row labels in the form "name_detail", kept at the same index as the adapter rows, with a
     * trailing null for the collapse row. onItemClick splits on "_", so an underscore inside a
     * name moves part of the name into the detail.
     */
    private ArrayList<String> address;
    private Button btnSure;
    private PoiSearch mPoiSearch;
    /**
     * The launching intent, reused as the result intent, so the extras sent back are added on top
     * of the incoming ones.
     */
    private Intent intent;
    /**
     * Coordinates in the form "longitude,latitude". getNumWorker splits on the comma and reads
     * index 0 as longitude and index 1 as latitude. Every typed change empties it, which makes
     * onSureClick look the text up again.
     */
    private String lanAndLng;
    private String city;
    private String area;
    /**
     * City from the caller, used in place of city when the search box still holds the caller's
     * address and no row was picked.
     */
    private String ordercity;
    private String district;
    /**
     * Set once any suggestion row is picked. From then on, onSureClick and getNumWorker no longer
     * treat the box text as the caller's original address, even if it equals xiaoqu.
     */
    private boolean isItemClickforsearch = false;
    /**
     * Set just before onItemClick writes the row text into the box, so that afterTextChanged skips
     * exactly that one change and keeps the row's coordinates.
     */
    private boolean isItemClick = false;
    /**
     * Starts as the caller's "location" extra. onItemClick replaces it from positionList, or
     * empties it when the rows came from a source that fills no positions.
     */
    private String currentLocal = "";
    private String currentDetail = "";
    private String commonlyAddress = "";
    private String doorId = "";
    private int type = 0;
    /**
     * The caller's prefilled address, kept to detect that the search box is still unchanged.
     */
    private String xiaoqu = "";
    private ArrayList<String> cityList;
    private ArrayList<String> areaList;
    private CommanNewTask getNearAyiTask;
    /**
     * POI coordinates at the same index as the rows, with null where a POI has no location or a
     * zero longitude or latitude.
     */
    private ArrayList<String> latandlng;// 定位信息的经纬度信息

    /**
     * Coordinates of a picked nearby-estate row. isnearlocal lets onSureClick use them without
     * another lookup.
     */
    private String nearlocal = "";
    private Boolean isnearlocal = false;

    private CommonPostTask historyTask;
    /**
     * Coordinates from the nearby-estate reply. Only that reply fills it, and the POI and
     * suggestion listeners clear it, so onItemClick uses its emptiness to tell where the rows came
     * from.
     */
    private ArrayList<String> positionList;
    /**
     * Starts false, and the first afterTextChanged only sets it to true. For example, the prefill
     * in initView is that first change, so it starts no POI search.
     */
    private boolean isShowSug = false;
    private String manicureId;
    private ImageView manicure_location_explain_button;
    GeoCoder mSearch;
    private OnGetGeoCoderResultListener geoCoderResultListener;
    OnGetPoiSearchResultListener poiListener;
    OnGetPoiSearchResultListener searchlatListener;

    private CommanNewTask history_location_task;
    /**
     * Layout code passed with every addList call on the suggestion adapter.
     */
    public static final int LAYOUT_HOURLY = 104;
    Context mContext;
    RequestLoadingWeb mRequestLoading;
    LinearLayout history_address_erro_layout;
    RelativeLayout history_location_layout;
    ListView historyListView;
    /**
     * Set when a history row is picked. It lets onSureClick skip the door-number check and use the
     * history gps, and it makes afterTextChanged ignore the text changes the pick causes.
     */
    private boolean isChooseHistory = false;
    /**
     * Six-slot arrays ordered id, area, gateNo, address, city, gps. HistoryLocationCallBack fills
     * it and HistoryLocationAdapter displays it.
     */
    ArrayList<String[]> historyLocations;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_hourly_address_search);
        manicure_location_explain_button = (ImageView) findViewById(R.id.manicure_location_explain_button);
        history_location_layout = (RelativeLayout) findViewById(R.id.history_location_layout);
        history_address_erro_layout = (LinearLayout) findViewById(R.id.history_address_erro_layout);
        history_address_erro_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHistoryLocationDataFromService();
            }
        });
        mContext = this;
        DialogUtil.getInstance().setContext(this);
        mRequestLoading = new RequestLoadingWeb(getWindow());
        listAddress = (ListView) findViewById(R.id.list_address);
        DialogUtil.getInstance().setContext(this);
        type = getIntent().getIntExtra("type", 0);
        manicureId = getIntent().getStringExtra("manicureId");
        // Only these four types show the explanation button; its clicks reach onClick, which opens
        // showManicureLocationExplainDialog.
        if (type == 26 || type == 28 || type == 29 || type == 34) {
            manicure_location_explain_button.setVisibility(View.VISIBLE);
            manicure_location_explain_button.setOnClickListener(this);
        } else {
            manicure_location_explain_button.setVisibility(View.GONE);
        }
        ordercity = getIntent().getStringExtra("city");
        district = getIntent().getStringExtra("district");
        commonlyAddress = getIntent().getStringExtra("address");
        doorId = getIntent().getStringExtra("doorId");
        currentLocal = getIntent().getStringExtra("location");
        // The adapter starts empty, and every source refills it through clearList followed by
        // addList.
        addressAdapter = new AddressSearchAdapter(HourlyAddressSearchActivity.this, new ArrayList<String>(), null, LAYOUT_HOURLY);
        listAddress.setAdapter(addressAdapter);
        listAddress.setOnItemClickListener(this);
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        address = new ArrayList<String>();
        cityList = new ArrayList<String>();
        areaList = new ArrayList<String>();
        latandlng = new ArrayList<>();
        positionList = new ArrayList<String>();

        historyLocations = new ArrayList<>();
        historyListView = (ListView) findViewById(R.id.historyList);
        // Both list views share this activity as click listener; onItemClick tells them apart by
        // view id.
        historyListView.setOnItemClickListener(this);
        getHistoryLocationDataFromService();
        HistoryLocationAdapter adapter = new HistoryLocationAdapter(this, historyLocations);
        historyListView.setAdapter(adapter);
        geoCoderResultListener = new OnGetGeoCoderResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
                if (arg0 != null && arg0.error != SearchResult.ERRORNO.NO_ERROR) {
                }
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult arg0) {
                // Whatever waiting dialog started the lookup is closed first, before the outcome
                // decides whether to open another.
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                if (arg0 != null && arg0.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Longitude comes first, the order getNumWorker's split expects.
                    lanAndLng = arg0.getLocation().longitude + "," + arg0.getLocation().latitude;
                    // Type 1 and the four listed types check worker availability first. All other
                    // types return the place at once and save it as history.
                    if (type == 1) {
                        DialogUtil.getInstance().createLoginWaitting("正在查询保洁师...");
                        getNumWorker(lanAndLng, city);
                    } else if (type == 26 || type == 28 || type == 29 || type == 34) {
                        if (type == 28) {
                            DialogUtil.getInstance().createLoginWaitting("正在查询美睫师...");
                        } else {
                            DialogUtil.getInstance().createLoginWaitting("正在查询美甲师...");
                        }
                        getNumWorker(lanAndLng, city);
                    } else {
                        intent.putExtra("location", lanAndLng);
                        intent.putExtra("city", city);
                        intent.putExtra("district", area);
                        setResult(RESULT_OK, intent);
                        saveHistoryLocation(city, area, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), lanAndLng);
                        finish();
                    }
                    mSearch.destroy();
                    mSearch = null;
                } else {
                    // For types 2, 20 and 16, a failed lookup still returns RESULT_OK with the
                    // extras the intent already holds. Every other type shows the no-location
                    // dialog and stays open.
                    if (type == 2 || type == 20 || type == 16) {
                        setResult(RESULT_OK, intent);
                        finish();
                        mSearch.destroy();
                        mSearch = null;
                    } else {
                        showNOLocationDialog(HourlyAddressSearchActivity.this);
                    }
                }
            }
        };
        // Receives the city POI search that onSureClick starts when no coordinates are known, and
        // takes the first hit as the chosen place.
        searchlatListener = new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult arg0) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                if (arg0 != null && arg0.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Only the first hit is read. For example, a hit at longitude 116.4 and
                    // latitude 39.9 gives "116.4,39.9".
                    lanAndLng = arg0.getAllPoi().get(0).location.longitude + "," + arg0.getAllPoi().get(0).location.latitude;
                    city = arg0.getAllPoi().get(0).city;
                    // The POI's street address becomes the district value sent back and saved.
                    area = arg0.getAllPoi().get(0).address;
                    if (type == 1) {
                        DialogUtil.getInstance().createLoginWaitting("正在查询保洁师...");
                        getNumWorker(lanAndLng, city);
                    } else if (type == 26 || type == 28 || type == 29 || type == 34) {
                        if (type == 28) {
                            DialogUtil.getInstance().createLoginWaitting("正在查询美睫师...");
                        } else {
                            DialogUtil.getInstance().createLoginWaitting("正在查询美甲师...");
                        }
                        getNumWorker(lanAndLng, city);
                    } else {
                        intent.putExtra("location", lanAndLng);
                        intent.putExtra("city", city);
                        intent.putExtra("district", area);
                        setResult(RESULT_OK, intent);
                        saveHistoryLocation(city, area, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), lanAndLng);
                        finish();
                    }
                    // The search object is nulled after use, so afterTextChanged and onSureClick
                    // create a new one for the next search.
                    mPoiSearch.destroy();
                    mPoiSearch = null;
                } else {
                    if (type == 2 || type == 20 || type == 16) {
                        setResult(RESULT_OK, intent);
                        finish();
                        mPoiSearch.destroy();
                        mPoiSearch = null;
                    } else {
                        showNOLocationDialog(HourlyAddressSearchActivity.this);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult arg0) {

            }
        };

        // Fills the suggestion list from the keyword search that afterTextChanged starts.
        poiListener = new OnGetPoiSearchResultListener() {

            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                if (poiResult != null
                        && poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    try {
                        addressAdapter.clearList();
                        address.clear();
                        // positionList is left empty, which tells onItemClick to take coordinates
                        // from latandlng for these rows.
                        positionList.clear();
                        cityList.clear();
                        areaList.clear();
                        latandlng.clear();
                        for (PoiInfo poi : poiResult.getAllPoi()) {
                            // A null POI adds no entry to any list, so all the lists stay aligned
                            // by position.
                            if (poi != null) {
                                String cose = "";
                                if (poi.city != null) {
                                    cose += poi.city;
                                }
                                cityList.add(poi.city);
                                if (poi.address != null) {
                                    cose += poi.address;
                                }
                                areaList.add(poi.address);
                                if (poi.name != null) {
                                    cose += poi.name;
                                }
                                // A missing or zero coordinate adds null, so latandlng keeps one
                                // slot per row.
                                if (poi.location != null && poi.location.longitude != 0 && poi.location.latitude != 0) {
                                    latandlng.add((poi.location.longitude + "," + poi.location.latitude));
                                } else {
                                    latandlng.add(null);
                                }
                                cose = poi.address;
                                listAddress.setVisibility(View.VISIBLE);
                                // The row detail is the POI address alone.
                                address.add(poi.name + "_" + cose);
                                addressAdapter.addList(poi.name, cose, LAYOUT_HOURLY);
                            }
                        }
                        // The trailing "收起" row gets a null in every parallel list so the indices
                        // still match. onItemClick checks for this label before reading any list.
                        if (poiResult.getAllPoi().size() > 0) {
                            addressAdapter.addList("收起", "", LAYOUT_HOURLY);
                            cityList.add(null);
                            areaList.add(null);
                            address.add(null);
                            latandlng.add(null);
                        }
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

        };


        // Assigned after the listeners are built; they only read it later, when results arrive.
        intent = getIntent();


        // Runs after the extras are read, since initView prefills the boxes from commonlyAddress
        // and doorId. getNearBy then sees a non-empty box and requests nothing.
        initView();
        getNearBy();
    }

    @Override
    protected void initTitle() {
        mTitleTextView.setText("服务地点");
    }

    /**
     * Finds the two boxes and the confirm button. When the caller passed both an address and a
     * door number, it prefills them and records the address in xiaoqu for the unchanged-address
     * test.
     */
    private void initView() {
        editSearch = (ClearEditText) findViewById(R.id.edit_search_address);
        editDetail = (ClearEditText) findViewById(R.id.edit_address_detail);

        btnSure = (Button) findViewById(R.id.btn_sure);

        editSearch.addTextChangedListener(this);
        editSearch.setOnClickListener(this);
        btnSure.setOnClickListener(this);

        if (!TextUtils.isEmpty(commonlyAddress) && !TextUtils.isEmpty(doorId)) {
            editSearch.setText(commonlyAddress);
            xiaoqu = commonlyAddress;
            editDetail.setText(doorId);
        }

    }

    private void getHistoryLocationDataFromService() {
    }

    /**
     * Fills the list from suggestion results in the same row shape as the POI listener but with no
     * coordinates. latandlng is left untouched, and onItemClick reads it only when it has an entry
     * at the tapped position.
     */
    OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or a null suggestion list keeps the rows already shown.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            addressAdapter.clearList();
            address.clear();
            positionList.clear();
            cityList.clear();
            areaList.clear();
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                String cose = "";
                if (info.city != null) {
                    cose += info.city;
                }
                cityList.add(info.city);
                if (info.district != null) {
                    cose += info.district;
                }
                areaList.add(info.district);
                if (info.key != null) {
                    cose += info.key;
                }
                // The detail shown is city plus district; a null part appears as the text "null"
                // through string concatenation.
                cose = info.city + info.district;
                listAddress.setVisibility(View.VISIBLE);
                address.add(info.key + "_" + cose);
                addressAdapter.addList(info.key, cose, LAYOUT_HOURLY);
            }
            // The collapse row is added only when at least one suggestion arrived, so an empty
            // result leaves an empty list.
            if (res.getAllSuggestions().size() > 0) {
                addressAdapter.addList("收起", "", LAYOUT_HOURLY);
                cityList.add(null);
                areaList.add(null);
                address.add(null);
            }
        }
    };

    private void getNearBy() {
        // Requests estates near the user's stored position, but only when the list is hidden and
        // the box is empty, so it never replaces search results or typed text.
        if (listAddress.getVisibility() != View.VISIBLE && TextUtils.isEmpty(editSearch.getText().toString())) {
            Map<Object, Object> param = new HashMap<Object, Object>();
            param.put("lng", UserUtils.getInstance().getLon());
            param.put("lat", UserUtils.getInstance().getLat());
            CommanNewTask mNearByTask = new CommanNewTask(HourlyAddressSearchActivity.this, param, "api/guest/nearxiaoqu", new CommanTask.ResultCallBack() {

                @Override
                public void ComTaskResult(CommonBean bean) {
                    if (bean != null) {
                        try {
                            JSONArray invites = (JSONArray) bean.getData().nextValue();
                            // Marks suggestions as shown, so the next typed change starts a POI
                            // search at once.
                            if (!isShowSug) {
                                isShowSug = true;
                            }
                            listAddress.setVisibility(View.VISIBLE);
                            addressAdapter.clearList();
                            address.clear();
                            positionList.clear();
                            cityList.clear();
                            areaList.clear();
                            latandlng.clear();
                            // A missing key in any entry throws, is caught below, and leaves the
                            // rows added so far.
                            for (int i = 0; i < invites.length(); i++) {
                                addressAdapter.addList(invites.getJSONObject(i).getString("localname"),
                                        invites.getJSONObject(i).getString("city") + invites.getJSONObject(i).getString("area"), LAYOUT_HOURLY);
                                address.add(invites.getJSONObject(i).getString("localname") + "_" + invites.getJSONObject(i).getString("city") + invites.getJSONObject(i).getString("area"));
                                cityList.add(invites.getJSONObject(i).getString("city"));
                                areaList.add(invites.getJSONObject(i).getString("area"));
                                // Longitude comes first, matching the format of lanAndLng.
                                positionList.add(invites.getJSONObject(i).getString("longitude") + "," + invites.getJSONObject(i).getString("latitude"));
                            }
                            if (invites.length() > 0) {
                                addressAdapter.addList("收起", "", LAYOUT_HOURLY);
                                cityList.add(null);
                                areaList.add(null);
                                address.add(null);
                                positionList.add(null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            });
            mNearByTask.execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A history pick copies city, area, address, door number and gps from the row's slots,
        // then confirms at once. isChooseHistory is set first so that the two setText calls do not
        // clear lanAndLng.
        if (parent.getId() == R.id.historyList) {
            isChooseHistory = true;
            String[] item = (String[]) parent.getAdapter().getItem(position);
            city = item[4];
            area = item[1];
            editSearch.setText(item[3]);
            editDetail.setText(item[2]);
            lanAndLng = item[5];
            onSureClick();
        } else {
            // The collapse row only hides the list.
            if ("收起".equals(parent.getItemAtPosition(position))) {
                listAddress.setVisibility(View.GONE);
            } else {
                // For example, "Garden_Main Road" gives name "Garden" and detail "Main Road"; text
                // with no "_" gives an empty detail.
                String[] addressArr = address.get(position).split("_");
                listAddress.setVisibility(View.GONE);
                // A non-empty positionList means the rows came from the nearby-estate reply, so
                // the row's own coordinates are used and marked for direct use.
                if (!positionList.isEmpty()) {
                    currentLocal = positionList.get(position);
                    nearlocal = currentLocal;
                    lanAndLng = currentLocal;
                    isnearlocal = true;
                } else {
                    isnearlocal = false;
                    nearlocal = "";
                    currentLocal = "";
                }
                if (addressArr.length > 1 && !"".equals(addressArr[1])) {
                    currentDetail = addressArr[1];
                } else {
                    currentDetail = "";
                }
                // Both flags must be set before setText. isItemClick makes afterTextChanged keep
                // the coordinates just set, and isItemClickforsearch stops the caller's original
                // address from being reused.
                isItemClickforsearch = true;
                isItemClick = true;
                editSearch.setText(addressArr[0]);
                editSearch.setSelection(addressArr[0].length());
                city = cityList.get(position);
                area = areaList.get(position);
                // For POI rows this sets the coordinates, or null when the POI had none. A null
                // here makes onSureClick start a city lookup.
                if (latandlng.size() > position) {
                    lanAndLng = latandlng.get(position);
                }
                System.out.println("detail: " + currentDetail);
                System.out.println("location: " + currentLocal);
                System.out.println("-------------------");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit empties the adapter rows; the parallel lists keep their contents until a
        // source refills them.
        addressAdapter.clearList();
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!isChooseHistory) {
            if (isItemClick) {
                isItemClick = false;
            } else {
                lanAndLng = "";
                isnearlocal = false;
                if (!isShowSug) {
                    isShowSug = true;
                } else {
                    if (s.toString().trim().equals("")) {
                        if (listAddress.getVisibility() == View.VISIBLE) {
                            listAddress.setVisibility(View.GONE);
                        }
                    } else {
                        String add = ((JiaZhengApplication) getApplication()).userUtils.getCurrentCity();
                        if (mPoiSearch == null) {
                            mPoiSearch = PoiSearch.newInstance();
                        }
                        // The listener is set on every call because onSureClick may have switched
                        // the shared mPoiSearch to searchlatListener.
                        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
                        mPoiSearch.searchInCity(new PoiCitySearchOption().
                                city(add == null ? "北京" : add).
                                keyword(editSearch.getText().toString().trim()).
                                pageNum(0).pageCapacity(10));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.manicure_location_explain_button:
                showManicureLocationExplainDialog();
                break;
            // Tapping the search box reopens the nearby-estate list only while the list is hidden,
            // and getNearBy also requires the box to be empty.
            case R.id.edit_search_address:
                if (listAddress.getVisibility() == View.GONE) {
                    getNearBy();
                }
                break;
            case R.id.btn_sure:
                onSureClick();
                break;
            default:
                break;
        }
    }

    public void showManicureLocationExplainDialog() {
        // Closes any alert DialogUtil is showing, then opens a one-button notice that cannot be
        // cancelled.
        DialogUtil.getInstance().dismissAlertDialog();
        String noworkTitle = "温馨提示";
        String noworkHint = "为确保安全及服务质量,请不要选择酒店房间、KTV包房、露天环境、无电源的地址进行服务。";
        DialogUtil.getInstance().showSingleButtonDialog(noworkHint, noworkTitle, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }).setCancelable(false);
    }


    /**
     * Empties the chosen place after the offline check. The setText calls also pass through
     * afterTextChanged, which resets isnearlocal.
     */
    private void cleanLocationInfo() {
        city = "";
        area = "";
        editSearch.setText(null);
        editDetail.setText(null);
        lanAndLng = "";
    }

    /**
     * Validates the boxes and the network, then resolves coordinates in this order: a history
     * pick, the caller's untouched address, a picked nearby estate, already known coordinates, or
     * a city POI search. For type 1 and the four listed types each path ends in getNumWorker;
     * otherwise it ends in RESULT_OK, a history save and finish.
     */
    private void onSureClick() {
        if (TextUtils.isEmpty(editSearch.getText().toString().trim())) {
            MyHelp.showcustomAlert(HourlyAddressSearchActivity.this, "请选择小区!");
            return;
        }
        // The door number is not required when the place came from history.
        if (TextUtils.isEmpty(editDetail.getText().toString().trim()) && !isChooseHistory) {
            MyHelp.showcustomAlert(HourlyAddressSearchActivity.this, "请填写详细楼栋门牌号!");
            return;
        }
        // A connection type of 0 shows the offline alert and resets the pick, so the user must
        // choose again.
        if (NetworkUtils.getConnectionType(this) == 0) {
            MyHelp.showcustomAlert(HourlyAddressSearchActivity.this, "当前网络未连接，请重新设置!");
            isChooseHistory = false;
            cleanLocationInfo();
            return;
        }

        intent.putExtra("address", editSearch.getText().toString().trim());
        intent.putExtra("doorId", editDetail.getText().toString().trim());
        // The detail extra is sent only when a picked row supplied one.
        if (!"".equals(currentDetail)) {
            intent.putExtra("detail", currentDetail);
        }
        if ( isChooseHistory && null != lanAndLng) {
            if (type == 1) {
                DialogUtil.getInstance().createLoginWaitting("正在查询保洁师...");
                getNumWorker(lanAndLng, city);
            } else if (type == 26 || type == 34 || type == 28 || type == 29) {
                if (type == 28) {
                    DialogUtil.getInstance().createLoginWaitting("正在查询美睫师...");
                } else {
                    DialogUtil.getInstance().createLoginWaitting("正在查询美甲师...");
                }
                getNumWorker(lanAndLng, city);
            } else {
                intent.putExtra("location", lanAndLng);
                intent.putExtra("city", city);
                intent.putExtra("district", area);
                setResult(RESULT_OK, intent);
                isChooseHistory = false;
                saveHistoryLocation(city, area, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), lanAndLng);
                finish();
            }
        } else if (editSearch.getText().toString().equals(xiaoqu) && !isItemClickforsearch) {
            if (type == 1) {
                DialogUtil.getInstance().createLoginWaitting("正在查询保洁师...");
                getNumWorker(currentLocal, ordercity);
            } else if (type == 26 || type == 34 || type == 28 || type == 29) {
                if (type == 28) {
                    DialogUtil.getInstance().createLoginWaitting("正在查询美睫师...");
                } else {
                    DialogUtil.getInstance().createLoginWaitting("正在查询美甲师...");
                }
                getNumWorker(currentLocal, ordercity);
            } else {
                intent.putExtra("location", currentLocal);
                intent.putExtra("city", ordercity);
                intent.putExtra("district", district);
                setResult(RESULT_OK, intent);
                saveHistoryLocation(ordercity, district, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), currentLocal);
                finish();
            }
        } else {
            if (isnearlocal) {
                if (type == 1) {
                    DialogUtil.getInstance().createLoginWaitting("正在查询保洁师...");
                    getNumWorker(nearlocal, city);
                } else if (type == 26 || type == 34 || type == 28 || type == 29) {
                    if (type == 28) {
                        DialogUtil.getInstance().createLoginWaitting("正在查询美睫师...");
                    } else {
                        DialogUtil.getInstance().createLoginWaitting("正在查询美甲师...");
                    }
                    getNumWorker(nearlocal, city);
                } else {
                    intent.putExtra("location", nearlocal);
                    intent.putExtra("city", city);
                    intent.putExtra("district", area);
                    setResult(RESULT_OK, intent);
                    saveHistoryLocation(city, area, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), nearlocal);
                    finish();
                }

            } else {
                // The lookup city falls back to the user's current city when no row supplied one.
                if (TextUtils.isEmpty(city)) {
                    city = ((JiaZhengApplication) getApplication()).userUtils.getCurrentCity();
                }
                if (mPoiSearch == null) {
                    mPoiSearch = PoiSearch.newInstance();
                }
                // Without coordinates, the lookup result goes to searchlatListener, which finishes
                // the flow when the search returns.
                if (TextUtils.isEmpty(lanAndLng)) {
                    mPoiSearch.setOnGetPoiSearchResultListener(searchlatListener);
                    mPoiSearch.searchInCity(new PoiCitySearchOption().
                            city(city).
                            keyword(editSearch.getText().toString().trim()).
                            pageCapacity(10).
                            pageNum(0));
                    DialogUtil.getInstance().createLoginWaitting("正在获取地址");
                } else {
                    if (type == 1) {
                        DialogUtil.getInstance().createLoginWaitting("正在查询保洁师...");
                        getNumWorker(lanAndLng, city);
                    } else if (type == 26 || type == 34 || type == 28 || type == 29) {
                        if (type == 28) {
                            DialogUtil.getInstance().createLoginWaitting("正在查询美睫师...");
                        } else {
                            DialogUtil.getInstance().createLoginWaitting("正在查询美甲师...");
                        }
                        getNumWorker(lanAndLng, city);
                    } else {
                        intent.putExtra("location", lanAndLng);
                        intent.putExtra("city", city);
                        intent.putExtra("district", area);
                        setResult(RESULT_OK, intent);
                        saveHistoryLocation(city, area, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), lanAndLng);
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the Baidu search objects; mPoiSearch may already be null after a finished
        // search.
        mSuggestionSearch.destroy();
        if (mPoiSearch != null) {
            mPoiSearch.destroy();
            mPoiSearch = null;
        }
        super.onDestroy();
    }

    /**
     * Shows a non-cancellable dialog with two choices: close it to change the address, or close it
     * and call customer service. The title depends on the type.
     */
    public void showNOLocationDialog(Context context) {
        DialogUtil.getInstance().dismissAlertDialog();
        String noworkTitle = "  哎呀，附近没有保洁师";
        if (type == 26 || type == 34 || type == 28 || type == 29) {
            if (type == 28) {
                noworkTitle = "哎呀，附近没有美睫师";
            } else {
                noworkTitle = "哎呀，附近没有美甲师";
            }
        }
        String noworkHint = "您可以尝试联系客服电话预约";
        String noworkHint1 = "或更换周边地址重新查询~";
        DialogUtil.getInstance().showTitledConfirmDialog(noworkHint + noworkHint1, noworkTitle, 0, "更换地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }, "电话预约", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
                MyHelp.callCustomerService(HourlyAddressSearchActivity.this);
            }
        }).setCancelable(false);
    }

    /**
     * Asks the server whether a worker is available near location, which must be a
     * "longitude,latitude" string because index 1 of the split is read. A reply flag of 0 keeps
     * the screen open with the no-worker dialog; any other flag returns the place.
     */
    public void getNumWorker(final String location, String cityName) {
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<Object, Object> paramMap = new HashMap<Object, Object>();
        // The current city id is used when the name is empty, equals the text "null", or contains
        // the current city name. For example, "Hangzhou City" matches a current city of
        // "Hangzhou"; any other name is mapped through MyHelp.switchingCityId.
        if (TextUtils.isEmpty(cityName) || "null".equals(cityName) || cityName.toString().contains(UserUtils.getInstance().getCurrentCity())) {
            paramMap.put("cityid", UserUtils.getInstance().getCurrentCityID());
        } else {
            paramMap.put("cityid", MyHelp.switchingCityId(mContext, cityName.toString()));
        }
        paramMap.put("lat", location.split(",")[1]);
        paramMap.put("lng", location.split(",")[0]);
        paramMap.put("date", df.format(new Date()));
        paramMap.put("duration", 3);
        paramMap.put("address", editSearch.getText().toString().trim());
        paramMap.put("type", type);
        // The stored "ayi" preference is sent as the random parameter.
        paramMap.put("random", PreferenceUtil.getString(this, "ayi"));
        if (!TextUtils.isEmpty(manicureId)) {
            paramMap.put("meijiaid", manicureId);
        }
        getNearAyiTask = new CommanNewTask(this, paramMap, "api/guest/oneworkernearby", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean bean) {
                DialogUtil.getInstance().dissmissLoginWaittingDialog();
                if (bean != null && bean.getCode() == 0) {
                    String result = bean.getsHttpResult();
                    // The raw HTTP text is parsed again rather than bean.getData. Its data field
                    // is read as a string and parsed a second time to reach flag.
                    JSONTokener jsonParser = new JSONTokener(result);
                    try {
                        JSONObject temp = (JSONObject) jsonParser.nextValue();
                        JSONTokener temp2 = new JSONTokener(temp.getString("data"));
                        JSONObject temp3 = (JSONObject) temp2.nextValue();
                        int flag = temp3.getInt("flag");
                        if (flag == 0) {
                            // A place with no available worker is still saved to history before
                            // the dialog appears.
                            saveHistoryLocation(city, area, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), location);
                            showNOWorkerDialog(mContext);
                        } else {
                            intent.putExtra("location", location);
                            // The same unchanged-address test as onSureClick chooses between the
                            // caller's city and district and the picked ones.
                            if (editSearch.getText().toString().equals(xiaoqu) && !isItemClickforsearch) {
                                intent.putExtra("city", ordercity);
                                intent.putExtra("district", district);
                                saveHistoryLocation(ordercity, district, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), location);
                            } else {
                                intent.putExtra("city", city);
                                intent.putExtra("district", area);
                                saveHistoryLocation(city, area, editSearch.getText().toString().trim(), editDetail.getText().toString().trim(), location);
                            }
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request is reported only when the device is offline; otherwise
                    // nothing is shown.
                    if (!NetUtils.isConnect(mContext)) {
                        MyHelp.showcustomAlert(HourlyAddressSearchActivity.this, "网络不可用，请检查网络连接！");
                    }
                }
            }
        });
        getNearAyiTask.execute();
    }

    public void showNOWorkerDialog(Context context) {
        DialogUtil.getInstance().dismissAlertDialog();
        String noworkTitle = "  非常抱歉";
        String noworkHint = "保洁服务暂不支持你所在的区域，我们正在火速开通中，请耐心等待：）";
        // The hint depends on the type: 28 and 29 each get their own text, 26 and 34 share one,
        // and every other type keeps the default.
        if (type == 26 || type == 34 || type == 28 || type == 29) {
            if (type == 28) {
                noworkHint = "美睫服务暂不支持你所在的区域，我们正在火速开通中，请耐心等待：）";
            } else if (type == 29) {
                noworkHint = "修护及卸甲服务暂不支持你所在的区域，我们正在火速开通中，请耐心等待：）";
            } else {
                noworkHint = "美甲服务暂不支持你所在的区域，我们正在火速开通中，请耐心等待：）";
            }
        }
        DialogUtil.getInstance().showSingleButtonDialog(noworkHint, noworkTitle, "我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.getInstance().dismissAlertDialog();
            }
        }).setCancelable(false);
    }

    private void saveHistoryLocation(String city, String district, String address, String gateNo, String gps) {
        // Empty arguments are left out of the request. uid is sent only when the stored user id is
        // all digits and above zero, so "" or "0" sends none. The district argument receives area,
        // the POI address, or the caller's district, depending on the path.
        HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
        if (!TextUtils.isEmpty(UserUtils.getInstance().getUserid()) && TextUtils.isDigitsOnly(UserUtils.getInstance().getUserid()) && Long.valueOf(UserUtils.getInstance().getUserid()) > 0) {
            paramMap.put("uid", UserUtils.getInstance().getUserid());
        }
        if (!TextUtils.isEmpty(city)) {
            paramMap.put("city", city);
        }
        if (!TextUtils.isEmpty(district)) {
            paramMap.put("district", district);
        }
        if (!TextUtils.isEmpty(address)) {
            paramMap.put("address", address);
        }
        if (!TextUtils.isEmpty(gateNo)) {
            paramMap.put("gateNo", gateNo);
        }
        if (!TextUtils.isEmpty(gps)) {
            paramMap.put("gps", gps);
        }
        paramMap.put("sourcetype", 17);
        // historyTask is shared with deleteHistoryLocation and holds whichever request started
        // last.
        historyTask = new CommonPostTask(this, "https://api.homeservice.example/api/guest/v21/user/saveaddress", paramMap, new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    getHistoryLocationDataFromService();
                }
            }
        });
        historyTask.execute();
    }


    public void deleteHistoryLocation(long hid) {
        // Shows the loading state and posts a delete for the entry id. On failure it ends loading
        // and shows the error layout in place of the list.
        mRequestLoading.statuesToInLoading();
        HashMap<Object, Object> paramMap = new HashMap<Object, Object>();
        paramMap.put("uid", UserUtils.getInstance().getUserid());
        paramMap.put("id", hid);
        historyTask = new CommonPostTask(HourlyAddressSearchActivity.this, "https://api.homeservice.example/api/guest/v21/user/address/del", paramMap, new CommanTask.ResultCallBack() {
            @Override
            public void ComTaskResult(CommonBean bean) {
                if (bean != null && bean.getCode() == 0) {
                    getHistoryLocationDataFromService();
                } else {
                    mRequestLoading.statuesToSuccess();
                    history_location_layout.setVisibility(View.VISIBLE);
                    history_address_erro_layout.setVisibility(View.VISIBLE);
                    historyListView.setVisibility(View.GONE);
                }
            }
        });
        historyTask.execute();
    }

    /**
     * Shows the six-slot history arrays. setData swaps the list reference and invalidates the
     * view, and each row's delete icon asks for confirmation before calling deleteHistoryLocation.
     */
    class HistoryLocationAdapter extends BaseAdapter {
        private List<String[]> data;
        private Context context;

        public HistoryLocationAdapter(Context c, List<String[]> l) {
            data = l;
            context = c;
        }

        final void setData(List<String[]> l) {
            data = l;
            this.notifyDataSetInvalidated();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            return data.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Always 0; onItemClick reads rows by position, not by id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHold viewHold;
            if (view == null) {
                viewHold = new ViewHold();
                view = LayoutInflater.from(context).inflate(R.layout.item_history_location, null);
                viewHold.locationText = (TextView) view.findViewById(R.id.history_address_text);
                viewHold.history_address_detail = (TextView) view.findViewById(R.id.history_address_detail);
                viewHold.deleteImage = (ImageView) view.findViewById(R.id.history_address_delete);
                view.setTag(viewHold);
            } else {
                viewHold = (ViewHold) view.getTag();
            }
            // The title is address followed by gateNo, and the subtitle is area.
            viewHold.locationText.setText(data.get(i)[3] + data.get(i)[2]);
            viewHold.history_address_detail.setText(data.get(i)[1]);
            // Slot 0 was written from a long by HistoryLocationCallBack, so it parses back to the
            // entry id.
            final long historyId = Long.valueOf(data.get(i)[0]);
            // The listener is rebuilt on every bind, so a recycled row deletes the id of the entry
            // it currently shows.
            viewHold.deleteImage.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.getInstance().dismissAlertDialog();
                    // The adapter's context is set on DialogUtil before the confirmation dialog
                    // opens.
                    DialogUtil.getInstance().setContext(context);
                    DialogUtil.getInstance().showTwoButtonDialog("您确认要删除该地点么？", "确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            DialogUtil.getInstance().dismissAlertDialog();
                            deleteHistoryLocation(historyId);
                        }
                    }, "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogUtil.getInstance().dismissAlertDialog();
                        }
                    });
                }
            });
            return view;
        }
    }

    @Override
    protected void creatLog() {
        // Logs this screen under TAG together with the launch type.
        RalsarioLog.writeLogFor22(this, TAG, type);
    }

    /**
     * Caches a row's three views in the view tag, so recycled rows skip the findViewById lookups.
     */
    class ViewHold {
        private TextView locationText;
        private TextView history_address_detail;
        private ImageView deleteImage;
    }
}
