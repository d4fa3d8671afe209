package com.dortefen.commoncode.network;

/**
 * Hands parsed results or errors back to a request's listeners. The Runnable variant carries an
 * extra action along with the response.
 */
public interface ResponseDelivery {
    /**
     * Delivers a response for the given request.
     */
    public void postResponse(Request<?> request, Response<?> response);

    /**
     * Delivers a response for the given request together with the provided Runnable.
     */
    public void postResponseWithRunnable(Request<?> request, Response<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    public void postError(Request<?> request, VolleyError error);
}
