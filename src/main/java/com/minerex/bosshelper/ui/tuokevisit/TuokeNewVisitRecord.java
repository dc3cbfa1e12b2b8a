/*
 * Collects one visit record for a client and submits it in two stages: a photo upload, then the
 * record post. Each field button starts a picker activity under its own request code, and
 * onActivityResult stores the returned value in a field and mirrors it on the button. The right
 * button validates every field, shows a non-cancelable progress dialog and starts the upload.
 * onUploadFinish then starts SubmitThread, which posts the fields with the server's picture name
 * and reports back through handler. On SUBMIT_SUCCESS the activity sets RESULT_OK and finishes 1.5
 * seconds later.
 */
package com.minerex.bosshelper.ui.tuokevisit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.minerex.bosshelper.R;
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
 * 脱客来访记录
 *
 */
public class TuokeNewVisitRecord extends LocationBaseActivity implements UploadPic
{
	/**
	 * The request codes 0, 1, 2, 3 and 5 must stay distinct, because onActivityResult picks its
	 * branch by comparing requestCode against each one; 4 is used only as a handler message code.
	 */
	private  final int     	REQ_GET_VISIT_DURATION = 5; // 来访时长
	private String clientID; // 接口需要的参数 客户ID
	private String clientName = new String(); // 客户名
	private int SELECT_PURTENDENCY = 0; // 选择意向程度
	/**
	 * -1 means not chosen yet and blocks submission; a pick sets 0, 1 or 2 from SelectPurTendency.
	 */
	private int purtendency = -1; // 意向程度  A、B、C
	private int SELECT_GRADE = 1; // 选择分数 
	/**
	 * -1 means not graded and blocks submission; a pick sets 1 to 10.
	 */
	private int grade = -1; // 打分
	
	private EditText clientnameET;
	private Button  purTendencyBN; // 意向度选择按钮
	private Button timeBN; // 选择时间
	private int START_TIME_ACTIVITY = 2;
	private boolean isSelectTime = false; // 默认没有选择过时间 选择过时间置为true
	private Button durationBN; // 拜访时长
	/**
	 * -1 means unset, and 0 is stored after a non-positive entry; submission needs a value above
	 * 0.
	 */
	private double duration = -1; // 默认时长 无效 单位是小时
	private Button gradeBN; // 打分
	private EditText roomTypeEditText; // 意向产品
	private int GET_PICTURE = 3; // 请求图片
	private String 	 	m_picFilePath = null;
	/**
	 * Set only once the captured file decodes to a bitmap, so an unreadable photo still blocks
	 * submission.
	 */
	private boolean isPicture = false; // 默认没有拍照
	private ImageView imageView;
	private EditText summarytEditText; // 来访总结
	private Button     	rightButton;
	private int 				SUBMIT_SUCCESS = 4;
	BaseHandler 			handler = new BaseHandler(this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only SUBMIT_SUCCESS is handled here; other codes sent by SubmitThread reach only
			// super.handleMessage.
			if(msg.what==SUBMIT_SUCCESS){
				CustomToast.makeText(TuokeNewVisitRecord.this, "提交成功", 1500).show();
				Intent i = new Intent();
				setResult(RESULT_OK, i);
				// Disabling the submit button prevents a second submission during the 1.5 second
				// delay before finish.
				rightButton.setEnabled(false);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 1500);
			}
		}
	};
	
	View.OnClickListener listener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v.getId() == purTendencyBN.getId())
			{
				Intent 	intent = new Intent();
				intent.setClass(TuokeNewVisitRecord.this, SelectPurTendency.class);
				intent.putExtra("Type", 0);
				intent.putExtra("LeftText", "新增来访");
				startActivityForResult(intent, SELECT_PURTENDENCY);
			}
			else if(v.getId() == timeBN.getId()){
				Intent intent = new Intent();
				intent.setClass(TuokeNewVisitRecord.this, SelectTimeDialogActivity.class);
				// The chosen time string ends up as timeBN's text, which SubmitThread later parses
				// with GetTimeStampFromString2 for "VisitTime".
				intent.putExtra("time", TimerTool.GetTimeString2());// 初始化为系统当前时间
				startActivityForResult(intent, START_TIME_ACTIVITY);
			}
			else if(v.getId() == durationBN.getId()){ // 选择时长
				Intent 	intent;
				intent = new Intent();
				intent.putExtra("title", "来访时长  单位：小时");
				// The dialog is pre-filled only after a duration was set once; the first time it
				// opens empty.
				if(duration != -1){
					intent.putExtra("message", String.valueOf(duration));
				}
				intent.putExtra("positive", "确定");
				intent.putExtra("negative", "取消");
				intent.setClass(TuokeNewVisitRecord.this, CustomerAlertDialogActivity.class);
				startActivityForResult(intent, REQ_GET_VISIT_DURATION);
			} 
			else if(v.getId() == gradeBN.getId())
			{
				Intent 	intent = new Intent();
				intent.setClass(TuokeNewVisitRecord.this, SelectPurTendency.class);
				intent.putExtra("Type", 1);
				intent.putExtra("LeftText", "新增来访");
				startActivityForResult(intent, SELECT_GRADE);
			}
			else if(v.getId() == imageView.getId()){
				Intent 	intent = new Intent();
				intent.putExtra("CaptureType", "新增来访:");
				intent.setClass(TuokeNewVisitRecord.this, CameraActivity.class);
				startActivityForResult(intent, GET_PICTURE);
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == SELECT_PURTENDENCY)
		{
			if(resultCode == RESULT_OK)
			{
				// Any index other than 0 to 2, including the -1 default when the extra is missing,
				// shows "D".
				purtendency = data.getIntExtra("PurTendency", -1); // 默认无效
				if(purtendency == 0) // A
				{
					purTendencyBN.setText("A");
				}
				else if(purtendency == 1) // B
				{
					purTendencyBN.setText("B");
				}
				else if(purtendency == 2) // C
				{
					purTendencyBN.setText("C");
				}
				else 
				{
					purTendencyBN.setText("D");
				}
			}
		}
		else if(requestCode == SELECT_GRADE){
			if(resultCode == RESULT_OK){
				grade = data.getIntExtra("Grade", -1);
				// For example a returned 7 shows "7分".
				gradeBN.setText(grade + "分");
			}
		}
		else if(requestCode == START_TIME_ACTIVITY){
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String time = bundle.getString("time");
				timeBN.setText(time);
				isSelectTime =  true;
			}
		}
		else if(requestCode == GET_PICTURE) // 拍摄照片
		{
			if(resultCode == RESULT_OK)
			{   
				String 	tempPath;
				tempPath = data.getStringExtra("PicFilePath");
				// An empty path returns early, so an earlier photo and isPicture stay as they
				// were.
				if(StringUtils.isStrEmpty(tempPath))
					return;
				m_picFilePath = tempPath;
				
				if (null == m_picFilePath  || m_picFilePath.length() == 0)
				{
					return;
				}
				Bitmap bitmap;
				bitmap = BitmapFactory.decodeFile(m_picFilePath);
				if(bitmap != null)
				{
					// A fully transparent colour clears the placeholder background behind the
					// photo.
					imageView.setBackgroundColor(0x0000);
					imageView.setImageBitmap(bitmap);
					isPicture =  true;
				}
			}
		}else if(requestCode == REQ_GET_VISIT_DURATION){ // 选择时长
			if (resultCode == RESULT_OK) {
				String 	data_time;
				data_time = data.getStringExtra("DATA");
				if(StringUtils.isStrEmpty(data_time))
					return;
				try
				{
					duration = Double.parseDouble(data_time);
					// Double.toString gives a fraction part after the dot, so input "3" becomes
					// "3.0" with one digit and passes, while "1.25" leaves "25" and is rejected. A
					// string without a dot, such as "NaN", throws when index 1 is read and lands
					// in the catch below.
					if((duration+"").split("\\.")[1].toCharArray().length>1){ // 只能有一位小数
						CustomToast.makeText(TuokeNewVisitRecord.this, "只能有一个小数", 1500).show();
						duration = -1;
					}else if(duration <= 0){
						CustomToast.makeText(TuokeNewVisitRecord.this, "请输入有效的来访时长", 1500).show();
						// The stored 0 still fails the submit check, which requires duration above
						// 0.
						duration = 0;
					}else{
						durationBN.setText(duration + "小时");
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					CustomToast.makeText(TuokeNewVisitRecord.this, "请输入数字", 1500).show();
				}
			}
		}
	}

	private UserDefineDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuoke_new_visit);
		
		NavigationBar navibar = (NavigationBar) findViewById(R.id.navigation_bar);
		navibar.getBtn_left().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		rightButton = navibar.getBtn_right();
		rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The checks run in this order, and the first failing one shows its toast and
				// returns, so only one message appears per tap.
				if(purtendency == -1){
					CustomToast.makeText(TuokeNewVisitRecord.this, "请选择意向程度", 1500).show();
					return;
				}
				else if(StringUtils.isStrEmpty(roomTypeEditText.getText().toString())){
					CustomToast.makeText(TuokeNewVisitRecord.this, "请填写意向产品", 1500).show();
					return;
				}
				else if(isSelectTime ==  false){
					CustomToast.makeText(TuokeNewVisitRecord.this, "请选择时间", 1500).show();
					return;
				}
				else if(duration <= 0){
					CustomToast.makeText(TuokeNewVisitRecord.this, "请输入来访时长", 1500).show();
					return;
				}
				else if(grade == -1){
					CustomToast.makeText(TuokeNewVisitRecord.this, "请打分", 1500).show();
					return;
				}
				else if(isPicture == false){
					CustomToast.makeText(TuokeNewVisitRecord.this, "请拍摄图片", 1500).show();
					return;
				}
				else if(StringUtils.isStrEmpty(summarytEditText.getText().toString())){
					CustomToast.makeText(TuokeNewVisitRecord.this, "请填写来访总结", 1500).show();
					return;
				}
				dialog=UserDefineDialog.show(TuokeNewVisitRecord.this, "", "提交中请稍候...");
	   			dialog.setCancelable(false);
	   			// Submission continues only in onUploadFinish, which NetPic calls back through the
	   			// UploadPic interface this class implements.
	   			if(m_picFilePath!=null){
	   				NetPic.UploadPic(m_picFilePath, VagiHttpPost.HttpUrlBase + "UploadPicture", TuokeNewVisitRecord.this, 1);
	   			}
			}
		});
		clientnameET = (EditText) findViewById(R.id.clientname);
		purTendencyBN = (Button) findViewById(R.id.purTendencyBN);
		timeBN = (Button) findViewById(R.id.timeBN);
		durationBN = (Button) findViewById(R.id.durationBN);
		gradeBN = (Button) findViewById(R.id.grideBN);
		imageView = (ImageView) findViewById(R.id.imageView1);
		summarytEditText = (EditText) findViewById(R.id.summary);
		roomTypeEditText = (EditText) findViewById(R.id.roomType);
		
		Intent 			intent;
		intent = getIntent();
		if(intent != null)
		{
			clientID = intent.getStringExtra("ClientID");
			clientName = intent.getStringExtra("ClientName"); // 可以为null
			if(clientName != null){
				clientnameET.setText(clientName);
			}
			purTendencyBN.setOnClickListener(listener);
			timeBN.setOnClickListener(listener);
			durationBN.setOnClickListener(listener);
			gradeBN.setOnClickListener(listener);
			imageView.setOnClickListener(listener);
		}
		
		startLocation();
	}
	
	
	@Override
	public void onUploadFinish(boolean bSuccess, final String serverPicName)
	{
		// On success the record is posted off the UI thread, with the uploaded file's server name
		// as "PicUrl".
		if(bSuccess){
			String summary,roomType;
			summary=summarytEditText.getText().toString();
			roomType = roomTypeEditText.getText().toString();
			if(summary!=null){
				new SubmitThread( clientID, grade,duration,summary,roomType,serverPicName,purtendency).start();
			}
		}
		else{
			// The failure toast is posted through handler so it runs on the handler's thread
			// rather than the callback's.
			dialog.dismiss();
			handler.post(new Runnable() {
				
				@Override
				public void run() {
					CustomToast.makeText(TuokeNewVisitRecord.this, "提交失败", 1500).show();
				}
			});
		}
	}
	private class SubmitThread extends Thread{
		
		private 	String clientID;// 客户ID  
		private 	int Grade; // 打分 分值
		/**
		 * Stored in minutes: the constructor multiplies the hours by 60, so 1.5 hours is sent as
		 * "90.0".
		 */
		private 	double Duration; // 来访时长 单位分钟
		private 	String Summary;// 来访总结
		private 	String RoomType ;// 意向产品
		private 	String PicUrl; // 本次拍摄照片url
		private		int PurTendency; // 意向程度 0 A ,1 B, 2 C
		
		/**
		 * Values are copied in when the thread is created, so later edits on screen do not change
		 * what this thread sends.
		 */
		public SubmitThread(String clientID, int grade, double duration,String summary, String roomType,String picUrl,int purTendency) {
			this.clientID =clientID;
			Grade = grade;
			Duration = duration*60;
			Summary = summary;
			this.RoomType = roomType;
			PicUrl=picUrl;
			PurTendency=purTendency;
		}
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(
					"ClientID", "" + clientID));
			params.add(new BasicNameValuePair(
					"Grade", "" + Grade));
			params.add(new BasicNameValuePair(
					"Duration", "" + Duration));
			params.add(new BasicNameValuePair(
					"Summary", "" + Summary));
			params.add(new BasicNameValuePair(
					"RoomType", "" + RoomType));
			params.add(new BasicNameValuePair(
					"PicUrl", "" + PicUrl));
			params.add(new BasicNameValuePair(
					"PurTendency", "" + PurTendency));
			params.add(new BasicNameValuePair(
					"VisitTime", "" + TimerTool.GetTimeStampFromString2(timeBN.getText().toString())));
			String resultString = VagiHttpPost.sendMessage("AddComeVisitRecord", params, TuokeNewVisitRecord.this);
			
			// An empty response and a failed ActionResult both close the dialog and send their own
			// message codes, which handleMessage here does not act on.
			if (resultString.isEmpty())
			{
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			}
			else 
			{
				// ActionResult parses the response text, and isActionSucess decides between the
				// success and failure message codes.
				ActionResult	actionResult = new ActionResult(resultString);
				if(actionResult.isActionSucess())
				{
					dialog.dismiss();
					handler.sendEmptyMessage(SUBMIT_SUCCESS);
					return;
				}
				else
				{
					dialog.dismiss();
					handler.sendEmptyMessage(2000004);
					return;
				}
			}
		}
	}
}
