package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import places.Places;

/**
 * Stand-in for the app's service backend: the nearby page's services and the workers who offer
 * them, from the catalogue's categories, services and workers, and its "nearby" topic
 * (where each worker lives, as a place of places.Places, and the worker's tags).
 * <ul>
 * <li>/api/guest/getallservicetype?cityid&amp;md5: the categories of the city's workers' services,
 * {md5, data: [{title, typeList}]}; data is null when the md5 sent is the current one (the app
 * keeps its cached copy);</li>
 * <li>/api/guest/getservicelist?cityid&amp;typelist&amp;page&amp;size&amp;lat&amp;lng: a page of service cards,
 * one per worker of the city and service type asked (all types when typelist is absent), nearest
 * the point (a Baidu point) first, {hasMore, data: [{title, titleImg, desc, price, distance,
 * detailUrl, publisher: {nickName, headImg}, tagList: [{desc, type}]}]};</li>
 * <li>/api/guest/discovery/service/searchWord?cityid: the hot search word, the name of the service
 * most ordered (else the city's first category).</li>
 * <li>service.example/api/guest/worker/detail?uid&amp;type: the page that a card's detailUrl names, plain
 * HTML with the card's service, worker and price.</li>
 * </ul>
 */
final class NearbyEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/getallservicetype", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonArray categories = new JsonArray();
                Set<Integer> types = cityTypes(request.param("cityid", ""));
                for (JsonElement e : Backend.catalogue().array("categories")) {
                    JsonObject c = e.getAsJsonObject();
                    if (types.contains(c.get("type").getAsInt())) {
                        JsonObject category = new JsonObject();
                        category.addProperty("title", c.get("title").getAsString());
                        JsonArray typeList = new JsonArray();
                        typeList.add(c.get("type").getAsInt());
                        category.add("typeList", typeList);
                        categories.add(category);
                    }
                }
                return versioned(categories, request.param("md5", ""));
            }
        });
        backend.on("/api/guest/getservicelist", new Handler() {
            @Override
            public Object answer(Request request) {
                return serviceList(request);
            }
        });
        backend.on("/api/guest/discovery/service/searchWord", new Handler() {
            @Override
            public Object answer(Request request) {
                Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
                for (JsonObject order : Backend.store().all("orders")) {
                    if (order.has("type")) {
                        String type = order.get("type").getAsString();
                        counts.put(type, counts.containsKey(type) ? counts.get(type) + 1 : 1);
                    }
                }
                String best = null;
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    if (best == null || e.getValue() > counts.get(best)) {
                        best = e.getKey();
                    }
                }
                JsonObject service = best == null ? null : Backend.catalogue().find("services", "type", best);
                if (service != null) {
                    return service.get("name").getAsString();
                }
                Set<Integer> types = cityTypes(request.param("cityid", ""));
                for (JsonElement e : Backend.catalogue().array("categories")) {
                    if (types.isEmpty() || types.contains(e.getAsJsonObject().get("type").getAsInt())) {
                        return e.getAsJsonObject().get("title").getAsString();
                    }
                }
                return "";
            }
        });
        backend.on("service.example/api/guest/worker/detail", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject worker = Backend.catalogue().find("workers", "uid", request.param("uid", ""));
                JsonObject service = Backend.catalogue().find("services", "type", request.param("type", ""));
                if (worker == null || service == null) {
                    return Reply.status(404);
                }
                JsonObject card = card(worker, null, service);
                return ServicePageEndpoints.html(card.get("title").getAsString(), card.get("desc").getAsString(),
                        "<p>" + card.get("price").getAsString() + "</p>");
            }
        });
    }

    /** The service types that the city's workers offer. */
    private static Set<Integer> cityTypes(String cityid) {
        Set<Integer> types = new HashSet<Integer>();
        for (JsonElement e : Backend.catalogue().array("workers")) {
            JsonObject w = e.getAsJsonObject();
            if (w.get("cityid").getAsString().equals(cityid)) {
                for (JsonElement t : w.getAsJsonArray("types")) {
                    types.add(t.getAsInt());
                }
            }
        }
        return types;
    }

    /** {md5, data}, with data null when the md5 sent is that of the data. */
    static JsonObject versioned(JsonArray data, String sent) {
        String md5 = md5(data.toString());
        JsonObject answer = new JsonObject();
        answer.addProperty("md5", md5);
        answer.add("data", md5.equals(sent) ? null : data);
        return answer;
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object serviceList(Request request) {
        String cityid = request.param("cityid", "");
        Set<Integer> asked = new HashSet<Integer>();
        for (String t : request.param("typelist", "").split(",")) {
            if (!t.trim().isEmpty()) {
                try {
                    asked.add(Integer.parseInt(t.trim()));
                } catch (NumberFormatException e) {
                    return Reply.fail("参数错误");
                }
            }
        }
        double[] from = null;
        try {
            from = Places.bdToGcj(Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng")));
        } catch (RuntimeException e) {
            // no point: cards carry no distance and keep the catalogue's order
        }
        final List<JsonObject> cards = new ArrayList<JsonObject>();
        final Map<JsonObject, Double> distances = new LinkedHashMap<JsonObject, Double>();
        for (JsonElement e : Backend.catalogue().array("workers")) {
            JsonObject worker = e.getAsJsonObject();
            if (!worker.get("cityid").getAsString().equals(cityid)) {
                continue;
            }
            JsonObject nearby = nearbyOf(worker.get("uid").getAsString());
            Places.Place home = nearby == null ? null : place(nearby.get("place").getAsString());
            for (JsonElement t : worker.getAsJsonArray("types")) {
                int type = t.getAsInt();
                JsonObject service = Backend.catalogue().find("services", "type", type);
                if (service == null || (!asked.isEmpty() && !asked.contains(type))) {
                    continue;
                }
                JsonObject card = card(worker, nearby, service);
                if (from != null && home != null) {
                    double metres = Places.distance(from[0], from[1], home.lat, home.lng);
                    card.addProperty("distance", metres < 1000 ? Math.round(metres) + "m"
                            : String.format(java.util.Locale.ROOT, "%.1fkm", metres / 1000));
                    distances.put(card, metres);
                }
                cards.add(card);
            }
        }
        Collections.sort(cards, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                Double da = distances.get(a);
                Double db = distances.get(b);
                return Double.compare(da == null ? Double.MAX_VALUE : da, db == null ? Double.MAX_VALUE : db);
            }
        });
        int size = (int) Math.max(1, request.number("size", 20));
        int page = (int) Math.max(1, request.number("page", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(cards.size(), page * size); i++) {
            data.add(cards.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("hasMore", page * size < cards.size());
        answer.add("data", data);
        return answer;
    }

    private static JsonObject card(JsonObject worker, JsonObject nearby, JsonObject service) {
        int type = service.get("type").getAsInt();
        JsonObject category = Backend.catalogue().find("categories", "type", type);
        JsonObject card = new JsonObject();
        card.addProperty("title", service.get("name").getAsString());
        card.addProperty("titleImg", category == null ? "" : category.get("image").getAsString());
        card.addProperty("desc", worker.get("name").getAsString() + " · " + worker.get("age").getAsInt()
                + "岁 · 好评" + worker.get("star").getAsString());
        card.addProperty("price", service.get("price").getAsString() + "元/" + service.get("unit").getAsString());
        card.addProperty("detailUrl", "http://service.example/api/guest/worker/detail?uid="
                + worker.get("uid").getAsString() + "&type=" + type);
        JsonObject publisher = new JsonObject();
        publisher.addProperty("nickName", worker.get("name").getAsString());
        publisher.addProperty("headImg", worker.get("photo").getAsString());
        card.add("publisher", publisher);
        JsonArray tags = new JsonArray();
        if (nearby != null) {
            if (nearby.get("realName").getAsBoolean()) {
                tags.add(tag("实名认证", 0));
            }
            if (nearby.get("sesameCredit").getAsInt() > 0) {
                tags.add(tag("芝麻信用", nearby.get("sesameCredit").getAsInt()));
            }
            if (nearby.get("insured").getAsBoolean()) {
                tags.add(tag("安心保障", 0));
            }
            if (nearby.get("certified").getAsBoolean()) {
                tags.add(tag("资质认证", 0));
            }
        }
        card.add("tagList", tags);
        return card;
    }

    private static JsonObject tag(String desc, int type) {
        JsonObject tag = new JsonObject();
        tag.addProperty("desc", desc);
        tag.addProperty("type", type);
        return tag;
    }

    private static JsonObject nearbyOf(String uid) {
        for (JsonElement e : Backend.catalogue().object("nearby").getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static Places.Place place(String id) {
        for (Places.Place p : Places.all()) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }
}
