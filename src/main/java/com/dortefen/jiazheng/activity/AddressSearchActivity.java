/*
 * Lets the user pick an address for the calling screen, either from nearby residential communities
 * fetched from the server by the user's stored coordinates, or from map keyword suggestions for
 * the typed text. Both sources fill the shared adapter and a parallel addressList of
 * "name_cityarea" strings. Only the nearby fetch also fills positionList with "lng,lat" pairs, so
 * list indexes match adapter rows. Typing switches from the nearby list to suggestions. Tapping a
 * row or the OK button hands the choice to setOver, which writes it into the launching intent and
 * finishes with RESULT_OK.
 */
package com.dortefen.jiazheng.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.adapter.AddressSearchAdapter;
import com.dortefen.jiazheng.application.JiaZhengApplication;
import com.dortefen.jiazheng.asytask.CommanNewTask;
import com.dortefen.jiazheng.asytask.CommanTask;
import com.dortefen.jiazheng.bean.CommonBean;
import com.dortefen.jiazheng.log.RalsarioLog;
import com.dortefen.jiazheng.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * Description:搜索地址
 */
public class AddressSearchActivity extends BaseActivity implements
        TextWatcher, AdapterView.OnItemClickListener {
    /**
     * Intent extra key for the layout state; the values 100 to 103 below pick the location icon
     * and decide whether nearby communities load on open.
     */
    public static final String LAYOUT_VALUE = "layout_state";
    public static final int LAYOUT_START = 100;
    public static final int LAYOUT_END = 101;
    public static final int LAYOUT_YY = 102;
    public static final int LAYOUT_SEARCH = 103;
    private Intent mIntent;

    /**
     * Stays -1 when the extra is absent, which falls into the default branch of initTitle.
     */
    private int iLayoutState = -1;//布局状态
    /**
     * Read from the "type" extra; the value 1 makes a row tap fill the search box instead of
     * returning a result.
     */
    private int type = -1;
    private String TAG = "AddressSearchActivity";

    private RelativeLayout rlLeft;//左侧按钮
    private View layoutSearch;//搜索框
    private EditText etSearchAddress;
    private ImageView ivAddress;
    private TextView tvNearInfo;//附进小区
    private ListView listView;

    private AddressSearchAdapter mAdapter;
    /**
     * Index-aligned with the adapter rows; each entry is "name_cityarea", and onItemClick splits
     * it on "_" to get the detail.
     */
    private ArrayList<String> addressList;
    /**
     * Holds "lng,lat" strings aligned with addressList; only getNearBy fills it, so it is empty
     * while suggestion results are shown.
     */
    private ArrayList<String> positionList;

    private SuggestionSearch mSuggestionSearch = null;
    /**
     * Coordinates and detail of the last tapped row; while they are empty strings, setOver leaves
     * those extras out.
     */
    private String currentLocal = "";
    private String currentDetail = "";

    private OnGetSuggestionResultListener mSuggestionResult = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            // A null result or a null suggestion list leaves the current rows in place.
            if (res == null || res.getAllSuggestions() == null) {
                return;
            }
            addressList.clear();
            mAdapter.clearList();
            // positionList is cleared but not refilled here, so tapping a suggestion later yields
            // an empty location.
            positionList.clear();
            for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
                String sResult = "";
                if (info.city != null) {
                    sResult = sResult + info.city;
                    System.out.println("city: " + info.city);
                }
                if (info.district != null) {
                    sResult = sResult + info.district;
                    System.out.println("district: " + info.district);
                }
                if (info.key != null) {
                    sResult = sResult + info.key;
                    System.out.println("key: " + info.key);
                }

                // The stored detail is only city plus district; for example, city C, district D
                // and key K give a row K with detail CD and the entry "K_CD".
                sResult = (info.city != null ? info.city : "") + (info.district != null ? info.district : "");

                addressList.add(info.key + "_" + sResult);
                mAdapter.addList(info.key, sResult, LAYOUT_YY);
            }
        }
    };

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_address_search);

        // Registering the listener here means every later getAddress request reports back to
        // mSuggestionResult.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(mSuggestionResult);

        mIntent = getIntent();
        iLayoutState = mIntent.getIntExtra(LAYOUT_VALUE, iLayoutState);
        type = mIntent.getIntExtra("type", type);

        rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
        layoutSearch = findViewById(R.id.layout_search);
        etSearchAddress = (EditText) findViewById(R.id.et_search_address);
        ivAddress = (ImageView) findViewById(R.id.iv_address);
        tvNearInfo = (TextView) findViewById(R.id.tvNearInfo);
        listView = (ListView) findViewById(R.id.listView);
        // The adapter starts with no rows and is given the layout state read just above.
        mAdapter = new AddressSearchAdapter(this, new ArrayList<String>(), null, iLayoutState);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        addressList = new ArrayList<String>();
        positionList = new ArrayList<String>();
    }

    @Override
    protected void onDestroy() {
        // Releases the suggestion search before the base teardown runs.
        mSuggestionSearch.destroy();
        super.onDestroy();
    }

    @Override
    protected void initTitle() {
        rlLeft.setBackgroundResource(R.color.search_title_backgroud);

        mTitleTextView.setVisibility(View.GONE);
        layoutSearch.setVisibility(View.VISIBLE);
        etSearchAddress.addTextChangedListener(this);
        // The hint text comes from the caller's "hint" extra.
        etSearchAddress.setHint(getIntent().getStringExtra("hint"));


        btnOk.setVisibility(View.VISIBLE);
        btnOk.setOnClickListener(new View.OnClickListener() {//保存
            @Override
            public void onClick(View v) {
                // OK returns the typed text as the address, together with any detail and location
                // a previous row tap stored.
                setOver(etSearchAddress.getText().toString().trim());
            }
        });

        // Every state except LAYOUT_END loads nearby communities on open; LAYOUT_END only sets the
        // end icon.
        if (iLayoutState == LAYOUT_START) {
            ivAddress.setBackgroundResource(R.drawable.jz_location_start);
            getNearBy();
        } else if (iLayoutState == LAYOUT_END) {
            ivAddress.setBackgroundResource(R.drawable.jz_location_end);
        } else if (iLayoutState == LAYOUT_YY) {
            ivAddress.setBackgroundResource(R.drawable.jz_location);
            getNearBy();
        } else {
            ivAddress.setBackgroundResource(R.drawable.jz_location);
            getNearBy();
        }
    }

    private void setOver(String address) {
        // mIntent is the launching intent, so the result also carries the caller's original
        // extras.
        mIntent.putExtra("address", address);
        if (!"".equals(currentDetail)) {
            mIntent.putExtra("detail", currentDetail);
        }
        if (!"".equals(currentLocal)) {
            mIntent.putExtra("location", currentLocal);
        }
        setResult(RESULT_OK, mIntent);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Rows are cleared before each edit so old results are not shown while new suggestions are
        // requested.
        mAdapter.clearList();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit hides the nearby-communities header. Blank text after trimming hides the list;
        // any other text requests suggestions for the trimmed text.
        tvNearInfo.setVisibility(View.GONE);
        if (etSearchAddress.getText().toString().trim().equals("")) {
            listView.setVisibility(View.GONE);
            mAdapter.clearList();
        } else {
            listView.setVisibility(View.VISIBLE);
            getAddress(s.toString().trim());
        }
    }

    private void getNearBy() {
        Map<Object, Object> param = new HashMap<Object, Object>();
        param.put("lng", UserUtils.getInstance().getLon());
        param.put("lat", UserUtils.getInstance().getLat());
        CommanNewTask mNearByTask = new CommanNewTask(this, param, "api/guest/nearxiaoqu", new CommanTask.ResultCallBack() {

            @Override
            public void ComTaskResult(CommonBean result) {

                // A null result leaves the list unchanged; otherwise all three lists are rebuilt
                // from scratch.
                if (result != null) {
                    tvNearInfo.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.VISIBLE);

                    addressList.clear();
                    positionList.clear();

                    mAdapter.clearList();

                    try {
                        // The data must be a JSON array of objects with localname, city, area,
                        // longitude and latitude. Each object adds one LAYOUT_SEARCH row plus an
                        // entry at the same index in both lists.
                        JSONArray invites = (JSONArray) result.getData().nextValue();
                        for (int i = 0; i < invites.length(); i++) {
                            mAdapter.addList(invites.getJSONObject(i).getString("localname"),
                                    invites.getJSONObject(i).getString("city") + invites.getJSONObject(i).getString("area"), LAYOUT_SEARCH);
                            addressList.add(invites.getJSONObject(i).getString("localname")
                                    + "_" + invites.getJSONObject(i).getString("city") + invites.getJSONObject(i).getString("area"));
                            positionList.add(invites.getJSONObject(i).getString("longitude") + "," + invites.getJSONObject(i).getString("latitude"));
                        }

                    } catch (Exception e) {
                        // A missing key or non-array data ends the loop and is only printed; rows
                        // added before the failure stay.
                        e.printStackTrace();
                    }
                }
            }

        });
        // Rows appear only when the callback above runs.
        mNearByTask.execute();
    }

    private void getAddress(String address) {
        String add = ((JiaZhengApplication) getApplication()).userUtils.getCurrentCity();

        // Suggestions are limited to the current city from the application's userUtils, falling
        // back to "北京" when none is stored.
        mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(address).city(add == null ? "北京" : add));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String address = (String) parent.getItemAtPosition(position);
        // For type 1, the tapped text goes into the search box with the cursor at its end. This
        // triggers afterTextChanged and a fresh suggestion search, and no result is returned.
        if (type == 1) {
            etSearchAddress.setText(address);
            etSearchAddress.setSelection(address.length());
        } else {
            // For example, the entry "K_CD" splits into ["K", "CD"], so the detail becomes "CD";
            // an entry with nothing after the underscore gives an empty detail.
            String[] addressArr = addressList.get(position).split("_");
            // After a suggestion search, positionList is empty, so the location resets to "" and
            // setOver omits it.
            if (!positionList.isEmpty()) {
                currentLocal = positionList.get(position);
            } else {
                currentLocal = "";
            }
            if (addressArr.length > 1 && !"".equals(addressArr[1])) {
                currentDetail = addressArr[1];
            } else {
                currentDetail = "";
            }

            System.out.println("detail: " + currentDetail);
            System.out.println("location: " + currentLocal);


            System.out.println("-------------------");
            setOver(address);
        }
    }

    @Override
    protected void creatLog() {
        RalsarioLog.writeLogFor22(this, TAG, type);
    }
}
