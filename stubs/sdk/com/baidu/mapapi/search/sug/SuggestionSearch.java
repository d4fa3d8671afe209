package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

import places.Places;

/**
 * Stand-in for Baidu's search SDK (com.baidu.mapapi.search), which no registry serves: suggests, as
 * the user types, the places that places.Places holds whose name or address holds the text, those
 * in the asked city first (at most 10), and hands them to the listener on the main thread, as the
 * SDK does; no match answers RESULT_NOT_FOUND with no suggestions.
 */
public class SuggestionSearch {

    private static final int MAX = 10;

    private OnGetSuggestionResultListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private SuggestionSearch() {
    }

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    /** Asks for suggestions; false when the option has no keyword. */
    public boolean requestSuggestion(SuggestionSearchOption option) {
        if (destroyed || option == null || option.keyword.trim().isEmpty()) {
            return false;
        }
        List<Places.Place> found = new ArrayList<Places.Place>(Places.search(option.keyword, "", option.city, null, 0));
        for (Places.Place p : Places.search(option.keyword, "", "", null, 0)) {
            if (!found.contains(p)) {
                found.add(p);
            }
        }
        List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
        for (Places.Place p : found.subList(0, Math.min(MAX, found.size()))) {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = p.name;
            info.city = p.city;
            info.district = p.district;
            info.uid = p.id;
            double[] bd = Places.gcjToBd(p.lat, p.lng);
            info.pt = new LatLng(bd[0], bd[1]);
            list.add(info);
        }
        final SuggestionResult result = new SuggestionResult(list.isEmpty()
                ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, list);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !destroyed) {
                    listener.onGetSuggestionResult(result);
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
