/*
 * Shows a company's attendance check places and staff positions on an AMap map, and lets the user
 * filter, pick and inspect staff. onCreate shows a loading dialog and starts GetCheckLocation,
 * which loads the check places and then starts UpdateStaffLocation; that thread loads staff
 * records, builds the department map, filters into showLocationList and posts message 2000003,
 * after which the handler redraws circles and markers and fits the camera. Tapping a marker starts
 * a reverse geocode, and its result comes back as MSG_ADDRESS, which stores addressName and opens
 * the info window that getInfoWindow builds. Picker screens return through onActivityResult, which
 * can refilter the cached list and post the same redraw. The lists, the mark array (index-aligned
 * with showLocationList) and addressName are the state these paths share.
 */
package com.minerex.bosshelper.ui.location;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckLocationBean;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.LocationListData;
import com.minerex.bosshelper.beans.StaffLocationBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends BaseActivity implements
		OnMarkerClickListener, InfoWindowAdapter, OnInfoWindowClickListener,
		OnMapClickListener,OnGeocodeSearchListener {

	private MapView mMapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private TextView select_bn, select_department;
	private UserDefineDialog dialog;
	private GeocodeSearch geocoderSearch;
	/**
	 * Rebuilt on each redraw with one entry per check place, index-aligned with checkLocation; the
	 * old entries are removed before a new array replaces it.
	 */
	private Circle[] circle;
	private Marker[] checkCirClesCenter;
	/**
	 * Marker whose info window opens when an address arrives through MSG_ADDRESS; it is set by
	 * marker clicks and by a staff pick, and its window is hidden on map clicks.
	 */
	private Marker m_onClickMarker;
	/**
	 * Holds the marker most recently added by addMarkersToMap; callers keep the returned value
	 * instead.
	 */
	private Marker m_newMarker;
	private ImageView refreshImageView;
	/**
	 * Check places from GetAllCheckPlace; the parsed list replaces this initial empty one, and
	 * each entry yields one circle and one center marker.
	 */
	private LinkedList<CheckLocationBean> checkLocation = new LinkedList<CheckLocationBean>();

	/**
	 * Staff markers index-aligned with showLocationList; entries skipped during drawing leave null
	 * slots, and the SELECT_STAFF result uses the same list index to find a staff member's marker.
	 */
	private Marker[] mark;
	/**
	 * Full staff list from the last successful GetUserGPSRecord reply; it stays null until the
	 * first reply.
	 */
	private ArrayList<StaffLocationBean> staffLocationList;
	/**
	 * The subset of staffLocationList that is drawn: every entry when selectDepartment is null or
	 * empty, otherwise the entries whose department ID equals it.
	 */
	private ArrayList<StaffLocationBean> showLocationList = new ArrayList<>();
	/**
	 * Department ID chosen in the department picker; null means no filter, and it persists across
	 * refreshes so each new list is filtered again.
	 */
	private String selectDepartment = null;
	/**
	 * Maps department ID to name and is rebuilt from each staff reply; the first name seen for an
	 * ID is kept, and beans with a null ID are left out. The whole map is passed to the department
	 * picker.
	 */
	private HashMap<String, Object> departments = new HashMap<String, Object>();

	/**
	 * Handler message codes: 2000003 (a literal) redraws everything, MSG_NO_DATA shows a toast,
	 * MSG_ADDRESS shows an address, and GET_CHECK_PLACE redraws only the circles.
	 */
	private int MSG_NO_DATA = 0;
	int MSG_ADDRESS = 1;
	int GET_CHECK_PLACE = 111;
	/**
	 * A single shared address string shown in the staff info window. Whichever geocode result or
	 * picked staff address was set last is what the next staff window displays.
	 */
	String addressName;
	/**
	 * Request codes for startActivityForResult; they are matched only in onActivityResult,
	 * separately from the handler's message codes.
	 */
	private final int START_TIME_ACTIVITY = 1;
	private final int SELECT_STAFF = 2;
	private final int SELECT_COUNT_TYPE = 3;
	private final int REQUEST_SELECT_STAFF = 4;
	private final int SELECT_DEPARTMENT = 5;

	/**
	 * Background threads and the geocoder callback post messages here instead of touching map
	 * objects themselves.
	 */
	private BaseHandler handler = new BaseHandler(this) {
		@SuppressWarnings({ "unused", "deprecation" })
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Full redraw: clears the map, draws the check-place circles and their center markers,
			// then the staff markers from showLocationList, and finally fits the camera to the
			// plotted staff.
			if (msg.what == 2000003) {
				aMap.clear();
				if (circle != null) { // 清除圆
					for (int i = 0; i < circle.length; i++) {
						if (circle[i] != null)
							circle[i].remove();
					}
				}
				if (checkLocation != null) {
					circle = new Circle[checkLocation.size()];
					checkCirClesCenter = new Marker[checkLocation.size()];
					for (int i = 0; i < checkLocation.size(); i++) { // 绘制当前考勤圆
						CheckLocationBean item = checkLocation.get(i);
						// Stored coordinates go through Mars2Earth.transform_earth_2_mars before
						// being placed on the map; a non-numeric lat or lon makes parseDouble
						// throw.
						GpsPointBean gpsPointBean = Mars2Earth
								.transform_earth_2_mars(
										Double.parseDouble(item.getLat()),
										Double.parseDouble(item.getLon()));
						LatLng now_location = new LatLng(gpsPointBean.m_lat,
								gpsPointBean.m_lon);
						// The radius is the check radius in meters; the stroke is opaque
						// red-orange and the fill is the same color at alpha 30 of 255.
						circle[i] = aMap
								.addCircle(new CircleOptions()
										.center(now_location)
										.radius(item.getCheckRadius())
										.strokeColor(
												Color.rgb(255, 0x33, 0x00))
										.fillColor(
												Color.argb(30, 255, 0x33, 0x00))
										.strokeWidth(2));
						// The center marker carries its bean so that tapping it opens the
						// check-place info window; it has no snippet.
						checkCirClesCenter[i] = addMarkersToMap(now_location,
								item, null);
					}
				}
				// 添加员工图标
				if (mark != null) {
					for (int i = 0; i < mark.length; i++) {
						if (mark[i] != null)
							mark[i].remove();
					}
				}
				// Nothing to show (an empty list, or a department with no staff): a toast appears,
				// the camera stays put, and the check-place circles already drawn remain.
				if (showLocationList == null || showLocationList.size() <= 0) {
					CustomToast.makeText(LocationActivity.this, "没有员工的位置信息",
							1500).show();
					return;
				}
				// Sized to showLocationList so that index i here matches index i in the list.
				mark = new Marker[showLocationList.size()];
				boolean hasData = false;
				LatLngBounds.Builder mBuilder = new LatLngBounds.Builder();
				List<LatLng> tempList = new ArrayList<LatLng>();
				for (int i = 0; i < showLocationList.size(); i++) {
					double lat = Double.parseDouble(showLocationList.get(i)
							.getLat());
					double lag = Double.parseDouble(showLocationList.get(i)
							.getLon());
					// Entries with latitude 0, 200 or -200 are skipped, and only latitude is
					// tested. Example: lat "0" with lon "116.3" gets no marker, and mark[i] stays
					// null.
					if (lat == 0 || lat == 200 || lat == -200) {
						continue;
					}
					hasData = true;
					LatLng now_location_mars = new LatLng(lat, lag);
					GpsPointBean gpsPointBean = Mars2Earth
							.transform_earth_2_mars(now_location_mars.latitude,
									now_location_mars.longitude);

					// The marker takes the shared addressName as its snippet, and its position
					// feeds both the bounds builder and the fallback list.
					mark[i] = addMarkersToMap(new LatLng(gpsPointBean.m_lat,
							gpsPointBean.m_lon), showLocationList.get(i),
							addressName);
					mBuilder.include(mark[i].getPosition());
					tempList.add(mark[i].getPosition());
				}
				// When every entry was skipped, the same toast appears as for an empty list and
				// the camera is not fitted.
				if (!hasData) {
					CustomToast.makeText(LocationActivity.this, "没有员工的位置信息",
							1500).show();
					return;
				}
				LatLngBounds mBounds = mBuilder.build();
				// If the builder yields no corners, the camera zooms to 14 on the first plotted
				// point; otherwise it fits all points with 100 px padding. Each addMarkersToMap
				// call already moved the camera, so this last move decides the final view.
				if (mBounds.northeast == null || mBounds.southwest == null) {
					if (tempList.size() > 0) {
						CameraUpdate mCameraUpdata = CameraUpdateFactory
								.newLatLngZoom(tempList.get(0), 14);
						aMap.moveCamera(mCameraUpdata);
					}
				} else {
					aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mBounds,
							100));
				}
			} else if (msg.what == MSG_NO_DATA) {
				CustomToast.makeText(LocationActivity.this, "没有数据", 1500)
						.show();
			} else if (msg.what == MSG_ADDRESS) {

				// The address comes from onRegeocodeSearched; showing the window makes
				// getInfoWindow render with it. onMarkerClick sets m_onClickMarker before it sends
				// the geocode request.
				addressName = msg.obj.toString();
				m_onClickMarker.showInfoWindow();
			} else if (msg.what == GET_CHECK_PLACE) {
				if (circle != null) { // 清除圆
					for (int i = 0; i < circle.length; i++) {
						circle[i].remove();
					}
				}
				if (checkLocation != null) {
					circle = new Circle[checkLocation.size()];
					checkCirClesCenter = new Marker[checkLocation.size()];
					for (int i = 0; i < checkLocation.size(); i++) { // 绘制当前考勤圆
						CheckLocationBean item = checkLocation.get(i);
						GpsPointBean gpsPointBean = Mars2Earth
								.transform_earth_2_mars(
										Double.parseDouble(item.getLat()),
										Double.parseDouble(item.getLon()));
						LatLng now_location = new LatLng(gpsPointBean.m_lat,
								gpsPointBean.m_lon);
						circle[i] = aMap
								.addCircle(new CircleOptions()
										.center(now_location)
										.radius(item.getCheckRadius())
										.strokeColor(Color.argb(50, 1, 1, 1))
										.fillColor(Color.argb(50, 1, 1, 1))
										.strokeWidth(5));
						checkCirClesCenter[i] = addMarkersToMap(now_location,
								item, null);
					}
				}

			}
		}
	};

	/**
	 * Handles results from the picker screens; a null Intent ends processing whatever the request
	 * code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data == null) {
			return;
		}
		if (requestCode == START_TIME_ACTIVITY) {

		} else if (requestCode == SELECT_STAFF) {
			if (resultCode == RESULT_OK) {
				// Finds the picked user in showLocationList and reads mark at the same index,
				// relying on the alignment kept by the 2000003 redraw; the picker was given this
				// same list.
				int userID = data.getIntExtra("SelectedItem", -1);
				String userName = data.getStringExtra("SelectedName");
				boolean isSucess = false;
				if (userID != -1) {
					for (int i = 0; i < showLocationList.size(); i++) {
						StaffLocationBean staffLocation = showLocationList
								.get(i);
						if (userID == staffLocation.getUserID()) {
							double lat = Double.parseDouble(staffLocation
									.getLat());
							double lag = Double.parseDouble(staffLocation
									.getLon());
							// Both coordinates are tested here, while the redraw tests only
							// latitude. A staff member at latitude 30 and longitude 0 has a marker
							// but is reported as having no position.
							if (lat == 0 || lat == 200 || lat == -200
									|| lag == 0 || lag == 200 || lag == -200) {
								CustomToast.makeText(LocationActivity.this,
										"暂无该员工位置信息", 1500).show();
								return;
							}
							m_onClickMarker = mark[i];
							// The bean's stored address is used instead of a geocode lookup, so
							// the window opens immediately with no network request.
							addressName = staffLocation.getAddress();
							CameraUpdate mCameraUpdata = CameraUpdateFactory
									.changeLatLng(mark[i].getPosition());
							aMap.moveCamera(mCameraUpdata);
							m_onClickMarker.showInfoWindow();
							isSucess = true;
							break;
						}
					}
				}
				// Reached for userID -1 or for a user not found in the current filtered list; a
				// null name is concatenated as the text null.
				if (!isSucess) {
					CustomToast.makeText(LocationActivity.this,
							"没有" + userName + "对应的记录", 1500).show();
				}
			}
		} else if (requestCode == SELECT_COUNT_TYPE) {
			if (resultCode == RESULT_OK) {
				// CountType values 0 to 3 each open one statistics or track screen; -1 (extra
				// missing) and any other value do nothing.
				int type = data.getIntExtra("CountType", -1);
				if (type == 0) {
					startActivity(new Intent(LocationActivity.this,
							LocationStayCountActivity.class));
				} else if (type == 1) {
					startActivity(new Intent(LocationActivity.this,
							LocationOfflineCountActivity.class));
				} else if (type == 2) {
					Intent intent = new Intent();
					intent.setClass(LocationActivity.this,
							LocationNowActivity.class);
					intent.putExtra("LeftText", "GPS查岗");
					intent.putExtra("Title", "工作轨迹");
					startActivity(intent);
				} else if (type == 3) {
					Intent intent = new Intent();
					intent.setClass(LocationActivity.this,
							LocationOnlineReteActivity.class);
					startActivity(intent);
				}
			}
		} else if (requestCode == REQUEST_SELECT_STAFF) {
			if (resultCode == RESULT_OK) {
				// Opens the track screen for the picked user; the name is read from the SelectName
				// extra, while SELECT_STAFF reads SelectedName.
				int userID = data.getIntExtra("SelectedItem", -1);
				String SelectName = data.getStringExtra("SelectName");
				if (userID != -1) {
					Intent intent = new Intent();
					intent.putExtra("UserID", userID);
					intent.putExtra("UserName", SelectName);
					intent.setClass(LocationActivity.this,
							LocationTrackActivity.class);
					startActivity(intent);
				}
			}
		} else if (requestCode == SELECT_DEPARTMENT) {
			if (resultCode == RESULT_OK) {
				// A null department ID leaves the filter and the map unchanged; an empty ID clears
				// the filter and shows every staff member.
				String departmentID = data.getStringExtra("SelectedItem");
				String departmentName = data.getStringExtra("SelectName");
				if (departmentID != null) {
					selectDepartment = departmentID;
					select_department.setText(departmentName);

					// Rebuilds showLocationList from the cached staffLocationList with the same
					// rule UpdateStaffLocation uses, then posts 2000003 to redraw with no new
					// request. Example: staff in departments A, A and B with B picked leaves one
					// entry.
					showLocationList.clear();
					if (selectDepartment == null
							|| selectDepartment.length() == 0) {
						if (staffLocationList != null
								&& staffLocationList.size() > 0) {
							showLocationList.addAll(staffLocationList);
						}
					} else {
						if (staffLocationList != null) {
							for (int i = 0; i < staffLocationList.size(); i++) {
								StaffLocationBean staffLocationBean = staffLocationList
										.get(i);
								// A bean without a department matches no selected department.
								if (selectDepartment.equals(
										staffLocationBean.getDepartmentID())) {
									showLocationList.add(staffLocationBean);
								}
							}
						}
					}
					Message msg = new Message();
					msg.what = 2000003;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 位置解析
	 * 
	 * @param latLonPoint
	 */
	protected void getAddress(final LatLonPoint latLonPoint) {
		// The lookup is asynchronous and its result arrives in onRegeocodeSearched. If
		// GeocodeSearch could not be built in init, geocoderSearch is null and no request is sent,
		// so a marker click opens no window.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		if (geocoderSearch != null) {
			geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		}
	}

	/**
	 * Builds a custom window for each marker type from the bean in marker.getObject(), and returns
	 * null for any other object. Staff windows show the name, the formatted timestamp, the shared
	 * addressName and a track link; check-place windows show the name and the radius in meters.
	 */
	@Override
	public View getInfoWindow(final Marker marker) {
		View view = null;
		Object obj = marker.getObject();
		if (obj instanceof StaffLocationBean) {
			View infoWindow = getLayoutInflater().inflate(
					R.layout.boss_mark_info, null);
			TextView name = ((TextView) infoWindow
					.findViewById(R.id.marker_textView1));
			TextView time = ((TextView) infoWindow
					.findViewById(R.id.marker_textView2));
			TextView track = ((TextView) infoWindow
					.findViewById(R.id.track_textView));

			name.setText(((StaffLocationBean) marker.getObject()).getName());
			time.setText(TimerTool.ConverTimeStamp4(((StaffLocationBean) marker
					.getObject()).getTimeStamp()));
			((TextView) infoWindow.findViewById(R.id.marker_textView3))
					.setText(addressName);

			// These values are copied into finals so the click listener captures them instead of
			// reading the marker later.
			final int userID = ((StaffLocationBean) marker.getObject())
					.getUserID();
			final String userName = ((StaffLocationBean) marker.getObject())
					.getName();
			final String lat = ((StaffLocationBean) marker.getObject())
					.getLat();
			final String lon = ((StaffLocationBean) marker.getObject())
					.getLon();

			// The track link opens the current-position screen for this user with the same
			// LeftText and Title extras as count type 2, plus the user's ID and name.
			track.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(LocationActivity.this,
							LocationNowActivity.class);
					intent.putExtra("LeftText", "GPS查岗");
					intent.putExtra("Title", "工作轨迹");
					intent.putExtra("UserID", userID);
					intent.putExtra("UserName", userName);
					startActivity(intent);
				}
			});
			view = infoWindow;

		} else if (obj instanceof CheckLocationBean) {
			View infoWindow = getLayoutInflater().inflate(
					R.layout.map_check_location_info_item, null);
			TextView name = ((TextView) infoWindow
					.findViewById(R.id.marker_textView1));
			TextView radius = ((TextView) infoWindow
					.findViewById(R.id.marker_textView2));
			TextView tv = ((TextView) infoWindow
					.findViewById(R.id.marker_textView3));
			name.setText(((CheckLocationBean) marker.getObject()).getName());
			radius.setText("考勤半径：");
			tv.setText(((CheckLocationBean) marker.getObject())
					.getCheckRadius() + "米");

			view = infoWindow;
		}
		return view;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}

	/**
	 * Adds one marker for a staff or check-place bean, attaches the bean for later lookup,
	 * registers the map listeners and centers the camera on the marker; any other object adds
	 * nothing and returns null. Both marker types are anchored at their center and draggable.
	 */
	private Marker addMarkersToMap(LatLng mlatlng, Object obj, String address) {
		if (obj instanceof StaffLocationBean) {
			StaffLocationBean bean = (StaffLocationBean) obj;

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(mlatlng);
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.title("员工信息");
			markerOptions.perspective(true);
			markerOptions.draggable(true);

			// Status color compares the current epoch seconds minus the bean's timestamp against
			// twice its period. Example: with period 60, a record 100 s old gives 100 < 120 and a
			// green icon, while a record 130 s old gives a gray one.
			int currentTime = (int) (System.currentTimeMillis() / 1000);
			if (currentTime - bean.getTimeStamp() < bean.getPeriod() * 2) {
				markerOptions
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));
			} else {
				markerOptions
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_gray));
			}
			m_newMarker = aMap.addMarker(markerOptions);
			m_newMarker.setSnippet(address);
			m_newMarker.setObject(bean);
			// setUpMap runs for each marker added, so the listeners are registered as soon as any
			// marker exists.
			setUpMap();
			// Each marker recenters the camera, so during a redraw the last marker added sets the
			// view until the final fit.
			CameraUpdate mCameraUpdata = CameraUpdateFactory
					.changeLatLng(mlatlng);
			aMap.moveCamera(mCameraUpdata);
			return m_newMarker;
		} else if (obj instanceof CheckLocationBean) {
			CheckLocationBean bean = (CheckLocationBean) obj;

			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(mlatlng);
			markerOptions.anchor(0.5f, 0.5f);
			markerOptions.title("考勤地点");
			markerOptions.perspective(true);
			markerOptions.draggable(true);
			markerOptions
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.check_marker_icon));
			m_newMarker = aMap.addMarker(markerOptions);
			m_newMarker.setSnippet(address);
			m_newMarker.setObject(bean);
			setUpMap();
			CameraUpdate mCameraUpdata = CameraUpdateFactory
					.changeLatLng(mlatlng);
			aMap.moveCamera(mCameraUpdata);
			return m_newMarker;
		} else {
			return null;
		}
	}

	/**
	 * Routes marker clicks, info-window rendering, info-window clicks and map clicks to this
	 * activity.
	 */
	private void setUpMap() {
		aMap.setOnMarkerClickListener(this);
		aMap.setInfoWindowAdapter(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMapClickListener(this);
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to the map view.
		if (mMapView != null)
			mMapView.onResume();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mMapView != null)
			mMapView.onPause();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		// Clears the shared lists, destroys the map view and dismisses any loading dialog that is
		// still showing.
		super.onDestroy();
		if (staffLocationList != null) {
			staffLocationList.clear();
		}
		if (showLocationList != null) {
			showLocationList.clear();
		}
		if (mMapView != null)
			mMapView.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 初始化AMap对象
	 */
	private void init() {
		// Runs once, because later calls find aMap already set. It enables zoom and scale
		// controls, disables tilt and rotate gestures and sets zoom 15. A failed GeocodeSearch
		// construction is only printed, which leaves geocoderSearch null.
		if (aMap == null) {
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(true);
			mUiSettings.setScaleControlsEnabled(true);
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setRotateGesturesEnabled(false);

			try {
				geocoderSearch = new GeocodeSearch(this);
				geocoderSearch.setOnGeocodeSearchListener(this);
			} catch (AMapException e) {
				e.printStackTrace();
			}
			CameraUpdate mCameraUpdata = CameraUpdateFactory.zoomTo(15);
			aMap.moveCamera(mCameraUpdata);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Wires up the navigation bar, the map, the two pickers and the refresh button, then shows
		// a non-cancelable loading dialog and starts GetCheckLocation; the staff fetch that
		// follows it is what dismisses the dialog.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location);

		NavigationBar navbar = (NavigationBar) findViewById(R.id.navigation_bar);
		navbar.getBtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish(); // 返回

			}
		});
		navbar.getBtn_right().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LocationActivity.this,
						LocationSelectCountTypeActivity.class);
				startActivityForResult(intent, SELECT_COUNT_TYPE);

			}
		});

		mMapView = (MapView) findViewById(R.id.cd_mapview);
		// The map view gets onCreate before init reads its AMap.
		mMapView.onCreate(savedInstanceState);// 此方法必须重写
		init();

		// 选择员工
		select_bn = (TextView) findViewById(R.id.select_button);
		select_bn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { // 跳到选择员工
				Intent intent = new Intent();
				// The staff picker reads the current filtered list through the LocationListData
				// singleton, not through the Intent.
				LocationListData.getInstance().setData(showLocationList);
				intent.setClass(LocationActivity.this,
						LocationSelectStaffActivity.class);
				intent.putExtra("LeftText", "GPS查岗");
				intent.putExtra("Title", "选择员工");
				startActivityForResult(intent, SELECT_STAFF);
			}
		});

		select_department = (TextView) findViewById(R.id.select_department);
		select_department.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) { // 跳到选择部门
				Intent intent = new Intent();
				intent.setClass(LocationActivity.this,
						LocationSelectDepartmentActivity.class);
				// departments is a HashMap, so it is carried as a Serializable extra.
				intent.putExtra("Department", departments);
				startActivityForResult(intent, SELECT_DEPARTMENT);
			}
		});

		refreshImageView = (ImageView) findViewById(R.id.refresh_imagevie);
		refreshImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh reloads only staff positions, and the check places keep their last
				// loaded list. The dialog cannot be cancelled, so it stays until
				// UpdateStaffLocation dismisses it.
				dialog = UserDefineDialog.show(LocationActivity.this, "",
						"刷新地图信息");
				dialog.setCancelable(false);
				new UpdateStaffLocation().start();// 员工位置

			}
		});
		// The tip toast appears 500 ms after creation.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				CustomToast
						.makeText(LocationActivity.this,
								"温馨提示:如员工手机GPS关闭、网络关闭\r\n或程序被杀，无法实现查看其位置功能",
								1500).show2();

			}
		}, 500);
		dialog = UserDefineDialog.show(this, "", "载入地图信息");
		dialog.setCancelable(false);
		// 1考勤地图
		new GetCheckLocation().start();

	}

	/**
	 * For a staff or check-place marker whose window is closed, stores the marker, centers on it
	 * and starts a reverse geocode; the window opens only when the address message arrives.
	 * Returns false so the event is not consumed here.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		Object obj = marker.getObject();

		if (obj instanceof StaffLocationBean) {
			if (!marker.isInfoWindowShown()) {
				m_onClickMarker = marker;
				LatLonPoint latlng = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
				CameraUpdate mCameraUpdata = CameraUpdateFactory.changeLatLng(new LatLng(latlng.getLatitude(), latlng.getLongitude()));
				aMap.moveCamera(mCameraUpdata);
				getAddress(latlng);
			}
		} else if (obj instanceof CheckLocationBean) {
			if (!marker.isInfoWindowShown()) {
				m_onClickMarker = marker;
				LatLonPoint latlng = new LatLonPoint(marker.getPosition().latitude, marker.getPosition().longitude);
				CameraUpdate mCameraUpdata = CameraUpdateFactory.changeLatLng(new LatLng(latlng.getLatitude(), latlng.getLongitude()));
				aMap.moveCamera(mCameraUpdata);
				getAddress(latlng);
			}
		}
		return false;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		if (marker.isInfoWindowShown()) {
			marker.hideInfoWindow();
		}
	}

	@Override
	public void onMapClick(LatLng arg0) {
		if (m_onClickMarker != null) {
			if (m_onClickMarker.getPosition() != arg0
					&& m_onClickMarker.isInfoWindowShown()) {
				m_onClickMarker.hideInfoWindow();
			}
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 1000 with a non-null formatted address is used. It posts MSG_ADDRESS
		// and dismisses the dialog; any other outcome leaves the window closed.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {

				String addressName = result.getRegeocodeAddress()
						.getFormatAddress();
				Message msg = new Message();
				msg.what = MSG_ADDRESS;
				msg.obj = addressName;
				handler.sendMessage(msg);
				dialog.dismiss();// 地址解析完毕后取消动画
			}
		}
	}

	public void onMapLoaded() {
		LogUtils.log("onMapLoaded", "onMapLoaded=============================");

	}

	// 2更新员工位置信息
	private class UpdateStaffLocation extends Thread {
		/**
		 * Posts the signed-in user's CompanyID and UserID to GetUserGPSRecord. An empty reply, a
		 * failed action or a JSON error each dismiss the dialog and send a status code (2000002,
		 * 2000007 or 2000008) to the handler; success rebuilds the lists and posts 2000003.
		 */
		@Override
		public void run() {
			List<NameValuePair> values = new ArrayList<NameValuePair>();
			values.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			values.add(new BasicNameValuePair("UserID", GlobalConfig.USERBEAN_INFO.getUserId()));
			String result = VagiHttpPost.sendMessage("GetUserGPSRecord", values,
					LocationActivity.this);

			if (result.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult sucess = new ActionResult(result);
				if (sucess.isActionSucess()) {
					JSONObject obj = sucess.getJsonObject();
					try {
						String list = obj.getString("RecordList");
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<StaffLocationBean>>() {
						}.getType();
						// Replaces staffLocationList with the parsed records; departments and
						// showLocationList are cleared and then rebuilt from it.
						staffLocationList = gson.fromJson(list, type);
						departments.clear();
						showLocationList.clear();
						for (int i = 0; i < staffLocationList.size(); i++) {
							StaffLocationBean staffLocationBean = staffLocationList
									.get(i);
							if (staffLocationBean.getDepartmentID() != null
									&& !departments
											.containsKey(staffLocationBean
													.getDepartmentID())) {

								departments.put(
										staffLocationBean.getDepartmentID(),
										staffLocationBean.getDepartmentName());
							}
						}

						// Uses the same filter rule as the department result handler, so a chosen
						// department stays applied after every refresh.
						if (selectDepartment == null
								|| selectDepartment.length() == 0) {
							if (staffLocationList != null
									&& staffLocationList.size() > 0) {
								showLocationList.addAll(staffLocationList);
							}
						} else {
							if (staffLocationList != null) {
								for (int i = 0; i < staffLocationList.size(); i++) {
									StaffLocationBean staffLocationBean = staffLocationList
											.get(i);
									if (selectDepartment
											.equals(staffLocationBean.getDepartmentID())) {
										showLocationList
												.add(staffLocationBean);
									}
								}
							}
						}

						Message message = new Message();
						message.what = 2000003;
						handler.sendMessage(message);
						// The dialog is dismissed after the redraw message has been posted.
						dialog.dismiss();
					} catch (JSONException e) {
						dialog.dismiss();
						handler.sendEmptyMessage(2000008);
					}
				} else {
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	/**
	 * 订阅考勤地点 1
	 */
	private class GetCheckLocation extends Thread {
		/**
		 * Loads the company's check places first and then starts UpdateStaffLocation, so
		 * checkLocation is filled before the first full redraw. On an empty reply, a failed action
		 * or a JSON error it sends the matching status code, dismisses the dialog and skips the
		 * staff fetch.
		 */
		@Override
		public void run() {
			List<NameValuePair> values2 = new ArrayList<NameValuePair>();
			values2.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO
					.getCompanyID()));

			String result2 = VagiHttpPost.sendMessage("GetAllCheckPlace",
					values2, LocationActivity.this);

			if (result2.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				dialog.dismiss();
			} else {
				ActionResult sucess = new ActionResult(result2);
				if (!sucess.isActionSucess()) {
					handler.sendEmptyMessage(2000007);
					dialog.dismiss();
				} else {
					try {
						JSONObject obj = sucess.getJsonObject();
						String list = obj.getString("RecordList");
						Gson gson = new Gson();
						Type type = new TypeToken<LinkedList<CheckLocationBean>>() {
						}.getType();
						// The parsed list replaces the initial empty list.
						checkLocation = gson.fromJson(list, type);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
						dialog.dismiss();
						return;
					}
					new UpdateStaffLocation().start();// 更新员工位置 2
				}
			}
		}
	}

}
