package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the app's service backend: the account, for the user's own session.
 * <ul>
 * <li>{@code /api/user/getuserinfo}: the profile as UserProfile reads it (nickName, headImage,
 * mobile, gender 0/1/2, birthday, level, integral, completionRate, isServant: "1" when the phone is
 * a catalogue worker's mobile) in the envelope; with
 * {@code bid} (the chat's contact) whether that contact is a worker of the catalogue, whose
 * store the chat links to: {"isServant": 1, "bid"} or {"isServant": 0}.</li>
 * <li>{@code /user/update} (nickname, sex, birthday, portrait): changes the profile; gender and
 * birthday are set once.</li>
 * <li>{@code /api/guest/mine/index}: the wealth (balance, couponNum) that MyUserWealth wraps.</li>
 * <li>{@code /api/user/v50/dynamicdata} (page_type, user_coupon_num, time): a page's red dots as
 * FeatureRedDotModel reads them ({list: [{type, desc, hasReddot}], num, time}). A feature of the
 * catalogue's "account.features" has a dot when it changed after the time the app sent (its last
 * answer's); the coupon feature also when the user has more coupons than the app last saw. A guest
 * (the affiliate page opens with no login) gets the features' dots alone.</li>
 * <li>{@code /api/guest/sign/signin}: the daily sign-in as SigninBean reads it: the first of a day
 * adds the catalogue's points (status 1, tip title, todayadd and contTip, parts split by "\#"); a
 * second answers status 2 (rptTitle, scoreCenterTip, contTip).</li>
 * <li>{@code /user/logout}: closes the session of the token.</li>
 * </ul>
 * The account's city config (affiliate entries, switches, feedback tips) is the catalogue's
 * "account.incrConfig", which the config center adds to its own.
 */
final class AccountEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/user/getuserinfo", new Handler() {
            @Override
            public Object answer(Request request) {
                if (request.param("bid") != null) {
                    return contact(request.param("bid"));
                }
                JsonObject user = request.user();
                return user == null ? Reply.notLoggedIn() : Reply.ok(profile(user));
            }
        });
        backend.on("/user/update", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                return update(user, request);
            }
        });
        backend.on("/api/guest/mine/index", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject wealth = new JsonObject();
                wealth.add("balance", user.get("balance"));
                wealth.addProperty("couponNum", coupons(user));
                return Reply.ok(wealth);
            }
        });
        backend.on("/api/user/v50/dynamicdata", new Handler() {
            @Override
            public Object answer(Request request) {
                // the affiliate page asks with no login too: a guest gets the features' dots alone
                return Reply.ok(redDots(request.user(), request));
            }
        });
        backend.on("/api/guest/sign/signin", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                return Reply.ok(signIn(user));
            }
        });
        backend.on("/user/logout", new Handler() {
            @Override
            public Object answer(Request request) {
                String token = request.header("token");
                if (token == null || token.isEmpty()) {
                    token = request.cookie("djfrttok");
                }
                if (token != null) {
                    Backend.store().closeSession(token);
                }
                return "";
            }
        });
    }

    /** Whether a chat contact is a worker of the catalogue, as ChatFragment reads it. */
    private static JsonObject contact(String bid) {
        JsonObject info = new JsonObject();
        boolean worker = false;
        for (JsonElement each : Backend.catalogue().array("workers")) {
            worker |= each.getAsJsonObject().get("uid").getAsString().equals(bid);
        }
        info.addProperty("isServant", worker ? 1 : 0);
        if (worker) {
            info.addProperty("bid", bid);
        }
        return info;
    }

    static JsonObject profile(JsonObject user) {
        synchronized (Backend.store()) {
            JsonObject profile = new JsonObject();
            profile.addProperty("nickName", text(user, "nickname"));
            profile.addProperty("headImage", text(user, "headImage"));
            profile.addProperty("mobile", text(user, "phone"));
            profile.addProperty("gender", number(user, "gender"));
            profile.addProperty("birthday", text(user, "birthday"));
            profile.addProperty("level", Math.max(1, number(user, "level")));
            profile.addProperty("integral", String.valueOf(number(user, "integral")));
            int filled = 0;
            for (String field : new String[]{"nickname", "headImage", "birthday"}) {
                filled += text(user, field).isEmpty() ? 0 : 1;
            }
            filled += number(user, "gender") == 0 ? 0 : 1;
            profile.addProperty("completionRate", (filled * 25) + "%");
            // a user whose phone is a worker's of the catalogue is that worker
            boolean servant = false;
            for (JsonElement each : Backend.catalogue().array("workers")) {
                servant |= each.getAsJsonObject().get("mobile").getAsString().equals(text(user, "phone"));
            }
            profile.addProperty("isServant", servant ? "1" : "0");
            return profile;
        }
    }

    private static Reply update(JsonObject user, Request request) {
        String sex = request.param("sex", "");
        String birthday = request.param("birthday", "");
        synchronized (Backend.store()) {
            if (!sex.isEmpty()) {
                if (!sex.equals("1") && !sex.equals("2")) {
                    return Reply.fail("性别有误");
                }
                if (number(user, "gender") != 0 && number(user, "gender") != Integer.parseInt(sex)) {
                    return Reply.fail("性别已经设置不能修改");
                }
            }
            if (!birthday.isEmpty()) {
                if (!birthday.matches("\\d{4}-\\d{2}-\\d{2}")) {
                    return Reply.fail("生日有误");
                }
                if (!text(user, "birthday").isEmpty() && !text(user, "birthday").equals(birthday)) {
                    return Reply.fail("生日已经设置不能修改");
                }
            }
            String nickname = request.param("nickname", "");
            if (!nickname.isEmpty()) {
                user.addProperty("nickname", nickname);
            }
            if (!sex.isEmpty()) {
                user.addProperty("gender", Integer.parseInt(sex));
            }
            if (!birthday.isEmpty()) {
                user.addProperty("birthday", birthday);
            }
            String portrait = request.param("portrait", "");
            if (!portrait.isEmpty()) {
                user.addProperty("headImage", portrait);
            }
        }
        return Reply.ok("");
    }

    private static JsonObject redDots(JsonObject user, Request request) {
        String page = request.param("page_type", "0");
        long since = 0;
        try {
            since = Long.parseLong(request.param("time", "0"));
        } catch (NumberFormatException e) {
            since = 0;
        }
        long seenCoupons = request.number("user_coupon_num", 0);
        int coupons = user == null ? 0 : coupons(user);
        JsonArray list = new JsonArray();
        JsonObject features = Backend.catalogue().object("account").getAsJsonObject("features");
        JsonArray ofPage = features.getAsJsonArray(page);
        if (ofPage != null) {
            for (JsonElement e : ofPage) {
                JsonObject feature = e.getAsJsonObject();
                String type = feature.get("type").getAsString();
                boolean dot = feature.get("updated").getAsLong() > since;
                String desc = feature.get("desc").getAsString();
                if ("card".equals(type)) {
                    dot = dot || coupons > seenCoupons;
                    desc = coupons > 0 ? coupons + "张可用" : desc;
                }
                JsonObject item = new JsonObject();
                item.addProperty("type", type);
                item.addProperty("desc", desc);
                item.addProperty("hasReddot", dot);
                list.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("num", String.valueOf(coupons));
        data.addProperty("time", String.valueOf(System.currentTimeMillis()));
        return data;
    }

    private static JsonObject signIn(JsonObject user) {
        JsonObject rules = Backend.catalogue().object("account").getAsJsonObject("sign");
        int points = rules.get("points").getAsInt();
        int experience = rules.get("experience").getAsInt();
        String uid = user.get("uid").getAsString();
        String today = day(0);
        JsonObject tip = new JsonObject();
        JsonObject bean = new JsonObject();
        synchronized (Backend.store()) {
            boolean signed = false;
            for (JsonObject row : Backend.store().where("signs", "uid", uid)) {
                signed |= today.equals(row.get("date").getAsString());
            }
            if (!signed) {
                JsonObject row = new JsonObject();
                row.addProperty("uid", uid);
                row.addProperty("date", today);
                Backend.store().add("signs", row);
                user.addProperty("integral", number(user, "integral") + points);
            }
            int days = 0;
            while (signedOn(uid, day(-days))) {
                days++;
            }
            tip.addProperty("contTip", String.format(rules.get("contTip").getAsString(), days, number(user, "integral")));
            if (!signed) {
                bean.addProperty("status", 1);
                tip.add("title", rules.get("title"));
                tip.addProperty("todayadd", String.format(rules.get("todayadd").getAsString(), points, experience));
            } else {
                bean.addProperty("status", 2);
                tip.add("rptTitle", rules.get("rptTitle"));
                tip.add("scoreCenterTip", rules.get("scoreCenterTip"));
            }
        }
        bean.add("tip", tip);
        return bean;
    }

    private static boolean signedOn(String uid, String date) {
        for (JsonObject row : Backend.store().where("signs", "uid", uid)) {
            if (date.equals(row.get("date").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The date this many days from today, as yyyy-MM-dd. */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        Date date = calendar.getTime();
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    /** The user's usable coupons (the "coupons" table). */
    private static int coupons(JsonObject user) {
        synchronized (Backend.store()) {
            return PayEndpoints.usable(user).size();
        }
    }

    private static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static int number(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? 0 : value.getAsInt();
    }
}
