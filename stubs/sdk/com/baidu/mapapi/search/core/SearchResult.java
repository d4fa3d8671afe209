package com.baidu.mapapi.search.core;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: what every
 * search result carries, its error (NO_ERROR when it found something).
 */
public class SearchResult {

    /** How a search ended. */
    public enum ERRORNO {
        NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_KEYWORD, SEARCH_OPTION_ERROR, NETWORK_ERROR
    }

    public ERRORNO error = ERRORNO.NO_ERROR;

    public SearchResult() {
    }

    public SearchResult(ERRORNO error) {
        this.error = error;
    }
}
