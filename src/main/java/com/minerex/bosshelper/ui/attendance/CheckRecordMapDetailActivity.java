/*
 * Shows attendance check records as swipeable cards over an AMap map, with one marker and a custom
 * info window for the selected record. Records come either from the launching intent (a list plus
 * a start index) or, when opened from a message, from a single-record request on a worker thread
 * that hands the result to the handler. Each page change redraws the marker and rebuilds the right
 * navigation button: an explain action for the user's own records, or an approve/reject action for
 * reviewers. Results from the explain and remark screens update the shared checkRecordList in
 * place and set isModify, so finish can return the changed list to the caller.
 */
package com.minerex.bosshelper.ui.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.adapter.CheckRecordMapPagerAdapter;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.PhotoViewpagerActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.ScreenUtil;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.actionsheet.ActionSheet;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRecordMapDetailActivity extends BaseActivity {

    /**
     * Its lifecycle is forwarded from this activity's onCreate, onResume, onPause and onDestroy.
     */
    @BindView(R.id.mapView)
    MapView mapView;
    @BindView(R.id.check_record_viewpager)
    ViewPager viewPager;
    /**
     * Made visible only for records outside China; the info views for those records are then
     * filled through the activity's own layout instead of the marker window.
     */
    @BindView(R.id.gray_container)
    RelativeLayout grayContainer;

    /**
     * The adapter, the marker, the result handlers and finish all share this one list object, and
     * changes are written into its elements in place.
     */
    private ArrayList<CheckRecord> checkRecordList;//当日考勤数据集合
    /**
     * Set on every page change, then read later by the remark dialogs, the activity results and
     * the review handler to find the record they act on.
     */
    private int currentIndex;//当前考勤记录索引
    private AMap aMap;
    private CheckRecordMapPagerAdapter adapter;
    /**
     * Only one marker exists at a time; it is removed before a new one is added.
     */
    private Marker marker;
    /**
     * Holds the id, state and remark of a pending review between starting CheckReviewThread and
     * the success message; it is cleared once those values are copied into the list.
     */
    private CheckRecord tempCheckRecord;//用于审批修改显示

    /**
     * Request codes for the approve remark, reject remark and explain screens, matched in
     * onActivityResult.
     */
    private final int REQ_GET_APPROVE_REMARK = 1;
    private final int REQ_GET_REJECT_REMARK = 2;
    private final int REQ_EXPLAIN = 3;
    /**
     * Handler message that tells the UI thread the by-id request has filled checkRecordList.
     */
    private final int MSG_GET_CHECK_RECORD = 1;
    /**
     * Set after any successful approval or explanation; finish only returns data when it is true.
     */
    private boolean isModify = false;
    private UserDefineDialog dialog;
    private ActionSheet actionSheet;
    private boolean isSelfRecord = false;//是否查看个人考勤信息
    /**
     * When true, the record is fetched by CheckId instead of being read from the intent's list.
     */
    private boolean isFromMsg = false;

    private Button leftBtn;
    private Button rightBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_record_map_detail);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        leftBtn = navigationBar.getBtn_left();
        rightBtn = navigationBar.getBtn_right();
        LogUtils.log("step","====mapCreate");
        // The privacy consent calls run before mapView.onCreate so that the map SDK has them
        // before the map is built.
        MapsInitializer.updatePrivacyShow(getApplicationContext(), true, true);
        MapsInitializer.updatePrivacyAgree(getApplicationContext(), true);
        // The MapView has to receive onCreate before getMap can return the AMap used everywhere
        // else.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The caller can override the back button label; an empty or missing value keeps the
        // default text.
        String leftText = intent.getStringExtra("LeftText");
        if (!StringUtils.isStrEmpty(leftText)){
            leftBtn.setText(leftText);
        }
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        isFromMsg = intent.getBooleanExtra("isFromMsg",false);
        isSelfRecord = intent.getBooleanExtra("IsSelfRecord",false);
        // In this path checkRecordList stays null until the worker thread fills it, so
        // onGetPageData is deferred until MSG_GET_CHECK_RECORD arrives.
        if (isFromMsg){
            int CheckId = intent.getIntExtra("CheckId",0);
            dialog = UserDefineDialog.show(CheckRecordMapDetailActivity.this, "", "请求中...");
            new CheckRecordByIdDetail(CheckId).start();
        }else {
            // Index defaults to 0 when the caller gives none.
            checkRecordList = (ArrayList<CheckRecord>) intent.getSerializableExtra("CheckRecordList");
            currentIndex = intent.getIntExtra("Index", 0);
            onGetPageData();
        }
    }
    /**
     * Must run only after checkRecordList and currentIndex are set, because the adapter and the
     * first onViewPageChange read them directly.
     */
    private void onGetPageData(){
        UiSettings uiSettings = aMap.getUiSettings();
        uiSettings.setZoomControlsEnabled(false);
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setRotateGesturesEnabled(false);
        LogUtils.log("step","====setInfoWindowAdapter1");
        // The adapter must be set before any marker calls showInfoWindow, because the window
        // content comes from it.
        aMap.setInfoWindowAdapter(infoWindowAdapter);
        LogUtils.log("step","====setInfoWindowAdapter2");

        //设置page间距,离屏幕左右为15dp,page间距为5dp,显示左右page
        viewPager.setPageMargin(ScreenUtil.dip2px(CheckRecordMapDetailActivity.this, 5));
        // Keeping three pages on each side alive, together with the padding and
        // clipToPadding(false) below, lets the neighbouring cards show at the screen edges.
        viewPager.setOffscreenPageLimit(3);//左右预加载
        viewPager.setClipToPadding(false);
        viewPager.setPadding(ScreenUtil.dip2px(CheckRecordMapDetailActivity.this, 15), 0, ScreenUtil.dip2px(CheckRecordMapDetailActivity.this, 15), 0);
        adapter = new CheckRecordMapPagerAdapter(CheckRecordMapDetailActivity.this,checkRecordList);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onViewPageChange(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager fires onPageSelected only when the item actually changes, so selecting index 0
        // on a fresh adapter fires nothing and the first marker would never be drawn without the
        // direct call below.
        viewPager.setCurrentItem(currentIndex);
        if (currentIndex == 0){
            onViewPageChange(0);
        }
    }
    /**
     * Redraws the map and the right button for the page at position; it is called on every
     * selection and once at start for index 0.
     */
    private void onViewPageChange(int position){
        if (marker != null){
            marker.remove();
        }
        CheckRecord checkRecord = checkRecordList.get(position);
        currentIndex = position;
        LatLng point = new LatLng(checkRecord.getLat(),checkRecord.getLon());
        marker = addMarkersToMap(point,checkRecord);
        if (isSelfRecord){
            // For the user's own records the explain button appears only for abnormal ones
            // (isNormal not 0) whose approval state is not 3, the value the approve path writes;
            // for example, a late record (isNormal 1) still under review shows it.
            if (checkRecord.getIsNormal() != 0 && checkRecord.getState() != 3) {//异常记录则显示
                rightBtn.setText("说明");
                rightBtn.setVisibility(View.VISIBLE);
                // The listener captures this page's record and is replaced on each page change, so
                // it always sends the record that was shown when it was set.
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(CheckRecordMapDetailActivity.this, CheckExtraInfoActivity.class);
                        intent.putExtra("CheckRecord",checkRecord);
                        intent.putExtra("IsExplain",true);
                        intent.putExtra("MustReason",true);
                        intent.putExtra("LeftText","考勤详情");
                        intent.putExtra("PhotoType",checkRecord.getPhotoType());
                        startActivityForResult(intent, REQ_EXPLAIN);
                    }
                });
            }else {
                rightBtn.setVisibility(View.INVISIBLE);
            }
        }else {
            List<Integer> auth = new ArrayList<>();
            auth.add(30104);//考勤审批
            // Reviewers see the approve button only when they hold the permission listed above and
            // the record is abnormal and its state is not 0.
            if (RoleAuthorityManger.getInstance().isAuthorized(this, auth) && checkRecord.getIsNormal() != 0 && checkRecord.getState() != 0) {
                rightBtn.setText("审批");
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The action sheet is built once and reused for every page, so its
                        // callbacks read checkRecordList.get(currentIndex) at click time instead
                        // of a captured record.
                        if (actionSheet == null) {
                            List<String> listBtn = new ArrayList<>();
                            listBtn.add("通过");
                            listBtn.add("驳回");
                            actionSheet = new ActionSheet(CheckRecordMapDetailActivity.this);
                            actionSheet.setMessage(listBtn).setOnActionSheetClickListener(new ActionSheet.OnActionSheetClickListener<String>() {
                                @Override
                                public void onActionSheetClick(int which, View v, ViewGroup parent, String item) {
                                    // Index 0 is the approve item and index 1 the reject item,
                                    // matching the order of listBtn; both open the same remark
                                    // dialog and differ only in the request code.
                                    if (which == 0) {
                                        Intent intent = new Intent();
                                        intent.setClass(CheckRecordMapDetailActivity.this, CheckExplainDialogActivity.class);
                                        intent.putExtra("Title", "批注");
                                        intent.putExtra("Hint", "请输入批注");
                                        intent.putExtra("MustMark", true);
                                        // The record's current remark is sent as the starting
                                        // content of the dialog.
                                        intent.putExtra("Content",checkRecordList.get(currentIndex).getMark());
                                        startActivityForResult(intent, REQ_GET_APPROVE_REMARK);
                                    }
                                    if (which == 1) {
                                        Intent intent = new Intent();
                                        intent.setClass(CheckRecordMapDetailActivity.this, CheckExplainDialogActivity.class);
                                        intent.putExtra("Title", "批注");
                                        intent.putExtra("Hint", "请输入批注");
                                        intent.putExtra("MustMark", true);
                                        intent.putExtra("Content",checkRecordList.get(currentIndex).getMark());
                                        startActivityForResult(intent, REQ_GET_REJECT_REMARK);
                                    }
                                    actionSheet.dimiss();
                                }

                                @Override
                                public void onCancle() {

                                }
                            }).show();
                        }else {
                            actionSheet.show();
                        }
                    }
                });
            }else { //无审批权限或正常记录则隐藏
                rightBtn.setVisibility(View.INVISIBLE);
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(mapView != null){
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mapView != null){
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mapView != null){
            mapView.onDestroy();
        }
        if (dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Builds the whole marker window itself; getInfoContents returns null, so nothing from the
     * default frame is used.
     */
    private AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
        @Override
        public View getInfoWindow(final Marker marker) {
            Object o = marker.getObject();
            View view = null;
            LogUtils.log("getInfoWindow");

            // A new window layout is inflated for each call; it is filled only for records inside
            // China.
            view = getLayoutInflater().inflate(R.layout.check_marker_info_window,null);
            if (o instanceof CheckRecord) {
                CheckRecord checkRecord = (CheckRecord)o;
                FrameLayout photoContainer;
                ImageView photoImg;
                TextView photoCountTv;
                TextView stateTv;
                TextView explainTv;
                boolean isInChina = Mars2Earth.isInChina(checkRecord.getLat(), checkRecord.getLon());
                // For records outside China the same view ids are looked up in the activity
                // layout, so the details appear in the gray panel while the returned window stays
                // unfilled.
                if(isInChina){
                    grayContainer.setVisibility(View.GONE);
                    photoContainer = (FrameLayout)view.findViewById(R.id.photo_container);
                    photoImg = (ImageView) view.findViewById(R.id.photo_img);
                    photoCountTv = (TextView) view.findViewById(R.id.photo_count_tv);
                    stateTv = (TextView) view.findViewById(R.id.state_tv);
                    explainTv = (TextView) view.findViewById(R.id.explain_tv);
                }else {
                    grayContainer.setVisibility(View.VISIBLE);
                    photoContainer = (FrameLayout)CheckRecordMapDetailActivity.this.findViewById(R.id.photo_container);
                    photoImg = (ImageView)CheckRecordMapDetailActivity.this.findViewById(R.id.photo_img);
                    photoCountTv = (TextView)CheckRecordMapDetailActivity.this.findViewById(R.id.photo_count_tv);
                    stateTv = (TextView)CheckRecordMapDetailActivity.this.findViewById(R.id.state_tv);
                    explainTv = (TextView)CheckRecordMapDetailActivity.this.findViewById(R.id.explain_tv);
                }
                // Photo URLs are a comma-separated string; for example, "a.jpg,b.jpg" gives 2
                // entries, loads a.jpg as the thumbnail and shows "共2张".
                if (!StringUtils.isStrEmpty(checkRecord.getPicUrl())){
                    String[] picUrls = checkRecord.getPicUrl().split(",");
                    // split drops trailing empty strings, so a string made only of commas gives
                    // length 0 and skips this block.
                    if (picUrls != null && picUrls.length > 0) {
                        Glide.with(CheckRecordMapDetailActivity.this)
                                .load(picUrls[0])
                                .placeholder(R.drawable.catch_picture)
                                .error(R.drawable.catch_picture)
                                .centerCrop()
                                .into(photoImg);
                        String photoCountStr = "共" + picUrls.length + "张";
                        photoCountTv.setText(photoCountStr);
                        final ArrayList<String> picUrlList = new ArrayList<>();
                        for (String picUrl : picUrls){
                            picUrlList.add(picUrl);
                        }
                        // Tapping the thumbnail opens the full-screen viewer with every URL, not
                        // just the first.
                        photoContainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setClass(CheckRecordMapDetailActivity.this, PhotoViewpagerActivity.class);
                                intent.putExtra("PicUrls",picUrlList);
                                startActivity(intent);
                            }
                        });
                    }
                }else {
                    photoImg.setImageResource(R.drawable.catch_picture);
                    photoCountTv.setText("暂无图片");
                }
                // Here state is the isNormal code (0 to 9), not the approval state; codes 4 and 7
                // are worded by recordType 0, 1 or 2, and any other value leaves the text
                // unchanged.
                int state = checkRecord.getIsNormal();
                int recordType = checkRecord.getRecordType();
                if (state == 0){
                    stateTv.setText("状态:正常"); //0
                }else if (state == -1){
                    stateTv.setText("状态:早退"+TimerTool.GetTimePeriod(checkRecord.getEarlytime())); //-1
                }else if (state == 1){
                    stateTv.setText("状态:迟到"+TimerTool.GetTimePeriod(checkRecord.getLatetime())); //1
                }else if(state == 2){ //未签到
                    stateTv.setText("状态:未签到");
                }else if(state == 3){ //未签退
                    stateTv.setText("状态:未签退");
                }else if (state == 4){
                    if (recordType == 0){
                        stateTv.setText("状态:签到且GPS异常");
                    }else if (recordType == 1){
                        stateTv.setText("状态:签退且GPS异常");
                    }else if (recordType == 2){
                        stateTv.setText("状态:中途打卡且GPS异常");
                    }
                }else if (state == 5) {
                    stateTv.setText("状态:迟到且GPS异常(迟到"+TimerTool.GetTimePeriod(checkRecord.getLatetime())+")");
                }else if (state == 6) {
                    stateTv.setText("状态:早退且GPS异常(早退"+TimerTool.GetTimePeriod(checkRecord.getEarlytime())+")");
                }else if (state == 7){
                    if (recordType == 0){
                        stateTv.setText("状态:签到正常但不在考勤地点");
                    }else if (recordType == 1){
                        stateTv.setText("状态:签退正常但不在考勤地点");
                    }else if (recordType == 2){
                        stateTv.setText("状态:中途打卡但不在考勤地点");
                    }
                }
                else if(state == 8){
                    stateTv.setText("状态:迟到且不在考勤地点(迟到"+TimerTool.GetTimePeriod(checkRecord.getLatetime())+")");
                }else if(state == 9){
                    stateTv.setText("状态:早退且不在考勤地点(早退"+TimerTool.GetTimePeriod(checkRecord.getEarlytime())+")");
                }
                // Red marks a record that is abnormal and not in approval state 3; an approved
                // abnormal record falls back to the normal text color.
                if(state!=0&&checkRecord.getState()!=3){
                    stateTv.setTextColor(getResources().getColor(R.color.check_state_red));
                }else{
                    stateTv.setTextColor(getResources().getColor(R.color.text_color));
                }

                // An empty reason shows a placeholder instead of an empty line.
                if(StringUtils.isStrEmpty(checkRecord.getReason())) {
                    explainTv.setText("说明:暂无");
                }else{
                    explainTv.setText("说明:" + StringUtils.getDisplayStr(checkRecord.getReason()));
                }
            }
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_GET_APPROVE_REMARK){
                String remark = data.getStringExtra("Content");
                CheckRecord checkRecord = checkRecordList.get(currentIndex);
                // tempCheckRecord is reused when it exists; only the id, the remark and the state
                // are overwritten.
                if (tempCheckRecord == null){
                    tempCheckRecord = new CheckRecord();
                }
                tempCheckRecord.setId(checkRecord.getId());
                tempCheckRecord.setMark(remark);
                // Approval writes state 3; the reject branch below writes state 2; the same thread
                // class sends both.
                tempCheckRecord.setState(3);
                dialog = UserDefineDialog.show(CheckRecordMapDetailActivity.this, "", "审批中");
                new CheckReviewThread(tempCheckRecord.getId(), tempCheckRecord.getState(), tempCheckRecord.getMark()).start();
            }else if (requestCode == REQ_GET_REJECT_REMARK){
                String remark = data.getStringExtra("Content");
                CheckRecord checkRecord = checkRecordList.get(currentIndex);
                if (tempCheckRecord == null){
                    tempCheckRecord = new CheckRecord();
                }
                tempCheckRecord.setId(checkRecord.getId());
                tempCheckRecord.setMark(remark);
                tempCheckRecord.setState(2);
                dialog = UserDefineDialog.show(CheckRecordMapDetailActivity.this, "", "审批中");
                new CheckReviewThread(tempCheckRecord.getId(), tempCheckRecord.getState(), tempCheckRecord.getMark()).start();
            }else if (requestCode == REQ_EXPLAIN){
                // Only the picture URLs, the reason and the state are copied from the explain
                // screen's result; other fields of the list entry stay unchanged.
                CheckRecord reCheckRecord = (CheckRecord) data.getSerializableExtra("CheckRecordResult");
                CheckRecord oldCheckRecord = checkRecordList.get(currentIndex);
                if (reCheckRecord != null && oldCheckRecord != null){
                    oldCheckRecord.setPicUrl(reCheckRecord.getPicUrl());
                    oldCheckRecord.setReason(reCheckRecord.getReason());
                    oldCheckRecord.setState(reCheckRecord.getState());
                    // The adapter is notified so the card reflects the new values; the marker is
                    // then rebuilt so its window is inflated again with them.
                    adapter.notifyDataSetChanged();
                    LatLng point = new LatLng(oldCheckRecord.getLat(),oldCheckRecord.getLon());
                    // The current marker is removed and a new one is added in its place. The info
                    // window is then shown so the updated reason and photos are visible at once.
                    if (marker != null){
                        marker.remove();
                    }
                    marker = addMarkersToMap(point,oldCheckRecord);
                    marker.showInfoWindow();
                    // Marks the list as changed so that finish returns it.
                    isModify = true;
                }
            }
        }
    }

    //添加标记
    private Marker addMarkersToMap(LatLng latLng,Object object) {
        Marker marker;
        // Places one non-draggable, centre-anchored marker for the record, moves the camera to it
        // at zoom 14 and opens its window; the caller keeps the returned marker so it can be
        // removed later.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.title("员工信息");
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.draggable(false);
        LatLng point;
        // The check is made on the stored coordinates before any conversion.
        boolean isInChina = Mars2Earth.isInChina(latLng.latitude, latLng.longitude);
        if(isInChina){
            // Inside China the stored point is converted through Mars2Earth before it is placed on
            // this map, and a green icon is used.
            GpsPointBean gpsPointFormMars = Mars2Earth.transform_earth_2_mars(latLng.latitude, latLng.longitude);
            point = new LatLng(gpsPointFormMars.m_lat, gpsPointFormMars.m_lon);
            markerOptions.position(point);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
        }else {
            // Outside China the marker uses this fixed point with a gray icon, so its position
            // does not reflect the record.
            point = new LatLng(39.90869,116.3974695);//境外位置使用默认坐标
            markerOptions.position(point);
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray));
        }
        //在地图上添加Marker，并显示
        marker = aMap.addMarker(markerOptions);
        // The record must be attached before showInfoWindow below, because getInfoWindow reads it
        // through getObject and fills nothing without it.
        marker.setObject(object);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point,14f));
        marker.showInfoWindow();
        return  marker;
    }

    /**
     * 审批
     */
    private class CheckReviewThread extends Thread {

        /**
         * The record id, target state and remark sent in the review request.
         */
        private int id;
        private int state;
        private String remark;

        public CheckReviewThread(int id,int state,String remark){
            this.id = id;
            this.state = state;
            this.remark = remark;
        }

        @Override
        public void run() {
            // Runs off the UI thread; the outcome reaches the UI only through the handler's
            // message codes.
            List<BasicNameValuePair> reviewParams = new ArrayList<>();
            reviewParams.add(new BasicNameValuePair("ID",""+id));
            reviewParams.add(new BasicNameValuePair("State",""+state));
            // A null remark is sent as the text "null" because of the string concatenation.
            reviewParams.add(new BasicNameValuePair("Mark",""+remark));

            String reviewResult = VagiHttpPost.sendMessage("ReplyOpenCheckRecord", reviewParams, CheckRecordMapDetailActivity.this);
            // An empty response is reported as 2000002, without building an ActionResult.
            if (reviewResult.isEmpty()){
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult reviewActionResult = new ActionResult(reviewResult);
            // Only 2000005 makes the handler copy tempCheckRecord into the list; any failure
            // leaves the list and tempCheckRecord as they were.
            if(reviewActionResult.isActionSucess()){
                dialog.dismiss();
                handler.sendEmptyMessage(2000005);
            }else{
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
        }
    }
    /**
     * Every message first goes through BaseHandler's own handling; this override adds only the
     * review success and the by-id load.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2000005){ //审批修改
                // Copies the pending state and remark into whichever record currentIndex points to
                // when the message is handled, then clears the pending copy so it is not applied
                // twice.
                if (tempCheckRecord != null){
                    CheckRecord checkRecord = checkRecordList.get(currentIndex);
                    checkRecord.setState(tempCheckRecord.getState());
                    checkRecord.setMark(tempCheckRecord.getMark());
                    tempCheckRecord = null;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                isModify = true;
            }else if (msg.what == MSG_GET_CHECK_RECORD){
                onGetPageData();
            }
        }
    };
    //有修改时返回更新后的考勤记录集合
    @Override
    public void finish() {
        // Sends a result only when something changed; otherwise the caller gets the default result
        // with no data.
        if (isModify){
            // The launching intent is reused, so the caller receives its original extras together
            // with ChangeRecordList.
            Intent intent = getIntent();
            intent.putExtra("ChangeRecordList",checkRecordList);
            setResult(Activity.RESULT_OK,intent);
        }
        super.finish();
    }
    /**
     * 通过消息获取考勤记录
     */
    private class CheckRecordByIdDetail extends Thread {

        /**
         * The record id taken from the message intent, 0 when missing.
         */
        private int id;
        public CheckRecordByIdDetail(int id){
            this.id = id;
        }
        @Override
        public void run() {
            // The id is sent under the key checkRecord.id.
            List<BasicNameValuePair> getCheckRecordDetailParams = new ArrayList<>();
            getCheckRecordDetailParams.add(new BasicNameValuePair("checkRecord.id",""+id));
            String getCheckRecordDetailResult =VagiHttpPost.sendMessage("queryCheckRecordById", getCheckRecordDetailParams, CheckRecordMapDetailActivity.this);
            LogUtils.log("请求参数查看"+getCheckRecordDetailResult);
            // An empty response dismisses the dialog and reports 2000002, leaving checkRecordList
            // null.
            if(getCheckRecordDetailResult.isEmpty()){
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }
            // From here on the dialog is dismissed whatever the outcome.
            dialog.dismiss();
            ActionResult getCheckRecordDetailActionResult = new ActionResult(getCheckRecordDetailResult,"");
            if(getCheckRecordDetailActionResult.isActionSucess()){//根据请求状态码，进行界面处理
                JSONObject json = getCheckRecordDetailActionResult.getJsonObject();
                try{
                    LogUtils.log("请求参数查看"+json);
                    Gson gson = new Gson();
                    Type checkRecordType = new TypeToken<CheckRecord>(){}.getType();
                    // The checkRecord field of the response is parsed by Gson into one
                    // CheckRecord.
                    CheckRecord checkRecordResult = gson.fromJson(json.getString("checkRecord"),checkRecordType);
                    ArrayList<CheckRecord> checkRecords = new ArrayList<>();
                    checkRecords.add(checkRecordResult);
                    // The single record becomes a one-element list with index 0, so the map and
                    // pager are shown the same way as in the list path.
                    checkRecordList = checkRecords;
                    currentIndex = 0;
                    LogUtils.log("请求参数查看"+checkRecordList);
                    // onGetPageData touches views, so it is started through the handler instead of
                    // on this thread.
                    handler.sendEmptyMessage(MSG_GET_CHECK_RECORD);
                }catch (JSONException e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(2000008);
                }
            }else{
                // Action result 30 shows a short "record does not exist" toast on the UI thread,
                // while any other failure is sent as 2000007; in both cases the pager stays empty.
                if(30 == getCheckRecordDetailActionResult.getActionResult()){
                    CheckRecordMapDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.makeText(CheckRecordMapDetailActivity.this, "记录不存在", 1500).show();
                        }
                    });
                }else{
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }
}
