package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: chat.
 * <ul>
 * <li>config.example/mc/addr: the message channel's server address, {"host", "port"} at the root,
 * which is the ChatServer stand-in on this machine.</li>
 * <li>/api/custormerservice/gethxid (uid, appid): the user's chat account for the online service,
 * {"hxid", "hxpassword"}; an unknown uid is refused.</li>
 * <li>/api/custormerservice/pageinfov43 (uid, phone, appid): the chat page's settings: isblack (the
 * user's "blacklisted" flag), blacktip, waittimeouttime (s), waittimeouttip, welcometip and the
 * questiontypes tree ({skillid, parentid, name, title, finallevel, sort}), from the catalogue's
 * "onlineService".</li>
 * <li>/api/custormerservice/satisfactions (appid): the five evaluation levels, lowest first
 * ({desc, shortcuts}).</li>
 * <li>/api/user/getuserinfo (bid): whether a chat contact is a worker, whose store the chat links to,
 * is answered by AccountEndpoints, which owns that path.</li>
 * </ul>
 */
final class ChatEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("config.example/mc/addr", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject address = new JsonObject();
                address.addProperty("host", "127.0.0.1");
                address.addProperty("port", ChatServer.port());
                return Reply.json(address);
            }
        });
        backend.on("/api/custormerservice/gethxid", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject user = Backend.store().user(request.param("uid"));
                if (user == null) {
                    return Reply.fail("用户不存在");
                }
                if (!user.has("hxpassword")) {
                    user.addProperty("hxpassword", Long.toHexString(Double.doubleToLongBits(Math.random())));
                }
                JsonObject account = new JsonObject();
                account.addProperty("hxid", "jz" + user.get("uid").getAsString());
                account.addProperty("hxpassword", user.get("hxpassword").getAsString());
                return account;
            }
        });
        backend.on("/api/custormerservice/pageinfov43", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject online = Backend.catalogue().object("onlineService");
                JsonObject page = online.getAsJsonObject("page").deepCopy();
                JsonObject user = Backend.store().user(request.param("uid"));
                page.addProperty("isblack", user != null && user.has("blacklisted")
                        && user.get("blacklisted").getAsBoolean());
                page.add("questiontypes", online.get("questiontypes").deepCopy());
                return page;
            }
        });
        backend.on("/api/custormerservice/satisfactions", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonElement levels = Backend.catalogue().object("onlineService").get("satisfactions");
                return levels.deepCopy();
            }
        });
    }
}
