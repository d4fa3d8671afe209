package com.dortefen.jiazheng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's service backend: one request as the app sent it. The original URL was
 * scheme://host/path?query; it arrives as /host/path?query. Parameters are read from the query, a
 * form body, a multipart body's text fields, or a JSON body's top-level members, in that order.
 */
public final class Request {

    private final String method;
    private final String host;
    private final String path;
    private final Map<String, List<String>> headers;
    private final byte[] body;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    private final Map<String, String> fileNames = new LinkedHashMap<String, String>();
    private JsonObject json;

    Request(String method, String host, String path, String query, Map<String, List<String>> headers,
            byte[] body) {
        this.method = method;
        this.host = host;
        this.path = path;
        this.headers = headers;
        this.body = body;
        parseForm(query);
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase(Locale.ROOT);
        if (type.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (type.contains("json") || text().trim().startsWith("{")) {
            parseJson();
        } else if (body.length > 0) {
            parseForm(text());
        }
    }

    public String method() {
        return method;
    }

    /** The original host, e.g. "service.example" (no port). */
    public String host() {
        return host;
    }

    /** The original path, e.g. "/api/guest/address/list" (slashes collapsed). */
    public String path() {
        return path;
    }

    /** A header (first value), by name in any case; null when absent. */
    public String header(String name) {
        for (Map.Entry<String, List<String>> e : headers.entrySet()) {
            if (e.getKey() != null && e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) {
                return e.getValue().get(0);
            }
        }
        return null;
    }

    /** A parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }

    /** A parameter, or the given default when absent or empty. */
    public String param(String name, String otherwise) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? otherwise : value;
    }

    /** A parameter as a number, or the given default when absent or not a number. */
    public long number(String name, long otherwise) {
        try {
            return Long.parseLong(params.get(name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public Map<String, String> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The raw body. */
    public byte[] body() {
        return body;
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object, or null when it is none. */
    public JsonObject json() {
        return json;
    }

    /** The multipart file parts: field name to bytes. */
    public Map<String, byte[]> files() {
        return Collections.unmodifiableMap(files);
    }

    /** The file name that a multipart file part gave, or null. */
    public String fileName(String field) {
        return fileNames.get(field);
    }

    /**
     * The logged-in user that this request comes from: the session of its "token" header, else of
     * its "token" parameter, else of its djfrttok cookie (web pages); a "uid" alone is not enough.
     * Null when none.
     */
    public JsonObject user() {
        JsonObject user = Backend.store().userOfToken(header("token"));
        if (user == null) {
            user = Backend.store().userOfToken(param("token"));
        }
        if (user == null) {
            user = Backend.store().userOfToken(cookie("djfrttok"));
        }
        return user;
    }

    /** A cookie's value, or null. */
    public String cookie(String name) {
        String cookies = header("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String pair : cookies.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /** The uid of {@link #user()}, or null. */
    public String uid() {
        JsonObject user = user();
        return user == null ? null : user.get("uid").getAsString();
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
    }

    private void parseJson() {
        try {
            JsonElement element = new JsonParser().parse(text());
            if (element != null && element.isJsonObject()) {
                json = element.getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (!params.containsKey(e.getKey())) {
                        JsonElement v = e.getValue();
                        params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                    }
                }
            }
        } catch (RuntimeException e) {
            // not JSON: the body stays available as text()
        }
    }

    private void parseMultipart(String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = header("Content-Type").substring(at + "boundary=".length());
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        } else if (boundary.contains(";")) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headStart = start + mark.length;
            if (headStart + 1 < body.length && body[headStart] == '-' && body[headStart + 1] == '-') {
                break;
            }
            headStart += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            if (headEnd < 0) {
                break;
            }
            int next = indexOf(body, mark, headEnd + 4);
            if (next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the boundary
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data.toByteArray());
                    fileNames.put(name, fileName);
                } else if (!params.containsKey(name)) {
                    params.put(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String head, String name) {
        String lower = head.toLowerCase(Locale.ROOT);
        int at = -1;
        for (int from = 0; (from = lower.indexOf(name + "=\"", from)) >= 0; from++) {
            if (from == 0 || !Character.isLetter(lower.charAt(from - 1))) {
                at = from;
                break;
            }
        }
        if (at < 0) {
            return null;
        }
        int begin = at + name.length() + 2;
        int end = head.indexOf('"', begin);
        return end < 0 ? null : head.substring(begin, end);
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
