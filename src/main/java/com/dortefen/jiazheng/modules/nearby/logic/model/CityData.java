/*
 * Plain data holder carrying a list of city entries, a list of strings and a boolean flag, each
 * read and written only through its accessors. It is the item type the city presenter casts each
 * emission to and passes to the city view.
 */
package com.dortefen.jiazheng.modules.nearby.logic.model;

import java.util.List;

public class CityData {

    private boolean isLocal;
    private List<CityListModel.DataBeanX.DataBean.CitySetBean> citySetBeanList;
    private List<String> letterList;

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public List<CityListModel.DataBeanX.DataBean.CitySetBean> getCitySetBeanList() {
        return citySetBeanList;
    }

    public void setCitySetBeanList(List<CityListModel.DataBeanX.DataBean.CitySetBean> citySetBeanList) {
        this.citySetBeanList = citySetBeanList;
    }

    public List<String> getLetterList() {
        return letterList;
    }

    public void setLetterList(List<String> letterList) {
        this.letterList = letterList;
    }
}
