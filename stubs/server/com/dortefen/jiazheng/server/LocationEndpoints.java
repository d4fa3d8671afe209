package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import places.Places;

/**
 * Stand-in for the app's service backend and for Baidu's map web service: places near a
 * point and a city's selected service address, from the places that places.Places holds (the data
 * file beside the map search stand-ins, GCJ-02) and the user's addresses in the store.
 * <ul>
 * <li>/api/guest/nearxiaoqu?lat&amp;lng (a Baidu point): the residential places within 3 km, nearest
 * first, as [{localname, city, area, longitude, latitude}] (BD-09), as AddressSearchActivity
 * reads them;</li>
 * <li>/api/guest/city/selected?uid&amp;cityid&amp;lat&amp;lng (an AMap point): the service address to
 * use in that city, {id, poiname, gaodeLat, gaodeLng}: the user's default (else newest) address
 * there, else the city's place nearest the point (id 0); refused for a city not open;</li>
 * <li>api.map.baidu.com/geocoder/v2/?location=lat,lng&amp;pois=1 and /place/v2/search?query&amp;region:
 * Baidu's reverse geocoder (the address parts of the nearest place and the places within 1 km) and
 * place search (the places whose name or address holds the query, in the region first), answered
 * in Baidu's own shape ({status, result} and {status, message, results}, BD-09).</li>
 * </ul>
 */
final class LocationEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/nearxiaoqu", new Handler() {
            @Override
            public Object answer(Request request) {
                double[] gcj = point(request, true);
                JsonArray list = new JsonArray();
                if (gcj == null) {
                    return list;
                }
                for (Places.Place p : Places.search("", "住宅", "", gcj, 3000)) {
                    double[] bd = Places.gcjToBd(p.lat, p.lng);
                    JsonObject row = new JsonObject();
                    row.addProperty("localname", p.name);
                    row.addProperty("city", p.city);
                    row.addProperty("area", p.district);
                    row.addProperty("longitude", String.valueOf(bd[1]));
                    row.addProperty("latitude", String.valueOf(bd[0]));
                    list.add(row);
                }
                return list;
            }
        });
        backend.on("/api/guest/city/selected", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject city = CityEndpoints.cityOf(request.param("cityid"));
                if (city == null) {
                    return Reply.fail("该城市暂未开通服务");
                }
                String uid = request.uid() != null ? request.uid() : request.param("uid");
                if (uid != null && !uid.isEmpty()) {
                    for (JsonObject row : AddressEndpoints.addresses(uid)) {
                        String[] latLng = row.get("gaodeLocation").getAsString().split(",");
                        if (city.get("cityid").getAsString().equals(row.get("cityid").getAsString()) && latLng.length == 2) {
                            JsonObject selected = new JsonObject();
                            selected.addProperty("id", Long.parseLong(row.get("id").getAsString()));
                            selected.addProperty("poiname", row.get("poiname").getAsString());
                            selected.addProperty("gaodeLat", latLng[0]);
                            selected.addProperty("gaodeLng", latLng[1]);
                            return selected;
                        }
                    }
                }
                double[] gcj = point(request, false);
                if (gcj == null) {
                    gcj = new double[]{city.get("lat").getAsDouble(), city.get("lng").getAsDouble()};
                }
                List<Places.Place> inCity = Places.search("", "", city.get("name").getAsString(), gcj, 0);
                if (inCity.isEmpty()) {
                    return Reply.fail("该城市暂无可选地址");
                }
                Places.Place p = inCity.get(0);
                JsonObject selected = new JsonObject();
                selected.addProperty("id", 0);
                selected.addProperty("poiname", p.name);
                selected.addProperty("gaodeLat", String.valueOf(p.lat));
                selected.addProperty("gaodeLng", String.valueOf(p.lng));
                return selected;
            }
        });
        backend.on("api.map.baidu.com/geocoder/v2/", new Handler() {
            @Override
            public Object answer(Request request) {
                return Reply.json(reverseGeocode(request.param("location", "")));
            }
        });
        backend.on("api.map.baidu.com/place/v2/search", new Handler() {
            @Override
            public Object answer(Request request) {
                return Reply.json(placeSearch(request.param("query", ""), request.param("region", "")));
            }
        });
    }

    /** The request's lat and lng as a GCJ-02 point (converted from Baidu's when baidu), or null. */
    private static double[] point(Request request, boolean baidu) {
        try {
            double lat = Double.parseDouble(request.param("lat"));
            double lng = Double.parseDouble(request.param("lng", request.param("lon")));
            return baidu ? Places.bdToGcj(lat, lng) : new double[]{lat, lng};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Baidu's reverse geocoder: "lat,lng" (BD-09) to the nearest place's address and the places near. */
    static JsonObject reverseGeocode(String location) {
        JsonObject root = new JsonObject();
        String[] parts = location.split(",");
        double[] gcj;
        try {
            gcj = Places.bdToGcj(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
        } catch (RuntimeException e) {
            root.addProperty("status", 2);
            root.addProperty("message", "Parameter Invalid");
            return root;
        }
        Places.Place nearest = Places.nearest(gcj[0], gcj[1]);
        JsonObject result = new JsonObject();
        JsonObject at = new JsonObject();
        at.addProperty("lat", Double.parseDouble(parts[0].trim()));
        at.addProperty("lng", Double.parseDouble(parts[1].trim()));
        result.add("location", at);
        JsonObject component = new JsonObject();
        JsonArray pois = new JsonArray();
        if (nearest != null && Places.distance(gcj[0], gcj[1], nearest.lat, nearest.lng) <= 50000) {
            component.addProperty("province", nearest.province);
            component.addProperty("city", nearest.city);
            component.addProperty("district", nearest.district);
            component.addProperty("street", nearest.address);
            result.addProperty("formatted_address", nearest.city + nearest.address);
            for (Places.Place p : Places.search("", "", "", gcj, 1000)) {
                double[] bd = Places.gcjToBd(p.lat, p.lng);
                JsonObject poi = new JsonObject();
                poi.addProperty("uid", p.id);
                poi.addProperty("name", p.name);
                poi.addProperty("addr", p.address);
                poi.addProperty("poiType", p.type);
                JsonObject point = new JsonObject();
                point.addProperty("x", bd[1]);
                point.addProperty("y", bd[0]);
                poi.add("point", point);
                poi.addProperty("distance", String.valueOf(Math.round(Places.distance(gcj[0], gcj[1], p.lat, p.lng))));
                pois.add(poi);
            }
        } else {
            component.addProperty("province", "");
            component.addProperty("city", "");
            component.addProperty("district", "");
            component.addProperty("street", "");
            result.addProperty("formatted_address", "");
        }
        result.add("addressComponent", component);
        result.add("pois", pois);
        root.addProperty("status", 0);
        root.add("result", result);
        return root;
    }

    /** Baidu's place search: the places whose name or address holds the query, the region's first. */
    static JsonObject placeSearch(String query, String region) {
        JsonObject root = new JsonObject();
        if (query.trim().isEmpty()) {
            root.addProperty("status", 2);
            root.addProperty("message", "Parameter Invalid");
            return root;
        }
        List<Places.Place> found = Places.search(query, "", region, null, 0);
        for (Places.Place p : Places.search(query, "", "", null, 0)) {
            if (!found.contains(p)) {
                found.add(p);
            }
        }
        JsonArray results = new JsonArray();
        for (Places.Place p : found) {
            double[] bd = Places.gcjToBd(p.lat, p.lng);
            JsonObject r = new JsonObject();
            r.addProperty("name", p.name);
            JsonObject point = new JsonObject();
            point.addProperty("lat", bd[0]);
            point.addProperty("lng", bd[1]);
            r.add("location", point);
            r.addProperty("address", p.address);
            r.addProperty("province", p.province);
            r.addProperty("city", p.city);
            r.addProperty("area", p.district);
            r.addProperty("uid", p.id);
            results.add(r);
        }
        root.addProperty("status", 0);
        root.addProperty("message", "ok");
        root.addProperty("total", results.size());
        root.add("results", results);
        return root;
    }
}
