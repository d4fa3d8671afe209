package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: receives the
 * fixes of a LocationClient.
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    default void onReceivePoi(BDLocation poiLocation) {
    }
}
