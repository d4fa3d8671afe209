/*
 * Stand-in for AMap 2D's LocationSource (com.amap.api.maps2d), which no registry serves: the
 * source that a map asks for location fixes.
 */
package com.amap.api.maps2d;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
