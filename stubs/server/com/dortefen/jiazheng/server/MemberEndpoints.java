package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the membership packages of a city.
 * {@code /api/guest/v21/vip/info} (cityid) answers the city's
 * packages (catalogue "memberCards.cityPackages": {cityid: packages}), else those of every city
 * ("memberCards.vipPackages"), as [{key: name, name: [{key: price, price: [offer, details...,
 * planid]}], updatetime}].
 */
final class MemberEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        Handler packages = new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject cards = Backend.catalogue().object("memberCards");
                JsonObject cities = cards.getAsJsonObject("cityPackages");
                String city = request.param("cityid", "");
                if (cities != null && cities.has(city)) {
                    return cities.get(city);
                }
                return cards.get("vipPackages");
            }
        };
        backend.on("/api/guest/v21/vip/info", packages);
    }
}
