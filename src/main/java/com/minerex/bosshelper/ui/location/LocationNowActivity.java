package com.minerex.bosshelper.ui.location;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnTextChanged;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.adapter.DetailMutilPictureAdapter;
import com.minerex.bosshelper.beans.AnalysisClientInfoBean;
import com.minerex.bosshelper.beans.ClientRecord;
import com.minerex.bosshelper.beans.CustomGridView;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.LocationNowDepBean;
import com.minerex.bosshelper.beans.LocationNowInfoBean;
import com.minerex.bosshelper.beans.LocationNowListDataBean;
import com.minerex.bosshelper.beans.LocationNowUserBean;
import com.minerex.bosshelper.beans.PictureInfo;
import com.minerex.bosshelper.beans.SelectItem;
import com.minerex.bosshelper.beans.TrackPoint;
import com.minerex.bosshelper.beans.TrackTimelineInfo;
import com.minerex.bosshelper.beans.TrackTimelinePointInfo;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.ui.base.PhotoViewpagerActivity;
import com.minerex.bosshelper.ui.base.SingleSelectDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.InputMethodUtils;
import com.minerex.bosshelper.util.ListViewRecordUtil;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.NaviUtils;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.ScreenUtil;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.SystemUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取员工实时位置,搜索员工,查询员工历史轨迹
 */
public class LocationNowActivity extends BaseActivity implements
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {
    /**
     * Bound by ButterKnife in onCreate; its lifecycle calls are forwarded from onCreate, onResume,
     * onPause and onDestroy, and aMap is taken from it after its onCreate.
     */
    @BindView(R.id.cd_mapview)
    MapView mMapView;
    /**
     * Set once in onCreate from mMapView; every marker, polyline and camera call in this activity
     * goes through it, and aMap.clear() removes all markers and lines at once.
     */
    private AMap aMap;
    /**
     * Shown only while cacheData holds more than one level, so the root level never offers a back
     * step.
     */
    @BindView(R.id.back_pre_step_container)
    LinearLayout backPreStepContainer;
    /**
     * Shows leftShowData through leftListAdapter; rows are departments first, then users, which is
     * the order onUserListItemClick relies on when mapping a position back to listData.
     */
    @BindView(R.id.user_listview)
    ListView userListView;
    /**
     * Request code for the web analysis page; onActivityResult parses its TransmitData reply. The
     * nearby-visit pages are also started with the literal 1, so their RESULT_OK replies enter the
     * same branch.
     */
    private final int REQ_TRACK_ANALYSIC = 1;  //跳转分析页面标识

    /**
     * Custom SimpleAdapter whose getView binds rows by hand from the maps in leftShowData, built
     * by refreshLeftData.
     */
    private SimpleAdapter leftListAdapter;   //左侧部门员工列表的Adapter

    /**
     * Department and user lists of the level now shown. QueryUserByDepartmentThread writes it on a
     * worker thread; the handler, the item click and the back step read or replace it.
     */
    private LocationNowListDataBean listData;

    /**
     * Codes that worker threads post to uiHandler, each handled by one branch of handleMessage.
     * Threads also send the codes 2000002, 2000004 and 2000008, which match none of these branches
     * and are seen only by super.handleMessage.
     */
    private final int
            MSG_GET_DEPART_SUCCESS = 1,  //获取部门数据成功
            MSG_GET_DEPART_FAILED = 2,  //获取部门数据失败
            MSG_GET_LOCATION_NOW_SUCCESS = 3,  //获取实时定位信息成功
            MSG_GET_LOCATION_NOW_FAILED = 4, //获取实时定位信息失败
            MSG_GET_LOCATION_LIST_SUCCESS = 5, //获取历史定位信息成功
            MSG_GET_SEARCH_SUCCESS = 6,  //搜索人员成功
            MSG_GET_SEARCH_FAILED = 7, //搜索人员失败
            MSG_USER_OFFWORK = 8,  //下班员工
            MSG_GET_ROOT_DEPART_SUCCESS = 9, //获取根部门成功
            MSG_GET_LOCAL_CLIENT_LIST_SUCCESS = 10, //获取附近客户成功
            MSG_GET_LOCAL_CLIENT_LIST_FAILED = 11,  //获取附近客户失败
            MSG_GEOCODING_ADDRESS = 12;  //解析经纬度

    /**
     * Request code for SingleSelectDialogActivity opened from a client info window; the reply's
     * item_id picks the navigation app in onActivityResult.
     */
    private final int REQ_NAVIGATION_LOCAL_CLIENT = 2; //点击客户导航的选择导航类型
    /**
     * Request code for the retry prompt shown when the department query fails; a RESULT_OK reply
     * reissues the same query with currentFatherID.
     */
    private final int REQ_RETRY = 3;  //重试
    @BindView(R.id.cancel_search_container)
    LinearLayout cancelOrSearchContainer;
    /**
     * Its label and click listener are swapped in onSearchTextChange: with text it starts a
     * search, with empty text it has no listener.
     */
    @BindView(R.id.cancel_search_tv)
    TextView cancelOrSearchTv;
    /**
     * Shown while search results are displayed; depUserContainer is hidden at the same time and
     * the two are swapped back when the search text becomes empty.
     */
    @BindView(R.id.search_result_container)
    LinearLayout searchResultContainer;
    @BindView(R.id.dep_user_container)
    LinearLayout depUserContainer;
    @BindView(R.id.search_result_listview)
    ListView searchResultListView;
    @BindView(R.id.search_et)
    EditText searchEt;
    /**
     * Same row layout and binding as leftListAdapter, but over rightShowData, which
     * refreshSearchData fills from searchUserList.
     */
    private SimpleAdapter rightListAdapter;
    /**
     * Panel holding the staff selector; the navigation bar's right button toggles it, and a mask
     * click or a chosen employee hides it.
     */
    @BindView(R.id.select_container)
    LinearLayout selectContainer;
    @BindView(R.id.mask_container)
    LinearLayout maskContainer;
    @BindView(R.id.clear_input_img)
    ImageView clearInputImg;
    @BindView(R.id.location_now)
    TextView locationNowTv;  // 点击获取实时定位
    @BindView(R.id.preday_img)
    ImageView predayImg; //点击获取前一天历史轨迹
    @BindView(R.id.nextday_img)
    ImageView nextdayImg;
    /**
     * Binds localClientListShowData and marks the row whose clientId equals selectedClientRecord's
     * id.
     */
    private SimpleAdapter localClientListAdapter;
    @BindView(R.id.date_tv)
    TextView dateTv; //显示日期
    @BindView(R.id.today_tv)
    TextView todayTv;   //点击获取当前日期的历史轨迹
    @BindView(R.id.track_tv)
    TextView trackTv; //点击获取轨迹
    @BindView(R.id.track_analysis_tv)
    TextView trackAnalysisTv; //跳转到轨迹分析页面
    /**
     * Made visible only when a nearby-client query returns at least one client;
     * clearLocalClientListData and a returning analysis page hide it.
     */
    @BindView(R.id.local_client_list_container)
    View localClientListContainer; //点击图标弹出的附近客户
    @BindView(R.id.local_client_list_list_view)
    ListView localClientListView;
    /**
     * Limited to dates up to today's start in initCalendar; its selected date is kept in step with
     * startTime by every control that changes the day.
     */
    @BindView(R.id.calendarView)
    MaterialCalendarView materialcalendarview;
    @BindView(R.id.select_date_img)
    ImageView selectDateImg;
    @BindView(R.id.select_date_container)
    LinearLayout selectDateContainer; //日期总布局

    // Common DATA
    private TextView titleTv; //顶部标题文字
    /**
     * Progress dialog; each request shows a new one and overwrites this field, and worker threads
     * or handler branches dismiss whichever one the field holds when they finish.
     */
    private UserDefineDialog dialog; //显示dialog
    /**
     * Five avatar backgrounds reused in turn: row i takes bgArray[i % 5], so the eighth row (i =
     * 7) gets index 2.
     */
    private int[] bgArray = {R.drawable.location_circle_bg_blue, R.drawable.location_circle_bg_red,
            R.drawable.location_circle_bg_green, R.drawable.location_circle_bg_purple, R.drawable.location_circle_bg_yellow}; //头像背景

    /**
     * Day window in Unix seconds. endTime is always startTime + 86400; for example the
     * previous-day button sets endTime to the old startTime and startTime to that minus 86400.
     */
    private int startTime, endTime;  //历史轨迹查询的开始、结束时间，endTime为startTime + (24 * 3600)

    /**
     * Reopened after list refreshes, calendar toggles and geocoding replies, which rebuilds its
     * info window through getInfoWindow with fresh data.
     */
    private Marker showMarker = null;//显示图层时使用，以保证只有一个marker显示信息图层

    /**
     * record() is called before a deeper level replaces the list and restore() after the back
     * step, so the parent level comes back at its earlier scroll position.
     */
    private ListViewRecordUtil listViewRecordUtil;

    private int rootDepartId = -1;   // 根结点部门ID

    /**
     * Toggled only by onSelectDateClick, which also swaps the arrow image and calendar visibility
     * to match.
     */
    private boolean isCalendarShow = false; //日历控件是否显示

    /**
     * Row maps for the two staff lists, keyed Name, NameFirst, TypeImg, CircleBg, Background,
     * ShowSection and, on section rows only, SectionName and SectionTypeImg; the adapters cast
     * these values, so every row must carry the first six.
     */
    private ArrayList<HashMap<String, Object>> leftShowData = new ArrayList<>();
    private ArrayList<HashMap<String, Object>> rightShowData = new ArrayList<>();
    /**
     * Row maps keyed clientName, clientId, clientAddress, lon and lat, rebuilt from
     * localClientList by refreshLocalClientListData.
     */
    private ArrayList<HashMap<String, Object>> localClientListShowData = new ArrayList<>();

    /**
     * One entry per visited level, each holding copies of that level's lists; the top entry is the
     * level on screen. Pushed in the MSG_GET_DEPART_SUCCESS branch and popped in
     * onPreStateContainerClick.
     */
    private Stack<LocationNowListDataBean> cacheData = new Stack<>();  //缓存上层的列表数据

    /**
     * Department id for the next query; -1 (or any value not above 0) makes
     * QueryUserByDepartmentThread send no parent id. Set by a department row click and reused by
     * the retry prompt.
     */
    private int currentFatherID = -1; //当前查询的上级部门Id

    /**
     * Starts at 1, rises by one per successful level load and falls by one per back step.
     * QueryUserByDepartmentThread stores the value it is given but sends only fatherID.
     */
    private int stepLevel = 1; //当前层级

    /**
     * -1 until an employee is chosen from the list, from search, from the intent or from the
     * analysis reply; the track, location, client and analysis actions check it.
     */
    private int selectedUserID = -1; //当前选中用户的Id


    /**
     * Mirrors whether selectContainer is visible; the navigation button flips it and picking an
     * employee sets it to false.
     */
    private boolean isSelectUserShow = true; //员工列表的显示标志，默认显示

    /**
     * Polylines drawn by drawTrackLine; cleared together with the map there before each redraw.
     */
    private ArrayList<Polyline> polylines = new ArrayList<>();
    /**
     * Every point marker added by drawTrackLine; after the analysis page returns, it is searched
     * to reopen the marker of the chosen point.
     */
    private ArrayList<Marker> markerList = new ArrayList<>();
    private List<LatLng> latlngList = new ArrayList<>();

    /*Search Result Data*/
    private ArrayList<LocationNowUserBean> searchUserList = new ArrayList<>();

    /**
     * Current position returned by GetLocationNowThread; its address is filled by the geocoding
     * listener, and its coordinates serve as the navigation start point when they are not 200.
     */
    private LocationNowInfoBean locationNowInfo;  //当前实时定位的位置信息

    /*实时轨迹*/
    private Marker moveMarker;   //移动轨迹段marker
    /**
     * Set only when the analysis page returns a type 4 point: a textured line over the matching
     * segment plus a 1px marker in its middle. drawTrackLine resets both fields to null.
     */
    private Polyline movePolyline; //移动轨迹段Polyline

    /**
     * Parsed reply of the track query; only its timeline list is used, copied into pointInfoList.
     */
    private TrackTimelineInfo trackTimelineInfo;
    /**
     * Timeline points as the server sent them, before coordinate conversion; processTrackPoint
     * reads it to build lines, drawTrackLine to place markers, and the analysis reply can replace
     * it.
     */
    private List<TrackTimelinePointInfo> pointInfoList; //轨迹时间线的定位点信息
    /**
     * Segments of converted points built by processTrackPoint; several are subList views of one
     * shared list, which is not changed after they are cut.
     */
    private List<List<TrackTimelinePointInfo>> normalLineList;  //正常点组成的线

    /**
     * Offline segments: two-point links from a type 8 or 17 point to the next type 2, 3 or 9
     * point, plus type 9 cuts made without the offline flag.
     */
    private List<List<TrackTimelinePointInfo>> offlineLineList;  //离线点组成的线
    /**
     * Two-point links from a type 8 point straight to a following type 17 point.
     */
    private List<List<TrackTimelinePointInfo>> fuzzyLineList;  //模糊轨迹点组成的线

    /**
     * Lines started at a type 7 point from the nearest earlier point that is not type 5, 6 or 7,
     * and extended at a later type 6 point.
     */
    private List<List<TrackTimelinePointInfo>> offworkLineList;  //下班点组成的线


    private static final int FLAG_START_POINT = 1;
    private static final int FLAG_NORMAL_POINT = 0;
    private static final int FLAG_END_POINT = 2;
    private static final int FLAG_REMAIN_POINT = 3;


    /**
     * getInfoWindow compares getGPSType() with the literals 0, 1 and 2, which are the values of
     * these three constants, to pick the time prefix.
     */
    private static final int FLAG_LOCATION_OFFLINE = 0; //实时定位用的tag(离线定位)
    private static final int FLAG_LOCATION_CACHE = 1;   //实时定位用的tag(缓存定位)
    private static final int FLAG_LOCATION_NOW = 2;     //实时定位用的tag(实时定位)

    /**
     * Shown as the title, and sent to the analysis page through JSONObject.quote so quotes or
     * backslashes in the name keep the JSON valid.
     */
    private String selectUserName;  //当前选择用户的Name，用于显示标题

    // UserID，startTime,endTime的来获取的历史轨迹
    private List<List<LatLng>> normalDrawList; //正常运动点绘制的Polyine
    /**
     * Like normalDrawList, each entry holds at least two points that passed isInChina;
     * drawTrackLine draws one textured polyline per entry.
     */
    private List<List<LatLng>> offlineDrawList; //离线绘制的Polyine
    private List<List<LatLng>> fuzzyDrawList; //模糊定位画的轨迹
    private List<List<LatLng>> offworkDrawList; //下班轨迹

    /**
     * UI类型处理
     */
    public BaseHandler uiHandler = new BaseHandler(this) {
        // Runs on the main thread for every message a worker posts. Workers set the shared fields
        // first and then post, so each branch reads the data its thread just stored;
        // super.handleMessage runs first for every code.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_GET_DEPART_SUCCESS) {
                if (listData != null) {
                    // Counts the new level before its copy is pushed, keeping stepLevel equal to
                    // the number of loads minus back steps plus one.
                    stepLevel++;

                    ArrayList<LocationNowDepBean> depList = new ArrayList<>();
                    ArrayList<LocationNowUserBean> userList = new ArrayList<>();
                    // Collections.copy needs a destination at least as long as the source, so the
                    // list is first padded with nulls of the same length; with three departments,
                    // three nulls go in and copy overwrites indices 0 to 2.
                    Collections.addAll(depList, new LocationNowDepBean[listData.getDepReportList().size()]);
                    Collections.copy(depList, listData.getDepReportList());

                    Collections.addAll(userList, new LocationNowUserBean[listData.getUserReportList().size()]);
                    Collections.copy(userList, listData.getUserReportList());

                    LocationNowListDataBean locationNowListDataBean = new LocationNowListDataBean();
                    locationNowListDataBean.setDepReportList(depList);
                    locationNowListDataBean.setUserReportList(userList);
                    // The cached bean holds its own list objects, so later changes to listData do
                    // not alter the cached level that the back step restores.
                    cacheData.add(locationNowListDataBean);

                    // The first successful load pushes the root level, leaving size 1; only from
                    // the second level on can the user step back.
                    if (cacheData.size() > 1) {
                        backPreStepContainer.setVisibility(View.VISIBLE);
                    }

                    // Must run before refreshLeftData so the saved position belongs to the level
                    // being left.
                    listViewRecordUtil.record();
                    refreshLeftData(listData);

                    userListView.setSelection(0);

                    // The success path is the one place this dialog is dismissed;
                    // QueryUserByDepartmentThread dismisses it itself only on empty or failed
                    // replies.
                    dialog.dismiss();
                }
            } else if (msg.what == MSG_GET_DEPART_FAILED) {
                // Asks whether to retry; a positive answer returns RESULT_OK for REQ_RETRY, and
                // onActivityResult repeats the query for currentFatherID.
                Intent alertIntent = new Intent(LocationNowActivity.this,
                        CustomAlertActivity.class);
                alertIntent.putExtra("title", "消息");
                alertIntent.putExtra("message", "未获取到数据，是否重试？");
                alertIntent.putExtra("positive", "是");
                alertIntent.putExtra("negative", "否");
                startActivityForResult(alertIntent, REQ_RETRY);
            } else if (msg.what == MSG_GET_LOCATION_NOW_SUCCESS) {
                // No marker is added here; getAddress starts an asynchronous lookup, and
                // onGeocodeSearchListener adds the marker once the reply arrives. A position
                // failing Mars2Earth.isInChina only produces a toast.
                if (locationNowInfo != null) {
                    if (Mars2Earth.isInChina(locationNowInfo.getLat(), locationNowInfo.getLon())) {
                        getAddress(new LatLonPoint(locationNowInfo.getLat(), locationNowInfo.getLon()));
                    } else {
                        CustomToast.makeText(LocationNowActivity.this, "无该员工位置", 1500).show();
                    }
                }
            } else if (msg.what == MSG_GET_LOCATION_NOW_FAILED) {
                CustomToast.makeText(LocationNowActivity.this, "未获取到该员工位置", 1500).show();
            } else if (msg.what == MSG_GET_LOCATION_LIST_SUCCESS) {
                // The map and marker list are cleared before drawing; drawTrackLine clears them
                // again, so this also empties the map when the no-data toast is shown.
                aMap.clear();
                markerList.clear();

                // Drawing needs at least one normal, offline or off-work line; a timeline that
                // produced only fuzzy lines, or none, shows the no-data toast on an empty map.
                if (((normalDrawList != null && normalDrawList.size() > 0)
                        || (offlineDrawList != null && offlineDrawList.size() > 0))
                        || (offworkDrawList != null && offworkDrawList.size() > 0)
                ) {
                    drawTrackLine();
                } else {
                    CustomToast.makeText(LocationNowActivity.this, "没有数据", 1500).show();
                }


            } else if (msg.what == MSG_GET_SEARCH_SUCCESS) {
                if (searchUserList != null) {
                    refreshSearchData(searchUserList);
                }
            } else if (msg.what == MSG_GET_SEARCH_FAILED) {
                CustomToast.makeText(LocationNowActivity.this, "搜索失败", 1500).show();
            } else if (msg.what == MSG_USER_OFFWORK) {
                // msg.obj is the Reason string that GetLocationNowThread took from the server
                // reply for result code 52.
                CustomToast.makeText(LocationNowActivity.this, msg.obj.toString(),1500).show();
            } else if (msg.what == MSG_GET_LOCAL_CLIENT_LIST_SUCCESS) {
                // QueryLocalClientListThread posts success without dismissing, so the dialog is
                // closed here.
                dialog.dismiss();

                if (localClientList != null && localClientList.size() > 0) {
                    localClientListContainer.setVisibility(View.VISIBLE);
                } else {
                    localClientListContainer.setVisibility(View.GONE);
                    CustomToast.makeText(LocationNowActivity.this, "附近暂无客户", 1500).show();
                }

                // The order matters: the list rows are rebuilt first, then the old client markers
                // are swapped for new ones, and finally the open info window is shown again on top
                // 100 ms later.
                refreshLocalClientListData();
                showLocalClientListMarkers();
                reshowShowMakerInfoWindow();
            } else if (msg.what == MSG_GET_LOCAL_CLIENT_LIST_FAILED) {
                CustomToast.makeText(LocationNowActivity.this, "查询附近客户出错", 1500).show();
            } else if (msg.what == MSG_GEOCODING_ADDRESS) {
                // The geocode reply comes back after a delay. The address is written to the
                // track point that sent the lookup.
                Object[] reply = (Object[]) msg.obj;
                // The thread always sends a two-element array: element 0 is the point whose marker
                // was tapped, element 1 the first TrackPoint of a successful reply or null when
                // the call failed or returned no data.
                Object oj = reply[0];
                TrackTimelinePointInfo trackTimelinePointInfo = null;
                if (oj instanceof TrackTimelinePointInfo) {
                    trackTimelinePointInfo = (TrackTimelinePointInfo) oj;
                }

                if (reply[1] != null && reply[1] instanceof TrackPoint && trackTimelinePointInfo != null) {
                    trackTimelinePointInfo.setAddress(((TrackPoint) reply[1]).getAddress());
                } else if (trackTimelinePointInfo != null) {
                    trackTimelinePointInfo.setAddress("地址获取失败，请重试！");
                }

                // Showing the window again makes the map call getInfoWindow, which reads the new
                // address from the point. If another marker was tapped meanwhile, that one is
                // reopened, and the address stays stored on the point for its next opening.
                if (showMarker != null) {
                    showMarker.showInfoWindow();
                }
            }
        }
    };

    /**
     * Time in ms of the last accepted user-list tap; taps within 500 ms of it are ignored so one
     * tap cannot start two level queries.
     */
    private long lastUserListClickTime = 0l;


    /**
     * Opens PhotoViewpagerActivity for a tapped picture in a visit info window; set in onCreate
     * and attached to locationVisitAdapter each time such a window is built.
     */
    DetailMutilPictureAdapter.OnCheckPictureClickListener detailPictureClickListener;
    /**
     * One adapter shared by every visit info window; it shows pictureInfoList, which
     * getLocationVisitInfoWindow clears and refills for the point being shown.
     */
    private DetailMutilPictureAdapter locationVisitAdapter;
    private List<PictureInfo> pictureInfoList = new ArrayList<>(); //拜访、拍照点的图片

    /**
     * Replaced by a new list on the worker thread in QueryLocalClientListThread and cleared in
     * place by clearLocalClientListData; the adapter reads it through localClientListShowData.
     */
    List<ClientRecord> localClientList = new ArrayList<>();  //附近客户信息列表
    /**
     * Destination for navigation. Set by a list tap and when a client info window is built, and
     * set to null when a new nearby query succeeds.
     */
    ClientRecord selectedClientRecord = new ClientRecord();  //点击附近客户时选择的记录
    List<Marker> localClientMarkerList = new ArrayList<>();  //显示在地图上的附近客户

    /**
     * Thread started by onLocationNowClick; kept so cancelling the dialog can flag it.
     */
    private GetLocationNowThread getLocationNow;

    /**
     * Binds views, sets up the navigation bar, the day window, the calendar and the three list
     * adapters, then the map. If the intent carries a UserID the track for today loads at once;
     * otherwise the root department list is queried.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_now);

        // Every field annotated with @BindView is null until this call, so nothing above it may
        // touch them.
        ButterKnife.bind(this);

        Intent intent_receive = getIntent();
        String leftText = intent_receive.getStringExtra("LeftText");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        Button btn_back = navigationBar.getBtn_left();
        // The back button keeps its layout text when no LeftText extra is given.
        if (!StringUtils.isStrEmpty(leftText))
            btn_back.setText(leftText);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Button btn_search = navigationBar.getBtn_right();
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the selector also clears focus and closes the soft keyboard, so the
                // search field does not keep input on a hidden panel.
                if (isSelectUserShow) { //主列表的搜索
                    selectContainer.clearFocus();
                    selectContainer.setVisibility(View.GONE);
                    InputMethodUtils.hide(LocationNowActivity.this);
                } else {
                    selectContainer.setVisibility(View.VISIBLE);
                }
                isSelectUserShow = !isSelectUserShow;
            }
        });

        titleTv = navigationBar.getTv_title();

        // Today's start in seconds; the window covers that whole day, and dateTv shows it in
        // TimerTool's date format.
        startTime = TimerTool.GetTodayBegin();
        endTime = startTime + (24 * 3600);
        String timeStr = TimerTool.getCheckDateTimeFormat(startTime); //显示当前日期输入框内容
        dateTv.setText(timeStr);

        // Called after startTime is set because initCalendar selects the date of startTime.
        initCalendar(); //初始化日历控件

        // The from/to arrays are empty, so SimpleAdapter binds nothing itself; getView reads each
        // row's map by hand. Every view property is set on every call because convertView may be a
        // recycled row from either group.
        leftListAdapter = new SimpleAdapter(LocationNowActivity.this, leftShowData, R.layout.location_now_dep_user_item, new String[]{""}, new int[]{}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.location_now_dep_user_item, null);
                }

                LinearLayout sectionContainer = (LinearLayout) convertView.findViewById(R.id.section_container);
                TextView sectionNameTv = (TextView) convertView.findViewById(R.id.section_name_tv);
                ImageView sectionTypeImg = (ImageView) convertView.findViewById(R.id.section_type_imgview);

                View departContainer = convertView.findViewById(R.id.depart_container);

                TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                FrameLayout circleContainer = (FrameLayout) convertView.findViewById(R.id.circle_container);
                ImageView typeImg = (ImageView) convertView.findViewById(R.id.type_imgview);
                TextView nameFirstTv = (TextView) convertView.findViewById(R.id.name_first_tv);

                HashMap<String, Object> itemHashMap = (HashMap<String, Object>) getItem(position);
                String name = (String) itemHashMap.get("Name");
                String nameFirst = (String) itemHashMap.get("NameFirst");
                int typeImgID = (int) itemHashMap.get("TypeImg");
                int bgResID = (int) itemHashMap.get("CircleBg");
                int rowBgResID = (int) itemHashMap.get("Background");
                boolean isShowSection = (boolean) itemHashMap.get("ShowSection");

                // SectionName and SectionTypeImg are read only when ShowSection is true, since
                // refreshLeftData puts them only on the first row of each group.
                if (isShowSection) {
                    int sectionTypeImg2 = (int) itemHashMap.get("SectionTypeImg");
                    String sectionName2 = (String) itemHashMap.get("SectionName");

                    sectionTypeImg.setImageResource(sectionTypeImg2);
                    sectionNameTv.setText(sectionName2);
                    sectionContainer.setVisibility(View.VISIBLE);
                } else {
                    sectionContainer.setVisibility(View.GONE);
                }
                nameTv.setText(name);
                nameFirstTv.setText(nameFirst);

                // Users carry the transparent_bg marker value, so their type image is hidden;
                // departments show their group icon.
                if (typeImgID != R.drawable.transparent_bg) {
                    typeImg.setImageResource(typeImgID);
                    typeImg.setVisibility(View.VISIBLE);
                } else {
                    typeImg.setVisibility(View.GONE);
                }
                circleContainer.setBackgroundResource(bgResID);
                circleContainer.setVisibility(View.VISIBLE);
                departContainer.setBackgroundResource(rowBgResID);


                return convertView;
            }
        };

        // Same binding as the left list, applied to rightShowData; search rows all use the user
        // form, with a section header on the first row only.
        rightListAdapter = new SimpleAdapter(LocationNowActivity.this, rightShowData, R.layout.location_now_dep_user_item, new String[]{""}, new int[]{}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.location_now_dep_user_item, null);
                }

                LinearLayout sectionContainer = (LinearLayout) convertView.findViewById(R.id.section_container);
                TextView sectionNameTv = (TextView) convertView.findViewById(R.id.section_name_tv);
                ImageView sectionTypeImg = (ImageView) convertView.findViewById(R.id.section_type_imgview);

                View departContainer = convertView.findViewById(R.id.depart_container);

                TextView nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                FrameLayout circleContainer = (FrameLayout) convertView.findViewById(R.id.circle_container);
                ImageView typeImg = (ImageView) convertView.findViewById(R.id.type_imgview);
                TextView nameFirstTv = (TextView) convertView.findViewById(R.id.name_first_tv);

                HashMap<String, Object> itemHashMap = (HashMap<String, Object>) getItem(position);
                String name = (String) itemHashMap.get("Name");
                String nameFirst = (String) itemHashMap.get("NameFirst");
                int typeImgID = (int) itemHashMap.get("TypeImg");
                int bgResID = (int) itemHashMap.get("CircleBg");
                int rowBgResID = (int) itemHashMap.get("Background");
                boolean isShowSection = (boolean) itemHashMap.get("ShowSection");

                if (isShowSection) {
                    int sectionTypeImg2 = (int) itemHashMap.get("SectionTypeImg");
                    String sectionName2 = (String) itemHashMap.get("SectionName");

                    sectionTypeImg.setImageResource(sectionTypeImg2);
                    sectionNameTv.setText(sectionName2);
                    sectionContainer.setVisibility(View.VISIBLE);
                } else {
                    sectionContainer.setVisibility(View.GONE);
                }
                nameTv.setText(name);
                nameFirstTv.setText(nameFirst);

                if (typeImgID != R.drawable.transparent_bg) {
                    typeImg.setImageResource(typeImgID);
                    typeImg.setVisibility(View.VISIBLE);
                } else {
                    typeImg.setVisibility(View.GONE);
                }
                circleContainer.setBackgroundResource(bgResID);
                circleContainer.setVisibility(View.VISIBLE);
                departContainer.setBackgroundResource(rowBgResID);


                return convertView;
            }
        };

        userListView.setAdapter(leftListAdapter);  //左侧主部门列表的Adapter
        searchResultListView.setAdapter(rightListAdapter); //右侧搜索视图列表的Adapter

        // initEvent attaches the scroll tracking that record() and restore() rely on for the
        // department list.
        listViewRecordUtil = new ListViewRecordUtil(userListView); //记录列表滚动位置
        listViewRecordUtil.initEvent(); //绑定滑动事件

        // Rows are highlighted by comparing the row's clientId with selectedClientRecord; when
        // selectedClientRecord is null no row is highlighted.
        localClientListAdapter = new SimpleAdapter(LocationNowActivity.this, localClientListShowData, R.layout.location_local_client_item, new String[]{""}, new int[]{}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.location_local_client_item, null);
                }

                ImageView selectedImg = (ImageView) convertView.findViewById(R.id.selected_client_img);
                TextView clientNameTv = (TextView) convertView.findViewById(R.id.client_name_tv);
                TextView clientAddressTv = (TextView) convertView.findViewById(R.id.client_address_tv);

                HashMap<String, Object> itemData = (HashMap<String, Object>) getItem(position);
                String clientName = (String) itemData.get("clientName");
                String clientAddress = (String) itemData.get("clientAddress");
                int clientId = (int) itemData.get("clientId");
                float lon = (float) itemData.get("lon");
                float lat = (float) itemData.get("lat");

                if (selectedClientRecord != null && selectedClientRecord.getClientID() == clientId) {
                    clientNameTv.setTextColor(getResources().getColor(R.color.active));
                    selectedImg.setVisibility(View.VISIBLE);
                } else {
                    clientNameTv.setTextColor(getResources().getColor(R.color.text_color));
                    selectedImg.setVisibility(View.INVISIBLE);
                }

                clientNameTv.setText(clientName);
                clientAddressTv.setText(clientAddress);

                return convertView;
            }
        };
        localClientListView.setAdapter(localClientListAdapter); //附近客户信息的Adapter

        // Created once over pictureInfoList; later visit windows reuse it after refilling that
        // list.
        locationVisitAdapter = new DetailMutilPictureAdapter(this, pictureInfoList);


        /*Map*/
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        // Must follow mMapView.onCreate, which the map view needs before getMap; setUpMap then
        // registers this activity for marker, map and info-window callbacks.
        aMap = mMapView.getMap(); //初始化高德地图
        setUpMap(); //初始化地图样式等

        // A UserID other than -1 opens straight on that employee; UserName becomes the title.
        final int userID = getIntent().getIntExtra("UserID", -1);
        final String UserName = getIntent().getStringExtra("UserName");

        // For a picture of type 1 the local path is added before the server path, skipping empty
        // ones; the viewer always opens at index 0, and a picture of any other type opens it with
        // an empty list.
        detailPictureClickListener = new DetailMutilPictureAdapter.OnCheckPictureClickListener() {
            @Override
            public void onPictureClick(int position) {
                ArrayList<String> picUrls = new ArrayList<>();
                PictureInfo pictureInfo = pictureInfoList.get(position);
                if (pictureInfo.getPictureType() == 1) {
                    String localPath = pictureInfo.getLocalPath();
                    String serverPath = pictureInfo.getServerPath();

                    if (!StringUtils.isStrEmpty(localPath)) {
                        picUrls.add(localPath);
                    }

                    if (!StringUtils.isStrEmpty(serverPath)) {
                        picUrls.add(serverPath);
                    }
                }

                Intent intentPicture = new Intent();
                intentPicture.setClass(LocationNowActivity.this, PhotoViewpagerActivity.class);
                intentPicture.putExtra("CurrentPosition", 0);
                intentPicture.putExtra("PicUrls", picUrls);
                LocationNowActivity.this.startActivity(intentPicture);
            }
        };

        // Opening on a given user skips the staff selector and hides the search button. Without
        // role 40100 the method returns after the dialog, so no track is loaded and the map stays
        // empty.
        if (userID != -1) {
            selectUserName = UserName;
            selectedUserID = userID;
            titleTv.setText(selectUserName);

            isSelectUserShow = false;
            selectContainer.setVisibility(View.GONE);

            btn_search.setVisibility(View.INVISIBLE);
            // 获取历史轨迹需要权限
            List<Integer> roleCodes = new ArrayList<>();
            roleCodes.add(40100);

            if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
                RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
                return;
            }
            getHistoryTrack();
        } else {
            // Root query: currentFatherID is still -1, so no parent id is sent and the reply is
            // the top level.
            stepLevel = 1;
            dialog = UserDefineDialog.show(LocationNowActivity.this, "", "加载信息...");
            new QueryUserByDepartmentThread(currentFatherID, stepLevel).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null)
            mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The map view is released before the dialog is dismissed, so no dialog window outlives
        // the activity.
        if (mMapView != null)
            mMapView.onDestroy();

        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Turns off scale, rotate and tilt controls and routes marker clicks, info windows and map
        // clicks to this activity's own callbacks.
        if (aMap != null) {
            UiSettings uiSettings = aMap.getUiSettings();

            uiSettings.setScaleControlsEnabled(false); // 控制比例尺控件是否显示

            uiSettings.setRotateGesturesEnabled(false); // 设置地图旋转，旋转手势

            uiSettings.setTiltGesturesEnabled(false); // 设置地图倾斜，倾斜手势

            aMap.setOnMarkerClickListener(this); // 对marker标注点点击响应事件

            aMap.setInfoWindowAdapter(this);// 自定义infowindow窗口

            aMap.setOnInfoWindowClickListener(this); // 监听，infowindow窗口的点击事件事件

            aMap.setOnMapClickListener(this); // 监听amap地图的点击
        }
    }

    /**
     * Adds the current-location marker. object must be a LocationNowInfoBean (it is cast), and the
     * camera is centred on the point. Returns null when aMap is not ready.
     */
    private Marker addMarkersToMap(LatLng latlng, Object object, String positionDesc) {    // 地图上添加marker
        if (aMap != null) {
            LocationNowInfoBean locationNowInfoBean = (LocationNowInfoBean) object;

            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f);
            markerOptions.position(latlng);
            markerOptions.title("员工信息");
            markerOptions.perspective(true);
            markerOptions.draggable(true);

            // A fix less than 1800 s old gets the green icon: at 10:00 a stamp from 9:40 is 1200 s
            // old, so green; one from 9:20 is 2400 s old, so gray.
            if (TimerTool.GetCurrentTime() - locationNowInfoBean.getTimeStamp() < 30 * 60) {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
            } else {
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray));
            }

            Marker marker = aMap.addMarker(markerOptions);
            marker.setSnippet(positionDesc);
            marker.setObject(locationNowInfoBean);
            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(latlng);
            aMap.moveCamera(cameraUpdate);

            return marker;
        }
        return null;
    }

    /*界面的UI交互及事件处理及其它方法*/

    private void initCalendar() {
        // Calendar titles use a year-month pattern, dates after today's start cannot be chosen,
        // only one date can be selected, and startTime's date starts selected.
        materialcalendarview.setDynamicHeightEnabled(true);
        materialcalendarview.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月"); // the format of your date
                return new DateFormatTitleFormatter(sdf).format(day);
            }
        });
        // The maximum is today's start in ms (seconds × 1000), so today itself can still be
        // chosen.
        materialcalendarview.state().edit().setMaximumDate(new Date(1000L * TimerTool.GetTodayBegin())).commit();

        materialcalendarview.setSelectionMode(MaterialCalendarView.SELECTION_MODE_SINGLE);

        MyDayViewDecorator myDayViewDecorator = new MyDayViewDecorator(LocationNowActivity.this);
        materialcalendarview.addDecorator(myDayViewDecorator);
        materialcalendarview.setSelectedDate(new Date(1000L * startTime));

        materialcalendarview.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
                // Role 40100 is checked before anything else; without it the window and the shown
                // date stay unchanged.
                List<Integer> roleCodes = new ArrayList<>();
                roleCodes.add(40100);
                if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
                    RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
                    return;
                }

                // The chosen day's Date in ms divided by 1000 gives seconds, matching startTime's
                // unit.
                int selectTime = (int) (date.getDate().getTime() / 1000);

                int currentTime = TimerTool.GetCurrentTime();
                // Today's start is earlier than now, so today is accepted; only days after today
                // fall into the toast branch.
                if (selectTime < currentTime) {
                    startTime = selectTime;
                    endTime = startTime + (24 * 3600);
                    dateTv.setText(TimerTool.getCheckDateTimeFormat(startTime));

                    getHistoryTrack();

                    // todayTv, the jump-to-today link, is hidden while the shown day is already
                    // today.
                    if (TimerTool.GetTodayBegin() == startTime) {
                        todayTv.setVisibility(View.INVISIBLE);
                    } else {
                        todayTv.setVisibility(View.VISIBLE);
                    }
                } else {
                    CustomToast.makeText(LocationNowActivity.this, "无法查询今天之后的数据", 1500).show();
                }
            }
        });

        materialcalendarview.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                Calendar calendar = Calendar.getInstance();

                // Paging the calendar to another month always shows the link; within the current
                // month it depends on whether the shown day is today. Only the month fields are
                // compared.
                if (calendar.get(Calendar.MONTH) != date.getMonth()) {
                    todayTv.setVisibility(View.VISIBLE);
                } else {
                    if (TimerTool.GetTodayBegin() == startTime) {
                        todayTv.setVisibility(View.INVISIBLE);
                    } else {
                        todayTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @OnClick(R.id.mask_container)
    public void onMaskContainerClick() {
        // Tapping the mask outside the panel closes it the same way the navigation button does and
        // records that it is hidden.
        selectContainer.clearFocus();
        selectContainer.setVisibility(View.GONE);
        InputMethodUtils.hide(LocationNowActivity.this);
        isSelectUserShow = false;
    }

    @OnItemClick(R.id.user_listview)
    public void onUserListItemClick(int position) {
        // Taps within 500 ms of the previous accepted tap are dropped.
        if (System.currentTimeMillis() - lastUserListClickTime > 500) {
            lastUserListClickTime = System.currentTimeMillis();
            if (listData != null) {
                int deptLen = listData.getDepReportList().size();
                int userLen = listData.getUserReportList().size();
                // Rows are departments first, then users: with 3 departments, position 1 opens
                // department index 1, and position 5 picks user index 5 - 3 = 2.
                if (position < deptLen) {
                    // Stored before the query so that a retry after failure asks for the same
                    // department.
                    currentFatherID = listData.getDepReportList().get(position).getId();

                    dialog = UserDefineDialog.show(LocationNowActivity.this, "", "加载信息...");
                    new QueryUserByDepartmentThread(currentFatherID, stepLevel).start();
                } else {
                    LocationNowUserBean nowUserBean = listData.getUserReportList().get(position - deptLen);

                    // Users of software type 0, or with period 0 or -1, are refused with a toast
                    // and do not change the selection.
                    if (nowUserBean.getSoftwareType() == 0) { //标准版无定位
                        CustomToast.makeText(LocationNowActivity.this, nowUserBean.getName() + "为标准版，无定位功能", 1500)
                                .show(); //标准版，无定位功能
                    } else {
                        if (nowUserBean.getPeriod() == 0 || nowUserBean.getPeriod() == -1) {
                            CustomToast.makeText(LocationNowActivity.this, nowUserBean.getName() + "设置为不上传位置", 1500).show(); //不上传位置，不能显示
                        } else {
                            // The name and id are saved, and the panel closed, before the role
                            // check, so a user without 40100 still sees the new title but no
                            // track.
                            selectUserName = nowUserBean.getName();
                            selectedUserID = nowUserBean.getUserId();
                            titleTv.setText(selectUserName);

                            isSelectUserShow = false;
                            selectContainer.setVisibility(View.GONE);

                            // 获取历史轨迹需要权限
                            List<Integer> roleCodes = new ArrayList<>();
                            roleCodes.add(40100);

                            if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
                                RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
                                return;
                            }

                            getHistoryTrack();
                        }
                    }
                }
            }
        }
    }

    @OnItemClick(R.id.search_result_listview)
    public void onSearchResultListItemClick(int position) {
        if (searchUserList != null) {
            // Positions index searchUserList directly because refreshSearchData builds rows in the
            // same order, with no department rows before them.
            LocationNowUserBean nowUserBean = searchUserList.get(position);
            if (nowUserBean.getSoftwareType() == 0) { //标准版无定位
                CustomToast.makeText(LocationNowActivity.this, nowUserBean.getName() + "为标准版，无定位功能", 1500)
                        .show(); //标准版，无定位功能
            } else {
                if (nowUserBean.getPeriod() == 0 || nowUserBean.getPeriod() == -1) {
                    CustomToast.makeText(LocationNowActivity.this, nowUserBean.getName() + "设置为不上传位置", 1500).show(); //不上传位置，不能显示
                } else {
                    selectUserName = nowUserBean.getName();
                    selectedUserID = nowUserBean.getUserId();

                    titleTv.setText(selectUserName);

                    isSelectUserShow = false;
                    selectContainer.setVisibility(View.GONE);

                    // 获取历史轨迹需要权限
                    List<Integer> roleCodes = new ArrayList<>();
                    roleCodes.add(40100);

                    if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
                        RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
                        return;
                    }

                    getHistoryTrack();
                }
            }
        }
    }

    @OnClick(R.id.clear_input_img)
    public void onClearInputClick() {
        // Setting null text triggers onSearchTextChange with an empty string, which restores the
        // cancel label and the department list.
        searchEt.setText(null);
        cancelOrSearchTv.setTextColor(getResources().getColor(R.color.text_color_1));
    }

    @OnItemClick(R.id.local_client_list_list_view)
    public void onLocalClientListItemClick(int position) {
        if (localClientList != null) {
            // position indexes localClientList directly, matching the row order built by
            // refreshLocalClientListData.
            selectedClientRecord = localClientList.get(position);

            if (localClientMarkerList != null && localClientMarkerList.size() > 0) {
                for (int i = 0; i < localClientMarkerList.size(); i++) {
                    Marker marker = localClientMarkerList.get(i);
                    ClientRecord clientRecord = (ClientRecord) marker.getObject();
                    // Markers are matched to the record by client id; showing the window calls
                    // getInfoWindow, which also stores this record as selectedClientRecord.
                    if (clientRecord.getClientID() == selectedClientRecord.getClientID()) {
                        marker.showInfoWindow();
                        showMarker = marker;
                        marker.setToTop();
                        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(marker.getPosition());
                        aMap.moveCamera(cameraUpdate);

                        break;
                    }
                }
            }

            // Rebuilds the rows so the highlight moves to the newly chosen client.
            refreshLocalClientListData();
        }
    }

    @OnTextChanged(value = R.id.search_et, callback = OnTextChanged.Callback.TEXT_CHANGED)
    public void onSearchTextChange(Editable s) {
        // str is final so the click listener made below searches for the text as it is now; each
        // change of the text replaces the listener.
        final String str = s.toString();

        if (str.length() > 0) {
            cancelOrSearchTv.setTextColor(getResources().getColor(R.color.navigation_button_color));
            cancelOrSearchTv.setText("搜索");

            cancelOrSearchTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The search runs on a worker thread; searchUserList and the result list
                    // change only when MSG_GET_SEARCH_SUCCESS arrives.
                    new SearchUserByDepartmentThread(str).start();
                    searchResultContainer.setVisibility(View.VISIBLE);
                    depUserContainer.setVisibility(View.GONE);
                }
            });
        } else {
            // Empty text turns the button back into a cancel label without a listener and shows
            // the department list again.
            cancelOrSearchTv.setTextColor(getResources().getColor(R.color.text_color_1));
            cancelOrSearchTv.setText("取消");
            cancelOrSearchTv.setOnClickListener(null);

            searchResultContainer.setVisibility(View.GONE);
            depUserContainer.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.back_pre_step_container)
    public void onPreStateContainerClick() {
        // Runs only when a parent level is cached: the current level is popped, and listData
        // becomes the new top so item taps index the parent's lists.
        if (cacheData.size() > 1) {
            stepLevel--;

            cacheData.pop();
            listData = cacheData.peek();
            refreshLeftData(listData);

            if (cacheData.size() < 2) {
                backPreStepContainer.setVisibility(View.GONE);
            }

            // Restores the scroll position saved when this parent level was left.
            listViewRecordUtil.restore();
        }
    }

    @OnClick(R.id.legend_img)
    public void onLegendImgClick() {
        Intent intentLegend = new Intent();
        intentLegend.setClass(LocationNowActivity.this, LocationLegendDialogActivity.class);

        startActivity(intentLegend);
    }

    @OnClick(R.id.track_tv)
    public void onTrackClick() {
        // Role 40100 guards reloading the track for the current day window.
        List<Integer> roleCodes = new ArrayList<>();
        roleCodes.add(40100);

        if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
            RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
            return;
        }

        getHistoryTrack();
    }

    @OnClick(R.id.location_client)
    public void onLocalClientClick() {  //查询地图中心附近的客户
        // Queries clients around the current map centre, not around the employee; the map centre
        // must be known and an employee chosen.
        if (selectedUserID != -1) { //选择了员工
            CameraPosition cameraPosition = null;
            if (aMap != null) {
                cameraPosition = aMap.getCameraPosition();
            }

            if (cameraPosition != null && cameraPosition.target != null) {
                dialog = UserDefineDialog.show(LocationNowActivity.this, "", "");
                // Displayed coordinates come from Mars2Earth.transform_earth_2_mars, so the centre
                // is passed back through transform_mars_2_earth before it is sent.
                GpsPointBean gpsPointBean = Mars2Earth.transform_mars_2_earth(cameraPosition.target.latitude, cameraPosition.target.longitude);
                new QueryLocalClientListThread(gpsPointBean.m_lon, gpsPointBean.m_lat).start();
            } else { //未能获取到附近的位置
                CustomToast.makeText(LocationNowActivity.this, "附近位置获取失败，请退出重试", 1500).show();
            }
        } else {
            CustomToast.makeText(LocationNowActivity.this, "请选择员工", 1500).show();
        }
    }

    @OnClick(R.id.preday_img)
    public void onPredayClick() {
        List<Integer> roleCodes = new ArrayList<>();
        roleCodes.add(40100);

        if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
            RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
            return;
        }

        // Moves the window back one day: a window of day D becomes D-1 to D. There is no lower
        // limit.
        endTime = startTime;
        startTime = endTime - 86400;

        String timeStr = TimerTool.getCheckDateTimeFormat(startTime);
        dateTv.setText(timeStr);

        getHistoryTrack();

        if (TimerTool.GetTodayBegin() == startTime) {
            todayTv.setVisibility(View.INVISIBLE);
        } else {
            todayTv.setVisibility(View.VISIBLE);
        }

        // Keeps the calendar's selected date in step with the new window.
        materialcalendarview.setSelectedDate(new Date(startTime * 1000L));
    }

    @OnClick(R.id.nextday_img)
    public void onNextdayClick() {
        List<Integer> roleCodes = new ArrayList<>();
        roleCodes.add(40100);

        if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
            RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
            return;
        }

        // A later day exists only once endTime has passed: while viewing yesterday, endTime is
        // today's start, which is before now, so today loads; while viewing today, endTime is
        // tomorrow's start, so the toast shows.
        if (endTime < TimerTool.GetCurrentTime()) {
            startTime = endTime;
            endTime = startTime + 86400;

            String timeStr = TimerTool.getCheckDateTimeFormat(startTime);
            dateTv.setText(timeStr);

            getHistoryTrack();

            if (TimerTool.GetTodayBegin() == startTime) {
                todayTv.setVisibility(View.INVISIBLE);
            } else {
                todayTv.setVisibility(View.VISIBLE);
            }

            materialcalendarview.setSelectedDate(new Date(startTime * 1000L));
        } else {
            CustomToast.makeText(LocationNowActivity.this, "无法查询今天之后的数据", 1500).show();
        }
    }

    @OnClick(R.id.today_tv)
    public void onTodayClick() {
        List<Integer> roleCodes = new ArrayList<>();
        roleCodes.add(40100);

        if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
            RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
            return;
        }

        // Resets the window to today and moves the calendar to today's month as well as selecting
        // today.
        startTime = TimerTool.GetTodayBegin();
        endTime = startTime + (24 * 3600);
        String timeStr = TimerTool.getCheckDateTimeFormat(startTime); //显示当前日期
        dateTv.setText(timeStr);

        getHistoryTrack();

        CalendarDay calendarDay = new CalendarDay(new Date(startTime * 1000L));
        materialcalendarview.setCurrentDate(calendarDay, true);
        materialcalendarview.setSelectedDate(new Date(startTime * 1000L));


        if (TimerTool.GetTodayBegin() == startTime) {
            todayTv.setVisibility(View.INVISIBLE);
        } else {
            todayTv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.location_now)
    public void onLocationNowClick() {
        List<Integer> roleCodes = new ArrayList<>();
        roleCodes.add(40100);

        if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
            RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
            return;
        }

        // Client markers and the client list go first so they do not stay over the new position.
        clearLocalClientListData();

        if (selectedUserID != -1) {
            if (aMap != null) {
                aMap.clear();
            }

            dialog = UserDefineDialog.show(LocationNowActivity.this, "", "");
            // The dialog can be cancelled with back but not by touching outside; cancelling flags
            // the running thread.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        // cancel() only sets a flag; the thread checks it after the HTTP reply, so
                        // the request still completes but its result is dropped.
                        if (getLocationNow != null) {
                            getLocationNow.cancel();
                            getLocationNow = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            getLocationNow = new GetLocationNowThread(selectedUserID);
            getLocationNow.start();
        } else {
            CustomToast.makeText(LocationNowActivity.this, "请先选择员工", 1500).show();
        }
    }

    @OnClick(R.id.track_analysis_tv)
    public void onTrackAnalysisClick() {
        List<Integer> roleCodes = new ArrayList<>();
        roleCodes.add(40100);

        if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
            RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
            return;
        }

        if (selectedUserID != -1) {
            Intent intent = new Intent();
            intent.putExtra("isFromLocationNow", true);

            // The page opens in CrossWalkWebActivity once the XWalkInitCompleted preference is
            // true, otherwise in WebViewActivity.
            if (TrayPreferencesUtil.getInstance(LocationNowActivity.this).getBoolean("XWalkInitCompleted", false)) {
                intent.setClass(LocationNowActivity.this, CrossWalkWebActivity.class);
            } else {
                intent.setClass(LocationNowActivity.this, WebViewActivity.class);
            }

            // Numbers are inserted as they are and the name through JSONObject.quote; for
            // startTime 1700000000 and user 12 the timestamp and userID fields read 1700000000 and
            // 12.
            String jsonStr = "{\"backStr\": \"工作轨迹\",\"isSelect\": true,\"timestamp\":" + startTime + ",\"userID\":" + selectedUserID + ",\"userName\":" + JSONObject.quote(selectUserName) + "}";
            intent.putExtra("ConfigInfoStr", jsonStr);
            intent.putExtra("Url", "/SuperVisit/TrackAnalysis.html");

            // REQ_TRACK_ANALYSIC routes the page's reply to the analysis branch of
            // onActivityResult.
            startActivityForResult(intent, REQ_TRACK_ANALYSIC);
        } else {
            CustomToast.makeText(LocationNowActivity.this, "请先选择员工", 1500).show();
        }
    }

    /**
     * 切换日历控件的显示与隐藏
     */
    @OnClick(R.id.select_date_container)
    public void onSelectDateClick() {
        // When opening, the calendar first jumps to startTime's month and selects it, because the
        // user may have paged to another month before closing it.
        if (isCalendarShow) {
            selectDateImg.setImageResource(R.drawable.select_day_down_img);
            materialcalendarview.setVisibility(View.GONE);
            isCalendarShow = false;
        } else {
            materialcalendarview.setCurrentDate(new Date(startTime * 1000L));
            materialcalendarview.setSelectedDate(new Date(startTime * 1000L));

            selectDateImg.setImageResource(R.drawable.select_day_up_img);
            materialcalendarview.setVisibility(View.VISIBLE);
            isCalendarShow = true;
        }

        // The calendar changes the layout above the map, so the open info window is shown again
        // after 100 ms.
        reshowShowMakerInfoWindow();
    }

    /**
     * 发起逆地理编码查询
     */
    protected void getAddress(final LatLonPoint latLonPoint) {
        // The GeocodeSearch is created once and reused; if its constructor throws AMapException
        // the field stays null and no lookup is sent.
        if (geocodeSearch == null) {
            try {
                geocodeSearch = new GeocodeSearch(LocationNowActivity.this);
                geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }

        if (geocodeSearch != null && latLonPoint != null) {
            LatLonPoint latLng = latLonPoint;

            if (latLonPoint != null) {
                // The query point goes through transform_earth_2_mars first, the same conversion
                // used for displayed markers; the search radius is 200 and the AMAP coordinate
                // type is given.
                GpsPointBean gpsPointBean = Mars2Earth.transform_earth_2_mars(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                latLng = new LatLonPoint(gpsPointBean.m_lat, gpsPointBean.m_lon);
            }

            RegeocodeQuery query = new RegeocodeQuery(latLng, 200,
                    GeocodeSearch.AMAP);// 查询范围200米，使用高德坐标系
            // The reply arrives later in onGeocodeSearchListener.onRegeocodeSearched, which reads
            // locationNowInfo rather than this point.
            geocodeSearch.getFromLocationAsyn(query);
        }
    }

    public void getHistoryTrack() {
        // The map is cleared even when no employee is chosen, leaving it empty next to the toast.
        if (aMap != null) {
            aMap.clear();
        }

        if (selectedUserID != -1) {
            dialog = UserDefineDialog.show(LocationNowActivity.this, "", "");
            // The thread takes copies of the current user and window; changing them before it
            // finishes does not alter this request.
            new GetStaffTrack(selectedUserID, startTime, endTime).start();
        } else {
            CustomToast.makeText(LocationNowActivity.this, "请先选择人员", 1500).show();
        }

        // Clears nearby-client markers and the list panel after the new request starts, so old
        // client results are not shown with a new track.
        clearLocalClientListData();
    }

    /**
     * Builds the window for type 100, 200, 201 and 202 points. Each branch sets which rows show
     * and refills pictureInfoList from the comma-separated picUrl, so "a.jpg,b.jpg" becomes two
     * server pictures shown in the shared grid.
     */
    private View getLocationVisitInfoWindow(final TrackTimelinePointInfo locationBean) { //显示拜访点
        View infoWindow = getLayoutInflater()
                .inflate(R.layout.location_visit_mark_info, null);
        ImageView closeIv = (ImageView) infoWindow.findViewById(R.id.location_visit_close_iv);
        TextView titleText = (TextView) infoWindow.findViewById(R.id.location_visit_title_tv);
        TextView locationClientNameLabelTv = (TextView) infoWindow.findViewById(R.id.location_client_name_label_tv);
        TextView locationClientNameTv = (TextView) infoWindow.findViewById(R.id.location_client_name_tv);

        View visitAddressContainer = infoWindow.findViewById(R.id.location_visit_address_container);
        TextView locationTimeText = (TextView) infoWindow.findViewById(R.id.location_visit_address_tv);

        View clientAddressContainer = infoWindow.findViewById(R.id.location_client_address_container);
        TextView locationAddressText = (TextView) infoWindow.findViewById(R.id.location_client_address_tv);

        View captureContainer = infoWindow.findViewById(R.id.location_capture_type_container);
        TextView locationCaptureContainer = (TextView) infoWindow.findViewById(R.id.location_capture_type_tv);

        View offsetContainer = infoWindow.findViewById(R.id.location_offset_container);
        TextView locationOffsetText = (TextView) infoWindow.findViewById(R.id.location_offset_tv);

        TextView caputreTypeLabel = (TextView) infoWindow.findViewById(R.id.location_capture_label);
        TextView visitPicLabel = (TextView) infoWindow.findViewById(R.id.location_visit_pic_label);

        Button nearbyVisitLocation = (Button) infoWindow.findViewById(R.id.nearby_visit_location);

        CustomGridView locationCaptureGrid = (CustomGridView) infoWindow.findViewById(R.id.location_capture_cgv);

        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showMarker != null) {
                    showMarker.hideInfoWindow();
                }
            }
        });

        // The shared picture list is emptied first so a point without pictures does not show the
        // previous point's images.
        if (pictureInfoList == null) {
            pictureInfoList = new ArrayList<>();
        } else {
            pictureInfoList.clear();
        }

        // Opens the nearby-visit page for this point after checking role 180100; lat, timestamp
        // and userId are plain JSON numbers and lon is sent as a quoted string.
        nearbyVisitLocation.setOnClickListener(new View.OnClickListener() { //查看附近之前的拜访点
            @Override
            public void onClick(View v) {
                List<Integer> roleCodes = new ArrayList<Integer>();
                roleCodes.add(180100);

                if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
                    RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
                    return;
                }

                Intent intent = new Intent();
                if (TrayPreferencesUtil.getInstance(LocationNowActivity.this).getBoolean("XWalkInitCompleted", false)) {
                    intent.setClass(LocationNowActivity.this, CrossWalkWebActivity.class);
                } else {
                    intent.setClass(LocationNowActivity.this, WebViewActivity.class);
                }

                String jsonStr = "{\"backStr\": \"工作轨迹\",\"lat\": " + locationBean.getLat() + ",\"timestamp\":" + locationBean.getTimestamp() + ",\"userId\":" + selectedUserID + ",\"lon\":\"" + locationBean.getLon() + "\"}";
                intent.putExtra("ConfigInfoStr", jsonStr);
                intent.putExtra("Url", "/SuperVisit/NearbyPersonFilter.html");

                startActivityForResult(intent, 1);
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screens wider than 400 px get four picture columns, others two.
        if (displayMetrics.widthPixels > 400) {
            locationCaptureGrid.setNumColumns(4);
        } else if (displayMetrics.widthPixels > 400) {
            locationCaptureGrid.setNumColumns(3);
        } else {
            locationCaptureGrid.setNumColumns(2);
        }

        locationCaptureGrid.setAdapter(locationVisitAdapter);
        locationVisitAdapter.setPictureClickListener(detailPictureClickListener);

        // Type 100: only the capture type row and pictures show, and the name field carries the
        // address found for the point.
        if (locationBean.getType() == 100) { //照片上传
            visitAddressContainer.setVisibility(View.GONE);
            clientAddressContainer.setVisibility(View.GONE);
            offsetContainer.setVisibility(View.GONE);
            captureContainer.setVisibility(View.VISIBLE);

            caputreTypeLabel.setVisibility(View.VISIBLE);
            visitPicLabel.setVisibility(View.GONE);
            locationClientNameLabelTv.setText("拍照地点:");

            titleText.setText(TimerTool.ConverTimeStamp11(locationBean.getTimestamp()) + " 照片上传"); //拍照时间
            locationClientNameTv.setText(locationBean.getAddress()); //自动获取到的地址

            locationTimeText.setText("");
            locationAddressText.setText("");

            Map<String, Object> paramMap = locationBean.getParamMap();
            if (paramMap != null) {
                String captureType = (String) paramMap.get("captype");

                locationCaptureContainer.setText(captureType);

                String picurl = (String) paramMap.get("picUrl");
                String[] pictureUrls = null;
                if (!StringUtils.isStrEmpty(picurl)) {
                    pictureUrls = picurl.split(",");
                }

                if (pictureUrls != null && pictureUrls.length > 0) {
                    pictureInfoList.clear();

                    for (int i = 0; i < pictureUrls.length; i++) {
                        PictureInfo pictureInfo = new PictureInfo();
                        pictureInfo.setPictureType(1);
                        pictureInfo.setServerPath(pictureUrls[i]);
                        pictureInfo.setShowDelete(false);

                        pictureInfoList.add(pictureInfo);
                    }
                }
            }
        } else if (locationBean.getType() == 200) { // 拜访
            visitAddressContainer.setVisibility(View.VISIBLE);
            clientAddressContainer.setVisibility(View.VISIBLE);
            offsetContainer.setVisibility(View.VISIBLE);
            captureContainer.setVisibility(View.GONE);

            caputreTypeLabel.setVisibility(View.GONE);
            visitPicLabel.setVisibility(View.VISIBLE);
            locationClientNameLabelTv.setText("客户名称:");

            Map<String, Object> paramMap = locationBean.getParamMap();
            titleText.setText(TimerTool.ConverTimeStamp11(locationBean.getTimestamp()) + " 客户拜访"); //拜访时间
            locationTimeText.setText(locationBean.getAddress());

            if (paramMap != null) {
                String address = (String) paramMap.get("clientAddress");
                Double distance = (Double) paramMap.get("deviationDistance");
                String clientName = (String) paramMap.get("clientName");
                locationClientNameTv.setText(clientName);

                if (address != null) {
                    locationAddressText.setText(address);
                } else {
                    locationAddressText.setText("");
                }

                // For type 200 a distance of -1 shows a no-position text; any other value is
                // multiplied by 1000 before formatting, so 0.35 becomes 350 and reads 350米.
                if (distance != null) {
                    if (distance == -1) {
                        locationOffsetText.setText("无客户位置");
                    } else { //拜访客户有位置，可以计算距离差
                        double distancePadding = distance * 1000;
                        locationOffsetText.setText(transDistanceUnitStr(distancePadding));
                    }
                } else {
                    locationOffsetText.setText("");
                }

                String picurl = (String) paramMap.get("picUrl");
                String[] pictureUrls = null;
                if (!StringUtils.isStrEmpty(picurl)) {
                    pictureUrls = picurl.split(",");
                }

                if (pictureUrls != null && pictureUrls.length > 0) {
                    pictureInfoList.clear();
                    for (int i = 0; i < pictureUrls.length; i++) {
                        PictureInfo pictureInfo = new PictureInfo();
                        pictureInfo.setPictureType(1);
                        pictureInfo.setServerPath(pictureUrls[i]);
                        pictureInfo.setShowDelete(false);

                        pictureInfoList.add(pictureInfo);
                    }
                }
            }
        } else if (locationBean.getType() == 201) { // 终端拜访签到
            visitAddressContainer.setVisibility(View.VISIBLE);
            clientAddressContainer.setVisibility(View.VISIBLE);
            offsetContainer.setVisibility(View.VISIBLE);
            captureContainer.setVisibility(View.GONE);

            caputreTypeLabel.setVisibility(View.GONE);
            visitPicLabel.setVisibility(View.VISIBLE);
            locationClientNameLabelTv.setText("客户名称:");

            Map<String, Object> paramMap = locationBean.getParamMap();
            titleText.setText(TimerTool.ConverTimeStamp11(locationBean.getTimestamp()) + " 终端拜访签到"); //签到时间
            locationTimeText.setText(locationBean.getAddress());

            if (paramMap != null) {
                String address = (String) paramMap.get("clientAddress");
                Double distance = (Double) paramMap.get("deviationDistance");
                String clientName = (String) paramMap.get("clientName");
                locationClientNameTv.setText(clientName);

                if (address != null) {
                    locationAddressText.setText(address);
                } else {
                    locationAddressText.setText("");
                }

                if (distance != null) {
                    // For types 201 and 202 the distance is formatted as given, without the ×1000
                    // used for type 200.
                    locationOffsetText.setText(transDistanceUnitStr(distance));
                } else {
                    locationOffsetText.setText("");
                }

                String picurl = (String) paramMap.get("picUrl");
                String[] pictureUrls = null;
                if (!StringUtils.isStrEmpty(picurl)) {
                    pictureUrls = picurl.split(",");
                }

                if (pictureUrls != null && pictureUrls.length > 0) { //显示所有图片
                    pictureInfoList.clear();
                    for (int i = 0; i < pictureUrls.length; i++) {
                        PictureInfo pictureInfo = new PictureInfo();
                        pictureInfo.setPictureType(1);
                        pictureInfo.setServerPath(pictureUrls[i]);
                        pictureInfo.setShowDelete(false);

                        pictureInfoList.add(pictureInfo);
                    }
                }
            }
        } else if (locationBean.getType() == 202) { // 终端拜访签退
            visitAddressContainer.setVisibility(View.VISIBLE);
            clientAddressContainer.setVisibility(View.VISIBLE);
            offsetContainer.setVisibility(View.VISIBLE);
            captureContainer.setVisibility(View.GONE);

            caputreTypeLabel.setVisibility(View.GONE);
            visitPicLabel.setVisibility(View.VISIBLE);
            locationClientNameLabelTv.setText("客户名称:");

            Map<String, Object> paramMap = locationBean.getParamMap();
            titleText.setText(TimerTool.ConverTimeStamp11(locationBean.getTimestamp()) + " 终端拜访签退"); //签退时间
            locationTimeText.setText(locationBean.getAddress());

            if (paramMap != null) {
                String address = (String) paramMap.get("clientAddress");
                Double distance = (Double) paramMap.get("deviationDistance");
                String clientName = (String) paramMap.get("clientName");
                locationClientNameTv.setText(clientName);

                if (address != null) {
                    locationAddressText.setText(address);
                } else {
                    locationAddressText.setText("");
                }

                if (distance != null) {
                    locationOffsetText.setText(transDistanceUnitStr(distance));
                } else {
                    locationOffsetText.setText("");
                }

                String picurl = (String) paramMap.get("picUrl");
                String[] pictureUrls = null;
                if (!StringUtils.isStrEmpty(picurl)) {
                    pictureUrls = picurl.split(",");
                }

                if (pictureUrls != null && pictureUrls.length > 0) {
                    pictureInfoList.clear();
                    for (int i = 0; i < pictureUrls.length; i++) {
                        PictureInfo pictureInfo = new PictureInfo();
                        pictureInfo.setPictureType(1);
                        pictureInfo.setServerPath(pictureUrls[i]);
                        pictureInfo.setShowDelete(false);

                        pictureInfoList.add(pictureInfo);
                    }
                    locationVisitAdapter.notifyDataSetChanged();
                }
            }
        }

        // Tells the grid that pictureInfoList was refilled for this point.
        locationVisitAdapter.notifyDataSetChanged();

        return infoWindow;
    }

    /**
     * Distances of 1000 or more are divided by 1000 and shown with three decimals, so 2500 gives
     * 2.500千米; smaller values are truncated to whole metres, so 812.9 gives 812米. Null gives an
     * empty string.
     */
    private String transDistanceUnitStr(Double distance) {
        String distanceStr = "";

        if (distance != null) {
            if (distance >= 1000) { //不小于1000米，距离单位显示为千米
                distance = distance / 1000;
                distanceStr = String.format("%.3f", distance) + "千米";
            } else {
                distanceStr = distance.intValue() + "米";
            }
        }
        return distanceStr;
    }

    /**
     * Builds a client window with name, address and a navigation button. Building it also makes
     * this client selectedClientRecord and refreshes the list highlight, so opening a client
     * marker selects that client.
     */
    private View getLocalClientInfoWindow(final ClientRecord clientRecord) {
        View localClientView = getLayoutInflater().inflate(R.layout.location_client_mark_info, null);
        TextView clientNameTv = (TextView) localClientView.findViewById(R.id.client_name_tv);
        TextView clientAddressTv = (TextView) localClientView.findViewById(R.id.client_address_tv);
        View navigationContainer = localClientView.findViewById(R.id.navigation_client_container);

        clientNameTv.setText(clientRecord.getClientName());

        if (clientRecord.getAddress() != null) {
            clientAddressTv.setText(clientRecord.getAddress());
        } else {
            clientAddressTv.setText("");
        }

        navigationContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(LocationNowActivity.this, SingleSelectDialogActivity.class);
                intent.putExtra("Title", "请选择导航地图类型");

                // Item ids 1 and 2 come back as item_id and select the navigation app in
                // onActivityResult.
                ArrayList<SelectItem> dataList = new ArrayList<>();
                SelectItem selectItem = new SelectItem("百度地图", 1, false);
                dataList.add(selectItem);
                selectItem = new SelectItem("高德地图", 2, false);
                dataList.add(selectItem);

                intent.putExtra("SelectItems", dataList);

                startActivityForResult(intent, REQ_NAVIGATION_LOCAL_CLIENT);
            }
        });

        selectedClientRecord = clientRecord;
        localClientListAdapter.notifyDataSetChanged();

        return localClientView;
    }

    private void reshowShowMakerInfoWindow() {
        // Waits 100 ms so the list or layout change is drawn first, then shows the window again
        // only if it is still open, keeping it above other markers.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showMarker != null && showMarker.isInfoWindowShown()) {
                    showMarker.showInfoWindow();
                    showMarker.setToTop();
                }
            }
        }, 100);
    }

    @Override
    public void onInfoWindowClick(Marker marker) { //InfoWindow的点击事件
        // A tap on the window closes it, except for client windows, which stay open so their
        // navigation button can be used.
        if (marker.isInfoWindowShown()) {
            if (!(marker.getObject() instanceof ClientRecord)) { //附近客户信息不能点击后消失
                marker.hideInfoWindow();
            }
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        Object object = marker.getObject();
        View infoWindow = getLayoutInflater().inflate(
                R.layout.location_mark_info, null);
        TextView timeTv = (TextView) infoWindow.findViewById(R.id.time_tv);
        TextView extraInfoTv = (TextView) infoWindow.findViewById(R.id.extra_info_tv);
        TextView offlineReasonTv = (TextView) infoWindow.findViewById(R.id.offline_reason_tv);
        TextView addressTv = (TextView) infoWindow.findViewById(R.id.address_tv);
        LinearLayout nearbyVisitLocation = (LinearLayout) infoWindow.findViewById(R.id.nearby_location);
        offlineReasonTv.setVisibility(View.GONE);

        if (object instanceof LocationNowInfoBean) {
            LocationNowInfoBean temp = (LocationNowInfoBean) object;
            StringBuffer sbTime = new StringBuffer();

            String gpsStationStr = null;
            // GPS types 0, 1 and 2 select the offline, cached and real-time prefixes placed before
            // the fix time.
            if (temp.getGPSType() == 0) {
                gpsStationStr = "离线:";
            } else if (temp.getGPSType() == 1) {
                gpsStationStr = "缓存:";
            } else if (temp.getGPSType() == 2) {
                gpsStationStr = "实时:";
            }

            sbTime.append(gpsStationStr);
            sbTime.append(TimerTool.ConverTimeStamp(temp.getTimeStamp()));
            timeTv.setText(sbTime.toString());

            StringBuffer sb = new StringBuffer();
            sb.append("电量");
            sb.append(temp.getBattery());
            sb.append("%");

            if (temp.getGpsState() == 1) {
                sb.append("  ");
                sb.append("GPS开启");
            } else {
                sb.append("  ");
                sb.append("GPS关闭");
            }

            extraInfoTv.setText(sb.toString());

            String addressStr = temp.getAddress();
            if (StringUtils.isStrEmpty(addressStr)) {
                addressStr = "暂无地址信息";
            }
            // The accuracy suffix is added only when accuracy is above 0.
            if (temp.getAccuracy() > 0) {
                addressStr += "(精度" + temp.getAccuracy() + "米)";
            }
            addressTv.setText(addressStr);
        } else if (object instanceof TrackTimelinePointInfo) {
            final TrackTimelinePointInfo temp = (TrackTimelinePointInfo) object;

            // The nearby-visit action here matches the one in getLocationVisitInfoWindow: role
            // 180100, the same JSON and request code 1.
            nearbyVisitLocation.setOnClickListener(new View.OnClickListener() { //查看附近之前的拜访点
                @Override
                public void onClick(View v) {
                    List<Integer> roleCodes = new ArrayList<Integer>();
                    roleCodes.add(180100);

                    if (!RoleAuthorityManger.getInstance().isAuthorized(LocationNowActivity.this, roleCodes)) {
                        RoleAuthorityManger.getInstance().showNoAuthorityDialog(LocationNowActivity.this);
                        return;
                    }

                    Intent intent = new Intent();

                    if (TrayPreferencesUtil.getInstance(LocationNowActivity.this).getBoolean("XWalkInitCompleted", false)) {
                        intent.setClass(LocationNowActivity.this, CrossWalkWebActivity.class);
                    } else {
                        intent.setClass(LocationNowActivity.this, WebViewActivity.class);
                    }

                    String jsonStr = "{\"backStr\": \"工作轨迹\",\"lat\": " + temp.getLat() + ",\"timestamp\":" + temp.getTimestamp() + ",\"userId\":" + selectedUserID + ",\"lon\":\"" + temp.getLon() + "\"}";
                    intent.putExtra("ConfigInfoStr", jsonStr);
                    intent.putExtra("Url", "/SuperVisit/NearbyPersonFilter.html");

                    startActivityForResult(intent, 1);
                }
            });

            StringBuffer sbTime = new StringBuffer();
            // Type 4 shows its start and end times with the duration and the mileage; the local
            // startTime and endTime hide the fields of the same name.
            if (temp.getType() == 4) { //移动
                int endTime = temp.getEndtime();
                int startTime = temp.getStarttime();

                sbTime.append(TimerTool.ConverTimeStamp11(startTime));
                sbTime.append("~");
                sbTime.append(TimerTool.ConverTimeStamp11(endTime));
                sbTime.append("(共移动");
                sbTime.append(TimerTool.GetTimePeriod(endTime - startTime));
                sbTime.append(")");
                timeTv.setText(sbTime.toString());

                StringBuffer sb = new StringBuffer();
                float mileage = temp.getMileage();
                // Mileage of 1 or less is shown in metres with two decimals, so 0.5 gives 500.00米;
                // larger values stay in kilometres with four decimals, so 2.5 gives 2.5000千米. No
                // address row shows.
                if (mileage <= 1) {
                    String mileageStr = String.format("%.2f", mileage * 1000);
                    sb.append("里程数：");
                    sb.append(mileageStr);
                    sb.append("米");
                } else {
                    sb.append("里程数：");
                    sb.append(String.format("%.4f", mileage));
                    sb.append("千米");
                }

                extraInfoTv.setText(sb.toString());
                addressTv.setVisibility(View.GONE);
            } else if (temp.getType() == 100
                    || temp.getType() == 200
                    || temp.getType() == 201
                    || temp.getType() == 202
                    ) { //拍照上传、定位拜访
                // Photo and visit points replace the whole layout with the visit window.
                infoWindow = getLocationVisitInfoWindow(temp);
            } else if (temp.getType() == 3) { //停留
                // Type 3 shows its time range and duration together with battery, GPS state and
                // address.
                int endTime = temp.getEndtime();
                int startTime = temp.getStarttime();

                sbTime.append(TimerTool.ConverTimeStamp11(startTime));
                sbTime.append("~");
                sbTime.append(TimerTool.ConverTimeStamp11(endTime));
                sbTime.append("(共停留");
                sbTime.append(TimerTool.GetTimePeriod(endTime - startTime));
                sbTime.append(")");

                StringBuffer sb = new StringBuffer();
                sb.append("电量");
                sb.append(temp.getBattery());
                sb.append("%");

                if (temp.getGpsState() == 1) {
                    sb.append("  ");
                    sb.append("GPS开启");
                } else {
                    sb.append("  ");
                    sb.append("GPS关闭");
                }
                extraInfoTv.setText(sb.toString());

                timeTv.setText(sbTime.toString());
                String addressStr = temp.getAddress();

                if (StringUtils.isStrEmpty(addressStr)) {
                    addressStr = "暂无地址信息";
                }

                if (temp.getAccuracy() > 0) {
                    addressStr += "(精度" + temp.getAccuracy() + "米)";
                }
                addressTv.setText(addressStr);
                addressTv.setVisibility(View.VISIBLE);
            } else { //其它定位点
                // Any other type shows its single timestamp; type 8 also shows the offline reason,
                // with empty text when none is given.
                int startTime = temp.getTimestamp();
                sbTime.append(TimerTool.ConverTimeStamp9(startTime));
                if (temp.getType() == 8) {
                    offlineReasonTv.setVisibility(View.VISIBLE);
                    offlineReasonTv.setText("离线原因：" + (temp.getOfflineTypeInfo() != null ? temp.getOfflineTypeInfo() : ""));
                }

                StringBuffer sb = new StringBuffer();
                sb.append("电量");
                sb.append(temp.getBattery());
                sb.append("%");

                if (temp.getGpsState() == 1) {
                    sb.append("  ");
                    sb.append("GPS开启");
                } else {
                    sb.append("  ");
                    sb.append("GPS关闭");
                }
                extraInfoTv.setText(sb.toString());

                timeTv.setText(sbTime.toString());
                String addressStr = temp.getAddress();
                if (StringUtils.isStrEmpty(addressStr)) {
                    addressStr = "暂无地址信息";
                }
                if (temp.getAccuracy() > 0) {
                    addressStr += "(精度" + temp.getAccuracy() + "米)";
                }
                addressTv.setText(addressStr);
                addressTv.setVisibility(View.VISIBLE);
            }
        } else if (object instanceof ClientRecord) {
            ClientRecord clientRecord = (ClientRecord) object;
            infoWindow = getLocalClientInfoWindow(clientRecord);
        }

        return infoWindow;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Only getInfoWindow supplies a view; this returns null.
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) { //点击marker的回调
        // Every tapped marker becomes showMarker, which the delayed runnable below and later
        // refreshes reopen.
        showMarker = marker;
        Object oj = marker.getObject();
        if (oj instanceof TrackTimelinePointInfo) {
            TrackTimelinePointInfo trackTimelinePointInfo = (TrackTimelinePointInfo) oj;
            // Points with lat and lon below 200 and no address yet get a loading text and a
            // geocoding request; the text stays until the reply replaces it, so a second tap does
            // not send another request.
            if (trackTimelinePointInfo.getLat() < 200 && trackTimelinePointInfo.getLon() < 200
                    && StringUtils.isStrEmpty(trackTimelinePointInfo.getAddress())) {
                trackTimelinePointInfo.setAddress("正在加载中...");

                new AddHighLevelTrackPointListThread(trackTimelinePointInfo.getTrackid(),
                        trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon(), trackTimelinePointInfo).start();
            }
        }

        // The window is shown 100 ms later, after the map has handled the tap itself.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (showMarker != null) {
                    showMarker.showInfoWindow();
                    showMarker.setToTop();
                }
            }
        }, 100);
        // Returning false leaves the map's default marker-click handling in place.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) { //隐藏上一个显示的Marker
        // Any map tap closes the open window unless the tapped LatLng is the marker's own position
        // object.
        if (showMarker != null) {
            if (showMarker.getPosition() != latLng) {
                showMarker.hideInfoWindow();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also receives RESULT_OK replies from the nearby-visit pages, since they use request code
        // 1 too.
        if (requestCode == REQ_TRACK_ANALYSIC && resultCode == RESULT_OK) {  //CrossWalkActivity activity返回结果
            if (localClientListContainer != null && localClientListContainer.getVisibility() == View.VISIBLE) {
                // The nearby-client panel is hidden because the redraw below replaces the map
                // contents.
                localClientListContainer.setVisibility(View.GONE);
            }

            String jsonStr = data.getStringExtra("TransmitData");
            if (!StringUtils.isStrEmpty(jsonStr)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    int type = jsonObject.getInt("type");
                    // Type 0 redraws the timeline the page sends; any other type also carries
                    // timeLinePoint, the point to highlight after drawing.
                    if (type == 0) { // 普通轨迹
                        selectedUserID = jsonObject.getInt("userID");
                        // The reply sets the user, the day and the title, and the day window is
                        // rebuilt from the returned timestamp, just as the day buttons do.
                        startTime = jsonObject.getInt("timestamp");
                        endTime = startTime + 86400;
                        dateTv.setText(TimerTool.getCheckDateTimeFormat(startTime));

                        materialcalendarview.setSelectedDate(new Date(startTime * 1000L));
                        materialcalendarview.setCurrentDate(new Date(startTime * 1000L));

                        selectUserName = jsonObject.getString("userName");
                        titleTv.setText(selectUserName);

                        if (TimerTool.GetTodayBegin() == startTime) {
                            todayTv.setVisibility(View.INVISIBLE);
                        } else {
                            todayTv.setVisibility(View.VISIBLE);
                        }

                        String timeline = jsonObject.getString("timeLineList");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<TrackTimelinePointInfo>>() {
                        }.getType();

                        // The page's timeline replaces pointInfoList, so the redraw shows the
                        // page's data without a new track request.
                        pointInfoList = gson.fromJson(timeline, listType);

                        // processTrackPoint runs off the main thread; drawTrackLine touches the
                        // map and is posted back to it once processing is done.
                        new Thread() {
                            @Override
                            public void run() {
                                processTrackPoint();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        drawTrackLine();
                                    }
                                });
                            }
                        }.start();
                    } else { // 附带选中点的分析
                        selectedUserID = jsonObject.getInt("userID");

                        startTime = jsonObject.getInt("timestamp");
                        endTime = startTime + 86400;
                        dateTv.setText(TimerTool.getCheckDateTimeFormat(startTime));
                        materialcalendarview.setSelectedDate(new Date(startTime * 1000L));
                        materialcalendarview.setCurrentDate(new Date(startTime * 1000L));
                        selectUserName = jsonObject.getString("userName");
                        titleTv.setText(selectUserName);

                        if (TimerTool.GetTodayBegin() == startTime) {
                            todayTv.setVisibility(View.INVISIBLE);
                        } else {
                            todayTv.setVisibility(View.VISIBLE);
                        }

                        String timeline = jsonObject.getString("timeLineList");
                        final String timePoint = jsonObject.getString("timeLinePoint");

                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<TrackTimelinePointInfo>>() {
                        }.getType();
                        pointInfoList = gson.fromJson(timeline, listType);

                        new Thread() {
                            @Override
                            public void run() {
                                processTrackPoint();

                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Drawing comes first because it clears the map and
                                        // markerList; the highlight below is added to the fresh
                                        // drawing.
                                        drawTrackLine();
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<TrackTimelinePointInfo>() {
                                        }.getType();

                                        TrackTimelinePointInfo trackTimelinePointInfo = gson.fromJson(timePoint, listType);
                                        int type = trackTimelinePointInfo.getType();
                                        // For a type 4 point, the first normal line with more than
                                        // one point that contains a point stamped with the move's
                                        // start time is taken; the end-time match only allows the
                                        // inner loop to stop early.
                                        if (type == 4) { // 移动时选择的点
                                            int lineStartTime = trackTimelinePointInfo.getStarttime();
                                            int lineEndTime = trackTimelinePointInfo.getEndtime();

                                            List<TrackTimelinePointInfo> lineList = null;
                                            if (normalLineList != null) {
                                                for (int i = 0; i < normalLineList.size(); i++) {
                                                    List<TrackTimelinePointInfo> lineTemp = normalLineList.get(i);
                                                    if (lineTemp != null && lineTemp.size() > 1) {
                                                        int itemPositon = -1;
                                                        int nextItemPosition = -1;

                                                        for (int j = 0; j < lineTemp.size(); j++) {
                                                            TrackTimelinePointInfo tempInfo = lineTemp.get(j);
                                                            if (tempInfo != null) {
                                                                if (tempInfo.getTimestamp() == lineStartTime) {
                                                                    itemPositon = j;
                                                                }

                                                                if (tempInfo.getTimestamp() == lineEndTime) {
                                                                    nextItemPosition = j;
                                                                }
                                                            }

                                                            if (itemPositon != -1 && nextItemPosition != -1) {
                                                                break;
                                                            }
                                                        }

                                                        if (itemPositon != -1) {
                                                            lineList = lineTemp;
                                                            break;
                                                        }
                                                    }
                                                }
                                            }

                                            List<LatLng> latlngList = null;
                                            LatLng markerLatLng = null;
                                            if (lineList != null) {
                                                // Lines of four or more points are passed through
                                                // LocationUtils.getContrailPoint, as
                                                // processTrackPoint does for drawn lines.
                                                if (lineList.size() >= 4) {
                                                    lineList = LocationUtils.getContrailPoint(lineList);
                                                }

                                                latlngList = new ArrayList<>();
                                                for (int i = 0; i < lineList.size(); i++) {
                                                    TrackTimelinePointInfo trackTimelinePointInfo1 = lineList.get(i);
                                                    if (Mars2Earth.isInChina(trackTimelinePointInfo1.getLat(), trackTimelinePointInfo1.getLon())) {
                                                        // Points are inserted at index 0, reversing the
                                                        // order; the marker goes at index size / 2, so with
                                                        // 5 points it sits on the third.
                                                        latlngList.add(0, new LatLng(trackTimelinePointInfo1.getLat(), trackTimelinePointInfo1.getLon()));
                                                    }
                                                }
                                                if (!latlngList.isEmpty()) {
                                                    markerLatLng = latlngList.get(latlngList.size() / 2);
                                                }
                                            }

                                            if (markerLatLng != null) {
                                                PolylineOptions polylineOptions = new PolylineOptions().
                                                        addAll(latlngList).width(ScreenUtil.dip2px(LocationNowActivity.this, 10));

                                                polylineOptions.setUseTexture(true);
                                                polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track_move_texture));

                                                movePolyline = aMap.addPolyline(polylineOptions);

                                                MarkerOptions moveMarkerOption = new MarkerOptions();
                                                moveMarkerOption.position(markerLatLng);
                                                moveMarkerOption.anchor(0.5f, 0.5f);
                                                moveMarkerOption.title("").snippet("");
                                                // The marker uses a 1px transparent icon, so only
                                                // the textured line and the info window mark the
                                                // move.
                                                moveMarkerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.tranparent_point_1px));

                                                moveMarker = aMap.addMarker(moveMarkerOption);
                                                moveMarker.setObject(trackTimelinePointInfo);

                                                if (moveMarker != null) {
                                                    moveMarker.showInfoWindow();
                                                    moveMarker.setToTop();

                                                    showMarker = moveMarker;

                                                    CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(moveMarker.getPosition());
                                                    aMap.moveCamera(cameraUpdate);
                                                }
                                            }
                                        } else {  //拜访点----离线点
                                            // Other types are matched against drawn markers by
                                            // type, track id and timestamp; the first match has
                                            // its window opened and the camera centred on it.
                                            for (int i = 0; i < markerList.size(); i++) {
                                                Marker markerTemp = markerList.get(i);
                                                if (markerTemp != null) {
                                                    TrackTimelinePointInfo trackTimelinePointInfo2 = (TrackTimelinePointInfo) markerTemp.getObject();
                                                    if (trackTimelinePointInfo2 != null && trackTimelinePointInfo != null) {
                                                        if (trackTimelinePointInfo2.getType() == trackTimelinePointInfo.getType()
                                                                && trackTimelinePointInfo2.getTrackid() == trackTimelinePointInfo.getTrackid()
                                                                && trackTimelinePointInfo2.getTimestamp() == trackTimelinePointInfo.getTimestamp()) {
                                                            markerTemp.showInfoWindow();
                                                            showMarker = markerTemp;
                                                            markerTemp.setToTop();
                                                            CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(markerTemp.getPosition());
                                                            aMap.moveCamera(cameraUpdate);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQ_NAVIGATION_LOCAL_CLIENT && resultCode == RESULT_OK) {
            // -1 means the dialog returned no item id, and nothing happens.
            int selectedItemID = data.getIntExtra("item_id", -1);
            if (selectedItemID != -1) {
                GpsPointBean gpsPointBaidu = null, gpsPointGaode = null;

                if (selectedItemID == 1) { //百度导航
                    if (SystemUtils.isAvilible(LocationNowActivity.this, "com.baidu.BaiduMap")) { //检测是否安装百度地图
                        // Item 1: the client must have coordinates other than 200 and 300. The
                        // start point is locationNowInfo when its coordinates are not 200,
                        // otherwise LocationBaseActivity.earthLocation; with neither, a toast
                        // shows and no navigation starts.
                        if (selectedClientRecord != null && selectedClientRecord.getLon() != 200 && selectedClientRecord.getLat() != 200
                                && selectedClientRecord.getLon() != 300 && selectedClientRecord.getLat() != 300
                                ) {
                            gpsPointBaidu = new GpsPointBean(selectedClientRecord.getLat(), selectedClientRecord.getLon());
                            if (locationNowInfo != null && locationNowInfo.getLon() != 200 && locationNowInfo.getLat() != 200) {
                                gpsPointGaode = new GpsPointBean(locationNowInfo.getLat(), locationNowInfo.getLon());
                            } else {
                                if (LocationBaseActivity.earthLocation != null) {
                                    gpsPointGaode = new GpsPointBean(LocationBaseActivity.earthLocation.latitude, LocationBaseActivity.earthLocation.longitude);
                                } else {
                                    CustomToast.makeText(LocationNowActivity.this, "定位失败，请检查GPS设置", 1500).show();
                                }
                            }

                            if (gpsPointGaode != null) {
                                NaviUtils.NaviByBaidu(LocationNowActivity.this, gpsPointGaode, gpsPointBaidu);
                            }
                        } else {
                            CustomToast.makeText(LocationNowActivity.this, "客户定位失败，请检查客户位置是否标记", 1500).show();
                        }
                    } else { //未安装百度地图
                        CustomToast.makeText(LocationNowActivity.this, "手机未安装百度地图", 1500).show();
                    }
                } else if (selectedItemID == 2) { //高德导航
                    if (SystemUtils.isAvilible(LocationNowActivity.this, "com.autonavi.minimap")) { //检测是否安装高德地图
                        // Item 2 uses the same start-point rules but accepts the client only when
                        // Mars2Earth.isInChina passes for its position.
                        if (selectedClientRecord != null && Mars2Earth.isInChina(selectedClientRecord.getLat(), selectedClientRecord.getLon())) {
                            gpsPointBaidu = new GpsPointBean(selectedClientRecord.getLat(), selectedClientRecord.getLon());
                            if (locationNowInfo != null && locationNowInfo.getLon() != 200 && locationNowInfo.getLat() != 200) {
                                gpsPointGaode = new GpsPointBean(locationNowInfo.getLat(), locationNowInfo.getLon());
                            } else {
                                if (LocationBaseActivity.earthLocation != null) {
                                    gpsPointGaode = new GpsPointBean(LocationBaseActivity.earthLocation.latitude, LocationBaseActivity.earthLocation.longitude);
                                } else {
                                    CustomToast.makeText(LocationNowActivity.this, "定位失败，请检查GPS设置", 1500).show();
                                }
                            }

                            if (gpsPointGaode != null) {
                                NaviUtils.NaviByGaode(LocationNowActivity.this, gpsPointGaode, gpsPointBaidu);
                            }

                        } else {
                            CustomToast.makeText(LocationNowActivity.this, "客户定位失败，请检查客户位置是否标记", 1500).show();
                        }
                    } else { //未安装高德地图
                        CustomToast.makeText(LocationNowActivity.this, "手机未安装高德地图", 1500).show();
                    }
                }
            }
        } else if (requestCode == REQ_RETRY && resultCode == RESULT_OK) {
            // The retry repeats the failed query for currentFatherID with a new dialog.
            dialog = UserDefineDialog.show(LocationNowActivity.this, "", "加载信息...");
            new QueryUserByDepartmentThread(currentFatherID, stepLevel).start();
        }
    }

    /**
     * Builds rows for one level: departments first, then users, the order onUserListItemClick
     * decodes. The first row of each group carries a section header, and each row gets a
     * background from bgArray by its index within its group.
     */
    private void refreshLeftData(LocationNowListDataBean listData) {
        if (listData != null) {
            ArrayList<HashMap<String, Object>> temp = new ArrayList<>();

            ArrayList<LocationNowDepBean> depDataList = listData.getDepReportList();
            ArrayList<LocationNowUserBean> userDataList = listData.getUserReportList();

            for (int i = 0; i < depDataList.size(); i++) {
                LocationNowDepBean depData = depDataList.get(i);

                HashMap<String, Object> itemHashMap = new HashMap<>();
                itemHashMap.put("Name", depData.getDepartmentName());
                itemHashMap.put("TypeImg", R.drawable.dep_group_img); //部门图片
                itemHashMap.put("CircleBg", bgArray[i % 5]); //头像圆背景色
                itemHashMap.put("NameFirst", ""); //头像
                if (i == 0) {
                    itemHashMap.put("ShowSection", true);
                    itemHashMap.put("SectionName", "部门");
                    itemHashMap.put("SectionTypeImg", R.drawable.depart_group);
                } else {
                    itemHashMap.put("ShowSection", false);
                }
                itemHashMap.put("Background", R.drawable.grid_item_selected); //BackgroundID

                temp.add(itemHashMap);
            }

            for (int i = 0; i < userDataList.size(); i++) {
                LocationNowUserBean userData = userDataList.get(i);
                HashMap<String, Object> itemHashMap = new HashMap<>();

                // Software type 0 users get a suffix on their name; onUserListItemClick refuses
                // them.
                if (userData.getSoftwareType() == 0) { //标准版
                    itemHashMap.put("Name", userData.getName() + "(标准版)");
                } else {
                    itemHashMap.put("Name", userData.getName());
                }

                itemHashMap.put("TypeImg", R.drawable.transparent_bg); //员工图片（透明）
                itemHashMap.put("CircleBg", bgArray[i % 5]); //头像圆背景色
                itemHashMap.put("NameFirst", ""); //头像

                String userName = userData.getName();
                if (!StringUtils.isStrEmpty(userName)) {
                    // The avatar shows the first UTF-16 character of the name; an empty or missing
                    // name leaves it blank.
                    String nameFirst = userName.substring(0, 1); //截取员工名字的第一个汉字
                    itemHashMap.put("NameFirst", nameFirst); //头像
                }

                if (i == 0) {
                    itemHashMap.put("ShowSection", true);
                    itemHashMap.put("SectionTypeImg", R.drawable.depart_person);
                    itemHashMap.put("SectionName", "员工名称");
                } else {
                    itemHashMap.put("ShowSection", false);
                }

                itemHashMap.put("Background", R.drawable.grid_item_selected); //BackgroundID

                temp.add(itemHashMap);
            }

            // The adapter was built over this list object, so it is refilled in place rather than
            // replaced.
            leftShowData.clear();
            leftShowData.addAll(temp);
            leftListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds the same user row maps as refreshLeftData, but for search results only.
     */
    private void refreshSearchData(ArrayList<LocationNowUserBean> searchUserList) { //搜索得到的Search数据
        if (searchUserList != null) {
            ArrayList<HashMap<String, Object>> temp = new ArrayList<>();

            for (int i = 0; i < searchUserList.size(); i++) {
                LocationNowUserBean userData = searchUserList.get(i);
                HashMap<String, Object> itemHashMap = new HashMap<>();

                if (userData.getSoftwareType() == 0) { //标准版
                    itemHashMap.put("Name", userData.getName() + "(标准版)");
                } else {
                    itemHashMap.put("Name", userData.getName());
                }

                itemHashMap.put("TypeImg", R.drawable.transparent_bg); //员工图片（透明）
                itemHashMap.put("CircleBg", bgArray[i % 5]); //头像圆背景色
                itemHashMap.put("NameFirst", ""); //头像

                String userName = userData.getName();
                if (!StringUtils.isStrEmpty(userName)) {
                    String nameFirst = userName.substring(0, 1); //截取员工名字的第一个汉字
                    itemHashMap.put("NameFirst", nameFirst); //头像
                }

                if (i == 0) {
                    itemHashMap.put("ShowSection", true);
                    itemHashMap.put("SectionTypeImg", R.drawable.depart_person);
                    itemHashMap.put("SectionName", "员工名称");
                } else {
                    itemHashMap.put("ShowSection", false);
                }

                itemHashMap.put("Background", R.drawable.grid_item_selected); //BackgroundID

                temp.add(itemHashMap);
            }

            rightShowData.clear();
            rightShowData.addAll(temp);
            rightListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null list gives no rows; each row carries the client id used for the selection highlight.
     */
    private void refreshLocalClientListData() {
        ArrayList<HashMap<String, Object>> temp = new ArrayList<>();

        if (localClientList != null) {
            for (int i = 0; i < localClientList.size(); i++) {
                ClientRecord clientInfo = localClientList.get(i);

                HashMap<String, Object> itemHashMap = new HashMap<>();
                itemHashMap.put("clientName", clientInfo.getClientName());
                itemHashMap.put("clientId", clientInfo.getClientID());
                itemHashMap.put("clientAddress", clientInfo.getAddress());
                itemHashMap.put("lon", clientInfo.getLon());
                itemHashMap.put("lat", clientInfo.getLat());

                temp.add(itemHashMap);
            }
        }

        localClientListShowData.clear();
        localClientListShowData.addAll(temp);

        localClientListAdapter.notifyDataSetChanged();
    }

    private void showLocalClientListMarkers() {
        // Old client markers are removed unless already removed, for instance by aMap.clear,
        // before markers for the new list are added.
        if (localClientMarkerList != null && localClientMarkerList.size() > 0) { //移除上一个地图上附近客户搜索产生的marker
            if (aMap != null) {
                for (int i = 0, size = localClientMarkerList.size(); i < size; i++) {
                    if (!localClientMarkerList.get(i).isRemoved()) {
                        localClientMarkerList.get(i).remove();
                    }
                }
            }
            localClientMarkerList.clear();
        }

        if (localClientList != null) {
            for (int i = 0, size = localClientList.size(); i < size; i++) {
                ClientRecord clientInfo = localClientList.get(i);
                // Clients whose lat or lon equals 200 or 300 get no marker but still appear in the
                // list.
                if (clientInfo != null
                        && (clientInfo.getLat() != 200 && clientInfo.getLon() != 200)
                        && (clientInfo.getLat() != 300 && clientInfo.getLon() != 300)
                        ) {
                    // Client coordinates go through transform_earth_2_mars like all other
                    // displayed points.
                    GpsPointBean gpsPointBean = Mars2Earth.transform_earth_2_mars(clientInfo.getLat(), clientInfo.getLon());
                    LatLng latlng = new LatLng(gpsPointBean.m_lat, gpsPointBean.m_lon);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latlng);
                    // The anchor sits at the bottom centre of the icon, and the info window is
                    // shifted 8 px left.
                    markerOptions.anchor(0.5f, 1.0f);
                    markerOptions.title("").snippet("");
                    markerOptions.perspective(true);
                    markerOptions.draggable(true);
                    markerOptions.setInfoWindowOffset(-8, 0);
                    markerOptions.icon(BitmapDescriptorFactory
                            .fromResource(R.drawable.unselect_local_client_marker));

                    Marker clientMarker = aMap.addMarker(markerOptions);
                    clientMarker.setObject(clientInfo);

                    localClientMarkerList.add(clientMarker);
                }
            }
        }
    }

    /**
     * Removes client markers, empties the client data and its rows, and hides the panel; the track
     * drawing is left alone.
     */
    private void clearLocalClientListData() {
        if (localClientMarkerList != null && localClientMarkerList.size() > 0) { //移除上一个地图上附近客户搜索产生的marker
            if (aMap != null) {
                for (int i = 0, size = localClientMarkerList.size(); i < size; i++) {
                    if (!localClientMarkerList.get(i).isRemoved()) {
                        localClientMarkerList.get(i).remove();
                    }
                }
            }
            localClientMarkerList.clear();
        }

        localClientList.clear();

        localClientListShowData.clear();
        localClientListAdapter.notifyDataSetChanged();
        localClientListContainer.setVisibility(View.GONE);
    }

    /**
     * Track 轨迹相关
     */

    private GeocodeSearch geocodeSearch;
    /**
     * Answers the lookup from getAddress. On success with an address, the address is stored on
     * locationNowInfo, a marker is added at its converted position, and its window opens as
     * showMarker. On failure the marker gets placeholder text, stays closed, and showMarker is
     * unchanged.
     */
    private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) { //逆地理搜索回调
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    String addressName = result.getRegeocodeAddress().getFormatAddress();

                    // The listener reads the shared locationNowInfo, not the queried point, so the
                    // marker always goes to the latest current position.
                    if (locationNowInfo != null) {
                        locationNowInfo.setAddress(addressName);

                        GpsPointBean gpsPointBean = Mars2Earth.transform_earth_2_mars(locationNowInfo.getLat(), locationNowInfo.getLon());
                        LatLng latlng = new LatLng(gpsPointBean.m_lat, gpsPointBean.m_lon);
                        showMarker = addMarkersToMap(latlng, locationNowInfo, addressName);

                        if (showMarker != null) {
                            showMarker.showInfoWindow();
                        }
                    }
                }
            } else {
                if (locationNowInfo != null) {
                    locationNowInfo.setAddress("暂无地址信息");

                    GpsPointBean gpsPointBean = Mars2Earth.transform_earth_2_mars(locationNowInfo.getLat(), locationNowInfo.getLon());
                    LatLng latlng = new LatLng(gpsPointBean.m_lat, gpsPointBean.m_lon);
                    addMarkersToMap(latlng, locationNowInfo, "暂无地址信息");
                }
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

        }
    };

    /**
     * Turns pointInfoList into drawable lines in four steps: filter and convert points, cut them
     * into line groups by type, append the tail segment, then smooth and convert each group to
     * LatLng lists. It runs on worker threads and is called before drawTrackLine, which reads the
     * draw lists.
     */
    private void processTrackPoint() {
        // All eight lists are new objects each run, so a redraw never mixes data from an earlier
        // timeline.
        normalDrawList = new ArrayList<>();
        offlineDrawList = new ArrayList<>();
        fuzzyDrawList = new ArrayList<>();
        offworkDrawList = new ArrayList<>();

        normalLineList = new ArrayList<>();
        offlineLineList = new ArrayList<>();
        fuzzyLineList = new ArrayList<>();
        offworkLineList = new ArrayList<>();

        List<TrackTimelinePointInfo> tempPointInfoList = new ArrayList<>(); //转换坐标后的轨迹点

        // Type 5 and photo/visit points are left out of lines; drawTrackLine still gives them
        // markers from the raw list. Only the fields needed for lines are copied onto the
        // converted points.
        if (pointInfoList != null) { //过滤掉类型为5的点及拍照、拜访点
            for (int i = 0; i < pointInfoList.size(); i++) {
                TrackTimelinePointInfo trackTimelinePointInfo = pointInfoList.get(i);
                if (trackTimelinePointInfo != null) {
                    if (trackTimelinePointInfo.getType() != 5
                            && !isLocationVisitType(trackTimelinePointInfo.getType())) {
                        GpsPointBean gpsPointBean = Mars2Earth.transform_earth_2_mars(
                                trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon());

                        TrackTimelinePointInfo tempInfoPoint = new TrackTimelinePointInfo();
                        tempInfoPoint.setLat(gpsPointBean.m_lat);
                        tempInfoPoint.setLon(gpsPointBean.m_lon);

                        tempInfoPoint.setType(trackTimelinePointInfo.getType());
                        tempInfoPoint.setTimestamp(trackTimelinePointInfo.getTimestamp());
                        tempInfoPoint.setTime(trackTimelinePointInfo.getTime());
                        tempInfoPoint.setStarttime(trackTimelinePointInfo.getStarttime());
                        tempInfoPoint.setEndtime(trackTimelinePointInfo.getEndtime());
                        tempInfoPoint.setMileage(trackTimelinePointInfo.getMileage());

                        tempPointInfoList.add(tempInfoPoint);
                    }
                }
            }
        }

        if (tempPointInfoList.size() > 0) {
            int startLineIndex = 0;
            // startLineIndex marks where the current normal segment starts; isOfflineFlag records
            // that the previous point was type 8.
            boolean isOfflineFlag = false; //上一个点为离线点时，截取离线轨迹点

            for (int i = 0; i < tempPointInfoList.size(); i++) {
                TrackTimelinePointInfo lineItemPoint = tempPointInfoList.get(i);
                switch (lineItemPoint.getType()) {
                    // Types 0 and 4 only clear the offline flag and do not cut a segment.
                    case 0:
                        isOfflineFlag = false;  //重置isOfflineFlag标志
                        break;
                    case 1:
                        List<TrackTimelinePointInfo> point = new ArrayList<>();
                        // Type 1 is joined to the nearest earlier point not of type 5, 6 or 7 as a
                        // two-point normal line; at index 0 no line is made.
                        for (int j = i - 1; j >= 0; j--) { //终点与其之前最近的有效点连线
                            int tempType = tempPointInfoList.get(j).getType();
                            if (tempType != 5 && tempType != 6 && tempType != 7) {
                                point.add(tempPointInfoList.get(j));
                                point.add(tempPointInfoList.get(i));

                                normalLineList.add(point); //添加到轨迹经纬度点
                                break;
                            }
                        }

                        isOfflineFlag = false;  //重置isOfflineFlag标志
                        break;
                    case 2:
                        // After a type 8 or 17 point, types 2, 3 and 9 make a two-point offline
                        // link from that point and start the next segment here.
                        if (isOfflineFlag) { // 上一次是离线点,则截取离线轨迹点
                            if (i - 1 >= 0) {
                                TrackTimelinePointInfo pre = tempPointInfoList.get(i - 1);
                                int preType = pre.getType();
                                if (preType == 8 || preType == 17) {
                                    List<TrackTimelinePointInfo> fuzzyPointList = new ArrayList<>();
                                    fuzzyPointList.add(pre);
                                    fuzzyPointList.add(lineItemPoint);

                                    offlineLineList.add(fuzzyPointList);
                                    startLineIndex = i;
                                }
                            }
                        }

                        isOfflineFlag = false;  //重置isOfflineFlag标志
                        break;
                    case 3:
                        if (isOfflineFlag) { // 上一次是离线点,则截取离线轨迹点
                            if (i - 1 >= 0) {
                                TrackTimelinePointInfo pre = tempPointInfoList.get(i - 1);
                                int preType = pre.getType();
                                if (preType == 8 || preType == 17) {
                                    List<TrackTimelinePointInfo> fuzzyPointList = new ArrayList<>();
                                    fuzzyPointList.add(pre);
                                    fuzzyPointList.add(lineItemPoint);

                                    offlineLineList.add(fuzzyPointList);
                                    startLineIndex = i;
                                }
                            }
                        } else {
                            // Without the offline flag, a type 3 point closes the normal segment
                            // including itself: starting at 0 with i = 4 in a list of 10,
                            // subList(0, 5) takes points 0 to 4, and the next segment starts at 4.
                            // As the last point it uses subList(start, i), which leaves it out.
                            int endIndex = 0;
                            if (i + 1 < tempPointInfoList.size()) {
                                endIndex = i + 1;
                            } else {
                                endIndex = i;
                            }

                            List<TrackTimelinePointInfo> moveList = tempPointInfoList.subList(startLineIndex, endIndex);
                            if (moveList != null) {
                                normalLineList.add(moveList);
                                startLineIndex = i;
                            }
                        }

                        isOfflineFlag = false;  //重置isOfflineFlag标志
                        break;
                    case 4:
                        isOfflineFlag = false;  //重置isOfflineFlag标志
                        break;
                    case 6: {
                        TrackTimelinePointInfo next = null;
                        if (i + 1 < tempPointInfoList.size()) {
                            next = tempPointInfoList.get(i + 1);
                        }

                        // A type 6 point extends the last off-work line only when the next point
                        // is not type 7 and an off-work line already exists.
                        if ((next != null && next.getType() == 7) || offworkLineList.size() <= 0) {
                            break;
                        }

                        List<TrackTimelinePointInfo> offworkLine = offworkLineList.get(offworkLineList.size() - 1);
                        // Starts at i, but i is type 6 and skipped, so the line is extended to the
                        // nearest later point not of type 5, 6 or 7.
                        for (int j = i; j < tempPointInfoList.size(); j++) { //下班线连接到之后最近的有效点
                            int tempType = tempPointInfoList.get(j).getType();
                            if (tempType != 5 && tempType != 6 && tempType != 7) {
                                offworkLine.add(tempPointInfoList.get(j));
                                break;
                            }
                        }
                        break;
                    }
                    case 7: {
                        // A type 7 right after a type 6 is skipped; otherwise the normal segment
                        // ends before this point and a new off-work line starts.
                        if (i > 0 && tempPointInfoList.get(i - 1).getType() == 6) {
                            break;
                        }

                        List<TrackTimelinePointInfo> moveList = tempPointInfoList.subList(startLineIndex, i);
                        if (moveList != null) {
                            normalLineList.add(moveList);
                            startLineIndex = i;
                        }

                        List<TrackTimelinePointInfo> offworkLine = new ArrayList<>();
                        // Starts at i, but i is type 7 and skipped, so the off-work line begins at
                        // the nearest earlier point not of type 5, 6 or 7; with none, no line is
                        // added.
                        for (int j = i; j >= 0; j--) { //下班线从之前最近的有效点开始
                            int tempType = tempPointInfoList.get(j).getType();
                            if (tempType != 5 && tempType != 6 && tempType != 7) {
                                offworkLine.add(tempPointInfoList.get(j));
                                offworkLineList.add(offworkLine);
                                break;
                            }
                        }
                        break;
                    }
                    case 8: {
                        // A type 8 point closes the normal segment including itself, starts the
                        // next one here and sets the offline flag for the following point.
                        int endIndex = 0;
                        if (i + 1 < tempPointInfoList.size()) {
                            endIndex = i + 1;
                        } else {
                            endIndex = i;
                        }

                        List<TrackTimelinePointInfo> moveList = tempPointInfoList.subList(startLineIndex, endIndex);
                        if (moveList != null) {
                            normalLineList.add(moveList);
                            startLineIndex = i;
                        }

                        isOfflineFlag = true; //离线点标志
                        break;
                    }
                    case 9:
                        if (isOfflineFlag) { // 上一次是离线点,则截取离线轨迹点
                            if (i - 1 >= 0) {
                                TrackTimelinePointInfo pre = tempPointInfoList.get(i - 1);
                                int preType = pre.getType();
                                if (preType == 8 || preType == 17) {
                                    List<TrackTimelinePointInfo> fuzzyPointList = new ArrayList<>();
                                    fuzzyPointList.add(pre);
                                    fuzzyPointList.add(lineItemPoint);

                                    offlineLineList.add(fuzzyPointList);
                                    startLineIndex = i;
                                }
                            }
                        } else {
                            // Without the offline flag, a type 9 point closes the running segment
                            // as an offline line, cut the same way as for type 3.
                            int endIndex = 0;

                            if (i + 1 < tempPointInfoList.size()) {
                                endIndex = i + 1;
                            } else {
                                endIndex = i;
                            }

                            List<TrackTimelinePointInfo> moveList = tempPointInfoList.subList(startLineIndex, endIndex);
                            if (moveList != null) {
                                offlineLineList.add(moveList);
                                startLineIndex = i;
                            }
                        }

                        isOfflineFlag = false;  //重置isOfflineFlag标志
                        break;
                    case 17:
                        // A type 17 point right after a type 8 point makes a two-point fuzzy link;
                        // unlike the other cases it leaves the offline flag set.
                        if (isOfflineFlag && i - 1 >= 0) {
                            TrackTimelinePointInfo pre = tempPointInfoList.get(i - 1);
                            if (pre.getType() == 8) {
                                List<TrackTimelinePointInfo> fuzzyPointList = new ArrayList<>();
                                fuzzyPointList.add(pre);
                                fuzzyPointList.add(lineItemPoint);

                                fuzzyLineList.add(fuzzyPointList);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            // With no cut made past index 0, the whole filtered list is added as one normal line;
            // otherwise the points from the last cut to the end form the final segment.
            if (startLineIndex == 0) {
                normalLineList.add(tempPointInfoList);
            } else if (startLineIndex > 0) {
                List<TrackTimelinePointInfo> moveList = tempPointInfoList.subList(startLineIndex, tempPointInfoList.size());
                normalLineList.add(moveList);
            }
        }

        if (normalLineList != null) {
            for (int i = 0; i < normalLineList.size(); i++) {
                List<TrackTimelinePointInfo> temp = normalLineList.get(i);
                // Groups of four or more points are passed through LocationUtils.getContrailPoint;
                // a null result is skipped.
                if (temp.size() >= 4) {
                    temp = LocationUtils.getContrailPoint(temp);
                }

                if (temp != null) {
                    List<LatLng> tempList = new ArrayList<>();
                    for (int j = 0; j < temp.size(); j++) {
                        TrackTimelinePointInfo trackTimelinePointInfo = temp.get(j);
                        // Only points passing isInChina are kept, inserted at index 0 so the order
                        // is reversed; a group needs two kept points to be drawn, so three points
                        // with one outside still make a line.
                        if (Mars2Earth.isInChina(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon())) {
                            tempList.add(0, new LatLng(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon()));
                        }
                    }

                    if (tempList.size() > 1) {
                        normalDrawList.add(tempList);
                    }
                }
            }
        }

        if (offlineLineList != null) {
            for (int i = 0; i < offlineLineList.size(); i++) {
                List<TrackTimelinePointInfo> temp = offlineLineList.get(i);
                if (temp.size() >= 4) {
                    temp = LocationUtils.getContrailPoint(temp);
                }

                if (temp != null) {
                    List<LatLng> tempList = new ArrayList<>();
                    for (int j = 0; j < temp.size(); j++) {
                        TrackTimelinePointInfo trackTimelinePointInfo = temp.get(j);
                        if (Mars2Earth.isInChina(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon())) {
                            tempList.add(0, new LatLng(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon()));
                        }
                    }

                    if (tempList.size() > 1) {
                        offlineDrawList.add(tempList);
                    }
                }
            }
        }

        if (fuzzyLineList != null) {
            for (int i = 0; i < fuzzyLineList.size(); i++) {
                List<TrackTimelinePointInfo> temp = fuzzyLineList.get(i);
                if (temp.size() >= 4) {
                    temp = LocationUtils.getContrailPoint(temp);
                }

                if (temp != null) {
                    List<LatLng> tempList = new ArrayList<>();
                    for (int j = 0; j < temp.size(); j++) {
                        TrackTimelinePointInfo trackTimelinePointInfo = temp.get(j);
                        if (Mars2Earth.isInChina(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon())) {
                            tempList.add(0, new LatLng(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon()));
                        }
                    }

                    if (tempList.size() > 1) {
                        fuzzyDrawList.add(tempList);
                    }
                }
            }
        }

        if (offworkLineList != null) {
            for (int i = 0; i < offworkLineList.size(); i++) {
                List<TrackTimelinePointInfo> temp = offworkLineList.get(i);
                if (temp.size() >= 4) {
                    temp = LocationUtils.getContrailPoint(temp);
                }

                if (temp != null) {
                    List<LatLng> tempList = new ArrayList<>();
                    for (int j = 0; j < temp.size(); j++) {
                        TrackTimelinePointInfo trackTimelinePointInfo = temp.get(j);
                        if (Mars2Earth.isInChina(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon())) {
                            tempList.add(0, new LatLng(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon()));
                        }
                    }

                    if (tempList.size() > 1) {
                        offworkDrawList.add(tempList);
                    }
                }
            }
        }
    }

    /**
     * Clears the map and all drawn-object references, then adds markers and textured polylines
     * from pointInfoList and the four draw lists, and fits the camera to the markers. It must run
     * on the main thread, after processTrackPoint has filled the draw lists.
     */
    private void drawTrackLine() {
        if (aMap != null) {
            aMap.clear();
        }

        movePolyline = null;
        moveMarker = null;
        markerList.clear();
        polylines.clear();

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> latlngList = new ArrayList<>();

        boolean isInChina = false; //是否添加了国内的定位点，添加了才拟合地图视野

        // Two passes over pointInfoList: the first adds type 2 and photo/visit markers, the second
        // types 5, 0, 1, 8, 9 and 3, so the second group is added later. Other types get no
        // marker.
        if (pointInfoList != null) { //添加定位点marker，先添加白点及拍照拜访点
            for (int i = 0; i < pointInfoList.size(); i++) {
                TrackTimelinePointInfo trackTimelinePointInfo = pointInfoList.get(i);
                if (trackTimelinePointInfo != null) {
                    // Points failing isInChina are logged and get no marker.
                    if (!Mars2Earth.isInChina(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon())) {
                        LogUtils.log("Point", "======================================");
                        LogUtils.log("Lat Lon", trackTimelinePointInfo.getLat() + "++++++++++" + trackTimelinePointInfo.getLon());

                        continue;
                    }

                    GpsPointBean gpsPointBean = Mars2Earth.transform_earth_2_mars(
                            trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon());
                    LatLng latLng = new LatLng(gpsPointBean.m_lat, gpsPointBean.m_lon);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.anchor(0.5f, 0.5f);
                    markerOptions.title(null).snippet(null);
                    markerOptions.title(i + "").snippet(i + "");

                    if (trackTimelinePointInfo.getType() == 5
                            || trackTimelinePointInfo.getType() == 0
                            || trackTimelinePointInfo.getType() == 1
                            || trackTimelinePointInfo.getType() == 8
                            || trackTimelinePointInfo.getType() == 9
                            || trackTimelinePointInfo.getType() == 3
                            ) {
                        continue; //这些点在第二轮添加
                    }

                    if (trackTimelinePointInfo.getType() == 2) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.location_white));
                    } else if (trackTimelinePointInfo.getType() == 100) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.location_capture_marker_icon));
                    } else if (trackTimelinePointInfo.getType() == 200) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.location_visit_marker_icon));
                    } else if (trackTimelinePointInfo.getType() == 201) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.location_visit_marker_icon));
                    } else if (trackTimelinePointInfo.getType() == 202) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.location_visit_marker_icon));
                    } else {
                        continue;
                    }

                    Marker markerTemp = aMap.addMarker(markerOptions);
                    markerTemp.setObject(trackTimelinePointInfo);
                    markerList.add(markerTemp);

                    // Each marker's position goes into both the bounds builder and latlngList;
                    // polylines are not included, so the camera fits the markers only.
                    builder.include(latLng);
                    latlngList.add(latLng);

                    isInChina = true;
                }
            }

            for (int i = 0; i < pointInfoList.size(); i++) {
                TrackTimelinePointInfo trackTimelinePointInfo = pointInfoList.get(i);
                if (trackTimelinePointInfo != null) {
                    if (!Mars2Earth.isInChina(trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon())) {
                        LogUtils.log("Point", "======================================");
                        LogUtils.log("Lat Lon", trackTimelinePointInfo.getLat() + "++++++++++" + trackTimelinePointInfo.getLon());

                        continue;
                    }

                    GpsPointBean gpsPointBean = Mars2Earth.transform_earth_2_mars(
                            trackTimelinePointInfo.getLat(), trackTimelinePointInfo.getLon());
                    LatLng latLng = new LatLng(gpsPointBean.m_lat, gpsPointBean.m_lon);

                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title(null).snippet(null);
                    markerOptions.title(i + "").snippet(i + "");

                    if (trackTimelinePointInfo.getType() == 5) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gps_check_point));
                    } else if (trackTimelinePointInfo.getType() == 0) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gps_start_point));
                    } else if (trackTimelinePointInfo.getType() == 1) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gps_end_point));
                    } else if (trackTimelinePointInfo.getType() == 8) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gps_offline_point));
                    } else if (trackTimelinePointInfo.getType() == 9) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gps_online_point));
                    } else if (trackTimelinePointInfo.getType() == 3) {
                        markerOptions.icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.gps_stay_point));
                    } else {
                        continue;
                    }

                    Marker markerTemp = aMap.addMarker(markerOptions);
                    markerTemp.setObject(trackTimelinePointInfo);
                    markerList.add(markerTemp);

                    builder.include(latLng);
                    latlngList.add(latLng);

                    isInChina = true;
                }
            }
        }

        // One polyline per entry, 10 dp wide; each line group uses its own texture.
        if (normalDrawList != null) { // 添加定位线
            for (int i = 0; i < normalDrawList.size(); i++) {
                List<LatLng> latLngList = normalDrawList.get(i);
                if (latLngList != null && latLngList.size() > 0) {
                    PolylineOptions polylineOptions = new PolylineOptions().addAll(latLngList).
                            width(ScreenUtil.dip2px(LocationNowActivity.this, 10));

                    polylineOptions.setUseTexture(true);
                    polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track_texture));

                    Polyline polylineTemp = aMap.addPolyline(polylineOptions);
                    polylines.add(polylineTemp);
                }
            }
        }

        if (offlineDrawList != null) { // 添加离线线
            for (int i = 0; i < offlineDrawList.size(); i++) {
                List<LatLng> latLngList = offlineDrawList.get(i);
                if (latLngList != null && latLngList.size() > 0) {
                    PolylineOptions polylineOptions = new PolylineOptions().
                            addAll(latLngList).width(ScreenUtil.dip2px(LocationNowActivity.this, 10));

                    polylineOptions.setUseTexture(true);
                    polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track_offline_texture));

                    Polyline polylineTemp = aMap.addPolyline(polylineOptions);
                    polylines.add(polylineTemp);
                }
            }
        }

        if (fuzzyDrawList != null) { // 添加离线前后模糊轨迹点连线
            for (int i = 0; i < fuzzyDrawList.size(); i++) {
                List<LatLng> latLngList = fuzzyDrawList.get(i);
                if (latLngList != null && latLngList.size() > 0) {
                    PolylineOptions polylineOptions = new PolylineOptions().
                            addAll(latLngList).width(ScreenUtil.dip2px(LocationNowActivity.this, 10));

                    polylineOptions.setUseTexture(true);
                    polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track_fuzzy_texture));

                    Polyline polylineTemp = aMap.addPolyline(polylineOptions);
                    polylines.add(polylineTemp);
                }
            }
        }

        if (offworkDrawList != null) { // 添加下班轨迹线
            for (int i = 0; i < offworkDrawList.size(); i++) {
                List<LatLng> latLngList = offworkDrawList.get(i);
                if (latLngList != null && latLngList.size() > 0) {
                    PolylineOptions polylineOptions = new PolylineOptions().
                            addAll(latLngList).width(ScreenUtil.dip2px(LocationNowActivity.this, 10));

                    polylineOptions.setUseTexture(true);
                    polylineOptions.setCustomTexture(BitmapDescriptorFactory.fromResource(R.drawable.track_offwork_texture));

                    Polyline polylineTemp = aMap.addPolyline(polylineOptions);
                    polylines.add(polylineTemp);
                }
            }
        }

        // The camera moves only when at least one marker was added; with both bounds corners
        // present it fits them with 100 px padding, otherwise it centres on the first marker at
        // zoom 14.
        if (isInChina) {
            LatLngBounds latLngBounds = builder.build();
            LatLng northeast = latLngBounds.northeast;
            LatLng southwest = latLngBounds.southwest;

            if (northeast != null && southwest != null) {
                aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 100));
            } else {
                if (latlngList.size() > 0) {
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlngList.get(0), 14);
                    aMap.moveCamera(cameraUpdate);
                }
            }
        }
    }


    /**
     * Gson target for the geocoding reply; result 0 with a non-empty data list counts as success,
     * and only the first TrackPoint is used.
     */
    class ResultDTO {
        private Integer result;
        protected List<TrackPoint> data;

        public Integer getResult() {
            return result;
        }

        public void setResult(Integer result) {
            this.result = result;
        }

        public List<TrackPoint> getData() {
            return data;
        }

        public void setData(List<TrackPoint> data) {
            this.data = data;
        }
    }

    /**
     * 是否为拍照上传或拜访类型的点
     */
    private boolean isLocationVisitType(int type) {
        // processTrackPoint uses this to keep photo and visit points out of lines; drawTrackLine
        // gives them markers instead.
        boolean isContain = false;

        if (type == 100
                || type == 200
                || type == 201
                || type == 202
                ) {
            isContain = true;
        }

        return isContain;
    }

    /**
     * Sends one timeline point to the geocoding service and posts MSG_GEOCODING_ADDRESS with the
     * requesting point and the reply. The coordinates are the raw values from pointInfoList, not
     * the converted display ones.
     */
    private class AddHighLevelTrackPointListThread extends Thread {
        private final Integer id;
        private final Double lat;
        private final Double lon;
        private final TrackTimelinePointInfo pointInfo; //发起查询的轨迹点

        AddHighLevelTrackPointListThread(Integer id, Double lat, Double lon, TrackTimelinePointInfo pointInfo) {
            this.id = id;
            this.lat = lat;
            this.lon = lon;
            this.pointInfo = pointInfo;
        }

        @Override
        public void run() {
            Map<String, Object> params = new HashMap<>();

            // The point is added only when both coordinates are non-null and not 200; otherwise
            // the request goes out with an empty params map.
            if (lon != null && lon != 200 && lat != null && lat != 200) {
                List<TrackPoint> trackPointList = new ArrayList<>();
                TrackPoint trackPoint = new TrackPoint();
                trackPoint.setId(id);
                trackPoint.setLon(lon);
                trackPoint.setLat(lat);
                trackPointList.add(trackPoint);

                params.put("trackPointList", trackPointList);
            }

            String result = VagiHttpPost.sendMessageForGeocodingService("/geographicInverseCoding/addHighLevelTrackPointList", params);

            Gson gson = new Gson();
            // Gson returns null for a null reply string, which leaves message.obj null and makes
            // the handler write the failure text.
            ResultDTO resultDTO = gson.fromJson(result, ResultDTO.class);

            Message message = new Message();
            message.what = MSG_GEOCODING_ADDRESS;

            if (resultDTO != null && resultDTO.getResult() != null
                    && resultDTO.getResult() == 0 && resultDTO.getData() != null && resultDTO.getData().size() > 0) {
                Object object = resultDTO.getData().get(0);
                message.obj = object;
            }
            // obj first holds the first TrackPoint or null and is then wrapped with the requesting
            // point, giving the two-element array the handler expects.
            message.obj = new Object[]{pointInfo, message.obj};

            uiHandler.sendMessage(message);
        }
    }

    /**
     * Loads one user's timeline for the window [startTime, endTime), processes it on this thread
     * and posts MSG_GET_LOCATION_LIST_SUCCESS. Result code 30 shows a no-track toast; other
     * failures post 2000004, and an empty reply posts 2000002.
     */
    private class GetStaffTrack extends Thread {
        private int userID, startTime, endTime;

        public GetStaffTrack(int userID, int startTime, int endTime) {
            this.userID = userID;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("userID", String.valueOf(userID)));
            params.add(new BasicNameValuePair("startTime", startTime + ""));
            params.add(new BasicNameValuePair("endTime", endTime + ""));
            String strResult = VagiHttpPost.sendMessage("queryUserTimelineGPSInfoRecordList", params, LocationNowActivity.this);
            if (strResult.isEmpty()) {
                dialog.dismiss();
                uiHandler.sendEmptyMessage(2000002);
            } else {
                ActionResult result = new ActionResult(strResult, "");
                if (result.isActionSucess()) {
                    JSONObject valueJSON = result.getJsonObject();
                    try {
                        String trackTimeLineInfoStr = valueJSON.getString("trackTimeLineInfo");

                        Gson gson = new Gson();
                        Type listType = new TypeToken<TrackTimelineInfo>() {
                        }.getType();

                        // The timeline list replaces pointInfoList only when the reply parses to
                        // an object.
                        trackTimelineInfo = gson.fromJson(trackTimeLineInfoStr, listType);
                        if (trackTimelineInfo != null) {
                            pointInfoList = trackTimelineInfo.getTrackTimelineList();
                        }
                        // Processing happens before the message is posted, so the handler finds
                        // the draw lists ready.
                        processTrackPoint();

                        dialog.dismiss();
                        Message message = new Message();
                        message.what = MSG_GET_LOCATION_LIST_SUCCESS;
                        uiHandler.sendMessage(message);
                    } catch (JSONException e) {
                        dialog.dismiss();
                        uiHandler.sendEmptyMessage(2000008);//JSON解析失败
                    }
                } else {
                    if (result.getActionResult() == 30) {
                        dialog.dismiss();
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.makeText(LocationNowActivity.this, "没有该员工轨迹", 1500).show();
                            }
                        });
                    } else {
                        dialog.dismiss();
                        uiHandler.sendEmptyMessage(2000004);//请求数据失败
                    }
                }
            }
        }
    }

    /*后台线程获取数据*/
    private class GetLocationNowThread extends Thread {
        private int userID;
        /**
         * Set by cancel(); run checks it once, after the HTTP call returns.
         */
        private boolean isCancleed = false;

        public GetLocationNowThread(int userID) {
            this.userID = userID;
        }

        public void cancel() {
            isCancleed = true;
            LogUtils.log("cancel isCancleed = true");
        }

        /**
         * Asks for the user's current position. Success parses the whole reply into
         * locationNowInfo and posts MSG_GET_LOCATION_NOW_SUCCESS; result code 52 posts
         * MSG_USER_OFFWORK with the server's Reason text; other failures post
         * MSG_GET_LOCATION_NOW_FAILED.
         */
        @Override
        public void run() {
            try {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("UserID", userID + ""));
                String result = VagiHttpPost.sendMessage4("GetLocationNow", params);

                // A cancelled request drops its reply and only closes the dialog.
                if (isCancleed) {
                    LogUtils.log("GetLocationNowThread isCancleed = true");
                    dialog.dismiss();
                    return;
                }

                if (result.isEmpty()) {
                    dialog.dismiss();
                    uiHandler.sendEmptyMessage(2000002);
                } else {
                    ActionResult actionResult = new ActionResult(result, "suc");

                    if (actionResult.isActionSucess()) {

                        Gson gson = new Gson();
                        Type listType = new TypeToken<LocationNowInfoBean>() {
                        }.getType();
                        // The full reply string, not a nested field, is parsed as the location
                        // bean.
                        locationNowInfo = gson.fromJson(result, listType);

                        LogUtils.log(result);

                        uiHandler.sendEmptyMessage(MSG_GET_LOCATION_NOW_SUCCESS);

                        dialog.dismiss();
                    } else if (52 == actionResult.getActionResult()) { // 员工下班
                        JSONObject offworkJsonObject = actionResult.getJsonObject();

                        Message kickMsg = uiHandler.obtainMessage();
                        kickMsg.what = MSG_USER_OFFWORK;
                        kickMsg.obj = offworkJsonObject.getString("Reason");
                        uiHandler.sendMessage(kickMsg);

                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        uiHandler.sendEmptyMessage(MSG_GET_LOCATION_NOW_FAILED);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
    }

    /**
     * Searches users by the entered text and stores them in searchUserList; the handler then
     * rebuilds the search rows.
     */
    private class SearchUserByDepartmentThread extends Thread {
        private String searchContent;

        public SearchUserByDepartmentThread(String searchContent) {
            this.searchContent = searchContent;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The search text goes out as the param.search field.
            params.add(new BasicNameValuePair("param.search", searchContent));
            String strResult = VagiHttpPost.sendMessage4("searchUserByDepartment", params);
            if (strResult.isEmpty()) {
                dialog.dismiss();
                uiHandler.sendEmptyMessage(2000002);
            } else {
                ActionResult result = new ActionResult(strResult, "suc");
                if (result.isActionSucess()) {
                    try {
                        String userReportListStr = result.getJsonObject().getString("userReportList");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<LocationNowUserBean>>() {
                        }.getType();
                        searchUserList = gson.fromJson(userReportListStr, listType);

                        LogUtils.log(userReportListStr);

                        uiHandler.sendEmptyMessage(MSG_GET_SEARCH_SUCCESS);

                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        uiHandler.sendEmptyMessage(2000008);//JSON解析失败
                    }
                } else {
                    dialog.dismiss();
                    uiHandler.sendEmptyMessage(MSG_GET_SEARCH_FAILED);
                }
            }
        }
    }

    /**
     * Loads the departments and users below fatherID; the whole reply is parsed into listData and
     * MSG_GET_DEPART_SUCCESS is posted, and the handler closes the dialog.
     */
    private class QueryUserByDepartmentThread extends Thread {
        private int fatherID;
        private int stepLevel;

        public QueryUserByDepartmentThread(int fatherID, int stepLevel) {
            this.fatherID = fatherID;
            this.stepLevel = stepLevel;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // Only a positive id is sent; -1 sends no parent and returns the top level.
            if (fatherID > 0)
                params.add(new BasicNameValuePair("departmentRecord.fartherId",
                        fatherID + ""));
            String strResult = VagiHttpPost.sendMessage("queryVisibleDepartAndUserListForTrack", params, LocationNowActivity.this);

            if (strResult.isEmpty()) {
                dialog.dismiss();
                uiHandler.sendEmptyMessage(2000002);
            } else {
                ActionResult result = new ActionResult(strResult, "suc");
                if (result.isActionSucess()) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<LocationNowListDataBean>() {
                    }.getType();
                    listData = gson.fromJson(strResult, listType);

                    LogUtils.log(strResult);

                    uiHandler.sendEmptyMessage(MSG_GET_DEPART_SUCCESS);

                } else {
                    dialog.dismiss();
                    uiHandler.sendEmptyMessage(MSG_GET_DEPART_FAILED);
                }
            }
        }
    }

    /**
     * Loads clients near a point and converts each reply record into a ClientRecord field by
     * field.
     */
    private class QueryLocalClientListThread extends Thread {
        private Double lon;
        private Double lat;

        public QueryLocalClientListThread(Double lon, Double lat) {
            this.lon = lon;
            this.lat = lat;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();

            // Coordinates go out only when both are non-null and not 200; otherwise the request
            // carries no position.
            if (lon != null && lon != 200 && lat != null && lat != 200) {
                params.add(new BasicNameValuePair("lon", lon + ""));
                params.add(new BasicNameValuePair("lat", lat + ""));
            }

            String strResult = VagiHttpPost.sendMessage("queryClientListInRang", params, LocationNowActivity.this);

            if (strResult.isEmpty()) {
                dialog.dismiss();
                uiHandler.sendEmptyMessage(2000002);
            } else {
                ActionResult result = new ActionResult(strResult, "suc");

                if (result.isActionSucess()) {
                    JSONObject jsonResult = result.getJsonObject();
                    // The list and the selection are reset before parsing, so a parse error leaves
                    // an empty or partial list.
                    localClientList = new ArrayList<>();
                    selectedClientRecord = null;

                    try {
                        String clientListInfo = jsonResult.getString("clientRecordList");

                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<AnalysisClientInfoBean>>() {
                        }.getType();

                        ArrayList<AnalysisClientInfoBean> infoList = gson.fromJson(clientListInfo, listType);
                        if (infoList != null) {
                            for (int i = 0; i < infoList.size(); i++) {
                                AnalysisClientInfoBean clientInfo = infoList.get(i);
                                ClientRecord clientRecord = new ClientRecord();

                                clientRecord.setPurposeID(clientInfo.getPurposeId());
                                clientRecord.setTypeID(clientInfo.getType());
                                clientRecord.setAddress(clientInfo.getAddress());
                                clientRecord.setClientID(clientInfo.getClientId());
                                clientRecord.setClientManagerID(clientInfo.getClientmanagerId());
                                clientRecord.setClientManagerName(clientInfo.getClientManagerName());
                                clientRecord.setClientName(clientInfo.getClientName());
                                clientRecord.setClientType(clientInfo.getClientType());
                                clientRecord.setClientTypeName(clientInfo.getClientTypeName());
                                clientRecord.setContactName(clientInfo.getContactName());
                                clientRecord.setDepartment(clientInfo.getDepartment());
                                clientRecord.setEmail(clientInfo.getEmail());
                                clientRecord.setFax(clientInfo.getFax());
                                clientRecord.setLat(clientInfo.getLat());
                                clientRecord.setLon(clientInfo.getLon());
                                clientRecord.setMobile(clientInfo.getMobile());
                                clientRecord.setNote(clientInfo.getNote());
                                clientRecord.setPicUrl(clientInfo.getPicurl());
                                clientRecord.setPosition(clientInfo.getPosition());
                                clientRecord.setPositionName(clientInfo.getPositionName() + "");
                                clientRecord.setPurposeName(clientInfo.getPurposeName() + "");
                                clientRecord.setPurTendency(clientInfo.getPurtendency());
                                clientRecord.setState(clientInfo.getState());
                                clientRecord.setTelephone(clientInfo.getTelephone());
                                clientRecord.setTimeStamp(clientInfo.getTime_stamp());
                                clientRecord.setType(clientInfo.getType());

                                localClientList.add(clientRecord);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Success is posted even after a parse exception; an empty list then shows the
                    // no-nearby-clients toast.
                    uiHandler.sendEmptyMessage(MSG_GET_LOCAL_CLIENT_LIST_SUCCESS);
                } else {
                    dialog.dismiss();
                    uiHandler.sendEmptyMessage(MSG_GET_LOCAL_CLIENT_LIST_FAILED);
                }
            }
        }
    }
}
