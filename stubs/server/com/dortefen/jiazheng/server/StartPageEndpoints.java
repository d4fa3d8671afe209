package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's service backend: the start page, from the catalogue's
 * "startpage". /api/guest/startpage/list (cityid, currenttime in ms) answers the pictures of that
 * city (or of every city, cityid "0") whose begin..end days hold currenttime, as a list of
 * {id, imgurl, linkurl, duration} (StartPageBean); /api/guest/startpage/counter (id) counts a tap
 * on one in the "startpage_clicks" table and refuses an unknown id. The pictures themselves,
 * images.example/startpage/{id}.png, are PNGs drawn in the page's colour.
 */
final class StartPageEndpoints implements Endpoints {

    @Override
    public void addTo(Backend backend) {
        backend.on("/api/guest/startpage/list", new Handler() {
            @Override
            public Object answer(Request request) {
                String cityid = request.param("cityid", "");
                long now = request.number("currenttime", System.currentTimeMillis());
                JsonArray shown = new JsonArray();
                for (JsonElement e : Backend.catalogue().object("startpage").getAsJsonArray("pages")) {
                    JsonObject page = e.getAsJsonObject();
                    String city = page.get("cityid").getAsString();
                    if ((city.equals("0") || city.equals(cityid)) && within(page, now)) {
                        JsonObject bean = new JsonObject();
                        bean.add("id", page.get("id"));
                        bean.add("imgurl", page.get("imgurl"));
                        bean.add("linkurl", page.get("linkurl"));
                        bean.add("duration", page.get("duration"));
                        shown.add(bean);
                    }
                }
                return shown;
            }
        });
        backend.on("/api/guest/startpage/counter", new Handler() {
            @Override
            public Object answer(Request request) {
                String id = request.param("id", "");
                if (page(id) == null) {
                    return Reply.fail("开屏页不存在");
                }
                JsonObject click = new JsonObject();
                click.addProperty("page", id);
                click.addProperty("uid", request.param("uid", ""));
                Backend.store().add("startpage_clicks", click);
                return "";
            }
        });
        backend.on("images.example/startpage/*", new Handler() {
            @Override
            public Object answer(Request request) throws IOException {
                String name = request.path().substring(request.path().lastIndexOf('/') + 1);
                JsonObject page = page(name.endsWith(".png") ? name.substring(0, name.length() - 4) : name);
                if (page == null) {
                    return Reply.status(404);
                }
                BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
                Color color = Color.decode(page.get("color").getAsString());
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, color.getRGB());
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return Reply.bytes("image/png", png.toByteArray());
            }
        });
    }

    private static JsonObject page(String id) {
        for (JsonElement e : Backend.catalogue().object("startpage").getAsJsonArray("pages")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean within(JsonObject page, long now) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            long begin = day.parse(page.get("begin").getAsString()).getTime();
            long end = day.parse(page.get("end").getAsString()).getTime() + 24L * 3600 * 1000;
            return now >= begin && now < end;
        } catch (ParseException e) {
            return false;
        }
    }
}
