package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: login by phone (part P). The user service answers flat
 * JSON that LoginPresenter reads: "code" (0 is success) and "desc", and on login the user's uid,
 * token, uidmi, nickname and the cookie values djfrttok, djfrtuid and djfrtexp. A code is issued per
 * request, logged, and accepted once; a wrong one is refused.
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
        backend.on("/mobile/login", new Handler() {
            @Override
            public Object answer(Request request) {
                String phone = request.param("mobile", "");
                if (!Backend.store().takeCode(phone, request.param("code"))) {
                    return desc(1, "验证码错误");
                }
                JsonObject user = Backend.store().userOfPhone(phone);
                String token = Backend.store().openSession(user);
                JsonObject root = new JsonObject();
                root.addProperty("code", 0);
                root.addProperty("desc", "登录成功");
                root.addProperty("uid", user.get("uid").getAsString());
                root.addProperty("token", token);
                root.addProperty("uidmi", user.get("uid").getAsString());
                root.addProperty("nickname", user.get("nickname").getAsString());
                root.addProperty("djfrttok", token);
                root.addProperty("djfrtuid", user.get("uid").getAsString());
                root.addProperty("djfrtexp", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
                return Reply.json(root);
            }
        });
    }

    static Reply desc(int code, String desc) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("desc", desc);
        return Reply.json(root);
    }
}
