/*
 * Every request first passes its URL through route, which leaves it unchanged unless the
 * jiazheng.backend system property is set. The headers map is kept as given and handed back by
 * getHeaders on each send.
 */
package com.dortefen.jiazheng.lib.messagelib.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A JSON request of the message center with the configured headers. It is the library's one
 * request point: when the system property jiazheng.backend is set, scheme://host/path?query goes to
 * &lt;jiazheng.backend&gt;/host/path?query.
 */
public class CustomJsonRequest extends JsonObjectRequest {
	private final Map<String, String> headers;

	public CustomJsonRequest(int method, String url, Map<String, String> headers, JSONObject body,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, route(url), body, listener, errorListener);
		this.headers = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// When no headers were given, a new empty map is returned on each call.
		return headers == null ? new HashMap<String, String>() : headers;
	}

	static String route(String url) {
		String backend = System.getProperty("jiazheng.backend");
		int start = url == null ? -1 : url.indexOf("://");
		// The URL comes back unchanged when the property is unset or empty, or when the URL is
		// null or has no "://".
		if (backend == null || backend.length() == 0 || start < 0) {
			return url;
		}
		String rest = url.substring(start + 3);
		int slash = rest.indexOf('/');
		int query = rest.indexOf('?');
		int end = slash < 0 ? (query < 0 ? rest.length() : query) : (query < 0 ? slash : Math.min(slash, query));
		String host = rest.substring(0, end);
		int port = host.indexOf(':');
		if (port >= 0) {
			// Drops the port, so the example host becomes "a.b" and the result is "B/a.b/x?y=1".
			host = host.substring(0, port);
		}
		String tail = rest.substring(end);
		if (tail.startsWith("?")) {
			tail = "/" + tail;
		}
		if (backend.endsWith("/")) {
			backend = backend.substring(0, backend.length() - 1);
		}
		return backend + "/" + host + tail;
	}
}
