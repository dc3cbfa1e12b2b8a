// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// the address android.location.Geocoder found for a point.
package com.amap.api.services.geocoder;

public class RegeocodeAddress {
    private final String formatAddress;

    RegeocodeAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getFormatAddress() {
        return formatAddress;
    }
}
