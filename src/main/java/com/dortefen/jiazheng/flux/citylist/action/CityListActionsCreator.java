/*
 * Fetches the city list from the server, reshapes the JSON into a hot-city group and an open-city
 * group with alphabet headers, and hands both to the Dispatcher under getAllCities. One shared
 * instance is kept; GetCityData only starts the request, and all parsing and dispatching happen in
 * its success callback, so callers see results only through the Dispatcher. Parse errors, a null
 * body and request failures are logged and dispatch nothing.
 */
package com.dortefen.jiazheng.flux.citylist.action;

import android.content.Context;
import android.util.Log;

import com.ralsario.lib.web.RalsarioNetProxy;
import com.ralsario.lib.web.RalsarioRequset;
import com.ralsario.lib.web.FailureCallBack;
import com.ralsario.lib.web.SuccessCallBack;
import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.CityListBean;
import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.utils.APPConfig;
import com.dortefen.jiazheng.utils.MyHelp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CityListActionsCreator {
    final Dispatcher mDispatcher;
    private static CityListActionsCreator instance;

    CityListActionsCreator(Dispatcher dispatcher) {
        mDispatcher = dispatcher;
    }

    /**
     * Lazily builds the single instance; the dispatcher passed on the first call is kept and later
     * arguments are ignored.
     */
    public static CityListActionsCreator getInstance(Dispatcher dispatcher) {
        if (instance == null) {
            instance = new CityListActionsCreator(dispatcher);
        }
        return instance;
    }

    /**
     * 获取项目中的数据
     *
     * @param mContext
     */
    public void GetCityData(Context mContext) {

        // The request carries only the city-list URL and the default headers, no parameters.
        RalsarioRequset ralsarioRequset = new RalsarioRequset.Builder()
                .url(APPConfig.URLS.getCityListUrl())
                .heads(MyHelp.buildDefaultHeaders())
                .build();
        RalsarioNetProxy.getProxy(ralsarioRequset, new SuccessCallBack() {
            @Override
            public void onSuccess(Object o) {

                if (o != null) {
                    Log.e("error", "CityList in CityListActionsCreator---" + o.toString());
                    try {
                        // Expects a body shaped as data with an openCity array and a hotCity
                        // array; any missing key throws a JSONException that the catch below
                        // swallows, so no partial result is ever dispatched.
                        JSONObject rootJson = new JSONObject(o.toString());
                        JSONObject dataJson = rootJson.getJSONObject("data");
                        JSONArray openCityJsonArray = dataJson.getJSONArray("openCity");
                        JSONArray hotCityJsonArray = dataJson.getJSONArray("hotCity");
                        CityBean cityBean = new CityBean();
                        Map<String, List<CityBean>> cityMap = new LinkedHashMap<String, List<CityBean>>();
                        List<CityBean> hotCityLists = new ArrayList<CityBean>();  //定义一个热门城市记录
                        List<CityBean> openCityLists = new ArrayList<CityBean>(); //定义一个已开城市记录
                        ArrayList<String> alphabetColumnList = new ArrayList<String>();//定义一个字母列表记录
                        // '#' always leads the index list, ahead of the letters read from the
                        // response.
                        alphabetColumnList.add("#");
                        // Each openCity entry is a group holding an index letter and a citySet
                        // array; the letters are added in response order.
                        for (int i = 0; i < openCityJsonArray.length(); ++i) { //遍历所有城市记录
                            JSONArray citySetJsonArray = openCityJsonArray.getJSONObject(i).getJSONArray("citySet");
                            alphabetColumnList.add(openCityJsonArray.getJSONObject(i).getString("index")); //记录字母列表
                            for (int j = 0; j < citySetJsonArray.length(); ++j) { //组合城市记录,每个城市记录代表一个城市实体
                                cityBean = new CityBean();
                                cityBean.setCityID(citySetJsonArray.getJSONObject(j).getString("cityid"));
                                cityBean.setCityName(citySetJsonArray.getJSONObject(j).getString("name"));
                                // Only the first city of each group carries the letter, so a
                                // header appears once per group. Example: groups A with cities X
                                // and Y, and B with city Z, give index list #, A, B and cities
                                // X(A), Y(null), Z(B).
                                if (j == 0) {
                                    cityBean.setAlphabetColumn(openCityJsonArray.getJSONObject(i).getString("index"));
                                } else {
                                    cityBean.setAlphabetColumn(null);
                                }
                                openCityLists.add(cityBean);
                            }
                        }

                        hotCityLists.clear();
                        // Hot cities get only an id and a name; their alphabet column is never
                        // set.
                        for (int i = 0; i < hotCityJsonArray.length(); ++i) { //遍历热门城市记录
                            cityBean = new CityBean();
                            cityBean.setCityID(hotCityJsonArray.getJSONObject(i).getString("cityid"));
                            cityBean.setCityName(hotCityJsonArray.getJSONObject(i).getString("name"));
                            hotCityLists.add(cityBean);
                        }

                        //处理数据
                        List<CityListBean> allCities = new ArrayList<CityListBean>(); //定义一个城市列表记录，其中既有openCity，也有hotCity
                        // The order is fixed: hot cities at index 0, open cities at index 1, and
                        // only the open group carries the alphabet list.
                        CityListBean hotCitys = new CityListBean();
                        hotCitys.setType("hotCities");
                        hotCitys.setContent(hotCityLists);
                        allCities.add(hotCitys);
                        CityListBean openCitys = new CityListBean();
                        openCitys.setType("openedCities");
                        openCitys.setContent(openCityLists);
                        openCitys.setAlphabetColumnList(alphabetColumnList); //添加字母列表
                        allCities.add(openCitys);

                        Log.e("bean", "allCities in CityListActionsCreator---" + allCities.toString());
                        // Reached only when every field parsed; this is the only dispatch the
                        // class makes.
                        mDispatcher.dispatch(CityListAction.getAllCities, CityListAction.getAllCities, allCities);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.d("bean", "CityList in CityListActionsCreator---null");
                }
            }
        }, new FailureCallBack() {

            @Override
            public void onFailure(String reasonString) {
                // A failed request is only logged, so no getAllCities event is sent.
                Log.d("bean", "CityList in CityListActionsCreator---null");
            }
        });
    }

}
