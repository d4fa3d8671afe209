package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: search, over the catalogue's "categories" (each
 * priced by the "services" entry of its type) and its "search" topic. A category matches a keyword
 * that its title or text holds, or that holds its title.
 * <ul>
 * <li>/api/guest/discovery/service/getSuggest (sugstr): the matching categories as suggestions
 * {id, title, keyleft, keyrigth, jumpurl ""} (SearchSuggestBean).</li>
 * <li>/api/guest/discovery/service/getAssociation (keyword): the same for the nearby search, with
 * the category's type in typeList.</li>
 * <li>/api/guest/discovery/service/search (keyword): one group {hasnext 0, title, type 0, data}
 * of the matching categories as SearchItemBean rows (title, content, img, jumpurl, price,
 * priceunit, type); no match gives an empty list.</li>
 * <li>/api/guest/discovery/service/getHotWords: the nearby hot words, "search"."nearbyHot".</li>
 * </ul>
 * The city's search box text and hot words (search_config, hot_search) go out with the config
 * center's incrConfig, from "search"."incrConfig".
 */
final class SearchEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/discovery/service/getSuggest", new Handler() {
            @Override
            public Object answer(Request request) {
                return suggestions(request.param("sugstr", ""), false);
            }
        });
        backend.on("/api/guest/discovery/service/getAssociation", new Handler() {
            @Override
            public Object answer(Request request) {
                return suggestions(request.param("keyword", ""), true);
            }
        });
        backend.on("/api/guest/discovery/service/search", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonArray items = new JsonArray();
                for (JsonObject category : matches(request.param("keyword", ""))) {
                    JsonObject item = new JsonObject();
                    item.add("id", category.get("logicId"));
                    item.addProperty("viewtype", 10);
                    item.add("title", category.get("title"));
                    item.add("content", category.get("desc"));
                    item.add("img", category.get("image"));
                    item.add("jumpurl", category.get("url"));
                    item.add("type", category.get("type"));
                    item.addProperty("inrange", true);
                    JsonObject service = Backend.catalogue().find("services", "type", category.get("type").getAsString());
                    if (service != null) {
                        item.add("price", service.get("price"));
                        item.addProperty("priceunit", "元/" + service.get("unit").getAsString());
                    }
                    items.add(item);
                }
                JsonObject group = new JsonObject();
                group.addProperty("hasnext", 0);
                group.addProperty("title", "服务");
                group.addProperty("type", 0);
                group.add("data", items);
                JsonArray groups = new JsonArray();
                groups.add(group);
                return groups;
            }
        });
        backend.on("/api/guest/discovery/service/getHotWords", new Handler() {
            @Override
            public Object answer(Request request) {
                return Backend.catalogue().object("search").getAsJsonArray("nearbyHot");
            }
        });
    }

    private static JsonArray suggestions(String key, boolean nearby) {
        JsonArray list = new JsonArray();
        for (JsonObject category : matches(key)) {
            JsonObject item = new JsonObject();
            item.add("id", category.get("logicId"));
            item.add("title", category.get("title"));
            item.add("keyleft", category.get("title"));
            item.add("keyrigth", category.get("desc"));
            item.addProperty("jumpurl", "");
            if (nearby) {
                JsonArray types = new JsonArray();
                types.add(category.get("type"));
                item.add("typeList", types);
            }
            list.add(item);
        }
        return list;
    }

    static java.util.List<JsonObject> matches(String keyword) {
        java.util.List<JsonObject> found = new java.util.ArrayList<JsonObject>();
        String key = keyword == null ? "" : keyword.trim();
        if (key.isEmpty()) {
            return found;
        }
        for (JsonElement e : Backend.catalogue().array("categories")) {
            JsonObject category = e.getAsJsonObject();
            String title = category.get("title").getAsString();
            String desc = category.has("desc") ? category.get("desc").getAsString() : "";
            if (title.contains(key) || desc.contains(key) || key.contains(title)) {
                found.add(category);
            }
        }
        return found;
    }
}
