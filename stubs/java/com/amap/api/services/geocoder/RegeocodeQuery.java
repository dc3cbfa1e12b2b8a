// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// a reverse-geocode query: the point and its coordinate type (GeocodeSearch.AMAP or GPS).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
    private final LatLonPoint point;
    final String latLonType;

    /**
     * The radius is ignored here, unlike AMap, which searches within it.
     */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
        this.latLonType = latLonType;
    }

    public LatLonPoint getPoint() {
        return point;
    }
}
