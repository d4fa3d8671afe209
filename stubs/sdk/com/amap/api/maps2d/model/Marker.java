package com.amap.api.maps2d.model;

/**
 * Stand-in for AMap's 2D map SDK (com.amap.api.maps2d), which no registry serves: a marker on the
 * map, at a point or pinned to a pixel of the map view.
 */
public final class Marker {

    private LatLng position;
    private String title;
    private String snippet;
    private boolean draggable;
    private int[] pixels;
    private boolean removed;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        draggable = options.isDraggable();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        pixels = null;
    }

    /** Pins the marker to a pixel of the map view, where it stays while the map moves. */
    public void setPositionByPixels(int x, int y) {
        pixels = new int[]{x, y};
    }

    /** The pixel the marker is pinned to, or null when it stands at a point. */
    public int[] getPixels() {
        return pixels;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public void remove() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
