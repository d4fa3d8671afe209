package com.dortefen.jiazheng.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device's location can be found: GPS or the network provider is on.
 */
public class GPSUtil {

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
