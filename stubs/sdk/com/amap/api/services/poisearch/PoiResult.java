package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AMap's search SDK (com.amap.api.services), which no registry serves: one page of the
 * places a PoiSearch found, with the query that asked and, when the city had none, the cities that
 * have some.
 */
public class PoiResult {

    private final PoiSearch.Query query;
    private final PoiSearch.SearchBound bound;
    private final ArrayList<PoiItem> pois;
    private final List<SuggestionCity> suggestionCities;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, PoiSearch.SearchBound bound, ArrayList<PoiItem> pois,
              List<SuggestionCity> suggestionCities, int pageCount) {
        this.query = query;
        this.bound = bound;
        this.pois = pois;
        this.suggestionCities = suggestionCities;
        this.pageCount = pageCount;
    }

    public PoiSearch.Query getQuery() {
        return query;
    }

    public PoiSearch.SearchBound getBound() {
        return bound;
    }

    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    public List<SuggestionCity> getSearchSuggestionCitys() {
        return suggestionCities;
    }

    public List<String> getSearchSuggestionKeywords() {
        return new ArrayList<String>();
    }

    public int getPageCount() {
        return pageCount;
    }
}
