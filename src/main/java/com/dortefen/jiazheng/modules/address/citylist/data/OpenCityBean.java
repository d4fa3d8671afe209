package com.dortefen.jiazheng.modules.address.citylist.data;

import java.util.List;

/**
 * One letter group of the cityList response's openCity: the index letter and its cities.
 */
public class OpenCityBean {

    private String index;
    private List<CityBean> citySet;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List<CityBean> getCitySet() {
        return citySet;
    }

    public void setCitySet(List<CityBean> citySet) {
        this.citySet = citySet;
    }
}
