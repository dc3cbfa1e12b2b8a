// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// a line on the plain map view.
package com.amap.api.maps.model;

public class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public PolylineOptions getOptions() {
        return options;
    }
}
