package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import places.Places;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's service backend: periodic orders, the weekly cleaning that
 * PeriodicOrderFragment books.
 * <ul>
 * <li>/api/guest/batchorder/createBatchOrder (type, address, gateNo, cleanser, usertel, location,
 * sid, sname, stel, begin_server_time, servertimecycles "weekday~HH:mm~HH:mm,...",
 * baojieworkertype 2 gold): keeps a periodic order in OrderEndpoints' "orders" table (isperiod,
 * type 1 the daily cleaning, template 2, its batchorderid, batchorderstate 0 new, dateperiod, beginservicetime) and answers its
 * id, a number past the int range as the fragment reads it (a Long). A visit is priced by the
 * cleaner's grade (the catalogue's daily cleaning or "booking.goldPrice") times its hours. A weekly
 * time that the worker already serves in another periodic order that isn't cancelled is refused
 * with code 70 and the weekdays of those times (1 Monday to 7 Sunday, as CycleTimeBean reads them)
 * as the data.</li>
 * <li>/api/guest/checkserviceaddress (sid, lat, lng): whether the chosen worker serves the address,
 * where the catalogue's "nearby" puts her within "booking.radiusKm": code 0, or 79 with the reason.</li>
 * <li>/api/guest/batchorder/cancel (batchOrderId): cancels the user's whole periodic order
 * (batchorderstate 4, the order cancelled); one cancelled already is refused.</li>
 * </ul>
 * Its details are OrderDetailEndpoints' /api/guest/order/detail, by batchorderid.
 */
final class PeriodicOrderEndpoints implements Endpoints {

    /** batchorderstate of a periodic order just booked, and of one cancelled. */
    static final int NEW = 0;
    static final int CANCELLED = 4;

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/batchorder/createBatchOrder", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                return create(user, request);
            }
        });
        backend.on("/api/guest/checkserviceaddress", new Handler() {
            @Override
            public Object answer(Request request) {
                return serves(request.param("sid", ""), request.param("lat"), request.param("lng"))
                        ? Reply.ok(1) : Reply.fail(79, "保洁师距离您太远无法为您服务，您可以试试选择其他优秀保洁师");
            }
        });
        backend.on("/api/guest/batchorder/cancel", new OrderEndpoints.OwnOrder() {
            @Override
            JsonObject find(String uid, Request request) {
                return batch(uid, request.param("batchOrderId"));
            }

            @Override
            Object answer(JsonObject order, Request request) {
                if (order.get("batchorderstate").getAsInt() == CANCELLED) {
                    return Reply.fail("该订单当前不能取消");
                }
                order.addProperty("batchorderstate", CANCELLED);
                OrderEndpoints.setState(order, OrderEndpoints.CANCELLED);
                return "订单已取消";
            }
        });
    }

    /** The user's periodic order of this batch id (not deleted), or null. */
    static JsonObject batch(String uid, String batchorderid) {
        JsonObject order = OrderEndpoints.own(uid, batchorderid);
        return order != null && order.get("isperiod").getAsBoolean() ? order : null;
    }

    private static Object create(JsonObject user, Request request) {
        String cycles = request.param("servertimecycles", "");
        String sid = request.param("sid", "");
        if (cycles.isEmpty() || request.param("begin_server_time", "").isEmpty()) {
            return Reply.fail("请选择服务时间");
        }
        synchronized (Backend.store()) {
            JsonArray taken = new JsonArray();
            for (String slot : cycles.split(",")) {
                if (taken(sid, slot)) {
                    taken.add(slot.substring(0, slot.indexOf('~')));
                }
            }
            if (taken.size() > 0) {
                return Reply.envelope(70, "部分服务时间已被预约", taken);
            }
            Map<String, String> params = new HashMap<String, String>(request.params());
            params.put("hour", String.valueOf(hours(cycles.split(",")[0])));
            params.put("time", request.param("begin_server_time"));
            params.put("workerid", sid);
            params.put("phone", request.param("usertel", ""));
            params.put("type", "1"); // the batch's own type (the app sends 2), not a service: it is a daily cleaning
            JsonObject order = OrderEndpoints.create(user, params);
            JsonObject service = Backend.catalogue().find("services", "type", 1);
            double price = "2".equals(request.param("baojieworkertype"))
                    ? Backend.catalogue().object("booking").get("goldPrice").getAsDouble()
                    : Double.parseDouble(service.get("price").getAsString());
            String visit = OrderEndpoints.decimal(price * hours(cycles.split(",")[0]));
            order.addProperty("ordertypevalue", service.get("name").getAsString());
            order.addProperty("title", service.get("name").getAsString());
            order.addProperty("price", visit);
            order.addProperty("totalPrice", visit);
            order.addProperty("servicePrice", visit);
            order.addProperty("isperiod", true);
            order.addProperty("template", 2);
            order.addProperty("batchorderid", order.get("orderid").getAsLong());
            order.addProperty("batchorderstate", NEW);
            order.addProperty("dateperiod", cycles);
            order.addProperty("beginservicetime", request.param("begin_server_time"));
            OrderEndpoints.setState(order, OrderEndpoints.TO_SERVE);
            return order.get("orderid");
        }
    }

    /** Whether the worker lives (the catalogue's "nearby") within "booking.radiusKm" of the point. */
    private static boolean serves(String sid, String lat, String lng) {
        for (JsonElement e : Backend.catalogue().object("nearby").getAsJsonArray("workers")) {
            if (!e.getAsJsonObject().get("uid").getAsString().equals(sid)) {
                continue;
            }
            for (Places.Place place : Places.all()) {
                if (place.id.equals(e.getAsJsonObject().get("place").getAsString())) {
                    try {
                        return Places.distance(Double.parseDouble(lat), Double.parseDouble(lng), place.lat, place.lng)
                                <= Backend.catalogue().object("booking").get("radiusKm").getAsDouble() * 1000;
                    } catch (RuntimeException notANumber) {
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /** Whether the worker serves this weekly time in another periodic order not cancelled. */
    private static boolean taken(String sid, String slot) {
        for (JsonObject order : Backend.store().all("orders")) {
            if (!order.has("batchorderid") || order.get("batchorderstate").getAsInt() == CANCELLED
                    || !sid.equals(order.get("sid").getAsString())) {
                continue;
            }
            for (String other : order.get("dateperiod").getAsString().split(",")) {
                if (overlap(slot, other)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether two weekly times "weekday~HH:mm~HH:mm" meet. */
    private static boolean overlap(String a, String b) {
        List<String> x = parts(a);
        List<String> y = parts(b);
        return x.size() == 3 && y.size() == 3 && x.get(0).equals(y.get(0))
                && x.get(1).compareTo(y.get(2)) < 0 && y.get(1).compareTo(x.get(2)) < 0;
    }

    private static List<String> parts(String slot) {
        List<String> parts = new ArrayList<String>();
        for (String p : slot.trim().split("~")) {
            parts.add(p.length() == 4 && p.indexOf(':') == 1 ? "0" + p : p);
        }
        return parts;
    }

    /** The hours of a weekly time "weekday~HH:mm~HH:mm" (at least one). */
    private static double hours(String slot) {
        List<String> p = parts(slot);
        if (p.size() != 3) {
            return 1;
        }
        return Math.max(1, (minutes(p.get(2)) - minutes(p.get(1))) / 60.0);
    }

    private static int minutes(String time) {
        String[] hm = time.split(":");
        try {
            return Integer.parseInt(hm[0].trim()) * 60 + (hm.length > 1 ? Integer.parseInt(hm[1].trim()) : 0);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
