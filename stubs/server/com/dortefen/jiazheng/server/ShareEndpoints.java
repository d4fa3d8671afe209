package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the reports of a finished share (part E). ShareBase
 * reports a share of the coupon page (share/success: codeid), of an order's red packet
 * (share/redbagsuccess: orderid) and of a city's campaign page (activity/sharesuccess: activity,
 * cityid), each with the user's uid and the channel (share_type: 1 Weibo, 2 QQ, 3 WeChat friend,
 * 4 moments). Each is kept in the "shares" table with its kind; one with no user or channel is
 * refused.
 */
final class ShareEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/share/success", report("coupon", "codeid"));
        backend.on("/api/guest/share/redbagsuccess", report("redbag", "orderid"));
        backend.on("/api/guest/activity/sharesuccess", report("activity", "activity", "cityid"));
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
