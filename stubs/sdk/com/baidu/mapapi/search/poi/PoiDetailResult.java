package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: a place's
 * details (the app asks for none).
 */
public class PoiDetailResult extends SearchResult {
}
