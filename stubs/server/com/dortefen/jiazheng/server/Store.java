package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's service backend: what the app has sent, kept in memory while the server
 * runs. Users, their sessions and login codes have their own members; everything else (addresses,
 * orders, evaluations, coupons, cards, feedback, images, logs, messages read, ...) is kept as JSON
 * rows in named tables. Each row gets a unique "id" when it has none. Callers that change rows in
 * place do so inside synchronized (store).
 */
public final class Store {

    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<String, List<JsonObject>>();
    private final Map<String, Long> ids = new HashMap<String, Long>();
    private final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();

    /** Adds a row to a table, giving it the next "id" of that table when it has none. */
    public synchronized JsonObject add(String table, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId(table));
        }
        rows(table).add(row);
        return row;
    }

    /** A copy of a table's rows, oldest first. */
    public synchronized List<JsonObject> all(String table) {
        return new ArrayList<JsonObject>(rows(table));
    }

    /** The rows whose field reads as this value (numbers and strings alike). */
    public synchronized List<JsonObject> where(String table, String field, Object value) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject row : rows(table)) {
            if (matches(row, field, value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first row whose field reads as this value, or null. */
    public synchronized JsonObject find(String table, String field, Object value) {
        for (JsonObject row : rows(table)) {
            if (matches(row, field, value)) {
                return row;
            }
        }
        return null;
    }

    public synchronized boolean remove(String table, JsonObject row) {
        return rows(table).remove(row);
    }

    /** The next number of a table's id sequence (starting at 1). */
    public synchronized long nextId(String table) {
        Long last = ids.get(table);
        long next = last == null ? 1 : last + 1;
        ids.put(table, next);
        return next;
    }

    /** Keeps bytes (an uploaded image, a log file) under a key. */
    public synchronized void putBlob(String key, byte[] data) {
        blobs.put(key, data);
    }

    public synchronized byte[] blob(String key) {
        return blobs.get(key);
    }

    /** A table's rows as JSON text (for tests, which may run in another class loader). */
    public synchronized String dump(String table) {
        return Reply.GSON.toJson(rows(table));
    }

    synchronized void clear() {
        tables.clear();
        ids.clear();
        codes.clear();
        blobs.clear();
    }

    // ---- users, login codes and sessions

    /** Issues a new four-digit login code for a phone (the login screen takes four), which the server logs and accepts once. */
    public synchronized String issueCode(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        Backend.log("login code for " + phone + ": " + code);
        return code;
    }

    /** The code last issued for a phone and not yet used, or null. */
    public synchronized String code(String phone) {
        return codes.get(phone);
    }

    /** Takes a code: true and forgotten when it is the one issued for this phone, else false. */
    public synchronized boolean takeCode(String phone, String code) {
        String issued = codes.get(phone);
        if (issued == null || code == null || !issued.equals(code.trim())) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    /** The user with this phone, made on first login. */
    public synchronized JsonObject userOfPhone(String phone) {
        JsonObject user = find("users", "phone", phone);
        if (user == null) {
            user = new JsonObject();
            long uid = 100000 + nextId("users");
            user.addProperty("uid", String.valueOf(uid));
            user.addProperty("id", uid);
            user.addProperty("phone", phone);
            user.addProperty("nickname", "");
            user.addProperty("balance", 0);
            rows("users").add(user);
        }
        return user;
    }

    /** The user with this uid, or null. */
    public synchronized JsonObject user(String uid) {
        return uid == null ? null : find("users", "uid", uid);
    }

    /** Opens a session for a user and returns its token. */
    public synchronized String openSession(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        JsonObject session = new JsonObject();
        session.addProperty("token", token.toString());
        session.addProperty("uid", user.get("uid").getAsString());
        rows("sessions").add(session);
        return token.toString();
    }

    /** Closes the session of a token. */
    public synchronized void closeSession(String token) {
        JsonObject session = find("sessions", "token", token);
        if (session != null) {
            remove("sessions", session);
        }
    }

    /** The user whose open session has this token, or null. */
    public synchronized JsonObject userOfToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        JsonObject session = find("sessions", "token", token);
        return session == null ? null : user(session.get("uid").getAsString());
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<JsonObject>();
            tables.put(table, rows);
        }
        return rows;
    }

    private static boolean matches(JsonObject row, String field, Object value) {
        JsonElement v = row.get(field);
        if (v == null || v.isJsonNull() || value == null) {
            return v == null || v.isJsonNull() ? value == null : false;
        }
        if (!v.isJsonPrimitive()) {
            return false;
        }
        return v.getAsString().equals(String.valueOf(value));
    }
}
