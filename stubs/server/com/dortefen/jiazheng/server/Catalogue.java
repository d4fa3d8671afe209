package com.dortefen.jiazheng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's service backend: the fixed catalogue (cities, categories and services with
 * prices, workers and their free times, the home page's banners and menus, the latest version and
 * patch), read from the one plain data file catalogue.json beside this class. Its top-level keys
 * are topics, each read by the endpoints that serve it. Answers are copies, so handlers may
 * change them.
 */
public final class Catalogue {

    static final String FILE = "stubs/server/com/dortefen/jiazheng/server/catalogue.json";

    private final JsonObject root;

    Catalogue(JsonObject root) {
        this.root = root;
    }

    /** A topic, or null when the file has none. */
    public JsonElement get(String topic) {
        JsonElement value = root.get(topic);
        return value == null ? null : value.deepCopy();
    }

    /** The whole file. */
    public JsonObject all() {
        return root.deepCopy();
    }

    /** A topic that is a list (empty when absent). */
    public JsonArray array(String topic) {
        JsonElement value = get(topic);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** A topic that is an object (empty when absent). */
    public JsonObject object(String topic) {
        JsonElement value = get(topic);
        return value != null && value.isJsonObject() ? value.getAsJsonObject() : new JsonObject();
    }

    /** The first element of a list topic whose field reads as this value, or null. */
    public JsonObject find(String topic, String field, Object value) {
        for (JsonElement e : array(topic)) {
            JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get(field) : null;
            if (v != null && v.isJsonPrimitive() && v.getAsString().equals(String.valueOf(value))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Reads the file: from the working directory (the project's), else beside the compiled classes.
     * The pictures it names on images.cdn-host.example get the address under which the app reaches
     * them at this server (base), as uploaded pictures do.
     */
    static Catalogue load(String base) throws IOException {
        File file = new File(FILE);
        if (!file.isFile()) {
            try {
                File classes = new File(Catalogue.class.getProtectionDomain().getCodeSource().getLocation()
                        .toURI());
                file = new File(classes.getParentFile().getParentFile(), FILE);
            } catch (URISyntaxException | RuntimeException e) {
                throw new IOException("no " + FILE, e);
            }
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                .replace("https://" + CatalogueImageEndpoints.HOST + "/", base + "/" + CatalogueImageEndpoints.HOST + "/");
        return new Catalogue(new JsonParser().parse(text).getAsJsonObject());
    }
}
