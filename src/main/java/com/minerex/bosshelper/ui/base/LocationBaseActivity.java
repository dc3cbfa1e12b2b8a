/*
 * Base activity that runs AMap location updates and passes each fix, optionally with a street
 * address, to a callback. startLocation builds the client once and starts it after a delay.
 * onLocationChanged records speed, accuracy and a time stamp and passes the coordinates through
 * Mars2Earth. It then either reports at once or first runs an asynchronous reverse geocode, whose
 * listener does the reporting. stopLocation tears the client down; it runs on a failed fix, after
 * the first good fix when isOneShot is set, and in onDestroy. The latest point and address are
 * also kept in static fields shared by every instance.
 */
package com.minerex.bosshelper.ui.base;

import android.os.Bundle;
import android.os.Handler;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.TimerTool;

public class LocationBaseActivity extends BaseActivity implements AMapLocationListener {

    private AMapLocationClient amapLocationClient;
    private LatLng locationPoint;
    /**
     * Static, so it holds the most recent point from whichever instance last got a fix, and it
     * outlives the activity.
     */
    public static LatLng earthLocation;
    private float speed;
    private float precision;
    private int locationTimeStamp;
    private String locationAddress;
    /**
     * When false, geocoded addresses still go to the callbacks, but the static locationAddressStr
     * and locationAddressTime are left unchanged.
     */
    protected boolean updateLocatinAddress = true;
    /**
     * Chooses whether a fix waits for reverse geocoding before onLocationSuccess is called, or is
     * reported at once with an empty address.
     */
    protected boolean needAddress = true;
    public static String locationAddressStr;   //最新的位置信息（只有一个）
    public static long locationAddressTime;   //最新位置的时间（只有一个）

    /**
     * When true, updates stop after the first successful fix. A failed fix stops them in either
     * mode.
     */
    private boolean isOneShot = true;  //是否是单次定位

    public interface LocationResultCallback {
        void onLocationSuccess(LatLng location, String address, int timeStamp, float speed, float precision);
        void onLocationFail();
    }

    private LocationResultCallback callback;

    public void setLocationCallback(LocationResultCallback callback) {
        this.callback = callback;
    }

    public interface GeocodeSearchResultCallback {
        void onGeocodeSearchSuccess(String address);
    }

    private GeocodeSearchResultCallback geocodeCallback;

    public void setGeocodeSearchListener(GeocodeSearchResultCallback callback) {
        this.geocodeCallback = callback;
    }

    private GeocodeSearch geocodeSearch;
    private Handler handler;

    public boolean isOneShot() {
        return isOneShot;
    }

    public void setOneShot(boolean oneShot) {
        isOneShot = oneShot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // startLocation posts through this handler, so it must be called only after onCreate has
        // run.
        handler = new Handler();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopLocation();
    }

    public void startLocation() {
        try {
            // An existing client means updates are already set up, so a second call does nothing;
            // stopLocation must run first for a rebuild.
            if (amapLocationClient == null) {
                AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
                AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
                amapLocationClient = new AMapLocationClient(getApplicationContext());
                amapLocationClient.setLocationListener(this);
                AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
                mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                mLocationOption.setNeedAddress(false);
                // Continuous updates every 2000 ms, with no address from the location SDK.
                // Addresses come from getAddress instead, and single-shot behaviour is handled by
                // isOneShot.
                mLocationOption.setOnceLocation(false);
                mLocationOption.setWifiScan(true);
                mLocationOption.setMockEnable(false);
                mLocationOption.setInterval(2000);
                mLocationOption.setLocationCacheEnable(false);
                mLocationOption.setWifiScan(true);
                mLocationOption.setSensorEnable(true);
                mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
                amapLocationClient.setLocationOption(mLocationOption);

                // The client is started 500 ms later. The null check covers the case where
                // stopLocation has run in between.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (amapLocationClient != null) {
                                amapLocationClient.startLocation();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLocation() {
        try {
            if (amapLocationClient != null) {
                amapLocationClient.stopLocation();
                amapLocationClient.onDestroy();
                // Clearing the field lets a later startLocation build a new client.
                amapLocationClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        if (amapLocation.getErrorCode() == 0) {

            // The time stamp comes from TimerTool when the fix arrives, not from the AMap fix.
            locationTimeStamp = TimerTool.GetCurrentTime();

            if (amapLocation.hasSpeed())
                speed = amapLocation.getSpeed();
            else
                speed = 0;

            if (amapLocation.hasAccuracy())
                precision = amapLocation.getAccuracy();
            else
                precision = 0;

            GpsPointBean earthPoint = Mars2Earth.transform_mars_2_earth(amapLocation.getLatitude(), amapLocation.getLongitude());
            // If the transform returns null, locationPoint is cleared, no callback is made, and
            // updates carry on.
            if (earthPoint != null) {
                locationPoint = new LatLng(earthPoint.m_lat, earthPoint.m_lon);
                LocationBaseActivity.earthLocation = new LatLng(earthPoint.m_lat, earthPoint.m_lon);
                // The geocode query uses the untransformed AMap coordinates, while the callback
                // gets the transformed locationPoint.
                if (needAddress)
                    getAddress(new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude()));
                else
                {
                    if(callback != null)
                        callback.onLocationSuccess(locationPoint, "", locationTimeStamp, speed, precision);
                }

                if(isOneShot)
                    stopLocation();
            } else
                locationPoint = null;
        } else {
            stopLocation();
            if(callback != null)
                callback.onLocationFail();
        }
    }

    protected void getAddress(final LatLonPoint latLonPoint) {
        if (geocodeSearch == null) {
            try {
                geocodeSearch = new GeocodeSearch(this);
                geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
            } catch (AMapException exception) {
                exception.printStackTrace();
            }
        }
        // If the GeocodeSearch constructor threw, no query is sent and no callback follows for
        // this fix. The next call tries to create it again.
        if (geocodeSearch != null && latLonPoint != null) {
            // Queries with a radius of 200 around the point, with the point given in AMap
            // coordinates.
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                    GeocodeSearch.AMAP);
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
            // Only result code 1000 with a formatted address is handled. Anything else is dropped
            // without a callback, so with needAddress set, that fix never reaches
            // onLocationSuccess.
            if (rCode == 1000) {
                if (null != regeocodeResult
                        && null != regeocodeResult.getRegeocodeAddress()
                        && null != regeocodeResult.getRegeocodeAddress()
                        .getFormatAddress()) {
                    locationAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                    if(updateLocatinAddress)
                    {
                        LocationBaseActivity.locationAddressStr = locationAddress;
                        LocationBaseActivity.locationAddressTime = System.currentTimeMillis();
                    }

                    // The callback receives locationPoint, time stamp, speed and precision as they
                    // stand when the geocode returns, and a newer fix may already have replaced
                    // them.
                    if(callback != null)
                        callback.onLocationSuccess(locationPoint, locationAddress, locationTimeStamp, speed, precision);

                    if(geocodeCallback != null)
                    {
                        geocodeCallback.onGeocodeSearchSuccess(locationAddress);
                    }
                }
            }
        }
    };
}
