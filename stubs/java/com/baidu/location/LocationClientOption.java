// Stand-in for Baidu's location SDK (positioning is the vendor's cloud and the device radios):
// the options the stand-in client reads; cache and service tuning has nothing to act on here.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    boolean openGps;
    String coorType = "gcj02";
    boolean enableSimulateGps;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
        locationMode = mode;
    }

    public void setOpenGps(boolean open) {
        openGps = open;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setEnableSimulateGps(boolean enable) {
        enableSimulateGps = enable;
    }

    public void setScanSpan(int millis) {
        scanSpan = millis;
    }

    // No fix cache, service process or WiFi scan in the stand-in.
    public void disableCache(boolean disable) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void setWifiCacheTimeOut(int millis) {
    }
}
