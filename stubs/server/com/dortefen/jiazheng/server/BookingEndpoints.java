package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import places.Places;

/**
 * Stand-in for the app's service backend: booking a service. The workers are the
 * catalogue's "workers" (the services they give, their city and stars), where each lives is the
 * catalogue's "nearby" (a place of places.Places), and what the booking pages show of them is the
 * catalogue's "booking" (home province, masked id card, years of work, services done, gold or
 * common cleaner); a worker serves addresses within "radiusKm" of her home. A worker works each
 * day from 8:00 to 20:00 in half hours; the orders kept by OrderEndpoints that name her ("sid" or
 * "workerid" sent with the order) and are not cancelled book her from their "time" for their
 * "hour" hours (2 when none). Times are "yyyy-MM-dd HH:mm:ss" (or without seconds); points are
 * GCJ-02 "lat"/"lng".
 * <ul>
 * <li>/api/guest/getbjtypeprice?cityid: the cleaner grades with their price, [{workertypename,
 * price, doubleprice}], common first, gold second; a city sent that the catalogue lacks is refused;</li>
 * <li>/api/guest/activity/isactivity?cityid&amp;type: the page's campaign, null when none;</li>
 * <li>/api/guest/discount/count: the count of the user's unused coupons of the store's "coupons"
 * table (state 0; PayEndpoints lists them);</li>
 * <li>/api/guest/oneworkernearby (also wipeglass/ and deepbaojie/)?lat&amp;lng&amp;date&amp;duration&amp;type&amp;jinpai&amp;random:
 * {random, flag, result}: flag 0 no worker of the service serves the point, 3 a gold cleaner
 * (jinpai 2) was asked and none serves it, 1 none is free at the date for the duration, 2 the
 * nearest free one is result {uid, mobile}; without a date any serving worker counts as free;</li>
 * <li>/api/guest/workersnearby, /api/guest/cyclicalbaojie?page&amp;pagesize&amp;cityid&amp;lat&amp;lng&amp;date&amp;duration&amp;type&amp;jinpai
 * and /api/guest/findMyWorkers (the workers of the user's orders): a page of workers, nearest
 * first, as WorkerParser and the older Worker read them (uid, name, age, sex, pic, mobile,
 * province, idcard, workage, servicecount, commentcount, star (whole stars), starV21 (the score),
 * distance, distance_with_unit, vin (a mover's van, "booking.workers"),
 * baojieworkertype, issupportarea, valid 1 when free at the date (AyiListAdapter marks the others
 * booked), bookstatus 1 when free, haveService 1 when she served the user (the periodic list's
 * mark; the user of bid, which it sends));</li>
 * <li>/api/guest/sellerinfo?sid: {uid, name, sex, pic, mobile, workerprice, workerpricedesc,
 * baojieworkertype}; an unknown worker is refused with code 66;</li>
 * <li>/api/guest/getdistence?sid&amp;lat&amp;lng: 1 when the worker serves the point, else 0;</li>
 * <li>/api/guest/workplan?uid and /api/guest/tomorrowbegin/workplan?sid: seven days from today
 * (from tomorrow), each "yyyy-MM-dd HH:mm" and two marks an hour from 8 to 19 ("1" booked);</li>
 * <li>/api/guest/availabletime?uid&amp;duration&amp;random: the worker's free starts of the next
 * seven days, {random, msg, days: [{date, hours: ["HH:mm-HH:mm"]}]};</li>
 * <li>/api/guest/tomorrowbegin/availabletime?sid&amp;duration: {result: {date: ["HH:mm", ...]}},
 * or {result: {msg: [text]}} when she has none;</li>
 * <li>/api/guest/servicetime (also deepbaojie/ and wipeglass/)?date&amp;duration&amp;lat&amp;lng&amp;jinpai&amp;random:
 * the starts of that day at which a worker serving the point is free, {random, flag, result:
 * ["HH:mm"], jinpairesult: [starts a gold cleaner is free]};</li>
 * <li>/api/guest/order/resultcfg?orderid: the result page of the user's new order, the texts of
 * "result" (orderStatusMsg, promptMsg, commentMsg, orderViewBtn, orderStatusImgUrl), those of
 * "resultPaid" over them for a paid order and those of "resultCash" for one left to be paid in cash
 * to its worker, and noticeFlag 0; another's order is refused;</li>
 * <li>/api/guest/comment/summary?uid: {total, star1 .. star5} (the cleaner's page) and s1 .. s5
 * (the worker card, WorkerInfoViewUtils), the store's "evaluations" of the worker ("sid" or
 * "workerid", "star" or "score").</li>
 * <li>/api/guest/getsubclass?logic_id&amp;cityid: the service pages' sub-services, {cates: [{logic_id,
 * name, price, state (1 open), golist}]} ("subclasses"), those that "subclassGroups" lists under the
 * logic_id (all for none or 0), none in a city that the catalogue lacks; /api/guest/localgps: the workers of a service as the
 * lists above (a sub-service stands for the catalogue service that "serviceAliases" names);</li>
 * <li>/api/guest/getNumber: the hours that removing old nails adds ("xiejiaHours");</li>
 * <li>/api/guest/batchorder/getCycleServiceTimes?sid: a worker's weekly starts (her "freeTimes")
 * and their possible ends, {day 1..7: {start: [ends]}}; getBeginServiceTime: the dates a
 * periodic service can start (from "periodicStartDays" [first, last] days on); getUserWeekBatchTimeplan?sid: her work plan;</li>
 * <li>/api/guest/getbanner: the home page's banners as {pic, url}; /api/guest/v21/getsubCatepage:
 * the categories as one menu group; /api/memberpoint/mbpentrance: the user's points and the mall
 * ("mallurl"); /api/guest/v21/user/saveaddress: keeps an address used for an order in the store's
 * "addresshistory".</li>
 * </ul>
 */
final class BookingEndpoints implements Endpoints {

    private static final int FIRST_HOUR = 8;
    private static final int LAST_HOUR = 20;
    private static final long HALF_HOUR = 30 * 60 * 1000L;

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/getbjtypeprice", new Handler() {
            @Override
            public Object answer(Request request) {
                if (!request.param("cityid", "").isEmpty() && Backend.catalogue().find("cities", "cityid", request.param("cityid")) == null) {
                    return Reply.fail("该城市暂未开通服务");
                }
                JsonObject service = Backend.catalogue().find("services", "type", 1);
                double common = Double.parseDouble(service.get("price").getAsString());
                double gold = booking().get("goldPrice").getAsDouble();
                JsonArray grades = new JsonArray();
                grades.add(grade("普通保洁", common));
                grades.add(grade("金牌保洁", gold));
                return grades;
            }
        });
        backend.on("/api/guest/activity/isactivity", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonElement activity = booking().get("activity");
                return Reply.ok(activity == null ? JsonNull.INSTANCE : activity);
            }
        });
        backend.on("/api/guest/discount/count", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                return uid == null ? 0 : coupons(uid).size();
            }
        });
        Handler oneWorker = new Handler() {
            @Override
            public Object answer(Request request) {
                return oneWorker(request);
            }
        };
        backend.on("/api/guest/oneworkernearby", oneWorker);
        backend.on("/api/guest/wipeglass/oneworkernearby", oneWorker);
        backend.on("/api/guest/deepbaojie/oneworkernearby", oneWorker);
        Handler nearby = new Handler() {
            @Override
            public Object answer(Request request) {
                return page(request, nearby(request));
            }
        };
        backend.on("/api/guest/workersnearby", nearby);
        backend.on("/api/guest/cyclicalbaojie", nearby);
        backend.on("/api/guest/findMyWorkers", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                List<JsonObject> mine = new ArrayList<JsonObject>();
                for (JsonObject worker : nearby(request)) {
                    if (servedUser(uid, worker.get("uid").getAsString())) {
                        mine.add(worker);
                    }
                }
                return page(request, mine);
            }
        });
        backend.on("/api/guest/sellerinfo", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject worker = worker(request.param("sid"));
                if (worker == null) {
                    return Reply.fail(66, "该保洁师已不再提供服务");
                }
                JsonObject extra = extra(worker);
                double price = priceOf(extra);
                JsonObject seller = new JsonObject();
                seller.add("uid", worker.get("uid"));
                seller.add("name", worker.get("name"));
                seller.add("sex", worker.get("sex"));
                seller.add("pic", worker.get("photo"));
                seller.add("mobile", worker.get("mobile"));
                seller.addProperty("workerprice", price);
                seller.addProperty("workerpricedesc", OrderEndpoints.decimal(price) + "元/小时");
                seller.add("baojieworkertype", extra.get("baojieworkertype"));
                return seller;
            }
        });
        backend.on("/api/guest/getdistence", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject worker = worker(request.param("sid"));
                double[] point = point(request);
                return worker != null && point != null && serves(worker, point) ? 1 : 0;
            }
        });
        backend.on("/api/guest/workplan", new Handler() {
            @Override
            public Object answer(Request request) {
                return workPlan(request.param("uid", request.param("sid")), 0);
            }
        });
        backend.on("/api/guest/tomorrowbegin/workplan", new Handler() {
            @Override
            public Object answer(Request request) {
                return workPlan(request.param("sid", request.param("uid")), 1);
            }
        });
        backend.on("/api/guest/availabletime", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.param("uid", request.param("sid"));
                double hours = hours(request);
                JsonArray days = new JsonArray();
                for (int d = 0; d < 7; d++) {
                    Calendar day = day(d);
                    JsonArray free = new JsonArray();
                    for (long start : freeStarts(uid, day, hours)) {
                        free.add(clock(start) + "-" + clock(start + (long) (hours * 2) * HALF_HOUR));
                    }
                    if (free.size() > 0) {
                        JsonObject item = new JsonObject();
                        item.addProperty("date", date(day.getTimeInMillis()));
                        item.add("hours", free);
                        days.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("random", request.param("random", ""));
                data.addProperty("msg", days.size() == 0 ? "该保洁师近7天没有空闲时间" : "");
                data.add("days", days);
                return data;
            }
        });
        backend.on("/api/guest/tomorrowbegin/availabletime", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.param("sid", request.param("uid"));
                double hours = hours(request);
                JsonObject result = new JsonObject();
                for (int d = 1; d <= 7; d++) {
                    Calendar day = day(d);
                    JsonArray free = new JsonArray();
                    for (long start : freeStarts(uid, day, hours)) {
                        free.add(clock(start));
                    }
                    if (free.size() > 0) {
                        result.add(date(day.getTimeInMillis()), free);
                    }
                }
                if (result.size() == 0) {
                    JsonArray msg = new JsonArray();
                    msg.add("该保洁师近7天没有空闲时间");
                    result.add("msg", msg);
                }
                JsonObject data = new JsonObject();
                data.add("result", result);
                return data;
            }
        });
        Handler serviceTime = new Handler() {
            @Override
            public Object answer(Request request) {
                return serviceTime(request);
            }
        };
        backend.on("/api/guest/servicetime", serviceTime);
        backend.on("/api/guest/deepbaojie/servicetime", serviceTime);
        backend.on("/api/guest/wipeglass/servicetime", serviceTime);
        backend.on("/api/guest/getsubclass", new Handler() {
            @Override
            public Object answer(Request request) {
                // the sub-services of the page's logic_id (all without one) in an open city
                JsonElement group = booking().getAsJsonObject("subclassGroups").get(request.param("logic_id", "0"));
                JsonArray cates = new JsonArray();
                for (JsonElement e : booking().getAsJsonArray("subclasses")) {
                    if (Backend.catalogue().find("cities", "cityid", request.param("cityid", "")) != null
                            && ("0".equals(request.param("logic_id", "0")) || group != null
                            && group.getAsJsonArray().contains(e.getAsJsonObject().get("logic_id")))) {
                        cates.add(e);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("cates", cates);
                return data;
            }
        });
        backend.on("/api/guest/localgps", new Handler() {
            @Override
            public Object answer(Request request) {
                return page(request, nearby(request, true));
            }
        });
        backend.on("/api/guest/getNumber", new Handler() {
            @Override
            public Object answer(Request request) {
                return booking().get("xiejiaHours");
            }
        });
        backend.on("/api/guest/batchorder/getCycleServiceTimes", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject worker = worker(request.param("sid"));
                JsonObject week = new JsonObject();
                for (int day = 1; worker != null && day <= 7; day++) {
                    JsonObject times = new JsonObject();
                    for (JsonElement start : worker.getAsJsonArray("freeTimes")) {
                        int hour = Integer.parseInt(start.getAsString().substring(0, 2));
                        JsonArray ends = new JsonArray();
                        for (int length = 2; length <= 4 && hour + length <= LAST_HOUR; length++) {
                            ends.add(String.format(Locale.ROOT, "%02d:00", hour + length));
                        }
                        times.add(start.getAsString(), ends);
                    }
                    week.add(String.valueOf(day), times);
                }
                return week;
            }
        });
        backend.on("/api/guest/batchorder/getBeginServiceTime", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonArray dates = new JsonArray();
                JsonArray days = booking().getAsJsonArray("periodicStartDays");
                for (int d = days.get(0).getAsInt(); d <= days.get(1).getAsInt(); d++) {
                    dates.add(date(day(d).getTimeInMillis()));
                }
                return dates;
            }
        });
        backend.on("/api/guest/batchorder/getUserWeekBatchTimeplan", new Handler() {
            @Override
            public Object answer(Request request) {
                return workPlan(request.param("sid", request.param("uid")), 0);
            }
        });
        backend.on("/api/guest/getbanner", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonArray banners = new JsonArray();
                JsonElement config = Backend.catalogue().object("home").get("incrConfig");
                JsonArray home = config == null ? null : config.getAsJsonObject().getAsJsonArray("homepage_banner");
                for (int i = 0; home != null && i < home.size(); i++) {
                    JsonObject banner = new JsonObject();
                    banner.add("pic", home.get(i).getAsJsonObject().get("pic"));
                    banner.add("url", home.get(i).getAsJsonObject().get("url"));
                    banners.add(banner);
                }
                return banners;
            }
        });
        backend.on("/api/guest/v21/getsubCatepage", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonArray items = new JsonArray();
                for (JsonElement e : Backend.catalogue().array("categories")) {
                    JsonObject category = e.getAsJsonObject();
                    JsonObject service = Backend.catalogue().find("services", "type", category.get("type").getAsInt());
                    JsonObject item = new JsonObject();
                    item.addProperty("id", category.get("logicId").getAsString());
                    item.add("name", category.get("title"));
                    item.addProperty("price", service == null ? "" : service.get("price").getAsString() + "元/" + service.get("unit").getAsString());
                    item.addProperty("priceunion", "");
                    item.add("note", category.get("desc"));
                    item.add("logicid", category.get("logicId"));
                    item.addProperty("jumptype", 0);
                    item.add("jumpurl", category.get("url"));
                    item.addProperty("encryptkey", "");
                    item.addProperty("phone", "");
                    item.add("iconurl", category.get("image"));
                    item.addProperty("iconcolor", "");
                    item.addProperty("smalliconurl", "");
                    item.addProperty("smalliconcolor", "");
                    item.addProperty("notetextcolor", "");
                    item.addProperty("tagtext", "");
                    item.addProperty("tagcolor", "");
                    item.add("servicetypetitle", category.get("title"));
                    items.add(item);
                }
                JsonObject group = new JsonObject();
                group.addProperty("id", "0");
                group.addProperty("name", "全部服务");
                group.addProperty("jumptype", 0);
                group.addProperty("note", "");
                group.addProperty("classification", 0);
                group.addProperty("categorytype", 0);
                group.addProperty("spreadstyle", 1);
                group.add("itemlist", items);
                JsonArray groups = new JsonArray();
                groups.add(group);
                return groups;
            }
        });
        backend.on("/api/memberpoint/mbpentrance", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                long points = user == null || !user.has("integral") ? 0 : user.get("integral").getAsLong();
                JsonObject data = new JsonObject();
                data.addProperty("memberpoint", "我的积分:" + points);
                data.add("mallurl", booking().get("mallurl"));
                return data;
            }
        });
        backend.on("/api/guest/order/resultcfg", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                if (uid == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject order = OrderEndpoints.own(uid, request.param("orderid"));
                if (order == null) {
                    return Reply.fail("订单不存在");
                }
                // the texts of the order asked for: paid, left to be paid in cash to its worker, or to pay
                JsonObject data = booking().getAsJsonObject("result").deepCopy();
                String over = order.get("paystatus").getAsInt() == 1 ? "resultPaid" : PayEndpoints.cashDue(order) ? "resultCash" : null;
                if (over != null) {
                    for (Map.Entry<String, JsonElement> text : booking().getAsJsonObject(over).entrySet()) {
                        data.add(text.getKey(), text.getValue());
                    }
                }
                data.addProperty("noticeFlag", 0);
                return data;
            }
        });
        backend.on("/api/guest/v21/user/saveaddress", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"uid", "city", "district", "address", "gateNo", "gps"}) {
                    row.addProperty(field, request.param(field, ""));
                }
                Backend.store().add("addresshistory", row);
                return "";
            }
        });
        backend.on("/api/guest/comment/summary", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.param("uid", request.param("sid"));
                int[] stars = new int[6];
                int total = 0;
                for (JsonObject row : Backend.store().all("evaluations")) {
                    String of = text(row, "sid").isEmpty() ? text(row, "workerid") : text(row, "sid");
                    String star = text(row, "star").isEmpty() ? text(row, "score") : text(row, "star");
                    if (uid != null && uid.equals(of) && !star.isEmpty()) {
                        int s = Math.max(1, Math.min(5, (int) Math.round(Double.parseDouble(star))));
                        stars[s]++;
                        total++;
                    }
                }
                JsonObject summary = new JsonObject();
                summary.addProperty("total", total);
                for (int s = 1; s <= 5; s++) {
                    summary.addProperty("star" + s, stars[s]);
                    summary.addProperty("s" + s, stars[s]);
                }
                return summary;
            }
        });
    }

    private static JsonObject grade(String name, double price) {
        JsonObject grade = new JsonObject();
        grade.addProperty("workertypename", name);
        grade.addProperty("price", OrderEndpoints.decimal(price) + "元/小时");
        grade.addProperty("doubleprice", price);
        return grade;
    }

    private static JsonArray coupons(String uid) {
        JsonArray discounts = new JsonArray();
        for (JsonObject row : Backend.store().where("coupons", "uid", uid)) {
            int state = row.has("state") ? row.get("state").getAsInt() : 0;
            if (state != 0) {
                continue;
            }
            JsonObject coupon = new JsonObject();
            coupon.add("id", row.get("id"));
            coupon.addProperty("state", state);
            coupon.addProperty("money", row.has("money") ? row.get("money").getAsInt()
                    : row.has("amount") ? row.get("amount").getAsInt() : 0);
            discounts.add(coupon);
        }
        return discounts;
    }

    private static Object oneWorker(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("random", request.param("random", ""));
        double[] point = point(request);
        List<JsonObject> serving = serving(request, point);
        boolean gold = "2".equals(request.param("jinpai"));
        List<JsonObject> graded = new ArrayList<JsonObject>();
        for (JsonObject worker : serving) {
            if (!gold || extra(worker).get("baojieworkertype").getAsInt() == 2) {
                graded.add(worker);
            }
        }
        if (serving.isEmpty()) {
            data.addProperty("flag", 0);
        } else if (graded.isEmpty()) {
            data.addProperty("flag", 3);
        } else {
            Long start = millis(request.param("date"));
            JsonObject free = null;
            for (JsonObject worker : graded) {
                if (start == null || isFree(worker.get("uid").getAsString(), start, hours(request))) {
                    free = worker;
                    break;
                }
            }
            if (free == null) {
                data.addProperty("flag", 1);
            } else {
                data.addProperty("flag", 2);
                JsonObject result = new JsonObject();
                result.add("uid", free.get("uid"));
                result.addProperty("mobile", Long.parseLong(free.get("mobile").getAsString()));
                data.add("result", result);
            }
        }
        return data;
    }

    /**
     * The uid of the worker that oneworkernearby matches to a new order's parameters (its point,
     * "time" for "hour" hours, type, city and grade "baojieworkertype"), or null: none is free, or
     * the order has no point. A sub-service's type stands for the service that "serviceAliases"
     * names, as on its page; an order that sends no point (a moving) is at the place its "address" names.
     */
    static String matched(Map<String, String> params) {
        Map<String, String> order = new HashMap<String, String>(params);
        JsonElement alias = booking().getAsJsonObject("serviceAliases").get(params.get("type"));
        if (alias != null) {
            order.put("type", alias.getAsString());
        }
        String address = params.getOrDefault("address", "");
        List<Places.Place> named = params.get("lat") == null && !address.isEmpty()
                ? Places.search(address, "", "", null, 0) : Collections.<Places.Place>emptyList();
        if (!named.isEmpty()) {
            order.put("lat", String.valueOf(named.get(0).lat));
            order.put("lng", String.valueOf(named.get(0).lng));
        }
        StringBuilder query = new StringBuilder();
        String[][] names = {{"lat", "lat"}, {"lng", "lng"}, {"date", "time"}, {"duration", "hour"}, {"type", "type"},
                {"cityid", "cityid"}, {"jinpai", "baojieworkertype"}};
        for (String[] name : names) {
            if (order.get(name[1]) != null) {
                query.append('&').append(name[0]).append('=').append(URLEncoder.encode(order.get(name[1]), StandardCharsets.UTF_8));
            }
        }
        Request asked = new Request("GET", "", "/api/guest/oneworkernearby", query.toString(),
                Collections.<String, List<String>>emptyMap(), new byte[0]);
        JsonObject answer = (JsonObject) oneWorker(asked);
        return point(asked) != null && answer.has("result") ? answer.getAsJsonObject("result").get("uid").getAsString() : null;
    }

    private static Object serviceTime(Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("random", request.param("random", ""));
        double[] point = point(request);
        double hours = hours(request);
        Long asked = millis(request.param("date"));
        Calendar day = Calendar.getInstance();
        if (asked != null) {
            day.setTimeInMillis(asked);
        }
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<Long> any = new ArrayList<Long>();
        List<Long> gold = new ArrayList<Long>();
        for (JsonObject worker : serving(request, point)) {
            boolean isGold = extra(worker).get("baojieworkertype").getAsInt() == 2;
            for (long start : freeStarts(worker.get("uid").getAsString(), day, hours)) {
                if (!any.contains(start)) {
                    any.add(start);
                }
                if (isGold && !gold.contains(start)) {
                    gold.add(start);
                }
            }
        }
        Collections.sort(any);
        Collections.sort(gold);
        boolean askedGold = "2".equals(request.param("jinpai"));
        data.addProperty("flag", askedGold && gold.isEmpty() ? "1" : "0");
        JsonArray result = new JsonArray();
        for (long start : askedGold ? gold : any) {
            result.add(clock(start));
        }
        JsonArray jinpai = new JsonArray();
        for (long start : gold) {
            jinpai.add(clock(start));
        }
        data.add("result", result);
        data.add("jinpairesult", jinpai);
        return data;
    }

    /**
     * The workers of the asked service (type, 1 when none) and city that serve the point; the deep
     * cleaning's and glass wiping's own paths ask by the app's type, which "serviceAliases" names.
     */
    private static List<JsonObject> serving(Request request, double[] point) {
        List<JsonObject> serving = new ArrayList<JsonObject>();
        boolean byAlias = request.path().contains("/deepbaojie/") || request.path().contains("/wipeglass/");
        for (JsonObject worker : ofService(request, byAlias)) {
            if (point == null || serves(worker, point)) {
                serving.add(worker);
            }
        }
        sortByDistance(serving, point);
        return serving;
    }

    private static List<JsonObject> ofService(Request request) {
        return ofService(request, false);
    }

    /**
     * The workers of the asked service and city; a sub-service (subService: the type is a
     * sub-service's logic id) stands for the catalogue service that "serviceAliases" names.
     */
    private static List<JsonObject> ofService(Request request, boolean subService) {
        long type = request.number("type", 1);
        String city = request.param("cityid");
        JsonElement alias = subService ? booking().getAsJsonObject("serviceAliases").get(String.valueOf(type)) : null;
        long served = alias == null ? type : alias.getAsLong();
        List<JsonObject> workers = new ArrayList<JsonObject>();
        for (JsonElement e : Backend.catalogue().array("workers")) {
            JsonObject worker = e.getAsJsonObject();
            boolean gives = false;
            for (JsonElement t : worker.getAsJsonArray("types")) {
                gives |= t.getAsLong() == served;
            }
            if (gives && (city == null || city.isEmpty() || city.equals(worker.get("cityid").getAsString()))) {
                workers.add(worker);
            }
        }
        return workers;
    }

    /** The workers of the asked service and city as the worker lists read them, nearest first. */
    private static List<JsonObject> nearby(Request request) {
        return nearby(request, false);
    }

    private static List<JsonObject> nearby(Request request, boolean subService) {
        double[] point = point(request);
        List<JsonObject> workers = ofService(request, subService);
        sortByDistance(workers, point);
        boolean gold = "2".equals(request.param("jinpai"));
        Long start = millis(request.param("date"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject worker : workers) {
            JsonObject extra = extra(worker);
            if (gold && extra.get("baojieworkertype").getAsInt() != 2) {
                continue;
            }
            String uid = worker.get("uid").getAsString();
            boolean free = start == null || isFree(uid, start, hours(request));
            JsonObject row = new JsonObject();
            row.add("uid", worker.get("uid"));
            row.add("name", worker.get("name"));
            row.add("age", worker.get("age"));
            row.add("sex", worker.get("sex"));
            row.add("pic", worker.get("photo"));
            row.add("mobile", worker.get("mobile"));
            // whole stars for the older lists (Worker), the score itself for the v2.1 ones
            row.addProperty("star", Math.round(worker.get("star").getAsDouble()));
            row.add("starV21", worker.get("star"));
            row.add("province", extra.get("province"));
            row.add("idcard", extra.get("idcard"));
            row.add("workage", extra.get("workage"));
            row.add("servicecount", extra.get("servicecount"));
            row.addProperty("commentcount", comments(uid));
            row.add("baojieworkertype", extra.get("baojieworkertype"));
            double[] home = home(worker);
            String distance = "";
            boolean supports = true;
            if (point != null && home != null) {
                double metres = Places.distance(point[0], point[1], home[0], home[1]);
                distance = metres < 1000 ? Math.round(metres) + "m" : String.format(Locale.ROOT, "%.1fkm", metres / 1000);
                supports = metres <= radius();
            }
            row.addProperty("distance", distance);
            row.addProperty("distance_with_unit", distance);
            row.addProperty("issupportarea", supports ? 1 : 0);
            row.addProperty("valid", free ? 1 : 0);
            row.addProperty("bookstatus", free ? 1 : 2);
            String user = request.uid() != null ? request.uid() : request.param("bid");
            row.addProperty("haveService", user != null && servedUser(user, uid) ? 1 : 0);
            if (extra.has("vin")) {
                row.add("vin", extra.get("vin"));
            }
            rows.add(row);
        }
        return rows;
    }

    private static JsonArray page(Request request, List<JsonObject> rows) {
        int size = (int) Math.max(1, request.number("pagesize", 10));
        int page = (int) Math.max(1, request.number("page", 1));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            out.add(rows.get(i));
        }
        return out;
    }

    private static boolean servedUser(String uid, String worker) {
        for (JsonObject order : OrderEndpoints.orders(uid)) {
            if (worker.equals(workerOf(order))) {
                return true;
            }
        }
        return false;
    }

    private static int comments(String uid) {
        int count = 0;
        for (JsonObject row : Backend.store().all("evaluations")) {
            if (uid.equals(text(row, "sid")) || uid.equals(text(row, "workerid"))) {
                count++;
            }
        }
        return count;
    }

    /** Seven days from today plus the offset, each the day and time and 24 half-hour marks. */
    private static JsonArray workPlan(String uid, int offset) {
        JsonArray days = new JsonArray();
        List<long[]> booked = booked(uid);
        for (int d = offset; d < offset + 7; d++) {
            Calendar day = day(d);
            StringBuilder plan = new StringBuilder(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(day.getTime()));
            long start = day.getTimeInMillis() + FIRST_HOUR * 2 * HALF_HOUR;
            for (int half = 0; half < (LAST_HOUR - FIRST_HOUR) * 2; half++) {
                long from = start + half * HALF_HOUR;
                plan.append(overlaps(booked, from, from + HALF_HOUR) ? '1' : '0');
            }
            days.add(plan.toString());
        }
        return days;
    }

    /** The half-hour starts of a day at which the worker is free for so many hours, after now. */
    private static List<Long> freeStarts(String uid, Calendar day, double hours) {
        List<Long> starts = new ArrayList<Long>();
        if (uid == null || worker(uid) == null) {
            return starts;
        }
        long length = (long) Math.ceil(hours * 2) * HALF_HOUR;
        long first = day.getTimeInMillis() + FIRST_HOUR * 2 * HALF_HOUR;
        long last = day.getTimeInMillis() + LAST_HOUR * 2 * HALF_HOUR - length;
        long now = System.currentTimeMillis();
        List<long[]> booked = booked(uid);
        for (long start = first; start <= last; start += HALF_HOUR) {
            if (start > now && !overlaps(booked, start, start + length)) {
                starts.add(start);
            }
        }
        return starts;
    }

    private static boolean isFree(String uid, long start, double hours) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(start);
        int minutes = day.get(Calendar.HOUR_OF_DAY) * 60 + day.get(Calendar.MINUTE);
        long length = (long) Math.ceil(hours * 2) * HALF_HOUR;
        return minutes >= FIRST_HOUR * 60 && minutes * 60000L + length <= LAST_HOUR * 3600000L
                && !overlaps(booked(uid), start, start + length);
    }

    /**
     * Whether the worker that a new order's parameters name (as {@link #workerOf} will read it from
     * the order) already has an order not cancelled that meets the new one's time.
     */
    static boolean taken(Map<String, String> params) {
        String sid = params.get("sid");
        if (sid == null || sid.trim().isEmpty() || "0".equals(sid.trim())) {
            sid = params.get("workerid");
        }
        if (sid == null || sid.trim().isEmpty() || "0".equals(sid.trim())) {
            return false;
        }
        String time = params.get("time");
        Long from = millis(time == null || time.isEmpty() ? params.get("servicetime") : time);
        if (from == null) {
            return false;
        }
        double hours = 2;
        try {
            hours = Double.parseDouble(params.get("hour"));
        } catch (RuntimeException noHours) {
            hours = 2;
        }
        return overlaps(booked(sid.trim()), from, from + (long) Math.ceil(hours * 2) * HALF_HOUR);
    }

    /** The times the worker's orders that are not cancelled take, as [from, to) in milliseconds. */
    private static List<long[]> booked(String uid) {
        List<long[]> booked = new ArrayList<long[]>();
        for (JsonObject order : Backend.store().all("orders")) {
            if (uid == null || !uid.equals(workerOf(order))
                    || order.get("state").getAsInt() == OrderEndpoints.CANCELLED) {
                continue;
            }
            Long from = millis(text(order, "executeTime"));
            if (from == null) {
                continue;
            }
            double hours = 2;
            JsonObject sent = order.getAsJsonObject("request");
            if (sent != null && !text(sent, "hour").isEmpty()) {
                try {
                    hours = Double.parseDouble(text(sent, "hour"));
                } catch (NumberFormatException e) {
                    hours = 2;
                }
            }
            booked.add(new long[]{from, from + (long) Math.ceil(hours * 2) * HALF_HOUR});
        }
        return booked;
    }

    private static String workerOf(JsonObject order) {
        JsonObject sent = order.getAsJsonObject("request");
        String sid = sent == null ? "" : text(sent, "sid");
        if (sid.isEmpty() && sent != null) {
            sid = text(sent, "workerid");
        }
        if (sid.isEmpty() || "0".equals(sid)) {
            sid = text(order, "sid");
        }
        return sid;
    }

    private static boolean overlaps(List<long[]> booked, long from, long to) {
        for (long[] b : booked) {
            if (from < b[1] && b[0] < to) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject booking() {
        return Backend.catalogue().object("booking");
    }

    private static double radius() {
        return booking().get("radiusKm").getAsDouble() * 1000;
    }

    private static JsonObject worker(String uid) {
        if (uid == null || uid.trim().isEmpty()) {
            return null;
        }
        return Backend.catalogue().find("workers", "uid", uid.trim());
    }

    /** What the booking pages show of a worker (the catalogue's "booking" row). */
    static JsonObject extra(JsonObject worker) {
        for (JsonElement e : booking().getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(worker.get("uid").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("province", "");
        none.addProperty("idcard", "");
        none.addProperty("workage", 0);
        none.addProperty("servicecount", 0);
        none.addProperty("baojieworkertype", 1);
        return none;
    }

    private static double priceOf(JsonObject extra) {
        if (extra.get("baojieworkertype").getAsInt() == 2) {
            return booking().get("goldPrice").getAsDouble();
        }
        return Double.parseDouble(Backend.catalogue().find("services", "type", 1).get("price").getAsString());
    }

    /** Where the worker lives, {lat, lng} (GCJ-02), or null. */
    private static double[] home(JsonObject worker) {
        JsonObject nearby = null;
        for (JsonElement e : Backend.catalogue().object("nearby").getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(worker.get("uid").getAsString())) {
                nearby = e.getAsJsonObject();
            }
        }
        if (nearby == null) {
            return null;
        }
        for (Places.Place place : Places.all()) {
            if (place.id.equals(nearby.get("place").getAsString())) {
                return new double[]{place.lat, place.lng};
            }
        }
        return null;
    }

    private static boolean serves(JsonObject worker, double[] point) {
        double[] home = home(worker);
        return home != null && Places.distance(point[0], point[1], home[0], home[1]) <= radius();
    }

    private static void sortByDistance(List<JsonObject> workers, final double[] point) {
        if (point == null) {
            return;
        }
        Collections.sort(workers, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distance(a), distance(b));
            }

            private double distance(JsonObject worker) {
                double[] home = home(worker);
                return home == null ? Double.MAX_VALUE : Places.distance(point[0], point[1], home[0], home[1]);
            }
        });
    }

    /** The asked point {lat, lng}, or null when the request has none. */
    private static double[] point(Request request) {
        try {
            return new double[]{Double.parseDouble(request.param("lat")), Double.parseDouble(request.param("lng"))};
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static double hours(Request request) {
        try {
            double hours = Double.parseDouble(request.param("duration", request.param("hour", "2")));
            return hours > 0 ? hours : 2;
        } catch (RuntimeException e) {
            return 2;
        }
    }

    private static Calendar day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Long millis(String time) {
        if (time == null || time.trim().isEmpty()) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                Date date = format.parse(time.trim());
                return date.getTime();
            } catch (ParseException e) {
                // the next pattern
            }
        }
        return null;
    }

    private static String clock(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(millis));
    }

    private static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
