/*
 * Shows a single stay record on an AMap map as up to two markers, one where the stay began and one
 * where it ended. onCreate reads the serialized record from the launching intent. For each usable
 * coordinate pair it converts the point, adds a marker carrying a MarkerInfoBean and adds the
 * point to a bounds builder. Once the map reports it has loaded, the camera is fitted to those
 * bounds and recentred on the first marker, whose info window opens. The marker, info-window and
 * map-click callbacks then open and close the windows, and getInfoWindow fills each window from
 * the bean attached to its marker.
 */
package com.minerex.bosshelper.ui.location;

import android.os.Bundle;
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
import com.minerex.bosshelper.beans.StayRecordBean;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.NavigationBar;

public class LocationStayMapActivity extends BaseActivity implements AMap.InfoWindowAdapter,
        AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.OnMapLoadedListener, AMap.OnMapClickListener{
    private MapView mMapView;
    private AMap aMap;
    private UiSettings mUiSettings;
    /**
     * Set only from the intent extra. Without one it stays null, no listener other than map-loaded
     * is registered, and nothing is drawn.
     */
    private StayRecordBean recordBean = null;
    /**
     * Each stays null unless its coordinate pair was non-zero, and onMapLoaded and onMapClick use
     * that null to skip a missing marker.
     */
    private Marker startMarker = null, endMarker = null;
    private LatLngBounds.Builder builder = null;
    /**
     * Set once any point has been added to the builder, so onMapLoaded never builds bounds from an
     * empty builder.
     */
    private boolean haveInclued = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_stay_map);

        NavigationBar navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMapView = (MapView) findViewById(R.id.stay_mapview);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // init must follow mMapView.onCreate, because it asks the view for its map and registers
        // the load listener that later frames the markers.
        init();

        recordBean = (StayRecordBean)getIntent().getSerializableExtra("StayRecordBean");
        if(recordBean != null){
            setUpMap();
            builder = new LatLngBounds.Builder();
            // A pair is skipped when either latitude or longitude is exactly 0.0. The marker, its
            // bean and its bounds point are then all absent.
            if((recordBean.getStartLat() != 0.0) && (recordBean.getStartLon() !=0.0)){
                MarkerInfoBean markerInfoBean = new MarkerInfoBean();
                // Type 0 makes getInfoWindow choose the start labels.
                markerInfoBean.setType(0);
                markerInfoBean.setTimeStamp(recordBean.getStartTime());
                markerInfoBean.setAddress(recordBean.getStartAddress());
                //如果之前是用GPS设备进行的存储，把GPS点转成火星坐标后显示地图
                GpsPointBean mPointBean;
                mPointBean = Mars2Earth.transform_earth_2_mars(recordBean.getStartLat(), recordBean.getStartLon());
                LatLng latLng = new LatLng(mPointBean.m_lat, mPointBean.m_lon);
                final MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);
                // A centre anchor puts the middle of the icon, not its bottom edge, on the point.
                markerOption.anchor(0.5f, 0.5f);
                markerOption.title("开始地点");
                markerOption.draggable(true);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                startMarker = aMap.addMarker(markerOption);
                // getInfoWindow casts this object back, so every marker added here must carry one.
                startMarker.setObject(markerInfoBean);
                builder.include(latLng);
                haveInclued = true;
            }
            if((recordBean.getEndLat() != 0.0) && (recordBean.getEndLon() !=0.0)){
                MarkerInfoBean markerInfoBean = new MarkerInfoBean();
                // Type 1 selects the end labels; otherwise this block mirrors the start block.
                markerInfoBean.setType(1);
                markerInfoBean.setTimeStamp(recordBean.getEndTime());
                markerInfoBean.setAddress(recordBean.getEndAddress());
                //如果之前是用GPS设备进行的存储，把GPS点转成火星坐标后显示地图
                GpsPointBean mPointBean;
                mPointBean = Mars2Earth.transform_earth_2_mars(recordBean.getEndLat(), recordBean.getEndLon());
                LatLng latLng = new LatLng(mPointBean.m_lat, mPointBean.m_lon);
                final MarkerOptions markerOption = new MarkerOptions();
                markerOption.position(latLng);
                markerOption.anchor(0.5f, 0.5f);
                markerOption.title("结束地点");
                markerOption.draggable(true);
                markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
                endMarker = aMap.addMarker(markerOption);
                endMarker.setObject(markerInfoBean);
                builder.include(latLng);
                haveInclued = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 在activity执行onResume时必须调用mMapView. onResume ()，实现地图生命周期管理
        if(mMapView != null){
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 在activity执行onPause时必须调用mMapView. onPause ()，实现地图生命周期管理
        if(mMapView != null){
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时必须调用mMapView.onDestroy()，实现地图生命周期管理
        if(mMapView != null){
            mMapView.onDestroy();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        if ( aMap == null) {
            aMap = mMapView.getMap();
            // Registered before any record is read, so onMapLoaded also fires when no marker
            // exists, and it then does nothing because haveInclued is false.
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
        if(aMap != null){
            UiSettings mUiSettings = aMap.getUiSettings();
            mUiSettings.setScaleControlsEnabled(true);
            mUiSettings.setTiltGesturesEnabled(false);
            // These listeners are set only when a record exists, so without one, taps on the map
            // or on markers get no custom handling.
            aMap.setOnMarkerClickListener(this);// 对marker标注点点击响应事件
            aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
            aMap.setOnInfoWindowClickListener(this);
            aMap.setOnMapClickListener(this);
        }
    }

    /**
     * 监控InfoWindow点击事件
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        // Tapping an open window closes it, and tapping the marker again reopens it.
        if(marker.isInfoWindowShown()){
            marker.hideInfoWindow();
        }
    }

    /**
     * 自定义 InfoWindowAdapter需要实现的方法，如果InfoWindow没有用到可定制的部分（即背景框图等）可以只实现getInfoContents(Marker marker)
     */
    @Override
    public View getInfoWindow(Marker marker) {
        // Each call inflates a fresh view. A bean type other than 0 or 1 leaves both text views as
        // the layout defines them.
        MarkerInfoBean markerInfoBean = (MarkerInfoBean)marker.getObject();
        View mInfoWindow = getLayoutInflater().inflate(
                R.layout.location_info_marker_layout, null);
        TextView infoTextView2 = (TextView) mInfoWindow.findViewById(R.id.marker_textView2);
        TextView infoTextView3 = (TextView) mInfoWindow.findViewById(R.id.marker_textView3);
        if(markerInfoBean.getType() == 0){
            infoTextView2.setText("开始时间：" + TimerTool.ConverTimeStamp(markerInfoBean.getTimeStamp()));
            infoTextView3.setText("开始地点：" + markerInfoBean.getAddress());
        }else if(markerInfoBean.getType() == 1){
            infoTextView2.setText("结束时间：" + TimerTool.ConverTimeStamp(markerInfoBean.getTimeStamp()));
            infoTextView3.setText("结束地点：" + markerInfoBean.getAddress());
        }
        return mInfoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here has no effect on what is shown, because getInfoWindow already
        // supplies the whole window.
        return null;
    }

    /**
     * 点击marker时显示其InfoWindow
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        marker.showInfoWindow();
        // Returning false leaves the click unconsumed, so the map's default marker handling still
        // runs after the window is shown.
        return false;
    }

    /**
     * 地图加载完成
     */
    @Override
    public void onMapLoaded() {
        if(haveInclued){
            // Fitting the bounds with 150 pixels of padding sets a zoom that shows every marker.
            // The following changeLatLng then moves only the centre and keeps that zoom.
            LatLngBounds bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 150));
            // The start marker takes priority when both exist. The end marker is centred only when
            // the start pair was skipped.
            if(startMarker != null){
                CameraUpdate point = CameraUpdateFactory.changeLatLng(startMarker.getPosition());
                aMap.moveCamera(point);
                startMarker.showInfoWindow();
            }else if(endMarker != null){
                CameraUpdate point = CameraUpdateFactory.changeLatLng(endMarker.getPosition());
                aMap.moveCamera(point);
                endMarker.showInfoWindow();
            }
        }
    }

    /**
     * 单击地图事件
     */
    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on the map background hides any open window on either marker.
        if((startMarker != null) && (startMarker.getPosition() != latLng) && (startMarker.isInfoWindowShown())){
            startMarker.hideInfoWindow();
        }
        if((endMarker != null) && (endMarker.getPosition() != latLng) && (endMarker.isInfoWindowShown())){
            endMarker.hideInfoWindow();
        }
    }

    /**
     * Payload attached to each marker and read back by getInfoWindow. The type is -1 until set to
     * 0 for start or 1 for end.
     */
    private class MarkerInfoBean{
        private int type = -1;
        /**
         * Holds the record's int time value unchanged, for TimerTool.ConverTimeStamp to format.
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
