package com.baidu.mapapi.search.sug;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: the text
 * typed so far and the city to suggest in.
 */
public class SuggestionSearchOption {

    String keyword = "";
    String city = "";

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
        return this;
    }

    public SuggestionSearchOption city(String city) {
        this.city = city == null ? "" : city;
        return this;
    }
}
