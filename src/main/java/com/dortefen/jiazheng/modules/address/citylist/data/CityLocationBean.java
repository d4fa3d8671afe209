package com.dortefen.jiazheng.modules.address.citylist.data;

/**
 * One level of the area that a location lies in, as workerLocate answers it (areaid, areaname).
 */
public class CityLocationBean {

    private String areaid;
    private String areaname;

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }
}
