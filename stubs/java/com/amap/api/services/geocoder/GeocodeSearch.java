// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// reverse geocoding asks android.location.Geocoder on a worker thread and answers on the main
// thread with AMap's result codes.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.util.Mars2Earth;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    // AMap's codes for a bad parameter and a failed lookup
    private static final int CODE_INVALID_PARAMETER = 1901;
    private static final int CODE_IO_EXCEPTION = 1902;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) throws AMapException {
        // no search at all where the device has no geocoding service
        if (!Geocoder.isPresent()) {
            throw new AMapException();
        }
        this.geocoder = new Geocoder(context.getApplicationContext());
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread() {
            public void run() {
                RegeocodeResult result = null;
                int code;
                try {
                    LatLonPoint point = query.getPoint();
                    double lat = point.getLatitude();
                    double lon = point.getLongitude();
                    // Geocoder works in GPS coordinates; AMap's own are GCJ-02
                    if (AMAP.equals(query.latLonType)) {
                        GpsPointBean earth = Mars2Earth.transform_mars_2_earth(lat, lon);
                        lat = earth.m_lat;
                        lon = earth.m_lon;
                    }
                    List<Address> found = geocoder.getFromLocation(lat, lon, 1);
                    String formatAddress = null;
                    if (found != null && !found.isEmpty()) {
                        Address address = found.get(0);
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                            sb.append(address.getAddressLine(i));
                        }
                        formatAddress = sb.toString();
                    }
                    // The result carries only the joined address lines, where AMap's
                    // RegeocodeAddress also gives province, city, district, roads and nearby POIs.
                    result = new RegeocodeResult(query, new RegeocodeAddress(formatAddress));
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (IOException e) {
                    code = CODE_IO_EXCEPTION;
                } catch (IllegalArgumentException e) {
                    code = CODE_INVALID_PARAMETER;
                }
                final RegeocodeResult answer = result;
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(answer, rCode);
                        }
                    }
                });
            }
        }.start();
    }
}
