package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: feedback and messages read. Feedback
 * (SuggestCommitActivity: content, cityid) is kept in the "feedback" table; an empty one is
 * refused. A push message reported arrived or opened (MiPushMessageReceiver: mid) is kept in the
 * "messages" table with its state, "arrived" then "opened".
 */
final class FeedbackEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/feedback", new Handler() {
            @Override
            public Object answer(Request request) {
                String content = request.param("content", "").trim();
                if (content.isEmpty()) {
                    return Reply.fail("请输入反馈内容");
                }
                JsonObject row = new JsonObject();
                row.addProperty("uid", request.uid() == null ? request.param("uid", "") : request.uid());
                row.addProperty("cityid", request.param("cityid", ""));
                row.addProperty("content", content);
                Backend.store().add("feedback", row);
                return "";
            }
        });
        backend.on("/api/guest/push/arrived", message("arrived"));
        backend.on("/api/guest/push/open", message("opened"));
    }

    private static Handler message(final String state) {
        return new Handler() {
            @Override
            public Object answer(Request request) {
                String mid = request.param("mid", "");
                if (mid.isEmpty()) {
                    return Reply.fail("缺少消息id");
                }
                synchronized (Backend.store()) {
                    JsonObject row = Backend.store().find("messages", "mid", mid);
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("mid", mid);
                        Backend.store().add("messages", row);
                    }
                    row.addProperty("uid", request.param("uid", ""));
                    if (!"opened".equals(row.has("state") ? row.get("state").getAsString() : "")) {
                        row.addProperty("state", state);
                    }
                }
                return "";
            }
        };
    }
}
