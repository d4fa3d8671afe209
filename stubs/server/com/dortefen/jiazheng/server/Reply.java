package com.dortefen.jiazheng.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's service backend: one HTTP answer. The envelope that the app's parsers read
 * (CommonParses into CommonBean, the Retrofit converter into HttpResult) is
 * {"code":0,"codeMsg":"...","data":...}; code 0 is success, any other code a refusal whose codeMsg
 * the app shows.
 */
public final class Reply {

    /** Writes nulls, so that a bean's field reads as absent the same way either side. */
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /** The code of a refusal because nobody is logged in (or the token is not known): the app logs out. */
    public static final int NOT_LOGGED_IN = -1;
    /** The code of any other refusal. */
    public static final int REFUSED = 1;

    final int status;
    final String contentType;
    final byte[] body;

    private Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** Success envelope with this data (a JsonElement, or any value that Gson writes). */
    public static Reply ok(Object data) {
        return envelope(0, "", data);
    }

    /** Refusal envelope: code (not 0) and the message that the app shows. */
    public static Reply fail(int code, String codeMsg) {
        return envelope(code, codeMsg, null);
    }

    /** Refusal because the request carries no open session. */
    public static Reply notLoggedIn() {
        return fail(NOT_LOGGED_IN, "登录已失效，请重新登录");
    }

    /** Refusal with {@link #REFUSED}. */
    public static Reply fail(String codeMsg) {
        return fail(REFUSED, codeMsg);
    }

    /** The envelope with extra top-level members (e.g. "token", which the app saves). */
    public static Reply envelope(int code, String codeMsg, Object data, Object... extra) {
        JsonObject root = new JsonObject();
        root.addProperty("code", code);
        root.addProperty("codeMsg", codeMsg);
        root.add("data", toJson(data));
        for (int i = 0; i + 1 < extra.length; i += 2) {
            root.add(String.valueOf(extra[i]), toJson(extra[i + 1]));
        }
        return json(root);
    }

    /** A JSON body as it is, with no envelope (for callers that read their model from the root). */
    public static Reply json(Object body) {
        return new Reply(200, "application/json; charset=utf-8",
                GSON.toJson(toJson(body)).getBytes(StandardCharsets.UTF_8));
    }

    /** Plain text. */
    public static Reply text(String text) {
        return new Reply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Bytes of a file (an uploaded image, a patch, an apk). */
    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    /** An HTTP status with no body (404 when no endpoint answers). */
    public static Reply status(int status) {
        return new Reply(status, "text/plain; charset=utf-8", new byte[0]);
    }

    static JsonElement toJson(Object value) {
        if (value == null) {
            return JsonNull.INSTANCE;
        }
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }
}
