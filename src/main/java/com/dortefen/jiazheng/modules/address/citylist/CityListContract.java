/*
 * Defines the two sides of the city picker. The presenter loads cities, locates the user and takes
 * a selection, while the view shows the list, loading and error states, the located city and
 * permission checks.
 */
package com.dortefen.jiazheng.modules.address.citylist;

import android.util.Pair;

import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;
import com.dortefen.jiazheng.modules.base.BaseView;
import com.dortefen.jiazheng.modules.newmy.base.BasePresenter;

import java.util.List;
import java.util.Map;

public interface CityListContract {

    interface View extends BaseView<Presenter> {

        /**
         * The map has the same Integer-to-CityBean-list shape that the adapter's setData takes.
         */
        void showCityList(Pair<List<String>, Map<Integer, List<CityBean>>> cityList);

        void showLocateFail();

        void showLoading();

        void hideLoading();

        void showLoadingError();

        void updateLocationCity(CityBean cityBean);

        void checkPermission();

        boolean hasPermission();
    }

    interface Presenter extends BasePresenter {

        void loadCities();

        void selectCity(CityBean cityBean);

        void locate();
    }
}
