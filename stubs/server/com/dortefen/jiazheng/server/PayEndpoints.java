package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the app's service backend: paying, member cards and coupons. Money lives on
 * the user's member cards (table "cards": accountId, uid, batchId, cardName, parPrice, sellPrice,
 * balancePrice, commonBussiness 101 home services / 102 beauty); the user row's "balance" is always
 * their sum. A payment is a row of "payments" (tradeno, uid, kind order/card/recharge, channel
 * card/wx/alipay, amount, paid).
 * <ul>
 * <li>Paying an order ({@code pay/cardpay}, {@code pay/balancepay}, {@code pay/v22/balancepay}):
 * takes what the order still owes (its price less its coupon) from the cards named in cardsinfo
 * (a JSON list of {accountid} or the card params {disCardId}), else from all the user's cards, and
 * moves the order to be served; data {orderid, totalPrice, paytype, accountmoney}. Code 31 when the
 * cards hold too little, 36 when the order is paid already. With paychannel 7 (or pay_type 7 in the
 * older screens' encrypted pay data) the named cards pay what they hold and the rest is cash to the
 * worker: the order is to be served, but paid (paystatus 1) only when the cards covered it; else its
 * cash payment stays unpaid (pay/status answers 2, the order has no payprice or paytype) until the
 * worker reports the service done.</li>
 * <li>The bills ({@code v42/topayorder}, {@code prepay/orderdetail}: rows (the last the member card
 * discount, "discountCard", which the pay page fills once the cards are bound) or services, total,
 * coupon, what is left, order and bill ids and times), the cards an order is paid with and the pay
 * methods ({@code order/bindcard}, the user's cards in turn unless cardidlist names them), the pay
 * page's texts ({@code prepay/info}, catalogue "payInfo") and the seconds left to pay
 * ({@code order/countdown}, -1 once paid).</li>
 * <li>WeChat and Alipay ({@code pay/order/wxpayparams}, {@code pay/order/alipayurl}, the older
 * {@code pay/wxpayparams}, {@code pay/alipayurl}, {@code pay/v22/...}; a card bought with
 * {@code pay/card/...}; a recharge with pay_for 2): an unpaid payment and what the client needs:
 * WeChat's prepay parameters as data [{name, value}] (partnerid, prepayid, noncestr, timestamp,
 * sign, out_trade_no), Alipay's order info as data (out_trade_no="T.."&amp;total_fee=".."&amp;...).
 * The payment stays unpaid until the billing service reports it paid:
 * {@code /api/guest/pay/notify?out_trade_no=..&amp;trade_status=TRADE_SUCCESS}, which only a test
 * calls (no billing service runs here). A paid order moves to be served; a paid card purchase makes
 * the card; a paid recharge tops up the member balance.</li>
 * <li>{@code pay/status}, {@code pay/getpaystat} (orderid: an order id or a trade number, or
 * morderid): code 0 with data {orderid, tradeno, totalPrice, accountId, accountmoney} once paid,
 * else code 2 "支付未完成".</li>
 * <li>{@code getworker} (order_id): the worker of an order, as the older pay screens show her;
 * {@code v21/minprice} (type): the least a service's total may be, its catalogue price (0 for others);
 * {@code getPrice} (type): its price an hour and that of the cleaning things (payInfo "cleanPrice");
 * {@code updateBaojieOrder} (orderid, servertimelong, cleaner): an order to pay priced again for
 * those hours, with or without the cleaning things.</li>
 * <li>{@code pay/accountinfo}: the member balance {hasaccount, accountmoney}; the membership
 * packages (MemberEndpoints: {@code v21/vip/info}, catalogue "memberCards.vipPackages": [{key: name, name: [{key:
 * price, price: [offer, details..., planid]}], updatetime}]; the older {@code vip/info} (cityid), here: the
 * first of the city's packages as {price: [planid, offer, details...]}), which a recharge (pay_for 2, planid) pays for; the member's
 * card payments and top-ups ({@code pay/consumelist}; {@code card/consumelist} without an
 * accountid, the card payments alone, the records page reading each as a consumption); the pay methods' texts ({@code pay/paymentinfo}); the pay result page's template,
 * popup and red packet ({@code pay/successpage}, {@code successdiv}, {@code share/redbag}: none).</li>
 * <li>Cards: {@code card/myvipcard} and {@code card/list} (status 1 with balance, 2 used up, 0
 * all): data {result: [{cardinfo: {...}, cardleftdesc, hasdiscounts}], hashistory}; {@code card/change} (orderid,
 * cardidlist): the cards that can pay the order, those named selected; {@code card/purchase}
 * (batchid): the catalogue batch as {cardinfo, discounts}; {@code card/exchange} (code, phone): a
 * card of the catalogue's exchange codes, each code once, data {cardid, accountid, successurl}; an
 * empty code is refused; {@code card/exchangemsg}: the exchange page's lines {show, text1, text2};
 * {@code card/consumelist} (accountid, p, pagesize): {cardname, balance, businessline,
 * consumelist: [{name, time, value, detail: [{key, value}]}]}; {@code order/bindcard}: the cards
 * chosen for an order.</li>
 * <li>Coupons (table "coupons", in the shape CouponBean reads): {@code discount/list} (linkstate 1
 * usable, 2 used or expired): {show, discounts (left out while none)}; {@code discount/exchange} (code): a coupon of the
 * catalogue's codes, each code once per user (code 22 unknown, 27 used); {@code
 * order/changediscount}, {@code order/binddiscount} (orderid, discountid; 0 takes it off) bind a
 * coupon to an order (a coupon that can't be bound is refused with code 51, whose message the
 * coupon screens show); {@code order/changenotsharediscount}: what the coupon and the cards would
 * save; {@code /api/user/v50/cardcoupon}: the card and coupon lines of the card and coupon
 * screen.</li>
 * </ul>
 * The catalogue's "memberCards" holds the card batches and exchange codes, "coupons" the coupon
 * codes and the coupon page's share (the list's show is 1 while it holds one).
 */
final class PayEndpoints implements Endpoints {

    static final int SHORT = 31;
    static final int PAID_ALREADY = 36;
    static final int COUPON_REFUSED = 51;

    @Override
    public void addTo(Backend backend) {
        on(backend, signedIn(PayEndpoints::cardPay),
                "/api/guest/pay/cardpay", "/api/guest/pay/balancepay", "/api/guest/pay/v22/balancepay");
        for (String prefix : new String[]{"/api/guest/pay/", "/api/guest/pay/order/", "/api/guest/pay/card/", "/api/guest/pay/v22/"}) {
            on(backend, signedIn((user, request) -> thirdParty(user, request, "wx")), prefix + "wxpayparams");
            on(backend, signedIn((user, request) -> thirdParty(user, request, "alipay")), prefix + "alipayurl");
        }
        on(backend, PayEndpoints::notifyPaid, "/api/guest/pay/notify");
        on(backend, signedIn(PayEndpoints::status), "/api/guest/pay/status", "/api/guest/pay/getpaystat");
        on(backend, signedIn((user, request) -> {
            JsonObject data = new JsonObject();
            data.addProperty("hasaccount", !cards(user).isEmpty());
            data.addProperty("accountmoney", balance(user));
            return data;
        }), "/api/guest/pay/accountinfo");
        on(backend, signedIn((user, request) -> myCards(user, request.param("status", "1"))),
                "/api/guest/card/myvipcard", "/api/guest/card/list");
        on(backend, signedIn(PayEndpoints::cardsForOrder), "/api/guest/card/change");
        on(backend, request -> {
            JsonObject batch = batch(request.param("batchid"));
            if (batch == null) {
                return Reply.fail("该会员卡已下架");
            }
            JsonObject data = new JsonObject();
            JsonObject info = cardInfo(batch);
            info.addProperty("accountId", 0);
            data.add("cardinfo", info);
            data.addProperty("discounts", batch.has("discounts") ? batch.get("discounts").toString() : "[]");
            return data;
        }, "/api/guest/card/purchase");
        on(backend, signedIn((user, request) -> exchangeCard(user, request.param("code", "").trim())), "/api/guest/card/exchange");
        on(backend, request -> Backend.catalogue().object("memberCards").get("exchangeMessage"), "/api/guest/card/exchangemsg");
        on(backend, signedIn(PayEndpoints::consumeList), "/api/guest/card/consumelist");
        on(backend, signedIn((user, request) -> {
            JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            if (request.path().contains("bindcard")) {
                return bindCards(user, order, request.param("cardidlist", ""));
            }
            return request.path().contains("prepay") ? prepayOrder(order) : payOrder(order);
        }), "/api/guest/order/bindcard", "/api/guest/v42/topayorder", "/api/guest/prepay/orderdetail");
        on(backend, request -> Backend.catalogue().object("payInfo"), "/api/guest/prepay/info");
        on(backend, request -> {
            JsonObject user = request.user();
            JsonObject order = user == null ? null : OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
            if (order == null || order.get("state").getAsInt() != OrderEndpoints.TO_PAY) {
                return -1;
            }
            long left = Backend.catalogue().object("payInfo").get("payMinutes").getAsLong() * 60
                    - (System.currentTimeMillis() - created(order)) / 1000;
            return Math.max(0, left);
        }, "/api/guest/order/countdown");
        on(backend, signedIn((user, request) -> coupons(user, (int) request.number("linkstate", 1))), "/api/guest/discount/list");
        on(backend, signedIn((user, request) -> exchangeCoupon(user, request.param("code", "").trim())), "/api/guest/discount/exchange");
        on(backend, signedIn(PayEndpoints::bindCoupon), "/api/guest/order/changediscount", "/api/guest/order/binddiscount");
        on(backend, signedIn(PayEndpoints::couponOrCards), "/api/guest/order/changenotsharediscount");
        on(backend, signedIn((user, request) -> {
            JsonObject card = new JsonObject();
            card.addProperty("desc", "余额" + OrderEndpoints.decimal(balance(user)) + "元");
            JsonObject coupon = new JsonObject();
            coupon.addProperty("desc", usable(user).size() + "张可用");
            JsonObject data = new JsonObject();
            data.add("membership_card", card);
            data.add("coupon", coupon);
            return data;
        }), "/api/user/v50/cardcoupon");
        on(backend, PayEndpoints::olderPackages, "/api/guest/vip/info");
        on(backend, signedIn(PayEndpoints::memberRecords), "/api/guest/pay/consumelist");
        on(backend, request -> Backend.catalogue().object("payInfo").get("methods"), "/api/guest/pay/paymentinfo");
        on(backend, signedIn(PayEndpoints::orderWorker), "/api/guest/getworker");
        on(backend, request -> {
            JsonObject service = Backend.catalogue().find("services", "type", request.param("type", ""));
            return service == null ? 0 : Double.parseDouble(service.get("price").getAsString());
        }, "/api/guest/v21/minprice");
        on(backend, request -> {
            JsonObject service = Backend.catalogue().find("services", "type", request.param("type", ""));
            JsonObject data = new JsonObject();
            data.addProperty("hourprice", service == null ? 0 : Double.parseDouble(service.get("price").getAsString()));
            data.add("cleanprice", Backend.catalogue().object("payInfo").get("cleanPrice"));
            return data;
        }, "/api/guest/getPrice");
        on(backend, signedIn(PayEndpoints::updateHours), "/api/guest/updateBaojieOrder");
        on(backend, request -> one("template", ""), "/api/guest/pay/successpage");
        on(backend, request -> null, "/api/guest/pay/successdiv");
        on(backend, request -> one("isshare", 0), "/api/guest/share/redbag");
    }

    /** What a signed-in user's request gets. */
    private interface UserHandler {
        Object answer(JsonObject user, Request request) throws Exception;
    }

    /** Answers the request of a signed-in user; one with no session is told to log in. */
    private static Handler signedIn(UserHandler handler) {
        return request -> {
            JsonObject user = request.user();
            return user == null ? Reply.notLoggedIn() : handler.answer(user, request);
        };
    }

    private static void on(Backend backend, Handler handler, String... paths) {
        for (String path : paths) {
            backend.on(path, handler);
        }
    }

    private static JsonObject one(String name, Object value) {
        JsonObject data = new JsonObject();
        data.add(name, new com.google.gson.Gson().toJsonTree(value));
        return data;
    }

    // ---- paying

    /** A cleaning order to pay, booked again for servertimelong hours, with (cleaner 1) or without the cleaning things. */
    private static Object updateHours(JsonObject user, Request request) {
        synchronized (Backend.store()) {
            JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
            if (order == null || order.get("paystatus").getAsInt() == 1) {
                return Reply.fail("订单不存在或已支付");
            }
            JsonObject service = Backend.catalogue().find("services", "type", order.get("type").getAsInt());
            double hours = Double.parseDouble(request.param("servertimelong", "2"));
            double unit = Double.parseDouble(service.get("price").getAsString())
                    + ("1".equals(request.param("cleaner")) ? Backend.catalogue().object("payInfo").get("cleanPrice").getAsDouble() : 0);
            String total = OrderEndpoints.decimal(unit * hours);
            for (String key : new String[]{"price", "totalPrice", "servicePrice"}) {
                order.addProperty(key, total);
            }
            return null;
        }
    }

    /** The older pay screens' worker of an order (order_id): the booking pages' card of her. */
    private static Object orderWorker(JsonObject user, Request request) {
        JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("order_id"));
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        JsonObject worker = Backend.catalogue().find("workers", "uid", order.get("sid").getAsLong());
        if (worker == null) {
            return Reply.fail("订单尚未指派服务人员");
        }
        JsonObject extra = BookingEndpoints.extra(worker);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"name", "age", "sex"}) {
            data.add(key, worker.get(key));
        }
        data.add("pic", worker.get("photo"));
        data.add("starV21", worker.get("star"));
        data.add("province", extra.get("province"));
        data.add("servicecount", extra.get("servicecount"));
        data.add("vin", extra.get("vin"));
        return data;
    }

    private static Object cardPay(JsonObject user, Request request) {
        if (request.param("params", "").isEmpty()) {
            return Reply.fail(102, "支付数据为空");
        }
        synchronized (Backend.store()) {
            JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            if (order.get("paystatus").getAsInt() == 1) {
                return Reply.fail(PAID_ALREADY, "订单已经支付，请勿重复支付订单");
            }
            double due = due(order);
            // channel 7: the cards chosen pay their part and the rest is paid in cash to the worker
            boolean cash = "7".equals(request.param("paychannel")) || "7".equals(request.param("paytype"))
                    || "7".equals(payData(request, order, user, "pay_type"));
            String named = request.param("cardsinfo", "");
            List<JsonObject> cards = cash && ids(named).isEmpty() ? new ArrayList<JsonObject>() : chosenCards(user, named);
            double held = 0;
            for (JsonObject card : cards) {
                held += card.get("balancePrice").getAsDouble();
            }
            if (!cash && held + 0.001 < due) {
                return Reply.fail(SHORT, "会员卡余额不足");
            }
            double left = due;
            for (JsonObject card : cards) {
                double take = Math.min(left, card.get("balancePrice").getAsDouble());
                if (take > 0) {
                    card.addProperty("balancePrice", round(card.get("balancePrice").getAsDouble() - take));
                    record(card, order.get("title").getAsString(), "-" + OrderEndpoints.decimal(take), order);
                    left = round(left - take);
                }
            }
            syncBalance(user);
            JsonObject payment = payment(user, "order", cash ? "cash" : "card", due);
            payment.addProperty("orderid", order.get("orderid").getAsString());
            if (left > 0) {
                // the rest is the worker's to take in cash at the service: nothing is paid until then
                OrderEndpoints.setState(order, OrderEndpoints.TO_SERVE);
            } else {
                settle(payment);
            }
            return paidData(user, payment);
        }
    }

    /**
     * A member of an order's pay data ("params": the app's PayEncodeandDecode, AES keyed by the order
     * id, its creation time in milliseconds and the user id), or "" when it can't be read.
     */
    private static String payData(Request request, JsonObject order, JsonObject user, String name) {
        try {
            String key = java.util.Base64.getEncoder().encodeToString((order.get("orderid").getAsString() + created(order)
                    + user.get("uid").getAsString()).getBytes("UTF-8"));
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    java.security.MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8")), "AES"));
            byte[] data = cipher.doFinal(java.util.Base64.getDecoder().decode(request.param("params", "")));
            return new JsonParser().parse(new String(data, "UTF-8")).getAsJsonObject().get(name).getAsString();
        } catch (Exception e) {
            return "";
        }
    }

    private static Object thirdParty(JsonObject user, Request request, String channel) {
        if (request.param("params", "").isEmpty()) {
            return Reply.fail(102, "支付数据为空");
        }
        synchronized (Backend.store()) {
            JsonObject payment;
            String batchId = first(request, "batchid", "batchId");
            if (request.path().contains("/card/") || !batchId.isEmpty()) {
                JsonObject batch = batch(batchId);
                if (batch == null) {
                    return Reply.fail("该会员卡已下架");
                }
                payment = payment(user, "card", channel, batch.get("sellPrice").getAsDouble());
                payment.addProperty("batchId", batch.get("batchId").getAsString());
                payment.addProperty("phone", first(request, "phone", "tj_phone").isEmpty()
                        ? user.get("phone").getAsString() : first(request, "phone", "tj_phone"));
            } else if ("2".equals(request.param("pay_for"))) {
                double amount = planMoney(request.param("planid"));
                if (amount <= 0) {
                    return Reply.fail("请选择充值金额");
                }
                payment = payment(user, "recharge", channel, amount);
            } else {
                JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
                if (order == null) {
                    return Reply.fail("订单不存在");
                }
                if (order.get("paystatus").getAsInt() == 1) {
                    return Reply.fail(PAID_ALREADY, "订单已经支付，请勿重复支付订单");
                }
                payment = payment(user, "order", channel, due(order));
                payment.addProperty("orderid", order.get("orderid").getAsString());
                order.addProperty("tradeno", payment.get("tradeno").getAsString());
            }
            String tradeNo = payment.get("tradeno").getAsString();
            String amount = OrderEndpoints.decimal(payment.get("amount").getAsDouble());
            if ("wx".equals(channel)) {
                JsonArray data = new JsonArray();
                data.add(pair("partnerid", "1900000109"));
                data.add(pair("prepayid", "wx" + UUID.randomUUID().toString().replace("-", "")));
                data.add(pair("noncestr", UUID.randomUUID().toString().replace("-", "").substring(0, 16)));
                data.add(pair("timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
                data.add(pair("sign", UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT)));
                data.add(pair("out_trade_no", tradeNo));
                data.add(pair("total_fee", amount));
                return data;
            }
            return "partner=\"2088000000000000\"&seller_id=\"pay@jiazheng.example\"&out_trade_no=\"" + tradeNo
                    + "\"&subject=\"" + subject(payment) + "\"&body=\"" + subject(payment) + "\"&total_fee=\""
                    + amount + "\"&notify_url=\"" + Backend.url("pay.example", "/api/guest/pay/notify")
                    + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\""
                    + "&it_b_pay=\"30m\"&sign=\"" + UUID.randomUUID().toString().replace("-", "")
                    + "\"&sign_type=\"RSA\"";
        }
    }

    /** The billing service's word that a payment was made; no billing service runs here, so only a test calls it. */
    private static Object notifyPaid(Request request) {
        synchronized (Backend.store()) {
            JsonObject payment = Backend.store().find("payments", "tradeno", request.param("out_trade_no"));
            if (payment == null) {
                return Reply.fail("交易不存在");
            }
            String state = request.param("trade_status", "");
            if (!"TRADE_SUCCESS".equals(state) && !"TRADE_FINISHED".equals(state) && !"SUCCESS".equals(state)) {
                return Reply.fail("交易未完成");
            }
            if (!payment.get("paid").getAsBoolean()) {
                settle(payment);
            }
            return Reply.text("success");
        }
    }

    private static Object status(JsonObject user, Request request) {
        synchronized (Backend.store()) {
            String uid = user.get("uid").getAsString();
            JsonObject payment = null;
            for (String id : new String[]{request.param("morderid"), request.param("orderid"), request.param("order_id")}) {
                if (payment == null && id != null && !id.isEmpty()) {
                    JsonObject byTrade = Backend.store().find("payments", "tradeno", id);
                    if (byTrade != null && uid.equals(byTrade.get("uid").getAsString())) {
                        payment = byTrade;
                    }
                }
            }
            if (payment == null) {
                JsonObject order = OrderEndpoints.own(uid, first(request, "orderid", "order_id"));
                if (order == null) {
                    return Reply.fail("订单不存在");
                }
                for (JsonObject p : Backend.store().where("payments", "orderid", order.get("orderid").getAsString())) {
                    if (payment == null || p.get("paid").getAsBoolean()) {
                        payment = p;
                    }
                }
                if (payment == null) {
                    return Reply.fail(2, "支付未完成");
                }
            }
            if (!payment.get("paid").getAsBoolean()) {
                return Reply.fail(2, "支付未完成");
            }
            return paidData(user, payment);
        }
    }

    private static JsonObject payment(JsonObject user, String kind, String channel, double amount) {
        JsonObject payment = new JsonObject();
        payment.addProperty("tradeno", "T" + (System.currentTimeMillis() / 1000) + Backend.store().nextId("payments"));
        payment.addProperty("uid", user.get("uid").getAsString());
        payment.addProperty("kind", kind);
        payment.addProperty("channel", channel);
        payment.addProperty("amount", round(amount));
        payment.addProperty("paid", false);
        payment.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        return Backend.store().add("payments", payment);
    }

    /** Whether the order, unpaid, is left to be paid in cash to its worker at the service. */
    static boolean cashDue(JsonObject order) {
        return cashLeft(order) != null;
    }

    /** The worker has done the order's service and taken the cash left to her: its cash payment is paid. */
    static void cashTaken(JsonObject order) {
        if (cashLeft(order) != null) {
            settle(cashLeft(order));
        }
    }

    /** The unpaid cash payment of an unpaid order, or null. */
    private static JsonObject cashLeft(JsonObject order) {
        for (JsonObject p : Backend.store().where("payments", "orderid", order.get("orderid").getAsString())) {
            if ("cash".equals(p.get("channel").getAsString()) && !p.get("paid").getAsBoolean()
                    && order.get("paystatus").getAsInt() != 1) {
                return p;
            }
        }
        return null;
    }

    /** Makes a payment paid and does what it was for. */
    private static void settle(JsonObject payment) {
        payment.addProperty("paid", true);
        JsonObject user = Backend.store().user(payment.get("uid").getAsString());
        String kind = payment.get("kind").getAsString();
        if ("order".equals(kind)) {
            JsonObject order = OrderEndpoints.order(payment.get("orderid").getAsString());
            if (order != null) {
                order.addProperty("payprice", payment.get("amount").getAsDouble());
                order.addProperty("paytype", payment.get("channel").getAsString());
                order.addProperty("paystatus", 1);
                if (order.has("discountid") && !order.get("discountid").getAsString().isEmpty()) {
                    JsonObject coupon = Backend.store().find("coupons", "id", order.get("discountid").getAsString());
                    if (coupon != null) {
                        coupon.addProperty("linkstate", 2);
                        coupon.addProperty("linkstatedesc", "已使用");
                        coupon.addProperty("state", 1);
                        coupon.addProperty("usedtime", System.currentTimeMillis());
                    }
                }
                OrderEndpoints.setState(order, OrderEndpoints.TO_SERVE);
            }
        } else if ("card".equals(kind)) {
            JsonObject card = newCard(user, batch(payment.get("batchId").getAsString()));
            payment.addProperty("accountId", card.get("accountId").getAsLong());
        } else if ("recharge".equals(kind)) {
            JsonObject card = memberAccount(user);
            card.addProperty("balancePrice", round(card.get("balancePrice").getAsDouble() + payment.get("amount").getAsDouble()));
            card.addProperty("parPrice", round(card.get("parPrice").getAsDouble() + payment.get("amount").getAsDouble()));
            record(card, "会员充值", "+" + OrderEndpoints.decimal(payment.get("amount").getAsDouble()), null);
            syncBalance(user);
        }
    }

    private static JsonObject paidData(JsonObject user, JsonObject payment) {
        JsonObject data = new JsonObject();
        data.addProperty("tradeno", payment.get("tradeno").getAsString());
        data.addProperty("orderid", payment.has("orderid") ? payment.get("orderid").getAsString() : "");
        data.addProperty("totalPrice", payment.get("amount").getAsDouble());
        data.addProperty("paytype", payment.get("channel").getAsString());
        data.addProperty("accountId", payment.has("accountId") ? payment.get("accountId").getAsString() : "");
        data.addProperty("accountmoney", balance(user));
        return data;
    }

    /** What an order still owes: its price less its coupon. */
    static double due(JsonObject order) {
        double price = Double.parseDouble(order.get("totalPrice").getAsString());
        JsonObject coupon = order.has("discountid") && !order.get("discountid").getAsString().isEmpty()
                ? Backend.store().find("coupons", "id", order.get("discountid").getAsString()) : null;
        return round(Math.max(0, price - saving(coupon, price)));
    }

    /** What a coupon takes off a price: its money, or for a discount coupon (rate in tenths) the part off, at most its cap. */
    static double saving(JsonObject coupon, double price) {
        if (coupon == null) {
            return 0;
        }
        double off;
        if (coupon.get("dicounttype").getAsInt() == 2) {
            off = price * (10 - coupon.get("discount").getAsDouble()) / 10;
            double cap = coupon.get("mostdiscountprice").getAsDouble();
            if (cap > 0) {
                off = Math.min(off, cap);
            }
        } else {
            off = coupon.get("money").getAsDouble();
        }
        return round(Math.min(price, off));
    }

    /**
     * The price of a membership package's plan: in "vipPackages" each plan is {key: price, price:
     * [offer, detail..., planid]}.
     */
    private static double planMoney(String planId) {
        for (JsonElement pack : Backend.catalogue().object("memberCards").getAsJsonArray("vipPackages")) {
            for (java.util.Map.Entry<String, JsonElement> named : pack.getAsJsonObject().entrySet()) {
                if (!named.getValue().isJsonArray()) {
                    continue;
                }
                for (JsonElement plan : named.getValue().getAsJsonArray()) {
                    for (java.util.Map.Entry<String, JsonElement> price : plan.getAsJsonObject().entrySet()) {
                        if (!price.getValue().isJsonArray()) {
                            continue; // the plan's "key": its price
                        }
                        JsonArray offer = price.getValue().getAsJsonArray();
                        if (offer.get(offer.size() - 1).getAsString().equals(planId)) {
                            return Double.parseDouble(price.getKey());
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * The older {@code vip/info}: the first of the city's packages (as MemberEndpoints picks them) as one object keyed by price, each
     * [planid, offer, details...] (the older package screen skips element 0 and reads the offer next).
     */
    private static JsonObject olderPackages(Request request) {
        JsonObject prices = new JsonObject();
        JsonObject cards = Backend.catalogue().object("memberCards");
        JsonObject cities = cards.getAsJsonObject("cityPackages");
        String city = request.param("cityid", "");
        JsonArray packages = cities != null && cities.has(city) ? cities.getAsJsonArray(city) : cards.getAsJsonArray("vipPackages");
        JsonObject pack = packages.get(0).getAsJsonObject();
        for (JsonElement plan : pack.getAsJsonArray(pack.get("key").getAsString())) {
            for (java.util.Map.Entry<String, JsonElement> price : plan.getAsJsonObject().entrySet()) {
                if (!price.getValue().isJsonArray()) {
                    continue; // the plan's "key": its price
                }
                JsonArray offer = price.getValue().getAsJsonArray();
                JsonArray older = new JsonArray();
                older.add(offer.get(offer.size() - 1));
                for (int i = 0; i < offer.size() - 1; i++) {
                    older.add(offer.get(i));
                }
                prices.add(price.getKey(), older);
            }
        }
        return prices;
    }

    private static String subject(JsonObject payment) {
        String kind = payment.get("kind").getAsString();
        return "card".equals(kind) ? "会员卡" : "recharge".equals(kind) ? "会员充值" : "家政服务";
    }

    // ---- member cards

    private static Object myCards(JsonObject user, String status) {
        JsonArray result = new JsonArray();
        boolean history = false;
        for (JsonObject card : cards(user)) {
            boolean used = card.get("balancePrice").getAsDouble() <= 0;
            history |= used;
            if ("0".equals(status) || "1".equals(status) && !used || "2".equals(status) && used) {
                result.add(cardItem(card));
            }
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        data.addProperty("hashistory", history ? 1 : 0);
        return data;
    }

    private static Object cardsForOrder(JsonObject user, Request request) {
        JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
        double due = order == null ? 0 : due(order);
        List<String> chosen = ids(request.param("cardidlist", ""));
        JsonArray result = new JsonArray();
        for (JsonObject card : cards(user)) {
            double balance = card.get("balancePrice").getAsDouble();
            if (balance <= 0) {
                continue;
            }
            JsonObject item = cardItem(card);
            item.addProperty("discount", 0);
            item.addProperty("needpay", round(Math.max(0, due - balance)));
            item.addProperty("select", chosen.contains(card.get("accountId").getAsString()) ? 1 : 0);
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("result", result);
        data.addProperty("hashistory", 0);
        return data;
    }

    private static Object exchangeCard(JsonObject user, String code) {
        if (code.isEmpty()) {
            return Reply.fail("请输入兑换码");
        }
        synchronized (Backend.store()) {
            JsonObject known = null;
            for (JsonElement e : Backend.catalogue().object("memberCards").getAsJsonArray("exchangeCodes")) {
                if (code.equalsIgnoreCase(e.getAsJsonObject().get("code").getAsString())) {
                    known = e.getAsJsonObject();
                }
            }
            if (known == null) {
                return Reply.fail(22, "兑换码无效，请核对后再输入");
            }
            if (Backend.store().find("usedcodes", "code", "card:" + code.toUpperCase(Locale.ROOT)) != null) {
                return Reply.fail(27, "该兑换码已被使用");
            }
            JsonObject used = new JsonObject();
            used.addProperty("code", "card:" + code.toUpperCase(Locale.ROOT));
            used.addProperty("uid", user.get("uid").getAsString());
            Backend.store().add("usedcodes", used);
            JsonObject card = newCard(user, batch(known.get("batchId").getAsString()));
            JsonObject data = new JsonObject();
            data.addProperty("cardid", card.get("batchId").getAsString());
            data.addProperty("accountid", card.get("accountId").getAsString());
            data.addProperty("successurl", Backend.catalogue().object("memberCards").get("exchangeSuccessUrl").getAsString());
            return data;
        }
    }

    private static Object consumeList(JsonObject user, Request request) {
        if (request.param("accountid") == null) {
            return memberRecords(user, request);
        }
        JsonObject card = null;
        for (JsonObject c : cards(user)) {
            if (c.get("accountId").getAsString().equals(request.param("accountid"))) {
                card = c;
            }
        }
        if (card == null) {
            return Reply.fail("会员卡不存在");
        }
        List<JsonObject> records = Backend.store().where("cardrecords", "accountId", card.get("accountId").getAsString());
        java.util.Collections.reverse(records);
        int size = (int) Math.max(1, request.number("pagesize", 10));
        int page = (int) Math.max(1, request.number("p", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
            JsonObject r = records.get(i).deepCopy();
            r.remove("accountId");
            list.add(r);
        }
        JsonObject data = new JsonObject();
        data.addProperty("cardname", card.get("cardName").getAsString());
        data.addProperty("balance", OrderEndpoints.decimal(card.get("balancePrice").getAsDouble()));
        data.addProperty("businessline", card.get("commonBussiness").getAsLong());
        data.add("consumelist", list);
        return data;
    }

    /**
     * The cards an order would be paid with (those named, else the user's cards with money, in turn,
     * until the order is covered), what each takes, and the pay methods.
     */
    private static JsonObject bindCards(JsonObject user, JsonObject order, String named) {
        double due = due(order);
        List<JsonObject> chosen = new ArrayList<JsonObject>();
        double held = 0;
        for (JsonObject card : chosenCards(user, named)) {
            if (card.get("balancePrice").getAsDouble() > 0 && held < due) {
                chosen.add(card);
                held += card.get("balancePrice").getAsDouble();
            }
        }
        order.addProperty("cardidlist", named);
        JsonArray result = new JsonArray();
        double left = due;
        for (JsonObject card : chosen) {
            double take = round(Math.min(left, card.get("balancePrice").getAsDouble()));
            left = round(left - take);
            JsonObject item = cardItem(card);
            item.addProperty("needpay", take);
            item.addProperty("stillneedpay", left);
            item.addProperty("cardrightdesc", "本单使用" + OrderEndpoints.decimal(take) + "元");
            item.addProperty("vipcardparprice", card.get("balancePrice").getAsDouble());
            item.addProperty("couponparprice", 0);
            item.addProperty("cannotusetag", 0);
            item.addProperty("discount", 0);
            item.addProperty("discountprice", 0);
            item.addProperty("canusecards", 1);
            item.addProperty("needalert", false);
            item.addProperty("hasdiscount", false);
            result.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderid", order.get("orderid").getAsString());
        data.add("result", result);
        data.addProperty("paymentinfo", Backend.catalogue().object("payInfo").get("methods").toString());
        return data;
    }

    /** The to-pay page's bill of an order: its rows, total, coupon and what is left. */
    private static JsonObject payOrder(JsonObject order) {
        double total = Double.parseDouble(order.get("totalPrice").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("title", order.get("title").getAsString());
        JsonArray rows = new JsonArray();
        rows.add(detail("service", "服务费用", OrderEndpoints.decimal(total) + "元"));
        double coupon = round(total - due(order));
        if (coupon > 0) {
            rows.add(detail("coupon", "代金券", "-" + OrderEndpoints.decimal(coupon) + "元"));
        }
        rows.add(detail("discountCard", "会员卡折扣", "-0元"));
        data.add("data", rows);
        data.addProperty("totalfee", total);
        data.addProperty("couponValue", coupon);
        data.addProperty("unpay", due(order));
        billIds(order, data);
        return data;
    }

    /** The order confirm page's order to pay: where, for whom and when, its services and amounts. */
    private static JsonObject prepayOrder(JsonObject order) {
        double total = Double.parseDouble(order.get("totalPrice").getAsString());
        JsonObject data = new JsonObject();
        data.addProperty("address", order.get("clientlocal").getAsString());
        data.addProperty("tel", order.get("clienttele").getAsString());
        data.addProperty("servicetime", order.get("executeTime").getAsString());
        data.addProperty("total", total);
        JsonObject coupon = order.has("discountid") && !order.get("discountid").getAsString().isEmpty()
                ? Backend.store().find("coupons", "id", order.get("discountid").getAsString()) : null;
        data.addProperty("coupon", round(total - due(order)));
        data.addProperty("discount", coupon != null && coupon.get("dicounttype").getAsInt() == 2
                ? coupon.get("discount").getAsDouble() : 0);
        data.addProperty("unpay", due(order));
        JsonArray services = new JsonArray();
        JsonObject service = Backend.catalogue().find("services", "type", order.get("type").getAsInt());
        if (service != null) {
            double price = Double.parseDouble(service.get("price").getAsString());
            JsonObject item = new JsonObject();
            item.addProperty("servicename", service.get("name").getAsString());
            item.addProperty("unitprice", price);
            item.addProperty("unit", service.get("unit").getAsString());
            item.addProperty("count", price > 0 ? round(total / price) : 1);
            item.addProperty("totalPrice", total);
            services.add(item);
        }
        data.add("serviceList", services);
        billIds(order, data);
        return data;
    }

    private static void billIds(JsonObject order, JsonObject data) {
        data.addProperty("orderId", order.get("orderid").getAsString());
        data.addProperty("billId", order.get("billid").getAsString());
        data.addProperty("createTime", order.get("createtime").getAsString());
        data.addProperty("updateTime", String.valueOf(created(order)));
    }

    private static long created(JsonObject order) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(order.get("createtime").getAsString()).getTime();
        } catch (java.text.ParseException e) {
            return System.currentTimeMillis();
        }
    }

    private static JsonObject detail(String key, String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("name", name);
        row.addProperty("value", value);
        row.addProperty("color", "coupon".equals(key) ? "#FF552E" : "#333333");
        return row;
    }

    /**
     * The member's payments by card and top-ups (the card payments alone for the records page,
     * card/consumelist), newest first, in the shape the member center and the records page read:
     * {balance, consumecount, consumeamount, consumelist: [...]}.
     */
    private static JsonObject memberRecords(JsonObject user, Request request) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        double spent = 0;
        for (JsonObject payment : Backend.store().where("payments", "uid", user.get("uid").getAsString())) {
            String channel = payment.get("channel").getAsString();
            String kind = payment.get("kind").getAsString();
            if (!payment.get("paid").getAsBoolean() || !("recharge".equals(kind) && !request.path().contains("/card/")
                    || "card".equals(channel))) {
                continue;
            }
            JsonObject item = new JsonObject();
            double amount = payment.get("amount").getAsDouble();
            item.addProperty("id", (int) payment.get("id").getAsLong());
            item.addProperty("money", OrderEndpoints.decimal(amount));
            item.addProperty("payTime", payment.has("time") ? payment.get("time").getAsString() : "");
            if ("recharge".equals(kind)) {
                item.addProperty("operateType", 1);
                item.addProperty("paytype", "wx".equals(channel) ? 2 : 3);
                item.addProperty("payTypeValue", "wx".equals(channel) ? "微信支付" : "支付宝支付");
                item.addProperty("ordertypevalue", "会员充值");
            } else {
                spent += amount;
                JsonObject order = OrderEndpoints.order(payment.get("orderid").getAsString());
                item.addProperty("operateType", 2);
                item.addProperty("type", order == null ? 1 : order.get("type").getAsInt());
                item.addProperty("ordertypevalue", order == null ? "家政服务" : order.get("ordertypevalue").getAsString());
                item.addProperty("balance_pay", OrderEndpoints.decimal(amount));
                item.addProperty("total_fee", order == null ? "" : order.get("totalPrice").getAsString());
                item.addProperty("discount_fee", order == null ? "0"
                        : OrderEndpoints.decimal(Double.parseDouble(order.get("totalPrice").getAsString()) - amount));
                item.addProperty("consume_date", order == null ? "" : order.get("executeTime").getAsString());
                item.addProperty("consume_address", order == null ? "" : order.get("clientlocal").getAsString());
                item.addProperty("banjia_address", "");
                item.addProperty("service_person", order == null ? "" : order.get("workername").getAsString());
            }
            rows.add(item);
        }
        java.util.Collections.reverse(rows);
        int size = (int) Math.max(1, request.number("pagesize", 10));
        int page = (int) Math.max(1, request.number("p", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("balance", balance(user));
        data.addProperty("consumecount", String.valueOf(rows.size()));
        data.addProperty("consumeamount", round(spent));
        data.add("consumelist", list);
        return data;
    }

    static List<JsonObject> cards(JsonObject user) {
        return Backend.store().where("cards", "uid", user.get("uid").getAsString());
    }

    /** The cards a payment takes from: those named (a JSON list of {accountid} or ids joined by commas), else all the user's. */
    private static List<JsonObject> chosenCards(JsonObject user, String named) {
        List<String> ids = ids(named);
        List<JsonObject> chosen = new ArrayList<JsonObject>();
        for (JsonObject card : cards(user)) {
            if (ids.isEmpty() || ids.contains(card.get("accountId").getAsString())) {
                chosen.add(card);
            }
        }
        return chosen;
    }

    private static List<String> ids(String named) {
        List<String> ids = new ArrayList<String>();
        String text = named == null ? "" : named.trim();
        if (text.startsWith("[")) {
            for (JsonElement e : new JsonParser().parse(text).getAsJsonArray()) {
                JsonElement id = e;
                for (String key : new String[]{"accountid", "accountId", "disCardId"}) {
                    if (e.isJsonObject() && e.getAsJsonObject().has(key)) {
                        id = e.getAsJsonObject().get(key);
                    }
                }
                if (id != null && !id.isJsonNull()) {
                    ids.add(id.getAsString());
                }
            }
        } else {
            for (String id : text.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        }
        return ids;
    }

    private static JsonObject newCard(JsonObject user, JsonObject batch) {
        JsonObject card = new JsonObject();
        card.addProperty("accountId", 70000000L + Backend.store().nextId("cards"));
        card.addProperty("uid", user.get("uid").getAsString());
        card.addProperty("batchId", batch.get("batchId").getAsString());
        card.addProperty("cardName", batch.get("cardName").getAsString());
        card.addProperty("parPrice", batch.get("parPrice").getAsDouble());
        card.addProperty("sellPrice", batch.get("sellPrice").getAsDouble());
        card.addProperty("balancePrice", batch.get("parPrice").getAsDouble());
        card.addProperty("commonBussiness", batch.get("commonBussiness").getAsLong());
        Backend.store().add("cards", card);
        record(card, "开卡", "+" + OrderEndpoints.decimal(batch.get("parPrice").getAsDouble()), null);
        syncBalance(user);
        return card;
    }

    /** The member balance account that recharges top up: a card of its own, made on the first one. */
    private static JsonObject memberAccount(JsonObject user) {
        JsonObject batch = Backend.catalogue().object("memberCards").getAsJsonObject("memberAccount");
        for (JsonObject card : cards(user)) {
            if (batch.get("batchId").getAsString().equals(card.get("batchId").getAsString())) {
                return card;
            }
        }
        return newCard(user, batch);
    }

    private static void record(JsonObject card, String name, String value, JsonObject order) {
        JsonObject r = new JsonObject();
        r.addProperty("accountId", card.get("accountId").getAsString());
        r.addProperty("name", name);
        r.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()));
        r.addProperty("value", value);
        JsonArray detail = new JsonArray();
        if (order != null) {
            detail.add(pair2("订单号", order.get("orderid").getAsString()));
            detail.add(pair2("服务地址", order.get("clientlocal").getAsString()));
        }
        detail.add(pair2("余额", OrderEndpoints.decimal(card.get("balancePrice").getAsDouble())));
        r.add("detail", detail);
        Backend.store().add("cardrecords", r);
    }

    static double balance(JsonObject user) {
        double sum = 0;
        for (JsonObject card : cards(user)) {
            sum += card.get("balancePrice").getAsDouble();
        }
        return round(sum);
    }

    private static void syncBalance(JsonObject user) {
        user.addProperty("balance", balance(user));
    }

    private static JsonObject cardItem(JsonObject card) {
        JsonObject item = new JsonObject();
        JsonObject info = new JsonObject();
        for (String key : new String[]{"balancePrice", "accountId", "cardName", "parPrice", "sellPrice", "commonBussiness", "batchId"}) {
            info.add(key, card.get(key));
        }
        item.add("cardinfo", info);
        item.addProperty("cardleftdesc", "余额" + OrderEndpoints.decimal(card.get("balancePrice").getAsDouble()) + "元");
        JsonObject batch = batch(card.get("batchId").getAsString());
        item.addProperty("hasdiscounts", batch != null && batch.has("discounts") && batch.getAsJsonArray("discounts").size() > 0 ? 1 : 0);
        return item;
    }

    private static JsonObject batch(String batchId) {
        if (batchId == null) {
            return null;
        }
        for (JsonElement e : Backend.catalogue().object("memberCards").getAsJsonArray("batches")) {
            if (batchId.equals(e.getAsJsonObject().get("batchId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject cardInfo(JsonObject batch) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"batchId", "cardName", "parPrice", "sellPrice", "commonBussiness",
                "exchangeEffectDate", "exchangeDisableDate"}) {
            if (batch.has(key)) {
                info.add(key, batch.get(key));
            }
        }
        return info;
    }

    // ---- coupons

    private static Object coupons(JsonObject user, int linkstate) {
        JsonArray list = new JsonArray();
        for (JsonObject coupon : Backend.store().where("coupons", "uid", user.get("uid").getAsString())) {
            expire(coupon);
            if (coupon.get("linkstate").getAsInt() == (linkstate == 2 ? 2 : 1)) {
                list.add(coupon);
            }
        }
        JsonObject data = new JsonObject();
        // the coupon page offers its share (ShareEndpoints' share/info) while the catalogue has one
        data.addProperty("show", Backend.catalogue().object("coupons").has("share") ? 1 : 0);
        if (list.size() > 0) {
            data.add("discounts", list);
        }
        return data;
    }

    static List<JsonObject> usable(JsonObject user) {
        List<JsonObject> usable = new ArrayList<JsonObject>();
        for (JsonObject coupon : Backend.store().where("coupons", "uid", user.get("uid").getAsString())) {
            expire(coupon);
            if (coupon.get("linkstate").getAsInt() == 1) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    private static void expire(JsonObject coupon) {
        if (coupon.get("linkstate").getAsInt() == 1 && coupon.get("endtime").getAsLong() < System.currentTimeMillis()) {
            coupon.addProperty("linkstate", 2);
            coupon.addProperty("linkstatedesc", "已过期");
            coupon.addProperty("state", 2);
        }
    }

    private static Object exchangeCoupon(JsonObject user, String code) {
        if (code.isEmpty()) {
            return Reply.fail(22, "兑换码为空");
        }
        synchronized (Backend.store()) {
            JsonObject known = null;
            for (JsonElement e : Backend.catalogue().object("coupons").getAsJsonArray("codes")) {
                if (code.equalsIgnoreCase(e.getAsJsonObject().get("code").getAsString())) {
                    known = e.getAsJsonObject();
                }
            }
            if (known == null) {
                return Reply.fail(22, "兑换码或邀请码输入错误");
            }
            String key = "coupon:" + code.toUpperCase(Locale.ROOT) + ":" + user.get("uid").getAsString();
            if (Backend.store().find("usedcodes", "code", key) != null) {
                return Reply.fail(27, "您输入的兑换码已经被使用!");
            }
            JsonObject used = new JsonObject();
            used.addProperty("code", key);
            Backend.store().add("usedcodes", used);
            JsonObject coupon = known.getAsJsonObject("coupon").deepCopy();
            coupon.addProperty("id", 5000 + Backend.store().nextId("coupons"));
            coupon.addProperty("uid", user.get("uid").getAsString());
            coupon.addProperty("state", 0);
            coupon.addProperty("linkstate", 1);
            coupon.addProperty("linkstatedesc", "可使用");
            coupon.addProperty("endtime", System.currentTimeMillis() + known.get("days").getAsLong() * 24 * 3600 * 1000);
            coupon.add("usedtime", null);
            Backend.store().add("coupons", coupon);
            return "兑换成功，" + coupon.get("discountname").getAsString() + "已放入您的账户";
        }
    }

    private static Object bindCoupon(JsonObject user, Request request) {
        synchronized (Backend.store()) {
            JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
            if (order == null) {
                return Reply.fail("订单不存在");
            }
            if (!couponChangeable(order)) {
                return Reply.fail(COUPON_REFUSED, "订单已支付，不能更换优惠券");
            }
            String id = request.param("discountid", "0");
            if ("0".equals(id) || id.isEmpty()) {
                order.addProperty("discountid", "");
                return payOrder(order);
            }
            JsonObject coupon = Backend.store().find("coupons", "id", id);
            if (coupon == null || !user.get("uid").getAsString().equals(coupon.get("uid").getAsString())) {
                return Reply.fail(COUPON_REFUSED, "代金券不存在");
            }
            expire(coupon);
            if (coupon.get("linkstate").getAsInt() != 1) {
                return Reply.fail(COUPON_REFUSED, "代金券已使用或已过期");
            }
            order.addProperty("discountid", id);
            coupon.addProperty("orderid", Long.parseLong(order.get("orderid").getAsString()));
            return payOrder(order);
        }
    }

    /**
     * Whether an order's coupon may still be changed: a single order's while it is unpaid, a
     * periodic order's (for its visits to come) while it isn't cancelled.
     */
    static boolean couponChangeable(JsonObject order) {
        return order.get("isperiod").getAsBoolean()
                ? order.get("batchorderstate").getAsInt() != PeriodicOrderEndpoints.CANCELLED
                : order.get("paystatus").getAsInt() != 1;
    }

    /** An order's coupon as its details show it: "name,amount元", or "" with none. */
    static String couponLine(JsonObject order) {
        JsonObject coupon = order.has("discountid") && !order.get("discountid").getAsString().isEmpty()
                ? Backend.store().find("coupons", "id", order.get("discountid").getAsString()) : null;
        return coupon == null ? "" : coupon.get("discountname").getAsString() + ","
                + OrderEndpoints.decimal(saving(coupon, Double.parseDouble(order.get("totalPrice").getAsString()))) + "元";
    }

    private static Object couponOrCards(JsonObject user, Request request) {
        JsonObject order = OrderEndpoints.own(user.get("uid").getAsString(), request.param("orderid"));
        JsonObject coupon = Backend.store().find("coupons", "id", request.param("discountid", ""));
        if (order == null || coupon == null) {
            return Reply.fail("订单或代金券不存在");
        }
        double price = Double.parseDouble(order.get("totalPrice").getAsString());
        double couponSaves = saving(coupon, price);
        JsonObject data = new JsonObject();
        data.addProperty("desc", "代金券与会员卡折扣不能同时使用，请选择一种优惠");
        data.addProperty("disdiscountmoney", couponSaves);
        data.addProperty("carddiscountmoney", 0);
        return data;
    }

    // ---- helpers

    private static JsonObject pair(String name, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("name", name);
        p.addProperty("value", value);
        return p;
    }

    private static JsonObject pair2(String key, String value) {
        JsonObject p = new JsonObject();
        p.addProperty("key", key);
        p.addProperty("value", value);
        return p;
    }

    private static String first(Request request, String... names) {
        for (String name : names) {
            String value = request.param(name);
            if (value != null && !value.isEmpty()) {
                return value;
            }
        }
        return "";
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
