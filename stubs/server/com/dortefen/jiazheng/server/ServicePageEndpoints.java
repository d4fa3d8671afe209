package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's service backend: the service pages that HomeKeepDetailActivity shows
 * (part K), plain HTML with the service's name and price (the catalogue's "booking.subclasses") and
 * a booking link, which the page's web view hands to the app.
 * <ul>
 * <li>/api/guest/introduce?p: the page of a sub-service by the name that the cleaning and
 * maintenance pages send (air 13, youyanji 14, water 15, floor 8, clean 9, dalishi 10, shafa 12);
 * its link is ralsario://appointment;</li>
 * <li>/api/guest/v21/shendubaojie and /api/guest/v21/kaihuangbaojie: the deep (19) and the opening
 * (18) cleaning, priced by the square metre; a link for each of a few areas carries
 * qingjiemingcheng, area and price (area times the price of a square metre), as SDcleanBean reads
 * them.</li>
 * </ul>
 */
final class ServicePageEndpoints implements Endpoints {

    private static final String[][] PAGES = {
            {"air", "13"}, {"youyanji", "14"}, {"water", "15"}, {"floor", "8"}, {"clean", "9"},
            {"dalishi", "10"}, {"shafa", "12"}};

    private static final int[] AREAS = {60, 90, 120};

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/introduce", new Handler() {
            @Override
            public Object answer(Request request) {
                String name = request.param("p", "");
                for (String[] page : PAGES) {
                    if (page[0].equals(name)) {
                        JsonObject service = subService(Integer.parseInt(page[1]));
                        return html(service.get("name").getAsString(), service.get("price").getAsString(),
                                "<a href=\"ralsario://appointment\">立即预约</a>");
                    }
                }
                return Reply.status(404);
            }
        });
        backend.on("/api/guest/v21/shendubaojie", new Handler() {
            @Override
            public Object answer(Request request) {
                return byArea(subService(19));
            }
        });
        backend.on("/api/guest/v21/kaihuangbaojie", new Handler() {
            @Override
            public Object answer(Request request) {
                return byArea(subService(18));
            }
        });
    }

    private static Reply byArea(JsonObject service) {
        String name = service.get("name").getAsString();
        String price = service.get("price").getAsString();
        double perMetre = Double.parseDouble(price.substring(0, price.indexOf('元')));
        StringBuilder links = new StringBuilder();
        for (int area : AREAS) {
            links.append("<p><a href=\"ralsario://appointment?qingjiemingcheng=").append(name)
                    .append("&area=").append(area).append("&price=")
                    .append(OrderEndpoints.decimal(perMetre * area)).append("\">")
                    .append(area).append("平米 预约</a></p>");
        }
        return html(name, price, links.toString());
    }

    private static JsonObject subService(int logicId) {
        for (JsonElement e : Backend.catalogue().object("booking").getAsJsonArray("subclasses")) {
            if (e.getAsJsonObject().get("logic_id").getAsInt() == logicId) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no sub-service " + logicId);
    }

    private static Reply html(String name, String price, String links) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>" + price + "</p>" + links + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
