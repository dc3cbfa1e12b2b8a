// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// a point in the map's coordinates.
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    /**
     * Keeps the values as given, unlike AMap, which clamps the latitude and wraps the longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
