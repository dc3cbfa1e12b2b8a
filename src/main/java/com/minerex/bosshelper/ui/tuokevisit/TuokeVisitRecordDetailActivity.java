/*
 * Shows one visit record passed in as a serialized ComeVisitBean and lets the user edit and
 * resubmit it when the IsOperate extra is true. The right navigation button toggles between a
 * read-only view and an edit mode; in edit mode, tapping a field opens a picker or dialog with its
 * own request code, and onActivityResult writes the chosen value into both the field and a backing
 * member. Submitting validates those members, then either uploads a newly taken picture first
 * (continuing in onUploadFinish) or posts the record directly through SubmitThread. SubmitThread
 * reports back through handler, which returns the screen to read-only mode on success.
 */
package com.minerex.bosshelper.ui.tuokevisit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ComeVisitBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.UploadPic;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.CustomerAlertDialogActivity;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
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
 * Also acts as the UploadPic receiver for NetPic.UploadPic, so a picture upload ends in
 * onUploadFinish on this same instance.
 */
public class TuokeVisitRecordDetailActivity extends LocationBaseActivity implements UploadPic {
	private EditText timeEditText;
	private EditText durationEditText;
	private EditText gradeEditText;
	private EditText noteText;
	private ImageView imageView;

	private final int REQ_SELECT_PURTENDENCY = 1;
	private final int REQ_SELECT_GRADE = 2;
	private final int REQ_GET_PICTURE = 3;
	private final int REQ_GET_ROOM_TYPE = 4;
	private final int REQ_GET_VISIT_TIME = 5;
	private final int REQ_GET_VISIT_DURATION = 6;

	private Button rightbn;
	private boolean isSub = false;// 是否显示提交
	/**
	 * These four fields use -1 as "not chosen yet"; the submit handler rejects a record while
	 * visitTime, purtendency or grade is still -1 or duration is not above zero.
	 */
	private int visitTime = -1;
	private int purtendency = -1;
	private int grade = -1;
	private double duration = -1.0;
	private String m_picFilePath = "";
	private boolean isPicture;// 上传的图片是否在本地有缓存
	private static Bitmap bitmap;// 本页面所使用的处理好的图片

	/**
	 * Message code that handler reacts to; SubmitThread sends it after the server reports success.
	 */
	private int SUBMIT_SUCCESS = 4;
	private ComeVisitBean comeVisitBean;

	private String roomTypeString = "";
	private String noteString = "";

	private UserDefineDialog dialog;
	/**
	 * Set once from the IsOperate extra; when false, the right button is hidden, so the record
	 * can't be edited.
	 */
	private boolean isOperate = false;
	private EditText clientnameET;
	private EditText contacTextET;
	private EditText purTendencyET;
	private EditText roomTypeET;
	private boolean isModify = false;// 是否修改信息，如果修改信息，返回上个页面需要刷新

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQ_SELECT_PURTENDENCY) {
			if (resultCode == -1) {
				int pur = data.getIntExtra("PurTendency", -1);
				purtendency = pur;
				// Maps the returned index to a letter: 0 is A, 1 is B, 2 is C; any other value is
				// still stored but leaves the text as it was.
				if (purtendency == 0) {
					purTendencyET.setText("A");
				} else if (purtendency == 1) {
					purTendencyET.setText("B");
				} else if (purtendency == 2) {
					purTendencyET.setText("C");
				}
			}
		} else if (requestCode == REQ_SELECT_GRADE) {// 打分
			if (resultCode == -1) {
				grade = data.getIntExtra("Grade", -1);
				gradeEditText.setText(grade + "分");
			}
		} else if (requestCode == REQ_GET_PICTURE) {
			if (resultCode == -1) {
				String str = data.getStringExtra("PicFilePath");
				// An empty path is ignored, and isPicture only becomes true when the file decodes
				// to a bitmap, so a bad file keeps the earlier image and submit path.
				if (!StringUtils.isStrEmpty(str)) {
					m_picFilePath = str;
					if (m_picFilePath != null && m_picFilePath.length() != 0) {
						bitmap = BitmapFactory.decodeFile(m_picFilePath);
						if (bitmap != null) {
							imageView.setBackgroundColor(0);
							imageView.setImageBitmap(bitmap);
							isPicture = true;
						}
					}
				}
			}
		} else if (requestCode == REQ_GET_VISIT_TIME) {
			if (resultCode == -1) {
				String time = data.getExtras().getString("time");
				timeEditText.setText(time);
				// The timestamp is parsed back from the text just shown, so it depends on
				// GetTimeStampFromString2 reading the format the time picker returns.
				visitTime = TimerTool.GetTimeStampFromString2(timeEditText
						.getText().toString());
			}
		} else if (requestCode == REQ_GET_ROOM_TYPE) {
			// 意向产品
			if (resultCode == -1) {
				String roomtype = data
						.getStringExtra("DATA");
				if (!StringUtils.isStrEmpty(roomtype)) {
					roomTypeET.setText(roomtype);
					roomTypeString = roomtype;
				}
			}
		} else if (requestCode == REQ_GET_VISIT_DURATION) {
			// 来访时长
			if (resultCode == -1) {
				String str = data.getStringExtra("DATA");
				if (!StringUtils.isStrEmpty(str)) {
					try {
						// The dialog returns hours as free text: "1.5" gives duration 1.5, while
						// "-2" is clamped to 0 and shown as 0.0小时, which submit then rejects
						// because duration must be above zero.
						duration = Double.parseDouble(str);
						if (duration < 0) {
							duration = 0;
							CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "请输入有效的来访时长", 1500).show();
						}
						durationEditText.setText(duration + "小时");
					} catch (Exception e) {
						e.printStackTrace();
						CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "请输入数字", 1500).show();
						return;
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuoke_visit_record_detail);

		NavigationBar nagationBar = (NavigationBar) this.findViewById(R.id.navigation_bar);
		nagationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller only gets RESULT_OK from this button after a successful submit has
				// set isModify.
				if (isModify) {
					Intent localIntent = new Intent();
					TuokeVisitRecordDetailActivity.this.setResult(-1, localIntent);
				}
				TuokeVisitRecordDetailActivity.this.finish();
			}
		});
		rightbn = nagationBar.getBtn_right();
		clientnameET = (EditText) this.findViewById(R.id.clientname);
		contacTextET = (EditText) this.findViewById(R.id.contactname);
		purTendencyET = (EditText) this.findViewById(R.id.purTendency);
		roomTypeET = (EditText) this.findViewById(R.id.roomtype);
		timeEditText = (EditText) this.findViewById(R.id.time);
		durationEditText = (EditText) this.findViewById(R.id.duration);
		gradeEditText = (EditText) this.findViewById(R.id.grade);
		noteText = (EditText) this.findViewById(R.id.note);
		imageView = (ImageView) this.findViewById(R.id.imageView1);

		Intent intent = getIntent();
		if (intent != null) {
			comeVisitBean = (ComeVisitBean) intent
					.getSerializableExtra("ComeVisit");
			isOperate = intent.getBooleanExtra("IsOperate", false);
			// A null ComeVisit extra leaves every field empty and attaches no listener to the
			// right button.
			if (!isOperate) {
				rightbn.setVisibility(View.INVISIBLE);
			}
			if (comeVisitBean != null) {
				clientnameET.setText(comeVisitBean.getClientName());
				contacTextET.setText(comeVisitBean.getReceiveUserName());
				// Only indexes 0 to 2 set purtendency; any other stored value leaves it at -1, so
				// submit will ask for a choice first.
				if (comeVisitBean.getPurTendency() == 0) {
					purTendencyET.setText("A");
					purtendency = 0;
				} else if (comeVisitBean.getPurTendency() == 1) {
					purTendencyET.setText("B");
					purtendency = 1;
				} else if (comeVisitBean.getPurTendency() == 2) {
					purTendencyET.setText("C");
					purtendency = 2;
				}
				roomTypeET.setText(comeVisitBean.getRoomType());
				roomTypeString = comeVisitBean.getRoomType();
				visitTime = comeVisitBean.getVisitTime();// 来访时间的时间戳
				timeEditText.setText(TimerTool.ConverTimeStamp4(comeVisitBean
						.getVisitTime()));
				float duration_s = comeVisitBean.getDuration();
				// The bean's duration is treated as minutes and kept here in hours; SubmitThread
				// multiplies by 60 again, so 90 becomes 1.5 and is sent as 90.0.
				duration = comeVisitBean.getDuration() / 60.0;
				// Text is built from the minute value: 120 shows 2小时, 90 shows 1小时30.0分钟 because
				// min is a float, and 45 shows 45.0分钟.
				if (duration_s >= 60) {
					float min = duration_s % 60;
					if (min == 0) {
						durationEditText.setText((int) (duration_s / 60) + "小时");
					} else {
						durationEditText.setText((int) (duration_s / 60)
								+ "小时" + min + "分钟");
					}
				} else {
					durationEditText
							.setText(duration_s + "分钟");
				}
				gradeEditText.setText(comeVisitBean.getGrade() + "分");
				grade = comeVisitBean.getGrade();
				noteText.setText(comeVisitBean.getSummary());
				noteString = comeVisitBean.getSummary();
				// 显示图片
				if (!"".equals(comeVisitBean.getPicUrl())) {
					m_picFilePath = comeVisitBean.getPicUrl();
					new DownLoadPicture(comeVisitBean.getPicUrl()).start();
				}
				// 右按钮
				rightbn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The first tap only switches to edit mode; a later tap, while isSub is
						// true, validates and submits.
						if (isSub) {
							if (purtendency == -1) {
								CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "请选择意向程度", 1500).show();
								return;
							}
							if (visitTime == -1) {
								CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "请选择时间", 1500).show();
								return;
							}
							if (duration <= 0) {
								CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "请输入来访时长", 1500).show();
								return;
							}
							if (grade == -1) {
								CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "请打分", 1500).show();
								return;
							}
							
							dialog = UserDefineDialog.show(TuokeVisitRecordDetailActivity.this, "","提交中请稍候...");
							dialog.setCancelable(false);
							// A new local picture must be uploaded first; the record is then
							// submitted from onUploadFinish with the URL the upload returns.
							if (isPicture) {
								// 上传照片
								NetPic.UploadPic(
										m_picFilePath,
										VagiHttpPost.HttpUrlBase + "UploadPicture",
										TuokeVisitRecordDetailActivity.this, 1);
							} else {
								// An unchanged picture is sent as the part of its URL from "image"
								// onward, for example "a/b/image/x.jpg" becomes "image/x.jpg"; a
								// URL without "image" is sent as an empty string.
								String picUrl = m_picFilePath;
								if (picUrl == null || picUrl.isEmpty()) {
									new SubmitThread(comeVisitBean.getClientID(), grade, duration, noteString, roomTypeString, "", purtendency, comeVisitBean.getID()).start();

								} else {
									int imageIndex = picUrl.indexOf("image");
									if(imageIndex != -1){
										picUrl = picUrl.substring(imageIndex);
									}else{
										picUrl = "";
									}                                 
									new SubmitThread(comeVisitBean.getClientID(), grade, duration, noteString, roomTypeString, picUrl, purtendency, comeVisitBean.getID()).start();
								}
                                
							}

						} else {
							// 设置由此按钮为提交
							rightbn.setText("提交");
							// Entering edit mode greys the editable fields and attaches the shared
							// listener; the success branch in handler undoes both steps.
							isSub = true;
							// 更改控件颜色
							purTendencyET.setTextColor(Color.GRAY);
							purTendencyET.setOnClickListener(listener);
							roomTypeET.setTextColor(Color.GRAY);
							roomTypeET.setOnClickListener(listener);
							durationEditText.setTextColor(Color.GRAY);
							durationEditText.setOnClickListener(listener);
							gradeEditText.setTextColor(Color.GRAY);
							gradeEditText.setOnClickListener(listener);
							noteText.setTextColor(Color.GRAY);
							noteText.setOnClickListener(listener);
							imageView.setOnClickListener(listener);
							timeEditText.setTextColor(Color.GRAY);
							timeEditText.setOnClickListener(listener);
						}
					}

				});
			}

		}
		startLocation();
	}

	/**
	 * Holds a snapshot of the edited values taken when the thread is created; duration is
	 * converted from hours back to minutes here.
	 */
	private class SubmitThread extends Thread {
		private double Duration;
		private int Grade;
		private String RoomType;
		private String Summary;
		private String PicUrl;
		private int PurTendency;
		private String clientID;
		private int ID;

		public SubmitThread(String clientID, int grade, double duration,
				String summary, String romType, String picurl,
				int purTendency, int id) {
			this.clientID = clientID;
			this.Grade = grade;
			this.Duration = duration * 60.0;
			this.Summary = summary;
			this.RoomType = romType;
			this.PicUrl = picurl;
			this.PurTendency = purTendency;
			this.ID = id;
		}

		public void run() {
			List<NameValuePair> nameValues = new ArrayList<NameValuePair>();
			nameValues.add(new BasicNameValuePair("ClientID", "" + clientID));
			nameValues.add(new BasicNameValuePair("Grade", "" + Grade));
			nameValues.add(new BasicNameValuePair("Duration", "" + Duration));
			nameValues.add(new BasicNameValuePair("Summary", "" + Summary));
			nameValues.add(new BasicNameValuePair("RoomType", "" + RoomType));
			nameValues.add(new BasicNameValuePair("PicUrl", "" + PicUrl));
			nameValues.add(new BasicNameValuePair("PurTendency", ""
					+ PurTendency));
			nameValues.add(new BasicNameValuePair("ID", "" + ID));
			nameValues.add(new BasicNameValuePair("VisitTime", ""
					+ TuokeVisitRecordDetailActivity.this.visitTime));
			String result = VagiHttpPost.sendMessage("UpdateComeVisitRecord",
					nameValues, TuokeVisitRecordDetailActivity.this);
			// Every branch dismisses the progress dialog; an empty response, a failed ActionResult
			// and a success each send a different message code to handler.
			if (result.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(result);
				if (actionResult.isActionSucess()) {
					dialog.dismiss();
					handler.sendEmptyMessage(SUBMIT_SUCCESS);
				} else {
					dialog.dismiss();
					handler.sendEmptyMessage(2000004);
				}
			}
		}
	}

	// 上传照片结束的回调方法
	public void onUploadFinish(boolean suceess, String netPicUrl) {
		// On success the record is submitted with the uploaded picture's URL; on failure the
		// progress dialog is closed and the user is told to upload again, with edit mode left on.
		if (suceess) {
			new SubmitThread(comeVisitBean.getClientID(), grade, duration,
					noteString, roomTypeString, netPicUrl, purtendency,
					comeVisitBean.getID()).start();

		} else {
			dialog.dismiss();
			CustomToast.makeText(TuokeVisitRecordDetailActivity.this,
					"图片上传失败，请重新上传", 1500).show();
		}
	}

	/**
	 * Loads a remote picture off the UI thread and posts the view update through handler, so the
	 * ImageView is touched only inside the posted Runnable.
	 */
	private class DownLoadPicture extends Thread {
		private String url = "";

		public DownLoadPicture(String url) {
			this.url = url;
		}

		public void run() {
			final Bitmap bitmap = NetPic.returnBitMap(url);
			// A null bitmap leaves the placeholder as it is; otherwise the view is resized to wrap
			// the picture and its padding removed.
			handler.post(new Runnable() {

				@Override
				public void run() {
					if (bitmap != null) {
						imageView.setBackgroundColor(0);
						ViewGroup.LayoutParams para = imageView
								.getLayoutParams();
						para.width = ViewGroup.LayoutParams.WRAP_CONTENT;
						para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
						imageView.setLayoutParams(para);
						imageView.setPadding(0, 0, 0, 0);
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}

	BaseHandler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only SUBMIT_SUCCESS is handled here; other codes go only to super.handleMessage.
			// Success restores read-only mode and sets isModify so the caller is asked to refresh.
			if (msg.what == SUBMIT_SUCCESS) {
				purTendencyET.setTextColor(Color.BLACK);
				purTendencyET.setOnClickListener(null);
				gradeEditText.setTextColor(Color.BLACK);
				gradeEditText.setOnClickListener(null);
				roomTypeET.setTextColor(Color.BLACK);
				roomTypeET.setOnClickListener(null);
				durationEditText.setTextColor(Color.BLACK);
				durationEditText.setOnClickListener(null);
				noteText.setTextColor(Color.BLACK);
				noteText.setOnClickListener(null);
				imageView.setOnClickListener(null);
				timeEditText.setTextColor(Color.BLACK);
				timeEditText.setOnClickListener(null);
				rightbn.setText("编辑");
				isSub = false;
				
				CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "提交成功", 1500).show();
				isModify = true;
			}
		}
	};
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dispatches on the tapped view's id; each branch starts a picker whose request code
			// picks the matching branch in onActivityResult.
			if (v.getId() == purTendencyET.getId()) {
				Intent intent = new Intent();
				intent.setClass(TuokeVisitRecordDetailActivity.this, SelectPurTendency.class);
				intent.putExtra("Type", 0);
				intent.putExtra("Left", "记录详情");
				startActivityForResult(intent, REQ_SELECT_PURTENDENCY);

			} else if (v.getId() == roomTypeET.getId()) {
				// 填写意向产品
				Intent i = new Intent();
				i.putExtra("title", "意向产品");
				// The current product text is passed as the dialog's initial message only when
				// duration is not -1.
				if (duration != -1) {
					i.putExtra("message", roomTypeString+"");
				}

				i.putExtra("positive", "确定");
				i.putExtra("negative", "取消");
				i.setClass(TuokeVisitRecordDetailActivity.this,
						CustomerAlertDialogActivity.class);
				startActivityForResult(i, REQ_GET_ROOM_TYPE);

			} else if (v.getId() == durationEditText.getId()) {
				// 填写来访时长
				Intent i = new Intent();
				i.putExtra("title", "来访时长"+"  单位：小时");
				if (duration != -1) {
					i.putExtra("message", ""+duration);
				}

				i.putExtra("positive", "确定");
				i.putExtra("negative", "取消");
				i.setClass(TuokeVisitRecordDetailActivity.this,
						CustomerAlertDialogActivity.class);
				startActivityForResult(i, REQ_GET_VISIT_DURATION);
			}else if (v.getId() == gradeEditText.getId()) {
				// 给来访记录打分
				Intent intent = new Intent();
				intent.setClass(TuokeVisitRecordDetailActivity.this,
						SelectPurTendency.class);
				intent.putExtra("Type", 1);
				intent.putExtra("Left", "记录详情");
				startActivityForResult(intent, REQ_SELECT_GRADE);

			} else if (v.getId() == noteText.getId()) {
				// 填写来访总结
				final EditText et = new EditText(TuokeVisitRecordDetailActivity.this);
				et.setSingleLine(false);

				new AlertDialog.Builder(TuokeVisitRecordDetailActivity.this)
						.setTitle("来访总结")
						.setView(et)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										// An empty note is refused with a toast and the previous
										// note is kept, so noteString can't be cleared through
										// this dialog.
										if (et.getText().toString().equals("")) {
											CustomToast.makeText(TuokeVisitRecordDetailActivity.this, "输入值不能为空", 1500).show();
										} else {
											noteText.setText(et.getText().toString());
											noteString = et.getText().toString();
										}
									}
								}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.cancel();
									}
								}).create().show();

			} else if (v.getId() == imageView.getId()) {
				Intent intent = new Intent();
				intent.putExtra("CaptureType", "来访详情:");
				intent.setClass(TuokeVisitRecordDetailActivity.this, CameraActivity.class);
				startActivityForResult(intent, REQ_GET_PICTURE);
			}else if (v.getId() == timeEditText.getId()) {
				Intent i = new Intent();
				i.setClass(TuokeVisitRecordDetailActivity.this,
						SelectTimeDialogActivity.class);
				// The time picker starts from the string TimerTool.GetTimeString2 returns rather
				// than from the record's own visit time.
				i.putExtra("time", TimerTool.GetTimeString2());
				startActivityForResult(i, REQ_GET_VISIT_TIME);
			}

		}

	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Unlike the navigation back button, the hardware back key always returns RESULT_OK,
		// whether or not anything was submitted, and returns false after finishing.
		if (keyCode == event.KEYCODE_BACK) {
			Intent localIntent = new Intent();
			TuokeVisitRecordDetailActivity.this.setResult(-1, localIntent);
			finish();
		}
		return false;

	}

}
