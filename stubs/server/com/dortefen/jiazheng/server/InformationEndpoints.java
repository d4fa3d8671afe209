package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's service backend: the app's information, from the catalogue's
 * "information".
 * <ul>
 * <li>Promotions (News: id, titleAndr, contentAndr, urlAndr, pushTime, picurl, endType), newest
 * first: /api/guest/activity/list (currentpage, 10 a page) answers {activityList, hasMore 0|1};
 * /api/guest/activity/latest (lastid) {lastactivity, newCounts}, the newest one and how many are
 * newer than lastid, the last one the user has seen; /api/guest/activity/hasnew (lastid) 1 when
 * one is newer, else 0.</li>
 * <li>System messages (DJSystemBean: id, title, content, url, pushTime) of a user (uid): the
 * catalogue's, which every user gets, and those sent to that user through
 * {@link #sendSystemMessage} (kept in the "system_messages" table), newest first:
 * /api/guest/message/systemlist (currentpage, uid) {systemList, hasMore};
 * /api/guest/message/systemlast (uid, lastid) {lastSystem, newCounts}; the message library's
 * message center asks /api/signalbomb/push/systemMsgList (msgid, its newest kept one; the user of
 * the token header) and gets {dataList} of the newer ones (MessageBean: msgId, title, content,
 * jumpUrl, pushTime).</li>
 * <li>Help: /api/custormerservice/getallqas (appid, cachesum) answers {cachesum, qanormal, qamore}
 * (MyQamDate), or "" when the app's cachesum is the current one (it keeps its copy).</li>
 * <li>Sign-in from a web page: /api/guest/mobile/bind (uid, mobile) answers the user's
 * {discountid, member 0|1 (holds a member card), balance}, refused when that uid has another
 * phone.</li>
 * <li>Life calendar: /api/guest/lifecalendar (cityid) answers the city's weather (Weather), the
 * catalogue's "weather" of that city, dated today.</li>
 * </ul>
 */
public final class InformationEndpoints implements Endpoints {

    static final int PAGE_SIZE = 10;

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/activity/list", new Handler() {
            @Override
            public Object answer(Request request) {
                return page(activities(), "activityList", (int) request.number("currentpage", 1));
            }
        });
        backend.on("/api/guest/activity/latest", new Handler() {
            @Override
            public Object answer(Request request) {
                return latest(activities(), "lastactivity", request.param("lastid", ""));
            }
        });
        backend.on("/api/guest/activity/hasnew", new Handler() {
            @Override
            public Object answer(Request request) {
                return newer(activities(), request.param("lastid", "")) > 0 ? 1 : 0;
            }
        });
        backend.on("/api/guest/message/systemlist", new Handler() {
            @Override
            public Object answer(Request request) {
                return page(systemMessages(request.param("uid", "")), "systemList",
                        (int) request.number("currentpage", 1));
            }
        });
        backend.on("/api/guest/message/systemlast", new Handler() {
            @Override
            public Object answer(Request request) {
                return latest(systemMessages(request.param("uid", "")), "lastSystem", request.param("lastid", ""));
            }
        });
        backend.on("/api/signalbomb/push/systemMsgList", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid();
                long last = parseId(request.param("msgid", ""));
                JsonArray list = new JsonArray();
                for (JsonObject message : systemMessages(uid == null ? "" : uid)) {
                    if (id(message) > last) {
                        JsonObject item = new JsonObject();
                        item.addProperty("msgId", id(message));
                        item.add("title", message.get("title"));
                        item.add("content", message.get("content"));
                        item.add("jumpUrl", message.get("url"));
                        item.add("pushTime", message.get("pushTime"));
                        list.add(item);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("dataList", list);
                return data;
            }
        });
        backend.on("/api/custormerservice/getallqas", new Handler() {
            @Override
            public Object answer(Request request) throws Exception {
                JsonObject qa = information().getAsJsonObject("qa");
                String sum = md5(qa.toString());
                if (sum.equals(request.param("cachesum", ""))) {
                    return "";
                }
                JsonObject data = new JsonObject();
                data.addProperty("cachesum", sum);
                data.add("qanormal", qa.get("qanormal"));
                data.add("qamore", qa.get("qamore"));
                return data;
            }
        });
        backend.on("/api/guest/lifecalendar", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject weather = information().getAsJsonObject("weather");
                JsonElement city = weather.get(request.param("cityid", ""));
                if (city == null) {
                    return Reply.fail("该城市暂无天气信息");
                }
                JsonObject today = city.getAsJsonObject().deepCopy();
                Date now = new Date();
                today.addProperty("date", new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(now));
                today.addProperty("weekday", new SimpleDateFormat("EEEE", Locale.CHINA).format(now));
                today.addProperty("updateTime", new SimpleDateFormat("HH:mm", Locale.CHINA).format(now) + "更新");
                return today;
            }
        });
        backend.on("/api/guest/mobile/bind", new Handler() {
            @Override
            public Object answer(Request request) {
                // a web page that signed the user in hands the app that user (uid, mobile)
                String uid = request.param("uid", "");
                JsonObject user = Backend.store().find("users", "uid", uid);
                if (user == null || !request.param("mobile", "").equals(user.get("phone").getAsString())) {
                    return Reply.fail("手机号与账号不符");
                }
                JsonObject data = new JsonObject();
                data.addProperty("discountid", 0);
                data.addProperty("member", Backend.store().where("cards", "uid", uid).isEmpty() ? 0 : 1);
                data.add("balance", user.get("balance"));
                return data;
            }
        });
    }

    /**
     * Sends a system message to one user (as the service does when something of theirs changes);
     * it is newer than every message so far. Returns its id.
     */
    public static String sendSystemMessage(String uid, String title, String content, String url) {
        // A Robolectric test runs in a sandbox that loads its own copy of this class; the server
        // runs with the system class loader's copy, which keeps the store.
        ClassLoader system = ClassLoader.getSystemClassLoader();
        if (InformationEndpoints.class.getClassLoader() != system) {
            try {
                Class<?> copy = system.loadClass(InformationEndpoints.class.getName());
                if (copy != InformationEndpoints.class) {
                    return (String) copy.getMethod("sendSystemMessage", String.class, String.class,
                            String.class, String.class).invoke(null, uid, title, content, url);
                }
            } catch (InvocationTargetException e) {
                throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                        : new IllegalStateException(e.getCause());
            } catch (ClassNotFoundException e) {
                // no system copy: this one is the server's
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        synchronized (Backend.store()) {
            long id = 0;
            for (JsonElement message : information().getAsJsonArray("systemMessages")) {
                id = Math.max(id, id(message.getAsJsonObject()));
            }
            for (JsonObject message : Backend.store().all("system_messages")) {
                id = Math.max(id, id(message));
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(id + 1));
            row.addProperty("uid", uid);
            row.addProperty("title", title);
            row.addProperty("content", content);
            row.addProperty("url", url);
            row.addProperty("pushTime", System.currentTimeMillis());
            Backend.store().add("system_messages", row);
            return String.valueOf(id + 1);
        }
    }

    private static JsonObject information() {
        return Backend.catalogue().object("information");
    }

    private static List<JsonObject> activities() {
        return newestFirst(information().getAsJsonArray("activities"));
    }

    /** The catalogue's messages and those sent to this user, newest first, without "uid". */
    private static List<JsonObject> systemMessages(String uid) {
        JsonArray all = new JsonArray();
        all.addAll(information().getAsJsonArray("systemMessages"));
        for (JsonObject row : Backend.store().where("system_messages", "uid", uid)) {
            JsonObject message = row.deepCopy();
            message.remove("uid");
            all.add(message);
        }
        return newestFirst(all);
    }

    private static List<JsonObject> newestFirst(JsonArray items) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement e : items) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(id(b), id(a));
            }
        });
        return list;
    }

    private static long id(JsonObject item) {
        return Long.parseLong(item.get("id").getAsString());
    }

    /** Page n (from 1) of the list under its name, and whether a page follows. */
    private static JsonObject page(List<JsonObject> items, String name, int page) {
        JsonArray shown = new JsonArray();
        int from = Math.max(0, (page - 1) * PAGE_SIZE);
        for (int i = from; i < items.size() && i < from + PAGE_SIZE; i++) {
            shown.add(items.get(i));
        }
        JsonObject data = new JsonObject();
        data.add(name, shown);
        data.addProperty("hasMore", from + PAGE_SIZE < items.size() ? 1 : 0);
        return data;
    }

    /** The newest item under its name and how many are newer than the last one seen. */
    private static Object latest(List<JsonObject> items, String name, String lastId) {
        JsonObject data = new JsonObject();
        data.add(name, items.isEmpty() ? null : items.get(0));
        data.addProperty("newCounts", newer(items, lastId));
        return data;
    }

    /** How many items are newer than lastId; all when none has been seen ("", "0"). */
    private static int newer(List<JsonObject> items, String lastId) {
        long last = parseId(lastId);
        int count = 0;
        for (JsonObject item : items) {
            if (id(item) > last) {
                count++;
            }
        }
        return count;
    }

    /** An id the app last saw; 0 when it has seen none ("", "0", no number). */
    private static long parseId(String lastId) {
        try {
            return Long.parseLong(lastId.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
