package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * Stand-in for the app's service backend: an order's details, in the shape that
 * OrderBean.getDetailOrderBean reads: each item an object {"k": its title, "v": its value}, and
 * "keysort", the keys of the items to show in their order. /api/guest/order/detail?orderid gives the
 * user's order of OrderEndpoints' "orders" table: what it is, its state and the buttons that go
 * with it (pay_btn, cancel_btn, comment_btn when it waits for an evaluation, append_btn when an
 * evaluation may be added to), where and when, the worker, the price, and the evaluation once there
 * is one (evaluate_score, evaluate_desc, createtime, imginfo, commentid, anonymous; appenddesc,
 * appendtime, appendimginfo). ?batchorderid gives a periodic order (PeriodicOrderEndpoints), with its
 * weekly times (dateperiod), first visit (beginservicetime), batchorderid and batchorderstate, and
 * its coupon (lastcouponstate 1 while it may still be changed, lastcashcoupon "name,amount元").
 *
 * <p>The worker's side, which is no part of the app and isn't rebuilt: her app reports a service
 * done with /api/worker/order/finish?orderid (only a test sends it). An order to pay (paid in cash
 * to her), to serve or in service becomes done, and so waits for its evaluation; the cash that an
 * order's payment left to her (PayEndpoints) is then paid.
 */
final class OrderDetailEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/order/detail", new OrderEndpoints.OwnOrder() {
            @Override
            JsonObject find(String uid, Request request) {
                return request.param("batchorderid") != null
                        ? PeriodicOrderEndpoints.batch(uid, request.param("batchorderid"))
                        : OrderEndpoints.own(uid, request.param("orderid"));
            }

            @Override
            Object answer(JsonObject order, Request request) {
                return detail(order);
            }
        });
        backend.on("/api/worker/order/finish", new Handler() {
            @Override
            public Object answer(Request request) {
                synchronized (Backend.store()) {
                    JsonObject order = OrderEndpoints.order(request.param("orderid"));
                    if (order == null) {
                        return Reply.fail("订单不存在");
                    }
                    int state = order.get("state").getAsInt();
                    if (state != OrderEndpoints.TO_PAY && state != OrderEndpoints.TO_SERVE
                            && state != OrderEndpoints.IN_SERVICE) {
                        return Reply.fail("该订单不在服务中");
                    }
                    PayEndpoints.cashTaken(order);
                    OrderEndpoints.setState(order, OrderEndpoints.DONE);
                    return "服务已完成";
                }
            }
        });
    }

    /** The details of an order row. */
    static JsonObject detail(JsonObject order) {
        int state = order.get("state").getAsInt();
        int commentstate = order.get("commentstate").getAsInt();
        JsonObject d = new JsonObject();
        JsonArray keysort = new JsonArray();
        put(d, keysort, "statevalue", "订单状态", order.get("statevalue"));
        put(d, keysort, "ordertypevalue", "服务项目", order.get("ordertypevalue"));
        put(d, keysort, "service_time", "服务时间", order.get("executeTime"));
        put(d, keysort, "service_place", "服务地址", order.get("clientlocal"));
        put(d, keysort, "customer_phone", "联系电话", order.get("clienttele"));
        put(d, keysort, "service_person", "服务人员", order.get("workername"));
        put(d, keysort, "total_price", "订单金额", order.get("totalPrice"));
        if (order.get("isperiod").getAsBoolean()) {
            put(d, keysort, "dateperiod", "服务周期", order.get("dateperiod"));
            put(d, keysort, "beginservicetime", "首次服务", order.get("beginservicetime"));
            put(d, null, "batchorderid", "", order.get("batchorderid"));
            put(d, null, "batchorderstate", "", order.get("batchorderstate"));
            put(d, null, "lastcouponstate", "", flag(PayEndpoints.couponChangeable(order)));
            put(d, null, "lastcashcoupon", "代金券", new JsonPrimitive(PayEndpoints.couponLine(order)));
        }
        put(d, keysort, "orderid", "订单编号", order.get("orderid"));
        put(d, keysort, "orderstarttime", "下单时间", order.get("orderstarttime"));
        put(d, null, "type", "", order.get("type"));
        put(d, null, "state", "", order.get("state"));
        put(d, null, "phone", "", order.get("workermobile"));
        put(d, null, "sid", "", order.get("sid"));
        put(d, null, "photo", "", order.get("photo"));
        put(d, null, "service_price", "服务价格", order.get("servicePrice"));
        put(d, null, "payurl", "", order.get("payurl"));
        put(d, null, "billid", "", order.get("billid"));
        put(d, null, "prepaytype", "", order.get("prepaytype"));
        put(d, null, "paystatus", "", order.get("paystatus"));
        put(d, null, "location", "", order.get("location"));
        put(d, null, "clientname", "", order.get("clientname"));
        put(d, null, "isperiod", "", flag(order.get("isperiod").getAsBoolean()));
        put(d, null, "pay_btn", "", flag(order.get("showpaybtn").getAsBoolean()));
        put(d, null, "cancel_btn", "", flag(order.get("showcanclebtn").getAsBoolean()));
        put(d, null, "showdeletebtn", "", flag(order.get("showdeletebtn").getAsBoolean()));
        put(d, null, "showrebookbtn", "", order.get("showrebookbtn"));
        put(d, null, "showFinishBtn", "", flag(order.get("showFinishBtn").getAsBoolean()));
        put(d, null, "comment_state", "", order.get("commentstate"));
        put(d, null, "comment_btn", "", flag(state == OrderEndpoints.DONE && commentstate == 1));
        put(d, null, "append_btn", "", flag(commentstate == 2));
        put(d, null, "commentphoto", "", flag(true));
        if (order.has("commentid")) {
            put(d, null, "commentid", "", order.get("commentid"));
            put(d, null, "evaluate_score", "评分", order.get("evaluate_score"));
            put(d, null, "evaluate_desc", "评价", order.get("evaluate_desc"));
            put(d, null, "createtime", "评价时间", order.get("evaluatetime"));
            put(d, null, "anonymous", "", flag(order.get("anonymous").getAsBoolean()));
            put(d, null, "imginfo", "", order.get("imginfo"));
        }
        if (order.has("appenddesc")) {
            put(d, null, "appenddesc", "追加评价", order.get("appenddesc"));
            put(d, null, "appendtime", "追加时间", order.get("appendtime"));
            put(d, null, "appendimginfo", "", order.get("appendimginfo"));
        }
        d.add("shareBtn", order.get("shareBtn"));
        d.add("keysort", keysort);
        return d;
    }

    private static void put(JsonObject detail, JsonArray keysort, String key, String title, JsonElement value) {
        JsonObject item = new JsonObject();
        item.addProperty("k", title);
        item.add("v", value);
        detail.add(key, item);
        if (keysort != null) {
            keysort.add(key);
        }
    }

    private static JsonElement flag(boolean on) {
        return new JsonPrimitive(on ? 1 : 0);
    }
}
