/*
 * Runs the attendance screen. Background threads fetch the check configuration and the server
 * clock. Device GPS and the AMap locator race for a position, and a reverse geocode turns the fix
 * into an address. Every view change goes through one handler that these threads and callbacks
 * send messages to. A tap on check-in, check-out or midway derives a status code from the clock,
 * the check places and the location flags, then asks for confirmation. It then submits directly or
 * through CheckExtraInfoActivity, and each outcome queries the configuration again. The shared
 * flags and isLocaing hold taps back while a location round runs, and a five-minute timer repeats
 * the round.
 */
package com.minerex.bosshelper.ui.attendance;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.adapter.CheckViewPagerAdapter;
import com.minerex.bosshelper.beans.AddCheckRecordBean;
import com.minerex.bosshelper.beans.CheckEnable;
import com.minerex.bosshelper.beans.CheckPlace;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.CheckPermissionUtils;
import com.minerex.bosshelper.util.EarthDistance;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.ScreenUtil;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCheckOnActivity extends BaseActivity {

    private TextView presentTime;
    private LinearLayout refreshImageView;
    private Timer timer;

    /**
     * Handler message codes sent by the worker threads and callbacks. 170 and 171 are the same
     * numbers as the server result codes that AddCheckRecordThread turns into them. The unnamed
     * codes 2000002, 2000007 and 2000008, which the threads also send, have no branch in
     * handleMessage below; only super.handleMessage sees them.
     */
    private final int MSG_GET_SERVER_TIME = 1;//获取服务器当前时间
    private final int MSG_UPDATE_CHECKON = 2;//更新考勤状态
    private final int MSG_GET_ADDRESS = 3;//得到地址
    private final int MSG_GET_CHECK_LOCATION_SUCCESS = 4;//获取考勤配置成功
    private final int MSG_NOT_IN_PLACE_IN = 5;//迟到且不在考勤地点内
    private final int MSG_NOT_IN_PLACE_OUT = 6;//早退且不在考勤地点内
    private final int MSG_CHECK_RESULT = 7;//打卡结果
    private final int MSG_ADDRESS_FAILED = 8;//反编码失败

    /**
     * Sent by lcationTask every interval and by onResume when the last fix is older than one
     * interval.
     */
    private final int MSG_TIMER_TO_LOCATION = 9;//timer定位

    private final int MSG_NOT_IN_PLACE_MIDWAY = 10;
    private final int MSG_ALREADY_CHECK_IN = 11;
    private final int MSG_ALREADY_CHECK_OUT = 12;
    private final int MSG_ALREADY_CHECK_MIDWAY = 13;
    private final int MSG_MODIFY_CHECK_RECORD_SUCCESS = 14;//补录考勤成功
    private final int MSG_NOT_IN_SIGN_IN_TIME = 170;//未到考勤时间
    private final int MSG_NOT_IN_SIGN_OUT_TIME = 171;//已过考勤时间


    /**
     * Request codes for startActivityForResult; onActivityResult picks its branch by these values.
     */
    private final int REQ_CHECK_IN = 1;
    private final int REQ_CHECK_OUT = 2;
    private final int REQ_EXPLAIN = 3;
    private final int REQ_MIDWAY_CHECK = 4;
    private final int REQ_FOR_EXTRA_IN = 5;
    private final int REQ_FOR_EXTRA_OUT = 6;
    private final int REQ_FOR_EXTRA_MIDWAY = 7;
    private final int REQ_FOR_EXTRA_EXPLAIN = 8;
    private final int REQ_CHECK_RECORD_TABLE = 9;
    private final int REQ_NO_LOCATION_AUTHORITY = 10;

    /**
     * These values go straight into the record's RecordType, and MSG_CHECK_RESULT reads them back
     * as 0 check-in, 1 check-out and 2 midway.
     */
    private final int CHECK_TYPE_IN = 0;
    private final int CHECK_TYPE_OUT = 1;
    private final int CHECK_TYPE_MIDWAY = 2;

    /**
     * Permission request codes, so onRequestPermissionsResult can tell the start-up round from a
     * refresh-button round.
     */
    private final int CHECK_LOCATION_AUTHORITY_FOR_INIT = 1;
    private final int CHECK_LOCATION_AUTHORITY_FOR_REFRESH = 2;

    CheckPermissionUtils checkAuthorityObj;
    private UserDefineDialog checkDialog;
    private UserDefineDialog locationDialog;
    private Marker m_newMarker;
    private AMap aMap;
    private MapView mapView;
    private TextView addressTextView;
    /**
     * Record parsed from the last successful submission. AddCheckRecordThread clears and sets it,
     * and MSG_CHECK_RESULT and the REQ_EXPLAIN branch read it.
     */
    private CheckRecord checkRecordResult;
    //手机自带定位
    private LocationManager lm;
    /**
     * Reverse geocoder; its listener fills addessStr and getAddressSuccess and posts the result to
     * the handler.
     */
    private GeocodeSearch geocodeSearch;

    //手机自带定位
    private boolean gpsLocationSuccess = false;
    private boolean networkLocationSuccess = false;
    private boolean getAddressSuccess = false;

    /**
     * Formatted address of the latest fix, shown under the map and submitted with records that
     * have no GPS exception.
     */
    private String addessStr = "";
    /**
     * Latest accepted device GPS fix, stored as received. isInPlace, getAddCheckRecordBean and the
     * map marker all prefer it over bdLocation.
     */
    private LatLng onlyGPGLocation;
    private String onlyGPSAddress = "";
    /**
     * Guards the GPS fix while it is read or written; the geocode listener also stores the address
     * under it.
     */
    private Object onlyGPSLocationLock = new Object();

    /**
     * Latest accepted AMap fix, stored after transform_mars_2_earth so it sits in the same frame
     * as the raw GPS fix.
     */
    private LatLng bdLocation = null;//定位坐标
    private String bdAddress = null;//定位地址
    private float bdSpeed = 0;//定位时的速度
    private float bdPrecision = 0;//定位精度
    private int onlyGPSLocationTime;//GPS定位时间，来自于location.getTime()
    private long bdLocationTime = 0;//定位时间
    /**
     * Lock taken when the network fix is read in isInPlace and getAddCheckRecordBean.
     */
    private Object bdLocationLock = new Object();

    private int networkLocationClientType = 0;//使用百度网络定位和使用高德网络定位
    /**
     * Server clock in seconds, advanced locally once a second. It stays 0 until the server time
     * reply arrives, and every submitted record uses it as TimeStamp.
     */
    private int serverNowTime = 0;
    /**
     * Timer that runs lcationTask every TIME_REFRESH_LOCATION_INTERVAL once location permission is
     * available.
     */
    private Timer locationTimer;

    /**
     * Map overlays drawn for the check places, kept so the next redraw can remove them from the
     * map.
     */
    private ArrayList<Marker> checkPlaceMarkeList = new ArrayList<Marker>();
    private ArrayList<Circle> checkPlaceCircleList = new ArrayList<Circle>();

    private LinearLayout checkOverTimeContainer;
    private LinearLayout checkForLeaveContainer;
    private LinearLayout checkTripContainer;
    private LinearLayout checkDailyContainer;

    private ViewPager checkViewPager;
    private CheckViewPagerAdapter adapter;
    /**
     * Holds two entries per pager page: index page * 2 is the check-in entry and page * 2 + 1 the
     * check-out entry. For example, page 1 uses entries 2 and 3.
     */
    private List<CheckEnable> checkEnableList;
    /**
     * Allowed check places, each with a centre and a radius. A null or empty list makes isInPlace
     * report every position as inside.
     */
    private ArrayList<CheckPlace> checkLocation;
    /**
     * True while a location round runs, and the check buttons refuse taps while it is set.
     * onCreate clears it before the permission check, so the initial true only lasts until then.
     */
    private boolean isLocaing = true;
    //定时触发重新定位
    private TimerTask lcationTask = new TimerTask() {
        @Override
        public void run() {
            handler.sendEmptyMessage(MSG_TIMER_TO_LOCATION);
        }
    };
    /**
     * 60 * 5 * 1000 = 300000 ms, five minutes. It is used both as the timer period and as the
     * staleness limit in onResume.
     */
    private final int TIME_REFRESH_LOCATION_INTERVAL = 60 * 5 * 1000;//定位更新的时间间隔
    /**
     * Wall-clock milliseconds of the last successful fix. 0 means no fix yet, and onResume then
     * does not start a round.
     */
    private long lastLocationTime = 0; //上次获取到位置的时间

    /**
     * Selected pager page, set by onPageSelected and used to pick the entry pair in
     * checkEnableList.
     */
    private int currentPageIndex = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_CHECK_IN && resultCode == RESULT_OK) {
            int type = data.getIntExtra("photoType", 0);
            int isNormal = data.getIntExtra("isNormal", 0);
            // 10 is what getCheckIsNormalValue returns when sign-in is limited and the window has
            // not opened yet. The prompt only informs, so no record is built.
            if (isNormal == 10) {
                //未到考勤时间
                return;
            }

            // Photo type 0 submits straight away even when the status is abnormal, and photo type
            // 1 does so only for a normal status. Every other combination goes through
            // CheckExtraInfoActivity. Example: type 1 with isNormal 1 (late) opens that screen
            // with MustReason set and the bean already filled from the current location.
            if (type == 0 || (type == 1 && isNormal == 0)) {
                addCheckRecord(isNormal, 0, type);
                return;
            } else if (type != 0) {
                Intent intent = new Intent();
                intent.putExtra("PhotoType", type);
                if (isNormal != 0) {
                    intent.putExtra("MustReason", true);
                }
                // The bean is built now, from whatever location state the fields hold on return,
                // with record type 0 for check-in.
                intent.putExtra("AddCheckRecordBean", getAddCheckRecordBean(isNormal, 0));
                intent.setClass(NewCheckOnActivity.this, CheckExtraInfoActivity.class);
                startActivityForResult(intent, REQ_FOR_EXTRA_IN);
            }
        } else if (requestCode == REQ_CHECK_OUT && resultCode == RESULT_OK) {
            int type = data.getIntExtra("photoType", 0);
            int isNormal = data.getIntExtra("isNormal", 0);
            // 11 marks the sign-out window as already closed (see getCheckIsNormalValue), so again
            // nothing is submitted.
            if (isNormal == 11) {
                //已过考勤时间
                return;
            }

            // Same routing as check-in but with record type 1. Example: an early leave (-1) with
            // photo type 1 needs a reason on the extra screen.
            if (type == 0 || (type == 1 && isNormal == 0)) {
                addCheckRecord(isNormal, 1, type);
                return;
            } else if (type != 0) {
                Intent intent = new Intent();
                intent.putExtra("PhotoType", type);
                if (isNormal != 0) {
                    intent.putExtra("MustReason", true);
                }
                intent.putExtra("AddCheckRecordBean", getAddCheckRecordBean(isNormal, 1));
                intent.setClass(NewCheckOnActivity.this, CheckExtraInfoActivity.class);
                startActivityForResult(intent, REQ_FOR_EXTRA_OUT);
            }
        } else if (requestCode == REQ_MIDWAY_CHECK && resultCode == RESULT_OK) {
            // Status 4 (GPS exception) or 7 (outside every check place) makes the reason
            // mandatory; any other status sets IsRequired false.
            int isNormal = data.getIntExtra("isNormal", 0);
            Intent intent = new Intent();
            if (isNormal == 4 || isNormal == 7) {
                intent.putExtra("MustReason", true);
                intent.putExtra("IsRequired", true);
            } else {
                intent.putExtra("IsRequired", false);
            }
            intent.putExtra("AddCheckRecordBean", getAddCheckRecordBean(isNormal, 2));
            intent.setClass(NewCheckOnActivity.this, CheckExtraInfoActivity.class);
            startActivityForResult(intent, REQ_FOR_EXTRA_MIDWAY);
        } else if (requestCode == REQ_EXPLAIN && resultCode == RESULT_OK) {
            // Reached after the user accepts the explain prompt posted by MSG_CHECK_RESULT. The
            // record from the last submission is passed on so the form can show it, and a missing
            // id (-1) ends the flow.
            int recordId = data.getIntExtra("CheckRecordId", -1);
            if (recordId != -1) {
                Intent intent = new Intent();
                intent.setClass(NewCheckOnActivity.this, CheckExtraInfoActivity.class);
                intent.putExtra("CheckRecordId", recordId);
                intent.putExtra("IsExplain", true);
                intent.putExtra("MustReason", true);
                intent.putExtra("IsFirstExplain", true);
                intent.putExtra("CheckRecord", checkRecordResult);
                startActivityForResult(intent, REQ_FOR_EXTRA_EXPLAIN);
            }
        } else if ((requestCode == REQ_FOR_EXTRA_IN
                || requestCode == REQ_FOR_EXTRA_OUT
                || requestCode == REQ_FOR_EXTRA_MIDWAY)
                && resultCode == RESULT_OK) {
            new QueryCheckEnableThread().start();
        } else if (requestCode == REQ_FOR_EXTRA_EXPLAIN && resultCode == RESULT_OK) {
            new QueryCheckEnableThread().start();
        } else if (requestCode == REQ_CHECK_RECORD_TABLE) {
            new QueryCheckEnableThread().start();
        }
    }

    /**
     * Shows the progress dialog before the thread starts. AddCheckRecordThread closes it on each
     * reply path it handles and reports back through the handler.
     */
    private void addCheckRecord(int isNormal, int checkType, int photoType) {
        FileLog.writeLog(this, "addCheckRecord 打卡点击提交" + isNormal + "==" + checkType + "==" + photoType);
        checkDialog = UserDefineDialog.show(NewCheckOnActivity.this, "", "打卡中...");
        AddCheckRecordBean addCheckRecordBean = getAddCheckRecordBean(isNormal, checkType);
        new AddCheckRecordThread(addCheckRecordBean, photoType).start(); //启动提交到服务器的线程
    }

    /**
     * Runs on the main thread and does all the view work for the worker threads. Each worker sends
     * one of the codes above, and the data it needs is either in arg1 or stored in a field before
     * the send.
     */
    private BaseHandler handler = new BaseHandler(NewCheckOnActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_GET_SERVER_TIME) {//获取当前时间
                // arg1 carries the server timestamp in seconds, and a local one-second timer then
                // keeps the clock running without further requests. Example: 1000 from the server
                // shows 1000, then 1001 a second later; the current value is what submissions send
                // as TimeStamp.
                serverNowTime = msg.arg1;
                timer = new Timer();
                TimerTask tickTask = new TimerTask() {
                    @Override
                    public void run() {
                        // TimerTask runs on the timer's own thread, so the view update and the
                        // increment are posted back to the handler.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                String curTime = TimerTool.ConverTimeStamp9(serverNowTime);
                                presentTime.setText(curTime);
                                serverNowTime++;
                            }
                        });
                    }
                };
                timer.scheduleAtFixedRate(tickTask, new Date(), 1000);
            } else if (msg.what == MSG_UPDATE_CHECKON) {//更新考勤状态

                // Rebuilds the adapter from the newly parsed list each time and wires the three
                // listeners again, replacing the previous adapter.
                if (checkEnableList != null) {
                    adapter = new CheckViewPagerAdapter(NewCheckOnActivity.this, checkEnableList);
                    CheckViewPagerAdapter.OnCheckInClickListener checkInClick = new CheckViewPagerAdapter.OnCheckInClickListener() {
                        // One lastClickTime per listener object, shared by both of its callbacks,
                        // so a second tap on either button within 1000 ms is ignored.
                        private long lastClickTime = 0;

                        @Override
                        public void onCheckInClick() {
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = System.currentTimeMillis();

                            // Below API 23 the secure mock_location setting is checked before
                            // allowing a check. The GPS listener has its own per-fix mock test.
                            if (Build.VERSION.SDK_INT < 23) {
                                //如果是模拟位置就不打卡
                                int isopenLocationMock = Settings.Secure.getInt(getContentResolver(), "mock_location", 0);
                                boolean isMockLocation = (isopenLocationMock != 0);
                                if (isMockLocation) {
                                    CustomToast.makeText(NewCheckOnActivity.this, "请关闭模拟位置再签到", 1500).show();
                                    return;
                                }
                            }

                            // Blocks checks while a round runs, so the status below is computed
                            // from finished flags and not from values just reset to false.
                            if (isLocaing) {
                                CustomToast.makeText(NewCheckOnActivity.this, "正在刷新当前位置，请稍后再试", 1500).show();
                                return;
                            }

                            // The status code is computed at tap time. photoType comes from the
                            // check-in entry of the current page, index currentPageIndex * 2.
                            int isNormal = getCheckIsNormalValue(CHECK_TYPE_IN, currentPageIndex);
                            int photoType = checkEnableList.get(currentPageIndex * 2).getPhotoType();
                            Intent intent = new Intent();
                            intent.setClass(NewCheckOnActivity.this, CustomAlertActivity.class);
                            intent.putExtra("photoType", photoType);
                            intent.putExtra("isNormal", isNormal);
                            // Each code getCheckIsNormalValue can return for check-in (0, 1, 4, 5,
                            // 7, 8, 10) has a prompt here. The same code goes into the dialog
                            // intent and is read back in onActivityResult.
                            if (isNormal == 0) {
                                intent.putExtra("title", "签到");
                                intent.putExtra("message", "是否签到？");
                                startActivityForResult(intent, REQ_CHECK_IN);
                            } else if (isNormal == 4) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "GPS异常，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_IN);
                            } else if (isNormal == 7) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "不在考勤地点内，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_IN);
                            } else if (isNormal == 1) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "您已迟到，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_IN);
                            } else if (isNormal == 5) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "迟到且GPS异常，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_IN);
                            } else if (isNormal == 8) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "迟到且不在考勤地点，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_IN);
                            } else if (isNormal == 10) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "未到考勤时间。");
                                startActivityForResult(intent, REQ_CHECK_IN);
                            }
                        }

                        @Override
                        public void OnCheckInExceptionClick() {
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = System.currentTimeMillis();

                            CheckEnable checkIn = checkEnableList.get(currentPageIndex * 2);
                            CheckEnable checkOut = checkEnableList.get(currentPageIndex * 2 + 1);

                            Intent intent = new Intent();
                            intent.setClass(NewCheckOnActivity.this, CheckExtraInfoActivity.class);
                            intent.putExtra("IsExplain", true);
                            intent.putExtra("MustReason", true);
                            intent.putExtra("CheckRecord", checkIn.getCheckRecord());
                            startActivityForResult(intent, REQ_FOR_EXTRA_EXPLAIN);
                        }
                    };


                    CheckViewPagerAdapter.OnMidwayCheckClickListener midwayCheckClick = new CheckViewPagerAdapter.OnMidwayCheckClickListener() {
                        private long lastClickTime = 0;

                        @Override
                        public void onMidwayCheckClick() {
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = System.currentTimeMillis();

                            if (Build.VERSION.SDK_INT < 23) {
                                //如果是模拟位置就不打卡
                                int isopenLocationMock = Settings.Secure.getInt(getContentResolver(), "mock_location", 0);
                                boolean isMockLocation = (isopenLocationMock != 0);
                                if (isMockLocation) {
                                    CustomToast.makeText(NewCheckOnActivity.this, "请关闭模拟位置再签到", 1500).show();
                                    return;
                                }
                            }

                            if (isLocaing) {
                                CustomToast.makeText(NewCheckOnActivity.this, "正在刷新当前位置，请稍后再试", 1500).show();
                                return;
                            }

                            // The midway prompt carries photo type 1, but the midway branch of
                            // onActivityResult does not read photoType. The prompts cover each
                            // code the method returns for midway (0, 4, 7).
                            int isNormal = getCheckIsNormalValue(CHECK_TYPE_MIDWAY, currentPageIndex);
                            Intent intent = new Intent();
                            intent.setClass(NewCheckOnActivity.this, CustomAlertActivity.class);
                            intent.putExtra("photoType", 1);
                            intent.putExtra("isNormal", isNormal);
                            if (isNormal == 0) {
                                intent.putExtra("title", "中途打卡");
                                intent.putExtra("message", "是否打卡？");
                                startActivityForResult(intent, REQ_MIDWAY_CHECK);
                            } else if (isNormal == 4) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "GPS异常，是否继续？");
                                startActivityForResult(intent, REQ_MIDWAY_CHECK);
                            } else if (isNormal == 7) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "不在考勤地点内，是否继续？");
                                startActivityForResult(intent, REQ_MIDWAY_CHECK);
                            }
                        }
                    };


                    CheckViewPagerAdapter.OnCheckOutClickListener checkOutClick = new CheckViewPagerAdapter.OnCheckOutClickListener() {
                        private long lastClickTime = 0;

                        @Override
                        public void onCheckOutClick() {
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = System.currentTimeMillis();

                            if (Build.VERSION.SDK_INT < 23) {
                                //如果是模拟位置就不打卡
                                int isopenLocationMock = Settings.Secure.getInt(getContentResolver(), "mock_location", 0);
                                boolean isMockLocation = (isopenLocationMock != 0);
                                if (isMockLocation) {
                                    CustomToast.makeText(NewCheckOnActivity.this, "请关闭模拟位置再签退", 1500).show();
                                    return;
                                }
                            }

                            if (isLocaing) {
                                CustomToast.makeText(NewCheckOnActivity.this, "正在刷新当前位置，请稍后再试", 1500).show();
                                return;
                            }


                            // Check-out reads the second entry of the page pair, index
                            // currentPageIndex * 2 + 1. The prompts below cover each code the
                            // method returns for check-out (0, -1, 4, 6, 7, 9, 11).
                            int isNormal = getCheckIsNormalValue(CHECK_TYPE_OUT, currentPageIndex);
                            int photoType = checkEnableList.get(currentPageIndex * 2 + 1).getPhotoType();
                            Intent intent = new Intent();
                            intent.setClass(NewCheckOnActivity.this, CustomAlertActivity.class);
                            intent.putExtra("photoType", photoType);
                            intent.putExtra("isNormal", isNormal);
                            if (isNormal == 0) {
                                intent.putExtra("title", "签退");
                                intent.putExtra("message", "是否签退？");
                                startActivityForResult(intent, REQ_CHECK_OUT);
                            } else if (isNormal == 4) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "GPS异常，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_OUT);
                            } else if (isNormal == 7) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "不在考勤地点内，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_OUT);
                            } else if (isNormal == -1) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "早退，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_OUT);
                            } else if (isNormal == 6) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "早退且GPS异常，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_OUT);
                            } else if (isNormal == 9) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "早退且不在考勤地点，是否继续？");
                                startActivityForResult(intent, REQ_CHECK_OUT);
                            } else if (isNormal == 11) {
                                intent.putExtra("title", "提醒");
                                intent.putExtra("message", "已过考勤时间。");
                                startActivityForResult(intent, REQ_CHECK_OUT);
                            }
                        }

                        @Override
                        public void OnCheckOutExceptionClick() {
                            if (System.currentTimeMillis() - lastClickTime < 1000) {
                                return;
                            }
                            lastClickTime = System.currentTimeMillis();

                            CheckEnable checkIn = checkEnableList.get(currentPageIndex * 2);
                            CheckEnable checkOut = checkEnableList.get(currentPageIndex * 2 + 1);

                            Intent intent = new Intent();
                            intent.setClass(NewCheckOnActivity.this, CheckExtraInfoActivity.class);
                            intent.putExtra("IsExplain", true);
                            intent.putExtra("MustReason", true);
                            intent.putExtra("CheckRecord", checkOut.getCheckRecord());
                            startActivityForResult(intent, REQ_FOR_EXTRA_EXPLAIN);
                        }
                    };


                    adapter.setCheckInClickListener(checkInClick);
                    adapter.setMidwayCheckClickListener(midwayCheckClick);
                    adapter.setCheckOutClickListener(checkOutClick);

                    // setAdapter resets the pager, so the previously selected page is restored
                    // right after it.
                    checkViewPager.setAdapter(adapter);
                    checkViewPager.setCurrentItem(currentPageIndex, true);

                    // Highlights the selected page card; each child view's tag holds its adapter
                    // position. Children not laid out yet come back null and are skipped, and
                    // onPageSelected repeats the highlighting on the next page change. The catch
                    // covers a child whose tag is missing or not an Integer.
                    if (adapter != null) {
                        try {
                            for (int i = 0; i < adapter.getCount(); i++) {
                                View view = checkViewPager.getChildAt(i);
                                if (view != null) {
                                    int position = (Integer) view.getTag();
                                    LinearLayout linearLayout = view.findViewById(R.id.check_page_item_container);
                                    if (linearLayout != null) {
                                        if (currentPageIndex == position) {
                                            adapter.setViewIdx(currentPageIndex);
                                            linearLayout.setBackgroundResource(R.drawable.corner_check_title_dark_bg);
                                        } else {
                                            linearLayout.setBackgroundResource(R.drawable.corner_check_title_light_bg);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                //地图上显示针孔
                if (checkLocation != null && checkLocation.size() > 0) {
                    //如果存在地点清除原来的地点
                    if (checkPlaceMarkeList != null && checkPlaceMarkeList.size() > 0) {
                        for (int i = 0; i < checkPlaceMarkeList.size(); i++) {
                            Marker marker = checkPlaceMarkeList.get(i);
                            marker.remove();
                        }
                    }
                    if (checkPlaceCircleList != null && checkPlaceCircleList.size() > 0) {
                        for (int i = 0; i < checkPlaceCircleList.size(); i++) {
                            Circle circle = checkPlaceCircleList.get(i);
                            circle.remove();
                        }
                    }

                    for (int i = 0; i < checkLocation.size(); i++) {
                        CheckPlace point = checkLocation.get(i);
                        double lat = point.getLat();
                        double lng = point.getLon();
                        LatLng latlng = new LatLng(lat, lng);

                        // Stored place coordinates pass through transform_earth_2_mars before
                        // display, as the user's own marker does, so both appear in one frame on
                        // the map. isInPlace compares the unconverted values.
                        GpsPointBean bean = Mars2Earth.transform_earth_2_mars(latlng.latitude, latlng.longitude);
                        Marker checkPlace = aMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(new LatLng(bean.m_lat, bean.m_lon))
                                .title(StringUtils.getDisplayStr(point.getName()))
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.check_marker_icon))
                                .visible(true).setFlat(true).perspective(true).draggable(false));
                        checkPlaceMarkeList.add(checkPlace);

                        // The radius comes from getCheckradius. The stroke is rgb(255, 51, 0), and
                        // the fill is the same colour at alpha 30 of 255.
                        Circle circle = aMap.addCircle(new CircleOptions()
                                .center(new LatLng(bean.m_lat, bean.m_lon)).radius(point.getCheckradius())
                                .strokeColor(Color.rgb(255, 51, 00))
                                .fillColor(Color.argb(30, 255, 51, 00)).strokeWidth(2));
                        checkPlaceCircleList.add(circle);
                    }
                }
            } else if (msg.what == MSG_GET_ADDRESS) {
                addressTextView.setText(addessStr);

                if (m_newMarker != null) {
                    m_newMarker.remove();
                }

                GpsPointBean bean = null;
                if (gpsLocationSuccess && onlyGPGLocation != null) {
                    bean = Mars2Earth.transform_earth_2_mars(onlyGPGLocation.latitude, onlyGPGLocation.longitude);
                    m_newMarker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(new LatLng(bean.m_lat, bean.m_lon))
                            .title(addessStr)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_green)));

                } else if (networkLocationSuccess && bdLocation != null) {
                    bean = Mars2Earth.transform_earth_2_mars(bdLocation.latitude, bdLocation.longitude);
                    m_newMarker = aMap.addMarker(new MarkerOptions()
                            .anchor(0.5f, 0.5f)
                            .position(new LatLng(bean.m_lat, bean.m_lon))
                            .title(addessStr)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.marker_green)));
                }

                if (bean != null) {
                    CameraUpdate cameraSigma = CameraUpdateFactory.changeLatLng(new LatLng(bean.m_lat, bean.m_lon));
                    aMap.moveCamera(cameraSigma);
                }
                // locationDialog is shown only by the first location round, so the first address
                // reply (or failure) is what closes it on success.
                if (locationDialog != null) {
                    locationDialog.dismiss();
                }
            } else if (msg.what == MSG_GET_CHECK_LOCATION_SUCCESS) {
                if (checkLocation != null && checkLocation.size() > 0) {
                    for (int i = 0; i < checkLocation.size(); i++) {
                        CheckPlace point = checkLocation.get(i);
                        double lat = point.getLat();
                        double lng = point.getLon();
                        LatLng latlng = new LatLng(lat, lng);

                        GpsPointBean bean = Mars2Earth.transform_earth_2_mars(latlng.latitude, latlng.longitude);
                        Marker checkPlace = aMap.addMarker(new MarkerOptions()
                                .anchor(0.5f, 0.5f)
                                .position(new LatLng(bean.m_lat, bean.m_lon))
                                .title("")
                                .icon(BitmapDescriptorFactory
                                        .fromResource(R.drawable.check_marker_icon))
                                .visible(true).perspective(true).draggable(false));
                        checkPlaceMarkeList.add(checkPlace);

                        Circle circle = aMap.addCircle(new CircleOptions()
                                .center(new LatLng(bean.m_lat, bean.m_lon)).radius(point.getCheckradius())
                                .strokeColor(Color.rgb(255, 51, 00))
                                .fillColor(Color.argb(30, 255, 51, 00)).strokeWidth(2));
                        checkPlaceCircleList.add(circle);
                    }
                }
            } else if (msg.what == MSG_CHECK_RESULT) {
                // AddCheckRecordThread stores the parsed record before sending this message; null
                // here means no parsed record is available.
                if (NewCheckOnActivity.this.checkRecordResult == null) {
                    CustomToast.makeText(NewCheckOnActivity.this, "打卡失败", 1500).show();
                    return;
                }

                int recordType = checkRecordResult.getRecordType();
                int isNormal = checkRecordResult.getIsNormal();
                int photoType = msg.arg1;
                // The configuration is queried again for every result, so the pager reflects the
                // new record.
                new QueryCheckEnableThread().start();
                // Status 0 picks a message by record type: 0 check-in, 1 check-out, 2 midway.
                if (isNormal == 0) {
                    if (recordType == 0) {
                        CustomToast.makeText(NewCheckOnActivity.this, "按时上班，签到成功！", 1500).show();
                    }
                    if (recordType == 1) {
                        CustomToast.makeText(NewCheckOnActivity.this, "按时下班，下班快乐！", 1500).show();
                    } else if (recordType == 2) {
                        CustomToast.makeText(NewCheckOnActivity.this, "中途打卡成功！", 1500).show();
                    }
                } else {
                    // Abnormal statuses: 1 late, -1 early, 5 and 6 those plus a GPS exception, and
                    // 8 and 9 those plus outside the places. 4 and 7 describe a GPS exception or
                    // outside position for whichever record type was sent. Any other code keeps
                    // the generic success text.
                    String resultStr = "打卡成功";
                    if (isNormal == 1) {
                        resultStr = "打卡成功，您已迟到";
                    } else if (isNormal == -1) {
                        resultStr = "打卡成功，您已早退";
                    } else if (isNormal == 5) {
                        resultStr = "打卡成功，迟到且GPS异常";
                    }  else if (isNormal == 6) {
                        resultStr = "打卡成功，早退且GPS异常";
                    }else if (isNormal == 8) {
                        resultStr = "打卡成功，迟到且不在考勤地点";
                    }  else if (isNormal == 9) {
                        resultStr = "打卡成功，早退且不在考勤地点";
                    }else if (isNormal == 4) {
                        if (recordType == 0) {
                            resultStr = "打卡成功，签到且GPS异常";
                        } else if (recordType == 1) {
                            resultStr = "打卡成功，签退且GPS异常";
                        } else if (recordType == 2) {
                            resultStr = "打卡成功，中途打卡且GPS异常";
                        }
                    } else if (isNormal == 7) {
                        if (recordType == 0) {
                            resultStr = "打卡成功，签到且不在考勤地点";
                        } else if (recordType == 1) {
                            resultStr = "打卡成功，签退且不在考勤地点";
                        } else if (recordType == 2) {
                            resultStr = "打卡成功，中途打卡且不在考勤地点";
                        }
                    }
                    CustomToast.makeText(NewCheckOnActivity.this, resultStr, 1500).show();

                    // Only photo-type-0 submissions that are not midway offer the follow-up
                    // explanation. Accepting it returns through REQ_EXPLAIN, which opens the form
                    // with this record.
                    if (photoType == 0) {
                        if (recordType != 2) {
                            Intent intent = new Intent();
                            intent.setClass(NewCheckOnActivity.this, CustomAlertActivity.class);
                            intent.putExtra("title", "提醒");
                            intent.putExtra("message", resultStr + "，是否解释？");
                            intent.putExtra("CheckRecordId", checkRecordResult.getId());
                            intent.putExtra("CheckRecord", checkRecordResult);
                            startActivityForResult(intent, REQ_EXPLAIN);
                        }
                    }
                }
            } else if (msg.what == MSG_ADDRESS_FAILED) {
                CustomToast.makeText(NewCheckOnActivity.this, "获取地址失败", 1500).show();

                addressTextView.setText("");

                if (locationDialog != null) {
                    locationDialog.dismiss();
                }
            } else if (msg.what == MSG_TIMER_TO_LOCATION) {
                new QueryCheckEnableThread().start();
                LogUtils.log("MSG_TIMER_TO_LOCATION");
                FileLog.writeLog(NewCheckOnActivity.this, "MSG_TIMER_TO_LOCATION");
                if (isLocaing) {
                    return;
                }
                // The flags are cleared before the providers restart, so a fix from the previous
                // round cannot count as this round's result.
                isLocaing = true;

                gpsLocationSuccess = false;
                networkLocationSuccess = false;
                getAddressSuccess = false;

                if (m_newMarker != null) {
                    m_newMarker.remove();
                }
                // Spins the refresh button around its centre, one linear turn per 1000 ms,
                // repeating until clearAnimation runs at the end of the round.
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());   //动画效果保持一致
                rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(1000);
                refreshImageView.startAnimation(rotateAnimation);

                // Both providers start together here, unlike the refresh button, which tries GPS
                // first and falls back to AMap.
                startGPSLocation();
                startGDLocation();
                isLocaing = true;
                new Thread() {
                    public void run() {
                        // Polls once a second for up to 30 seconds and stops at the first fix from
                        // either provider; the address is not awaited. Example: a network fix at 7
                        // s ends the wait on the 7th check and stamps lastLocationTime. A round
                        // with no fix leaves lastLocationTime unchanged.
                        for (int i = 0; i < 30; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (gpsLocationSuccess || networkLocationSuccess) {
                                LogUtils.log("MSG_TIMER_TO_LOCATION" + gpsLocationSuccess + "==" + networkLocationSuccess);
                                FileLog.writeLog(NewCheckOnActivity.this, "MSG_TIMER_TO_LOCATION" + gpsLocationSuccess + "==" + networkLocationSuccess);
                                lastLocationTime = System.currentTimeMillis();
                                break;
                            }

                        }
                        // The providers are stopped on the main thread, where they were started,
                        // and the spinner is cleared there too.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopGDLocation();
                                stopGPSLocation();
                                refreshImageView.clearAnimation();
                            }
                        });

                        // Cleared after the stop is posted, so checks are allowed again even if
                        // the geocode reply for the new fix is still pending. Until that reply
                        // arrives, getAddressSuccess is false.
                        isLocaing = false;
                    }
                }.start();
            } else if (msg.what == MSG_ALREADY_CHECK_IN) {
                CustomToast.makeText(NewCheckOnActivity.this, "已经签到了", 1500).show();
            } else if (msg.what == MSG_ALREADY_CHECK_OUT) {
                CustomToast.makeText(NewCheckOnActivity.this, "已经签退了", 1500).show();
            } else if (msg.what == MSG_ALREADY_CHECK_MIDWAY) {
                CustomToast.makeText(NewCheckOnActivity.this, "已经中途打卡了", 1500).show();
            } else if (msg.what == MSG_MODIFY_CHECK_RECORD_SUCCESS) {
                CustomToast.makeText(NewCheckOnActivity.this, "提交解释成功", 1500).show();
            } else if (msg.what == MSG_NOT_IN_SIGN_IN_TIME) {
                CustomToast.makeText(NewCheckOnActivity.this, "未到考勤时间", 1500).show();
            } else if (msg.what == MSG_NOT_IN_SIGN_OUT_TIME) {
                CustomToast.makeText(NewCheckOnActivity.this, "已过考勤时间", 1500).show();
            } else if (msg.what == MSG_NOT_IN_PLACE_IN || msg.what == MSG_NOT_IN_PLACE_OUT
                    || msg.what == MSG_NOT_IN_PLACE_MIDWAY) {
                CustomToast.makeText(NewCheckOnActivity.this, "不在考勤地点内，打卡失败", 1500).show();
            }
        }
    };

    /**
     * Returns the status code used by the prompts, the record builder and the result text. The
     * codes are: 0 normal, 1 late, -1 early, 4 GPS exception, 5/6 late/early with a GPS exception,
     * 7 outside the places, 8/9 late/early and outside, 10 before the sign-in window, 11 after the
     * sign-out window. The ternaries run in order, and each later match overwrites the earlier
     * value.
     */
    private int getCheckIsNormalValue(int checkType, int currentPageIdx) {
        int isNormal = 0;

        //判断当前正常打卡，迟到，早退，
        CheckEnable checkIn = checkEnableList.get(currentPageIdx * 2);
        CheckEnable checkOut = checkEnableList.get(currentPageIdx * 2 + 1);

        boolean isInPlace = isInPlace();//是否在打卡点
        // A GPS exception means either the address lookup has not succeeded or neither provider
        // produced a fix.
        boolean isGPSException = !(getAddressSuccess && (networkLocationSuccess || gpsLocationSuccess));//是否GPS异常
        // nMinutes is the whole minutes elapsed since the timestamp nDay, in the same unit as
        // getTime and the limit fields it is compared with.
        int nDay = TimerTool.GetTimeStampFromString3(TimerTool.GetTimeString3());
        int nMinutes = (TimerTool.GetCurrentTime() - nDay) / 60;

        if (checkType == CHECK_TYPE_IN) {
            //0不迟到，0以后都是迟到了
            int time = checkIn.getTime();
            // A time of -1 never counts as late. Example: time 540 and nMinutes 545 is late; in
            // place with an address gives 1, outside gives 8, and with a GPS exception gives 5.
            boolean isAfterTime = (nMinutes > time) && time > -1;

            //限制签到时间且未到可签到时间
            if (checkIn.isLimitSignIn() == 1 && nMinutes < checkIn.getTime() - checkIn.getLimitSignInTime()) {
                isNormal = 10;
            }

            isNormal = isAfterTime && isInPlace && !isGPSException ? 1 : isNormal;
            isNormal = !isAfterTime && isGPSException ? 4 : isNormal;
            isNormal = !isAfterTime && !isInPlace && !isGPSException ? 7 : isNormal;
            isNormal = isAfterTime && isGPSException ? 5 : isNormal;
            isNormal = isAfterTime && !isInPlace && !isGPSException ? 8 : isNormal;
        } else if (checkType == CHECK_TYPE_OUT) {
            //0不早退, 0以后都是早退了
            int time = checkOut.getTime();
            // Here isAfterTime is true when the current minute is still before the sign-out time,
            // i.e. an early leave. Example: time 1080 and nMinutes 1000 gives -1 in place, 9
            // outside and 6 with a GPS exception.
            boolean isAfterTime = (nMinutes < time) && time > -1;

            //限制签退时间且已过可签退时间
            if (checkOut.isLimitSignOut() == 1 && nMinutes >= checkOut.getTime() + checkOut.getLimitSignOutTime()) {
                isNormal = 11;
            }

            isNormal = isAfterTime && isInPlace && !isGPSException ? -1 : isNormal;
            isNormal = !isAfterTime && isGPSException ? 4 : isNormal;
            isNormal = !isAfterTime && !isInPlace && !isGPSException ? 7 : isNormal;
            isNormal = isAfterTime && isGPSException ? 6 : isNormal;
            isNormal = isAfterTime && !isInPlace && !isGPSException ? 9 : isNormal;
        } else if (checkType == CHECK_TYPE_MIDWAY) {
            // Midway has no time rule: a GPS exception gives 4, otherwise being outside every
            // place gives 7, and anything else gives 0.
            isNormal = isGPSException ? 4 : 0;
            isNormal = !isInPlace && !isGPSException ? 7 : isNormal;
        }

        return isNormal;
    }

    /**
     * Prefers the device GPS fix and falls back to the network fix, reading each under its own
     * lock. A place matches when EarthDistance.GetDistance (longitude first) is within its radius,
     * in the same unit as getCheckradius. The first match ends the search.
     */
    private boolean isInPlace() {
        LatLng location = null;
        boolean isGetLocationSuccess = false;
        synchronized (onlyGPSLocationLock) {
            if (gpsLocationSuccess && onlyGPGLocation != null) {
                location = new LatLng(onlyGPGLocation.latitude,
                        onlyGPGLocation.longitude);
                isGetLocationSuccess = true;
            }
        }

        if (!isGetLocationSuccess) {
            synchronized (bdLocationLock) {
                if (networkLocationSuccess && bdLocation != null) {
                    location = new LatLng(bdLocation.latitude, bdLocation.longitude);
                }
            }
        }

        boolean isInPlace = false;
        // An empty or null place list returns true even when neither provider produced a position.
        // With places but no fix at all, the result is false.
        if (this.checkLocation == null || this.checkLocation.size() <= 0) {
            isInPlace = true;
        } else if (this.checkLocation != null && location != null) {
            for (CheckPlace checkPlace : this.checkLocation) {
                if (EarthDistance.GetDistance(checkPlace.getLon(), checkPlace.getLat(), location.longitude,
                        location.latitude) <= checkPlace.getCheckradius()) {
                    isInPlace = true;
                    break;
                }
            }
        }

        return isInPlace;
    }

    /**
     * Builds the record to submit from the status code and the current fix. Statuses 4, 5 and 6
     * drop the address and send 200/200 with the GPS flag and IsConfirm set. Otherwise the address
     * and the GPS or network fix are used, and IsConfirm is 1 only for the outside statuses 7, 8
     * and 9. Example: status 8 with a GPS fix sends those coordinates, the address and IsConfirm
     * 1.
     */
    private AddCheckRecordBean getAddCheckRecordBean(int isNormal, int checkType) {
        AddCheckRecordBean addCheckRecordBean = new AddCheckRecordBean();

        boolean isGPSException = (isNormal == 4 || isNormal == 6 || isNormal == 5);
        boolean isNotInPlace = (isNormal == 7 || isNormal == 9 || isNormal == 8);
        if (!isGPSException) {
            addCheckRecordBean.setAddress(this.addessStr);
            addCheckRecordBean.setTimeStamp(serverNowTime);
            addCheckRecordBean.setGpsException(0);
            addCheckRecordBean.setIsConfirm(isNotInPlace ? 1 : 0);

            boolean isGetLocationSuccess = false;
            synchronized (onlyGPSLocationLock) {
                if (gpsLocationSuccess && onlyGPGLocation != null) {
                    addCheckRecordBean.setLat((float) onlyGPGLocation.latitude);
                    addCheckRecordBean.setLng((float) onlyGPGLocation.longitude);
                    isGetLocationSuccess = true;
                }
            }

            // Without either fix the record still goes out, carrying 200/200 and the GPS flag, as
            // in the exception branch.
            if (!isGetLocationSuccess) {
                synchronized (bdLocationLock) {
                    if (networkLocationSuccess && bdLocation != null) {
                        addCheckRecordBean.setLat((float) bdLocation.latitude);
                        addCheckRecordBean.setLng((float) bdLocation.longitude);
                    } else {
                        addCheckRecordBean.setLat(200);
                        addCheckRecordBean.setLng(200);
                        addCheckRecordBean.setGpsException(1);
                    }
                }
            }
            addCheckRecordBean.setRecordType(checkType);
            // GlobalConfig.USERBEAN_INFO must be set here; a null value throws
            // NullPointerException.
            addCheckRecordBean.setUserID(GlobalConfig.USERBEAN_INFO.getUserId());
        } else {
            addCheckRecordBean.setAddress("");
            addCheckRecordBean.setTimeStamp(serverNowTime);
            addCheckRecordBean.setGpsException(1);
            addCheckRecordBean.setIsConfirm(1);
            addCheckRecordBean.setLat(200);
            addCheckRecordBean.setLng(200);
            addCheckRecordBean.setRecordType(checkType);
            addCheckRecordBean.setUserID(GlobalConfig.USERBEAN_INFO.getUserId());
        }

        return addCheckRecordBean;
    }

    /**
     * Fetches the pager entries and the check places for the current user, stores them in the two
     * fields and then tells the handler to redraw. An empty reply is treated as no network. A
     * missing checkList or checkPlaceList key raises JSONException and is reported as a parse
     * error, and a failed action shows a toast.
     */
    private class QueryCheckEnableThread extends Thread {

        public void run() {
            // 得到结果
            List<NameValuePair> pairslist = new ArrayList<NameValuePair>();
            pairslist.add(new BasicNameValuePair("userId", GlobalConfig.USERBEAN_INFO.getUserId()));
            String resultStr = VagiHttpPost.sendMessage("queryCheckEnable", pairslist, NewCheckOnActivity.this);
            if (resultStr.isEmpty()) {
                //无网络
                handler.sendEmptyMessage(2000002);
            } else {
                final ActionResult result = new ActionResult(resultStr, "");
                if (result.isActionSucess()) {
                    JSONObject jsonObject = result.getJsonObject();
                    try {
                        Gson gson = new Gson();
                        Type rs = new TypeToken<ArrayList<CheckEnable>>() {
                        }.getType();
                        String resultString = jsonObject.getString("checkList");
                        // The lists are replaced as a whole; the handler reads them when
                        // MSG_UPDATE_CHECKON arrives.
                        checkEnableList = gson.fromJson(resultString, rs);

                        resultString = jsonObject.getString("checkPlaceList");
                        rs = new TypeToken<ArrayList<CheckPlace>>() {
                        }.getType();
                        checkLocation = gson.fromJson(resultString, rs);

                        handler.sendEmptyMessage(MSG_UPDATE_CHECKON);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        //JSON解析错误
                        handler.sendEmptyMessage(2000008);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.makeText(NewCheckOnActivity.this, "获取考勤状态失败", 1500)
                                    .show();
                        }
                    });
                }
            }
        }
    }

    //上传打卡记录
    private class AddCheckRecordThread extends Thread {
        /**
         * Submits one record built by getAddCheckRecordBean and turns the server reply into a
         * handler message. photoType is carried only so MSG_CHECK_RESULT can decide whether to
         * offer the explain prompt.
         */
        private AddCheckRecordBean addCheckRecordBean;
        private int photoType = 0;

        public AddCheckRecordThread(AddCheckRecordBean addCheckRecordBean,
                                    int _photoType) {
            this.addCheckRecordBean = addCheckRecordBean;
            this.photoType = _photoType;
        }

        @Override
        public void run() {
            // Cleared first, so the handler cannot report a record from an earlier submission.
            checkRecordResult = null;
            // 得到结果
            List<NameValuePair> pairslist = new ArrayList<NameValuePair>();
            pairslist.add(new BasicNameValuePair("UserID",
                    addCheckRecordBean.getUserID() + ""));
            pairslist.add(new BasicNameValuePair("TimeStamp",
                    addCheckRecordBean.getTimeStamp() + ""));
            pairslist.add(new BasicNameValuePair("Lat", addCheckRecordBean
                    .getLat() + ""));
            pairslist.add(new BasicNameValuePair("Lon", addCheckRecordBean
                    .getLng() + ""));
            pairslist.add(new BasicNameValuePair("RecordType",
                    addCheckRecordBean.getRecordType() + ""));
            pairslist.add(new BasicNameValuePair("GPS", addCheckRecordBean
                    .getGpsException() + ""));
            pairslist.add(new BasicNameValuePair("Address", addCheckRecordBean
                    .getAddress() + ""));
            pairslist.add(new BasicNameValuePair("IsConfirm",
                    addCheckRecordBean.getIsConfirm() + ""));
            // getAddCheckRecordBean sets no picture URLs, reason or review flag, so these carry
            // whatever AddCheckRecordBean holds by default.
            pairslist.add(new BasicNameValuePair("PicUrl", addCheckRecordBean
                    .getPicUrls()));
            pairslist.add(new BasicNameValuePair("Reason", addCheckRecordBean
                    .getReason()));
            pairslist.add(new BasicNameValuePair("isReview", addCheckRecordBean
                    .getIsReview() + ""));
            // 1 when ApkToolHelper.isGPSOpen returns true at submission time, else 0.
            pairslist.add(new BasicNameValuePair("GPSState", ApkToolHelper
                    .isGPSOpen(NewCheckOnActivity.this) ? "1" : "0"));
            TrayPreferencesUtil instance = TrayPreferencesUtil
                    .getInstance(NewCheckOnActivity.this);
            // Battery percentage from the stored level and scale. Example: level 45 and scale 50
            // give 45 * 100 / 50 = 90, and multiplying first keeps integer division from
            // truncating to 0. A scale of 0 sends 0 instead of dividing by zero.
            int level = instance.getInt("level", 0);
            int scale = instance.getInt("scale", 0);
            if (scale != 0) {
                level = level * 100 / scale;
            } else {
                level = 0;
            }
            pairslist.add(new BasicNameValuePair("Battery", level + ""));

            // AddressReverse is sent only when the record carries an address, which the
            // GPS-exception statuses leave empty.
            if (!StringUtils.isStrEmpty(addCheckRecordBean.getAddress())) {
                pairslist.add(new BasicNameValuePair("AddressReverse", "1"));
            }

            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity 增加一条打卡记录");
            String resultStr = VagiHttpPost.sendMessage("AddCheckRecord",
                    pairslist, NewCheckOnActivity.this);
            // An empty reply is handled as no network: the dialog is closed and code 2000002 is
            // sent.
            if (resultStr.isEmpty()) {
                if (checkDialog != null) {
                    checkDialog.dismiss();
                }
                Message msg = new Message();
                //无网络
                msg.what = 2000002;
                handler.sendMessage(msg);
            } else {
                ActionResult result = new ActionResult(resultStr);
                FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity 增加一条打卡记录" + result.getActionResult());

                // On success the CheckRecord JSON string is parsed with Gson. A reply missing
                // IsNormal or CheckRecord ends as a parse error with the dialog closed.
                if (result.isActionSucess()) {
                    JSONObject jObj = result.getJsonObject();
                    CheckRecord record;
                    try {
                        // IsNormal must be present, but the value used afterwards is the one
                        // inside the parsed record.
                        int isNormal = jObj.getInt("IsNormal");
                        String checkRecord = jObj.getString("CheckRecord");
                        Gson gson = new Gson();

                        Type rs = new TypeToken<CheckRecord>() {
                        }.getType();
                        record = gson.fromJson(checkRecord, rs);
                        isNormal = record.getIsNormal();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        LogUtils.log(LogUtils.getExceptionString(e));
                        if (checkDialog != null) {
                            checkDialog.dismiss();
                        }
                        //JSON解析错误
                        handler.sendEmptyMessage(2000008);
                        return;
                    }

                    if (checkDialog != null) {
                        checkDialog.dismiss();
                    }
                    LogUtils.log(addCheckRecordBean.toString());
                    // checkRecordResult is assigned before sendMessage, so the handler finds the
                    // new record when it runs.
                    Message msg = Message.obtain(handler);
                    msg.what = MSG_CHECK_RESULT;
                    msg.arg1 = photoType;
                    checkRecordResult = record;
                    handler.sendMessage(msg);
                } else if (result.getActionResult() == 40) {
                    if (checkDialog != null) {
                        checkDialog.dismiss();
                    }
                    if (addCheckRecordBean.getRecordType() == 0
                            && addCheckRecordBean.getIsConfirm() == 0) {
                        handler.sendEmptyMessage(MSG_NOT_IN_PLACE_IN);
                    }

                    if (addCheckRecordBean.getRecordType() == 1
                            && addCheckRecordBean.getIsConfirm() == 0) {
                        handler.sendEmptyMessage(MSG_NOT_IN_PLACE_OUT);
                    }

                    if (addCheckRecordBean.getRecordType() == 2
                            && addCheckRecordBean.getIsConfirm() == 0) {
                        handler.sendEmptyMessage(MSG_NOT_IN_PLACE_MIDWAY);
                    }

                } else if (result.getActionResult() == 20) {
                    if (checkDialog != null) {
                        checkDialog.dismiss();
                    }
                    if (addCheckRecordBean.getRecordType() == 0) {
                        handler.sendEmptyMessage(MSG_ALREADY_CHECK_IN);
                    }

                    if (addCheckRecordBean.getRecordType() == 1) {
                        handler.sendEmptyMessage(MSG_ALREADY_CHECK_OUT);
                    }

                    if (addCheckRecordBean.getRecordType() == 2) {
                        handler.sendEmptyMessage(MSG_ALREADY_CHECK_MIDWAY);
                    }

                } else if (result.getActionResult() == 170) {
                    if (checkDialog != null) {
                        checkDialog.dismiss();
                    }
                    handler.sendEmptyMessage(MSG_NOT_IN_SIGN_IN_TIME);
                } else if (result.getActionResult() == 171) {
                    if (checkDialog != null) {
                        checkDialog.dismiss();
                    }
                    handler.sendEmptyMessage(MSG_NOT_IN_SIGN_OUT_TIME);
                } else {
                    if (checkDialog != null) {
                        checkDialog.dismiss();
                    }
                    //请求处理失败
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_check_on);

        try {
            lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        presentTime = (TextView) findViewById(R.id.now_time);
        addressTextView = (TextView) findViewById(R.id.mylocations);
        refreshImageView = (LinearLayout) findViewById(R.id.refresh);

        //自定义位置显示界面，
        mapView = findViewById(R.id.mapview_checkon);
        // MapView needs its lifecycle forwarded; onResume, onPause and onDestroy below pass on the
        // matching calls.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Zoom level 14 with the zoom buttons, my-location button, tilt and rotate gestures turned
        // off.
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(14);
        aMap.moveCamera(zoom);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);

        checkOverTimeContainer = (LinearLayout) findViewById(R.id.check_over_time_ll);
        checkForLeaveContainer = (LinearLayout) findViewById(R.id.check_for_leave_ll);
        checkTripContainer = (LinearLayout) findViewById(R.id.check_trip_ll);
        checkDailyContainer = (LinearLayout) findViewById(R.id.check_daily_ll);

        checkViewPager = (ViewPager) findViewById(R.id.check_viewpager);
        checkViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // currentPageIndex decides which pair of checkEnableList entries the buttons use
                // and which page is kept selected after a rebuild.
                currentPageIndex = i;
                if (adapter != null) {
                    for (int m = 0; m < adapter.getCount(); m++) {
                        View view = checkViewPager.getChildAt(m);
                        if (view != null) {
                            int position = (Integer) view.getTag();
                            LinearLayout linearLayout = view.findViewById(R.id.check_page_item_container);
                            if (i == position) {
                                adapter.setViewIdx(i);
                                linearLayout.setBackgroundResource(R.drawable.corner_check_title_dark_bg);
                            } else {
                                linearLayout.setBackgroundResource(R.drawable.corner_check_title_light_bg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Each shortcut first checks its own authority code with RoleAuthorityManger and shows the
        // no-authority dialog when the check fails. The page opens in CrossWalkWebActivity when
        // the stored XWalkInitCompleted flag is true, else in WebViewActivity, with a relative Url
        // and a back-label config.
        checkOverTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> authorityList = new ArrayList<Integer>();
                authorityList.add(30113);
                if (!(RoleAuthorityManger.getInstance().isAuthorized(NewCheckOnActivity.this,
                        authorityList))) {
                    RoleAuthorityManger.getInstance().showNoAuthorityDialog(NewCheckOnActivity.this);
                    return;
                }

                Intent intent = new Intent();
                boolean isInitCompelte = TrayPreferencesUtil.getInstance(NewCheckOnActivity.this).getBoolean("XWalkInitCompleted", false);
                if (isInitCompelte) {
                    intent.setClass(NewCheckOnActivity.this, CrossWalkWebActivity.class);
                } else {
                    intent.setClass(NewCheckOnActivity.this, WebViewActivity.class);
                }

                intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤\"}");
                intent.putExtra("Url", "/SuperVisit/OvertimeManagement.html");
                startActivity(intent);
            }
        });

        // Same pattern as the overtime shortcut, with its own authority code and page.
        checkForLeaveContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> authorityList = new ArrayList<Integer>();
                authorityList.add(30112);
                if (!(RoleAuthorityManger.getInstance().isAuthorized(NewCheckOnActivity.this,
                        authorityList))) {
                    RoleAuthorityManger.getInstance().showNoAuthorityDialog(NewCheckOnActivity.this);
                    return;
                }

                Intent intent = new Intent();
                boolean isInitCompelte = TrayPreferencesUtil.getInstance(NewCheckOnActivity.this).getBoolean("XWalkInitCompleted", false);
                if (isInitCompelte) {
                    intent.setClass(NewCheckOnActivity.this, CrossWalkWebActivity.class);
                } else {
                    intent.setClass(NewCheckOnActivity.this, WebViewActivity.class);
                }

                intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤\"}");
                intent.putExtra("Url", "/SuperVisit/VacationManagement.html");
                startActivity(intent);
            }
        });

        // Same pattern, for the trip page.
        checkTripContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> authorityList = new ArrayList<Integer>();
                authorityList.add(30111);
                if (!(RoleAuthorityManger.getInstance().isAuthorized(NewCheckOnActivity.this,
                        authorityList))) {
                    RoleAuthorityManger.getInstance().showNoAuthorityDialog(NewCheckOnActivity.this);
                    return;
                }

                Intent intent = new Intent();
                boolean isInitCompelte = TrayPreferencesUtil.getInstance(NewCheckOnActivity.this).getBoolean("XWalkInitCompleted", false);
                if (isInitCompelte) {
                    intent.setClass(NewCheckOnActivity.this, CrossWalkWebActivity.class);
                } else {
                    intent.setClass(NewCheckOnActivity.this, WebViewActivity.class);
                }

                intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤\"}");
                intent.putExtra("Url", "/SuperVisit/TripManagement.html");
                startActivity(intent);
            }
        });

        // Same pattern; the diary page has a variant chosen by the logged-in user's company token.
        checkDailyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> authorityList = new ArrayList<Integer>();
                authorityList.add(50101);
                if (!(RoleAuthorityManger.getInstance().isAuthorized(NewCheckOnActivity.this,
                        authorityList))) {
                    RoleAuthorityManger.getInstance().showNoAuthorityDialog(NewCheckOnActivity.this);
                    return;
                }

                Intent intent = new Intent();
                boolean isInitCompelte = TrayPreferencesUtil.getInstance(NewCheckOnActivity.this).getBoolean("XWalkInitCompleted", false);
                if (isInitCompelte) {
                    intent.setClass(NewCheckOnActivity.this, CrossWalkWebActivity.class);
                } else {
                    intent.setClass(NewCheckOnActivity.this, WebViewActivity.class);
                }

                intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤\"}");
                // Null user info or any other token falls through to the plain diary page.
                if (GlobalConfig.USERBEAN_INFO != null && "SZJJSP".equalsIgnoreCase(GlobalConfig.USERBEAN_INFO.getCompanyToken())) {
                    intent.putExtra("Url", "/SuperVisit/DiaryManagementWithVisitation.html");
                } else {
                    intent.putExtra("Url", "/SuperVisit/DiaryManagement.html");
                }

                startActivity(intent);
            }
        });


        // 15 dp side padding with clipToPadding off lets neighbouring cards show at the edges, 5
        // dp apart. Keeping 3 pages alive on each side leaves more children for the tag-based
        // highlighting.
        int padding = ScreenUtil.dip2px(this, 15);
        int margin = ScreenUtil.dip2px(this, 5);
        checkViewPager.setPageMargin(margin);
        checkViewPager.setOffscreenPageLimit(3);
        checkViewPager.setClipToPadding(false);
        checkViewPager.setPadding(padding, 0, padding, 0);

        Intent receivedIntent = getIntent();
        String leftText = receivedIntent.getStringExtra("LeftText");
        NavigationBar navigationBar = findViewById(R.id.navigation_bar);
        Button leftBtn = navigationBar.getBtn_left();
        // The caller may supply LeftText to label the back button; otherwise the layout default
        // stays.
        if (leftText != null && leftText.length() > 0) {
            leftBtn.setText(leftText);
        }

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the user's own records; on return, REQ_CHECK_RECORD_TABLE refreshes the
        // configuration whatever the result.
        Button rightBtn = navigationBar.getBtn_right();
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("IsSelfRecord", true);
                intent.setClass(NewCheckOnActivity.this, CheckRecordTableActivity.class);
                startActivityForResult(intent, REQ_CHECK_RECORD_TABLE);
            }
        });

        // Without the records authority, the records button is hidden but still takes its space.
        List<Integer> authorityList = new ArrayList<Integer>();
        authorityList.add(30101);
        if (!(RoleAuthorityManger.getInstance().isAuthorized(NewCheckOnActivity.this,
                authorityList))) {
            rightBtn.setVisibility(View.INVISIBLE);
        }

        // The two queries run concurrently, and their replies reach the handler in either order.
        new QueryCheckEnableThread().start();
        new GetServerNowTime().start();

        // Cleared here so taps are not blocked when location does not start; the location round
        // sets it again.
        isLocaing = false;
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        checkAuthorityObj = new CheckPermissionUtils(NewCheckOnActivity.this, permissions, CHECK_LOCATION_AUTHORITY_FOR_INIT);
        // A return of 1 starts locating at once. Otherwise the start is left to
        // onRequestPermissionsResult, which repeats this setup for
        // CHECK_LOCATION_AUTHORITY_FOR_INIT.
        int ret = checkAuthorityObj.startCheck("我们将获取地理位置权限，用于获取您的具体签到位置！");
        if (ret == 1) {
            startGPSLocation();
            startGDLocation();
            //定位框
            locationDialog = UserDefineDialog.show(NewCheckOnActivity.this, "", "定位中...");
            isLocaing = true;
            // Start-up round: waits up to 30 s for either fix, then stops both providers. If none
            // arrived, the dialog is closed with a hint; after a fix, closing the dialog is left
            // to the address reply.
            new Thread() {
                public void run() {
                    for (int i = 0; i < 30; i++) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (gpsLocationSuccess || networkLocationSuccess) {
                            lastLocationTime = System.currentTimeMillis();
                            isLocaing = false;
                            break;
                        }
                    }

                    if (!gpsLocationSuccess && !networkLocationSuccess) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (locationDialog != null) {
                                    locationDialog.dismiss();
                                }
                                CustomToast.makeText(NewCheckOnActivity.this, "无法获取当前位置，请检查\r\n是否允许定位权限、GPS是否打开", 1500).show2();
                            }
                        });
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            stopGPSLocation();
                            stopGDLocation();
                        }
                    });

                    isLocaing = false;
                }
            }.start();
            locationTimer = new Timer();

            // The first timed round comes one interval (five minutes) after start-up, then every
            // five minutes.
            locationTimer.scheduleAtFixedRate(lcationTask, TIME_REFRESH_LOCATION_INTERVAL, TIME_REFRESH_LOCATION_INTERVAL);
        }

        // Manual refresh in two stages: device GPS alone for up to 15 s, waiting for both a fix
        // and its address, then AMap for up to 25 s only if GPS produced no fix. Example: a GPS
        // fix at 4 s and its address at 6 s end the first stage, and AMap never starts. A GPS fix
        // whose address lookup fails runs the full 15 s but still skips AMap.
        refreshImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                checkAuthorityObj = new CheckPermissionUtils(NewCheckOnActivity.this, permissions, CHECK_LOCATION_AUTHORITY_FOR_REFRESH);
                int ret = checkAuthorityObj.startCheck("我们将启动获取地理位置权限，用于获取您的具体签到位置！");
                if (ret == 1) {
                    // Checked after the permission check, so a round already in progress is not
                    // restarted and its flags are not reset.
                    if (isLocaing) {
                        return;
                    }
                    isLocaing = true;

                    gpsLocationSuccess = false;
                    networkLocationSuccess = false;
                    getAddressSuccess = false;

                    startGPSLocation();
                    if (m_newMarker != null) {
                        m_newMarker.remove();
                    }
                    RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f,
                            Animation.RELATIVE_TO_SELF, 0.5f);
                    rotateAnimation.setInterpolator(new LinearInterpolator());   //动画效果保持一致
                    rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
                    rotateAnimation.setFillAfter(true);
                    rotateAnimation.setDuration(1000);
                    refreshImageView.startAnimation(rotateAnimation);

                    new Thread() {
                        public void run() {
                            for (int i = 0; i < 15; i++) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (gpsLocationSuccess && onlyGPGLocation != null && getAddressSuccess) {
                                    lastLocationTime = System.currentTimeMillis();
                                    break;
                                }
                            }

                            networkLocationClientType = 0;
                            if (!gpsLocationSuccess || (onlyGPGLocation == null && getAddressSuccess)) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startGDLocation();
                                    }
                                });

                                for (int i = 0; i < 25; i++) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (networkLocationSuccess && bdLocation != null) {
                                        lastLocationTime = System.currentTimeMillis();
                                        break;
                                    }
                                }
                            }
                            // isLocaing is cleared from this worker thread before the providers
                            // are stopped on the main thread.
                            isLocaing = false;

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopGPSLocation();
                                    stopGDLocation();
                                    refreshImageView.clearAnimation();
                                    // The final toast appears only when neither provider produced
                                    // a fix in either stage.
                                    if (!gpsLocationSuccess && !networkLocationSuccess) {
                                        CustomToast.makeText(NewCheckOnActivity.this, "无法获取当前位置", 1500).show();
                                    }
                                }
                            });
                        }
                    }.start();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {//地图
            mapView.onResume();
        }

        if (lastLocationTime != 0) {
            long timeDelta = System.currentTimeMillis() - lastLocationTime;
            if (timeDelta > TIME_REFRESH_LOCATION_INTERVAL) {
                handler.sendEmptyMessage(MSG_TIMER_TO_LOCATION);
            }
        }

        // Asks the adapter to rebind its pages on every resume.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels both timers so their tasks stop posting to the handler, forwards destroy to the
        // map and releases both location providers.
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        if (locationTimer != null) {
            locationTimer.cancel();
            lcationTask = null;
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        stopGDLocation();
        stopGPSLocation();
    }

    /**
     * Asks the server for its current time with no parameters. currentTime from the reply goes to
     * the handler in arg1, which starts the on-screen clock. Empty replies, parse errors and
     * failed actions send 2000002, 2000008 and 2000007.
     */
    private class GetServerNowTime extends Thread {
        public void run() {
            // 得到结果
            List<NameValuePair> pairslist = new ArrayList<NameValuePair>();
            String resultStr = VagiHttpPost.sendMessage("queryTimeStamp",
                    pairslist, NewCheckOnActivity.this);
            LogUtils.log("queryTimeStamp" + resultStr);
            if (resultStr.isEmpty()) {
                //无网络
                handler.sendEmptyMessage(2000002);
            } else {
                final ActionResult result = new ActionResult(resultStr, "");
                if (result.isActionSucess()) {
                    try {
                        JSONObject jObj = result.getJsonObject();
                        int currentTime = jObj.getInt("currentTime");
                        Message msg = new Message();
                        msg.what = MSG_GET_SERVER_TIME;
                        msg.arg1 = currentTime;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        //JSON解析错误
                        handler.sendEmptyMessage(2000008);
                    }
                } else {
                    //请求处理失败
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }

    /**
     * Starts an asynchronous reverse geocode for a point in the same frame as the raw GPS fix. The
     * point passes through transform_earth_2_mars first, as the map markers do, and the reply
     * arrives in onGeocodeSearchListener. Exceptions and Errors raised while issuing the query
     * only produce a toast, and getAddressSuccess stays false.
     */
    protected void getAddress(LatLonPoint latLonPoint) {
        try {
            if (geocodeSearch != null && latLonPoint != null) {
                if (latLonPoint != null) {
                    GpsPointBean bean = Mars2Earth.transform_earth_2_mars(latLonPoint.getLatitude(), latLonPoint.getLongitude());
                    latLonPoint = new LatLonPoint(bean.m_lat, bean.m_lon);
                }
                // 200 is the search radius argument of RegeocodeQuery; GeocodeSearch.AMAP names
                // the coordinate type of the converted point.
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                        GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(NewCheckOnActivity.this, "获取地址失败", 1500).show();
                }
            });
        } catch (Error e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeText(NewCheckOnActivity.this, "获取地址失败", 1500).show();
                }
            });
        }
    }

    /**
     * 获得地址监听
     */
    private GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
            // Success with a formatted address sets addessStr and getAddressSuccess under
            // onlyGPSLocationLock and posts MSG_GET_ADDRESS. A success without address data sends
            // nothing, and any other rCode posts MSG_ADDRESS_FAILED.
            if (rCode == AMapException.CODE_AMAP_SUCCESS) {
                if (result != null && result.getRegeocodeAddress() != null
                        && result.getRegeocodeAddress().getFormatAddress() != null) {
                    synchronized (onlyGPSLocationLock) {
                        addessStr = result.getRegeocodeAddress().getFormatAddress();

                        getAddressSuccess = true;
                        LogUtils.log("高德反编码", addessStr);
                        handler.sendEmptyMessage(MSG_GET_ADDRESS);
                    }
                }
            } else {
                handler.sendEmptyMessage(MSG_ADDRESS_FAILED);
            }
        }

        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

        }
    };

    /**
     * Registers for GPS provider updates at most every 5000 ms and 1 m. A missing permission
     * raises SecurityException, which is only logged; no fix then arrives, and the polling threads
     * run out their time.
     */
    protected void startGPSLocation() {
        if (lm != null) {
            try {
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 1,
                        locationListener);
            } catch (SecurityException e) {
                FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity" + e.toString());
                e.printStackTrace();
            } catch (Exception e) {
                FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity" + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Called after each round, from onDestroy and from the listener after its first accepted fix;
     * errors are only logged.
     */
    protected void stopGPSLocation() {
        if (lm != null) {
            try {
                lm.removeUpdates(locationListener);
                FileLog.writeLog(NewCheckOnActivity.this, "stopGPSLocation removeUpdates(locationListener)");
            } catch (SecurityException e) {
                e.printStackTrace();
                FileLog.writeLog(NewCheckOnActivity.this, "stopGPSLocation SecurityException" + LogUtils.getExceptionString(e));
            } catch (Exception e) {
                e.printStackTrace();
                FileLog.writeLog(NewCheckOnActivity.this, "stopGPSLocation exception" + LogUtils.getExceptionString(e));
            }
        }
    }

    /**
     * Accepts the first real fix of a round. Mock fixes are dropped, speed and accuracy are noted,
     * and only points for which Mars2Earth.isInChina is true are stored. After storing a point the
     * listener unregisters itself, then starts the address lookup.
     */
    private LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            // 使用LocationManager请求定位
            synchronized (onlyGPSLocationLock) {
                if (location != null) {
                    if (Build.VERSION.SDK_INT >= 18) {
                        if (location.isFromMockProvider()) {
                            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity isMockLocation");
                            return;
                        }
                    } else {
                        // Before API 18 there is no per-fix mock flag, so the global setting
                        // rejects every fix while it is on.
                        int isopenLocationMock = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0);
                        boolean isMockLocation = (isopenLocationMock != 0);
                        if (isMockLocation) {
                            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity ALLOW_MOCK_LOCATION");
                            return;
                        }
                    }

                    if (location.hasSpeed()) {
                        onlyGPSSpeed = location.getSpeed();
                        FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity GPS speed is ====" + onlyGPSSpeed + "\r\n");
                    } else {
                        onlyGPSSpeed = 0;
                    }

                    if (location.hasAccuracy()) {
                        onlyGPSPrecision = location.getAccuracy();
                        // Fixes with accuracy worse than 500 are still accepted; only a log line
                        // is written.
                        if (location.getAccuracy() > 500) {
                            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity GPS location.getAccuracy() > 500 \r\n");
                        }
                    } else {
                        onlyGPSPrecision = 0;
                    }


                    if (Mars2Earth.isInChina(location.getLatitude(), location.getLongitude())) {
                        // getTime is in milliseconds; dividing by 1000 gives seconds that fit in
                        // an int.
                        onlyGPSLocationTime = (int) (location.getTime() / 1000);
                        onlyGPGLocation = new LatLng(location.getLatitude(),
                                location.getLongitude());
                        LatLonPoint latLonPoint = new LatLonPoint(onlyGPGLocation.latitude,
                                onlyGPGLocation.longitude);
                        // The coordinate is stored before gpsLocationSuccess is set, so a poller
                        // that sees the flag also finds onlyGPGLocation filled.
                        stopGPSLocation();
                        gpsLocationSuccess = true;
                        getAddress(latLonPoint);

                        try {
                            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity GPS定位成功" + location.getLongitude() + "==" + location.getLatitude() + "===" + location.getTime() + "\r\n");
                            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity GPS定位成功" + location.getLongitude() + "==" + location.getLatitude() + "===" + location.getTime() + "\r\n");
                            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity GPS定位时间 定位时间" + location.getTime() + "+++" + TimerTool.ConverTimeStamp4((int) (location.getTime() / 1000)) + "\r\n");
                            FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity GPS定位时间 本地时间" + onlyGPSLocationTime + "+++" + TimerTool.ConverTimeStamp4(onlyGPSLocationTime) + "\r\n");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        @Override
        public void onProviderDisabled(String arg0) {


        }

        @Override
        public void onProviderEnabled(String arg0) {

        }

        @Override
        public void onStatusChanged(String arg0, int arg1, Bundle arg2) {

        }

    };

    private String tempcoor = "gcj02";
    private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;

    private float onlyGPSPrecision;
    private float onlyGPSSpeed = 0;
    private LocationClient bdLocationClient;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isOk = true;
        for (int gra : grantResults) {
            if (gra != PackageManager.PERMISSION_GRANTED) {
                isOk = false;
                break;
            }
        }

        if (requestCode == CHECK_LOCATION_AUTHORITY_FOR_INIT) {
            if (isOk) {
                startGDLocation();
                startGPSLocation();
                //定位框
                locationDialog = UserDefineDialog.show(NewCheckOnActivity.this, "", "定位中...");
                isLocaing = true;
                new Thread() {
                    public void run() {
                        for (int i = 0; i < 30; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (gpsLocationSuccess || networkLocationSuccess) {
                                lastLocationTime = System.currentTimeMillis();
                                isLocaing = false;
                                break;
                            }
                        }

                        if (!gpsLocationSuccess && !networkLocationSuccess) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (locationDialog != null) {
                                        locationDialog.dismiss();
                                    }
                                    CustomToast.makeText(NewCheckOnActivity.this, "无法获取当前位置，请检查\r\n是否允许定位权限、GPS是否打开", 1500).show2();
                                }
                            });
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stopGPSLocation();
                                stopGDLocation();
                            }
                        });

                        isLocaing = false;
                    }
                }.start();
                locationTimer = new Timer();
                locationTimer.scheduleAtFixedRate(lcationTask, TIME_REFRESH_LOCATION_INTERVAL, TIME_REFRESH_LOCATION_INTERVAL);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, CustomAlertActivity.class);
                intent.putExtra("title", "提示");
                intent.putExtra("message", "未获取到定位权限");
                intent.putExtra("just_positive", true);
                startActivityForResult(intent, REQ_NO_LOCATION_AUTHORITY);
            }
        } else if (requestCode == CHECK_LOCATION_AUTHORITY_FOR_REFRESH) {
            if (isOk) {
                if (isLocaing) {
                    return;
                }
                isLocaing = true;

                gpsLocationSuccess = false;
                networkLocationSuccess = false;
                getAddressSuccess = false;

                startGPSLocation();
                if (m_newMarker != null) {
                    m_newMarker.remove();
                }
                RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());   //动画效果保持一致
                rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setDuration(1000);
                refreshImageView.startAnimation(rotateAnimation);

                new Thread() {
                    public void run() {

                        for (int i = 0; i < 15; i++) {
                            try {
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (gpsLocationSuccess && onlyGPGLocation != null && getAddressSuccess) {
                                lastLocationTime = System.currentTimeMillis();
                                break;
                            }
                        }

                        networkLocationClientType = 0;
                        if (!gpsLocationSuccess || (onlyGPGLocation == null && getAddressSuccess)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    startGDLocation();
                                }
                            });

                            for (int i = 0; i < 25; i++) {
                                try {
                                    Thread.sleep(1000);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (networkLocationSuccess && bdLocation != null) {
                                    lastLocationTime = System.currentTimeMillis();
                                    break;
                                }
                            }
                        }
                        isLocaing = false;

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                stopGPSLocation();
                                stopGDLocation();
                                refreshImageView.clearAnimation();
                                if (!gpsLocationSuccess && !networkLocationSuccess) {
                                    CustomToast.makeText(NewCheckOnActivity.this, "无法获取当前位置", 1500).show();
                                }
                            }
                        });
                    }
                }.start();
            } else {
                Intent intent = new Intent();
                intent.setClass(this, CustomAlertActivity.class);
                intent.putExtra("title", "提示");
                intent.putExtra("message", "未获取到定位权限");
                intent.putExtra("just_positive", true);
                startActivityForResult(intent, REQ_NO_LOCATION_AUTHORITY);
            }
        }
    }

    //高德定位
    private AMapLocationClient amapLocationClient = null;

    /**
     * Handles AMap results; any error code other than 0 is only logged. Going by the log texts,
     * the accepted types are WIFI, GPS, cache, base station and sensor results, while offline
     * results (8) are logged and dropped. An accepted point inside AMap's data area is converted,
     * stored, and the client is stopped before the flag is set and the address lookup starts.
     */
    private AMapLocationListener aMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aLocation) {
            if (aLocation != null) {
                LogUtils.log("AMapLocation aLocation", "NewCheckOnActivity AMapLocation aLocation err code " + aLocation.getErrorCode() + ",err info " + aLocation.getErrorInfo());
                FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity Service Loc err code:" + aLocation.getErrorCode());
            }

            if (aLocation != null && aLocation.getErrorCode() == 0) {
                if (aLocation.hasAccuracy()) {
                    LogUtils.log("", "gaode Accuracy" + aLocation.getAccuracy());
                    FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity gaode Accuracy" + aLocation.getAccuracy());
                }

                int type = aLocation.getLocationType();
                FileLog.writeLog(NewCheckOnActivity.this, "NewCheckOnActivity 高德地图定位结果类型" + type);
                if (5 == type) {
                    FileLog.writeLog(NewCheckOnActivity.this, "定位结果类型为WIFI定位");
                } else if (6 == type) {
                    FileLog.writeLog(NewCheckOnActivity.this, "定位结果类型为基站定位");
                } else if (4 == type) {
                    FileLog.writeLog(NewCheckOnActivity.this, "定位结果类型为缓存定位结果");
                } else if (1 == type) {
                    FileLog.writeLog(NewCheckOnActivity.this, "定位结果类型为GPS定位结果");
                } else if (8 == type) {
                    FileLog.writeLog(NewCheckOnActivity.this, "定位结果类型为离线定位结果");
                } else if (2 == type) {
                    FileLog.writeLog(NewCheckOnActivity.this, "定位结果类型为传感器计算结果");
                }

                CoordinateConverter converter = new CoordinateConverter(NewCheckOnActivity.this);
                if (type == 5 || type == 1 || type == 4 || type == 6 || type == 2) {
                    if (CoordinateConverter.isAMapDataAvailable(aLocation.getLatitude(), aLocation.getLongitude())) {
                        GpsPointBean bean = Mars2Earth.transform_mars_2_earth(aLocation.getLatitude(), aLocation.getLongitude());
                        // Stored after transform_mars_2_earth, in the same frame as the raw GPS
                        // fix, which is what isInPlace, getAddCheckRecordBean and getAddress work
                        // with.
                        bdLocation = new LatLng(bean.m_lat, bean.m_lon);
                        stopGDLocation();
                        networkLocationSuccess = true;
                        getAddress(new LatLonPoint(bean.m_lat, bean.m_lon));
                    }
                }
            }
        }
    };

    /**
     * Creates the client only when none exists, so the options apply once per client;
     * stopGDLocation discards it, and the next start builds a fresh one. The privacy flags are set
     * before the constructor runs. Updates are continuous at 1000 ms with cache and mock results
     * off, and the listener stops the client after its first accepted fix.
     */
    public void startGDLocation() {
        try {
            if (null == amapLocationClient) {
                AMapLocationClient.updatePrivacyShow(NewCheckOnActivity.this, true, true);
                AMapLocationClient.updatePrivacyAgree(NewCheckOnActivity.this, true);
                amapLocationClient = new AMapLocationClient(this);
                amapLocationClient.setLocationListener(aMapLocationListener);
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                option.setNeedAddress(false);
                option.setOnceLocation(false);
                option.setWifiActiveScan(true);//是否强制刷新WIFI
                option.setWifiScan(true); //WIFI定位开关
                option.setMockEnable(false);//设置是否允许模拟定位
                option.setInterval(1000);
                option.setLocationCacheEnable(false);//是否允许缓存
                option.setGpsFirst(false);//如果首次获取GPS信号强度就足够可以使用，设置为true
                option.setKillProcess(false);
                option.setWifiScan(true);
                option.setSensorEnable(true);
                option.setLocationCacheEnable(false);
                option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
                amapLocationClient.setLocationOption(option);
            }

            FileLog.writeLog(NewCheckOnActivity.this, "AMap StartLocation");
            amapLocationClient.startLocation();
        } catch (SecurityException e) {
            FileLog.writeLog(NewCheckOnActivity.this, e.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also called from inside aMapLocationListener. Nulling the field makes later calls do nothing
     * until startGDLocation builds a new client.
     */
    public void stopGDLocation() {
        try {
            if (null != amapLocationClient) {
                amapLocationClient.stopLocation();
                amapLocationClient.onDestroy();
                amapLocationClient = null;
                FileLog.writeLog(NewCheckOnActivity.this, "AMap StopLocation");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
