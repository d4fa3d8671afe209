package com.amap.api.maps2d;

import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;

/**
 * Stand-in for AMap's 2D map SDK (com.amap.api.maps2d), which no registry serves: a move of the
 * camera (a new target, a new zoom, or both), made by CameraUpdateFactory.
 */
public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    CameraPosition applyTo(CameraPosition position) {
        return new CameraPosition(target != null ? target : position.target,
                zoom != null ? zoom : position.zoom, position.tilt, position.bearing);
    }
}
