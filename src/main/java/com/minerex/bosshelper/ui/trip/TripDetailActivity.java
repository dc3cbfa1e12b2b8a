/*
 * Shows one business trip record, loaded by ID, and lets the user review it (pass or reject with a
 * required note) or edit and resubmit its times, places, cost and reason, depending on the "Type"
 * extra and the record's state. onCreate sets up the views and starts GetTripInfo on a background
 * thread. That thread fills the shared record fields and posts MSG_UPDATE_SUCCESS to handler,
 * which copies them into the views on the UI thread. Review actions run UpdateState and edits run
 * SubThread; on success each one makes the handler show a toast, disable the right button and
 * close the screen after 1500 ms. finish reports RESULT_OK to the caller only when one of those
 * submissions succeeded.
 */
package com.minerex.bosshelper.ui.trip;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlterSureUpdate;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.InputMethodUtils;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.PopWindowReview;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TripDetailActivity extends BaseActivity{
	
	private TextView name_textview;
	private TextView time_textview;
	private TextView state_textview;
	/**
	 * Holds the reviewer's note; it stays editable only in review mode (type 1), since onCreate
	 * disables it for types 0 and 2.
	 */
	private EditText note_textview;
	private Button rightButton;
	private TextView passTextView;
	private TextView rejectTextView;
	
	/**
	 * These are plain TextViews. They open the time picker only while edit mode has attached the
	 * shared listener to them.
	 */
	private TextView startTimeEt;
	private TextView endTimeEt;
	private EditText startPlaceEt;
	private EditText endPlaceEt;
	private EditText costEt;
	private EditText reasonEt;
	
	private LinearLayout dividingView;
	
	private LinearLayout examineView;
	
	/**
	 * These fields hold the record as parsed by GetTripInfo on its worker thread; the handler
	 * reads them after MSG_UPDATE_SUCCESS arrives.
	 */
	private String nameString = "";
	private int id;
	/**
	 * -1 until the intent or the server sets it; the status labels map 0 to approved, 1 to
	 * rejected and 2 to pending.
	 */
	private int state = -1;
	private int createTime = -1;
	private int userID = -1;
	
	private double cost = -1;
	/**
	 * Integer timestamps converted through TimerTool; onActivityResult also updates them when the
	 * user picks a time.
	 */
	private int startTime = -1;
	private int endTime = -1;
	private String startPlace = "";
	private String destination = "";
	private String reasonString = "";
	
	private String comment = "";
	
	/**
	 * The progress dialog shown before each worker thread starts; each worker dismisses it on
	 * every path it returns through.
	 */
	private UserDefineDialog dialog;
	
	/**
	 * Request codes passed to SelectTimeDialogActivity; onActivityResult tells the two pickers
	 * apart by them.
	 */
	private static int START_TIME = 3;
	private static int END_TIME = 4;
	/**
	 * The handler branches on these three codes (0, 1, 2); workers must send one of them for the
	 * UI to react.
	 */
	private static final int MSG_UPDATE_SUCCESS = 0;
	private static final int SUB_SUCCESS = 2;
	private int UPDATE_STATE_SUCCESS = 1;
	
	/**
	 * Toggles the edit button: false means the next tap enters edit mode, true means the next tap
	 * validates and submits.
	 */
	boolean isSub = false;
	
	private PopWindowReview popWindow; 
	private int type = -1;	//0:提交 1：审批 2：编辑
	
	/**
	 * Set only on a successful state update or edit submit; finish reads it to decide whether to
	 * return RESULT_OK.
	 */
	private boolean isContentChange = false; 
		
	/**
	 * Controls whether the four text fields can take focus by touch, so false keeps their text
	 * visible but not editable; the time fields are locked separately by removing their click
	 * listener.
	 */
	private void setEditFocuse(boolean isFocus){
		startPlaceEt.setFocusableInTouchMode(isFocus);
		endPlaceEt.setFocusableInTouchMode(isFocus);
		costEt.setFocusableInTouchMode(isFocus);
		reasonEt.setFocusableInTouchMode(isFocus);
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode,Intent data) {  
        // The start time is accepted as picked. The end time is checked against startTime before
        // it is shown.
        if(requestCode == START_TIME){  
            if(resultCode == RESULT_OK){  
                // The picker returns the chosen time in the "time" extra, in the format that
                // GetTimeStampFromString2 parses.
                String time = data.getExtras().getString("time");  
                if(time != null && !time.equals("")){
                	startTimeEt.setText(time);  
                	startTime = TimerTool.GetTimeStampFromString2(time);
                }else{
                	Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
        			intent.putExtra("title", "提示");
        			intent.putExtra("message", "时间选择异常");
        			TripDetailActivity.this.startActivity(intent);
                }
            }  
        }else if(requestCode == END_TIME){  
            if(resultCode == RESULT_OK){  
                String time = data.getExtras().getString("time");  
                if(time != null && !time.isEmpty()){
                	endTime = TimerTool.GetTimeStampFromString2(time);
                	// Equal times are rejected too: with a start of 1000 and an end of 1000, the
                	// alert shows and endTimeEt keeps its old text.
                	if(endTime <= startTime){
                		Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
            			intent.putExtra("title", "提示");
            			intent.putExtra("message", "结束时间早于开始时间，请重新选择");
            			TripDetailActivity.this.startActivity(intent);
                	}else{
                		endTimeEt.setText(time);  
                	}
                }else{
                	Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
        			intent.putExtra("title", "提示");
        			intent.putExtra("message", "时间选择异常");
        			TripDetailActivity.this.startActivity(intent);
                }
                
            }  
        }
    }  
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_detail);
		
		// Optional label for the back button; the layout's default text stays when the extra is
		// absent or empty.
		String left_text = getIntent().getStringExtra("LeftText");
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftButton = navigationBar.getBtn_left();
		if(!StringUtils.isStrEmpty(left_text)){
			leftButton.setText(left_text);
		}
		// Back only finishes; the finish override decides whether the caller receives RESULT_OK.
		leftButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				
				TripDetailActivity.this.finish();
			}
		});
		rightButton = navigationBar.getBtn_right();
		
		name_textview = (TextView)this.findViewById(R.id.name_textview);
		time_textview = (TextView)this.findViewById(R.id.time_textview);
		state_textview = (TextView)this.findViewById(R.id.state_textview);
		note_textview = (EditText)this.findViewById(R.id.note_textview);
		passTextView = (TextView)this.findViewById(R.id.pass_textview);
		rejectTextView = (TextView)this.findViewById(R.id.reject_textview);
		startTimeEt = (TextView)this.findViewById(R.id.starttime_textview);
    	endTimeEt = (TextView)this.findViewById(R.id.endtime_textview);
    	
    	// Both time fields start with no click listener, so tapping them does nothing until edit
    	// mode attaches one.
    	startTimeEt.setOnClickListener(null);
    	endTimeEt.setOnClickListener(null);
    	
    	startPlaceEt = (EditText)this.findViewById(R.id.startplace_textview);
    	endPlaceEt = (EditText)this.findViewById(R.id.destination_textview);
    	costEt = (EditText)this.findViewById(R.id.cost_textview);
    	reasonEt = (EditText)this.findViewById(R.id.reason_textview);
    	
    	dividingView = (LinearLayout)this.findViewById(R.id.dividing_line);
    	examineView = (LinearLayout)this.findViewById(R.id.examine_view);
    	
		Intent intent = getIntent();
		if (null != intent) {
			// Type, State and ID default to -1 when absent, and each later check treats -1 as "not
			// given".
			type = intent.getIntExtra("Type", -1);
			
			state = intent.getIntExtra("State", -1);
			id = intent.getIntExtra("ID", -1);			
			
			// Without a Type, no right-button setup happens; only the status display and the fetch
			// below run.
			if(type != -1){
				// A user without authority 30106 who was sent in review mode is downgraded to
				// view-only type 0.
				List<Integer> pagers = new ArrayList<Integer>();
				pagers.add(30106);
				if(!RoleAuthorityManger.getInstance().isAuthorized(TripDetailActivity.this, pagers)){
					if(type == 1)
						type = 0;
				}
				
				// Review mode: the button requires a non-empty note, then opens PopWindowReview at
				// the bottom of the container.
				if(type == 1){
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("审核");
					
					note_textview.setBackgroundResource(R.drawable.edit_bg);
					
					rightButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							InputMethodUtils.hide(TripDetailActivity.this);
							
							String comment = note_textview.getText().toString();
							if (StringUtils.isStrEmpty(comment)) {
								
								Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
								intent.putExtra("title", "提示");
								intent.putExtra("message", "请填写批注");
								TripDetailActivity.this.startActivity(intent);
							}else{
								// The popup's pass button sends state 0 and its reject button
								// sends state 1, both with the note text as it reads at that tap.
								OnClickListener itemListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(v.getId() == R.id.passbn_pop){
											dialog = UserDefineDialog.show(TripDetailActivity.this, "", "提交中...");
											dialog.setCancelable(false);
								    		
								    		String comment = note_textview.getText().toString();
								    		UpdateState updateState = new UpdateState(id, 0, comment);
								    		updateState.start();
								    		
								    		popWindow.dismiss();
										}else if (v.getId() == R.id.rejectbn_pop) {
										
											dialog = UserDefineDialog.show(TripDetailActivity.this, "", "提交中...");
											dialog.setCancelable(false);
								    		
											String comment = note_textview.getText().toString();
											UpdateState updateState = new UpdateState(id, 1, comment);
								    		updateState.start();
								    		
								    		popWindow.dismiss();
										}
										
									}
								};
								
								popWindow = new PopWindowReview(TripDetailActivity.this, itemListener);
								popWindow.showAtLocation((View) TripDetailActivity.this.findViewById(R.id.container),
										Gravity.BOTTOM, 0, 0);
								popWindow.update();
							}
							
							
						}
					});
				}else if(type == 0){
					// View-only mode: the note is locked, and the right button is hidden but keeps
					// its layout space because it is INVISIBLE rather than GONE.
					note_textview.setEnabled(false);
					note_textview.setFocusable(false);
					
					rightButton.setVisibility(View.INVISIBLE);
				}else if(type == 2){
					
					// Edit mode hides every review control and locks the text fields until the
					// button is tapped. An approved trip (state 0) gets no visible edit button.
					note_textview.setEnabled(false);
					note_textview.setFocusable(false);
					
					passTextView.setVisibility(View.GONE);
					rejectTextView.setVisibility(View.GONE);
					examineView.setVisibility(View.GONE);
					dividingView.setVisibility(View.GONE);
					setEditFocuse(false);
					
					
					if(state == 0){
						rightButton.setVisibility(View.INVISIBLE);
					}
					rightButton.setText("编辑");
					
					rightButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Checks run in order: times, start place, destination, cost, reason.
							// The first failure shows a message and returns with edit mode still
							// on.
							if (isSub) {
								
								// These locals shadow the fields and are reparsed from the
								// displayed text, so they reflect either a new pick or the loaded
								// value.
								int startTime = TimerTool.GetTimeStampFromString2(startTimeEt.getText().toString());
								int endTime = TimerTool.GetTimeStampFromString2(endTimeEt.getText().toString());
								if(endTime <= startTime){
									CustomToast.makeText(TripDetailActivity.this, "出差结束时间早于开始时间，请重新选择", 1500).show();
									return;
								}
								
								String startPlace = startPlaceEt.getText().toString();
								if(StringUtils.isStrEmpty(startPlace)){
									Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
									intent.putExtra("title", "提示");
									intent.putExtra("message", "请输入始发地");
									TripDetailActivity.this.startActivity(intent);
									return;
								}
								String destination = endPlaceEt.getText().toString();
								if(StringUtils.isStrEmpty(destination)){
									Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
									intent.putExtra("title", "提示");
									intent.putExtra("message", "请输入目的地");
									TripDetailActivity.this.startActivity(intent);
									return;
								}
								// The cost text is cut at 元 before parsing, so "120.50元" gives
								// 120.5 and a bare "120.5" also parses; text that cannot parse is
								// reported and aborts the submit.
								double cost = 0;
								try{
									String costString = costEt.getText().toString();
									String costAllString = costString.split("元")[0];
									cost = Double.parseDouble(costAllString);
								}catch(Exception e){
									CustomToast.makeText(TripDetailActivity.this, "请输入正确的数据格式", 1500).show();
									return;
								}
								
								String reasonString = reasonEt.getText().toString();
								if(StringUtils.isStrEmpty(reasonString)){
									Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
									intent.putExtra("title", "提示");
									intent.putExtra("message", "请输入出差原因");
									TripDetailActivity.this.startActivity(intent);
									return;
								}
								
								// Edit mode is switched off before the request starts, so the
								// fields are locked again while the update runs.
								isSub = false;
								rightButton.setText("编辑");
								setEditFocuse(false);
								startTimeEt.setOnClickListener(null);
								endTimeEt.setOnClickListener(null);
								
								dialog = UserDefineDialog.show(TripDetailActivity.this, "", "更新中...");
								dialog.setCancelable(false);
								
								SubThread updateThread = new SubThread(id, startTime, endTime, startPlace, destination, cost, reasonString);
								updateThread.start();
							}else{
								// Entering edit mode attaches the picker listener to both time
								// fields, unlocks the text fields and recolours them to show they
								// are editable.
								isSub = true;
								rightButton.setText("提交");
								
								startTimeEt.setTextColor(TripDetailActivity.this.getResources().getColor(R.color.text_color_1));
								endTimeEt.setTextColor(TripDetailActivity.this.getResources().getColor(R.color.text_color_1));
								startTimeEt.setOnClickListener(listener);
								endTimeEt.setOnClickListener(listener);
								
								setEditFocuse(true);
								startPlaceEt.setTextColor(TripDetailActivity.this.getResources().getColor(R.color.gray));
								endPlaceEt.setTextColor(TripDetailActivity.this.getResources().getColor(R.color.gray));
								costEt.setTextColor(TripDetailActivity.this.getResources().getColor(R.color.gray));
								reasonEt.setTextColor(TripDetailActivity.this.getResources().getColor(R.color.gray));
							}
							
						}
					});
	
				}
			}
			
			
			
			
			// The status label and review controls are first set from the intent's State. The
			// handler repeats this once the server's state arrives, because the two can differ.
			String status = "";
			if(state == 0){
				status = "已通过";
				passTextView.setVisibility(View.GONE);
				rejectTextView.setVisibility(View.GONE);
				examineView.setVisibility(View.GONE);
				dividingView.setVisibility(View.GONE);
				setEditFocuse(false);
			}else if(state == 1){	//已驳回
				status = "驳回";
				passTextView.setVisibility(View.GONE);
				rejectTextView.setVisibility(View.GONE);
				examineView.setVisibility(View.GONE);
				dividingView.setVisibility(View.GONE);
				setEditFocuse(false);
			}else if(state == 2){	//待审核
				status = "待审核";
				
				// Same effect as setEditFocuse(false). The pending state then defers to
				// setInlineReview for the pass and reject controls.
				startPlaceEt.setFocusableInTouchMode(false);
				endPlaceEt.setFocusableInTouchMode(false);
				costEt.setFocusableInTouchMode(false);
				reasonEt.setFocusableInTouchMode(false);
				setInlineReview();
			}
			
			state_textview.setText(status);
			
			// Data is fetched only when a valid ID was passed. Otherwise the screen shows only
			// what the intent supplied.
			if (id != -1) {
				dialog = UserDefineDialog.show(TripDetailActivity.this, "", "更新中...");
		    	dialog.setCancelable(false);
				GetTripInfo getNoteDetail = new GetTripInfo(id);
				getNoteDetail.start();
			}
		}
		
	}
	
	@Override
	public void finish() {
		// RESULT_OK is returned only after a successful submission, so the caller can tell whether
		// to reload. Otherwise the result is left at its default.
		if(isContentChange){
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}
	
	/**
	 * A pending trip offers the inline pass and reject only to a user with review authority 30106;
	 * for anyone else they are hidden.
	 */
	private void setInlineReview() {
		// The inline pass and reject text views share the listener below with the time fields.
		List<Integer> reviewAuths = new ArrayList<Integer>();
		reviewAuths.add(30106);
		if (RoleAuthorityManger.getInstance().isAuthorized(TripDetailActivity.this, reviewAuths)) {
			passTextView.setOnClickListener(listener);
			rejectTextView.setOnClickListener(listener);
		} else {
			passTextView.setVisibility(View.GONE);
			rejectTextView.setVisibility(View.GONE);
			examineView.setVisibility(View.GONE);
			dividingView.setVisibility(View.GONE);
		}
	}

	/**
	 * A single listener serves the inline pass and reject views and both time fields, told apart
	 * by view id; pass sends state 0 and reject sends state 1, matching the popup.
	 */
	OnClickListener listener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==passTextView.getId()) {		//通过
				String comment = note_textview.getText().toString();
				// A missing note blocks the review with an alert, exactly as the popup path does.
				if (StringUtils.isStrEmpty(comment)) {
					
					Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
					intent.putExtra("title", "提示");
					intent.putExtra("message", "请填写批注");
					TripDetailActivity.this.startActivity(intent);
				}else{
					dialog = UserDefineDialog.show(TripDetailActivity.this, "", "提交中...");
					dialog.setCancelable(false);
		    		
		    		// Reads the same note text again, so the value sent equals the one just
		    		// checked.
		    		comment = note_textview.getText().toString();
		    		UpdateState updateState = new UpdateState(id, 0, comment);
		    		updateState.start();
				}
				
				
			}else if(v.getId() == rejectTextView.getId()){	//驳回
				String comment = note_textview.getText().toString();
				if (StringUtils.isStrEmpty(comment)) {
					
					Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
					intent.putExtra("title", "提示");
					intent.putExtra("message", "请填写批注");
					TripDetailActivity.this.startActivity(intent);
				}else{
					dialog = UserDefineDialog.show(TripDetailActivity.this, "", "提交中...");
					dialog.setCancelable(false);
		    		
		    		comment = note_textview.getText().toString();
		    		UpdateState updateState = new UpdateState(id, 1, comment);
		    		updateState.start();
				}
				
			}else if (v.getId() == startTimeEt.getId()) {
				
				// The chosen time comes back through onActivityResult under this request code.
				Intent intent = new Intent(TripDetailActivity.this, SelectTimeDialogActivity.class);
				startActivityForResult(intent, START_TIME);
			}else if (v.getId() == endTimeEt.getId()) {
				Intent intent = new Intent(TripDetailActivity.this, SelectTimeDialogActivity.class);
				startActivityForResult(intent, END_TIME);
			}
		}
	};
	
	/**
	 * Runs on the main thread. The worker threads post their results here so that the view changes
	 * happen on the UI thread.
	 */
	BaseHandler handler = new BaseHandler(this){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Other codes from the workers, such as 2000007 or 2000008, match none of these
			// branches, so only super.handleMessage sees them.
			if (msg.what == MSG_UPDATE_SUCCESS) {
				// Review mode rebuilds the right button with the same popup flow as onCreate,
				// replacing its click listener.
				if(type == 1){
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("审核");
					
					note_textview.setBackgroundResource(R.drawable.edit_bg);
					
					rightButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							InputMethodUtils.hide(TripDetailActivity.this);
							
							String comment = note_textview.getText().toString();
							if (StringUtils.isStrEmpty(comment)) {
								
								Intent intent = new Intent(TripDetailActivity.this, CustomAlterSureUpdate.class);
								intent.putExtra("title", "提示");
								intent.putExtra("message", "请填写批注");
								TripDetailActivity.this.startActivity(intent);
							}else{
								OnClickListener itemListener = new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if(v.getId() == R.id.passbn_pop){
											dialog = UserDefineDialog.show(TripDetailActivity.this, "", "提交中...");
											dialog.setCancelable(false);
								    		
								    		String comment = note_textview.getText().toString();
								    		UpdateState updateState = new UpdateState(id, 0, comment);
								    		updateState.start();
								    		
								    		popWindow.dismiss();
										}else if (v.getId() == R.id.rejectbn_pop) {
										
											dialog = UserDefineDialog.show(TripDetailActivity.this, "", "提交中...");
											dialog.setCancelable(false);
								    		
											String comment = note_textview.getText().toString();
											UpdateState updateState = new UpdateState(id, 1, comment);
								    		updateState.start();
								    		
								    		popWindow.dismiss();
										}
										
									}
								};
								
								popWindow = new PopWindowReview(TripDetailActivity.this, itemListener);
								popWindow.showAtLocation((View) TripDetailActivity.this.findViewById(R.id.container),
										Gravity.BOTTOM, 0, 0);
								popWindow.update();
							}
							
							
						}
					});
				}else if(state == 0){
					rightButton.setVisibility(View.INVISIBLE);
				}
				
				name_textview.setText(nameString);
				time_textview.setText(TimerTool.ConverTimeStamp4(createTime));
				startPlaceEt.setText(startPlace);
				endPlaceEt.setText(destination);
				// Formats the cost with two decimals and the 元 suffix, which the edit submit
				// strips again: 12.5 becomes "12.50元".
				costEt.setText(String.format("%.2f", cost) + "元");
				reasonEt.setText(reasonString);
				// Both branches turn an empty comment into ""; view-only mode also shows an input
				// hint on the note.
				if(type == 0){
					note_textview.setHint("请输入批注");
					if(StringUtils.isStrEmpty(comment))
						comment = "";
				}else{
					if(StringUtils.isStrEmpty(comment))
						comment = "";
				}
				
				note_textview.setText(comment);
				
				// A zero timestamp counts as unset and leaves the field's current text in place.
				if(startTime != 0){
					startTimeEt.setText(TimerTool.ConverTimeStamp4(startTime));
				}
				
				if(endTime != 0){
					endTimeEt.setText(TimerTool.ConverTimeStamp4(endTime));
				}
				
				// state now holds the server's value, so this can reverse the visibility set from
				// the intent in onCreate.
				String status = "";
				if(state == 0){		
					status = "已通过";
					passTextView.setVisibility(View.GONE);
					rejectTextView.setVisibility(View.GONE);
					examineView.setVisibility(View.GONE);
					dividingView.setVisibility(View.GONE);
					setEditFocuse(false);
				}else if(state == 1){	//已驳回
					status = "驳回";
					passTextView.setVisibility(View.GONE);
					rejectTextView.setVisibility(View.GONE);
					examineView.setVisibility(View.GONE);
					dividingView.setVisibility(View.GONE);
					setEditFocuse(false);
				}else if(state == 2){//待审核
					status = "待审核";
					startPlaceEt.setFocusableInTouchMode(false);
					endPlaceEt.setFocusableInTouchMode(false);
					costEt.setFocusableInTouchMode(false);
					reasonEt.setFocusableInTouchMode(false);
					
					setInlineReview();
				}
				
				state_textview.setText(status);
			}else if (msg.what == UPDATE_STATE_SUCCESS) {
				// Disabling the button blocks a repeat submit. The delay matches the 1500 ms
				// toast, and the later finish returns RESULT_OK because isContentChange is now
				// set.
				CustomToast.makeText(TripDetailActivity.this, "提交成功", 1500).show();
				
				isContentChange = true;
				rightButton.setEnabled(false);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						TripDetailActivity.this.finish();
					}
				} , 1500);
			}else if(msg.what == SUB_SUCCESS){
				// An edit submit ends the same way as a state update: a toast, the button
				// disabled, and the screen closed 1500 ms later with RESULT_OK.
				CustomToast.makeText(TripDetailActivity.this, "提交成功", 1500).show();
				
				isContentChange = true;
				rightButton.setEnabled(false);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						TripDetailActivity.this.finish();
					}
				} , 1500);
			}
		}
	};
	
	/**
	 * Sends the review decision for one trip: its id, state 0 (pass) or 1 (reject), and the note,
	 * all captured when the thread is built.
	 */
	class UpdateState extends Thread{
		private int tripID;
		private int state;
		private String comment;
		
		public UpdateState(int tripID, int state, String comment) {
			this.tripID = tripID;
			this.state = state;
			this.comment = comment;
		}
		@Override
		public void run() {
			List<NameValuePair> postPatas = new ArrayList<NameValuePair>();
			postPatas.add(new BasicNameValuePair("TripID", "" + tripID));
			postPatas.add(new BasicNameValuePair("Statement", "" + state));
			postPatas.add(new BasicNameValuePair("Comment", "" + comment));
			// This blocks the worker thread until the server replies, which is why the call runs
			// off the main thread.
			String rspString = VagiHttpPost.sendMessage("UpdateTripStateByTripID", postPatas,
					TripDetailActivity.this); // 发送请求到服务器并接收返回字符串
			
			// An empty response only closes the progress dialog; no message goes to the handler,
			// so the screen stays as it is.
			if(rspString.isEmpty()){
				dialog.dismiss();
				return;
			}
			
			ActionResult actionResult = new ActionResult(rspString);// 初始化返回结果包装对象
			// On failure the dialog closes and 2000007 is sent, which the handler here does not
			// branch on.
			if (actionResult.isActionSucess()) {
				Message message = new Message();
				message.what = UPDATE_STATE_SUCCESS;
				handler.sendMessage(message);
				dialog.dismiss();
			}else{
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);
			}
		}
	}
	
	/**
	 * Loads one trip record by id into the activity's shared fields, then signals the handler to
	 * display them.
	 */
	class GetTripInfo extends Thread{
		private int id;
		
		public GetTripInfo(int id) {
			this.id = id;
		}
		@Override
		public void run() {
			List<NameValuePair> postPatas = new ArrayList<NameValuePair>();
			postPatas.add(new BasicNameValuePair("ID", "" + id));
			String rspString = VagiHttpPost.sendMessage("GetTripRecordByID", postPatas,
					TripDetailActivity.this); // 发送请求到服务器并接收返回字符串
			Log.e("智联星", rspString);
			
			if(rspString.isEmpty()){
				dialog.dismiss();
				return;
			}
			
			ActionResult actionResult = new ActionResult(rspString);// 初始化返回结果包装对象
			if (actionResult.isActionSucess()) {
				
				// JSONObject getters throw on a missing key or a wrong type. Fields assigned
				// before a throw keep their new values, but no update message is sent.
				JSONObject jsonObject = actionResult.getJsonObject();
				
				try {
					userID = jsonObject.getInt("UserID");
					state = jsonObject.getInt("State");
					createTime = jsonObject.getInt("CreateTime");
					nameString = jsonObject.getString("Name");
					
					cost = jsonObject.getDouble("Cost");
					
					startTime = jsonObject.getInt("StartTime");
					endTime = jsonObject.getInt("EndTime");
					startPlace = jsonObject.getString("StartPlace");
					destination = jsonObject.getString("Destination");
					reasonString = jsonObject.getString("Reason");
					
					comment = jsonObject.getString("Comment");
					
					// The message is posted only after every field is assigned, so the handler
					// never reads a half-filled record.
					Message message = new Message();
					message.what = MSG_UPDATE_SUCCESS;
					handler.sendMessage(message);
					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					handler.sendEmptyMessage(2000008);
					
					return;
				}
				
			}
			else {
				// 30: record does not exist
				if (30 == actionResult.getActionResult()) {
					dialog.dismiss();
					// A missing record is reported through runOnUiThread rather than the handler,
					// and the screen keeps what the intent supplied.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CustomToast.makeText(TripDetailActivity.this, "记录不存在", 1500).show();
						}
					});
				}else {
					dialog.dismiss();
					// Any other failure code closes the dialog and sends 2000007, which no handler
					// branch matches.
					handler.sendEmptyMessage(2000007);
					return;
				}
			}
		}
	}
	
	/**
	 * Sends an edited trip record. Its fields hold the values validated at submit time, so later
	 * edits on screen do not affect a request that is already running.
	 */
	class SubThread extends Thread{
		private int id;
		private int startTime;
		private int endTime;
		private String startPlace = "";
		private String destination = "";
		private double cost;
		private String reasonString = "";
		
		
		public SubThread(int id, int startTime, int endTime, String startPlace,
				String destination, double cost, String reasonString) {
			super();
			this.id = id;
			this.startTime = startTime;
			this.endTime = endTime;
			this.startPlace = startPlace;
			this.destination = destination;
			this.cost = cost;
			this.reasonString = reasonString;
		}

		@Override
		public void run() {
			List<NameValuePair> postPatas = new ArrayList<NameValuePair>();
			postPatas.add(new BasicNameValuePair("TripID", "" + id));
			postPatas.add(new BasicNameValuePair("StartTime", "" + startTime));
			postPatas.add(new BasicNameValuePair("EndTime", "" + endTime));
			postPatas.add(new BasicNameValuePair("Startplace", "" + startPlace));
			postPatas.add(new BasicNameValuePair("Destination", "" + destination));
			// String concatenation writes the double in Java's default form, so 120.5 is sent as
			// "120.5" with no 元 suffix.
			postPatas.add(new BasicNameValuePair("Cost", "" + cost));
			postPatas.add(new BasicNameValuePair("Reason", "" + reasonString));
			
			String rspString = VagiHttpPost.sendMessage("UpdateTripRecord", postPatas,
					TripDetailActivity.this); // 发送请求到服务器并接收返回字符串
			Log.e("智联星", rspString);
			
			if(rspString.isEmpty()){
				dialog.dismiss();
				return;
			}
			
			ActionResult actionResult = new ActionResult(rspString);// 初始化返回结果包装对象
			// Success posts SUB_SUCCESS, which closes the screen after the toast. Failure sends
			// 2000007 instead, which no handler branch matches.
			if (actionResult.isActionSucess()) {
				Message message = new Message();
				message.what = SUB_SUCCESS;
				handler.sendMessage(message);
				dialog.dismiss();
			}else{
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);
			}
		}
		
		
		
	}
	
}
