package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in for the app's service backend: the files that the update library (the new APK) and the
 * patch library (the patch) download. The catalogue's "downloads" names each file by
 * host/path with its size and seed; its bytes are byte i = (i * 31 + seed) &amp; 0xff, so that the
 * catalogue can give the patch's md5 ("patch".md5). Each file is a plain byte stream, not a real
 * APK or patch: the installer and Tinker's patch check get a file to refuse.
 */
final class DownloadEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        Handler file = new Handler() {
            @Override
            public Object answer(Request request) {
                JsonElement spec = Backend.catalogue().object("downloads").get(request.host() + request.path());
                if (spec == null) {
                    return Reply.status(404);
                }
                JsonObject size = spec.getAsJsonObject();
                return Reply.bytes("application/vnd.android.package-archive",
                        bytes(size.get("size").getAsInt(), size.get("seed").getAsInt()));
            }
        };
        backend.on("download.example/jiazheng/*", file);
        backend.on("patch.example/jiazheng/*", file);
    }

    static byte[] bytes(int size, int seed) {
        byte[] body = new byte[size];
        for (int i = 0; i < size; i++) {
            body[i] = (byte) ((i * 31 + seed) & 0xff);
        }
        return body;
    }
}
