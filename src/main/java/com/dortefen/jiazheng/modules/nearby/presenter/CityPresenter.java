/*
 * Contract for loading city data and recording a chosen city entry.
 */
package com.dortefen.jiazheng.modules.nearby.presenter;

import com.dortefen.jiazheng.modules.nearby.logic.model.CityListModel;

public interface CityPresenter {

    void loadCities();

    void selectCity(CityListModel.DataBeanX.DataBean.CitySetBean citySetBean);

}
