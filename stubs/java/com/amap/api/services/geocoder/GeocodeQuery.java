// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// a forward-geocode query; the app builds one but never sends it.
package com.amap.api.services.geocoder;

public class GeocodeQuery {
    public GeocodeQuery(String locationName, String city) {
    }
}
