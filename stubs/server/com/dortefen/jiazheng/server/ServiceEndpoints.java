package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: what the app's background services and receivers ask
 *.
 * <ul>
 * <li>{@code /api/guest/push/device} (PushMessageReceiver.bindPush and unbindPush: uid, type,
 * cityid, appcode, status 1 bound / 0 unbound, devicetoken): the device's row of the "devices"
 * table, by devicetoken, takes the uid, city and status; a request without devicetoken is
 * refused.</li>
 * <li>{@code user.service.example/user/info} (UserInfoService): the signed-in user's profile as
 * UserProfile reads it, with member "1" while the user holds a member card (PayEndpoints' "cards"
 * table), else "0".</li>
 * <li>{@code /api/guest/user/checkdata} (UserInfoService): the signed-in user's uid, uidmi and
 * mobile.</li>
 * <li>{@code /api/guest/toolbox} (UserInfoService, read by ToolBox): the catalogue's "toolbox", a
 * page's key (its page index or category) to its menu entries (title, icon, url, redirectType 1
 * web page, 2 home, 3 messages).</li>
 * </ul>
 * The profile and check answer code -1 (not logged in) without a session.
 */
final class ServiceEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/push/device", new Handler() {
            @Override
            public Object answer(Request request) {
                String token = request.param("devicetoken", "");
                if (token.isEmpty()) {
                    return Reply.fail("缺少设备标识");
                }
                synchronized (Backend.store()) {
                    JsonObject row = Backend.store().find("devices", "devicetoken", token);
                    if (row == null) {
                        row = new JsonObject();
                        row.addProperty("devicetoken", token);
                        Backend.store().add("devices", row);
                    }
                    row.addProperty("uid", request.param("uid", ""));
                    row.addProperty("cityid", request.param("cityid", ""));
                    row.addProperty("appcode", request.param("appcode", ""));
                    row.addProperty("status", request.param("status", ""));
                }
                return "";
            }
        });
        backend.on("user.service.example/user/info", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject profile = AccountEndpoints.profile(user);
                boolean member = !Backend.store().where("cards", "uid", user.get("uid").getAsString()).isEmpty();
                profile.addProperty("member", member ? "1" : "0");
                return profile;
            }
        });
        backend.on("/api/guest/user/checkdata", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = request.user();
                if (user == null) {
                    return Reply.notLoggedIn();
                }
                JsonObject data = new JsonObject();
                data.addProperty("uid", user.get("uid").getAsString());
                data.addProperty("uidmi", user.get("uid").getAsString());
                data.addProperty("mobile", user.get("phone").getAsString());
                return data;
            }
        });
        backend.on("/api/guest/toolbox", new Handler() {
            @Override
            public Object answer(Request request) {
                return Backend.catalogue().object("toolbox");
            }
        });
    }
}
