/*
 * Runs a keyword POI search within a chosen city and lists the matches for the address search
 * screen. The city and any initial text come from the arguments, and a search runs on creation.
 * Another search runs when an AddressManageEvent brings a new city or new text. Only the callback
 * for the latest query is used, and matches are filtered to the selected city. An empty outcome
 * shows the none views, whose taps post a refresh AddressManageDataEvent. Tapping a match posts
 * its title, the city id and an AMapLocation built from it.
 */
package com.dortefen.jiazheng.modules.address.addresslist.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.ralsario.lib.common.fragment.RalsarioBaseFragment;
import com.dortefen.android.lib.commons.StringUtils;
import com.dortefen.jiazheng.R;
import com.dortefen.jiazheng.modules.address.addresslist.activity.NewAddressSearchActivity;
import com.dortefen.jiazheng.modules.address.addresslist.adapter.NewAddressDefaultAdapter;
import com.dortefen.jiazheng.modules.address.addresslist.data.AddressManageBean;
import com.dortefen.jiazheng.modules.address.addresslist.event.AddressManageDataEvent;
import com.dortefen.jiazheng.modules.address.addresslist.event.AddressManageEvent;
import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewSearchResultFragment extends RalsarioBaseFragment implements PoiSearch.OnPoiSearchListener, NewAddressDefaultAdapter.OnItemClickListener{

    private PoiSearch.Query query;
    private RecyclerView chooseRecyclerView;
    private NewAddressDefaultAdapter addressDefaultAdapter;
    private ArrayList<AddressManageBean> addressManageBeanList = new ArrayList<>();
    private CityBean cityBean;
    private View view;
    private LinearLayout gaodeAddressNone;
    private LinearLayout noneView;

    /**
     * Last text a query was issued with. getData updates it, onEventMainThread reuses it on city
     * changes, and setGaodeNone uses it to decide whether noneView shows.
     */
    private String searchStr = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static NewSearchResultFragment newInstance(CityBean cityBean) {
        NewSearchResultFragment fragment = new NewSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cityBean", cityBean);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static NewSearchResultFragment newInstance(CityBean cityBean,String searchStr) {
        NewSearchResultFragment fragment = new NewSearchResultFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("cityBean", cityBean);
        bundle.putString("searchStr", searchStr);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.address_manage_search_result, null);
        Bundle bundle = getArguments();
        // The bundle must exist, and both newInstance forms set one. searchStr keeps its empty
        // default when the text is absent or empty.
        cityBean = bundle.getParcelable("cityBean");
        if(!StringUtils.isEmpty(bundle.getString("searchStr"))){
            searchStr = bundle.getString("searchStr");
        }

        // Registered here and unregistered in onDestroy, so onEventMainThread receives
        // AddressManageEvent while the fragment lives.
        EventBus.getDefault().register(this);
        initView();
        // initView must run first, because getData and the search callback use the adapter and the
        // none views.
        getData(cityBean,searchStr);
        return view;
    }

    private void initView() {
        gaodeAddressNone = (LinearLayout) view.findViewById(R.id.gaode_address_none);
        noneView = (LinearLayout) view.findViewById(R.id.none);
        chooseRecyclerView = (RecyclerView) view.findViewById(R.id.add_choose_recyclerview);
        LinearLayoutManager ms = new LinearLayoutManager(getActivity());
        chooseRecyclerView.setLayoutManager(ms);
        addressDefaultAdapter = new NewAddressDefaultAdapter(getActivity());
        addressDefaultAdapter.setOnItemClickListener(this);
        chooseRecyclerView.setAdapter(addressDefaultAdapter);
        chooseRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //滑动监听，滑动时键盘消失
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                NewAddressSearchActivity.hideSoftInputFromWindow(chooseRecyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // 空视图模块
        gaodeAddressNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh form of the event carries only the flag: no title, city id or
                // location.
                EventBus.getDefault().post(new AddressManageDataEvent(true));

            }
        });
        noneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new AddressManageDataEvent(true));
            }
        });

    }

    /**
     * A new city takes priority and reuses the last searched text; otherwise the new text is
     * searched in the current city. For example, a city-only event after searching 公园 searches 公园
     * in the new city.
     */
    public void onEventMainThread(AddressManageEvent event)
    {
        Log.e("收索结果页收到了消息：",String.valueOf(event.getSearchStr()));
        if(event != null && event.getCityBean() != null){
            cityBean = event.getCityBean();
            getData(cityBean,searchStr);
        }else if(event != null && event.getSearchStr() != null){
            getData(cityBean,event.getSearchStr());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * 开始进行poi搜索
     */
    public void getData(CityBean cityBean,String mSearchStr) {

        if(StringUtils.isEmpty(mSearchStr)){
            setGaodeNone();
        }

        if(cityBean != null && !StringUtils.isEmpty(cityBean.getName())){
            searchStr = mSearchStr;
            // Reads the name from the field, not the parameter. Every caller here passes the field
            // or assigns it first. Each call replaces query, which onPoiSearched compares against
            // to drop results from earlier calls.
            query = new PoiSearch.Query(mSearchStr, "", this.cityBean.getName());


            PoiSearch poiSearch = new PoiSearch(getActivity(), query);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }

    }

    @Override
    public void onPoiSearched(PoiResult result, int i) {
        if (result != null && result.getQuery() != null) {// 搜索poi的结果

                // Responses to superseded queries are ignored without touching the list or the
                // none views.
                if (result.getQuery().equals(query)) {// 是否是同一条
                List<PoiItem> poiItemsArray = result.getPois();
                result.getSearchSuggestionCitys();
                // Empties and redraws the list before filtering, so old matches never mix with new
                // ones.
                addressManageBeanList.clear();
                addressDefaultAdapter.setData(addressManageBeanList);
                addressDefaultAdapter.notifyDataSetChanged();

                if (poiItemsArray != null && poiItemsArray.size() > 0) {

                    for (int ii = 0; ii<poiItemsArray.size();ii++){
                        // Keeps POIs whose city name and the selected city's name are prefixes
                        // of one another. For example, "上海市" matches "上海".
                        if(!StringUtils.isEmpty(poiItemsArray.get(ii).getCityName()) && (poiItemsArray.get(ii).getCityName().startsWith(cityBean.getName()) || cityBean.getName().startsWith(poiItemsArray.get(ii).getCityName()))){
                            AddressManageBean addressManageBean = new AddressManageBean();
                            addressManageBean.setType(3);
                            addressManageBean.setTitle(poiItemsArray.get(ii).getTitle());
                            if(!StringUtils.isEmpty(poiItemsArray.get(ii).getProvinceName())){
                                // Joins province, city and district with no separator, or just
                                // city and district when the province is empty. For example, 广东省,
                                // 广州市 and 天河区 give 广东省广州市天河区.
                                addressManageBean.setTitleContent(poiItemsArray.get(ii).getProvinceName() + poiItemsArray.get(ii).getCityName() + poiItemsArray.get(ii).getAdName());
                            }else{
                                addressManageBean.setTitleContent(poiItemsArray.get(ii).getCityName() + poiItemsArray.get(ii).getAdName());
                            }
                            addressManageBean.setCountry("中国");
                            addressManageBean.setProvince(poiItemsArray.get(ii).getProvinceName());
                            addressManageBean.setCity(poiItemsArray.get(ii).getCityName());
                            addressManageBean.setStreet(poiItemsArray.get(ii).getSnippet());
                            addressManageBean.setLongitude(poiItemsArray.get(ii).getLatLonPoint().getLongitude());
                            addressManageBean.setLatitude(poiItemsArray.get(ii).getLatLonPoint().getLatitude());
                            addressManageBean.setDistrict(poiItemsArray.get(ii).getAdName());
                            addressManageBeanList.add(addressManageBean);
                        }
                    }

                    // If the city filter drops every POI, the none views show just as for an empty
                    // result.
                    if(addressManageBeanList.size() > 0){
                        gaodeAddressNone.setVisibility(View.GONE);
                        addressDefaultAdapter.setData(addressManageBeanList);
                        addressDefaultAdapter.notifyDataSetChanged();
                    }else {
                       setGaodeNone();
                    }


                } else {
                    setGaodeNone();
                }

            }
        } else {
            setGaodeNone();
        }
    }

    /**
     * Clears the rows only when some exist, then shows gaodeAddressNone; noneView shows only when
     * searchStr holds text. The null check covers calls made before initView has found the views.
     */
    private void setGaodeNone(){
        if(addressManageBeanList.size() > 0){
            addressManageBeanList.clear();
            addressDefaultAdapter.setData(addressManageBeanList);
            addressDefaultAdapter.notifyDataSetChanged();
        }
        if(gaodeAddressNone != null){
            gaodeAddressNone.setVisibility(View.VISIBLE);
            if(StringUtils.isEmpty(searchStr)){
                noneView.setVisibility(View.GONE);
            }else{
                noneView.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onItemClick(int position, View view) {
        // Only the search row layout reacts. The position indexes addressManageBeanList directly,
        // and cityBean must be non-null to supply its city id.
        switch (view.getId() ) {

            case R.id.address_search_gaode_item:
                AMapLocation gaodeMapLocal = new AMapLocation("高德搜索结果");
                gaodeMapLocal.setCountry(addressManageBeanList.get(position).getCountry());
                gaodeMapLocal.setProvince(addressManageBeanList.get(position).getProvince());
                gaodeMapLocal.setCity(addressManageBeanList.get(position).getCity());
                gaodeMapLocal.setStreet(addressManageBeanList.get(position).getStreet());
                gaodeMapLocal.setLongitude(addressManageBeanList.get(position).getLongitude());
                gaodeMapLocal.setLatitude(addressManageBeanList.get(position).getLatitude());
                gaodeMapLocal.setDistrict(addressManageBeanList.get(position).getDistrict());
                EventBus.getDefault().post(new AddressManageDataEvent(addressManageBeanList.get(position).getTitle(),cityBean.getCityid(),gaodeMapLocal));

                break;

            default:
                break;
        }

    }
}
