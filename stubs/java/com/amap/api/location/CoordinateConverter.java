// Stand-in for AMap's location SDK (positioning is the vendor's cloud and the device radios):
// AMap's data covers the area where its coordinates (GCJ-02) differ from GPS ones.
package com.amap.api.location;

import android.content.Context;

import com.minerex.bosshelper.util.Mars2Earth;

public class CoordinateConverter {
    public CoordinateConverter(Context context) {
    }

    public static boolean isAMapDataAvailable(double latitude, double longitude) {
        return !Mars2Earth.transform_sino_out_china(latitude, longitude);
    }
}
