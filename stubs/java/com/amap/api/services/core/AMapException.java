// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// the exception its searches declare, and the result code of a successful search.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
