package com.baidu.location;

/**
 * Stand-in for Baidu's location SDK (com.baidu.location), which no registry serves: how a
 * LocationClient locates (coordinate type "bd09ll", "gcj02" or "wgs84"; scan span in ms, under
 * 1000 meaning one fix).
 */
public class LocationClientOption {

    private String coorType = "gcj02";
    private int scanSpan = 0;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
