package com.baidu.platform.comapi.basestruct;

/** Stand-in for the walking-navigation map engine (it can't be had here): a point in the engine's own coordinates, here degrees too. */
public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
