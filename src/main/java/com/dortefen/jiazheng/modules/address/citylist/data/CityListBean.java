/*
 * Holds the city-list response body: open cities grouped by index letter, plus flat hot and common
 * city lists, which CityListDataRepository reshapes into a sectioned list.
 */
package com.dortefen.jiazheng.modules.address.citylist.data;

import java.util.List;

public class CityListBean {

    /**
     * Each element carries a group index and its own list of cities.
     */
    private List<OpenCityBean> openCity;
    private List<CityBean> hotCity;
    private List<CityBean> commonCity;

    public List<OpenCityBean> getOpenCity() {
        return openCity;
    }

    public void setOpenCity(List<OpenCityBean> openCity) {
        this.openCity = openCity;
    }


    public List<CityBean> getHotCity() {
        return hotCity;
    }

    public void setHotCity(List<CityBean> hotCity) {
        this.hotCity = hotCity;
    }

    public List<CityBean> getCommonCity() {
        return commonCity;
    }

    public void setCommonCity(List<CityBean> commonCity) {
        this.commonCity = commonCity;
    }

}
