package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import places.Places;

/**
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: takes the
 * device's fixes from the system LocationManager (GPS and network providers), converts them from
 * WGS-84 to the option's coordinates (GCJ-02, or BD-09 for "bd09ll") and hands them to the
 * registered listeners on the main thread: the last known fix at start, then one per scan span
 * (a scan span under 1000 ms stops after the first fix). Without the location permission, or with
 * no provider enabled, listeners get one fix of type 167 or 62.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            started = false;
            fail(BDLocation.TypeServerError);
            return;
        }
        // Only the device's own GPS and network providers are consulted here, unlike Baidu's SDK,
        // which also locates through its own positioning service, so fixes come only from
        // Android's LocationManager.
        List<String> providers = new ArrayList<String>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager != null && manager.isProviderEnabled(provider)) {
                providers.add(provider);
            }
        }
        if (providers.isEmpty()) {
            started = false;
            fail(BDLocation.TypeCriteriaException);
            return;
        }
        Location last = null;
        for (String provider : providers) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        long span = Math.max(1000, option.getScanSpan());
        for (String provider : providers) {
            manager.requestLocationUpdates(provider, span, 0, systemListener, Looper.getMainLooper());
        }
        if (last != null) {
            final Location first = last;
            main.post(new Runnable() {
                @Override
                public void run() {
                    deliver(first);
                }
            });
        }
    }

    public void stop() {
        started = false;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            manager.removeUpdates(systemListener);
        }
    }

    /** Asks for a fix now; 0 when the client runs, 1 when it is not started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        stop();
        start();
        return 0;
    }

    private void deliver(Location location) {
        if (!started) {
            return;
        }
        double[] point = Places.wgsToGcj(location.getLatitude(), location.getLongitude());
        if ("bd09ll".equalsIgnoreCase(option.getCoorType())) {
            point = Places.gcjToBd(point[0], point[1]);
        } else if ("wgs84".equalsIgnoreCase(option.getCoorType())) {
            point = new double[]{location.getLatitude(), location.getLongitude()};
        }
        BDLocation fix = new BDLocation();
        fix.setLatitude(point[0]);
        fix.setLongitude(point[1]);
        fix.setRadius(location.getAccuracy());
        fix.setCoorType(option.getCoorType());
        fix.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        fix.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(location.getTime()));
        if (option.getScanSpan() < 1000) {
            stop();
        }
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(fix);
        }
    }

    private void fail(int type) {
        final BDLocation fix = new BDLocation();
        fix.setLocType(type);
        fix.setCoorType(option.getCoorType());
        main.post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }
}
