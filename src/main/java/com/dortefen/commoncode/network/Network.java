package com.dortefen.commoncode.network;

/**
 * An interface for performing requests.
 */
public interface Network {
    /**
     * Performs the specified request.
     * 
     * @param request
     *            Request to process
     * @return A {@link NetworkResponse} for the request
     * @throws VolleyError
     *             on errors
     */
    public NetworkResponse performRequest(Request<?> request) throws VolleyError;

    /**
     * RequestDispather forwards network-type changes here, to switch proxy use on or off.
     */
    public void setProxyEnabled(boolean isEnabled);
}
