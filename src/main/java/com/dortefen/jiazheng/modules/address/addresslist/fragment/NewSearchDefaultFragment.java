/*
 * Builds the default list of the address search screen: a 定位地址 header, a row for the current
 * location, then a 附近地址 header and up to eight nearby POIs. The location comes from the fragment
 * arguments. When none is passed, it comes from a one-shot AMap fix, taken after the fine-location
 * permission is checked or requested. Each fix clears and rebuilds the shared
 * addressManageBeanList, then starts an asynchronous POI search around it. That search's callback
 * appends the nearby rows and redraws the adapter. Taps post AddressManageDataEvent with the
 * chosen title and an AMapLocation built from the row.
 */
package com.dortefen.jiazheng.modules.address.addresslist.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralsario.lib.common.fragment.RalsarioBaseFragment;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.address.addresslist.adapter.NewAddressDefaultAdapter;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageBean;
import com.dortefen.jiazheng.modules.address.addresslist.event.AddressManageDataEvent;
import com.dortefen.jiazheng.toolbox.DialogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NewSearchDefaultFragment extends RalsarioBaseFragment implements AMapLocationListener,PoiSearch.OnPoiSearchListener, NewAddressDefaultAdapter.OnItemClickListener {
    AMapLocation mAmapLocation;
    private View view;
    public AMapLocationClient mlocationClient = null;
    private RecyclerView chooseRecyclerView;
    /**
     * Single list filled by every path that feeds the adapter. The row types used here are 0 for
     * headers, 1 for the location or failure row, 4 for the first nearby POI and 2 for the rest.
     */
    ArrayList<AddressManageBean> addressManageBeanList = new ArrayList<>();
    NewAddressDefaultAdapter addressDefaultAdapter;
    AddressManageBean addressManageBean;
    PoiSearch.Query query;
    PoiResult poiResult;
    ArrayList<PoiItem> poiItemsArray;
    /**
     * Set once the relocate area is tapped; from then on, location rows built in onLocationChanged
     * use jz_value_color instead of add_address_text_content.
     */
    boolean isRefresh = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The location may be null; getData then falls back to checking the permission and requesting
     * a live fix.
     */
    public static NewSearchDefaultFragment newInstance(AMapLocation mAmapLocation) {
        NewSearchDefaultFragment fragment = new NewSearchDefaultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("mAmapLocation",mAmapLocation);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.address_manage_search_result, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAmapLocation = bundle.getParcelable("mAmapLocation");
        }

        // getData runs before initView, so the adapter is created with the rows getData adds
        // synchronously. The location and POI callbacks come later and use the adapter, which
        // exists by then.
        getData();
        initView();
        return view;

    }
    private void initView() {

        chooseRecyclerView = (RecyclerView) view.findViewById(R.id.add_choose_recyclerview);
        LinearLayoutManager ms = new LinearLayoutManager(getActivity());
        chooseRecyclerView.setLayoutManager(ms);
        addressDefaultAdapter = new NewAddressDefaultAdapter(getActivity());
        addressDefaultAdapter.setData(addressManageBeanList);
        chooseRecyclerView.setAdapter(addressDefaultAdapter);

        addressDefaultAdapter.setOnItemClickListener(this);

    }
    /**
     * Stops and releases any previous client first, so only one request is live. It then asks for
     * a single high-accuracy fix that includes address data, delivered to onLocationChanged.
     */
    public void getMyLocation(){
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(getActivity());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setNeedAddress(true);
        mlocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setOnceLocation(true);
        mLocationOption.setOnceLocationLatest(true);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulls the field after releasing it, so a later getMyLocation does not stop or destroy a
        // client that is already gone.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
            mlocationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        Log.e("看定位了几次","----------------");
        // Clears first, so a repeated fix, such as after the relocate tap, rebuilds the list from
        // scratch instead of appending: header, then a location row or a failure row.
        addressManageBeanList.clear();
        addressDefaultAdapter.setData(addressManageBeanList);
        addressDefaultAdapter.notifyDataSetChanged();
        setFisrData();
        if (aMapLocation != null) {
            // Error code 0 marks a usable fix. Only then is it kept as mAmapLocation, which
            // getPoiSearchData reads for the city code and the search centre.
            if (aMapLocation.getErrorCode() == 0) {
                mAmapLocation = aMapLocation;
                addressManageBean = new AddressManageBean();
                addressManageBean.setType(1);
                if(isRefresh){
                    addressManageBean.setColor(getResources().getColor(R.color.jz_value_color));
                }else{
                    addressManageBean.setColor(getResources().getColor(R.color.add_address_text_content));
                }
                addressManageBean.setTitleContent(mAmapLocation.getAoiName());
                addressManageBeanList.add(addressManageBean);
                // The POI callback appends after this row, so the list reads header, location,
                // nearby header, POIs.
                getPoiSearchData();
        } else {
                locationBad();
            }
        } else {
            locationBad();
        }
    }
    /**
     * Appends the 定位失败 row where the location row would go and redraws. Callers add the header
     * first through setFisrData.
     */
    private void locationBad(){
        addressManageBean = new AddressManageBean();
        addressManageBean.setTitleContent("定位失败");
        addressManageBean.setColor(getResources().getColor(R.color.add_address_text_content));
        addressManageBean.setType(1);
        addressManageBeanList.add(addressManageBean);
        addressDefaultAdapter.setData(addressManageBeanList);
        addressDefaultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        // Rows are appended only on success with a query attached. On any other outcome the list
        // keeps its header and location rows and is still redrawn below.
        if (code == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {// 搜索poi的结果

                    poiResult = result;
                    if(poiItemsArray != null && poiItemsArray.size()>0){
                        poiItemsArray.clear();
                    }
                    poiItemsArray = poiResult.getPois();
                    if (poiItemsArray != null && poiItemsArray.size() > 0) {
                        if (addressManageBeanList.size() > 3){
                            ArrayList<AddressManageBean> newArrayList = new ArrayList<>();
                            newArrayList.addAll(addressManageBeanList.subList(0,2));
                            addressManageBeanList.clear();
                            addressManageBeanList.addAll(newArrayList);
                        }
                        addressManageBean = new AddressManageBean();
                        addressManageBean.setTitle("附近地址");
                        addressManageBean.setType(0);
                        addressManageBean.setTitleIcom(R.drawable.nearby_location_title_icon);
                        addressManageBeanList.add(addressManageBean);
                        // For example, eight POIs give one type 4 row followed by seven type 2
                        // rows. Each row carries title, province, city, snippet as street,
                        // district and coordinates, which onItemClick copies back into an
                        // AMapLocation.
                        for (int i = 0;i<poiItemsArray.size();i++){
                            addressManageBean = new AddressManageBean();

                            if(i == 0){
                                addressManageBean.setType(4);
                            }else {
                                addressManageBean.setType(2);
                            }
                            addressManageBean.setTitle(poiItemsArray.get(i).getTitle());
                            addressManageBean.setCountry("中国");
                            addressManageBean.setProvince(poiItemsArray.get(i).getProvinceName());
                            addressManageBean.setCity(poiItemsArray.get(i).getCityName());
                            addressManageBean.setStreet(poiItemsArray.get(i).getSnippet());
                            addressManageBean.setLongitude(poiItemsArray.get(i).getLatLonPoint().getLongitude());
                            addressManageBean.setLatitude(poiItemsArray.get(i).getLatLonPoint().getLatitude());
                            addressManageBean.setDistrict(poiItemsArray.get(i).getAdName());
                            addressManageBeanList.add(addressManageBean);
                        }


                    } else {
                        poiItemsArray = new ArrayList<>();
                    }

            }
        } else {
            poiItemsArray = new ArrayList<>();
        }
        addressDefaultAdapter.setData(addressManageBeanList);
        addressDefaultAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    public void getData() {
        setFisrData();
        // With a passed-in location, the POI search starts before the location row is added. Its
        // results arrive through the asynchronous callback, which appends after that row.
        if (mAmapLocation != null){
                getPoiSearchData();
                addressManageBean = new AddressManageBean();
                addressManageBean.setType(1);
                addressManageBean.setColor(getResources().getColor(R.color.add_address_text_content));
                addressManageBean.setTitleContent(mAmapLocation.getAoiName());
                addressManageBeanList.add(addressManageBean);


        }else{
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                // Request code 2 must match the case handled in onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 2);
            } else {

                getMyLocation();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 2:
                // An empty result array or a denial both rebuild the list as header plus 定位失败 row.
                // Clearing first keeps a second header from being appended.
                if (grantResults == null || grantResults.length <= 0) {
                    addressManageBeanList.clear();
                    setFisrData();
                    locationBad();
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { // 权限被用户同意了
                    getMyLocation();
                } else {  addressManageBeanList.clear();
                    setFisrData();// 权限被用户拒绝了
                    locationBad();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Appends the 定位地址 header as a type 0 row with the location icon. It never clears, so callers
     * clear the list first when they rebuild.
     */
    private void setFisrData(){
        addressManageBean = new AddressManageBean();
        addressManageBean.setTitle("定位地址");
        addressManageBean.setTitleIcom(R.drawable.new_address_location_icon);
        addressManageBean.setType(0);
        addressManageBeanList.add(addressManageBean);

    }

    @Override
    public void onItemClick(int position, View view) {
        // The position indexes addressManageBeanList directly, so it must match the rows the
        // adapter shows.
        switch (view.getId()) {
            // Both POI row layouts publish the tapped row. The city id stays null because this
            // list is not tied to a chosen city.
            case R.id.address_first_item:
            case R.id.address_choose_item:

                AMapLocation gaodeMapLocal = new AMapLocation("高德附近结果");
                gaodeMapLocal.setCountry(addressManageBeanList.get(position).getCountry());
                gaodeMapLocal.setProvince(addressManageBeanList.get(position).getProvince());
                gaodeMapLocal.setCity(addressManageBeanList.get(position).getCity());
                gaodeMapLocal.setStreet(addressManageBeanList.get(position).getStreet());
                gaodeMapLocal.setLongitude(addressManageBeanList.get(position).getLongitude());
                gaodeMapLocal.setLatitude(addressManageBeanList.get(position).getLatitude());
                gaodeMapLocal.setDistrict(addressManageBeanList.get(position).getDistrict());
                EventBus.getDefault().post(new AddressManageDataEvent(addressManageBeanList.get(position).getTitle(),null,gaodeMapLocal));
                break;
            case R.id.search_location_address:
                // Publishes the current fix itself only when it has an AOI name, so a failed fix
                // or one without a name posts nothing.
                if (mAmapLocation != null && !StringUtils.isEmpty(mAmapLocation.getAoiName())) {
                    EventBus.getDefault().post(new AddressManageDataEvent(mAmapLocation.getAoiName(), null, mAmapLocation));
                }
                break;
            case R.id.search_location_layout:
                // The GPS dialog only prompts the user. The relocation below runs whether or not
                // GPS is on, and isRefresh switches the new location row to the highlight color.
                addressDefaultAdapter.setLocationRefresh(true);
                LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                if(!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                    //未开启定位服务
                    DialogUtil.getInstance().setContext(getActivity());
                    DialogUtil.getInstance().showCustomDialog("定位服务未开启","为了更准确地获得您的定位，请到系统中去开启GPS定位功能",0,"去设置",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // 转到手机设置界面，用户设置GPS
                                    Intent intent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 0); // 设置完成后返回到原来的界面
                                    DialogUtil.getInstance().dismissDialogs();
                                }
                            }, "取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogUtil.getInstance().dismissDialogs();
                                }
                            });
                }
                isRefresh = true;
                getMyLocation();
                break;

            default:
                break;
        }
    }
    /**
     * 开始进行poi搜索
     */
    public void getPoiSearchData() {

        // Uses an empty keyword and type with the fix's city code, bounded to a circle of radius
        // 1000 around the fix, so results are whatever lies nearby. mAmapLocation must be non-null
        // here. Only page 1 of at most 8 items is fetched, which caps the nearby rows at 8.
        query = new PoiSearch.Query("", "", mAmapLocation.getCityCode());
        query.setPageSize(8);// 设置每页最多返回多少条poiitem
        query.setPageNum(1);// 设置查第一页
        PoiSearch poiSearch = new PoiSearch(getActivity(), query);
        poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(mAmapLocation.getLatitude(),mAmapLocation.getLongitude()),1000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }
}
