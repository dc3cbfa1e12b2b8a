/*
 * Shows one daily work report and, depending on the "Type" extra, lets the viewer review it (pass
 * or reject with a comment) or edit its content. onCreate sets up the navigation buttons and view
 * state from intent extras. If an ID is given, it starts GetWorkInfo on a worker thread, which
 * copies the report fields into this activity's fields and sends MSG_UPDATE_SUCCESS so the handler
 * fills the views. Reviews run UpdateState and edits run SubThread; on success each sends a
 * message that marks changeState, disables the right button, toasts and closes after 1.5 seconds.
 * finish() then returns RESULT_OK to the caller.
 */
package com.minerex.bosshelper.ui.daily;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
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
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.InputMethodUtils;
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

// "日报管理 详情"
public class WorkDailyDetailActivity extends BaseActivity {
	private TextView name_textview;
	private TextView time_textview;
	private TextView state_textview;
	private EditText content_textview;
	private TextView passTextView;
	private TextView rejectTextView;
	private EditText notEditText;
	private PopWindowReview popWindow;
	private UserDefineDialog dialog;
	private Button rightButton;

	private int id;
	private int state; // 状态 0 已通过 1 驳回 2 待审核
	/**
	 * -1 means the report has not been loaded yet; both are filled by GetWorkInfo from the server
	 * reply.
	 */
	private int userID = -1;
	/**
	 * Stays -1 until loaded, and the handler skips the time display while it is -1.
	 */
	private int timeStamp = -1;
	private String contentString = "";
	private String nameString = "";
	private String commentString = "";
	/**
	 * Message codes handled below; any other code, such as 2000007 or 2000008 sent on failure, is
	 * handled only by BaseHandler through super.handleMessage.
	 */
	private static final int MSG_UPDATE_SUCCESS = 0;
	private int UPDATE_STATE_SUCCESS = 1;
	private static final int SUB_SUCCESS = 2;
	/**
	 * Edit toggle for type 2: false means the right button reads "编辑", and true means the content
	 * is editable and the next click submits.
	 */
	boolean isSub = false;
	private int type = -1; // 类型 0 待审核 1 所有 2 个人
	/**
	 * Set only by the success branches of the handler and read in finish() to decide whether
	 * RESULT_OK is returned.
	 */
	private boolean changeState = false;
	/**
	 * Worker threads send messages here instead of touching the views themselves.
	 */
	BaseHandler handler = new BaseHandler(WorkDailyDetailActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			// Called first so BaseHandler also sees every message, including the failure codes
			// this override does not handle.
			super.handleMessage(msg);

			if (msg.what == MSG_UPDATE_SUCCESS) {
				if (timeStamp != -1) {
					time_textview.setText(TimerTool.ConverTimeStamp2(timeStamp));
				}

				if (nameString == null || nameString.length() == 0) {
					name_textview.setText("无");
				} else {
					name_textview.setText(nameString);
				}

				if (contentString == null || contentString.length() == 0) {
					content_textview.setText("无");
				} else {
					content_textview.setText(contentString);
				}

				// With no comment, a reviewer (type 0) gets a hint to type one; other viewers see
				// "无" as text.
				if (commentString == null || commentString.length() == 0) {
					if (type == 0) {
						notEditText.setHint("请输入批注");
					} else {
						notEditText.setText("无");
					}

				} else {
					notEditText.setText(commentString);
				}
				String stateStr = "";
				// Same mapping as in onCreate, now using the state from the server; a value
				// outside 0 to 2 leaves the state label empty.
				if (state == 0) {
					passTextView.setVisibility(View.GONE);
					rejectTextView.setVisibility(View.GONE);
					notEditText.setBackgroundResource(R.drawable.edit_bg);
					stateStr = "已通过";
				} else if (state == 1) {
					passTextView.setVisibility(View.GONE);
					rejectTextView.setVisibility(View.GONE);
					notEditText.setBackgroundResource(R.drawable.edit_bg);
					stateStr = "驳回";
				} else if (state == 2) {
					passTextView.setOnClickListener(listener);
					rejectTextView.setOnClickListener(listener);
					stateStr = "待审核";
				}
				state_textview.setText(stateStr);
			}
			else if(msg.what == UPDATE_STATE_SUCCESS){
				// Marks the change for finish() and disables the right button so it cannot be
				// pressed again during the 1.5-second delay before closing.
				changeState = true;
				CustomToast.makeText(WorkDailyDetailActivity.this, "提交成功", 1500).show();
				rightButton.setEnabled(false);
				// The 1500 ms delay matches the toast length, so the toast is seen before the
				// activity closes.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {						
						finish();
					}
				}, 1500);
			}else if (msg.what == SUB_SUCCESS) {
				// Edit submission ends the same way as a state update: flag the change, block the
				// button, toast, close after 1.5 seconds.
				changeState = true;
				rightButton.setEnabled(false);
				CustomToast.makeText(WorkDailyDetailActivity.this, "提交成功", 1500).show();
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {						
						finish();
					}
				}, 1500);
			}
		}
	};

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_daily_detail);

		NavigationBar navigationBar = ((NavigationBar) findViewById(R.id.navigation_bar));
		Button button = navigationBar.getBtn_left();
		// The back button always returns RESULT_OK, whether or not anything was changed.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		rightButton = navigationBar.getBtn_right();
		name_textview = (TextView) findViewById(R.id.name_textview);
		time_textview = (TextView) findViewById(R.id.time_textview);
		state_textview = (TextView) findViewById(R.id.state_textview);
		content_textview = (EditText) findViewById(R.id.content_textview);

		passTextView = (TextView) findViewById(R.id.pass_textview);
		rejectTextView = (TextView) findViewById(R.id.reject_textview);

		notEditText = (EditText) findViewById(R.id.note_textview);

		Intent intent = getIntent();
		if (intent != null) {
			// Both extras default to -1 when absent; a type of -1 skips all the type-specific
			// setup below.
			type = intent.getIntExtra("Type", -1); // 0待审核 1所有 2 个人
			state = intent.getIntExtra("State", -1);
			if(type == 2){
				button.setText("日报");
			}else{
				button.setText("日报管理");
			}
			// A non-empty "LeftText" extra overrides the back button label chosen just above.
			String leftText = getIntent().getStringExtra("LeftText");
			if (!StringUtils.isStrEmpty(leftText)) {
				button.setText(leftText);
			}

			id = intent.getIntExtra("ID", -1);

			if (type != -1) {
				// Type 1 is read-only, so the right button is hidden.
				if (type == 1) {
					rightButton.setVisibility(View.INVISIBLE);
				} else if (type == 0) {
					rightButton.setVisibility(View.VISIBLE);
					rightButton.setText("审核");
					notEditText.setBackgroundResource(R.drawable.edit_bg);
					notEditText.setEnabled(true);
					
					rightButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Hides the keyboard before any dialog or popup appears.
							InputMethodUtils.hide(WorkDailyDetailActivity.this);
							String note = notEditText.getText().toString();
							// Review requires a comment: an empty one opens an alert activity
							// instead of the pass/reject popup.
							if(StringUtils.isStrEmpty(note)){
								Intent intent = new Intent(WorkDailyDetailActivity.this, CustomAlterSureUpdate.class);
								intent.putExtra("title", "提示");
								intent.putExtra("message", "请填写批注");
								startActivity(intent);
							}
							else{
								// Popup choices map to the state codes: pass sends 0 and reject
								// sends 1. The comment is read again at the moment of the click.
								final OnClickListener itemsOnClick = new OnClickListener() {

									public void onClick(View v) {

										if (v.getId() == R.id.passbn_pop) {
											dialog = UserDefineDialog.show(WorkDailyDetailActivity.this, "", "提交中...");
											dialog.setCancelable(false);
											String comment = notEditText.getText().toString();
											new UpdateState(id, 0, comment).start();
											popWindow.dismiss();
										} else if (v.getId() == R.id.rejectbn_pop) {
											dialog = UserDefineDialog.show(WorkDailyDetailActivity.this, "", "提交中...");
											dialog.setCancelable(false);
											String comment = notEditText.getText().toString();
											new UpdateState(id, 1, comment).start();
											popWindow.dismiss();
										}
									}
								};
								popWindow = new PopWindowReview(WorkDailyDetailActivity.this, itemsOnClick);
								popWindow.showAtLocation((View) WorkDailyDetailActivity.this.findViewById(R.id.container), Gravity.BOTTOM, 0, 0);
								popWindow.update();
							}
							
						}
					});

				} else if (type == 2) {
					// Type 2 is the user's own report: the comment is read-only and the
					// pass/reject controls and the last section are hidden.
					notEditText.setEnabled(false);
					notEditText.setFocusable(false);
					notEditText.setBackgroundColor(getResources().getColor(R.color.list_bn));
					passTextView.setVisibility(View.GONE);
					rejectTextView.setVisibility(View.GONE);
					
					((LinearLayout)findViewById(R.id.last_div)).setVisibility(View.GONE);

					// An approved report cannot be edited. INVISIBLE hides the button but keeps
					// its space in the navigation bar.
					if (state == 0) {
						rightButton.setVisibility(View.INVISIBLE);
					} 

					rightButton.setText("编辑");
					rightButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Two-click flow: the first click makes the content editable, and the
							// second click validates it and submits.
							if (isSub) {

								String nameStr = name_textview.getText().toString();
								String contentStr = content_textview.getText().toString();
								// Empty content is refused with a toast; isSub stays true, so the
								// field remains in edit mode for another try.
								if (StringUtils.isStrEmpty(contentStr)) {
									CustomToast.makeText(WorkDailyDetailActivity.this, "日报内容不能为空", 1500)
											.show();
									return;
								}
								// Leaves edit mode and shows the submitted text as plain black
								// text before the request starts.
								isSub = false;
								rightButton.setText("编辑");
								content_textview.setEnabled(false);
								content_textview.setBackgroundColor(Color.TRANSPARENT);
								content_textview.setText(contentStr);
								content_textview.setTextColor(Color.BLACK);
								dialog = UserDefineDialog.show(WorkDailyDetailActivity.this, "", "更新中...");
								dialog.setCancelable(false);
								new SubThread(id, userID, timeStamp, contentStr, nameStr).start();
							} else {
								isSub = true;
								rightButton.setText("提交");
								content_textview.setEnabled(true);
								content_textview.setBackgroundResource(R.drawable.edit_bg);
							}
						}
					});
				}
			}
			// Shows the state from the "State" extra right away; the handler shows it again once
			// the server data arrives.
			String stateStr = "";
			if (state == 0) {
				passTextView.setVisibility(View.GONE);
				rejectTextView.setVisibility(View.GONE);
				notEditText.setBackgroundResource(R.drawable.edit_bg);
				stateStr = "已通过";
			} else if (state == 1) {
				passTextView.setVisibility(View.GONE);
				rejectTextView.setVisibility(View.GONE);
				notEditText.setBackgroundResource(R.drawable.edit_bg);
				stateStr = "驳回";
			} else if (state == 2) {
				passTextView.setOnClickListener(listener);
				rejectTextView.setOnClickListener(listener);
				stateStr = "待审核";
			}
			state_textview.setText(stateStr);

			// The report is fetched only when an "ID" extra was given; otherwise only the extras
			// shape the screen.
			if (id != -1) {
				dialog = UserDefineDialog.show(this, "", "更新中...");
				dialog.setCancelable(false);
				new GetWorkInfo(id).start();
			}
		}
	}

	/**
	 * Registered on the pass and reject labels only when state is 2. It submits directly, with no
	 * popup and no check that a comment was entered.
	 */
	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == passTextView.getId()) {
				dialog = UserDefineDialog.show(WorkDailyDetailActivity.this, "", "提交中...");
				dialog.setCancelable(false);
				String comment = notEditText.getText().toString();
				new UpdateState(id, 0, comment).start();
			} else if (v.getId() == rejectTextView.getId()) {
				dialog = UserDefineDialog.show(WorkDailyDetailActivity.this, "", "提交中...");
				dialog.setCancelable(false);
				String comment = notEditText.getText().toString();
				new UpdateState(id, 1, comment).start();
			} else if (v.getId() == content_textview.getId()) {
			}
		}
	};

	/**
	 * Every exit path ends here: the back button, and the delayed close after a successful submit.
	 */
	@Override
	public void finish() {
		if(changeState){
			setResult(RESULT_OK, new Intent());
		}
		super.finish();
	}
	/**
	 * Loads one report by ID. An empty reply only dismisses the dialog, and no message is sent.
	 */
	class GetWorkInfo extends Thread {

		private int id;

		public GetWorkInfo(int id) {
			this.id = id;
		}

		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ID", "" + id));

			String result = VagiHttpPost.sendMessage("GetDailyReportByID", params, WorkDailyDetailActivity.this);
			if (result.isEmpty()) {
				dialog.dismiss();
			} else {
				ActionResult actionResult = new ActionResult(result);
				if (actionResult.isActionSucess()) {

					JSONObject jsonObject = actionResult.getJsonObject();

					try {

						// Fields are assigned before the message is sent, so the handler reads the
						// new values. If a key is missing, fields set before it stay changed and
						// only code 2000008 is sent.
						userID = jsonObject.getInt("UserID");
						timeStamp = jsonObject.getInt("TimeStamp");
						contentString = jsonObject.getString("Content");
						nameString = jsonObject.getString("Name");
						commentString = jsonObject.getString("Comment");
						state = jsonObject.getInt("State");

						Message msg = new Message();
						msg.what = MSG_UPDATE_SUCCESS;
						handler.sendMessage(msg);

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
	 * Sends the new review state (0 pass, 1 reject) and the comment for one report; success sends
	 * UPDATE_STATE_SUCCESS and a refused reply sends 2000007.
	 */
	class UpdateState extends Thread {
		private int id;
		private int state;
		private String comment;

		public UpdateState(int id, int state, String comment) {
			this.id = id;
			this.state = state;
			this.comment = comment;
		}

		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ID", "" + id));
			params.add(new BasicNameValuePair("State", "" + state));
			params.add(new BasicNameValuePair("Comment", "" + comment));

			String result = VagiHttpPost.sendMessage("UpdateDailyReportState", params, WorkDailyDetailActivity.this);
			if (result.isEmpty()) {
				dialog.dismiss();
			} else {
				ActionResult actionResult = new ActionResult(result);
				if (actionResult.isActionSucess()) {
					Message msg = new Message();
					msg.what = UPDATE_STATE_SUCCESS;
					handler.sendMessage(msg);
					dialog.dismiss();
				} else {
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}

		}

	}

	/**
	 * Submits edited report content under the given ID with "Type" fixed at "0"; its result
	 * handling follows the same pattern as UpdateState, with SUB_SUCCESS on success.
	 */
	class SubThread extends Thread {

		private int id;
		private int userId;
		private int timeStamp;
		private String contentString;
		private String nameString;

		public SubThread(int id, int userId, int timeStamp, String contentString, String nameString) {
			this.id = id;
			this.userId = userId;
			this.timeStamp = timeStamp;
			this.contentString = contentString;
			this.nameString = nameString;

		}

		@Override
		public void run() {

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ID", "" + id));
			params.add(new BasicNameValuePair("Type", "0"));
			params.add(new BasicNameValuePair("Content", "" + contentString));
			String result = VagiHttpPost.sendMessage("UpdateDailyReportRecord", params, WorkDailyDetailActivity.this);
			if (result.isEmpty()) {
				dialog.dismiss();
			} else {
				ActionResult actionResult = new ActionResult(result);
				if (actionResult.isActionSucess()) {

					Message msg = new Message();
					msg.what = SUB_SUCCESS;
					handler.sendMessage(msg);

					dialog.dismiss();

				} else {
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}

		}

	}
}
