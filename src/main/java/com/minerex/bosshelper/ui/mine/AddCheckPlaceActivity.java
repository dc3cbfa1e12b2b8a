/*
 * Lets the user pick an attendance check location on an AMap map, give it a name and a radius, and
 * then either create it or update an existing one on the server, depending on the "Type" extra: 1
 * edits the bean passed as "checkLocationInfo", and 2 adds a new place starting from a device
 * location fix. A long press, a search result or a location fix leads to a single draggable
 * marker; a long press is first reverse geocoded, and the address comes back through handler,
 * which places the marker and, in edit mode, the radius circle. The right navigation button works
 * in two steps: while submit is false it opens CheckPlaceDetailActivity to collect name and
 * radius, and after that returns OK the next tap converts the marker position with
 * Mars2Earth.transform_mars_2_earth and posts it from a worker thread. Worker results come back as
 * handler messages, which toast, set RESULT_OK and finish after 1.5 seconds.
 */
package com.minerex.bosshelper.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.AddressBean;
import com.minerex.bosshelper.beans.CheckLocationBean;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.SearchAddressResultBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.InputMethodUtils;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.PopSelectRange;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddCheckPlaceActivity extends LocationBaseActivity implements AMap.OnMapLongClickListener,
        AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, AMap.InfoWindowAdapter,
        GeocodeSearch.OnGeocodeSearchListener {

    private LatLng m_currentLatLng = null;
    /**
     * The one marker for the chosen place; addMarkersToMap replaces it on each placement, and the
     * add and edit paths read its position when they stage or send a place.
     */
    private Marker m_newMarker = null;
    private String checkName = new String();
    /**
     * Formatted address shown in the info window; getAddress2 blanks it before each lookup,
     * onRegeocodeSearched fills it, and the location callback overwrites it with its own address
     * string.
     */
    private String addressName = new String();
    /**
     * Message code posted by onRegeocodeSearched, with the looked-up LatLonPoint as obj.
     */
    private final int ADDRESS_SUCCESS = 1;

    /**
     * Message codes sent by AddCheckPlace and UpdateCheckPlace on success; other codes those
     * threads send are matched by no branch here and reach only BaseHandler through
     * super.handleMessage.
     */
    private static final int ADD_SUCCESS = 2;
    private static final int EDIT_SUCCESS = 3;
    private MapView mMapView;
    // 地图控制器
    private AMap aMap;
    private UiSettings mUiSettings;
    private Button rightbutton;
    private boolean buttonState = false;
    private String name = new String();
    private boolean isShow = true;
    /**
     * Second step of the right button. False means the next tap opens CheckPlaceDetailActivity;
     * true means name and radius are staged and the next tap sends to the server. Every long press
     * sets it back to false.
     */
    private boolean submit = false;
    /**
     * Stays 0 until it is read from the "Type" extra; 1 selects the edit flow and 2 the add flow,
     * and any other value leaves the right button with no action.
     */
    private int type = 0;
    /**
     * Server ID of the place being edited, -1 until it is loaded from the passed bean; the edit
     * tap does nothing while it is -1.
     */
    private int checkID = -1;
    /**
     * Request codes for startActivityForResult, dispatched in onActivityResult; they are compared
     * only against requestCode, so their overlap with the handler message values does not clash.
     */
    private int GET_NEW_INFO = 1;
    private int GET_EDIT_INFO = 2;
    private int ADD_FINISH = 3;
    private int EDIT_FINISH = 4;
    private int GET_SEARCH_RESULT = 5;
    /**
     * Place name entered on the detail screen or loaded from the bean; it is shown in the info
     * window and sent as Name.
     */
    private String locationNameStr = "";
    /**
     * Check radius in metres; 500 is the default and is also used when the detail screen returns
     * none. It doubles as the map circle's radius.
     */
    private int radiusInt = 500;
    /**
     * Radius overlay for the current marker; it is removed before a new one is drawn, so only one
     * circle follows the marker.
     */
    private Circle circle;
    /**
     * Makes addMarkersToMap centre the camera only on the first marker placed in edit mode, so
     * later redraws keep the user's view.
     */
    private boolean firstShow = true;
    private GeocodeSearch geocoderSearch;
    private EditText searchEditText;
    private Button searchButton;
    private SimpleAdapter adapter;
    private ListView listView;
    /**
     * Set by a long press in edit mode; it is one of the triggers for the unsaved-changes prompt
     * on leaving.
     */
    private boolean locationChange = false;
    private UserDefineDialog dialog;

    /**
     * Both start at -200, which no real latitude takes. In edit mode they hold the loaded
     * coordinates, a long press overwrites them with the converted press point, and the GPS button
     * in edit mode recentres on them.
     */
    private double oriLat = -200;
    private double oriLon = -200;
    /**
     * Name and radius as loaded; leaving edit mode compares them with the current values to decide
     * whether to ask about submitting.
     */
    private String oriName = "";
    private int oriRadius = -1;
    private PopSelectRange popWindow;
    private CheckLocationBean checkLocationInfo;
    private int range;

    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // BaseHandler's own handling runs first; this class then acts only on codes 1, 2 and
            // 3.
            super.handleMessage(msg);
            if (msg.what == ADDRESS_SUCCESS) {
                // An empty formatted address leaves the marker and camera unchanged.
                if (addressName != null && !"".equals(addressName)) {
                    LatLonPoint latlonP = (LatLonPoint) msg.obj;
                    addMarkersToMap(new LatLng(latlonP.getLatitude(), latlonP.getLongitude()));
                    CameraUpdate update =
                            CameraUpdateFactory.changeLatLng(new LatLng(latlonP.getLatitude(), latlonP.getLongitude()));
                    aMap.moveCamera(update);
                }
            } else if (msg.what == ADD_SUCCESS) {
                CustomToast.makeText(AddCheckPlaceActivity.this, "添加成功", 1500).show();
                Intent intent = new Intent();
                AddCheckPlaceActivity.this.setResult(Activity.RESULT_OK, intent);
                // Disabling the button stops a second tap from sending again during the 1.5 s
                // before finish.
                rightbutton.setEnabled(false);
                // Finishing waits for the 1500 ms toast so the message is seen; the result is set
                // beforehand, so the caller receives RESULT_OK.
                AddCheckPlaceActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddCheckPlaceActivity.this.finish();
                    }
                }, 1500);
            } else if (msg.what == EDIT_SUCCESS) {
                CustomToast.makeText(AddCheckPlaceActivity.this, "更新成功", 1500).show();
                Intent intent = new Intent();
                AddCheckPlaceActivity.this.setResult(Activity.RESULT_OK, intent);
                rightbutton.setEnabled(false);
                AddCheckPlaceActivity.this.handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AddCheckPlaceActivity.this.finish();
                    }
                }, 1500);
            }
        }
    };

    /**
     * Routes long-press, drag and click events and info window building to this activity; init
     * calls it after aMap.clear().
     */
    private void setUpMap() {
        aMap.setOnMapLongClickListener(this);// 设置长按地图事件监听
        aMap.setOnMarkerDragListener(this);// 设置marker拖动监听
        aMap.setOnMarkerClickListener(this);
        aMap.setInfoWindowAdapter(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_check_place);
        mMapView = (MapView) findViewById(R.id.mapview);
        mMapView.onCreate(savedInstanceState);// 此方法必须重写

        // init reads aMap from mMapView, so it runs after the map view has had its onCreate call.
        init();
        NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
        bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode, back asks before leaving if the place moved, the name or radius
                // differs from the loaded value, or a change is staged. For example, a loaded
                // radius of 500 and a current radius of 800 opens the CustomAlertActivity prompt.
                // onBackPressed applies the same test.
                if (type == 1) {
                    if (locationChange || !oriName.equals(locationNameStr) || oriRadius != radiusInt
                            || submit) {
                        Intent intent = new Intent();
                        intent.putExtra("title", "消息提示");
                        intent.putExtra("message", "考勤地点修改未提交，是否提交？");
                        intent.setClass(AddCheckPlaceActivity.this, CustomAlertActivity.class);
                        startActivityForResult(intent, EDIT_FINISH);
                    } else {
                        finish();
                    }

                } else {
                    finish();
                }
            }

        });

        rightbutton = bar.getBtn_right();
        Intent intent = getIntent();
        if (intent != null) {
            // Type 2 starts a location fix at once, and its callback centres the map and drops the
            // marker; type 1 waits for the stored place loaded further down.
            type = intent.getIntExtra("Type", 0);
            if (type == 1) {
                rightbutton.setText("编辑");
                CustomToast.makeText(this, "长按选择地点", 1500).show();
            } else {
                if (type == 2) {
                    CustomToast.makeText(this, "长按选择地点", 1500).show();
                    rightbutton.setText("新增");
                    setLocationCallback(callback);
                    startLocation();
                }
            }
        }

        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit flow: with nothing staged, it opens the detail screen prefilled with the
                // current name and radius and DetailType 1; once staged, it converts the marker
                // position and posts the update with checkID.
                if (type == 1) {
                    if (checkID != -1) {
                        if (submit) {
                            m_newMarker.getPosition();
                            GpsPointBean bean = Mars2Earth.transform_mars_2_earth(m_newMarker.getPosition().latitude,
                                    m_newMarker.getPosition().longitude);
                            dialog = UserDefineDialog.show(AddCheckPlaceActivity.this, "", "提交中...");
                            new UpdateCheckPlace(bean, locationNameStr, radiusInt, checkID).start();
                        } else {
                            Intent intent1 = new Intent();
                            intent1.putExtra("LocationName", locationNameStr);
                            intent1.putExtra("Radius", radiusInt);
                            intent1.putExtra("DetailType", 1);
                            intent1.setClass(AddCheckPlaceActivity.this, CheckPlaceDetailActivity.class);
                            startActivityForResult(intent1, GET_EDIT_INFO);
                        }
                    }

                } else if (type == 2) {

                    // Add flow, with the same two steps: an empty name blocks the send with a
                    // toast, and the detail screen opens only after a place has been marked.
                    if (submit) {
                        if (StringUtils.isStrEmpty(locationNameStr)) {
                            CustomToast.makeText(AddCheckPlaceActivity.this, "请先输入考勤地点名称", 1500).show();
                            return;
                        }
                        m_newMarker.getPosition();
                        GpsPointBean bean = Mars2Earth.transform_mars_2_earth(m_newMarker.getPosition().latitude,
                                m_newMarker.getPosition().longitude);
                        dialog = UserDefineDialog.show(AddCheckPlaceActivity.this, "", "提交中...");
                        new AddCheckPlace(bean, locationNameStr, radiusInt).start();

                    } else {
                        if (m_newMarker == null) {
                            CustomToast.makeText(AddCheckPlaceActivity.this, "请先选择位置", 1500).show();
                            return;
                        }
                        Intent intent2 = new Intent();
                        intent2.setClass(AddCheckPlaceActivity.this, CheckPlaceDetailActivity.class);
                        startActivityForResult(intent2, GET_NEW_INFO);
                    }

                }

            }
        });
        searchEditText = (EditText) findViewById(R.id.search_edittext);
        searchButton = (Button) findViewById(R.id.search_btn);
        listView = (ListView) findViewById(R.id.address_list);
        searchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The query text is read on the main thread, and the POI search is started from a
                // new thread; its listener builds the result list.
                final String string = searchEditText.getText().toString();
                GeocodeQuery geocodeQuery = new GeocodeQuery(string, null);
                if (StringUtils.isStrEmpty(string)) {
                    CustomToast.makeText(AddCheckPlaceActivity.this, "请先输入搜索地点", 1500).show();
                    return;
                }
                new Thread() {
                    public void run() {
                        getSearchAddressList(string, "", false);
                    }
                }.start();
            }
        });
        Button gps_btn = (Button) findViewById(R.id.gps_location);
        gps_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // In edit mode the button recentres on oriLat/oriLon, converted with
                // transform_earth_2_mars, which hold the loaded place or the last long press; in
                // add mode it requests a new fix.
                if (type == 1) {
                    GpsPointBean bean = Mars2Earth.transform_earth_2_mars(oriLat, oriLon);
                    CameraUpdate update = CameraUpdateFactory.changeLatLng(new LatLng(bean.m_lat, bean.m_lon));
                    aMap.moveCamera(update);
                } else {
                    startLocation();
                }
            }
        });
        // The Type extra is read again into a local variable. In edit mode the passed
        // CheckLocationBean supplies coordinates as strings, plus name, radius and ID, and these
        // are copied into the ori fields as the baseline for change detection.
        Intent intent2 = getIntent();
        int type = intent2.getIntExtra("Type", 0);
        if (type == 1) {
            Intent intent1 = getIntent();
            CheckLocationBean locationBean = (CheckLocationBean) intent1.getSerializableExtra("checkLocationInfo");
            double lat = Double.parseDouble(locationBean.getLat());
            double lon = Double.parseDouble(locationBean.getLon());
            locationNameStr = locationBean.getName();
            radiusInt = locationBean.getCheckRadius();
            checkID = locationBean.getID();
            oriLat = lat;
            oriLon = lon;
            oriName = locationNameStr;
            oriRadius = radiusInt;

            // A stored latitude of 0, 200 or -200 is not looked up, so no marker appears until the
            // user picks one; otherwise the reverse geocode result places the marker and the
            // circle.
            if (lat != 0.0 && lat != 200.0 && lat != -200.0) {
                submit = false;
                LatLonPoint latLongPoint = new LatLonPoint(lat, lon);
                getAddress2(latLongPoint);
            }

        }

    }

    // 地址搜索后的地图位置
    private void getSearchAddressList(final String str, String cityStr, boolean flag) {
        // cityStr limits the search to one city; the search button passes an empty string, and
        // choosing a suggested city runs the search again with that city's name.
        PoiSearch.Query query = new PoiSearch.Query(str, null, cityStr);
        try {
            PoiSearch poiPsearch = new PoiSearch(this, query);
            poiPsearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                @Override
                public void onPoiSearched(PoiResult result, int rcode) {
                    // 1000 is the success code, checked here and in onRegeocodeSearched; any other
                    // code shows nothing.
                    if (rcode == 1000) {
                        if (result != null) {
                            List<AddressBean> addressList = new ArrayList<AddressBean>();
                            final ArrayList<PoiItem> items = result.getPois();
                            List<SuggestionCity> cityList = result.getSearchSuggestionCitys();
                            List<Map<String, Object>> dif_list = new ArrayList<Map<String, Object>>();
                            // With no POIs but with suggested cities, the list shows those cities
                            // instead; with neither, only a toast appears.
                            if (items == null || items.size() == 0) {
                                if (cityList == null || cityList.size() == 0) {
                                    CustomToast.makeText(AddCheckPlaceActivity.this, "没搜索到相关地点", 1500).show();
                                    return;
                                } else {
                                    CustomToast.makeText(AddCheckPlaceActivity.this, "以下列出拥有" + str + "的城市", 1500)
                                            .show();
                                    for (SuggestionCity s : cityList) {
                                        String cityName = s.getCityName();
                                        String cityCode = s.getCityCode();
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("title", cityName);
                                        map.put("text", "城市编码--" + cityCode);
                                        dif_list.add(map);
                                    }

                                }
                            }
                            // Each POI becomes one row: its title, then province, city, district
                            // and snippet joined together. Rows keep the order of items, so a
                            // click position indexes straight into it.
                            for (PoiItem item : items) {
                                LatLonPoint point = item.getLatLonPoint();
                                double longitude = point.getLongitude();
                                double latitude = point.getLatitude();
                                String title = item.getTitle();
                                String details = item.getProvinceName() + item.getCityName() + item.getAdName()
                                        + item.getSnippet();
                                addressList.add(new AddressBean(longitude, latitude, title, details));

                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("title", title);
                                map.put("text", details);
                                dif_list.add(map);
                            }

                            // The "title" and "text" keys of each row map to the item_title and
                            // item_text views of the row layout.
                            adapter =
                                    new SimpleAdapter(AddCheckPlaceActivity.this, dif_list, R.layout.list_map_search_item,
                                            new String[] {"title", "text"}, new int[] {R.id.item_title, R.id.item_text});
                            listView.setAdapter(adapter);
                            listView.setVisibility(View.VISIBLE);
                            InputMethodUtils.hide(AddCheckPlaceActivity.this);
                            // Copied into a final local so the click listener can read it.
                            final List<SuggestionCity> cityList1 = cityList;
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Non-empty items means the rows are POIs. Otherwise the rows
                                    // are cities, and picking one puts the city name before the
                                    // query in the box and repeats the search in that city; for
                                    // example, query X with city Y shows YX and searches X within
                                    // Y.
                                    if (items != null && items.size() != 0) {
                                        listView.setVisibility(View.INVISIBLE);
                                        LatLonPoint pointPoint = items.get(position).getLatLonPoint();
                                        // The camera moves to the transform_mars_2_earth form of
                                        // the point at zoom 14, while the marker and the reverse
                                        // geocode get the raw POI point; going through
                                        // onMapLongClick also clears submit.
                                        GpsPointBean bean = Mars2Earth.transform_mars_2_earth(pointPoint.getLatitude(),
                                                pointPoint.getLongitude());
                                        CameraUpdate update =
                                                CameraUpdateFactory.changeLatLng(new LatLng(bean.m_lat, bean.m_lon));
                                        aMap.moveCamera(update);
                                        CameraUpdate zoom = CameraUpdateFactory.zoomTo(14f);
                                        aMap.moveCamera(zoom);
                                        LatLng latLng =
                                                new LatLng(pointPoint.getLatitude(), pointPoint.getLongitude());
                                        addMarkersToMap(latLng);
                                        onMapLongClick(latLng);
                                    } else {
                                        String cityStr = String.valueOf(cityList1.get(position).getCityName());
                                        searchEditText.setText(cityStr + str);
                                        getSearchAddressList(str, cityStr, true);
                                    }
                                }
                            });
                        }
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem arg0, int arg1) {

                }
            });
            // Asynchronous; the result arrives in the listener above.
            poiPsearch.searchPOIAsyn();

        } catch (AMapException e) {
            // An AMapException while creating the search is only printed, so the user sees no
            // list.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Same test as the navigation bar's back button: edit mode with no changes finishes, and
        // otherwise the prompt returns under EDIT_FINISH.
        if (type == 1) {
            if (!locationChange && oriName.equals(locationNameStr) && oriRadius == radiusInt && !submit) {
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("title", "消息提示");
                intent.putExtra("message", "考勤地点修改未提交，是否提交？");
                intent.setClass(AddCheckPlaceActivity.this, CustomAlertActivity.class);
                startActivityForResult(intent, EDIT_FINISH);
            }

        } else {
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screen for a new place: stores name and radius, shows the info window, centres on
        // the marker and draws the radius circle, then sets submit so the next tap sends.
        if (requestCode == GET_NEW_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                locationNameStr = data.getStringExtra("LocationName");
                radiusInt = data.getIntExtra("Radius", 500);
                m_newMarker.getPosition();
                m_newMarker.showInfoWindow();
                CameraUpdate update =
                        CameraUpdateFactory.changeLatLng(new LatLng(m_newMarker.getPosition().latitude, m_newMarker
                                .getPosition().longitude));
                aMap.moveCamera(update);
                circle =
                        aMap.addCircle(new CircleOptions()
                                .center(m_newMarker.getPosition())
                                .radius(radiusInt)
                                .strokeColor((Color.rgb(255, 51, 0)))
                                .fillColor((Color.argb(30, 255, 51, 0)))
                                .strokeWidth(2));
                submit = true;
                rightbutton.setText("提交");

            }
        } else if (requestCode == GET_EDIT_INFO) {
            // Edit version of the same step; the old circle is removed first so the new radius
            // replaces it, and without a marker the step stops at a toast and leaves submit
            // unchanged.
            if (resultCode == Activity.RESULT_OK) {
                locationNameStr = data.getStringExtra("LocationName");
                radiusInt = data.getIntExtra("Radius", 500);
                LogUtils.log("Name radius", locationNameStr + "=======" + radiusInt);
                if (m_newMarker != null && circle != null) {
                    circle.remove();
                }
                if (m_newMarker == null) {
                    CustomToast.makeText(AddCheckPlaceActivity.this, "请先选择位置", 1500).show();
                    return;
                }
                m_newMarker.getPosition();
                m_newMarker.showInfoWindow();
                CameraUpdate update =
                        CameraUpdateFactory.changeLatLng(new LatLng(m_newMarker.getPosition().latitude, m_newMarker
                                .getPosition().longitude));
                aMap.moveCamera(update);
                circle =
                        aMap.addCircle(new CircleOptions()
                                .center(m_newMarker.getPosition())
                                .radius(radiusInt)
                                .strokeColor((Color.rgb(255, 51, 0)))
                                .fillColor((Color.argb(30, 255, 51, 0)))
                                .strokeWidth(2));
                submit = true;
                rightbutton.setText("提交");
            }
        } else if (requestCode == EDIT_FINISH) {
            // OK on the unsaved-changes prompt sends the update if a name and a marker exist; any
            // other result leaves without saving.
            if (resultCode == Activity.RESULT_OK) {
                if (StringUtils.isStrEmpty(locationNameStr)) {
                    CustomToast.makeText(AddCheckPlaceActivity.this, "请先输入考勤地点名称", 1500).show();
                    return;
                }
                if (m_newMarker == null) {
                    CustomToast.makeText(AddCheckPlaceActivity.this, "请先选择位置", 1500).show();
                    return;
                }
                m_newMarker.getPosition();
                GpsPointBean bean = Mars2Earth.transform_mars_2_earth(m_newMarker.getPosition().latitude,
                        m_newMarker.getPosition().longitude);
                dialog = UserDefineDialog.show(AddCheckPlaceActivity.this, "", "提交中...");
                new UpdateCheckPlace(bean, locationNameStr, radiusInt, checkID).start();
            } else {
                finish();
            }
        } else if (requestCode == GET_SEARCH_RESULT) {
            // Recentres the camera from the returned SearchAddressResultBean and zooms to 14.
            if (resultCode == Activity.RESULT_OK) {
                SearchAddressResultBean searchAddrBean = (SearchAddressResultBean) data.getSerializableExtra("SearchResultAddressBean");
                CameraUpdate update =
                        CameraUpdateFactory.changeLatLng(new LatLng(searchAddrBean.getLat(),
                                searchAddrBean.getLat()));
                aMap.moveCamera(update);
                CameraUpdate zoom = CameraUpdateFactory.zoomTo(14f);
                aMap.moveCamera(zoom);
            }
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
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
        // A progress dialog still showing when the activity is destroyed is dismissed here.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check turns repeat calls into no-ops. The first call sets zoom 15, turns off
        // tilt and rotate gestures, creates the reverse geocoder and clears the map before wiring
        // the listeners.
        if (aMap == null) {
            aMap = mMapView.getMap();
            mUiSettings = aMap.getUiSettings();
            mUiSettings.setZoomControlsEnabled(true);
            mUiSettings.setScaleControlsEnabled(true);
            mUiSettings.setTiltGesturesEnabled(false);
            mUiSettings.setRotateGesturesEnabled(false);
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
            aMap.moveCamera(zoom);
            try {
                // If the geocoder cannot be created, geocoderSearch stays null and getAddress2
                // skips every lookup.
                geocoderSearch = new GeocodeSearch(this);
                geocoderSearch.setOnGeocodeSearchListener(this);

            } catch (AMapException e) {
                e.printStackTrace();
            }
            aMap.clear();
            setUpMap();

        }
    }

    /**
     * Replaces any marker and circle with a draggable marker centred on latlng and opens its info
     * window. In edit mode it also draws the radius circle; in add mode the circle appears only
     * once the detail screen returns.
     */
    private void addMarkersToMap(LatLng latlng) {
        if (m_newMarker != null) {
            if (circle != null) {
                circle.remove();
            }
            m_newMarker.remove();
        }
        // clear removes every overlay, so only this marker and, in edit mode, its circle remain
        // after a redraw.
        aMap.clear();
        MarkerOptions markerOptions1 = new MarkerOptions();
        markerOptions1.position(latlng);
        // Anchor 0.5, 0.5 puts the centre of the icon, not its bottom edge, on the point.
        markerOptions1.anchor(0.5f, 0.5f);
        markerOptions1.title("考勤地点");
        markerOptions1.perspective(true);
        markerOptions1.draggable(true);
        markerOptions1.icon(BitmapDescriptorFactory.fromResource(R.drawable.check_marker_icon));
        m_newMarker = aMap.addMarker(markerOptions1);

        m_newMarker.showInfoWindow();
        if (type == 1) {
            if (firstShow) {
                firstShow = false;
                CameraUpdate update = CameraUpdateFactory.changeLatLng(latlng);
                aMap.moveCamera(update);
            }
            // The stroke is rgb(255, 51, 0), and the fill is the same colour at alpha 30 of 255,
            // about 12% opacity, so the map shows through.
            circle =
                    aMap.addCircle(new CircleOptions()
                            .center(latlng)
                            .radius(radiusInt)
                            .strokeColor((Color.rgb(255, 51, 0))).fillColor(Color.argb(30, 255, 51, 0))
                            .strokeWidth(2));
            isShow = false;

        }

    }

    // 标记点从上方弹跳落下的动画效果
    public void jumpPoint(final Marker marker) {
        // Each frame, 16 ms apart, passes elapsed/1500 through a BounceInterpolator to get t and
        // sets the marker to t times the end point plus (1 - t) times the start point 100 screen
        // pixels above it. For example, at 0 ms t is 0 and the marker sits 100 px up; frames
        // continue until t reaches 1.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(marker.getPosition());
        // A negative y offset moves up on the screen.
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;
        final LatLng posiotnLatLng = marker.getPosition();
        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * posiotnLatLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * posiotnLatLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        // Returning false lets the map's default marker-click behaviour run.
        return false;
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onMarkerDragStart(Marker arg0) {

    }

    /**
     * Posts a new place with the converted coordinates, name, the current user's CompanyID and
     * radius. An empty reply and a failed action each dismiss the dialog and send a numeric code
     * that only BaseHandler can act on.
     */
    private class AddCheckPlace extends Thread {
        private GpsPointBean gpsBean;
        private String address;
        private int range;

        public AddCheckPlace(GpsPointBean gpsBean, String address, int range) {
            this.gpsBean = gpsBean;
            this.address = address;
            this.range = range;
        }

        public void run() {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("Lat", "" + gpsBean.m_lat));
            list.add(new BasicNameValuePair("Lon", "" + gpsBean.m_lon));
            list.add(new BasicNameValuePair("Name", "" + address));
            list.add(new BasicNameValuePair("CompanyID", "" + GlobalConfig.USERBEAN_INFO.getCompanyID()));
            list.add(new BasicNameValuePair("CheckRadius", "" + range));
            String result = VagiHttpPost.sendMessage("AddCheckPlace", list, AddCheckPlaceActivity.this);
            if (result.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
            } else {
                // ActionResult parses the reply text and tells whether the server action
                // succeeded.
                ActionResult actionResult = new ActionResult(result);
                if (actionResult.isActionSucess()) {
                    Message mssage = new Message();
                    mssage.what = ADD_SUCCESS;
                    handler.sendMessage(mssage);
                    dialog.dismiss();

                } else {
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }

    /**
     * Works like AddCheckPlace, but sends ID instead of CompanyID and sets isForbidden to 0; a
     * failed action shows a code-specific message on the UI thread.
     */
    private class UpdateCheckPlace extends Thread {
        private GpsPointBean gpsBean;
        private String address;
        private int range;
        private int checkID;

        public UpdateCheckPlace(GpsPointBean gpsBean, String address, int range, int checkID) {
            this.gpsBean = gpsBean;
            this.address = address;
            this.range = range;
            this.checkID = checkID;
        }

        public void run() {
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("Lat", gpsBean.m_lat + ""));
            list.add(new BasicNameValuePair("Lon", gpsBean.m_lon + ""));
            list.add(new BasicNameValuePair("Name", address + ""));
            list.add(new BasicNameValuePair("ID", checkID + ""));
            list.add(new BasicNameValuePair("CheckRadius", range + ""));
            list.add(new BasicNameValuePair("isForbidden", "0"));
            String result = VagiHttpPost.sendMessage("UpdateCheckPlace", list, AddCheckPlaceActivity.this);
            if (result.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
            } else {
                ActionResult actionResult = new ActionResult(result);
                if (actionResult.isActionSucess()) {
                    Message mssage = new Message();
                    mssage.what = EDIT_SUCCESS;
                    handler.sendMessage(mssage);
                    dialog.dismiss();

                } else {
                    final String msgStr;
                    // Codes 1, 2 and 3 each have their own text; any other code, such as 0 or 4,
                    // shows the general 操作失败.
                    int errorCode = actionResult.getActionResult();
                    if (errorCode == 1) {
                        msgStr = "编辑错误";
                    } else if (errorCode == 2) {
                        msgStr = "编辑出错";
                    } else if (errorCode == 3) {
                        msgStr = "权限错误";
                    } else {
                        msgStr = "操作失败";
                    }
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CustomToast.makeText(AddCheckPlaceActivity.this, msgStr, 1500).show();
                        }
                    });
                }
            }
        }
    }

    /**
     * 地址解析成功回调
     */
    @Override
    public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
    }

    /**
     * 逆地址解析成功回调
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a successful lookup that has a formatted address updates addressName and posts the
        // queried point, so a failed lookup leaves the marker where it was.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                addressName = result.getRegeocodeAddress().getFormatAddress();
                LatLonPoint latlonP = result.getRegeocodeQuery().getPoint();
                Message msg = new Message();
                msg.what = ADDRESS_SUCCESS;
                msg.obj = latlonP;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * The incoming point goes through transform_earth_2_mars before the lookup. onMapLongClick
     * converts with transform_mars_2_earth first, so the round trip leads the handler to place the
     * marker back near the press point. A null point skips the conversion but is still queried.
     */
    public void getAddress2(LatLonPoint latlonPoint) {
        addressName = "";
        if (latlonPoint != null) {
            GpsPointBean bean =
                    Mars2Earth.transform_earth_2_mars(latlonPoint.getLatitude(), latlonPoint.getLongitude());
            latlonPoint = new LatLonPoint(bean.m_lat, bean.m_lon);
        }
        RegeocodeQuery query = new RegeocodeQuery(latlonPoint, 200f, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        if (geocoderSearch != null) {
            geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
        }
    }

    /**
     * Full display width in pixels, used to cap the width of the address line in the info window.
     */
    public static int getScreenWidth(Context context) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;

    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on each call; only the selection marker gets name and address,
        // and any other marker gets the layout unchanged.
        View infoWindow = getLayoutInflater().inflate(R.layout.mark_check_info, null);
        if (marker.equals(m_newMarker)) {
            TextView marker_textView2 = (TextView) infoWindow.findViewById(R.id.marker_textView2);
            TextView marker_textView3 = (TextView) infoWindow.findViewById(R.id.marker_textView3);
            marker_textView3.setMaxWidth(getScreenWidth(this));
            marker_textView2.setText(locationNameStr);
            marker_textView3.setText(addressName);
        }

        return infoWindow;
    }

    @Override
    public void onMapLongClick(LatLng point) {
        // A long press picks a place: the point is converted with transform_mars_2_earth, stored
        // in oriLat/oriLon and sent for reverse geocoding, whose result moves the marker. The
        // staged name and radius stay, but submit is cleared so the button returns to the detail
        // step; in edit mode the move also counts as a change for the back prompt.
        GpsPointBean bean = Mars2Earth.transform_mars_2_earth(point.latitude, point.longitude);
        LatLonPoint pointPoint = new LatLonPoint(bean.m_lat, bean.m_lon);
        getAddress2(pointPoint);
        oriLat = bean.m_lat;
        oriLon = bean.m_lon;
        if (type == 1) {
            submit = false;
            locationChange = true;
            rightbutton.setText("编辑");
        } else if (type == 2) {
            submit = false;
            rightbutton.setText("新增");
        }
    }

    /**
     * Registered only in add mode. Each fix is converted with transform_earth_2_mars, then centres
     * the camera and places the marker, and the supplied address string is shown in the info
     * window.
     */
    private LocationBaseActivity.LocationResultCallback callback = new LocationBaseActivity.LocationResultCallback() {

        @Override
        public void onLocationSuccess(LatLng latLng, String str, int locationType, float accuracy, float speed) {
            m_currentLatLng = latLng;
            addressName = str;
            GpsPointBean bean1 =
                    Mars2Earth.transform_earth_2_mars(m_currentLatLng.latitude, m_currentLatLng.longitude);
            LatLng latlng1 = new LatLng(bean1.m_lat, bean1.m_lon);
            CameraUpdate update1 = CameraUpdateFactory.changeLatLng(latlng1);
            aMap.moveCamera(update1);
            addMarkersToMap(latlng1);
        }

        @Override
        public void onLocationFail() {

        }
    };
}
