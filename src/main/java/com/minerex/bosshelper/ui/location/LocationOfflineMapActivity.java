/*
 * Shows one offline record on an AMap map. onCreate reads the OfflineRecordBean extra and adds up
 * to two markers, an offline point and an online point when the record has one. Each marker
 * carries a MarkerInfoBean through setObject, and its position goes into a bounds builder. When
 * the map reports it has loaded, onMapLoaded uses markerCount and haveInclued to frame the markers
 * and open an info window, which getInfoWindow fills from the attached MarkerInfoBean. Marker and
 * map clicks only show or hide those windows, and the activity lifecycle is forwarded to the
 * MapView.
 */
package com.minerex.bosshelper.ui.location;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.OfflineRecordBean;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.NavigationBar;

/**
 * ================================================
 * <p>离线地图显示界面
 * ================================================
 */

public class LocationOfflineMapActivity extends BaseActivity implements
        AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener,
        AMap.OnMapLoadedListener,
        AMap.OnMapClickListener {

    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Set from the launching intent; when it is null no marker is added and the map listeners from
     * setUpMap stay unregistered.
     */
    private OfflineRecordBean recordBean = null;
    private Marker offlineMarker = null;
    private Marker onlineMarker = null;
    /**
     * Created only when a record exists; it collects the position of every marker added in
     * onCreate.
     */
    private LatLngBounds.Builder builder = null;
    /**
     * True once at least one position is in the builder, so onMapLoaded never builds bounds from
     * an empty builder.
     */
    private boolean haveInclued = false;
    /**
     * Number of markers added, 0 to 2; it decides between fitting both markers and zooming on a
     * single one.
     */
    private int markerCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boss_staff_offline_record_map);
        NavigationBar nb = findViewById(R.id.navigation_bar);
        nb.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMapView = (MapView) findViewById(R.id.stay_mapview);
        // The MapView gets its onCreate with the saved state before init() asks it for the map.
        mMapView.onCreate(savedInstanceState);
        // Registers the load listener; onMapLoaded reads the markers and counters that the rest of
        // this method sets.
        init();
        recordBean = (OfflineRecordBean) getIntent().getSerializableExtra("OfflineRecordBean");
        if (recordBean != null) {
            setUpMap();
            builder = new LatLngBounds.Builder();
            // The offline point is skipped when either coordinate is exactly 0.
            if (recordBean.getOffLineLat() != 0 && recordBean.getOffLineLon() != 0) {
                MarkerInfoBean offLineInfoBean = new MarkerInfoBean();
                offLineInfoBean.setType(1);
                offLineInfoBean.setTimeStamp(recordBean.getOffLineTime());
                offLineInfoBean.setAddress(recordBean.getOffLineAddress());

                // Stored coordinates pass through Mars2Earth.transform_earth_2_mars before they
                // become a map position.
                GpsPointBean pointBean = Mars2Earth.transform_earth_2_mars(recordBean.getOffLineLat(), recordBean.getOffLineLon());
                LatLng marker1 = new LatLng(pointBean.m_lat, pointBean.m_lon);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(marker1);
                // Centres the icon over the point instead of hanging it from its bottom edge.
                markerOption.anchor(0.5f, 0.5f);
                markerOption.title("离线地点");
                markerOption.draggable(true);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray));
                offlineMarker = aMap.addMarker(markerOption);
                // getInfoWindow reads this bean back, so every marker must carry one.
                offlineMarker.setObject(offLineInfoBean);
                builder.include(marker1);
                haveInclued = true;
                markerCount++;
            }
            // Unlike the offline point, the online point uses -1 as its absent value, and a
            // duration of -1 also suppresses it.
            if (recordBean.getDuration() != -1 &&
                    recordBean.getOnLineLat() != -1 && recordBean.getOnLineLon() != -1) {
                MarkerInfoBean onLineInfoBean = new MarkerInfoBean();
                onLineInfoBean.setType(0);
                onLineInfoBean.setTimeStamp(recordBean.getOnLineTime());
                onLineInfoBean.setAddress(recordBean.getOnLineAddress());

                GpsPointBean pointBean = Mars2Earth.transform_earth_2_mars(recordBean.getOnLineLat(), recordBean.getOnLineLon());
                LatLng marker1 = new LatLng(pointBean.m_lat, pointBean.m_lon);
                MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(marker1);
                markerOption.anchor(0.5f, 0.5f);
                markerOption.title("上线地点");
                markerOption.draggable(true);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                onlineMarker = aMap.addMarker(markerOption);
                onlineMarker.setObject(onLineInfoBean);
                builder.include(marker1);
                haveInclued = true;
                markerCount++;
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        // A null check keeps the lifecycle forwarding harmless if the view was never found;
        // onPause and onDestroy follow the same pattern.
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard stops a second call from fetching the map and registering the listener again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.setOnMapLoadedListener(this);
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(true);
            mUiSettings.setScaleControlsEnabled(true);
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Runs only after init(), so aMap is normally set by now.
        if (aMap == null) return;

        UiSettings ui = aMap.getUiSettings();
        ui.setScaleControlsEnabled(true);
        ui.setTiltGesturesEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setOnMapClickListener(this);
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an open info window closes it.
        if (marker.isInfoWindowShown()) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // The cast holds because each marker added in onCreate gets a MarkerInfoBean through
        // setObject.
        MarkerInfoBean infoBean = (MarkerInfoBean) marker.getObject();
        LayoutInflater inflater = getLayoutInflater();
        // A new view is inflated on every call; nothing is cached between markers.
        View view = inflater.inflate(R.layout.location_info_marker_layout, null);
        TextView timeTV = (TextView) view.findViewById(R.id.marker_textView2);
        TextView addressTV = (TextView) view.findViewById(R.id.marker_textView3);
        // Type 0 fills the online texts and type 1 the offline texts; the default -1 matches
        // neither branch and leaves the layout's own text.
        if (infoBean.getType() == 0) {
            // A timestamp of -1 shows a placeholder instead of being converted by TimerTool.
            if (infoBean.getTimeStamp() == -1) {
                timeTV.setText("上线时间：未上线");
            } else {
                timeTV.setText("上线时间：" + TimerTool.ConverTimeStamp(infoBean.getTimeStamp()));
            }
            // A null or empty address shows a fixed "no address" text.
            if (infoBean.getAddress() == null || infoBean.getAddress().length() == 0)
                addressTV.setText("上线地点：无地址信息");
            else
                addressTV.setText("上线地点：" + infoBean.getAddress());
        } else if (infoBean.getType() == 1) {
            if (infoBean.getTimeStamp() == -1) {
                timeTV.setText("离线时间：未离线");
            } else {
                timeTV.setText("离线时间：" + TimerTool.ConverTimeStamp(infoBean.getTimeStamp()));
            }
            if (infoBean.getAddress() == null || infoBean.getAddress().length() == 0)
                addressTV.setText("离线地点：无地址信息");
            else
                addressTV.setText("离线地点：" + infoBean.getAddress());
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow already supplies the whole window view.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false lets the map go on with its default marker-click handling after the
        // window is shown.
        return false;
    }

    @Override
    public void onMapLoaded() {
        if (haveInclued) {
            // With both markers present the camera first fits the bounds with 150 pixels of
            // padding.
            if (markerCount == 2) {
                LatLngBounds bounds = builder.build();
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
            }
            if (offlineMarker != null) {
                // The camera is then recentred on the offline marker while the zoom from the
                // bounds step is kept, so the offline point gets priority.
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(offlineMarker.getPosition());
                aMap.moveCamera(cameraUpdate);
                // With a single marker there are no bounds to fit, so it zooms to five sixths of
                // the maximum; a maximum of 18 gives 15.
                if (markerCount < 2)
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(offlineMarker.getPosition(), aMap.getMaxZoomLevel() * 5 / 6));
                offlineMarker.showInfoWindow();
            } else if (onlineMarker != null) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(onlineMarker.getPosition());
                aMap.moveCamera(cameraUpdate);
                if (markerCount < 2)
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(onlineMarker.getPosition(), aMap.getMaxZoomLevel() * 5 / 6));
                onlineMarker.showInfoWindow();
            }
        }
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Any map tap closes whichever marker window is open.
        if (offlineMarker != null && offlineMarker.getPosition() != latLng && offlineMarker.isInfoWindowShown()) {
            offlineMarker.hideInfoWindow();
        }
        if (onlineMarker != null && onlineMarker.getPosition() != latLng && onlineMarker.isInfoWindowShown()) {
            onlineMarker.hideInfoWindow();
        }
    }

    private class MarkerInfoBean {
        /**
         * Stays at -1 until setType is called, and getInfoWindow then shows neither text set.
         */
        private int type = -1;            //0-上线点 1-离线点
        /**
         * A value of -1 means no time, as getInfoWindow checks.
         */
        private int timeStamp;
        private String address;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(int timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
