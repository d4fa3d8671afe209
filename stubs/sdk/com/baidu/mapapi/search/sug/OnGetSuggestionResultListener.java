package com.baidu.mapapi.search.sug;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: receives a
 * SuggestionSearch's results.
 */
public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
