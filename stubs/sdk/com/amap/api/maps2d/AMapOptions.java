package com.amap.api.maps2d;

/**
 * Stand-in for AMap's 2D map SDK (com.amap.api.maps2d), which no registry serves: the map's
 * option constants.
 */
public class AMapOptions {

    public static final int LOGO_POSITION_BOTTOM_LEFT = 0;
    public static final int LOGO_POSITION_BOTTOM_CENTER = 1;
    public static final int LOGO_POSITION_BOTTOM_RIGHT = 2;
}
