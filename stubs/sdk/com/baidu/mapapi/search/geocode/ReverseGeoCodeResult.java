package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: the address
 * of a point.
 */
public class ReverseGeoCodeResult extends SearchResult {

    private LatLng location;
    private String address;

    public ReverseGeoCodeResult() {
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
