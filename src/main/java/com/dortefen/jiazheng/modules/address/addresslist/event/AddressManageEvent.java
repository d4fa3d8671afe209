/*
 * Carries search text and a city to the result fragment's onEventMainThread, which acts on the
 * city when it is non-null and otherwise on the text.
 */
package com.dortefen.jiazheng.modules.address.addresslist.event;

import com.dortefen.jiazheng.modules.address.citylist.data.CityBean;

public class AddressManageEvent {
    private String searchStr;
    private CityBean cityBean;

    public AddressManageEvent(String searchStr,CityBean cityBean){
        this.searchStr = searchStr;
        this.cityBean = cityBean;
    }

    public String getSearchStr() {
        return searchStr;
    }

    public CityBean getCityBean() {
        return cityBean;
    }

}
