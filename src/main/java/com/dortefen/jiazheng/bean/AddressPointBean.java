/*
 * Immutable latitude and longitude pair: both values are set once in the constructor and only read
 * after that.
 */
package com.dortefen.jiazheng.bean;

/**
 * A point by latitude and longitude.
 */
public class AddressPointBean {
    private final double lat;
    private final double lng;

    public AddressPointBean(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
