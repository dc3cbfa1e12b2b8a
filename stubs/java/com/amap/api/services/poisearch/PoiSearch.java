// Stand-in for AMap's search SDK (geocoding and POI search are the vendor's cloud service):
// a keyword search asks android.location.Geocoder on a worker thread and answers on the main
// thread with AMap's result codes and GCJ-02 points.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.util.Mars2Earth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
    // AMap's page size, and its codes for a bad parameter and a failed lookup
    private static final int PAGE_SIZE = 20;
    private static final int CODE_INVALID_PARAMETER = 1901;
    private static final int CODE_IO_EXCEPTION = 1902;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String city;

        /**
         * The category is ignored here, unlike AMap, which limits the search to it.
         */
        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.city = city;
        }
    }

    private final Geocoder geocoder;
    private final Query query;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) throws AMapException {
        // no search at all where the device has no geocoding service
        if (!Geocoder.isPresent()) {
            throw new AMapException();
        }
        this.geocoder = new Geocoder(context.getApplicationContext());
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        new Thread() {
            public void run() {
                PoiResult result = null;
                int code;
                try {
                    List<Address> found = geocoder.getFromLocationName(query.query, PAGE_SIZE);
                    ArrayList<PoiItem> pois = new ArrayList<>();
                    Map<String, SuggestionCity> cities = new LinkedHashMap<>();
                    for (Address a : found != null ? found : new ArrayList<Address>()) {
                        String city = a.getLocality();
                        // The city matches only as part of the locality name, where AMap also
                        // takes a city code or adcode.
                        if (query.city == null || query.city.isEmpty() || (city != null && city.contains(query.city))) {
                            GpsPointBean mars = Mars2Earth.transform_earth_2_mars(a.getLatitude(), a.getLongitude());
                            pois.add(new PoiItem(new LatLonPoint(mars.m_lat, mars.m_lon), text(a.getFeatureName()),
                                    text(a.getThoroughfare()) + text(a.getSubThoroughfare()),
                                    text(a.getAdminArea()), text(city), text(a.getSubLocality())));
                        } else if (city != null && !cities.containsKey(city)) {
                            // The city code is filled with the postal code, where AMap gives its
                            // own city code.
                            cities.put(city, new SuggestionCity(city, a.getPostalCode()));
                        }
                    }
                    result = new PoiResult(pois, pois.isEmpty()
                            ? new ArrayList<>(cities.values()) : new ArrayList<SuggestionCity>());
                    code = AMapException.CODE_AMAP_SUCCESS;
                } catch (IOException e) {
                    code = CODE_IO_EXCEPTION;
                } catch (IllegalArgumentException e) {
                    code = CODE_INVALID_PARAMETER;
                }
                final PoiResult answer = result;
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPoiSearched(answer, rCode);
                        }
                    }
                });
            }
        }.start();
    }

    // AMap gives an empty string where a part of the address is unknown
    private static String text(String s) {
        return s != null ? s : "";
    }
}
