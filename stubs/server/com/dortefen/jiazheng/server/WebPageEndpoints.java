package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the web pages that the catalogue and the app name:
 * static.example/{fe,jz,card}/*, m.service.example/{activity,notice}/*, /api/guest/memBalance
 * and service.example/api/guest/help answer the page of the catalogue's "pages" under its host and
 * path (the city's dynamic_url pages, the banners', the affiliate rows', the promotions' and system
 * messages' ...), plain HTML with its title and text and, where it has one, its link (memBalance: the share:///
 * link that ShareWebActivity reads, answered by ShareEndpoints' share/info); any other path is 404.
 */
final class WebPageEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        Handler page = new Handler() {
            @Override
            public Object answer(Request request) {
                JsonElement found = Backend.catalogue().object("pages").get(request.host() + request.path());
                if (found == null) {
                    return Reply.status(404);
                }
                JsonObject entry = found.getAsJsonObject();
                JsonObject link = entry.getAsJsonObject("link");
                return ServicePageEndpoints.html(entry.get("title").getAsString(), entry.get("text").getAsString(),
                        link == null ? "" : "<a href=\"" + link.get("url").getAsString() + "\">" + link.get("text").getAsString() + "</a>");
            }
        };
        for (String folder : new String[]{"fe", "jz", "card"}) {
            backend.on("static.example/" + folder + "/*", page);
        }
        backend.on("m.service.example/activity/*", page);
        backend.on("m.service.example/notice/*", page);
        backend.on("/api/guest/memBalance", page);
        backend.on("service.example/api/guest/help", page);
    }
}
