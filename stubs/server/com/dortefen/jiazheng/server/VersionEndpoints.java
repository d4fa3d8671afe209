package com.dortefen.jiazheng.server;

import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the latest version and patch, from the
 * catalogue's "version" and "patch". The version check answers {type, url, title, content, newVer}
 * as WelcomeActivity's UpdateParse reads it: type 0 when the app's version (curver, or the
 * "version" header) is not older than newVer, else 1, or 2 when the catalogue marks it forced. The
 * patch check answers {code, md5, fixUrl, createTime, extend} as TinkerFixParseImpl reads it: code 0
 * (download) only when the catalogue has a patch made after the app's (createtime), else -1 (nothing to do).
 */
final class VersionEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/version/check", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject latest = Backend.catalogue().object("version");
                String have = request.param("curver", request.header("version"));
                String newVer = latest.get("newVer").getAsString();
                JsonObject data = new JsonObject();
                boolean older = have != null && compare(have, newVer) < 0;
                data.addProperty("type", !older ? 0 : latest.get("force").getAsInt() == 1 ? 2 : 1);
                data.addProperty("url", latest.get("url").getAsString());
                data.addProperty("title", latest.get("title").getAsString());
                data.addProperty("content", latest.get("content").getAsString());
                data.addProperty("newVer", newVer);
                return data;
            }
        });
        backend.on("/api/guest/v41/patchcheck", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject patch = Backend.catalogue().object("patch");
                JsonObject data = new JsonObject();
                long have = request.number("createtime", 0);
                boolean newer = patch.get("createTime").getAsLong() > have && !patch.get("fixUrl").getAsString().isEmpty();
                data.addProperty("code", newer ? 0 : -1);
                data.addProperty("md5", patch.get("md5").getAsString());
                data.addProperty("fixUrl", patch.get("fixUrl").getAsString());
                data.addProperty("createTime", patch.get("createTime").getAsLong());
                data.addProperty("extend", patch.get("extend").getAsString());
                return data;
            }
        });
        backend.on("/api/guest/v41/tinkerPatchUpload", new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject row = new JsonObject();
                for (java.util.Map.Entry<String, String> p : request.params().entrySet()) {
                    row.addProperty(p.getKey(), p.getValue());
                }
                Backend.store().add("patchReports", row);
                return "";
            }
        });
    }

    /** Compares dotted version names number by number ("1.10" is after "1.9"). */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? number(x[i]) : 0;
            long q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
