package com.dortefen.commoncode.network;

/**
 * A request's headers or body could not be made, or the server refused its credentials (401/403).
 */
public class AuthFailureError extends VolleyError {

    private static final long serialVersionUID = 1L;

    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }
}
