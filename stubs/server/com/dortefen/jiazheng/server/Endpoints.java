package com.dortefen.jiazheng.server;

/**
 * Stand-in for the app's service backend: one part's endpoints. Each part writes one class that
 * implements this in its own file here, and adds one line for it under its marker in
 * {@link EndpointList}.
 */
public interface Endpoints {

    /** Adds this part's routes, e.g. backend.on("service.example/api/guest/address/list", ...). */
    void addTo(Backend backend);
}
