// Stand-in for AMap's location SDK (positioning is the vendor's cloud and the device radios):
// fixes come from android.location.LocationManager and reach the listener in AMap's GCJ-02.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.util.Mars2Earth;

public class AMapLocationClient {
    // AMap's error codes and location types
    private static final int ERROR_NO_PERMISSION = 12;
    private static final int ERROR_NO_SOURCE = 13;
    private static final int TYPE_GPS = 1;
    private static final int TYPE_WIFI = 5;

    private static boolean privacyShown;
    private static boolean privacyAgreed;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (fix.isFromMockProvider() && !option.mockEnable) {
                return;
            }
            if (option.onceLocation) {
                stopLocation();
            }
            // Every fix not from the GPS provider, cell-based ones included, gets type 5 (WiFi) in
            // this stub, where AMap gives cell positioning a type of its own.
            AMapLocation location = new AMapLocation(fix,
                    LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? TYPE_GPS : TYPE_WIFI);
            GpsPointBean mars = Mars2Earth.transform_earth_2_mars(fix.getLatitude(), fix.getLongitude());
            location.setLatitude(mars.m_lat);
            location.setLongitude(mars.m_lon);
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    public AMapLocationClient(Context context) throws Exception {
        if (!privacyShown || !privacyAgreed) {
            throw new Exception("privacy policy not shown or not agreed");
        }
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            report(ERROR_NO_PERMISSION, "缺少定位权限");
            return;
        }
        try {
            boolean gps = option.locationMode != AMapLocationClientOption.AMapLocationMode.Battery_Saving
                    && request(LocationManager.GPS_PROVIDER);
            boolean network = option.locationMode != AMapLocationClientOption.AMapLocationMode.Device_Sensors
                    && request(LocationManager.NETWORK_PROVIDER);
            if (!gps && !network) {
                report(ERROR_NO_SOURCE, "没有可用的定位来源");
            }
        } catch (SecurityException e) {
            stopLocation();
            report(ERROR_NO_PERMISSION, "缺少定位权限");
        }
    }

    private boolean request(String provider) {
        if (!manager.isProviderEnabled(provider)) {
            return false;
        }
        manager.requestLocationUpdates(provider, option.interval, 0, updates, Looper.getMainLooper());
        return true;
    }

    private void report(final int errorCode, final String errorInfo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLocationChanged(new AMapLocation("", errorCode, errorInfo));
                }
            }
        });
    }

    public void stopLocation() {
        manager.removeUpdates(updates);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
