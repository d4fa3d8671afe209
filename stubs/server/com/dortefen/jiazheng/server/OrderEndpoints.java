package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's service backend: orders, kept in the store's "orders" table in
 * the shape that OrderBean(JSONObject) and NewOrderBean read (orderid, type, template, state,
 * statevalue, ordertypevalue, commentstate, paystatus, executeTime, clientlocal, clienttele,
 * totalPrice, the show... flags, imBtn, shareBtn, param). States (catalogue "orderStates"): 7 to
 * pay, 1 to serve, 2 in service, 4 done, 5 cancelled. A created order is to pay; its id is a JSON
 * number past the int range, as YuesaoOrderActivity reads it (a Long). Cancel takes an order that
 * is to pay or to serve; delete takes a done or cancelled one off the lists. Creating an order for
 * a worker whom another order not cancelled already books at that time is refused with code 37; one
 * that names no worker gets the one that oneworkernearby matches to its address and time
 * (BookingEndpoints.matched). Its rebookurl is its category's "rebook" app link, else its page. The list's tabs
 * (catalogue "orderTabs") are -1 all, 1 not finished, 0 done, 2 to evaluate. Other endpoints change an
 * order through {@link #order} and {@link #setState}.
 */
public final class OrderEndpoints implements Endpoints {

    public static final int TO_PAY = 7;
    public static final int TO_SERVE = 1;
    public static final int IN_SERVICE = 2;
    public static final int DONE = 4;
    public static final int CANCELLED = 5;

    private static final String TABLE = "orders";

    @Override
    public void addTo(Backend backend) {
        Handler create = new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                synchronized (Backend.store()) {
                    if (BookingEndpoints.taken(request.params())) {
                        return Reply.fail(37, "该服务人员在此时间已有订单，请另选时间或服务人员");
                    }
                    return create(user, request.params()).get("orderid");
                }
            }
        };
        backend.on("/api/guest/createorder", create);
        backend.on("/api/guest/buildorder", create);
        Handler list = new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                return list(uid, request);
            }
        };
        backend.on("/api/guest/order/list", list);
        backend.on("/api/guest/order/listV2", list);
        backend.on("/api/guest/order/checkcancel", new OwnOrder() {
            @Override
            Object answer(JsonObject order, Request request) {
                int state = order.get("state").getAsInt();
                if (state != TO_PAY && state != TO_SERVE) {
                    return Reply.fail("该订单当前不能取消");
                }
                return "确定要取消订单吗？";
            }
        });
        backend.on("/api/guest/order/cancel", new OwnOrder() {
            @Override
            Object answer(JsonObject order, Request request) {
                int state = order.get("state").getAsInt();
                if (state != TO_PAY && state != TO_SERVE) {
                    return Reply.fail("该订单当前不能取消");
                }
                order.addProperty("cancelreason", request.param("reason", ""));
                setState(order, CANCELLED);
                return "订单已取消";
            }
        });
        backend.on("/api/guest/order/delete", new OwnOrder() {
            @Override
            Object answer(JsonObject order, Request request) {
                int state = order.get("state").getAsInt();
                if (state != DONE && state != CANCELLED) {
                    return Reply.fail("进行中的订单不能删除");
                }
                order.addProperty("deleted", true);
                return "订单已删除";
            }
        });
        Handler billCount = new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                JsonObject bills = new JsonObject();
                if (uid == null) {
                    return bills; // the home page asks for anyone's bills: a guest has none
                }
                for (JsonObject order : orders(uid)) {
                    if (order.get("state").getAsInt() == TO_PAY) {
                        bills.addProperty(order.get("orderid").getAsString(), order.get("payurl").getAsString());
                    }
                }
                return bills;
            }
        };
        backend.on("/api/guest/order/billcount", billCount);
        backend.on("/api/guest/v32/billcount", billCount);
    }

    /** The order with this id, or null. */
    public static JsonObject order(String orderid) {
        return orderid == null ? null : Backend.store().find(TABLE, "orderid", orderid);
    }

    /** The user's order with this id (not deleted), or null. */
    public static JsonObject own(String uid, String orderid) {
        JsonObject order = order(orderid);
        return order != null && uid.equals(order.get("uid").getAsString()) && !order.get("deleted").getAsBoolean()
                ? order : null;
    }

    /**
     * A handler for the signed-in user's own order, by its "orderid" unless {@link #find} says
     * otherwise: one not signed in, or with no such order, is refused before {@link #answer(JsonObject,
     * Request)}, which runs holding the store.
     */
    abstract static class OwnOrder implements Handler {

        @Override
        public final Object answer(Request request) {
            String uid = request.uid();
            if (uid == null) {
                return Reply.notLoggedIn();
            }
            synchronized (Backend.store()) {
                JsonObject order = find(uid, request);
                return order == null ? Reply.fail("订单不存在") : answer(order, request);
            }
        }

        JsonObject find(String uid, Request request) {
            return own(uid, request.param("orderid"));
        }

        abstract Object answer(JsonObject order, Request request);
    }

    /** The user's orders that are not deleted, newest first. */
    public static List<JsonObject> orders(String uid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject order : Backend.store().where(TABLE, "uid", uid)) {
            if (!order.get("deleted").getAsBoolean()) {
                rows.add(order);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    /** Moves an order to a state, with the state's text and the buttons that go with it. */
    public static void setState(JsonObject order, int state) {
        synchronized (Backend.store()) {
            order.addProperty("state", state);
            order.addProperty("orderState", state);
            JsonObject known = Backend.catalogue().find("orderStates", "state", state);
            order.addProperty("statevalue", known == null ? "" : known.get("name").getAsString());
            order.addProperty("showpaybtn", state == TO_PAY);
            order.addProperty("showcanclebtn", state == TO_PAY || state == TO_SERVE);
            order.addProperty("showdeletebtn", state == DONE || state == CANCELLED);
            order.addProperty("showFinishBtn", state == IN_SERVICE);
            order.addProperty("showrebookbtn", state == DONE || state == CANCELLED ? 1 : 0);
            // 再次预约 opens the service's booking again: its form's app link, else its page; an order of a
            // sub-service (deep cleaning 19, moving 2...) has the page of the service that "serviceAliases"
            // names, another the page of its name (not that of its type: floor waxing is 8, moving's page 8)
            JsonElement alias = Backend.catalogue().object("booking").getAsJsonObject("serviceAliases").get(order.get("type").getAsString());
            JsonObject category = alias != null ? Backend.catalogue().find("categories", "type", alias.getAsString())
                    : Backend.catalogue().find("categories", "title", order.get("title").getAsString());
            order.addProperty("rebookurl", category == null ? ""
                    : category.get(category.has("rebook") ? "rebook" : "url").getAsString());
            if (state == DONE && order.get("commentstate").getAsInt() == 0) {
                order.addProperty("commentstate", 1);
            }
        }
    }

    /** Makes an order of the user from the booking's parameters; it is to pay. */
    static JsonObject create(JsonObject user, Map<String, String> params) {
        synchronized (Backend.store()) {
            long seq = Backend.store().nextId(TABLE);
            String orderid = String.valueOf(3000000000L + seq);
            int type = (int) number(params.get("type"), 1);
            // the booking forms send the sub-service (booking.subclasses), priced "N元/unit"
            JsonObject sub = null;
            for (JsonElement e : Backend.catalogue().object("booking").getAsJsonArray("subclasses")) {
                sub = e.getAsJsonObject().get("logic_id").getAsInt() == type ? e.getAsJsonObject() : sub;
            }
            JsonElement alias = Backend.catalogue().object("booking").getAsJsonObject("serviceAliases").get(String.valueOf(type));
            JsonObject service = Backend.catalogue().find("services", "type", alias == null ? type : alias.getAsInt());
            String subPrice = sub == null ? null : sub.get("price").getAsString();
            String unit = subPrice != null ? subPrice.substring(subPrice.indexOf('元') + 1)
                    : service == null ? "" : "/" + service.get("unit").getAsString();
            // by the area for "/平米", by the hours (at least the service's least) for "/小时", else one
            double amount = "/平米".equals(unit) ? number(params.get("area"), 1)
                    : "/小时".equals(unit) ? number(params.get("hour"), service == null ? 1 : service.get("minHours").getAsInt()) : 1;
            double price = subPrice != null ? Double.parseDouble(subPrice.substring(0, subPrice.indexOf('元')))
                    : service == null ? 0 : Double.parseDouble(service.get("price").getAsString());
            // a style of the manicure gallery and a car air purge's series (booking.carSeries) have their own price
            JsonObject style = booked("manicureStyles", "meijiaid", params.get("meijiastyle"));
            JsonObject series = booked("carSeries", "seriesid", params.get("series"));
            price = style != null ? style.get("mjprice").getAsDouble() : series != null ? series.get("seriesPrice").getAsDouble() : price;
            String total = decimal(price * Math.max(1, amount));
            JsonObject order = new JsonObject();
            order.addProperty("orderid", Long.parseLong(orderid));
            order.addProperty("billid", "B" + orderid);
            order.addProperty("uid", user.get("uid").getAsString());
            order.addProperty("type", type);
            order.addProperty("template", type);
            String name = sub != null ? sub.get("name").getAsString() : service == null ? "家政服务" : service.get("name").getAsString();
            order.addProperty("ordertypevalue", name);
            order.addProperty("title", name);
            order.addProperty("commentstate", 0);
            order.addProperty("paystatus", 0);
            order.addProperty("prepaytype", 0);
            order.addProperty("deleted", false);
            // a moving order (its "cx") goes from "address" to "addressend"; others' place comes with its door (gateNo)
            String address = params.containsKey("cx") ? first(params, "address")
                    : first(params, "addressend", "address", "clientlocal", "location", "poiname") + first(params, "gateNo");
            order.addProperty("clientlocal", address);
            order.addProperty("targetaddress", params.containsKey("cx") ? first(params, "addressend") : first(params, "targetaddress"));
            order.addProperty("location", first(params, "gps", "location"));
            order.addProperty("clienttele", first(params, "phone", "mobile").isEmpty()
                    ? user.get("phone").getAsString() : first(params, "phone", "mobile"));
            order.addProperty("clientname", first(params, "name", "contactName", "clientname"));
            order.addProperty("executeTime", first(params, "time", "servicetime", "executeTime"));
            order.addProperty("serviceTime", first(params, "time", "servicetime", "executeTime"));
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            order.addProperty("orderstarttime", now);
            order.addProperty("createtime", now);
            order.addProperty("price", total);
            order.addProperty("totalPrice", total);
            order.addProperty("servicePrice", total);
            order.addProperty("mark", first(params, "mark", "remark"));
            order.addProperty("discountid", first(params, "discountid"));
            JsonObject worker = worker(first(params, "workerid", "xinyiyuesao", "workeruid", "sid"));
            // one left to the system (到家推荐) gets the free worker near its address that the matching ranks first
            worker = worker != null ? worker : worker(BookingEndpoints.matched(params));
            order.addProperty("workername", worker == null ? "" : worker.get("name").getAsString());
            order.addProperty("workermobile", worker == null ? "" : worker.get("mobile").getAsString());
            order.addProperty("sex", worker == null ? 0 : worker.get("sex").getAsInt());
            order.addProperty("photo", worker == null ? "" : worker.get("photo").getAsString());
            order.addProperty("sid", worker == null ? 0 : worker.get("uid").getAsLong());
            order.addProperty("payurl", "ralsario://orderPrepay/jumpPage?orderid=" + orderid + "&billid=B" + orderid + "&ordertype=" + type);
            order.addProperty("isperiod", false);
            order.addProperty("commentcount", 0);
            JsonObject im = new JsonObject();
            im.add("sid", JsonNull.INSTANCE);
            im.add("appcode", JsonNull.INSTANCE);
            order.add("imBtn", im);
            JsonObject share = new JsonObject();
            share.add("title", JsonNull.INSTANCE);
            share.add("url", JsonNull.INSTANCE);
            order.add("shareBtn", share);
            order.add("param", new JsonArray());
            JsonObject sent = new JsonObject();
            for (Map.Entry<String, String> p : params.entrySet()) {
                sent.addProperty(p.getKey(), p.getValue());
            }
            order.add("request", sent);
            Backend.store().add(TABLE, order);
            setState(order, TO_PAY);
            return order;
        }
    }

    private static JsonObject list(String uid, Request request) {
        int tab = (int) request.number("orderstatus", -1);
        JsonObject tabRule = Backend.catalogue().find("orderTabs", "value", tab);
        if (tabRule == null) {
            tab = -1;
            tabRule = Backend.catalogue().find("orderTabs", "value", -1);
        }
        List<Integer> states = new ArrayList<Integer>();
        for (JsonElement s : tabRule.getAsJsonArray("states")) {
            states.add(s.getAsInt());
        }
        long type = request.number("ordertype", 0);
        List<JsonObject> all = orders(uid);
        List<JsonObject> shown = new ArrayList<JsonObject>();
        int toEvaluate = 0;
        int toPay = 0;
        JsonArray types = new JsonArray();
        JsonObject allTypes = new JsonObject();
        allTypes.addProperty("name", "0");
        allTypes.addProperty("value", "全部");
        types.add(allTypes);
        List<String> seenTypes = new ArrayList<String>();
        for (JsonObject order : all) {
            int state = order.get("state").getAsInt();
            boolean evaluate = state == DONE && order.get("commentstate").getAsInt() == 1;
            toEvaluate += evaluate ? 1 : 0;
            toPay += state == TO_PAY ? 1 : 0;
            String t = order.get("type").getAsString();
            if (!seenTypes.contains(t)) {
                seenTypes.add(t);
                JsonObject typeItem = new JsonObject();
                typeItem.addProperty("name", t);
                typeItem.addProperty("value", order.get("ordertypevalue").getAsString());
                types.add(typeItem);
            }
            if (!states.contains(state) || tabRule.has("commentstate") && !evaluate) {
                continue;
            }
            if (type > 0 && order.get("type").getAsLong() != type) {
                continue;
            }
            shown.add(order);
        }
        int size = (int) Math.max(1, request.number("pagesize", 10));
        int page = (int) Math.max(1, request.number("page", 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(shown.size(), page * size); i++) {
            rows.add(shown.get(i));
        }
        JsonArray statusList = new JsonArray();
        for (JsonElement t : Backend.catalogue().array("orderTabs")) {
            JsonObject item = new JsonObject();
            item.addProperty("value", t.getAsJsonObject().get("value").getAsInt());
            item.addProperty("name", t.getAsJsonObject().get("name").getAsString());
            statusList.add(item);
        }
        JsonObject data = new JsonObject();
        if (request.param("randomtag") != null) {
            data.addProperty("randomtag", request.param("randomtag"));
        }
        data.addProperty("orderstatus", tab);
        data.add("statuslist", statusList);
        data.addProperty("commentcount", toEvaluate);
        data.addProperty("unpaycount", toPay);
        data.addProperty("lastpage", page * size >= shown.size() ? 1 : 0);
        data.add("types", "1".equals(request.param("isreturntypes")) || request.param("isreturntypes") == null
                ? types : new JsonArray());
        data.add("data", rows);
        return data;
    }

    private static JsonObject worker(String ids) {
        if (ids == null || ids.isEmpty()) {
            return null;
        }
        return Backend.catalogue().find("workers", "uid", ids.split(",")[0].trim());
    }

    private static String first(Map<String, String> params, String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    /** The entry of the catalogue's "booking" list whose field reads as this value, or null. */
    private static JsonObject booked(String list, String field, String value) {
        for (JsonElement e : Backend.catalogue().object("booking").getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static double number(String value, double otherwise) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static String decimal(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.ROOT, "%.2f", value);
    }
}
