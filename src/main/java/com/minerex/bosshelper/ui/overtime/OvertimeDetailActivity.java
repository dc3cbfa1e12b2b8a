/*
 * Shows one overtime record and, depending on the caller's Type extra and the user's rights, lets
 * the user read it, review it (pass or reject with a note) or edit and resubmit it. The record
 * arrives as a WorkBean either in the Intent or, when isFromMsg is set, from a background query
 * thread that fills wbBean and then posts MSG_GET_OVERTIME_RECORD so onGetPageData runs on the
 * handler's thread. onGetPageData wires the right navigation button for the chosen mode and fills
 * the views and map marker from wbBean. The review and submit threads post to the server and
 * report back through the same handler, which confirms success and finishes after a delay. The
 * startTime and endTime fields are shared between the time-picker results, the edit validation and
 * the picker launch.
 */
package com.minerex.bosshelper.ui.overtime;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.OvertimeRecord;
import com.minerex.bosshelper.beans.WorkBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlterSureUpdate;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.InputMethodUtils;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.PopWindowReview;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加班记录明细
 */

public class OvertimeDetailActivity extends BaseActivity implements
		AMap.InfoWindowAdapter {

	private MapView mMapView;
	private AMap aMap;
	/**
	 * Kept so getInfoWindow can recognise the record's marker among any others on the map.
	 */
	private Marker addMarker;

	NavigationBar navigationBar;
	private Button rightButton;
	/**
	 * The record on screen; onGetPageData reads it on every path, so it must be set before that
	 * method runs.
	 */
	WorkBean wbBean;
	private TextView name_textview;
	private TextView startTime_textview;
	private TextView endTime_textview;
	private EditText hourEt;
	private TextView overTime_textview;
	private EditText reasonEt;
	private TextView state_textview;
	private TextView address_textview;
	private EditText noteEt;

	private Intent intent;
	UserDefineDialog dialog;
	/**
	 * Handler code telling the UI thread that queryOvertimeRecordById has stored a fetched record
	 * in wbBean.
	 */
	private final int MSG_GET_OVERTIME_RECORD = 4;

	/**
	 * MSG_REVIEW_SUCCESS and START_TIME_ACTIVITY share the value 1 without clashing, because one
	 * is a handler message code and the other an activity request code.
	 */
	private static int MSG_REVIEW_SUCCESS = 1;
	private static int START_TIME_ACTIVITY = 1;
	private static int END_TIME_ACTIVITY = 2;
	private static int MSG_SUB_SUCCESS = 3;

	/**
	 * Time stamps of the shown record, in seconds, since their difference divided by 3600 is shown
	 * as hours.
	 */
	private int startTime, endTime;
	private boolean isFromMsg = false;
	PopWindowReview popWindow;
	private UiSettings mUiSettings;
	/**
	 * Toggle for the edit button in mode 3: false means the next click enters edit mode, true
	 * means the next click validates and submits.
	 */
	boolean isSub = false;

	/**
	 * Runs on the thread that created the activity; worker threads report through it with what
	 * codes.
	 */
	BaseHandler handler = new BaseHandler(this) {
		public void handleMessage(Message msg) {
			// Called first for every message, so codes this block does not test are left to
			// BaseHandler.
			super.handleMessage(msg);
			if (msg.what == MSG_REVIEW_SUCCESS) {
				CustomToast.makeText(
						OvertimeDetailActivity.this,
						"审核成功",
						1500).show();

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				rightButton.setEnabled(false);
				// Waits the same 1500 ms as the toast so the message is seen before the activity
				// closes; the button is disabled so it cannot be pressed again meanwhile.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1500);
			} else if (msg.what == MSG_SUB_SUCCESS) {
				CustomToast.makeText(
						OvertimeDetailActivity.this,
						"修改成功", 1500)
						.show();

				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				rightButton.setEnabled(false);
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1500);
			} else if (msg.what == MSG_GET_OVERTIME_RECORD) {
				// Runs the UI setup here instead of on the worker thread that fetched the record.
				onGetPageData();
			}
		};
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the picker results; the picker returns the chosen time as a string under "time",
		// which is turned into a stamp and checked against the other end.
		if (requestCode == START_TIME_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				String b = data.getExtras().getString("time");
				if (b != null && !b.equals("")) {
					int stampTime = TimerTool.GetTimeStampFromString2(b);
					startTime = stampTime;

					// An end equal to the start also counts as invalid, so the span is always
					// strictly positive when accepted.
					if (endTime <= startTime) {
						Intent aboutIntent = new Intent(
								OvertimeDetailActivity.this,
								CustomAlterSureUpdate.class);
						aboutIntent.putExtra("title", "提示");
						aboutIntent.putExtra("message", "结束时间早于开始时间，请重新选择");
						startActivity(aboutIntent);
					} else {
						startTime_textview.setText(b);
						DecimalFormat df = new DecimalFormat(".0");
					}
				} else {
					Intent aboutIntent = new Intent(
							OvertimeDetailActivity.this,
							CustomAlterSureUpdate.class);
					aboutIntent.putExtra("title", "提示");
					aboutIntent.putExtra("message", "时间选择异常");
					startActivity(aboutIntent);
				}
			}
		} else if (requestCode == END_TIME_ACTIVITY) {
			if (resultCode == RESULT_OK) {
				String b = data.getExtras().getString("time");
				if (b != null && !b.isEmpty()) {// 如果用户没有选择任何时间，不更新数据
					int stampTime = TimerTool.GetTimeStampFromString2(b);
					endTime = stampTime;

					if (endTime <= startTime) {
						Intent aboutIntent = new Intent(
								OvertimeDetailActivity.this,
								CustomAlterSureUpdate.class);
						aboutIntent.putExtra("title", "提示");
						aboutIntent.putExtra("message", "结束时间早于开始时间，请重新选择");
						startActivity(aboutIntent);
					} else {
						// 格式化double数据
						endTime_textview.setText(b);

						DecimalFormat df = new DecimalFormat(".0");
						// Shows the span in hours with one decimal: start 18:00 and end 21:30 give
						// 12600 s, 12600 / 3600.00 = 3.5, shown as "3.5小时".
						overTime_textview.setText(df
								.format((endTime - startTime) / 3600.00)
								+ "小时");
					}
				} else {
					Intent aboutIntent = new Intent(
							OvertimeDetailActivity.this,
							CustomAlterSureUpdate.class);
					aboutIntent.putExtra("title", "提示");
					aboutIntent.putExtra("message", "时间选择异常");
					startActivity(aboutIntent);
				}
			}
		}
	}

	/**
	 * Sets up the map once; the null check keeps repeated calls from reapplying zoom and adapter.
	 */
	private void init() {
		if (aMap == null) {
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();// 实例化UiSettings类对象
			mUiSettings.setZoomControlsEnabled(true);// 显示缩放按钮
			mUiSettings.setTiltGesturesEnabled(false);
			mUiSettings.setRotateGesturesEnabled(false);
			// Fixed zoom level 16; onGetPageData later only moves the centre, so this zoom stays.
			CameraUpdate cu = CameraUpdateFactory.zoomTo(16);
			aMap.moveCamera(cu);
			aMap.setInfoWindowAdapter(this);// 设置信息窗口适配器
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overtime_detail);

		mMapView = (MapView) findViewById(R.id.location_map);
		// The MapView must receive onCreate before init calls getMap on it.
		mMapView.onCreate(savedInstanceState);
		init();
		String leftTitle = getIntent().getStringExtra("LeftText");

		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftButton = navigationBar.getBtn_left();
		if (!StringUtils.isStrEmpty(leftTitle)) {

			leftButton.setText(leftTitle);
		}
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightButton = navigationBar.getBtn_right();
		name_textview = (TextView) findViewById(R.id.name_textview);
		startTime_textview = (TextView) findViewById(R.id.startTime_textview);
		endTime_textview = (TextView) findViewById(R.id.endTime_textview);
		hourEt = (EditText) findViewById(R.id.hour_et);
		hourEt.setEnabled(false);
		hourEt.setTextColor(getResources().getColor(R.color.text_color));
		overTime_textview = (TextView) findViewById(R.id.overTime_textview);
		reasonEt = (EditText) findViewById(R.id.reason_textview);
		state_textview = (TextView) findViewById(R.id.state_textview);
		address_textview = (TextView) findViewById(R.id.address_textview);
		noteEt = (EditText) findViewById(R.id.note_textview);
		intent = getIntent();
		isFromMsg = getIntent()
				.getBooleanExtra("isFromMsg", false);
		// With isFromMsg only the record ID travels in the Intent, so the record is fetched;
		// otherwise the whole WorkBean is passed and shown at once.
		if (intent != null) {
			if (isFromMsg) {
				// A missing ID gives 0, which is still sent to the server as is.
				int Id = getIntent().getIntExtra("ID", 0);

				dialog = UserDefineDialog.show(this, "", "请求中...");
				new queryOvertimeRecordById(Id).start();
			} else {
				wbBean = (WorkBean) intent.getSerializableExtra("WorkBean");
				onGetPageData();
			}
		}

	}

	/**
	 * 设置相关UI
	 */
	private void onGetPageData() {
		// Mode from the caller: 1 pending review, 2 already reviewed, 3 the user's own record; any
		// other value leaves the right button without a click action.
		int type = intent.getIntExtra("Type", -1);
		List<Integer> keyList = new ArrayList<Integer>();
		keyList.add(30110);
		// A user lacking authority key 30110 is shown a pending record in the read-only mode 2
		// instead of the review mode.
		if (!RoleAuthorityManger.getInstance()
				.isAuthorized(OvertimeDetailActivity.this, keyList)
				&& type == 1) {
			type = 2;
		}

		if (type == 1) {// 待审核
			reasonEt.setKeyListener(null);
			noteEt.setHint("请输入批注");
			rightButton.setText("审核");
			// Review opens the pass/reject popup only once a note is written, because the note is
			// sent as the review's feedback.
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					InputMethodUtils.hide(OvertimeDetailActivity.this);
					if (!StringUtils.isStrEmpty(noteEt.getText().toString())) {
						popWindow = new PopWindowReview(OvertimeDetailActivity.this,
								listener);
						popWindow.showAtLocation(
								(View) findViewById(R.id.checkonlayout),
								Gravity.BOTTOM, 0, 0);
						popWindow.update();
					} else {
						Intent intent = new Intent(OvertimeDetailActivity.this,
								CustomAlterSureUpdate.class);
						intent.putExtra("title", "提示");
						intent.putExtra("message", "请填写批注");
						startActivity(intent);
					}
				}
			});

		} else if (type == 2) {// 已审核
			// Read-only: no action button and both text fields lose their key listener.
			rightButton.setVisibility(View.INVISIBLE);
			reasonEt.setKeyListener(null);
			noteEt.setKeyListener(null);
		} else if (type == 3) {// 待我申请
			reasonEt.setFocusableInTouchMode(false);
			noteEt.setKeyListener(null);
			// A record whose statement is 0 (shown as already reviewed) gets no edit button.
			if (wbBean.getStatement() == 0) {
				rightButton.setVisibility(View.INVISIBLE);
			} else if (wbBean.getStatement() == 1) {
			} else if (wbBean.getStatement() == 2) {
			}
			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 提交新的数据
					if (isSub) {
						// These locals shadow the startTime and endTime fields, so the fields are
						// reached through OvertimeDetailActivity.this.
						String name = name_textview.getText().toString();
						String startTime = startTime_textview.getText()
								.toString();
						String endTime = endTime_textview.getText().toString();

						// Re-reads both stamps from the displayed text so the checks use what the
						// user sees.
						OvertimeDetailActivity.this.startTime = TimerTool
								.GetTimeStampFromString2(startTime);
						OvertimeDetailActivity.this.endTime = TimerTool
								.GetTimeStampFromString2(endTime);

						if (TimerTool.GetTimeStampFromString2(endTime) <= TimerTool
								.GetTimeStampFromString2(startTime)) {
							Intent aboutIntent = new Intent(
									OvertimeDetailActivity.this,
									CustomAlterSureUpdate.class);
							aboutIntent.putExtra("title", "提示");
							aboutIntent.putExtra("message", "结束时间早于开始时间，请重新选择");
							startActivity(aboutIntent);
							return;
						}

						// Checks run in order: valid span, hours present, hours numeric and not
						// above the span, then reason present; the first failure returns without
						// submitting.
						if (StringUtils.isStrEmpty(hourEt.getText().toString())) {
							CustomToast.makeText(
									OvertimeDetailActivity.this,
									"请输入加班时长",
									1500).show();

							return;
						} else {
							try {
								// Hours may not exceed the span: 18:00 to 20:00 gives 7200 /
								// 3600.00 = 2.0, so entering 2.5 is refused while 2.0 passes.
								if (Double.parseDouble(hourEt.getText()
										.toString()) > (OvertimeDetailActivity.this.endTime - OvertimeDetailActivity.this.startTime) / 3600.00) {
									CustomToast.makeText(
													OvertimeDetailActivity.this,
													"加班时长大于加班起止时间！",
													1500)
											.show();
									return;
								}
							} catch (Exception e) {
								CustomToast.makeText(
												OvertimeDetailActivity.this,
												"请输入正确的数字",
												1500).show();
								return;
							}

						}

						if (StringUtils.isStrEmpty(reasonEt.getText().toString())) {
							CustomToast.makeText(OvertimeDetailActivity.this,
											"请输入加班原因",
											1500)
									.show();
							return;
						}

						// Parse is known to succeed here since the try block above returned on any
						// parse failure.
						double workTime = Double.parseDouble(hourEt.getText()
								.toString());
						DecimalFormat df = new DecimalFormat(".0");

						String workTimeString = df.format(workTime);

						String reason = reasonEt.getText().toString();
						// Leaves edit mode before the request starts, detaching the time listeners
						// so the values cannot change while it runs.
						isSub = false;
						rightButton.setText("编辑");

						hourEt.setBackgroundResource(R.drawable.transparent_bg);

						startTime_textview.setOnClickListener(null);

						endTime_textview.setOnClickListener(null);
						dialog = UserDefineDialog.show(
								OvertimeDetailActivity.this, "",
								"更新中...");

						dialog.setCancelable(false);

						// ID, position and address are resent unchanged from wbBean; only times,
						// hours and reason come from the edited views.
						int id = wbBean.getOvertimeID();
						double Lat = wbBean.getOverWorkLat();
						double Lon = wbBean.getOverWorkLon();
						String address = wbBean.getAddress();
						new SubThread(id, startTime, endTime, workTimeString,
								reason, Lat, Lon, address).start();
					} else {
						// First click: unlocks the time views, hours and reason, and resets the
						// reason to the stored text.
						isSub = true;
						rightButton.setText("提交");
						reasonEt.setTextColor(Color.GRAY);
						startTime_textview.setOnClickListener(listener);
						endTime_textview.setOnClickListener(listener);
						endTime_textview.setTextColor(getResources().getColor(
								R.color.text_color_1));
						startTime_textview.setTextColor(getResources()
								.getColor(R.color.text_color_1));

						hourEt.setEnabled(true);
						hourEt.setBackgroundResource(R.drawable.edit_bg);

						reasonEt.setText(wbBean.getReason());
						reasonEt.setFocusableInTouchMode(true);
					}

				}
			});
		}

		// Filled for every mode, after the button setup; the title shows the record's name and the
		// first row its creation time.
		navigationBar.getTv_title().setText(wbBean.getName());
		name_textview.setText(TimerTool.ConverTimeStamp4(wbBean
				.getCreateTime()));

		// Seeds the shared stamp fields so the pickers and the span checks start from the stored
		// times.
		startTime = wbBean.getStartTime();
		startTime_textview.setText(TimerTool.ConverTimeStamp4(startTime));
		endTime = wbBean.getEndTime();
		endTime_textview.setText(TimerTool.ConverTimeStamp4(wbBean
				.getEndTime()));

		// 格式化时长小数点
		hourEt.setText(String.format("%.1f", wbBean.getWorkHour()));
		reasonEt.setText(wbBean.getReason());
		noteEt.setText(wbBean.getFeedback());
		String state = "";
		// Statement values map to labels: 0 reviewed, 1 rejected, 2 pending; any other value
		// leaves the label empty.
		if (wbBean.getStatement() == 0) {
			state = "已审核";
		} else if (wbBean.getStatement() == 1) {
			state = "驳回";
		} else if (wbBean.getStatement() == 2) {
			state = "待审核";
		}
		state_textview.setText(state);
		address_textview.setText(wbBean.getAddress());
		// 显示位置相关信息
		if ((wbBean.getOverWorkLat() != 200 && wbBean.getOverWorkLon() != 200)
				&& (wbBean.getOverWorkLat() != -200 && wbBean.getOverWorkLon() != -200)) {
			// Reached only when neither coordinate is 200 or -200, which this code treats as
			// having no position; the stored point is passed through Mars2Earth before it goes on
			// the map.
			GpsPointBean temp = Mars2Earth.transform_earth_2_mars(
					wbBean.getOverWorkLat(), wbBean.getOverWorkLon());

			LatLng pointLatLng = new LatLng(temp.m_lat, temp.m_lon);
			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(pointLatLng);
			markerOption.title(wbBean.getAddress());
			markerOption.perspective(true);
			markerOption.anchor(0.5f, 0.5f);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory
					.fromResource(R.drawable.marker_green));
			addMarker = aMap.addMarker(markerOption);

			// Opens the info window at once, so the creation time shows above the marker without a
			// tap.
			addMarker.showInfoWindow();

			CameraUpdate cu = CameraUpdateFactory.changeLatLng(pointLatLng);
			aMap.moveCamera(cu);
		} else {
			// 若无定位信息则不显示地图
			mMapView.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each lifecycle callback is forwarded to the MapView, which the map view needs to draw
		// and release its resources.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * Builds the info window for a marker; only the record's marker gets its text set, to the
	 * creation time shown in name_textview.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View infoContent = getLayoutInflater().inflate(
				R.layout.marker_info_window, null);
		if (marker.equals(addMarker)) {
			TextView markerType_textView = (TextView) infoContent
					.findViewById(R.id.marker_textView1);
			markerType_textView.setText(name_textview.getText());
		}

		return infoContent;
	}

	/**
	 * Returns null because getInfoWindow above already supplies the whole window.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 审核线程
	 * 
	 */
	class UpdateStateThread extends Thread {
		private String name;
		private int state;
		private int id;

		/**
		 * Review request thread; state is 0 for pass or 1 for reject, and name carries the note
		 * text as feedback.
		 */
		public UpdateStateThread(String name, int state, int id) {
			this.name = name;
			this.state = state;
			this.id = id;
		}

		@Override
		public void run() {

			List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
			params.add(new BasicNameValuePair("OvertimeID", id + ""));
			params.add(new BasicNameValuePair("Statement", state + ""));
			params.add(new BasicNameValuePair("Feedback", name + ""));
			// Blocks this worker thread until the server answers; runs off the UI thread for that
			// reason.
			String returnString = VagiHttpPost.sendMessage(
					"UpdateOvertimeState", params, OvertimeDetailActivity.this);

			// Empty reply, action result 19 and other failures each send a distinct code for
			// BaseHandler; only success sends MSG_REVIEW_SUCCESS.
			if (returnString.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult r = new ActionResult(returnString);
				if (r.isActionSucess()) {
					dialog.dismiss();
					Message msg = new Message();
					msg.what = MSG_REVIEW_SUCCESS;
					handler.sendMessage(msg);

				} else {
					if (r.getActionResult() == 19) {
						dialog.dismiss();
						handler.sendEmptyMessage(2000011);
					} else {
						dialog.dismiss();
						handler.sendEmptyMessage(2000007);
					}
				}
			}
		}
	}

	/**
	 * 提交申请线程
	 */
	class SubThread extends Thread {

		private int id;
		private String startTime;
		private String endTime;
		private String workTimeString;

		private String reason;
		private double Lat;
		private double Lon;
		private String address;

		/**
		 * Carries the edited values; the times stay strings and are converted to stamps when the
		 * request is built.
		 */
		public SubThread(int id, String startTime, String endTime,
				String workTimeString, String reason, double Lat, double Lon,
				String address) {

			this.id = id;
			this.startTime = startTime;
			this.endTime = endTime;
			this.workTimeString = workTimeString;

			this.reason = reason;
			this.Lat = Lat;
			this.Lon = Lon;
			this.address = address;

		}

		public void run() {

			List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
			// Sends the edited record; times go as stamps, hours as the one-decimal string formed
			// in the click handler.
			params.add(new BasicNameValuePair("OvertimeID", id + ""));
			params.add(new BasicNameValuePair("StartTime", TimerTool
					.GetTimeStampFromString2(startTime) + ""));
			params.add(new BasicNameValuePair("EndTime", TimerTool
					.GetTimeStampFromString2(endTime) + ""));
			params.add(new BasicNameValuePair("Reason", reason + ""));
			params.add(new BasicNameValuePair("WorkHour", workTimeString + ""));
			params.add(new BasicNameValuePair("OverWorkLat", Lat + ""));
			params.add(new BasicNameValuePair("OverWorkLon", Lon + ""));
			params.add(new BasicNameValuePair("Address", address + ""));
			String returnString = VagiHttpPost.sendMessage(
					"UpdateOvertimeRecord", params, OvertimeDetailActivity.this);

			if (returnString.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult r = new ActionResult(returnString);
				if (r.isActionSucess()) {
					dialog.dismiss();
					Message msg = new Message();
					msg.what = MSG_SUB_SUCCESS;
					handler.sendMessage(msg);

				} else {
					if (r.getActionResult() == 19) {
						dialog.dismiss();
						handler.sendEmptyMessage(2000011);
					} else {
						dialog.dismiss();
						handler.sendEmptyMessage(2000007);
					}
				}
			}
		}
	}

	/**
	 * One listener shared by the review popup's two buttons and the two time views; the clicked
	 * view's ID chooses the branch.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.passbn_pop) {

				dialog = UserDefineDialog.show(OvertimeDetailActivity.this, "",
						"审核中...");
				// Pass sends state 0 and reject sends state 1, each with the current note.
				if (wbBean != null) {
					new UpdateStateThread(noteEt.getText().toString(),
							0, wbBean.getOvertimeID()).start();
				}
				// The popup closes whether or not a request was started.
				popWindow.dismiss();
			} else if (v.getId() == R.id.rejectbn_pop) {

				dialog = UserDefineDialog.show(OvertimeDetailActivity.this, "",
						"审核中...");
				if (wbBean != null) {
					new UpdateStateThread(noteEt.getText().toString(),
							1, wbBean.getOvertimeID()).start();
				}
				popWindow.dismiss();
			} else if (v.getId() == name_textview.getId()) {// 点击创建时间

			} else if (v.getId() == startTime_textview.getId()) {// 开始时间
				// Hands the current stamp to the picker under "time"; the result comes back in
				// onActivityResult under the matching request code.
				Intent intent = new Intent();
				intent.putExtra("time", startTime);
				intent.setClass(OvertimeDetailActivity.this,
						SelectTimeDialogActivity.class);
				startActivityForResult(intent, START_TIME_ACTIVITY);

			} else if (v.getId() == endTime_textview.getId()) {// 结束时间
				Intent intent = new Intent();
				intent.putExtra("time", endTime);
				intent.setClass(OvertimeDetailActivity.this,
						SelectTimeDialogActivity.class);
				startActivityForResult(intent, END_TIME_ACTIVITY);

			}

		}
	};

	/**
	 * Fetches one record by ID when the activity is opened with isFromMsg.
	 */
	private class queryOvertimeRecordById extends Thread {
		private int id;

		public queryOvertimeRecordById(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			List<org.apache.http.NameValuePair> params = new ArrayList<org.apache.http.NameValuePair>();
			// The ID is sent under the nested key overtimeRecord.overtimeId.
			params.add(new BasicNameValuePair("overtimeRecord.overtimeId", id
					+ ""));
			String returnString = VagiHttpPost.sendMessage(
					"queryOvertimeRecordById", params,
					OvertimeDetailActivity.this);
			LogUtils.log("请求参数查看" + returnString);
			// The loading dialog is dismissed on every outcome before any message is sent.
			if (returnString.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				dialog.dismiss();
				// Parsed with the two-argument ActionResult constructor, whose payload is then
				// read through getJsonObject.
				ActionResult r = new ActionResult(returnString, "");
				if (r.isActionSucess()) {
					JSONObject jsonObject = r.getJsonObject();
					try {
						LogUtils.log("请求参数查看" + jsonObject);
						Gson gson = new Gson();
						// Gson reads the "overtimeRecord" string into an OvertimeRecord; a missing
						// key throws JSONException and ends in the 2000008 message.
						Type type = new TypeToken<OvertimeRecord>() {
						}.getType();
						OvertimeRecord bean = gson.fromJson(
								jsonObject.getString("overtimeRecord"),
								type);


						// Copies the fields into a WorkBean so onGetPageData can show fetched and
						// passed records the same way.
						WorkBean wb = new WorkBean();
						wb.setAddress(bean.getAddress());
						wb.setCreateTime(bean.getCreatetime());
						wb.setEndTime(bean.getEndtime());
						wb.setFeedback(bean.getFeedback());
						wb.setName(bean.getName());
						wb.setOvertimeID(bean.getOvertimeId());
						wb.setOverWorkLat(bean.getLat());
						wb.setOverWorkLon(bean.getLon());
						wb.setReason(bean.getReason());
						wb.setStartTime(bean.getStarttime());
						wb.setUserID(bean.getUserId());
						wb.setWorkHour(bean.getWorkhour());
						wb.setStatement(bean.getStatement());

						// wbBean is assigned before the message is sent, so onGetPageData finds it
						// set.
						wbBean = wb;
						handler.sendEmptyMessage(MSG_GET_OVERTIME_RECORD);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
					}
				} else {
					// Result code 30 shows a record-not-found toast through runOnUiThread; other
					// failures go to BaseHandler.
					if (r.getActionResult() == 30) {
						OvertimeDetailActivity.this.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								CustomToast.makeText(
										OvertimeDetailActivity.this,
										"记录不存在", 1500)
										.show();
							}
						});
					} else {
						handler.sendEmptyMessage(2000007);
					}
				}
			}
		}
	}

}
