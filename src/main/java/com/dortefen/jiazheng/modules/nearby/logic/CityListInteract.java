/*
 * Contract for loading the city list as a stream of CityData and for recording the city the user
 * has chosen.
 */
package com.dortefen.jiazheng.modules.nearby.logic;

import com.dortefen.jiazheng.modules.nearby.logic.model.CityData;
import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;

import io.reactivex.Observable;

/**
 * 城市列表
 */

public interface CityListInteract {

    Observable<CityData> getCityData();

    void setCurrentCity(CityListModel.DataBeanX.DataBean.CitySetBean currentCity);
}
