package com.dortefen.jiazheng.utils;

import com.dortefen.jiazheng.bean.AddressPointBean;
import com.dortefen.jiazheng.listener.ILocationConverseListener;

/**
 * Converts between the coordinates of AMap (GCJ-02) and those of Baidu's services (BD-09), which
 * the city lookups take.
 */
public class AddressConverseUtil {

    /** AMap (GCJ-02) to Baidu (BD-09). */
    public static final int GCJ_TO_BD = 0;
    /** Baidu (BD-09) to AMap (GCJ-02). */
    public static final int BD_TO_GCJ = 1;

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** Converts the point as the type says and hands the result to the listener at once. */
    public static void requestLocationConvert(double lat, double lng, int type, ILocationConverseListener listener) {
        AddressPointBean point = type == BD_TO_GCJ ? bdToGcj(lat, lng) : gcjToBd(lat, lng);
        if (listener != null) {
            listener.onResponse(point);
        }
    }

    static AddressPointBean gcjToBd(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new AddressPointBean(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    static AddressPointBean bdToGcj(double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new AddressPointBean(z * Math.sin(theta), z * Math.cos(theta));
    }
}
