package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's service backend: the service pages that HomeKeepDetailActivity shows
 *, plain HTML with the service's name and price (the catalogue's "booking.subclasses") and
 * a booking link, which the page's web view hands to the app.
 * <ul>
 * <li>/api/guest/introduce?p: the page of a sub-service by the name that the cleaning and
 * maintenance pages send (air 13, youyanji 14, water 15, floor 8, clean 9, dalishi 10, shafa 12),
 * and the daily cleaning's (hour 1) that the home page opens; its link is ralsario://appointment
 * (with type and display for the daily cleaning, as HourlyWebActivity and the jump table read it);
 * any other name is the page of the catalogue's category whose url names it (wipeglass, jiadian,
 * baomu, yuer, banjia): its title, the price of its service and its text;</li>
 * <li>/api/guest/set/price2?type: the daily cleaning form's 服务介绍, the service of that type and
 * its price;</li>
 * <li>/api/guest/v21/shendubaojie and /api/guest/v21/kaihuangbaojie: the deep (19) and the opening
 * (18) cleaning, priced by the square metre; a link ralsario://sdclean for each of the areas of
 * "booking.pageAreas" carries qingjiemingcheng, area, price (area times the price of a square
 * metre), roomnum, weishengjianshuliang and qingjiexiangmu, as SDcleanBean reads them;</li>
 * <li>/api/v24/yuesao?cityid&amp;days: the maternity nurses (workers of service 6) of the city, each
 * a ralsario://yuesaodetail link as YuesaoWebActivity reads it (her price for the days, 26 when
 * none is sent, is the service's price of 26 days pro rata); with ysid, her own page, whose link
 * yuesao://ljyy books her;</li>
 * <li>/api/v22/meijiays: the manicure gallery, each style of "booking.manicureStyles" a
 * ralsario://appointment link with its title, length, id, price, package and picture.</li>
 * </ul>
 */
final class ServicePageEndpoints implements Endpoints {

    private static final String[][] PAGES = {
            {"air", "13"}, {"youyanji", "14"}, {"water", "15"}, {"floor", "8"}, {"clean", "9"},
            {"dalishi", "10"}, {"shafa", "12"}, {"hour", "1"}};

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
                                "<a href=\"ralsario://appointment" + ("1".equals(page[1]) ? "?type=1&display=1" : "")
                                        + "\">立即预约</a>");
                    }
                }
                for (JsonElement e : Backend.catalogue().array("categories")) {
                    JsonObject category = e.getAsJsonObject();
                    if (category.get("url").getAsString().endsWith("/api/guest/introduce?p=" + name)) {
                        return html(category.get("title").getAsString(), price(category.get("type").getAsString()),
                                "<p>" + category.get("desc").getAsString() + "</p>");
                    }
                }
                return Reply.status(404);
            }
        });
        backend.on("/api/guest/set/price2", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject service = Backend.catalogue().find("services", "type", request.param("type", ""));
                return service == null ? Reply.status(404) : html(service.get("name").getAsString(), price(request.param("type")), "");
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
        backend.on("/api/v24/yuesao", new Handler() {
            @Override
            public Object answer(Request request) {
                return nurses(request);
            }
        });
        backend.on("/api/v22/meijiays", new Handler() {
            @Override
            public Object answer(Request request) {
                StringBuilder links = new StringBuilder();
                for (JsonElement e : Backend.catalogue().object("booking").getAsJsonArray("manicureStyles")) {
                    JsonObject style = e.getAsJsonObject();
                    links.append("<p><a href=\"ralsario://appointment?title=").append(style.get("title").getAsString())
                            .append("&mjhaoshi=").append(style.get("mjhaoshi").getAsString())
                            .append("&meijiaid=").append(style.get("meijiaid").getAsString())
                            .append("&mjprice=").append(style.get("mjprice").getAsString())
                            .append("&mjtaocan=").append(style.get("mjtaocan").getAsString())
                            .append("&mjpic=").append(style.get("mjpic").getAsString()).append("\">")
                            .append(style.get("title").getAsString()).append(" 预约</a></p>");
                }
                return html("美甲图库", "", links.toString());
            }
        });
    }

    private static Reply byArea(JsonObject service) {
        String name = service.get("name").getAsString();
        String price = service.get("price").getAsString();
        double perMetre = Double.parseDouble(price.substring(0, price.indexOf('元')));
        StringBuilder links = new StringBuilder();
        for (JsonElement e : Backend.catalogue().object("booking").getAsJsonArray("pageAreas")) {
            JsonObject choice = e.getAsJsonObject();
            int area = choice.get("area").getAsInt();
            links.append("<p><a href=\"ralsario://sdclean?qingjiemingcheng=").append(name)
                    .append("&area=").append(area).append("&price=")
                    .append(OrderEndpoints.decimal(perMetre * area))
                    .append("&roomnum=").append(choice.get("roomnum").getAsString())
                    .append("&weishengjianshuliang=").append(choice.get("weishengjianshuliang").getAsString())
                    .append("&qingjiexiangmu=").append(choice.get("qingjiexiangmu").getAsString()).append("\">")
                    .append(area).append("平米 预约</a></p>");
        }
        return html(name, price, links.toString());
    }

    /** The city's maternity nurses, or with ysid her own page. */
    private static Reply nurses(Request request) {
        JsonObject service = Backend.catalogue().find("services", "type", 6);
        int days = Integer.parseInt(request.param("days", Backend.catalogue().object("booking").get("nurseDays").getAsString()));
        double price = Double.parseDouble(service.get("price").getAsString()) * days
                / Backend.catalogue().object("booking").get("nurseDays").getAsInt();
        String ysid = request.param("ysid", "");
        StringBuilder links = new StringBuilder();
        for (JsonElement e : Backend.catalogue().array("workers")) {
            JsonObject worker = e.getAsJsonObject();
            String uid = worker.get("uid").getAsString();
            if (!worker.getAsJsonArray("types").contains(new JsonPrimitive(6))
                    || !(ysid.isEmpty() ? worker.get("cityid").getAsString().equals(request.param("cityid", ""))
                    : ysid.equals(uid))) {
                continue;
            }
            if (!ysid.isEmpty()) {
                links.append("<p>").append(worker.get("name").getAsString()).append("</p><a href=\"yuesao://ljyy\">立即预约</a>");
                continue;
            }
            String detail = "http://api.example/api/v24/yuesao?ysid=" + uid;
            try {
                detail = URLEncoder.encode(detail, "UTF-8");
            } catch (UnsupportedEncodingException never) {
                throw new IllegalStateException(never);
            }
            links.append("<p><a href=\"ralsario://yuesaodetail?ysid=").append(uid)
                    .append("&yspic=").append(worker.get("photo").getAsString())
                    .append("&ysname=").append(worker.get("name").getAsString())
                    .append("&ysprice=").append(OrderEndpoints.decimal(price))
                    .append("&ysage=").append(worker.get("age").getAsString())
                    .append("&ysprovince=").append(BookingEndpoints.extra(worker).get("province").getAsString())
                    .append("&ysday=").append(days)
                    .append("&ysdetailurl=").append(detail).append("\">")
                    .append(worker.get("name").getAsString()).append("</a></p>");
        }
        return html(service.get("name").getAsString(), OrderEndpoints.decimal(price) + "元/" + days + "天", links.toString());
    }

    /** The price of the catalogue's service of this type, e.g. "6元/平米". */
    private static String price(String type) {
        JsonObject service = Backend.catalogue().find("services", "type", type);
        return service.get("price").getAsString() + "元/" + service.get("unit").getAsString();
    }

    private static JsonObject subService(int logicId) {
        for (JsonElement e : Backend.catalogue().object("booking").getAsJsonArray("subclasses")) {
            if (e.getAsJsonObject().get("logic_id").getAsInt() == logicId) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("no sub-service " + logicId);
    }

    /** A plain page: the name as its title and heading, a line of text (here the price), and the rest. */
    static Reply html(String name, String price, String links) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1><p>" + price + "</p>" + links + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
