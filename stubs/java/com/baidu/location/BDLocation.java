// Stand-in for Baidu's location SDK (positioning is the vendor's cloud and the device radios):
// a fix from android.location.LocationManager, or a failure, with Baidu's result types.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final boolean hasRadius;
    private final float radius;
    private final String networkLocationType;

    BDLocation(int locType, double latitude, double longitude, boolean hasRadius, float radius,
               String networkLocationType) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hasRadius = hasRadius;
        this.radius = radius;
        this.networkLocationType = networkLocationType;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean hasRadius() {
        return hasRadius;
    }

    public float getRadius() {
        return radius;
    }

    /**
     * Here this holds the Android provider name of a non-GPS fix, or null for a GPS fix, not the
     * wifi or cell source codes that Baidu's SDK reports.
     */
    public String getNetworkLocationType() {
        return networkLocationType;
    }
}
