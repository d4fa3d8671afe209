package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the reports of a finished share. ShareBase
 * reports a share of the coupon page (share/success: codeid), of an order's red packet
 * (share/redbagsuccess: orderid) and of a city's campaign page (activity/sharesuccess: activity,
 * cityid), each with the user's uid and the channel (share_type: 1 Weibo, 2 QQ, 3 WeChat friend,
 * 4 moments). Each is kept in the "shares" table with its kind; one with no user or channel is
 * refused. share/info (uid) answers the coupon page's share from the catalogue's coupons "share": its
 * title, the coupon code that a friend gets (codeid), and each channel's {title, desc, thumbnail,
 * url} as JSON text (qq, weixin, wxfriends, which the coupon page reads, and friends, which
 * ShareParser reads for moments; weibo), the url carrying the code and the sharing user; no ads.
 */
final class ShareEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/share/success", report("coupon", "codeid"));
        backend.on("/api/guest/share/redbagsuccess", report("redbag", "orderid"));
        backend.on("/api/guest/activity/sharesuccess", report("activity", "activity", "cityid"));
        backend.on("/api/guest/share/info", new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid() == null ? request.param("uid", "") : request.uid();
                JsonObject share = Backend.catalogue().object("coupons").getAsJsonObject("share");
                if (share == null) {
                    return Reply.fail("暂无分享内容");
                }
                String code = share.get("codeid").getAsString();
                JsonObject channel = new JsonObject();
                channel.add("title", share.get("title"));
                channel.add("desc", share.get("desc"));
                channel.add("thumbnail", share.get("thumbnail"));
                channel.addProperty("url", share.get("url").getAsString() + "?code=" + code + "&uid=" + uid);
                JsonObject data = new JsonObject();
                data.add("title", share.get("title"));
                data.addProperty("codeid", code);
                data.add("58_activity_id", share.get("activityId"));
                data.addProperty("check_login", true);
                for (String key : new String[]{"qq", "weixin", "wxfriends", "friends", "weibo"}) {
                    data.addProperty(key, channel.toString());
                }
                data.addProperty("ad", "[]");
                return data;
            }
        });
    }

    private static Handler report(final String kind, final String... fields) {
        return new Handler() {
            @Override
            public Object answer(Request request) {
                String uid = request.uid() == null ? request.param("uid", "") : request.uid();
                String type = request.param("share_type", "");
                if (uid.isEmpty() || type.isEmpty()) {
                    return Reply.fail("分享信息有误");
                }
                JsonObject row = new JsonObject();
                row.addProperty("kind", kind);
                row.addProperty("uid", uid);
                row.addProperty("share_type", type);
                for (String field : fields) {
                    row.addProperty(field, request.param(field, ""));
                }
                Backend.store().add("shares", row);
                return "";
            }
        };
    }
}
