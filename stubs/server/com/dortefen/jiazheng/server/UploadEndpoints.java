package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Stand-in for the app's service backend: uploaded images and log uploads. An image upload
 * (multipart, any field names) keeps each file and answers {imginfo: [{img, miniimg}]}, as the
 * image managers' UploadResult reads it; img and miniimg are this server's own addresses of the
 * kept file (base/images.example/upload/ID.jpg), which it then serves. A log upload (the log
 * collector's files or real-time parameters) is kept in the "logs" table and answered with 200 and the body "1".
 */
final class UploadEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/v34/uploadimg", new Handler() {
            @Override
            public Object answer(Request request) {
                if (request.files().isEmpty()) {
                    return Reply.fail("没有收到图片");
                }
                JsonArray info = new JsonArray();
                for (Map.Entry<String, byte[]> file : request.files().entrySet()) {
                    JsonObject row = new JsonObject();
                    row.addProperty("uid", request.param("uid", ""));
                    row.addProperty("name", request.fileName(file.getKey()));
                    row.addProperty("size", file.getValue().length);
                    Backend.store().add("images", row);
                    String id = row.get("id").getAsString();
                    Backend.store().putBlob("image/" + id, file.getValue());
                    String url = Backend.url("images.example", "/upload/" + id + ".jpg");
                    row.addProperty("url", url);
                    JsonObject item = new JsonObject();
                    item.addProperty("img", url);
                    item.addProperty("miniimg", url);
                    info.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("imginfo", info);
                return data;
            }
        });
        backend.on("images.example/upload/*", new Handler() {
            @Override
            public Object answer(Request request) {
                byte[] image = image(request.path());
                return image == null ? Reply.status(404) : Reply.bytes("image/jpeg", image);
            }
        });
        Handler log = new Handler() {
            @Override
            public Object answer(Request request) {
                JsonObject row = new JsonObject();
                row.addProperty("path", request.path());
                for (Map.Entry<String, String> p : request.params().entrySet()) {
                    row.addProperty(p.getKey(), p.getValue());
                }
                for (Map.Entry<String, byte[]> file : request.files().entrySet()) {
                    row.addProperty("file", request.fileName(file.getKey()));
                    row.addProperty("bytes", file.getValue().length);
                }
                if (request.files().isEmpty() && request.params().isEmpty()) {
                    row.addProperty("bytes", request.body().length);
                }
                Backend.store().add("logs", row);
                // "1" is the body by which the log collector knows an upload arrived (it then
                // deletes the uploaded file).
                return Reply.text("1");
            }
        };
        backend.on("/apk/uplog", log);
        backend.on("/apk/rt", log);
    }

    /** The bytes of an uploaded image from its path "/upload/ID.jpg", or null. */
    static byte[] image(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return Backend.store().blob("image/" + (dot < 0 ? name : name.substring(0, dot)));
    }
}
