// Stand-in for Baidu's location SDK (positioning is the vendor's cloud and the device radios):
// fixes come from android.location.LocationManager, in the coordinate type the option asks for.
package com.baidu.location;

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

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    // Baidu's diagnostic types: check the location permission; no usable source
    private static final int DIAGNOSTIC_PERMISSION = 4;
    private static final int DIAGNOSTIC_NO_SOURCE = 8;
    // Baidu repeats only at a scan span of at least a second
    private static final int MIN_SCAN_SPAN = 1000;

    private final Context context;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            if (fix.isFromMockProvider() && !option.enableSimulateGps) {
                return;
            }
            if (option.scanSpan < MIN_SCAN_SPAN) {
                stop();
            }
            double lat = fix.getLatitude();
            double lon = fix.getLongitude();
            // Only gcj02 is converted; with bd09ll or bd09, which Baidu's SDK supports, the raw
            // WGS-84 fix passes through unchanged.
            if ("gcj02".equals(option.coorType)) {
                GpsPointBean mars = Mars2Earth.transform_earth_2_mars(lat, lon);
                lat = mars.m_lat;
                lon = mars.m_lon;
            }
            boolean gps = LocationManager.GPS_PROVIDER.equals(fix.getProvider());
            // Every fix is typed 61 or 161 here, and failures are always typed 62; the network,
            // cache and offline types that Baidu's SDK can return, such as 63, 65 or 66, never
            // come from this stub.
            BDLocation location = new BDLocation(gps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation,
                    lat, lon, fix.hasAccuracy(), fix.getAccuracy(), gps ? null : fix.getProvider());
            for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        stop();
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fail(DIAGNOSTIC_PERMISSION, "缺少定位权限");
            return;
        }
        LocationClientOption.LocationMode mode = option.locationMode;
        try {
            boolean gps = (mode == LocationClientOption.LocationMode.Device_Sensors
                    || (mode == LocationClientOption.LocationMode.Hight_Accuracy && option.openGps))
                    && request(LocationManager.GPS_PROVIDER);
            boolean network = mode != LocationClientOption.LocationMode.Device_Sensors
                    && request(LocationManager.NETWORK_PROVIDER);
            if (!gps && !network) {
                fail(DIAGNOSTIC_NO_SOURCE, "没有可用的定位来源");
            }
        } catch (SecurityException e) {
            stop();
            fail(DIAGNOSTIC_PERMISSION, "缺少定位权限");
        }
    }

    private boolean request(String provider) {
        if (!manager.isProviderEnabled(provider)) {
            return false;
        }
        long interval = Math.max(option.scanSpan, MIN_SCAN_SPAN);
        manager.requestLocationUpdates(provider, interval, 0, updates, Looper.getMainLooper());
        return true;
    }

    private void fail(final int diagnosticType, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(BDLocation.TypeCriteriaException, 0, 0, false, 0, null);
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                    listener.onLocDiagnosticMessage(BDLocation.TypeCriteriaException, diagnosticType, message);
                }
            }
        });
    }

    public void stop() {
        manager.removeUpdates(updates);
    }
}
