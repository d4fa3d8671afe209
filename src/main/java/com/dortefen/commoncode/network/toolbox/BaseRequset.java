/*
 * Base for requests that decode the response body into text, hand it to a subclass parseResponse,
 * and deliver the result to a success listener. parseNetworkResponse also collects cookies from
 * the Set-Cookie header, and any failure on that path becomes a failure Response. Headers live in
 * a per-request map filled by addHeader. Params are sent in the URL or the body depending on the
 * method.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.AuthFailureError;
import com.dortefen.commoncode.network.NetworkResponse;
import com.dortefen.commoncode.network.Request;
import com.dortefen.commoncode.network.Response;
import com.dortefen.commoncode.network.VolleyError;
import com.dortefen.commoncode.network.VolleyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.impl.cookie.BasicClientCookie;

public abstract class BaseRequset<T> extends Request<T> {
    private Map<String, String> headers;

    private final Response.Listener<T> listener;

    private final Map<String, String> params;

    private List<org.apache.http.cookie.Cookie> cookies;

    /**
     * Creates a new request. For method 0 the parameters are appended to the URL.
     * 
     * @param method
     * @param url
     *            URL of the request to make
     * @param params
     * @param listener
     * @param errorListener
     */
    public BaseRequset(int method, String url, Map<String, String> params, Response.Listener<T> listener,
            Response.ErrorListener errorListener) {
        // Method 0 puts params in the URL through VolleyUtils.buildUrl. Other methods keep the URL
        // as given and send params through getParams. The params are stored either way.
        super(method, (method == 0 ? VolleyUtils.buildUrl(url, params) : url), errorListener);
        this.listener = listener;
        this.params = params;
        headers = new HashMap<String, String>();
    }

    /**
     * Parses the raw network response and returns an appropriate response type.
     * 
     * @param response
     *            Response from the network
     * @return The parsed response, or a failure in the case of an error
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        T t = null;
        try {
            // The body goes through VolleyUtils.decodeData with the headers, then is read with the
            // charset from the headers, or UTF-8 when none is given.
            String s = new String(VolleyUtils.decodeData(response.data, response.headers), HttpHeaderParser.parseCharset(
                    response.headers, "UTF-8"));
            VolleyLog.debug("BaseRequset|return string=" + s);
            // Exceptions from parseResponse or parseCookies land in the catch below and turn into
            // a failure Response wrapping a VolleyError instead of a success.
            t = parseResponse(s);
            parseCookies(response.headers);
        } catch (Exception e) {
            VolleyLog.error("BaseRequest parse", e);
            return Response.failure(new VolleyError(e));
        }
        return Response.success(t, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected abstract T parseResponse(String response) throws Exception;

    /**
     * Called when a response is received.
     */
    @Override
    protected void deliverResponse(T response) {
        // Deliver the parsed response.
        listener.onResponse(response);
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Request parameters
        return VolleyUtils.buildParams(params);

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Request header
        return headers;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Post body
        return super.getBody();
    }

    @Override
    public String getBodyContentType() {
        // Post body type
        return "application/x-www-form-urlencoded";
    }

    /**
     * Splits the Set-Cookie value on '>' and keeps each piece that matches name="value". For
     * example, a="1";>b="2" yields cookies a=1 and b=2, while an unquoted piece such as c=3 is
     * skipped.
     */
    protected List<org.apache.http.cookie.Cookie> parseCookies(Map<String, String> headers) {
        List<org.apache.http.cookie.Cookie> cookies = null;
        String rawCookie = headers.get("Set-Cookie");
        if (rawCookie != null) {
            String[] rawCookieParams = rawCookie.split(">");
            cookies = new ArrayList<org.apache.http.cookie.Cookie>();
            for (String rawCookieParam : rawCookieParams) {
                Pattern pattern;
                Matcher matcher;
                String name;
                String value;

                pattern = Pattern.compile("([^=]+)=\"([^\\;]*)\";?\\s?");
                matcher = pattern.matcher(rawCookieParam);
                if (matcher.find()) {
                    name = matcher.group(1);
                    value = matcher.group(2);
                    org.apache.http.cookie.Cookie cookie = new BasicClientCookie(name, value);
                    cookies.add(cookie);
                }
            }
        }
        // Replaced on every parse, and set to null when the header is absent.
        this.cookies = cookies;
        return cookies;
    }

    /**
     * A second call with the same header name replaces the earlier value.
     */
    public void addHeader(String header, String value) {
        headers.put(header, value);
    }

}
