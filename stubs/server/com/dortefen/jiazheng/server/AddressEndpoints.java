/*
 * Serves the signed-in user's addresses from the store's "addresses" table under several sets of
 * URLs, and every handler first refuses a request that has no user. Each add or update, whether it
 * arrives as JSON or as plain parameters, goes through save. Under the store's lock, save creates
 * a row or looks up the caller's own row. It copies the given primitive fields except id and uid,
 * then calls fill to derive the catalogue city data and the other field names the screens read. It
 * moves the default mark when the row asks for it or is the user's only address. Listing goes
 * through addresses, which reverses the store's order and then puts the default first.
 */
package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * Stand-in for the app's service backend: the logged-in user's addresses, kept in the
 * store's "addresses" table. Three generations of the app's screens reach them:
 * <ul>
 * <li>APPConfig's v21 URLs (AddressActivity, AddressAddActivity): list answers {list: [row]} with
 * id, contactName, phone, province, city, district, citycode, street, poiname, detailAddress,
 * completeAddress, gaodeLocation ("lat,lng"), baiduLocation, isDefault, status and uid; add and
 * update take the address as JSON in the "address" parameter and answer its id;</li>
 * <li>the Retrofit AddressManageService (api/guest/address/...): the same, with the list as
 * {list: [{userAddrInfo: row, complete, inServiceArea}]};</li>
 * <li>the older /api/guest/getUserAddr, saveUserAddress and delUserAddress (AddressListActivity,
 * AddressManager): plain parameters (phone, address, city, district, gateNo, gps), the list as an
 * array of rows that AddressBean reads (address the place, gateNo the door, addressDetail both).</li>
 * </ul>
 */
final class AddressEndpoints implements Endpoints {

    private static final String TABLE = "addresses";

    @Override
    public void addTo(Backend backend) {
        Handler list = new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                JsonArray rows = new JsonArray();
                for (JsonObject row : addresses(uid)) {
                    rows.add(row);
                }
                JsonObject data = new JsonObject();
                data.add("list", rows);
                return data;
            }
        };
        backend.on("/api/guest/v21/user/address/list", list);
        Handler save = new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject given = given(request);
                if (given == null) {
                    return Reply.fail("地址格式错误");
                }
                String id = given.has("id") && given.get("id").isJsonPrimitive() ? given.get("id").getAsString() : "";
                return save(uid, given, request.param("addressid", id));
            }
        };
        backend.on("/api/guest/v21/user/address/add", save);
        backend.on("/api/guest/v21/user/address/update", save);
        backend.on("/api/guest/address/add", save);
        backend.on("/api/guest/address/update", save);
        Handler delete = new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject row = own(uid, request.param("addressid", request.param("id")));
                if (row == null) {
                    return Reply.fail("地址不存在");
                }
                Backend.store().remove(TABLE, row);
                return "";
            }
        };
        backend.on("/api/guest/v21/user/address/del", delete);
        backend.on("/api/guest/address/delete", delete);
        backend.on("/api/guest/delUserAddress", delete);
        backend.on("/api/guest/v21/user/address/setdefault", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject row = own(uid, request.param("addressid"));
                if (row == null) {
                    return Reply.fail("地址不存在");
                }
                synchronized (Backend.store()) {
                    for (JsonObject other : addresses(uid)) {
                        other.addProperty("isDefault", other == row ? 1 : 0);
                    }
                }
                return "";
            }
        });
        backend.on("/api/guest/address/list", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                JsonArray rows = new JsonArray();
                for (JsonObject row : addresses(uid)) {
                    JsonObject item = new JsonObject();
                    item.add("userAddrInfo", row);
                    // 1 marks an incomplete address, as MenuAdapter reads it
                    item.addProperty("complete", complete(row) ? 0 : 1);
                    item.addProperty("inServiceArea", inServiceArea(row) ? 1 : 0);
                    rows.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("list", rows);
                return data;
            }
        });
        backend.on("/api/guest/getUserAddr", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                List<JsonObject> all = addresses(uid);
                int size = (int) Math.max(1, request.number("pagesize", 10));
                int page = (int) Math.max(1, request.number("page", 1));
                JsonArray rows = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                    rows.add(all.get(i));
                }
                return rows;
            }
        });
        backend.on("/api/guest/saveUserAddress", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject given = new JsonObject();
                for (String name : new String[]{"phone", "address", "city", "district", "gateNo", "gps"}) {
                    if (request.param(name) != null) {
                        given.addProperty(name, request.param(name));
                    }
                }
                given.addProperty("poiname", request.param("address", ""));
                given.addProperty("detailAddress", request.param("gateNo", ""));
                // gps is "lng,lat", gaodeLocation "lat,lng"
                String[] lngLat = request.param("gps", "").split(",");
                if (lngLat.length == 2) {
                    given.addProperty("gaodeLocation", lngLat[1] + "," + lngLat[0]);
                }
                Object saved = save(uid, given, request.param("id", ""));
                if (saved instanceof Reply) {
                    return saved;
                }
                JsonObject data = new JsonObject();
                data.addProperty("id", (String) saved);
                return data;
            }
        });
        backend.on("/api/guest/checkUserMobileByUid", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                String phone = request.param("phone", "");
                if (phone.equals(user.get("phone").getAsString())) {
                    return 1;
                }
                for (JsonObject row : addresses(user.get("uid").getAsString())) {
                    if (phone.equals(row.get("phone").getAsString())) {
                        return 1;
                    }
                }
                return 0;
            }
        });
    }

    /** The user's addresses, the default first, then newest first. */
    static List<JsonObject> addresses(String uid) {
        List<JsonObject> rows = Backend.store().where(TABLE, "uid", uid);
        java.util.Collections.reverse(rows);
        java.util.Collections.sort(rows, new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("isDefault").getAsInt() - a.get("isDefault").getAsInt();
            }
        });
        return rows;
    }

    /** The user's address with this id, or null. */
    static JsonObject own(String uid, String id) {
        JsonObject row = id == null ? null : Backend.store().find(TABLE, "id", id);
        return row != null && uid.equals(row.get("uid").getAsString()) ? row : null;
    }

    private static JsonObject given(Request request) {
        String json = request.param("address");
        if (json != null && json.trim().startsWith("{")) {
            try {
                return new JsonParser().parse(json).getAsJsonObject();
            } catch (RuntimeException e) {
                return null;
            }
        }
        JsonObject given = new JsonObject();
        for (java.util.Map.Entry<String, String> p : request.params().entrySet()) {
            given.addProperty(p.getKey(), p.getValue());
        }
        return given;
    }

    /** Adds (no id) or updates (the user's id) an address; answers its id, or a refusal. */
    private static Object save(String uid, JsonObject given, String id) {
        synchronized (Backend.store()) {
            JsonObject row;
            if (id != null && !id.isEmpty() && !"0".equals(id)) {
                row = own(uid, id);
                if (row == null) {
                    return Reply.fail("地址不存在");
                }
            } else {
                row = new JsonObject();
                row.addProperty("id", String.valueOf(Backend.store().nextId(TABLE)));
                row.addProperty("isDefault", 0);
                for (String field : new String[]{"contactName", "phone", "country", "province", "city",
                        "district", "citycode", "adcode", "street", "poiname", "detailAddress",
                        "gaodeLocation", "baiduLocation", "gateNo", "gps", "address"}) {
                    row.addProperty(field, "");
                }
                // a number, as AddressBean reads it
                row.addProperty("localId", 0);
                row.addProperty("status", 0);
                Backend.store().add(TABLE, row);
            }
            for (java.util.Map.Entry<String, JsonElement> e : given.entrySet()) {
                String key = e.getKey();
                if (key.equals("id") || key.equals("uid") || !e.getValue().isJsonPrimitive()) {
                    continue;
                }
                if (key.equals("isDefault")) {
                    row.addProperty("isDefault", "1".equals(e.getValue().getAsString()) ? 1 : 0);
                } else {
                    row.addProperty(key, e.getValue().getAsString());
                }
            }
            row.addProperty("uid", uid);
            fill(row);
            if (row.get("isDefault").getAsInt() == 1 || addresses(uid).size() == 1) {
                for (JsonObject other : addresses(uid)) {
                    other.addProperty("isDefault", other == row ? 1 : 0);
                }
            }
            return row.get("id").getAsString();
        }
    }

    /** Derives the fields that each of the app's beans reads from those given. */
    private static void fill(JsonObject row) {
        String city = row.get("city").getAsString();
        JsonObject known = null;
        for (JsonElement c : Backend.catalogue().array("cities")) {
            String name = c.getAsJsonObject().get("name").getAsString();
            if (!city.isEmpty() && (city.startsWith(name) || name.startsWith(city))) {
                known = c.getAsJsonObject();
            }
        }
        if (known != null && row.get("citycode").getAsString().isEmpty()) {
            row.addProperty("citycode", known.get("citycode").getAsString());
        }
        row.addProperty("cityid", known == null ? "" : known.get("cityid").getAsString());
        String province = row.get("province").getAsString();
        row.addProperty("completeAddress", (province.startsWith(city) ? "" : province) + city
                + row.get("district").getAsString() + row.get("poiname").getAsString()
                + row.get("detailAddress").getAsString());
        // the older screens' place and door (AddressManager joins them as the booking's address)
        row.addProperty("address", row.get("poiname").getAsString());
        row.addProperty("gateNo", row.get("detailAddress").getAsString());
        String[] latLng = row.get("gaodeLocation").getAsString().split(",");
        if (latLng.length == 2) {
            // the app reads gps as "lng,lat"
            row.addProperty("gps", latLng[1] + "," + latLng[0]);
        }
        // AddressBean's own names, for the screens that read rows into it with Gson
        row.addProperty("addressId", Long.parseLong(row.get("id").getAsString()));
        row.addProperty("addressTel", row.get("phone").getAsString());
        row.addProperty("addressCity", city);
        row.addProperty("addressProvince", row.get("province").getAsString());
        row.addProperty("addressDistrict", row.get("district").getAsString());
        row.addProperty("addressStreet", row.get("street").getAsString());
        // the whole address, place and door, which the booking forms' address row and the older list show
        row.addProperty("addressDetail", row.get("poiname").getAsString() + row.get("detailAddress").getAsString());
        row.addProperty("addressPOI", row.get("poiname").getAsString());
        row.addProperty("cityCode", row.get("citycode").getAsString());
        row.addProperty("area", row.get("district").getAsString());
        if (latLng.length == 2) {
            try {
                row.addProperty("latGaode", Double.parseDouble(latLng[0]));
                row.addProperty("lngGaode", Double.parseDouble(latLng[1]));
            } catch (NumberFormatException e) {
                // left as given
            }
        }
    }

    private static boolean complete(JsonObject row) {
        return !row.get("contactName").getAsString().isEmpty() && !row.get("phone").getAsString().isEmpty()
                && !row.get("poiname").getAsString().isEmpty();
    }

    private static boolean inServiceArea(JsonObject row) {
        return !row.get("cityid").getAsString().isEmpty();
    }
}
