// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// the points of a line, its width and its colour or texture.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private boolean useTexture;
    private BitmapDescriptor customTexture;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions setUseTexture(boolean useTexture) {
        this.useTexture = useTexture;
        return this;
    }

    public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
        customTexture = texture;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public BitmapDescriptor getCustomTexture() {
        return useTexture ? customTexture : null;
    }
}
