package com.dortefen.jiazheng.server;

/**
 * Stand-in for the app's service backend: one group of endpoints, a class that implements this
 * in its own file here, listed in {@link EndpointList}.
 */
public interface Endpoints {

    /** Adds this group's routes, e.g. backend.on("service.example/api/guest/address/list", ...). */
    void addTo(Backend backend);
}
