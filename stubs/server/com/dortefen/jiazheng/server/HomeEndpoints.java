package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the home page, from the catalogue's "home",
 * "categories", "cities" and "recommend". The config center answers {action, currentVersion,
 * userGroup, incrConfig: {cities, homepage_category_new, activityBanner_new, ...}}, which
 * DatabaseUtil.applyCityConfig stores per city; action is 0 when the app already has
 * currentVersion. The recommendations come a page at a time as {title, icon, hasMore, data}
 * (HomeFragment$10; each as RecommendBean reads it: name, desc, img, price, priceUnit, the
 * serviceType label, url), "pageSize" of them: the home page asks for more (and, with none left, shows
 * its footer's way to all services) once the sixth row from the list's end is the last one fully
 * shown, so a page holds more rows than that.
 */
final class HomeEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/configcenter", new Handler() {
            @Override
            public Object answer(Request request) {
                if (CityEndpoints.cityOf(request.param("cityid")) == null) {
                    return Reply.fail("该城市暂未开通");
                }
                JsonObject home = Backend.catalogue().object("home");
                JsonObject data = new JsonObject();
                String version = home.get("currentVersion").getAsString();
                boolean current = version.equals(request.param("configVersion"));
                data.addProperty("action", current ? 0 : 1);
                data.addProperty("currentVersion", version);
                data.addProperty("userGroup", home.get("userGroup").getAsString());
                JsonObject config = home.getAsJsonObject("incrConfig");
                JsonArray cities = new JsonArray();
                for (JsonElement c : Backend.catalogue().array("cities")) {
                    cities.add(CityEndpoints.city(c.getAsJsonObject()));
                }
                config.add("cities", cities);
                config.add("homepage_category_new", Backend.catalogue().array("categories"));
                // the account's city config
                for (java.util.Map.Entry<String, JsonElement> e : Backend.catalogue().object("account").getAsJsonObject("incrConfig").entrySet()) {
                    config.add(e.getKey(), e.getValue());
                }
                // the city's search box text and hot words, and the all-categories groups
                for (java.util.Map.Entry<String, JsonElement> e : Backend.catalogue().object("search").getAsJsonObject("incrConfig").entrySet()) {
                    config.add(e.getKey(), e.getValue());
                }
                for (java.util.Map.Entry<String, JsonElement> e : CategoryEndpoints.cityConfig().entrySet()) {
                    config.add(e.getKey(), e.getValue());
                }
                // the report reasons
                for (java.util.Map.Entry<String, JsonElement> e : Backend.catalogue().object("report").getAsJsonObject("incrConfig").entrySet()) {
                    config.add(e.getKey(), e.getValue());
                }
                data.add("incrConfig", config);
                return data;
            }
        });
        backend.on("/api/guest/home/recommend", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject recommend = Backend.catalogue().object("recommend");
                JsonArray items = recommend.getAsJsonArray("items");
                int size = recommend.get("pageSize").getAsInt();
                int page = (int) Math.max(1, request.number("currentPage", 1));
                JsonArray slice = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(items.size(), page * size); i++) {
                    slice.add(items.get(i));
                }
                JsonObject data = new JsonObject();
                data.addProperty("title", recommend.get("title").getAsString());
                data.addProperty("icon", recommend.get("icon").getAsString());
                data.addProperty("hasMore", page * size < items.size());
                data.add("data", slice);
                return data;
            }
        });
        // HomeFragment.checkRefreshtoken: a known session gets its cookie values again; an unknown
        // one code 1, on which HomeFragment$18 logs out and asks for a new login
        backend.on("/refreshtoken", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                JsonObject root = new JsonObject();
                if (user == null) {
                    root.addProperty("code", 1);
                    root.addProperty("desc", "登录已失效，请重新登录");
                    return Reply.json(root);
                }
                String token = request.header("token") != null && !request.header("token").isEmpty()
                        ? request.header("token") : request.cookie("djfrttok");
                root.addProperty("code", 0);
                root.addProperty("desc", "");
                root.addProperty("djfrttok", token);
                root.addProperty("djfrtuid", user.get("uid").getAsString());
                root.addProperty("djfrtexp", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
                return Reply.json(root);
            }
        });
    }
}
