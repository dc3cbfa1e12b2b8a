// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// the forward-geocode result type of the listener; the app sends no forward geocode.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
