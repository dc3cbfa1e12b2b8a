// Stand-in for AMap's location SDK (positioning is the vendor's cloud and the device radios):
// the options the stand-in client reads; the radio and cache tuning has nothing to act on here.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationPurpose { SignIn }

    AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    boolean onceLocation;
    boolean mockEnable;
    long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        onceLocation = once;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean enable) {
        mockEnable = enable;
        return this;
    }

    public AMapLocationClientOption setInterval(long millis) {
        // Any value is kept here and passed on to LocationManager, even one below 1000 ms, unlike
        // AMap, which holds the interval to its 1000 ms minimum.
        interval = millis;
        return this;
    }

    // No address lookup, WiFi scans, cache, GPS-first wait, sensors, purpose tuning or process
    // to kill in the stand-in: each fix is handed on as LocationManager gives it.
    public AMapLocationClientOption setNeedAddress(boolean need) {
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean active) {
        return this;
    }

    public AMapLocationClientOption setWifiScan(boolean scan) {
        return this;
    }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    public AMapLocationClientOption setKillProcess(boolean kill) {
        return this;
    }

    public AMapLocationClientOption setSensorEnable(boolean enable) {
        return this;
    }

    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        return this;
    }
}
