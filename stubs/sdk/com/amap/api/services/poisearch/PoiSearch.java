package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import places.Places;

/**
 * Stand-in for AMap's search SDK (com.amap.api.services), which no registry serves: searches the
 * places that places.Places holds by keyword, category and city, or around a centre within a
 * radius (nearest first), a page at a time, and hands the result to the listener on the main
 * thread with code 1000, as the SDK does.
 */
public class PoiSearch {

    /** Receives the results of searchPOIAsyn. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        /**
         * In this stub nothing calls onPoiItemSearched; the SDK calls it with the result of
         * searchPOIIdAsyn, a lookup by id that this stub does not have.
         */
        void onPoiItemSearched(PoiItem item, int code);
    }

    /** What to look for: a keyword, a category, a city (name, city code or adcode; empty: all). */
    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        public Query(String query, String category) {
            this(query, category, "");
        }

        public Query(String query, String category, String city) {
            this.query = query == null ? "" : query;
            this.category = category == null ? "" : category;
            this.city = city == null ? "" : city;
        }

        public String getQueryString() {
            return query;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageSize() {
            return pageSize;
        }

        /** Pages count from 1. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public int getPageNum() {
            return pageNum;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return q.query.equals(query) && q.category.equals(category) && q.city.equals(city)
                    && q.pageSize == pageSize && q.pageNum == pageNum;
        }

        @Override
        public int hashCode() {
            return (query + "|" + category + "|" + city).hashCode() * 31 + pageSize * 7 + pageNum;
        }
    }

    /** A circle to search in: its centre and radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.range = radiusInMeters;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public SearchBound getBound() {
        return bound;
    }

    /** Searches now and returns the page. */
    public PoiResult searchPOI() throws AMapException {
        if (query == null) {
            throw new AMapException("无效的参数 - IllegalArgumentException", 1101);
        }
        double[] center = bound == null ? null
                : new double[]{bound.getCenter().getLatitude(), bound.getCenter().getLongitude()};
        int radius = bound == null ? 0 : bound.getRange();
        List<Places.Place> found = Places.search(query.getQueryString(), query.getCategory(), query.getCity(), center, radius);
        List<SuggestionCity> suggestions = new ArrayList<SuggestionCity>();
        if (found.isEmpty() && !query.getCity().isEmpty() && !query.getQueryString().isEmpty()) {
            Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
            Map<String, Places.Place> firsts = new LinkedHashMap<String, Places.Place>();
            for (Places.Place p : Places.search(query.getQueryString(), query.getCategory(), "", center, radius)) {
                counts.put(p.city, counts.containsKey(p.city) ? counts.get(p.city) + 1 : 1);
                if (!firsts.containsKey(p.city)) {
                    firsts.put(p.city, p);
                }
            }
            for (Map.Entry<String, Integer> e : counts.entrySet()) {
                Places.Place p = firsts.get(e.getKey());
                suggestions.add(new SuggestionCity(p.city, p.citycode, p.adcode, e.getValue()));
            }
        }
        int size = Math.max(1, query.getPageSize());
        int page = Math.max(1, query.getPageNum());
        ArrayList<PoiItem> items = new ArrayList<PoiItem>();
        for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
            Places.Place p = found.get(i);
            PoiItem item = new PoiItem(p.id, new LatLonPoint(p.lat, p.lng), p.name, p.address);
            item.setProvinceName(p.province);
            item.setCityName(p.city);
            item.setAdName(p.district);
            item.setAdCode(p.adcode);
            item.setCityCode(p.citycode);
            item.setTypeDes(p.type);
            if (center != null) {
                item.setDistance((int) Math.round(Places.distance(center[0], center[1], p.lat, p.lng)));
            }
            items.add(item);
        }
        return new PoiResult(query, bound, items, suggestions, (found.size() + size - 1) / size);
    }

    /** Searches and hands the page to the listener on the main thread. */
    public void searchPOIAsyn() {
        PoiResult result;
        int code;
        try {
            // Unlike the SDK, which runs the search on a worker thread, this stub searches on the
            // calling thread and blocks it until the page is built; only the delivery to the
            // listener goes through the main thread.
            result = searchPOI();
            code = AMapException.CODE_AMAP_SUCCESS;
        } catch (AMapException e) {
            result = null;
            code = e.getErrorCode();
        }
        final PoiResult answer = result;
        final int answerCode = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(answer, answerCode);
                }
            }
        });
    }
}
