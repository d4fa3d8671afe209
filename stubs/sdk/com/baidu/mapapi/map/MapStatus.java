package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: where the map looks
 * (its centre and zoom level).
 */
public final class MapStatus {

    public final LatLng target;
    public final float zoom;

    public MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
