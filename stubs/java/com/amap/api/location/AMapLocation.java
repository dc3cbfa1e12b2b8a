// Stand-in for AMap's location SDK (positioning is the vendor's cloud and the device radios):
// an Android fix, or an error report, as the stand-in client hands it to the listener.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final int errorCode;
    private final String errorInfo;
    private final int locationType;

    AMapLocation(Location fix, int locationType) {
        super(fix);
        this.errorCode = 0;
        this.errorInfo = "success";
        this.locationType = locationType;
    }

    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }
}
