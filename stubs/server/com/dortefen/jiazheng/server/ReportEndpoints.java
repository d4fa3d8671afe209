package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: reports of a problem. /api/guest/report?uid&amp;
 * content&amp;productid&amp;customid (ReportService) keeps the report in the store's "reports" table;
 * it is refused for a uid that no user has, and without a reason or a product. The reasons that
 * the report screen offers come with the city's config (catalogue "report.incrConfig.reportreason",
 * [{content}]).
 */
final class ReportEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/report", new Handler() {
            @Override
            public Object answer(Request request) {
                if (Backend.store().user(request.param("uid")) == null) {
                    return Reply.notLoggedIn();
                }
                String content = request.param("content", "").trim();
                if (content.isEmpty()) {
                    return Reply.fail("请选择举报原因");
                }
                if (request.number("productid", 0) <= 0) {
                    return Reply.fail("举报的服务不存在");
                }
                JsonObject row = new JsonObject();
                row.addProperty("uid", request.param("uid"));
                row.addProperty("content", content);
                row.addProperty("productid", request.param("productid"));
                row.addProperty("customid", request.param("customid", ""));
                Backend.store().add("reports", row);
                return "举报成功";
            }
        });
    }
}
