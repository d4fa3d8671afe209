package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's service backend: open cities and the area of a location, from
 * the catalogue's "cities". The city list is {openCity: [{index, citySet: [{cityid, name, ...}]}],
 * hotCity: [...], commonCity: [...]}, as GetCityListIntentService, CityListActionsCreator and
 * CityListBean read it; a location answers its city's nearest area, as [{areaname, areaid}, ...]
 * from the place up, the city last (HomeFragment's locate, CityListService.fetchWorkerLocation).
 */
final class CityEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        Handler cityList = new Handler() {
            @Override
            public Object answer(Request request) {
                return cityList();
            }
        };
        backend.on("/api/guest/city/list", cityList);
        backend.on("/api/guest/cityList", cityList);
        backend.on("/api/guest/nearOpenCityList", new Handler() {
            @Override
            public Object answer(Request request) {
                // the nearby page's CityListModel: {md5, data: the letter groups}, data an empty
                // list when the md5 sent is current (the app keeps its cached list; it reads no null)
                JsonObject answer = NearbyEndpoints.versioned(cityList().getAsJsonArray("openCity"), request.param("md5", ""));
                if (answer.get("data").isJsonNull()) {
                    answer.add("data", new JsonArray());
                }
                return answer;
            }
        });
        Handler locate = new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject city = nearestCity(request);
                if (city == null) {
                    return Reply.fail("当前位置未开通服务");
                }
                JsonObject area = nearest(city.getAsJsonArray("areas"), request);
                // from the place up to the city, which comes last: [place, area, city], as
                // HomeFragment, MainPageFragment and CityListDataRepository read it
                JsonArray path = new JsonArray();
                places.Places.Place place = nearestPlace(city, request);
                if (place != null) {
                    JsonObject leaf = new JsonObject();
                    leaf.addProperty("areaid", place.id);
                    leaf.addProperty("areaname", place.name);
                    path.add(leaf);
                }
                if (area != null) {
                    JsonObject middle = new JsonObject();
                    middle.addProperty("areaid", area.get("areaid").getAsString());
                    middle.addProperty("areaname", area.get("areaname").getAsString());
                    path.add(middle);
                }
                JsonObject top = new JsonObject();
                top.addProperty("areaid", city.get("cityid").getAsString());
                top.addProperty("areaname", city.get("name").getAsString());
                path.add(top);
                return path;
            }
        };
        backend.on("/api/guest/city/locate", locate);
        backend.on("/api/guest/workerLocate", locate);
    }

    static JsonObject cityList() {
        Map<String, JsonArray> groups = new LinkedHashMap<String, JsonArray>();
        JsonArray hot = new JsonArray();
        JsonArray all = new JsonArray();
        for (JsonElement e : sortedCities()) {
            JsonObject c = e.getAsJsonObject();
            String letter = c.get("firstLetter").getAsString();
            if (!groups.containsKey(letter)) {
                groups.put(letter, new JsonArray());
            }
            groups.get(letter).add(city(c));
            all.add(city(c));
            if (c.has("hot") && c.get("hot").getAsBoolean()) {
                hot.add(city(c));
            }
        }
        JsonArray open = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("index", g.getKey());
            group.add("citySet", g.getValue());
            open.add(group);
        }
        JsonObject data = new JsonObject();
        data.add("openCity", open);
        data.add("hotCity", hot);
        data.add("commonCity", new JsonArray());
        return data;
    }

    /** A city as the app's beans read it: cityid, name, alias, firstLetter, citycode. */
    static JsonObject city(JsonObject c) {
        JsonObject city = new JsonObject();
        city.addProperty("cityid", c.get("cityid").getAsString());
        city.addProperty("name", c.get("name").getAsString());
        city.addProperty("alias", c.get("alias").getAsString());
        city.addProperty("firstLetter", c.get("firstLetter").getAsString());
        city.addProperty("citycode", c.get("citycode").getAsString());
        // the config center's "cities", which DatabaseUtil.saveCities reads into CityBean
        city.addProperty("cityID", c.get("cityid").getAsString());
        city.addProperty("cityName", c.get("name").getAsString());
        city.addProperty("cityCode", c.get("citycode").getAsString());
        return city;
    }

    /** The catalogue's city by id, or null. */
    static JsonObject cityOf(String cityid) {
        return cityid == null ? null : Backend.catalogue().find("cities", "cityid", cityid);
    }

    /** The open city nearest the request's lat/lng, or the one its cityid names, or null. */
    static JsonObject nearestCity(Request request) {
        JsonObject city = nearest(Backend.catalogue().array("cities"), request);
        if (city == null) {
            city = cityOf(request.param("cityid"));
        }
        return city;
    }

    /** The held place of the city nearest the request's lat/lng (a Baidu point), or null. */
    static places.Places.Place nearestPlace(JsonObject city, Request request) {
        try {
            double[] point = places.Places.bdToGcj(Double.parseDouble(request.param("lat")),
                    Double.parseDouble(request.param("lng", request.param("lon"))));
            java.util.List<places.Places.Place> inCity = places.Places.search("", "",
                    city.get("name").getAsString(), point, 0);
            return inCity.isEmpty() ? null : inCity.get(0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The element of a list of {lat, lng} nearest the request's lat/lng (or lon), or null. */
    static JsonObject nearest(JsonArray places, Request request) {
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(request.param("lat"));
            lng = Double.parseDouble(request.param("lng", request.param("lon")));
        } catch (RuntimeException e) {
            return null;
        }
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double dLat = p.get("lat").getAsDouble() - lat;
            double dLng = (p.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        // farther than about 1.5 degrees from every open city: not served
        return bestDistance <= 1.5 * 1.5 ? best : null;
    }

    private static JsonArray sortedCities() {
        JsonArray cities = Backend.catalogue().array("cities");
        java.util.List<JsonElement> list = new java.util.ArrayList<JsonElement>();
        for (JsonElement e : cities) {
            list.add(e);
        }
        java.util.Collections.sort(list, new java.util.Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return a.getAsJsonObject().get("alias").getAsString()
                        .compareTo(b.getAsJsonObject().get("alias").getAsString());
            }
        });
        JsonArray sorted = new JsonArray();
        for (JsonElement e : list) {
            sorted.add(e);
        }
        return sorted;
    }
}
