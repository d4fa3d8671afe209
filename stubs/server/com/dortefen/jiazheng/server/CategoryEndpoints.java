package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the all-categories page, from the catalogue's
 * "allcategory" groups over its "categories". The config center's incrConfig carries the groups
 * (hotcate: the hot group, topcate: the others) as AllCategoryBigBean lists {categoryId, title,
 * icon, data: [{title, icon, logicId, url}]} (a service's logic id and page, which a tap opens as the
 * home page's menus do); /api/guest/allcategoryinfo answers every group with its current
 * services as {info: [...]} in the HttpResult envelope.
 */
final class CategoryEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/allcategoryinfo", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonArray info = new JsonArray();
                for (JsonElement group : Backend.catalogue().object("allcategory").getAsJsonArray("groups")) {
                    info.add(group(group.getAsJsonObject()));
                }
                JsonObject data = new JsonObject();
                data.add("info", info);
                return data;
            }
        });
    }

    /** The groups for the config center: "hotcate" (the first) and "topcate" (the rest). */
    static JsonObject cityConfig() {
        JsonArray groups = Backend.catalogue().object("allcategory").getAsJsonArray("groups");
        JsonArray hot = new JsonArray();
        JsonArray top = new JsonArray();
        for (int i = 0; i < groups.size(); i++) {
            (i == 0 ? hot : top).add(group(groups.get(i).getAsJsonObject()));
        }
        JsonObject config = new JsonObject();
        config.add("hotcate", hot);
        config.add("topcate", top);
        return config;
    }

    private static JsonObject group(JsonObject group) {
        JsonObject big = new JsonObject();
        big.add("categoryId", group.get("categoryId"));
        big.add("title", group.get("title"));
        big.add("icon", group.get("icon"));
        JsonArray items = new JsonArray();
        for (JsonElement type : group.getAsJsonArray("types")) {
            JsonObject category = Backend.catalogue().find("categories", "type", type.getAsString());
            if (category != null) {
                JsonObject item = new JsonObject();
                item.add("title", category.get("title"));
                item.add("icon", category.get("image"));
                item.addProperty("logicId", category.get("logicId").getAsString());
                item.add("url", category.get("url"));
                items.add(item);
            }
        }
        big.add("data", items);
        return big;
    }
}
