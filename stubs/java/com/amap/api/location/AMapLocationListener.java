// Stand-in for AMap's location SDK (positioning is the vendor's cloud and the device radios):
// the listener the stand-in client calls with each fix or error.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
