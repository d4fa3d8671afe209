/*
 * Callbacks the city presenter uses: refreshCityList then stopLoading on success, and
 * showLoadErrorFromLocal on error.
 */
package com.dortefen.jiazheng.modules.nearby.view;

import com.dortefen.jiazheng.modules.nearby.logic.model.CityData;

public interface CityListView {

    void stopLoading();

    void refreshCityList(CityData cityListModel);

    void showLoadErrorFromLocal();
}
