// Stand-in for AMap's 3D map SDK (the map is a native renderer drawing the vendor's tiles):
// the plain view's linear projection of its camera onto its pixels.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.LatLng;

public class Projection {
    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    public Point toScreenLocation(LatLng point) {
        PointF p = map.toScreen(point);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(point.x, point.y);
    }
}
