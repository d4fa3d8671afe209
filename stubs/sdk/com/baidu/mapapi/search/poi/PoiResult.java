package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: one page of
 * the places a PoiSearch found.
 */
public class PoiResult extends SearchResult {

    private final List<PoiInfo> pois;
    private final int currentPageNum;
    private final int totalPoiNum;

    PoiResult(ERRORNO error, List<PoiInfo> pois, int currentPageNum, int totalPoiNum) {
        super(error);
        this.pois = pois;
        this.currentPageNum = currentPageNum;
        this.totalPoiNum = totalPoiNum;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPoiNum() {
        return totalPoiNum;
    }
}
