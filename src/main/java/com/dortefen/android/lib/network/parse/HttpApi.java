/*
 * Declares what callers use: building GET and POST requests from name/value pairs, and executing a
 * request whose response a Parser turns into a BaseType. AbstractHttpApi supplies the two
 * builders, and doHttpRequest is left to its subclasses.
 */
package com.dortefen.android.lib.network.parse;

import com.dortefen.android.lib.network.BaseType;
import com.dortefen.android.lib.network.CommHttpException;

import java.io.IOException;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Simple interface for an {@link AbstractHttpApi}, which performs HTTP requests.
 */
public interface HttpApi {

    public BaseType doHttpRequest(HttpRequestBase req, Parser<? extends BaseType> parser) throws CommHttpException, IOException;

    HttpPost createHttpPost(String url, NameValuePair... params);

    HttpGet createHttpGet(String url, NameValuePair... params);

}
