/*
 * Shows one task's details and, when usable coordinates exist, a map marker for it. onCreate sets
 * up the map and then fills the page from one of two sources. Normally it uses a MissionBean
 * passed in the "MissionDetail" extra. When "isFromMsg" is set, a worker thread fetches the record
 * by ID, stores it in vpb1 and posts MSG_GET_TASK_RECORD, so that onGetPageData runs from the
 * handler. onGetPageData binds the record button according to whether the logged-in user is the
 * worker and to the task state. When UpdateTaskRecordActivity returns RESULT_OK, the record is
 * fetched again by the returned ID and the page is redrawn.
 */
package com.minerex.bosshelper.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.minerex.bosshelper.beans.MissionBean;
import com.minerex.bosshelper.beans.MissionRecordBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class TaskDetailActivity extends BaseActivity implements AMap.InfoWindowAdapter
{
	private TextView clientNameTextView;
	private TextView visitTimeTextView;
	private TextView addressTextView;
	private Button visitRecord;
	private TextView assignNameTextView;
	private TextView workNameTextView;
	private TextView taskTextView;

	private Intent intent;

	/**
	 * This is the marker most recently added by onGetPageData. getInfoWindow compares against it,
	 * so only this marker gets the custom window.
	 */
	private Marker m_newMarker;
	/**
	 * The task shown on the page. The fetch thread writes it before posting MSG_GET_TASK_RECORD.
	 * onGetPageData dereferences it without a null check, so it must be set before that call.
	 */
	private MissionBean vpb1;

	/**
	 * This is the only code the local switch handles. The other codes the fetch thread sends reach
	 * only BaseHandler.handleMessage.
	 */
	private final int MSG_GET_TASK_RECORD = 1;

	/**
	 * The progress dialog is created before each fetch and dismissed by the fetch thread once a
	 * reply arrives.
	 */
	private UserDefineDialog dialog;

	private boolean isFromMsg = false;
	private LinearLayout mapContainerLayout;
	private boolean isFromUnfinished = false;// 是否来自未完成任务跳转，需传给UpdateTaskRecordActivity

	/* AMap定位 */
	private MapView mMapView = null;
	private AMap aMap = null;
	private UiSettings mUiSettings;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_detail);

		mMapView = (MapView) findViewById(R.id.location_map);
		// This runs before init(), which reads the map from this view.
		mMapView.onCreate(savedInstanceState);// 此方法必须调用

		/* 初始化地图控制器对象 */
		init();

		NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);

		Button leftBtn = navBar.getBtn_left();
		// A non-empty LeftText replaces the back button label. Otherwise the label from the layout
		// stays.
		String leftText = getIntent().getStringExtra("LeftText");
		if (!StringUtils.isStrEmpty(leftText))
		{
			leftBtn.setText(leftText);
		}

		leftBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();

				// Back always reports RESULT_OK with an empty intent, so the caller gets a result
				// even when nothing changed.
				setResult(RESULT_OK, intent);
				finish();
			}

		});

		clientNameTextView = (TextView) findViewById(R.id.clien_name_textview);
		visitTimeTextView = (TextView) findViewById(R.id.visit_time_textview);
		addressTextView = (TextView) findViewById(R.id.client_address_textview);
		visitRecord = (Button) findViewById(R.id.visit_record_textview);
		assignNameTextView = (TextView) findViewById(R.id.assign_name_textview);
		workNameTextView = (TextView) findViewById(R.id.work_name_textview);
		taskTextView = (TextView) findViewById(R.id.task_content_textview);
		mapContainerLayout = (LinearLayout) findViewById(R.id.map_container);

		intent = getIntent();

		if (intent != null)
		{
			isFromUnfinished = intent.getBooleanExtra("IsFromUnfinish", false);
			isFromMsg = getIntent().getBooleanExtra("isFromMsg", false);
			// isFromMsg takes priority over the bean extra. The page is then fetched using the ID
			// extra, which defaults to 0 when absent, and MissionDetail is ignored.
			if (isFromMsg)
			{
				int ID = getIntent().getIntExtra("ID", 0);
				dialog = UserDefineDialog.show(this, "", "请求中...");
				QueryTaskRecordByIDThread thread = new QueryTaskRecordByIDThread(ID);
				thread.start();
			}
			else
			{
				// Without isFromMsg, the bean must arrive in MissionDetail, and the page is filled
				// synchronously here.
				vpb1 = (MissionBean) intent.getSerializableExtra("MissionDetail");
				onGetPageData();
			}
		}
	}

	private void onGetPageData()
	{
		// 任务类型
		clientNameTextView.setText(vpb1.getTaskType());

		// 时间
		visitTimeTextView.setText(TimerTool.ConverTimeStamp(vpb1.getAssignTime()));

		// 地址
		addressTextView.setText(vpb1.getAddress());

		// 当前登录用户是否为任务的执行人
		if (GlobalConfig.USERBEAN_INFO.getUserId().equals(vpb1.getWorkID() + ""))
		{
			// For the worker, states 0 and 1 both open UpdateTaskRecordActivity with request code
			// 2. Only state 1 also forwards IsFromUnfinish. For any other state the button keeps
			// its layout text and gets no listener.
			if (vpb1.getState() == 0)
			{
				visitRecord.setText("点击编辑任务记录");
				// The listener keeps this snapshot of the bean. When a re-fetch replaces vpb1,
				// onGetPageData runs again and sets a new listener.
				final MissionBean visitPlan = vpb1;
				visitRecord.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();

						Bundle bundle = new Bundle();

						bundle.putSerializable("MissionDetail", visitPlan);

						intent.putExtras(bundle);
						intent.setClass(TaskDetailActivity.this, UpdateTaskRecordActivity.class);
						intent.putExtra("LeftText", "任务信息");

						// Request code 2 sends the result to the re-fetch branch in
						// onActivityResult.
						startActivityForResult(intent, 2);
					}

				});
			}
			else if (vpb1.getState() == 1)
			{
				visitRecord.setText("点击填写任务记录");
				final MissionBean missionBean = vpb1;
				visitRecord.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						Intent intent = new Intent();

						Bundle bundle = new Bundle();

						bundle.putSerializable("MissionDetail", missionBean);

						intent.putExtras(bundle);
						intent.putExtra("IsFromUnfinish", isFromUnfinished);
						intent.setClass(TaskDetailActivity.this, UpdateTaskRecordActivity.class);
						intent.putExtra("LeftText", "任务信息");

						startActivityForResult(intent, 2);
					}

				});
			}
		}
		else
		{
			// Users who are not the worker get TaskRecordInfoActivity instead, and it is started
			// without expecting a result.
			visitRecord.setText("点击查看任务记录");
			final MissionBean mission = vpb1;
			visitRecord.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();

					Bundle bundle = new Bundle();

					bundle.putSerializable("MissionDetail", mission);

					intent.putExtras(bundle);
					intent.putExtra("LeftText", "任务信息");
					intent.setClass(TaskDetailActivity.this, TaskRecordInfoActivity.class);
					startActivity(intent);
				}

			});
		}

		// 地图定位
		if ((vpb1.getState() == 0) && ((vpb1.getLat() != 200) && (vpb1.getLon() != 200)))
		{
			// This is reached only for state 0 with neither coordinate equal to 200. The stored
			// coordinates go through Mars2Earth.transform_earth_2_mars before they are used on the
			// map.
			GpsPointBean earth_gps = Mars2Earth.transform_earth_2_mars(vpb1.getLat(), vpb1.getLon());

			MarkerOptions markerOption = new MarkerOptions();
			markerOption.position(new LatLng(earth_gps.m_lat, earth_gps.m_lon));
			markerOption.title(vpb1.getAddress());
			markerOption.perspective(true);
			markerOption.anchor(0.5f, 0.5f);
			markerOption.draggable(true);
			markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_green));

			// The info window is shown at once, and its view comes from getInfoWindow, which
			// recognizes this marker.
			m_newMarker = aMap.addMarker(markerOption);
			m_newMarker.showInfoWindow();

			// Only the centre moves here. The zoom of 16 set in init stays.
			CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(new LatLng(earth_gps.m_lat, earth_gps.m_lon));
			aMap.moveCamera(cameraUpdate);
		}
		else
		{
			// Every other state, or a coordinate equal to 200, hides the whole map container.
			mapContainerLayout.setVisibility(View.GONE);
		}

		// 指派人
		assignNameTextView.setText(vpb1.getAssignName());

		// 执行人
		workNameTextView.setText(vpb1.getWorkName());

		// 内容
		taskTextView.setText(vpb1.getTask());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Each lifecycle callback is forwarded to the MapView so the map follows the activity.
		mMapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mMapView.onDestroy();
	}

	/* 获取地图并初始化地图对象 */
	private void init()
	{
		// The guard means a repeated call keeps the existing map and settings.
		if (aMap == null)
		{
			aMap = mMapView.getMap();
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(true);

			// 禁止双指手势倾斜
			mUiSettings.setTiltGesturesEnabled(false);
			// 禁止双指手势旋转
			mUiSettings.setRotateGesturesEnabled(false);

			// Zoom 16 is set once here. Later camera moves in onGetPageData only recenter the map.
			CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(16);
			aMap.moveCamera(cameraUpdate);

			// This routes every marker's info-window request to getInfoWindow and getInfoContents
			// below.
			aMap.setInfoWindowAdapter(this);
		}
	}

	/* 地图----------------- start-------------------- */
	@Override
	public View getInfoWindow(Marker marker)
	{
		// Only the task marker gets the inflated view. Every other marker gets null here and from
		// getInfoContents.
		if (marker.equals(m_newMarker))
		{
			View markerView = getLayoutInflater().inflate(R.layout.marker_info_window, null);
			TextView sign_date_textView = (TextView) markerView.findViewById(R.id.marker_textView1);
			// The window text is whatever the task-type view currently shows, so it follows the
			// latest onGetPageData.
			CharSequence text = clientNameTextView.getText();
			sign_date_textView.setText(text);

			return markerView;
		}
		else
		{
			return null;
		}
	}

	@Override
	public View getInfoContents(Marker marker)
	{
		return null;
	}

	/* 地图----------------- end-------------------- */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes behave the same way. They read the returned MissionRecordBean and
		// fetch the task again by its ID. Results other than RESULT_OK do nothing.
		if (requestCode == 1)
		{
			if (resultCode == RESULT_OK)
			{
				MissionRecordBean mComBean = (MissionRecordBean) data.getSerializableExtra("MissionRecordBean");
				dialog = UserDefineDialog.show(this, "", "请求中...");
				// getID() returns text, so Integer.parseInt throws if it is not a plain integer.
				QueryTaskRecordByIDThread thread = new QueryTaskRecordByIDThread(Integer.parseInt(mComBean.getID()));
				thread.start();
			}
		}
		else if (requestCode == 2)
		{
			if (resultCode == RESULT_OK)
			{
				MissionRecordBean mComBean = (MissionRecordBean) data.getSerializableExtra("MissionRecordBean");

				dialog = UserDefineDialog.show(this, "", "请求中...");
				QueryTaskRecordByIDThread thread = new QueryTaskRecordByIDThread(Integer.parseInt(mComBean.getID()));
				thread.start();
			}
		}
	}

	/**
	 * Sends one GetTaskRecordByID request off the UI thread and reports the outcome through the
	 * handler or runOnUiThread.
	 */
	private class QueryTaskRecordByIDThread extends Thread
	{
		private int ID;

		public QueryTaskRecordByIDThread(int id)
		{
			ID = id;
		}

		public void run()
		{
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

			// The ID is sent as its decimal string, so 57 becomes "57".
			params.add(new BasicNameValuePair("ID", "" + ID));
			String result = VagiHttpPost.sendMessage("GetTaskRecordByID", params, TaskDetailActivity.this);
			LogUtils.log("请求参数查看" + result);

			// An empty reply dismisses the dialog and posts code 2000002 without any parsing.
			if (result.isEmpty())
			{
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			dialog.dismiss();
			// The raw reply is wrapped here to read its success flag and its numeric result code.
			ActionResult actionResult = new ActionResult(result, "");

			if (actionResult.isActionSucess())
			{
				LogUtils.log("请求参数查看" + actionResult.getJsonObject());

				Gson gson = new Gson();
				Type type = new TypeToken<MissionBean>()
				{
				}.getType();

				// The whole reply string, the same object that is logged above, is parsed as the
				// MissionBean.
				MissionBean vpb = gson.fromJson(result, type);
				// vpb1 is replaced before the message is posted, so the handler's onGetPageData
				// reads the new bean.
				vpb1 = vpb;
				handler.sendEmptyMessage(MSG_GET_TASK_RECORD);

			}
			else if (30 == actionResult.getActionResult())
			{// 该条记录不存在

				// The toast is shown through runOnUiThread, and the page is not redrawn. In this
				// branch the dialog was already dismissed above.
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						CustomToast toastMassage = CustomToast.makeText(TaskDetailActivity.this, "记录不存在", 1500);
						toastMassage.show();
					}
				});
			}
			else
			{
				// Any other failure code posts 2000007, which only BaseHandler handles.
				handler.sendEmptyMessage(2000007);
			}

		}
	}

	// 消息处理
	private BaseHandler handler = new BaseHandler(this)
	{
		public void handleMessage(Message msg)
		{
			// super runs first, so BaseHandler sees every message, including the error codes the
			// switch ignores.
			super.handleMessage(msg);

			switch (msg.what)
			{

				case MSG_GET_TASK_RECORD:
				{
					onGetPageData();
					break;
				}
			}

		}
	};

}
