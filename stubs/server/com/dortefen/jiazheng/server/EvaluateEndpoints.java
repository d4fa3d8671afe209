package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the app's service backend: evaluations of orders and their workers, kept
 * in the store's "evaluations" table (which BookingEndpoints' comment summary also reads: "sid",
 * "score").
 * <ul>
 * <li>/api/guest/comment/signlist?cateid: the tags that an evaluation of that order type may carry,
 * {name: [..], id: [..]} (catalogue "evaluate.tags"; a tag without "types" fits every type);</li>
 * <li>/api/guest/comment/create (order_id, score, content, signlist, pic, anonymous): evaluates a
 * done order of the user that waits for it (commentstate 1), with 1 to 5 stars; the order's
 * commentstate becomes 2 (an addition may follow) and it keeps the evaluation's score, text, time,
 * pictures and id;</li>
 * <li>/api/guest/comment/append (order_id, pid, content, pic, anonymous): adds to the evaluation of
 * an order whose commentstate is 2, which becomes 3;</li>
 * <li>/api/guest/comment/list?sid&amp;page&amp;pagesize: a worker's evaluations newest first, each
 * as CommentBean reads it (userphone masked, createtime, score, desc, anonymous, addTime,
 * addComment, imginfo(_s), appendimginfo(_s)) with "count", her number of evaluations;</li>
 * <li>/api/guest/worker/info?sid or ?order_id (the order's worker): the worker as WorkerParser
 * reads her (name, age, workage, pic, mobile, province, idcard, servicecount, baojieworkertype from
 * the catalogue's "workers" and "booking.workers"; starV21 and commentcount from her
 * evaluations).</li>
 * </ul>
 * Pictures ("pic") are the names that the upload answered, joined by "|"; they are served from
 * images.example/upload/.
 */
final class EvaluateEndpoints implements Endpoints {

    static final String TABLE = "evaluations";

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/comment/signlist", new Handler() {
            @Override
            public Object answer(Request request) {
                String cate = request.param("cateid", "");
                JsonArray names = new JsonArray();
                JsonArray ids = new JsonArray();
                for (JsonElement e : Backend.catalogue().object("evaluate").getAsJsonArray("tags")) {
                    JsonObject tag = e.getAsJsonObject();
                    if (fits(tag, cate)) {
                        names.add(tag.get("name"));
                        ids.add(tag.get("id"));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("name", names);
                data.add("id", ids);
                return data;
            }
        });
        backend.on("/api/guest/comment/create", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                int score = (int) request.number("score", 0);
                if (score < 1 || score > 5) {
                    return Reply.fail("请选择评价星级");
                }
                synchronized (Backend.store()) {
                    JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("order_id"));
                    if (order == null) {
                        return Reply.fail("订单不存在");
                    }
                    if (order.get("state").getAsInt() != OrderEndpoints.DONE
                            || order.get("commentstate").getAsInt() != 1) {
                        return Reply.fail("该订单当前不能评价");
                    }
                    String now = now();
                    JsonObject row = new JsonObject();
                    row.add("order_id", order.get("orderid"));
                    row.add("sid", order.get("sid"));
                    row.add("type", order.get("type"));
                    row.addProperty("uid", user.get("uid").getAsString());
                    row.addProperty("userphone", masked(user.get("phone").getAsString()));
                    row.addProperty("score", score);
                    row.addProperty("desc", request.param("content", ""));
                    row.addProperty("signlist", request.param("signlist", ""));
                    row.addProperty("anonymous", "1".equals(request.param("anonymous")));
                    row.addProperty("createtime", now);
                    row.add("images", pictures(request.param("pic")));
                    Backend.store().add(TABLE, row);
                    order.addProperty("commentstate", 2);
                    order.addProperty("commentcount", order.get("commentcount").getAsInt() + 1);
                    order.addProperty("commentid", row.get("id").getAsString());
                    order.addProperty("evaluate_score", score);
                    order.addProperty("evaluate_desc", row.get("desc").getAsString());
                    order.addProperty("evaluatetime", now);
                    order.addProperty("anonymous", row.get("anonymous").getAsBoolean());
                    order.add("imginfo", row.get("images"));
                    return "评价成功";
                }
            }
        });
        backend.on("/api/guest/comment/append", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                String content = request.param("content", "").trim();
                if (content.isEmpty()) {
                    return Reply.fail("请输入评价内容");
                }
                synchronized (Backend.store()) {
                    JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("order_id"));
                    if (order == null) {
                        return Reply.fail("订单不存在");
                    }
                    JsonObject row = order.has("commentid")
                            ? Backend.store().find(TABLE, "id", order.get("commentid").getAsString()) : null;
                    String pid = request.param("pid", "");
                    if (order.get("commentstate").getAsInt() != 2 || row == null
                            || !pid.isEmpty() && !pid.equals(row.get("id").getAsString())) {
                        return Reply.fail("该订单当前不能追加评价");
                    }
                    String now = now();
                    row.addProperty("addComment", content);
                    row.addProperty("addTime", now);
                    row.add("appendimages", pictures(request.param("pic")));
                    if ("1".equals(request.param("anonymous"))) {
                        row.addProperty("anonymous", true);
                    }
                    order.addProperty("commentstate", 3);
                    order.addProperty("appenddesc", content);
                    order.addProperty("appendtime", now);
                    order.add("appendimginfo", row.get("appendimages"));
                    return "追加评价成功";
                }
            }
        });
        backend.on("/api/guest/comment/list", new Handler() {
            @Override
            public Object answer(Request request) {
                List<JsonObject> rows = of(request.param("sid", ""));
                int size = (int) Math.max(1, request.number("pagesize", 10));
                int page = (int) Math.max(1, request.number("page", 1));
                JsonArray data = new JsonArray();
                for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                    data.add(comment(rows.get(i), rows.size()));
                }
                return data;
            }
        });
        backend.on("/api/guest/worker/info", new Handler() {
            @Override
            public Object answer(Request request) {
                String sid = request.param("sid");
                if (sid == null || sid.isEmpty()) {
                    JsonObject order = OrderEndpoints.order(request.param("order_id"));
                    sid = order == null ? null : order.get("sid").getAsString();
                }
                JsonObject worker = sid == null ? null : Backend.catalogue().find("workers", "uid", sid.trim());
                if (worker == null) {
                    return Reply.fail("没有找到服务人员");
                }
                return worker(worker);
            }
        });
    }

    /** A worker's evaluations, newest first. */
    static List<JsonObject> of(String sid) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (JsonObject row : Backend.store().all(TABLE)) {
            if (row.has("sid") && row.get("sid").getAsString().equals(sid)) {
                rows.add(row);
            }
        }
        Collections.reverse(rows);
        return rows;
    }

    private static boolean fits(JsonObject tag, String cate) {
        if (!tag.has("types")) {
            return true;
        }
        for (JsonElement type : tag.getAsJsonArray("types")) {
            if (type.getAsString().equals(cate)) {
                return true;
            }
        }
        return false;
    }

    /** The uploaded pictures that "a.jpg|b.jpg" names, as [{img, miniimg}]. */
    private static JsonArray pictures(String pic) {
        JsonArray images = new JsonArray();
        if (pic == null || pic.trim().isEmpty()) {
            return images;
        }
        for (String name : pic.split("\\|")) {
            if (name.trim().isEmpty()) {
                continue;
            }
            String url = Backend.url("images.example", "/upload/" + name.trim());
            JsonObject item = new JsonObject();
            item.addProperty("img", url);
            item.addProperty("miniimg", url);
            images.add(item);
        }
        return images;
    }

    private static JsonObject comment(JsonObject row, int count) {
        JsonObject comment = new JsonObject();
        comment.addProperty("count", count);
        comment.add("userphone", row.get("userphone"));
        comment.add("createtime", row.get("createtime"));
        comment.add("score", row.get("score"));
        comment.add("desc", row.get("desc"));
        comment.add("anonymous", row.get("anonymous"));
        comment.add("imginfo", urls(row.getAsJsonArray("images"), "img"));
        comment.add("imginfo_s", urls(row.getAsJsonArray("images"), "miniimg"));
        if (row.has("addTime")) {
            comment.add("addTime", row.get("addTime"));
            comment.add("addComment", row.get("addComment"));
            comment.add("appendimginfo", urls(row.getAsJsonArray("appendimages"), "img"));
            comment.add("appendimginfo_s", urls(row.getAsJsonArray("appendimages"), "miniimg"));
        }
        return comment;
    }

    private static JsonArray urls(JsonArray images, String key) {
        JsonArray urls = new JsonArray();
        for (JsonElement image : images) {
            urls.add(image.getAsJsonObject().get(key));
        }
        return urls;
    }

    /** A worker of the catalogue as the worker header reads her. */
    static JsonObject worker(JsonObject worker) {
        String uid = worker.get("uid").getAsString();
        JsonObject extra = null;
        for (JsonElement e : Backend.catalogue().object("booking").getAsJsonArray("workers")) {
            if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                extra = e.getAsJsonObject();
            }
        }
        List<JsonObject> evaluations = of(uid);
        double stars = 0;
        for (JsonObject row : evaluations) {
            stars += row.get("score").getAsDouble();
        }
        JsonObject card = new JsonObject();
        card.add("uid", worker.get("uid"));
        card.add("name", worker.get("name"));
        card.add("sex", worker.get("sex"));
        card.add("age", worker.get("age"));
        card.add("mobile", worker.get("mobile"));
        card.add("pic", worker.get("photo"));
        card.addProperty("type", 1);
        card.addProperty("starV21", evaluations.isEmpty() ? worker.get("star").getAsDouble()
                : Math.round(stars / evaluations.size() * 10) / 10.0);
        card.addProperty("commentcount", evaluations.size());
        card.addProperty("province", extra == null ? "" : extra.get("province").getAsString());
        card.addProperty("idcard", extra == null ? "" : extra.get("idcard").getAsString());
        card.addProperty("workage", extra == null ? 0 : extra.get("workage").getAsInt());
        card.addProperty("servicecount", extra == null ? 0 : extra.get("servicecount").getAsInt());
        card.addProperty("baojieworkertype", extra == null ? 1 : extra.get("baojieworkertype").getAsInt());
        return card;
    }

    /** "13800000000" as "138****0000". */
    private static String masked(String phone) {
        return phone.length() < 11 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
