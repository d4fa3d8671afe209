/*
 * Keeps the list a city picker reads: entry 0 is the current-city entry and the rest is the city
 * list. The two parts arrive as two dispatched action types in either order. onEvent stores each
 * payload, splices the two parts together, and emits a change only when the merged list holds
 * exactly three entries.
 */
package com.dortefen.jiazheng.flux.citylist.stores;

import android.util.Log;

import com.dortefen.jiazheng.bean.CityBean;
import com.dortefen.jiazheng.bean.CityListBean;
import com.dortefen.jiazheng.flux.Dispatcher;
import com.dortefen.jiazheng.flux.action.Action;
import com.dortefen.jiazheng.flux.store.Store;

import java.util.ArrayList;

public class CityListStore extends Store {
    /**
     * Last city list received, kept as the reference from the action data so that a later
     * getcurrentcity event can rebuild allCities around the new entry 0.
     */
    ArrayList<CityListBean> cityList = new ArrayList<CityListBean>();
    ArrayList<CityListBean> allCities = new ArrayList<CityListBean>();
    private static CityListStore instance;

    protected CityListStore(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * The first call creates the store with its dispatcher; later calls return that instance and
     * ignore their argument.
     */
    public static CityListStore getInstance(final Dispatcher dispatcher) {

        if (instance == null) {
            instance = new CityListStore(dispatcher);
        }
        return instance;
    }

    public ArrayList<CityListBean> getAllCities() {
        return allCities;
    }

    @Override
    public void onEvent(Action action) {
        // Example: the current city arriving first gives [current], size 1, no emit; a later
        // two-city list keeps entry 0 and gives [current, a, b], size 3, which emits.
        if (action.getType().equals("getcurrentcity")) {
            Log.e("error", "-----Store if");
            if (allCities.size() == 0) {
                allCities.add((CityListBean) action.getData().get("getcurrentcity"));
            } else {
                allCities.set(0, (CityListBean) action.getData().get("getcurrentcity"));
            }
            if (cityList.size() != 0) {
                CityListBean listBean = allCities.get(0);
                allCities.clear();
                allCities.add(listBean);
                allCities.addAll(cityList);
            }
        } else if (action.getType().equals("getAllCities")) {
            Log.e("error", "-----Store else if");
            cityList = (ArrayList<CityListBean>) action.getData().get("getAllCities");
            // If the list arrives before the current city, a fixed entry of type "location" holds
            // slot 0 until getcurrentcity replaces it through set(0, ...); with two cities this
            // already makes three entries and emits.
            if (allCities.size() == 0) {
                CityListBean listBean = new CityListBean();
                CityBean cityBean = new CityBean();
                cityBean.setCityName("定位中");
                listBean.setType("location");
                listBean.setContent(cityBean);
                allCities.add(listBean);
                allCities.addAll((ArrayList<CityListBean>) action.getData().get("getAllCities"));
            } else {
                CityListBean listBean = allCities.get(0);
                allCities.clear();
                allCities.add(listBean);
                allCities.addAll((ArrayList<CityListBean>) action.getData().get("getAllCities"));
            }
        }
        Log.e("error", "-----onStore");
        // Only a size of exactly 3 emits; merged lists of any other length change the state
        // without notifying anyone.
        if (allCities.size() == 3) {
            Log.e("error", "-----onStore1");
            emitStoreChange();
        }
    }

    @Override
    protected StoreChangeEvent changeEvent() {
        return new CityListChangeEvent();
    }

    /**
     * CityListStore 状态变更事件
     */
    public class CityListChangeEvent implements StoreChangeEvent {

    }
}
