package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: login by phone. The user service answers flat
 * JSON that LoginPresenter reads: "code" (0 is success) and "desc" (the older LogIn_PhoneActivity
 * reads the same code as "error"), and on login the user's uid,
 * token, uidmi, nickname and the cookie values djfrttok, djfrtuid and djfrtexp. A code is issued per
 * request, logged, and accepted once; a wrong one is refused. WeChat sign-in (thirdoauth) binds a
 * WeChat account to the user of a phone, proved by that phone's code.
 */
final class SessionEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        Handler sendCode = new Handler() {
            @Override
            public Object answer(Request request) {
                String phone = request.param("mobile", "");
                if (!phone.matches("1\\d{10}")) {
                    return desc(1, "请输入正确的手机号");
                }
                Backend.store().issueCode(phone);
                return desc(0, "验证码已发送");
            }
        };
        backend.on("/mobile/getcode", sendCode);
        backend.on("/thirdoauth/getvoicecode", sendCode);
        backend.on("/thirdoauth/getsmscode", sendCode);
        backend.on("/mobile/login", new Handler() {
            @Override
            public Object answer(Request request) {
                String phone = request.param("mobile", "");
                if (!Backend.store().takeCode(phone, request.param("code"))) {
                    return desc(1, "验证码错误");
                }
                return Reply.json(login(Backend.store().userOfPhone(phone)));
            }
        });
        // WeChat sign-in, which is not rebuilt: the authorization code stands for the WeChat
        // account. A bound account logs in (state 1); an unknown one answers state 0 with its
        // userinfo, which the app sends back with a phone and that phone's code to bind and log in.
        backend.on("/thirdoauth/check", new Handler() {
            @Override
            public Object answer(Request request) {
                String account = request.param("code", "");
                if (account.isEmpty()) {
                    return desc(1, "微信授权失败");
                }
                JsonObject user = Backend.store().find("users", "wechat", account);
                if (user != null) {
                    JsonObject root = login(user);
                    root.addProperty("state", "1");
                    root.addProperty("mobile", user.get("phone").getAsString());
                    root.add("data", older(account, user.get("phone").getAsString()));
                    return Reply.json(root);
                }
                JsonObject root = new JsonObject();
                root.addProperty("code", 0);
                root.addProperty("error", 0);
                root.addProperty("desc", "");
                root.addProperty("state", "0");
                JsonObject info = new JsonObject();
                info.addProperty("openid", account);
                root.add("userinfo", info);
                root.add("data", older(account, null));
                return Reply.json(root);
            }
        });
        backend.on("/thirdoauth/register", new Handler() {
            @Override
            public Object answer(Request request) {
                String phone = request.param("mobile", "");
                String account = "";
                try {
                    account = new com.google.gson.JsonParser().parse(request.param("user", "{}"))
                            .getAsJsonObject().get("openid").getAsString();
                } catch (RuntimeException e) {
                    return desc(1, "微信授权信息有误");
                }
                if (!Backend.store().takeCode(phone, request.param("code"))) {
                    return desc(1, "验证码错误");
                }
                JsonObject user = Backend.store().userOfPhone(phone);
                synchronized (Backend.store()) {
                    user.addProperty("wechat", account);
                }
                return Reply.json(login(user));
            }
        });
    }

    /** Opens a session for the user and answers what LoginRepository.saveLoginInfo keeps. */
    static JsonObject login(JsonObject user) {
        String token = Backend.store().openSession(user);
        JsonObject root = new JsonObject();
        root.addProperty("code", 0);
        root.addProperty("error", 0);
        root.addProperty("desc", "登录成功");
        root.addProperty("uid", user.get("uid").getAsString());
        root.addProperty("token", token);
        root.addProperty("uidmi", user.get("uid").getAsString());
        root.addProperty("nickname", user.get("nickname").getAsString());
        root.addProperty("djfrttok", token);
        root.addProperty("djfrtuid", user.get("uid").getAsString());
        root.addProperty("djfrtexp", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
        return root;
    }

    static Reply desc(int code, String desc) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("error", code);
        root.addProperty("desc", desc);
        return Reply.json(root);
    }

    /**
     * The WeChat sign-in as the older login screen (LogIn_PhoneActivity) reads it, under "data":
     * status "S" with the mobile for a bound account, else the account (puid) to bind.
     */
    static JsonObject older(String account, String phone) {
        JsonObject data = new JsonObject();
        data.addProperty("status", phone == null ? "N" : "S");
        data.addProperty("mobile", phone == null ? "" : phone);
        data.addProperty("from", "wechat");
        data.addProperty("nickname", "");
        data.addProperty("puid", account);
        return data;
    }
}
