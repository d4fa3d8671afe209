package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: the
 * geocoder client, holding the listener that the code sets (the app asks it nothing).
 */
public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
    }
}
