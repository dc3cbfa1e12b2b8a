/*
 * Loads one staff member's GPS timeline for a single day and draws it on an AMap map as markers
 * plus textured polylines, with custom info windows for the markers. onCreate reads UserID and
 * UserName from the intent, sets a one-day window starting today, and starts a GetStaffTrack
 * thread. The thread fetches and parses the timeline into pointInfoList, then calls
 * processTrackPoint, which splits the points into normal, offline and offwork segments and turns
 * them into LatLng lists. It then sends MSG_GET_LOCATION_LIST_SUCCESS to the handler, whose
 * drawTrackLine reads those same fields to place markers, lines and the camera. Picking another
 * date through SelectTimeDialogActivity runs the same fetch again.
 */
package com.minerex.bosshelper.ui.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.TrackAnalysisBean;
import com.minerex.bosshelper.beans.TrackTimelineInfo;
import com.minerex.bosshelper.beans.TrackTimelinePointInfo;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.ScreenUtil;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the AMap listener interfaces itself; setUpMap registers this activity for marker
 * clicks, info windows, info-window clicks and map clicks.
 */
public class LocationTrackActivity extends FragmentActivity implements AMap.InfoWindowAdapter,
		AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener {

	/**
	 * The handler branches on these message codes; GetStaffTrack sends
	 * MSG_GET_LOCATION_LIST_SUCCESS after a successful parse.
	 */
	private final int MSG_UPDATE_LIST_SUCCESS = 1;
	private final int MSG_UPDATE_LIST_FAILED = 2;
	private final int NO_DATA = 3;// 没有数据
	private final int MSG_NETWORKERROR = 4;
	private final int DATA_FORMAT = 5;
	private final int DRAW_LINE = 6;
	private final int MSG_GET_LOCATION_LIST_SUCCESS = 7;
	
	/**
	 * Request code passed to startActivityForResult for the date picker and checked again in
	 * onActivityResult.
	 */
	private static int REQ_SEARCH_DATE = 1;
	private static int END_TIME_ACTIVITY = 2;

	/**
	 * Read only by the MSG_UPDATE_LIST_SUCCESS branch, which places one marker per non-null entry.
	 */
	private ArrayList<TrackAnalysisBean> staffLocationList = new ArrayList<TrackAnalysisBean>();
	private AMap aMap;
	private UserDefineDialog dialog;
	private Context context;
	private Marker showMarker = null;// 显示的信息窗口对应的marker
	private ArrayList<LatLng> latlngList = new ArrayList<LatLng>();
	private ArrayList<LatLng> latlngList_path = new ArrayList<LatLng>();

	private int currentPoint = 0;
	private ArrayList<Polyline> polylines = new ArrayList<Polyline>();
	private ArrayList<Marker> markerList = new ArrayList<Marker>();
	private ArrayList<Marker> directionMarkerList = new ArrayList<Marker>();
	private boolean isContainerShow = true;

	private LinearLayout operateContainer;
	private Button searchDateBtn;
	private int startTime1;
	private int endTime1;
	private TrackTimelineInfo trackTimelineInfo;
	private List<TrackTimelinePointInfo> pointInfoList;
	private Object lockObject = new Object();
	private boolean infoContainerShowed = false;

	private List<LatLng> drawList;
	private int userID;
	private String userName;

	private LinearLayout info_container;
	private TextView stateInfoTv;
	private TextView addressInfoTv;

	/**
	 * Values of TrackAnalysisBean.getFlag() that pick the marker icon in the
	 * MSG_UPDATE_LIST_SUCCESS branch.
	 */
	private static final int FLAG_NORMAL_POINT = 0;
	private static final int FLAG_START_POINT = 1;
	private static final int FLAG_END_POINT = 2;
	private static final int FLAG_REMAIN_POINT = 3;

	/**
	 * Segments of timeline points built by processTrackPoint, each inner list being one candidate
	 * line of that kind.
	 */
	private List<List<TrackTimelinePointInfo>> normalLineList;
	private List<List<TrackTimelinePointInfo>> offlineLineList;
	private List<List<TrackTimelinePointInfo>> offworkLineList;

	/**
	 * The same segments as drawable LatLng lists; only lists with at least two in-range points are
	 * kept, and drawTrackLine turns each one into a polyline.
	 */
	private List<List<LatLng>> normalDrawList;
	private List<List<LatLng>> offlineDrawList;
	private List<List<LatLng>> offworkDrawList;

	/**
	 * Runs the map updates the worker thread asks for by message, so the aMap calls and toasts
	 * below happen in the handler rather than in GetStaffTrack.
	 */
	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Draws staffLocationList as markers, then drawList as a single polyline, then fits
			// the camera; both lists are read as they stand when the message arrives.
			if (msg.what == MSG_UPDATE_LIST_SUCCESS) {

				// Clearing the map removes every marker and polyline, so the Java lists that track
				// them are cleared too.
				aMap.clear();
				markerList.clear();
				latlngList.clear();
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				List<LatLng> inPointList = new ArrayList<LatLng>();
				boolean flag = false;

				for (int i = 0; i < staffLocationList.size(); ++i) {

					TrackAnalysisBean sl = staffLocationList.get(i);
					if (sl != null) {

						// Points that fail Mars2Earth.isInChina are logged and skipped, so they
						// get no marker and do not widen the camera bounds.
						if (!Mars2Earth.isInChina(sl.getLat(), sl.getLon())) {
							LogUtils.log("Point",
									"======================================");
							LogUtils.log("Lat Lon", sl.getLat() + "++++++++++"
									+ sl.getLon());
							continue;
						}
						// The raw lat/lon is converted with Mars2Earth.transform_earth_2_mars
						// before it becomes a LatLng for the map.
						GpsPointBean trans = Mars2Earth.transform_earth_2_mars(
								sl.getLat(), sl.getLon());
						LatLng latlng = new LatLng(trans.m_lat, trans.m_lon);
						// Inserting at index 0 stores latlngList in reverse of staffLocationList
						// order.
						latlngList.add(0, latlng);
						MarkerOptions otMarkerOpt = new MarkerOptions();
						otMarkerOpt.position(latlng);
						otMarkerOpt.anchor(0.5f, 0.5f);
						otMarkerOpt.title(null);// InfoWindow title
						otMarkerOpt.snippet(null); // infoWindow snippet
						String infoString = "" + i;
						otMarkerOpt.title(infoString).snippet(infoString);
						// The icon follows the FLAG_* value; any other flag leaves the marker with
						// the default icon.
						if (sl.getFlag() == FLAG_NORMAL_POINT) {
							otMarkerOpt
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.location_white));
						} else if (sl.getFlag() == FLAG_START_POINT) {
							otMarkerOpt.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.gps_start_point));
						} else if (sl.getFlag() == FLAG_END_POINT) {
							otMarkerOpt.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.gps_end_point));
						} else if (sl.getFlag() == FLAG_REMAIN_POINT) {
							otMarkerOpt.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.gps_stay_point));
						}
						// The bean is attached to the marker; getInfoWindow renders only
						// TrackTimelinePointInfo objects, so these markers get the plain inflated
						// layout.
						Marker otMarker = aMap.addMarker(otMarkerOpt);
						otMarker.setObject(sl);
						markerList.add(otMarker);

						// Each placed marker widens the bounds used to fit the camera, and flag
						// records that at least one point was included.
						builder.include(otMarker.getPosition());
						inPointList.add(otMarker.getPosition());
						flag = true;
					}
				}
				// With no line points the toast is shown and the method returns before the
				// polyline and camera steps, but markers already added stay on the map.
				if (drawList == null || drawList.size() <= 0) {
					CustomToast.makeText(LocationTrackActivity.this, "没有数据",
							1500).show();
					return;
				}
				if(drawList!=null){
					for (int j = 0; j < drawList.size(); j++) {
						builder.include(drawList.get(j));
						inPointList.add(drawList.get(j));
						flag = true;
					}
				}
				
				// Width 20 is in raw pixels here, while drawTrackLine converts 10 dp with
				// ScreenUtil.dip2px.
				PolylineOptions polylineOptions = new PolylineOptions()
						.addAll(drawList).width(20);
				polylineOptions.setUseTexture(true);
				polylineOptions
						.setCustomTexture(BitmapDescriptorFactory
								.fromResource(R.drawable.track_texture));
				Polyline polyline = aMap.addPolyline(polylineOptions);
				polylines.add(polyline);
				// The camera only moves when at least one point was included; otherwise it stays
				// where it was.
				if (flag == true) {
					LatLngBounds latlngBounds = builder.build();
					LatLng northeast = latlngBounds.northeast;
					LatLng southwest = latlngBounds.southwest;
					// Fits all points with 100 px of padding; if a corner is missing, it falls
					// back to zoom 14 on the first collected point.
					if (northeast != null && southwest != null) {
						aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
								latlngBounds, 100));
					} else {
						if (inPointList.size() > 0) {
							CameraUpdate cu = CameraUpdateFactory
									.newLatLngZoom(inPointList.get(0), 14);
							aMap.moveCamera(cu);
						}
					}
				}
			} else if (msg.what == MSG_UPDATE_LIST_FAILED) {
				CustomToast.makeText(LocationTrackActivity.this, "获取轨迹信息失败",
						1500).show();
			} else if (msg.what == NO_DATA) {
				CustomToast.makeText(LocationTrackActivity.this, "没有数据",
						1500).show();
			} else if (msg.what == MSG_NETWORKERROR) {
				CustomToast.makeText(LocationTrackActivity.this, "网络错误",
						1500).show();
			} else if (msg.what == DRAW_LINE) {

			} else if (msg.what == MSG_GET_LOCATION_LIST_SUCCESS) {
				// Clears markers before the emptiness check, so a day with no drawable lines
				// leaves an empty map behind the no-data toast.
				aMap.clear();
				markerList.clear();

				// Draws when any of the three segment lists has a line; all three are filled by
				// processTrackPoint on the worker thread before this message is sent.
				if ((normalDrawList != null && normalDrawList.size() > 0)
						|| (offlineDrawList != null && offlineDrawList.size() > 0)
						|| (offworkDrawList != null && offworkDrawList.size() > 0)) {
					drawTrackLine();
				} else {
					CustomToast.makeText(LocationTrackActivity.this, "没有数据",
							1500).show();
					return;
				}
			}
		};
	};

	// 初始化布局
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before the findViewById calls below; the map fragment comes
		// from this layout too.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_track);

		final NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						LocationTrackActivity.this.finish();
					}
				});

		// The right navigation button toggles the operate panel; INVISIBLE keeps the panel's
		// layout space, and the button text swaps to show or hide.
		navigationBar.getBtn_right().setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (isContainerShow) {
							operateContainer.setVisibility(View.INVISIBLE);
							((Button) arg0).setText("显示");
							isContainerShow = false;
						} else {
							operateContainer.setVisibility(View.VISIBLE);
							((Button) arg0).setText("隐藏");
							isContainerShow = true;
						}
					}
				});
		
		info_container=(LinearLayout) findViewById(R.id.info_container);
		stateInfoTv=(TextView) findViewById(R.id.state_info_tv);
		addressInfoTv=(TextView) findViewById(R.id.address_info_tv);
		

		// Replaces the field-initialised lists with fresh ones each time the activity is created.
		staffLocationList = new ArrayList<TrackAnalysisBean>();
		context = LocationTrackActivity.this;
		latlngList = new ArrayList<LatLng>();
		latlngList_path = new ArrayList<LatLng>();

		// The map comes from the layout's SupportMapFragment; setUpMap and every drawing method
		// only work once aMap is set here.
		if (aMap == null) {
			if (aMap == null) {
				aMap = ((SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map)).getMap();
			}
		}
		Intent intent = getIntent();
		// A missing UserID extra falls back to -1, which is still sent to the server as the userID
		// parameter.
		userID = intent.getIntExtra("UserID", -1);

		userName = intent.getStringExtra("UserName");
		if (userName != null && userName.length() != 0) {
			navigationBar.getTv_title().setText(userName + "轨迹");
		}

		operateContainer = (LinearLayout) findViewById(R.id.operate_container);
		searchDateBtn = (Button) findViewById(R.id.search_date_btn);
		// The query window is one day: from TimerTool.GetTodayBegin() to 24*60*60 = 86400 seconds
		// later, so the values are second-based timestamps.
		startTime1 = TimerTool.GetTodayBegin();
		endTime1 = startTime1 + 24 * 60 * 60;
		searchDateBtn.setText(TimerTool.ConverTimeStamp5(startTime1));
		searchDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("time", startTime1);
				intent.putExtra("OnlyDate", true);
				intent.setClass(LocationTrackActivity.this,
						SelectTimeDialogActivity.class);
				startActivityForResult(intent, REQ_SEARCH_DATE);
			}
		});
		
		// Listeners are registered before the first fetch, so markers drawn later respond to
		// clicks and use getInfoWindow.
		setUpMap();

		// The loading dialog cannot be cancelled; GetStaffTrack dismisses it on every path it
		// returns through.
		dialog = UserDefineDialog.show(this, null, "轨迹载入中...");
		dialog.setCancelable(false);

		// The network request runs on its own thread; results come back through handler messages.
		GetStaffTrack gst = new GetStaffTrack(userID, startTime1, endTime1);
		gst.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a confirmed result from the date picker started with REQ_SEARCH_DATE triggers a new
		// query.
		if (requestCode == REQ_SEARCH_DATE && resultCode == RESULT_OK) {
			// TimerTool.getDate turns the picked time into the day value used as the new window
			// start.
			int time = data.getExtras().getInt("TimeInt");
			startTime1 = TimerTool.getDate(time);

			// The start of the day is compared with the current time, so today is still allowed
			// while any later day is refused and the old window is kept.
			if (startTime1 > TimerTool.GetCurrentTime()) { // 不查看今天之后的轨迹
				CustomToast.makeText(LocationTrackActivity.this, "不能查看今天之后的轨迹",
						1500).show();
				return;
			}

			// Same 86400-second window as in onCreate, then the button label is updated and a new
			// loading dialog and fetch start.
			endTime1 = startTime1 + 24 * 60 * 60;
			searchDateBtn.setText(TimerTool.ConverTimeStamp5(startTime1));
			dialog = UserDefineDialog.show(this, null, "轨迹载入中...");
			dialog.setCancelable(false);
			GetStaffTrack gst = new GetStaffTrack(userID, startTime1, endTime1);
			gst.start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that may still be showing if the activity closes during a fetch.
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	/**
	 * Does nothing if the map fragment gave no map; tilt gestures are switched off while the scale
	 * and zoom controls are shown.
	 */
	private void setUpMap() {
		if (aMap != null) {
			aMap.getUiSettings().setScaleControlsEnabled(true);
			aMap.getUiSettings().setZoomControlsEnabled(true);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.setOnMarkerClickListener(this);
			aMap.setInfoWindowAdapter(this);
			aMap.setOnInfoWindowClickListener(this);
			aMap.setOnMapClickListener(this);
		}
	}

	/**
	 * getInfoWindow always returns a view, so this content callback returns null.
	 */
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Clicking an open info window closes it.
	 */
	@Override
	public void onInfoWindowClick(Marker arg0) {
		if (arg0.isInfoWindowShown()) {
			arg0.hideInfoWindow();
		}
	}

	/**
	 * Builds the whole info window from the TrackTimelinePointInfo attached to the marker; for any
	 * other object the inflated layout is returned unfilled.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		Object object = marker.getObject();
		View v = getLayoutInflater().inflate(R.layout.location_mark_info,
				null);

		// Three layouts: type 4 shows a move span and mileage, type 3 shows a stay span with
		// battery, GPS and address, and any other type shows one timestamp with battery, GPS and
		// address.
		if (object instanceof TrackTimelinePointInfo) {
			TrackTimelinePointInfo bean = (TrackTimelinePointInfo) object;

			TextView textView = (TextView) v.findViewById(R.id.time_tv);
			TextView extra_info_tv=(TextView) v.findViewById(R.id.extra_info_tv);
			TextView TextView = (TextView) v.findViewById(R.id.address_tv);
			
			
			
			StringBuffer time = new StringBuffer();
			// The move duration is endtime minus starttime, formatted by TimerTool.GetTimePeriod;
			// the address row is hidden for this type.
			if (bean.getType() == 4) {//轨迹
				int endTime=bean.getEndtime();
				int startTime=bean.getStarttime();
				time.append(TimerTool.ConverTimeStamp11(startTime));
				time.append("~");
				time.append(TimerTool.ConverTimeStamp11(endTime));
				time.append("(共移动");
				time.append(TimerTool.GetTimePeriod(endTime-startTime));
				time.append(")");
				textView.setText(time.toString());
				StringBuffer mileageStr=new StringBuffer();
				float mileage=bean.getMileage();
				String length=null;
				// Mileage up to 1 is shown in metres with two decimals, e.g. 0.35 gives "350.00米";
				// above 1 it is shown in kilometres with four decimals, e.g. 2.5 gives "2.5000千米".
				if(mileage<=1){
					length=String.format("%.2f", mileage*1000);
					mileageStr.append("里程数：");
					mileageStr.append(length).append("米");
				}else{
					length=String.format("%.4f", mileage);
					mileageStr.append("里程数：");
					mileageStr.append(length).append("千米");
				}
				extra_info_tv.setText(mileageStr.toString());
				TextView.setVisibility(View.GONE);
			}else if(bean.getType() == 3){//停留
				int endTime=bean.getEndtime();
				int startTime=bean.getStarttime();
				time.append(TimerTool.ConverTimeStamp11(startTime));
				time.append("~");
				time.append(TimerTool.ConverTimeStamp11(endTime));
				time.append("(共停留");
				time.append(TimerTool.GetTimePeriod(endTime-startTime));
				time.append(")");
				
				textView.setText(time.toString());
				
				StringBuffer buffer=new StringBuffer();
				buffer.append("电量");
				buffer.append(bean.getBattery());
				buffer.append("%");
				
				// A GPS state of 1 prints GPS on; any other value prints GPS off.
				if(bean.getGpsState()==1){
					buffer.append("  ");
					buffer.append("GPS开启");
				}else{
					buffer.append("  ");
					buffer.append("GPS关闭");
				}
				extra_info_tv.setText(buffer.toString());
				
				TextView.setVisibility(View.VISIBLE);
				String address=bean.getAddress();
				// An empty address is replaced by a "no address" placeholder.
				TextView.setText(StringUtils.isStrEmpty(address)?"暂无地址信息":address);
			}else{
				// Points without a span show only their single timestamp via
				// TimerTool.ConverTimeStamp9.
				time.append(TimerTool.ConverTimeStamp9(bean.getTimestamp()));
				
				StringBuffer buffer=new StringBuffer();
				buffer.append("电量");
				buffer.append(bean.getBattery());
				buffer.append("%");
				
				if(bean.getGpsState()==1){
					buffer.append("  ");
					buffer.append("GPS开启");
				}else{
					buffer.append("  ");
					buffer.append("GPS关闭");
				}
				extra_info_tv.setText(buffer.toString());
				
				textView.setText(time.toString());
				TextView.setVisibility(View.VISIBLE);
				String address=bean.getAddress();
				TextView.setText(StringUtils.isStrEmpty(address)?"暂无地址信息":address);
			}
		}

		return v;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Remembers the marker whose window was opened so that onMapClick can close it later.
		arg0.showInfoWindow();
		showMarker = arg0;// 保存当前打开的信息窗口
		return false;
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (showMarker != null) {
			// Hides the remembered window when the map is tapped anywhere other than the marker.
			if (showMarker.getPosition() != arg0) {
				showMarker.hideInfoWindow(); // 点击其他地方时隐藏之前的信息窗口
			}
		}
	}

	/**
	 * Worker thread holding its own copy of the user and time window, so a later date change does
	 * not alter a request already running.
	 */
	private class GetStaffTrack extends Thread {
		private int userID;
		private int startTime;
		private int endTime;

		public GetStaffTrack(int uid, int st, int et) {
			userID = uid;
			startTime = st;
			endTime = et;
		}

		/**
		 * Posts userID, startTime and endTime to the queryUserTimelineGPSInfoRecordList action
		 * through VagiHttpPost.sendMessage.
		 */
		@Override
		public void run() {
			String URL = "queryUserTimelineGPSInfoRecordList";
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("userID", String
					.valueOf(userID)));
			nameValuePairs
					.add(new BasicNameValuePair("startTime", "" + startTime));
			nameValuePairs.add(new BasicNameValuePair("endTime", "" + endTime));
			String sJson = VagiHttpPost.sendMessage(URL, nameValuePairs,
					LocationTrackActivity.this);

			// An empty reply dismisses the dialog and sends an error code to the handler without
			// parsing.
			if (sJson.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				// ActionResult wraps the reply; only a successful action is parsed, and other
				// results go to the branch below.
				ActionResult ar = new ActionResult(sJson, "");
				if (ar.isActionSucess()) {
					JSONObject jb = ar.getJsonObject();
					try {
						// The timeline is read from the "trackTimeLineInfo" field and parsed with
						// Gson into TrackTimelineInfo.
						String gpslistjson = jb.getString("trackTimeLineInfo");
						Gson gson = new Gson();
						Type t = new TypeToken<TrackTimelineInfo>() {}.getType();
						// A null timeline clears pointInfoList, and processTrackPoint()
						// still runs and resets the draw lists.
						trackTimelineInfo = gson.fromJson(gpslistjson, t);
						if (trackTimelineInfo != null) {
							pointInfoList = trackTimelineInfo
									.getTrackTimelineList();
						} else {
							pointInfoList = null;
						}

						// Segmentation runs here on the worker thread, before the success message,
						// so drawTrackLine finds the draw lists ready.
						processTrackPoint();

						dialog.dismiss();

						Message message = new Message();
						message.what = MSG_GET_LOCATION_LIST_SUCCESS;
						handler.sendMessage(message);
					} catch (JSONException e) {
						dialog.dismiss();
						handler.sendEmptyMessage(2000008);
						return;
					}
				} else {
					// Result code 30 shows a "no track for this employee" toast through
					// handler.post; any other failure sends an error code instead.
					int result = ar.getActionResult();
					if (result == 30) {
						dialog.dismiss();
						handler.post(new Runnable() {

							@Override
							public void run() {
								CustomToast.makeText(LocationTrackActivity.this, "没有该员工轨迹",
										1500).show();
							}
						});
					} else {
						dialog.dismiss();
						handler.sendEmptyMessage(2000004);
					}
				}
			}
		}
	}

	/**
	 * Redraws the whole track from pointInfoList and the three draw lists: a first pass places the
	 * plain type-2 markers, a second pass places the special markers, then the normal, offline and
	 * offwork polylines are added and the camera is fitted.
	 */
	private void drawTrackLine() {

		if (aMap != null) {
			// Wipes the map and the tracking lists so a new date never mixes with the previous
			// day's markers or lines.
			aMap.clear();
		}
		markerList.clear();
		polylines.clear();
		LatLngBounds.Builder builder = new LatLngBounds.Builder();

		List<LatLng> inPointList = new ArrayList<LatLng>();
		boolean flag = false;
		// Markers use the unconverted pointInfoList, so each point is converted with
		// transform_earth_2_mars again here.
		if (pointInfoList != null) {

			for (int i = 0; i < pointInfoList.size(); ++i) {

				TrackTimelinePointInfo sl = pointInfoList.get(i);
				if (sl != null) {

					// Out-of-range points are skipped in both marker passes, matching the
					// isInChina filter applied to the lines.
					if (!Mars2Earth.isInChina(sl.getLat(), sl.getLon())) {
						LogUtils.log("Point",
								"======================================");
						LogUtils.log("Lat Lon", sl.getLat() + "++++++++++"
								+ sl.getLon());
						continue;
					}
					GpsPointBean trans = Mars2Earth.transform_earth_2_mars(
							sl.getLat(), sl.getLon());

					LatLng latlng = new LatLng(trans.m_lat, trans.m_lon);

					MarkerOptions otMarkerOpt = new MarkerOptions();
					otMarkerOpt.position(latlng);
					otMarkerOpt.title(null).snippet(null);// InfoWindow snippet
					String infoString = "" + i;
					// Title and snippet are set to the point's index in pointInfoList.
					otMarkerOpt.title(infoString).snippet(infoString);// InfoWindow
																		// title
					otMarkerOpt.anchor(0.5f, 0.5f);
					// 第一轮只绘制类型为2的点
					if (sl.getType() != 2) {
						continue;
					}
					// Type-2 points all get the same white icon, and this first pass adds them
					// before the special markers.
					otMarkerOpt.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.location_white));
					
					// The point bean rides on the marker for getInfoWindow.
					Marker otMarker = aMap.addMarker(otMarkerOpt);
					otMarker.setObject(sl);
					markerList.add(otMarker);
				}

			}

			// The second pass gives types 5, 0, 1, 8, 9 and 3 their own icons; type 2 was placed
			// already, and types 4, 6, 7 and others get no marker.
			for (int i = 0; i < pointInfoList.size(); ++i) {

				TrackTimelinePointInfo sl = pointInfoList.get(i);
				if (sl != null) {

					if (!Mars2Earth.isInChina(sl.getLat(), sl.getLon())) {
						LogUtils.log("Point",
								"======================================");
						LogUtils.log("Lat Lon", sl.getLat() + "++++++++++"
								+ sl.getLon());
						continue;
					}
					GpsPointBean trans = Mars2Earth.transform_earth_2_mars(
							sl.getLat(), sl.getLon());
					LatLng latlng = new LatLng(trans.m_lat, trans.m_lon);
					MarkerOptions otMarkerOpt = new MarkerOptions();
					otMarkerOpt.position(latlng);
					otMarkerOpt.anchor(0.5f, 0.5f);
					otMarkerOpt.title(null).snippet(null);// InfoWindow snippet
					String infoString = "" + i;
					otMarkerOpt.title(infoString).snippet(infoString);// InfoWindow
																		// title

					if (sl.getType() == 5) {
						otMarkerOpt.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.gps_check_point));
					} else if (sl.getType() == 0) {
						otMarkerOpt.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.gps_start_point));
					} else if (sl.getType() == 1) {
						otMarkerOpt.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.gps_end_point));
					} else if (sl.getType() == 8) {
						otMarkerOpt.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.gps_offline_point));
					} else if (sl.getType() == 9) {
						otMarkerOpt.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.gps_online_point));
					} else if (sl.getType() == 3) {
						otMarkerOpt.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.gps_stay_point));
					} else {
						// Unlisted types are skipped before addMarker, so they never reach
						// markerList.
						continue;
					}

					Marker otMarker = aMap.addMarker(otMarkerOpt);
					otMarker.setObject(sl);
					markerList.add(otMarker);

				}
			}

		}
		// Every point of every non-null segment widens the camera bounds, even though only
		// non-empty segments become polylines.
		if (normalDrawList != null) {
			for (int i = 0; i < normalDrawList.size(); ++i) {
				List<LatLng> sl = normalDrawList.get(i);
				if (sl != null) {

					for (int j = 0; j < sl.size(); j++) {
						builder.include(sl.get(j));
						inPointList.add(sl.get(j));
						flag = true;
					}
				}
				if (sl == null || sl.size() <= 0) {
					continue;
				}
				// Normal segments use track_texture; offline and offwork segments below differ
				// only in texture.
				PolylineOptions polylineOptions = new PolylineOptions()
						.addAll(sl).width(ScreenUtil.dip2px(this, 10));
				polylineOptions.setUseTexture(true);
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromResource(R.drawable.track_texture));

				Polyline polyline = aMap.addPolyline(polylineOptions);
				polylines.add(polyline);
			}
		}

		// Offline segments are drawn with track_offline_texture.
		if (offlineDrawList != null) {
			for (int i = 0; i < offlineDrawList.size(); ++i) {
				List<LatLng> sl = offlineDrawList.get(i);
				if (sl != null) {

					for (int j = 0; j < sl.size(); j++) {
						builder.include(sl.get(j));
						inPointList.add(sl.get(j));
						flag = true;
					}
				}
				if (sl == null || sl.size() <= 0) {
					continue;
				}
				PolylineOptions polylineOptions = new PolylineOptions()
						.addAll(sl).width(ScreenUtil.dip2px(this, 10));
				polylineOptions.setUseTexture(true);
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromResource(R.drawable.track_offline_texture));
				Polyline polyline = aMap.addPolyline(polylineOptions);
				polylines.add(polyline);
			}
		}
		
		
		
		
		// Offwork segments are drawn with track_offwork_texture.
		if (offworkDrawList != null) {
			for (int i = 0; i < offworkDrawList.size(); ++i) {
				List<LatLng> sl = offworkDrawList.get(i);
				if (sl != null) {

					for (int j = 0; j < sl.size(); j++) {
						builder.include(sl.get(j));
						inPointList.add(sl.get(j));
						flag = true;
					}
				}
				if (sl == null || sl.size() <= 0) {
					continue;
				}
				PolylineOptions polylineOptions = new PolylineOptions()
						.addAll(sl).width(ScreenUtil.dip2px(this, 10));
				polylineOptions.setUseTexture(true);
				polylineOptions.setCustomTexture(BitmapDescriptorFactory
						.fromResource(R.drawable.track_offwork_texture));
				Polyline polyline = aMap.addPolyline(polylineOptions);
				polylines.add(polyline);
			}
		}
		

		// The camera moves only when some line point was collected, so a day with markers but no
		// lines keeps the previous camera.
		if (flag == true) {
			LatLngBounds latlngBounds = builder.build();
			LatLng northeast = latlngBounds.northeast;
			LatLng southwest = latlngBounds.southwest;
			// Same fit as the other draw path: bounds with 100 px padding, else zoom 14 on the
			// first point.
			if (northeast != null && southwest != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
						latlngBounds, 100));
			} else {

				if (inPointList.size() > 0) {
					CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(
							inPointList.get(0), 14);
					aMap.moveCamera(cu);
				}
			}
		}

	}

	/**
	 * Splits the timeline into line segments. It copies and converts every point except type 5,
	 * walks the types once to cut normal, offline and offwork segments, then turns each segment
	 * into a LatLng list. Example with types [0,2,8,9,2]: the 8 yields normal p0..p2, the 9 yields
	 * offline [p2,p3], and the tail yields normal [p3,p4].
	 */
	private void processTrackPoint() {
		// All six lists are rebuilt on every call, so an empty or null timeline leaves them empty
		// rather than keeping the previous day's lines.
		normalDrawList = new ArrayList<List<LatLng>>();
		offlineDrawList = new ArrayList<List<LatLng>>();
		offworkDrawList = new ArrayList<List<LatLng>>();

		normalLineList = new ArrayList<List<TrackTimelinePointInfo>>();
		offlineLineList = new ArrayList<List<TrackTimelinePointInfo>>();
		offworkLineList = new ArrayList<List<TrackTimelinePointInfo>>();

		// pointList holds converted copies, so the indices below refer to this filtered list, not
		// to pointInfoList.
		List<TrackTimelinePointInfo> pointList = new ArrayList<TrackTimelinePointInfo>();
		if (pointInfoList != null) {
			for (int i = 0; i < pointInfoList.size(); ++i) {

				TrackTimelinePointInfo bean = pointInfoList.get(i);
				if (bean != null) {
					// Type-5 points are left out of the lines completely; drawTrackLine still
					// gives them markers.
					if (bean.getType() == 5) {
						continue;
					}
					GpsPointBean trans = Mars2Earth.transform_earth_2_mars(
							bean.getLat(), bean.getLon());
					// Only position, type, timestamp, time, span and mileage are copied; battery,
					// GPS state and address are not needed for lines.
					TrackTimelinePointInfo tempBean = new TrackTimelinePointInfo();
					tempBean.setLat(trans.m_lat);
					tempBean.setLon(trans.m_lon);
					tempBean.setType(bean.getType());
					tempBean.setTimestamp(bean.getTimestamp());// 时间戳
					tempBean.setTime(bean.getTime());// 时间
					tempBean.setStarttime(bean.getStarttime());// 开始时间
					tempBean.setEndtime(bean.getEndtime());// 结束时间
					tempBean.setMileage(bean.getMileage());// 里程
					pointList.add(tempBean);
				}
			}
		}

		// start marks where the current normal segment begins, and isOfflineTime is true only
		// directly after a type-8 point.
		if (pointList.size() > 0) {
			int start = 0;
			boolean isOfflineTime = false;
			for (int i = 0; i < pointList.size(); ++i) {
				TrackTimelinePointInfo bean = pointList.get(i);
				// Each case either leaves the state alone, cuts a segment ending at i, or opens or
				// closes an offline or offwork span.
				switch (bean.getType()) {
				case 0:// 轨迹起点
					isOfflineTime = false;
					break;
				// An end point is joined to the nearest earlier point not of type 5, 6 or 7 as a
				// two-point normal line; if none exists, nothing is added.
				case 1:// 轨迹终点
					isOfflineTime = false;

					// 从后向前找离该点最近的类型不为5、6、7的点
					for (int j = i - 1; j >= 0; --j) {
						TrackTimelinePointInfo pointTimelineInfo = pointList
								.get(j);

						if (pointTimelineInfo.getType() == 5
								|| pointTimelineInfo.getType() == 6
								|| pointTimelineInfo.getType() == 7) {
							continue;
						}
						List<TrackTimelinePointInfo> templist = new ArrayList<TrackTimelinePointInfo>();
						templist.add(pointList.get(j));
						templist.add(pointList.get(i));

						normalLineList.add(templist);
						break;
					}

					break;
				// A type-2 point right after an offline point closes that gap as a two-point
				// offline line and restarts the normal segment at i.
				case 2:
					if (isOfflineTime) {
						int prev = i - 1;
						if (prev >= 0 && pointList.get(prev).getType() == 8) {
							List<TrackTimelinePointInfo> templist = new ArrayList<TrackTimelinePointInfo>();
							templist.add(pointList.get(prev));
							templist.add(bean);
							offlineLineList.add(templist);
							start = i;
						}
					}
					isOfflineTime = false;
					break;
				// Outside an offline span, a stay point closes the normal segment from start
				// through i, unless i is last, where the slice ends at i - 1.
				case 3://停留点
					// 紧接在离线点之后时，离线点到该点为离线线路
					if (isOfflineTime) {
						int prev = i - 1;
						if (prev >= 0 && pointList.get(prev).getType() == 8) {
							List<TrackTimelinePointInfo> templist = new ArrayList<TrackTimelinePointInfo>();
							templist.add(pointList.get(prev));
							templist.add(bean);
							offlineLineList.add(templist);
							start = i;
						}
					} else {
						// next is clamped to i at the last index because subList's end is
						// exclusive and i + 1 would exceed the list size.
						int next = i + 1;
						if (next >= pointList.size()) {
							next = i;
						}
						// subList returns a view of pointList, so normal lines share elements with
						// pointList instead of copying them.
						List<TrackTimelinePointInfo> templist = pointList
								.subList(start, next);
						if (templist != null) {
							normalLineList.add(templist);
							start = i;

						}
					}
					isOfflineTime = false;
					break;
				// Type 4 and type 0 only clear the offline state and cut nothing.
				case 4:
					isOfflineTime = false;
					break;
				// An offline point ends the normal segment at itself and starts the offline state;
				// start = i lets the next segment begin at this point.
				case 8: {// 离线点
					isOfflineTime = true;
					// 起点至此之间的点为　normal
					int next = i + 1;
					if (next >= pointList.size()) {
						next = i;
					}
					List<TrackTimelinePointInfo> templist = pointList.subList(
							start, next);
					if (templist != null) {
						normalLineList.add(templist);
						start = i;

					}
				}
					break;
				// Right after an offline point, an online point closes the gap as a two-point
				// offline line; otherwise the points from start through i are added as an offline
				// segment.
				case 9:// 在线点
					if (isOfflineTime) {
						int prev = i - 1;
						if (prev >= 0 && pointList.get(prev).getType() == 8) {
							List<TrackTimelinePointInfo> templist = new ArrayList<TrackTimelinePointInfo>();
							templist.add(pointList.get(prev));
							templist.add(bean);
							offlineLineList.add(templist);
							start = i;
						}
					} else {
						int next = i + 1;
						if (next >= pointList.size()) {
							next = i;
						}
						List<TrackTimelinePointInfo> templist = pointList
								.subList(start, next);
						if (templist != null) {
							offlineLineList.add(templist);
							start = i;
						}
					}
					isOfflineTime = false;
					break;
				// A type-6 point completes the latest offwork line with the first following point
				// not of type 5, 6 or 7; it does nothing when the next point is type 7 or no
				// offwork line exists yet.
				case 6: {
					// 下一个点为类型7时不处理，否则把之后最近的类型不为5、6、7的点接到最后一条线路上
					TrackTimelinePointInfo offModelCheck = null;
					if (i + 1 < pointList.size()) {
						offModelCheck = pointList.get(i + 1);
					}
					if (offModelCheck != null
							&& offModelCheck.getType() == 7) {
					} else {
						if (this.offworkLineList != null
								&& offworkLineList.size() > 0) {
							List<TrackTimelinePointInfo> list = offworkLineList
									.get(offworkLineList.size() - 1);
							// The scan starts at i itself, which is type 6, so the first point
							// that can be appended comes after it.
							for (int j = i; j < pointList.size(); ++j) {
								TrackTimelinePointInfo bean1 = pointList.get(j);
								if (bean1 != null) {
									if (bean1.getType() == 6
											|| bean1.getType() == 7
											|| bean1.getType() == 5) {
										continue;
									}
									list.add(pointList.get(j));
									break;
								}
							}
						}
					}
				}
					break;
				// A type-7 point closes the normal segment before itself and opens a new offwork
				// line, unless it directly follows a type 6.
				case 7: {
					// 上一个点为类型6时不处理
					if (i > 0 && pointList.get(i - 1).getType() == 6) {
						break;
					}
							
					// This slice is [start, i), so the type-7 point is left out of the normal line
					// and instead becomes the next start.
					List<TrackTimelinePointInfo> linelist = pointList.subList(
							start, i);
					if (linelist != null) {
						normalLineList.add(linelist);
						start = i;
					}
					{
						// The offwork line is seeded with the nearest point at or before i not of
						// type 5, 6 or 7; if there is none, no offwork line is opened.
						List<TrackTimelinePointInfo> list1 = new ArrayList<TrackTimelinePointInfo>();

						// 从该点向前找最近的类型不为5、6、7的点，作为新线路的起点
						for (int j = i; j >=0 ; --j) {
							TrackTimelinePointInfo bean1=pointList.get(j);
							int type=bean1.getType();
							if (type == 6
									|| type == 7
									|| type == 5) {
								continue;
							}else{
								list1.add(pointList.get(j));
								offworkLineList.add(list1);
								break;
							}
						}
					}

				}
					break;
				default:
					break;
				}
			}
			// If start never moved, the whole pointList is one normal line; otherwise the tail
			// from start to the end becomes the last normal line.
			if (start == 0) {
				normalLineList.add(pointList);
			} else {
				if (start > 0) {
					List<TrackTimelinePointInfo> templist = pointList.subList(
							start, pointList.size());
					normalLineList.add(templist);
				}
			}
		}

		// The three loops below convert segments alike: segments of four or more points go through
		// LocationUtils.getContrailPoint, then the in-range points are collected.
		List<TrackTimelinePointInfo> templist = null;
		if (normalLineList != null) {
			for (int j = 0; j < normalLineList.size(); ++j) {
				templist = normalLineList.get(j);
				if (templist.size() >= 4) {
					templist = LocationUtils.getContrailPoint(templist);
				}
				if (templist != null) {
					List<LatLng> normalLatlng = new ArrayList<LatLng>();
					for (int i = 0; i < templist.size(); ++i) {
						TrackTimelinePointInfo bean = templist.get(i);
						// Coordinates are already converted here, so isInChina is applied to the
						// converted values; inserting at index 0 reverses point order within each
						// line.
						if (Mars2Earth.isInChina(bean.getLat(), bean.getLon())) {
							normalLatlng.add(0, new LatLng(bean.getLat(), bean
									.getLon()));
						}
					}
					// A polyline needs two points, so segments left with one or none after
					// filtering are dropped.
					if (normalLatlng.size() > 1) {
						normalDrawList.add(normalLatlng);
					}
				}
			}
		}

		// Offline segments go through the same conversion into offlineDrawList.
		if (offlineLineList != null) {
			for (int j = 0; j < offlineLineList.size(); ++j) {
				templist = offlineLineList.get(j);
				if (templist.size() >= 4) {
					templist = LocationUtils.getContrailPoint(templist);
				}
				if (templist != null) {
					List<LatLng> normalLatlng = new ArrayList<LatLng>();
					for (int i = 0; i < templist.size(); ++i) {
						TrackTimelinePointInfo bean = templist.get(i);
						if (Mars2Earth.isInChina(bean.getLat(), bean.getLon())) {
							normalLatlng.add(0, new LatLng(bean.getLat(), bean
									.getLon()));
						}
					}
					if (normalLatlng.size() > 1) {
						offlineDrawList.add(normalLatlng);
					}
				}
			}
		}

		// Offwork segments go through the same conversion into offworkDrawList, which
		// drawTrackLine draws with the offwork texture.
		if (offworkLineList != null) {
			for (int j = 0; j < offworkLineList.size(); ++j) {
				templist = offworkLineList.get(j);
				if (templist.size() >= 4) {
					templist = LocationUtils.getContrailPoint(templist);
				}
				if (templist != null) {
					List<LatLng> normalLatlng = new ArrayList<LatLng>();
					for (int i = 0; i < templist.size(); ++i) {
						TrackTimelinePointInfo bean = templist.get(i);
						if (Mars2Earth.isInChina(bean.getLat(), bean.getLon())) {
							normalLatlng.add(0, new LatLng(bean.getLat(), bean
									.getLon()));
						}
					}
					if (normalLatlng.size() > 1) {
						offworkDrawList.add(normalLatlng);
					}
				}
			}
		}
	}

}
