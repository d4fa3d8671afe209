package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: receives a
 * GeoCoder's results.
 */
public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
