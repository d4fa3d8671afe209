package com.dortefen.commoncode.network;

/**
 * A failed request: no answer, a timeout, an error status (networkResponse is then set) or an
 * answer that could not be parsed.
 */
public class VolleyError extends Exception {

    private static final long serialVersionUID = 1L;

    /** The answer with an error status, or null. */
    public final NetworkResponse networkResponse;

    public VolleyError() {
        networkResponse = null;
    }

    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }

    public VolleyError(String message) {
        super(message);
        networkResponse = null;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }
}
