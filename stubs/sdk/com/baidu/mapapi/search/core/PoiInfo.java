package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: one place
 * found (its location in BD-09).
 */
public class PoiInfo {

    public String uid;
    public String name;
    public String address;
    public String city;
    public String province;
    public String area;
    public LatLng location;

    public PoiInfo() {
    }

    @Override
    public String toString() {
        return name;
    }
}
