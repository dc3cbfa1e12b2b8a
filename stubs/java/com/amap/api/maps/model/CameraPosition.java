// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// where the plain map view is looking.
package com.amap.api.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * Takes no tilt or bearing, unlike AMap's CameraPosition.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
