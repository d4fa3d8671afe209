/*
 * Request whose body text is turned into T by the IAbsJsonParser given at construction; with a
 * null parser every result is null. A JSONException from the parser becomes a failure response
 * through BaseRequset.
 */
package com.dortefen.commoncode.network.toolbox;

import com.dortefen.commoncode.network.Response;

import java.util.Map;

import org.json.JSONException;

public class JsonRequest<T> extends BaseRequset<T> {

	private IAbsJsonParser parser;
	
	public JsonRequest(int method, String url, Map<String, String> params,
			IAbsJsonParser parser, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, params, listener, errorListener);
		this.parser = parser;
	}

	@Override
	protected T parseResponse(String response) throws JSONException {
		return parser != null ? (T) parser.parse(response) : null;
	}

}
