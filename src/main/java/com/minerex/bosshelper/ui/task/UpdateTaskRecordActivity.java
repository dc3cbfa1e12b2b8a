/*
 * Shows one task's execution record and lets the assigned worker submit an update to the server.
 * onCreate reads the mission from the launching intent and fills the form. It also decides whether
 * the form is editable and loads the existing picture on a background thread. The submit button
 * builds a MissionRecordBean. With no new photo it starts SubmitMissionRecordThread at once;
 * otherwise it uploads the photo first and onUploadFinish rebuilds the record and starts the
 * thread. The thread reports back through the handler, which on success returns the record to the
 * caller, broadcasts a list refresh and closes the screen. newRecord, dialog and the photo path
 * are shared between these steps.
 */
package com.minerex.bosshelper.ui.task;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.MissionBean;
import com.minerex.bosshelper.beans.MissionRecordBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.UploadPic;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.ui.base.PhotoViewpagerActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Gets location start-up and callbacks from LocationBaseActivity and, as an UploadPic, is passed
 * to NetPic so the photo upload ends in onUploadFinish.
 */
public class UpdateTaskRecordActivity extends LocationBaseActivity implements
		UploadPic {

	private EditText m_NoteEditText;
	private MissionBean vpb;
	private String m_selectClientName;
	private String m_selectClientID = null;
	private TextView m_addressTextView;
	private TextView m_finishDate;
	private TextView captureTv;
	private String addressName;
	private EditText cntEt;
	private Button rightbutton;
	private ImageView refreshButton,startcameraButton;
	/**
	 * Holds the server URL of a newly uploaded photo; it is set only in onUploadFinish.
	 */
	private String m_PicUrlString = "";
	/**
	 * An empty path means no new photo was taken, so submit skips the upload.
	 */
	private String m_PicFilePathString = "";
	/**
	 * The mission ID copied in onCreate and sent as the record's ID field.
	 */
	private int id;
	private static final int MSG_UPDATE_SUCCESS = 6;
	private UserDefineDialog dialog;
	private String userPicString;
	private static final int MSG_UPDATE_USERPIC = 7;
	/**
	 * Static, so it outlives the activity instance; onDestroy clears it.
	 */
	public static Bitmap bitmap;
	/**
	 * False when the logged-in user is not the mission's worker; it gates the refresh and camera
	 * buttons.
	 */
	private boolean isEdit = true;
	/**
	 * Chooses between the live location fix and the mission's stored Lat/Lon when a record is
	 * built.
	 */
	private boolean isFromUnfinish=false;
	/**
	 * Built on each submit and read again by the handler on success, so it must be set before
	 * MSG_UPDATE_SUCCESS arrives.
	 */
	private MissionRecordBean newRecord;
	/**
	 * Last point from the location callback; stays null until the first fix arrives.
	 */
	private LatLng locationEarthPoint;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns a chosen client name and ID; the name is shown on the client
		// button.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			m_selectClientName = data.getStringExtra("SelectClientName");
			m_selectClientID = data.getStringExtra("SelectClientID");
			Button iButton = (Button) findViewById(R.id.selected_client_editText1);
			iButton.setText(m_selectClientName);
		}

		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Request code 2 comes from the camera button; the preview uses CameraActivity's
			// static bitmap, and the stored path makes the next submit upload the photo.
			if (CameraActivity.bm != null) {
				ImageView iv = (ImageView) findViewById(R.id.camera_imageButton1);
				iv.setImageBitmap(CameraActivity.bm);
				Bundle bundle = data.getExtras();
				m_PicFilePathString = bundle.getString("PicFilePath");
			}
		}
	}
		
	/**
	 * Runs on the main thread, so background threads route all UI changes through it, keyed by
	 * msg.what.
	 */
	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				CustomToast.makeText(UpdateTaskRecordActivity.this,
						"上传图片失败", 1500).show();
			}
			else if (msg.what == 2) {
				CustomToast.makeText(UpdateTaskRecordActivity.this,
						"请先选择客户", 1500).show();
			}
			else if (msg.what == 3) {
				CustomToast.makeText(UpdateTaskRecordActivity.this,
						"GPS未定位，请定位成功后再提交",
						1500).show();
			}
			else if (msg.what == 4) {
				CustomToast.makeText(UpdateTaskRecordActivity.this,
						"请填写任务总结", 1500).show();
			}
			else if (msg.what == MSG_UPDATE_SUCCESS) {

				// Reuses the launching intent as the result so the caller gets the submitted
				// record and the unfinished flag back.
				Intent backdata = getIntent();
				backdata.putExtra("MissionRecordBean", newRecord);
				backdata.putExtra("IsFromUnfinish", isFromUnfinish);
				setResult(RESULT_OK, backdata);
				newRecord.getPicUrl();

				
				CustomToast.makeText(UpdateTaskRecordActivity.this, "提交成功",
						1500).show();
				
				Intent intent = new Intent(
						"com.minerex.broadcast.refreshtasklist");
				intent.putExtra("ToRefresh", true);
				sendBroadcast(intent);
				// Disabling submit stops a second send during the 1500 ms before the screen
				// closes.
				rightbutton.setEnabled(false);

				// The close is delayed to match the success toast's 1500 ms duration.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 1500L);
			}else if (msg.what==2000009) {
				// convert the located point to earth coordinates before resolving the address
				if (msg.arg1==1) {
					// The arg1 values 1 and 2 are handled the same way.
					LatLng latLng = (LatLng) msg.obj;
					LatLonPoint latLonPoint=new LatLonPoint(latLng.latitude, latLng.longitude);
					GpsPointBean gpsPointBean = Mars2Earth.transform_mars_2_earth(latLonPoint.getLatitude(), latLonPoint.getLongitude());
					latLonPoint.setLatitude(gpsPointBean.m_lat);
					latLonPoint.setLongitude(gpsPointBean.m_lon);
					getAddress(latLonPoint);
				}else if(msg.arg1==2){
					LatLng latLng = (LatLng) msg.obj;
					LatLonPoint latLonPoint=new LatLonPoint(latLng.latitude, latLng.longitude);
					GpsPointBean gpsPointBean = Mars2Earth.transform_mars_2_earth(latLonPoint.getLatitude(), latLonPoint.getLongitude());
					latLonPoint.setLatitude(gpsPointBean.m_lat);
					latLonPoint.setLongitude(gpsPointBean.m_lon);
					getAddress(latLonPoint);
				}
			}else if (msg.what==MSG_UPDATE_USERPIC) {
				if (msg.arg1==1) {
					// arg1 1 carries the decoded picture; arg1 2 (empty URL or failed load) leaves
					// the default image in place.
					bitmap = (Bitmap) msg.obj;
					startcameraButton.setImageBitmap(bitmap);
				}
			}
		};
	};

	/**
	 * Builds the form fields from one record and posts them on a background thread; each outcome
	 * dismisses the progress dialog before signalling the handler.
	 */
	private class SubmitMissionRecordThread extends Thread {

		private MissionRecordBean missionRecordBean;

		public SubmitMissionRecordThread(MissionRecordBean missionRecordBean) {
			this.missionRecordBean = missionRecordBean;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>(); // 用于存放用户请求参数
			// 请求UpdateTaskRecord
			if (GlobalConfig.USERBEAN_INFO == null) {
				// With no logged-in user nothing is sent; the toast and dialog dismissal are
				// posted to the main thread because this thread cannot touch views.
				handler.post(new Runnable() {

					@Override
					public void run() {
						CustomToast.makeText(UpdateTaskRecordActivity.this,
								"登录超时，创建任务失败，重新登录重试！", 1500)
								.show();
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

				return;
			}
			
			params.add(new BasicNameValuePair("ID", missionRecordBean.getID()));
			// Numeric fields are turned into strings by concatenation with an empty string.
			params.add(new BasicNameValuePair("TimeStamp", ""
					+ missionRecordBean.getTimeStamp()));
			params.add(new BasicNameValuePair("Lat", ""
					+ missionRecordBean.getLat()));
			params.add(new BasicNameValuePair("Lon", ""
					+ missionRecordBean.getLon()));
			// PicUrl is omitted when null, e.g. no new upload and a mission without a picture.
			if (missionRecordBean.getPicUrl() != null)
				params.add(new BasicNameValuePair("PicUrl",
						missionRecordBean.getPicUrl()));
			params.add(new BasicNameValuePair("Address",
					missionRecordBean.getAddress()));
			params.add(new BasicNameValuePair("WorkID", GlobalConfig.USERBEAN_INFO.getUserId()));
			params.add(new BasicNameValuePair("Note",
					missionRecordBean.getNote()));
			// Every submitted record is sent with State "0".
			params.add(new BasicNameValuePair("State", "0"));
			params.add(new BasicNameValuePair("Cnt", ""
					+ missionRecordBean.getCnt()));
			

			String xmlData = VagiHttpPost.sendMessage("UpdateTaskRecord",
					params, UpdateTaskRecordActivity.this);
			// An empty response sends code 2000002; a response whose ActionResult is not a success
			// sends code 2000007 instead.
			if (xmlData.isEmpty()) {
				if (dialog != null) {
					dialog.dismiss();
				}
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(xmlData);
				if (actionResult.isActionSucess()) {
					if (dialog != null) {
						dialog.dismiss();
					}
					Message msg = new Message();
					msg.what = MSG_UPDATE_SUCCESS;
					handler.sendMessage(msg);
				} else {
					if (dialog != null) {
						dialog.dismiss();
					}
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	/**
	 * Stores both the address text and the point; a failure changes nothing, so a later submit
	 * falls back to the previous point or to 200.
	 */
	private LocationResultCallback callback=new LocationResultCallback() {
		
		@Override
		public void onLocationSuccess(LatLng latLng, String address,int errorCode,float accuracy, float speed) {
			addressName=address;
			m_addressTextView.setText(address);
			locationEarthPoint=latLng;
		}
		@Override
		public void onLocationFail() {
		}
	};

	/**
	 * This runs only after a photo upload started from the submit button, and it rebuilds the
	 * record. In the unfinished case with no location fix, Lat and Lon are sent as 200, as on the
	 * button path.
	 */
	@Override
	public void onUploadFinish(boolean success, String url) {
		// Success path: the uploaded photo's URL replaces any picture URL the mission had.
		if (success) {
			m_PicUrlString = url;

			newRecord = new MissionRecordBean();
			newRecord.setID("" + id);
			newRecord.setTimeStamp(TimerTool.GetCurrentTime());
			if (isFromUnfinish) {
				if (locationEarthPoint!=null) {
					newRecord.setLat("" + locationEarthPoint.latitude);
					newRecord.setLon("" + locationEarthPoint.longitude);
				}else {
					newRecord.setLat("200");
					newRecord.setLon("200");
				}
				}else {
				newRecord.setLat("" + vpb.getLat());
				newRecord.setLon("" + vpb.getLon());
			}
			newRecord.setPicUrl(m_PicUrlString);
			newRecord.setAddress(m_addressTextView.getText().toString());
			// The button path already rejects an empty note before uploading, so by now the photo
			// has been uploaded; code 4 only shows the reminder.
			if (m_NoteEditText.getText().toString().equals("")) {
				dialog.dismiss();
				handler.sendEmptyMessage(4);
				return;
			}

			newRecord.setNote(m_NoteEditText.getText().toString());
			// Here a non-numeric count becomes 0, whereas the button path rejects it with a toast.
			int peCount = 0;
			try {
				peCount=Integer.parseInt(cntEt.getText().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			newRecord.setCnt(peCount);

			SubmitMissionRecordThread missionRecordThread = new SubmitMissionRecordThread(
					newRecord);
			missionRecordThread.start();

		} else {

			if (dialog != null) {
				dialog.dismiss();
			}

			// Code 1 shows the upload-failed toast; nothing is submitted.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_task_record);
		m_addressTextView = (TextView) findViewById(R.id.address_textView1);
		m_NoteEditText = (EditText) findViewById(R.id.note_editText1);
		cntEt = (EditText) findViewById(R.id.cnt_et);
		m_finishDate = (TextView) findViewById(R.id.cv_selectTimeButton);
		captureTv = (TextView) findViewById(R.id.capture_tv);
		// The capture hint stays hidden unless the editable branch below shows it.
		captureTv.setVisibility(View.GONE);

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftbutton = navigationBar.getBtn_left();
		
		rightbutton = navigationBar.getBtn_right();
		refreshButton = (ImageView) findViewById(R.id.refreshadd_imageView1);
		refreshButton.setVisibility(View.GONE);
		// Refresh works only in edit mode; it re-registers the callback and restarts location so
		// the address label is replaced.
		refreshButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isEdit) {
				m_addressTextView.setText("正在刷新地址...");
				setLocationCallback(callback);
				startLocation();
				}
			}
		});

		Button clientButton = (Button) findViewById(R.id.selected_client_editText1);

		Intent intent = getIntent();
		// The MissionDetail extra is required, since vpb is dereferenced below without a check.
		vpb = (MissionBean) intent.getSerializableExtra("MissionDetail");
		isFromUnfinish=intent.getBooleanExtra("IsFromUnfinish", false);

	if (intent != null) {

			clientButton.setText(vpb.getTaskType());
			String date = TimerTool
					.ConverTimeStamp(TimerTool.GetCurrentTime());
			m_finishDate.setText(date);
			id = vpb.getID();
		}
		
		
		

		leftbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// An optional LeftText extra relabels the back button.
		String string=getIntent().getStringExtra("LeftText");
		if (string!=null&&string.length()>0) {
			leftbutton.setText(string);
		}

		
		
		String userID=GlobalConfig.USERBEAN_INFO == null ? null : GlobalConfig.USERBEAN_INFO.getUserId();
		String workId=vpb.getWorkID();
		// Editing is allowed only when the user ID and WorkID parse to the same integer, e.g.
		// "007" and "7" match; otherwise fields are disabled and submit is hidden.
		if (userID == null || Integer.parseInt(userID)!=Integer.parseInt(workId)) {
			isEdit = false;
			cntEt.setEnabled(false);
			m_NoteEditText.setEnabled(false);
			rightbutton = navigationBar.getBtn_right();
			rightbutton.setVisibility(View.INVISIBLE);
		}else {
			isEdit=true;
			// Unfinished missions start locating now so a fix is likely ready at submit; finished
			// ones keep their stored address and get no refresh button.
			if (isFromUnfinish) {
				rightbutton.setText("提交");
				setLocationCallback(callback);
				startLocation();
				refreshButton.setVisibility(View.VISIBLE);
				captureTv.setVisibility(View.VISIBLE);
				rightbutton.setText("提交");
				cntEt.setEnabled(true);
				m_NoteEditText.setEnabled(true);
			}else {
				rightbutton.setText("提交");
				refreshButton.setVisibility(View.GONE);
				captureTv.setVisibility(View.VISIBLE);
				cntEt.setEnabled(true);
				m_NoteEditText.setEnabled(true);
			}
		}
		
		rightbutton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Pressing submit hides the refresh and capture controls.
						refreshButton.setVisibility(View.GONE);
						captureTv.setVisibility(View.GONE);
						newRecord = new MissionRecordBean();
						newRecord.setID("" + id);
						newRecord.setTimeStamp(TimerTool.GetCurrentTime());
						if (isFromUnfinish) {
							if (locationEarthPoint!=null) {
								// Casting to float limits the coordinates to float precision
								// (about seven significant digits) before they become strings.
								newRecord.setLat("" + (float)locationEarthPoint.latitude);
								newRecord.setLon("" + (float)locationEarthPoint.longitude);
							}else {
								// no location fix yet: send out-of-range coordinates
								newRecord.setLat("200");
								newRecord.setLon("200");
							}
							}else {
							newRecord.setLat("" + vpb.getLat());
							newRecord.setLon("" + vpb.getLon());
						}
						
						// Keeps only the part from "image" on, e.g. "a/b/image/x.jpg" becomes
						// "image/x.jpg"; onUploadFinish sets a new URL when a photo is uploaded.
						String url = vpb.getPicUrl();
						if (url != null && !url.isEmpty()) {
							int index = url.indexOf("image");
							String md5Url = url.substring(index);
							newRecord.setPicUrl(md5Url);
						}
						newRecord.setAddress(m_addressTextView.getText()
								.toString());
						
						int peCount=0;
						// An empty count stays 0; non-numeric text, or a value outside int range
						// that makes parseInt throw, is rejected with a toast.
						if (!StringUtils.isStrEmpty(cntEt.getText().toString())) {
							try {
								peCount=Integer.parseInt(cntEt.getText().toString());
								if (peCount>=Integer.MAX_VALUE) {
									CustomToast.makeText(UpdateTaskRecordActivity.this, "不支持超大数量", 1500).show();
									return;
								}
							} catch (Exception e) {
								e.printStackTrace();
								CustomToast.makeText(UpdateTaskRecordActivity.this, "请输入正确的数量", 1500).show();
								return;
							}
						}
						String note=m_NoteEditText.getText().toString();
						if (note==null||note.length()==0) {
							CustomToast.makeText(UpdateTaskRecordActivity.this, "请填写任务总结", 1500).show();
							return;
						}
						newRecord.setNote(m_NoteEditText.getText().toString());
						newRecord.setCnt(peCount);
						// The dialog is non-cancelable in both branches and is dismissed by the
						// submit thread or by onUploadFinish.
						if (StringUtils.isStrEmpty(m_PicFilePathString)) {
							dialog = UserDefineDialog.show(UpdateTaskRecordActivity.this,
									"", "提交中请稍候...");
							dialog.setCancelable(false);
							SubmitMissionRecordThread missionRecordThread = new SubmitMissionRecordThread(
									newRecord);
							missionRecordThread.start();
						}
						else {
							dialog = UserDefineDialog.show(UpdateTaskRecordActivity.this,
									"", "提交中请稍候...");
							dialog.setCancelable(false);
							NetPic.UploadPic(m_PicFilePathString,
									VagiHttpPost.HttpUrlBase + "UploadPicture",
									UpdateTaskRecordActivity.this, 1);
						}
					}
				});

		startcameraButton = (ImageView) findViewById(R.id.camera_imageButton1);
		startcameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Edit mode opens the camera with request code 2; read-only mode previews the
				// existing picture, but only when the mission's state is 0.
				if (isEdit) {
					Intent intent = new Intent();
					intent.putExtra("CaptureType", "任务执行:");
					intent.setClass(UpdateTaskRecordActivity.this,
							CameraActivity.class);
					startActivityForResult(intent, 2);
				}else {
					if (vpb!=null) {
						if (vpb.getState()==0) {
						ArrayList<String> urls=new ArrayList<>();
						urls.add(userPicString);
						Intent intent=new Intent();
						intent.setClass(UpdateTaskRecordActivity.this, PhotoViewpagerActivity.class);
						intent.putExtra("PicUrls", urls);
						startActivity(intent);
					}
					}
				}

			}
		});

		// Prefills the form from the mission; the picture loads on a thread because returnBitMap
		// fetches it by URL.
		if (vpb!=null) {
			m_addressTextView.setText(vpb.getAddress());
			m_NoteEditText.setText(vpb.getNote());
			cntEt.setText(""+vpb.getCnt());
			new Thread() {

				@Override
				public void run() {
					userPicString = vpb.getPicUrl();
					if (StringUtils.isStrEmpty(userPicString)) {
						Message message = new Message();
						message.what = MSG_UPDATE_USERPIC;
						message.arg1 = 2;
						handler.sendMessage(message);
					}
					Bitmap bmp = NetPic.returnBitMap(userPicString);
					if (bmp!=null) {
						Message msg = new Message();
						msg.what = MSG_UPDATE_USERPIC;
						msg.obj = bmp;
						msg.arg1 = 1;
						handler.sendMessage(msg);
					}else {
						Message message = new Message();
						message.what = MSG_UPDATE_USERPIC;
						message.arg1 = 2;
						handler.sendMessage(message);
					}
					
				}
			}.start();
		}	
		// Location is started in every mode, including read-only.
		startLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static preview lets the bitmap be collected once this screen is gone.
		if (bitmap!=null) {
			bitmap = null;
		}
		// Recycles the camera's shared bitmap so the next record screen does not reuse this photo
		// in onActivityResult.
		if (CameraActivity.bm!=null&&!CameraActivity.bm.isRecycled()) {
			CameraActivity.bm.recycle();
			CameraActivity.bm = null;
			System.gc();
		}
	}
}
