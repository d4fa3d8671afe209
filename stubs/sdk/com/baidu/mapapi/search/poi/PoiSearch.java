package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import places.Places;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: searches the
 * places that places.Places holds by keyword in a city, a page at a time, with their locations in
 * BD-09, and hands the result to the listener on the main thread (RESULT_NOT_FOUND when none
 * match), as the SDK does.
 */
public class PoiSearch {

    private OnGetPoiSearchResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /** Searches; false when the option is unusable (no keyword or no city). */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null || option.keyword.trim().isEmpty() || option.city.trim().isEmpty()) {
            return false;
        }
        List<Places.Place> found = Places.search(option.keyword, "", option.city, null, 0);
        int size = Math.max(1, option.pageCapacity);
        int page = Math.max(0, option.pageNum);
        final List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (int i = page * size; i < Math.min(found.size(), (page + 1) * size); i++) {
            Places.Place p = found.get(i);
            PoiInfo info = new PoiInfo();
            info.uid = p.id;
            info.name = p.name;
            info.address = p.address;
            info.city = p.city;
            info.province = p.province;
            info.area = p.district;
            double[] bd = Places.gcjToBd(p.lat, p.lng);
            info.location = new LatLng(bd[0], bd[1]);
            pois.add(info);
        }
        final PoiResult result = new PoiResult(pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                : SearchResult.ERRORNO.NO_ERROR, pois, page, found.size());
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
