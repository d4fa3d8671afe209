package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's service backend: the pictures that the catalogue names, on
 * images.cdn-host.example (category icons, worker photos, banners, menus), which the catalogue's
 * answers name under this server's address (Catalogue.load). The pictures themselves
 * can't be had: each one that catalogue.json names is a plain 96x96 PNG of one colour, chosen from
 * its path so that different pictures look apart; a path under /app/ that the catalogue doesn't name
 * gets 404.
 */
final class CatalogueImageEndpoints implements Endpoints {

    static final String HOST = "images.cdn-host.example";

    @Override
    public void addTo(Backend backend) {
        backend.on(HOST + "/app/*", new Handler() {
            @Override
            public Object answer(Request request) throws IOException {
                if (!named(Backend.catalogue().all(), Backend.url(HOST, request.path()))) {
                    return Reply.status(404);
                }
                BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                Color color = Color.getHSBColor((request.path().hashCode() & 0xff) / 255f, 0.45f, 0.85f);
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

    /** Whether the value holds this address anywhere. */
    private static boolean named(JsonElement value, String url) {
        if (value == null || value.isJsonNull()) {
            return false;
        }
        if (value.isJsonPrimitive()) {
            return url.equals(value.getAsString());
        }
        Iterable<JsonElement> children = value.isJsonArray() ? value.getAsJsonArray() : null;
        if (children == null) {
            java.util.List<JsonElement> values = new java.util.ArrayList<JsonElement>();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                values.add(entry.getValue());
            }
            children = values;
        }
        for (JsonElement child : children) {
            if (named(child, url)) {
                return true;
            }
        }
        return false;
    }
}
