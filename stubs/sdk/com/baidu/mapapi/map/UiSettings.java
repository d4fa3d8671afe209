package com.baidu.mapapi.map;

/**
 * Stand-in for Baidu's map SDK (com.baidu.mapapi), which no registry serves: the gestures the map
 * allows, as the code sets them.
 */
public final class UiSettings {

    private boolean overlookingGesturesEnabled = true;

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }

    public boolean isOverlookingGesturesEnabled() {
        return overlookingGesturesEnabled;
    }
}
