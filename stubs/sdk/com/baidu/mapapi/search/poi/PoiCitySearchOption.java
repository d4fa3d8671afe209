package com.baidu.mapapi.search.poi;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a search in
 * a city by keyword, a page (from 0) of a given capacity.
 */
public class PoiCitySearchOption {

    String city = "";
    String keyword = "";
    int pageNum = 0;
    int pageCapacity = 10;

    public PoiCitySearchOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        this.pageNum = pageNum;
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        this.pageCapacity = pageCapacity;
        return this;
    }
}
