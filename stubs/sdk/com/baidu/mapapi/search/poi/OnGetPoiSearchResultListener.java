package com.baidu.mapapi.search.poi;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: receives a
 * PoiSearch's results.
 */
public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
