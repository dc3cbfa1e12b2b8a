/*
 * Shows one leave request and lets the user review it or edit it, depending on the record's
 * status, the caller's "Type" extra and the review authority. The record arrives either as a
 * serialized VacationBean extra or, when "isFromMsg" is set, is fetched by ID on a worker thread.
 * That thread stores the bean and posts MSG_GET_VACATION so that onGetPageData runs on the main
 * thread. onGetPageData fills the views and wires the right-hand button for review (type 1),
 * read-only (type 0) or edit-and-resubmit (type 2). Review and resubmit each run on their own
 * thread and report through the shared handler, whose success branches set updateFlag and close
 * the page after 1500 ms so that finish returns RESULT_OK.
 */
package com.minerex.bosshelper.ui.leave;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.VacationBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlterSureUpdate;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.ui.mine.TypeManagerActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.InputMethodUtils;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.PopWindowReview;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class VacationDetailActivity extends BaseActivity {
	/**
	 * Request codes for the three pickers started from listener; onActivityResult routes each
	 * reply by these values.
	 */
	private final int REQ_SELECT_START_TIME = 1;
	private final int REQ_SELECT_END_TIME = 2;
	private final int REQ_SELECT_VACATION_TYPE = 3;
	/**
	 * What-codes the handler switches on. With UPDATE_STATE_SUCCESS and MSG_GET_VACATION, declared
	 * further down, the four use 0 to 3, so no branch shadows another.
	 */
	private static final int MSG_UPDATE_SUCCESS = 0;
	private static final int SUB_SUCCESS = 2;
	private static int START_TIME = 3;
	private static int END_TIME = 4;
	private TextView name_textview;
	private TextView create_time_textview;
	private TextView startTimeTv;
	private TextView endTimeTv;
	private TextView vacationTypeTv;
	private EditText reasonEt;
	private TextView stateTv;
	private EditText noteEt;

	private TextView passTextView;
	private TextView rejectTextView;
	private LinearLayout dividingView;
	private LinearLayout examineView;
	private Button rightButton;

	private UserDefineDialog dialog;
	private VacationBean vacationBean;
	private String nameString = "";
	/**
	 * Statement of the shown record: 0 passed, 1 rejected, 2 pending, as labelled in
	 * onGetPageData; -1 until a record is shown.
	 */
	private int state = -1;
	private int createTime = -1;
	private int userID = -1;
	private int cost = -1;
	private String startPlace = "";
	private String destination = "";
	private String reasonString = "";
	private String comment = "";
	private int UPDATE_STATE_SUCCESS = 1;
	private PopWindowReview popWindow;
	/**
	 * True while type-2 edit mode has its fields unlocked; the right button's next click then
	 * validates and submits instead of unlocking.
	 */
	boolean isSub = false;
	/**
	 * The caller's "Type" extra after the authority fallback: 1 review, 0 read-only, 2 edit; -1
	 * leaves only the status-based layout.
	 */
	private int type = -1;
	/**
	 * Set once a review or resubmit succeeds, so finish reports RESULT_OK to the caller.
	 */
	private boolean updateFlag = false;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each picker reply only updates the visible text; the edit submit later parses the start
		// and end times back out of these TextViews.
		if (requestCode == REQ_SELECT_START_TIME) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String returnTime = bundle.getString("time");
				startTimeTv.setText(returnTime);
			}
		} else if (requestCode == REQ_SELECT_END_TIME) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String returnTime = bundle.getString("time");
				endTimeTv.setText(returnTime);
			}

		} else if (requestCode == REQ_SELECT_VACATION_TYPE) {
			if (resultCode == RESULT_OK) {
				String s = data.getStringExtra("SelectName");
				// Kept apart from the bean so submit can tell whether a type was picked; a reply
				// without SelectedItem yields -1, which submit treats as no choice.
				vacType = data.getIntExtra("SelectedItem", -1);
				vacationTypeTv.setText(s);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vacation_detail);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);

		Button btn_left = bar.getBtn_left();
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Optional caller-supplied label for the back button; an empty or missing value keeps the
		// layout's own text.
		String leftText = getIntent().getStringExtra("LeftText");
		if (!StringUtils.isStrEmpty(leftText)) {
			btn_left.setText(leftText);
		}

		rightButton = bar.getBtn_right();
		name_textview = (TextView) findViewById(R.id.name_textview);
		create_time_textview = (TextView) findViewById(R.id.create_time_textview);
		startTimeTv = (TextView) findViewById(R.id.starttime_textview);
		endTimeTv = (TextView) findViewById(R.id.endtime_textview);
		vacationTypeTv = (TextView) findViewById(R.id.vacation_type_textview);
		reasonEt = (EditText) findViewById(R.id.reason_textview);
		stateTv = (TextView) findViewById(R.id.state_textview);
		noteEt = (EditText) findViewById(R.id.note_textview);

		passTextView = (TextView) this.findViewById(R.id.pass_textview);
		rejectTextView = (TextView) this.findViewById(R.id.reject_textview);
		dividingView = (LinearLayout) this.findViewById(R.id.dividing_line);
		examineView = (LinearLayout) this.findViewById(R.id.examine_view);

		// From a message only an ID is known, so the record is loaded in the background and
		// onGetPageData runs later via the handler; otherwise the whole record is passed in and
		// shown at once.
		isFromMsg = getIntent().getBooleanExtra("isFromMsg", false);
		if (isFromMsg) {
			// A missing ID falls back to 0 and is still sent to the server.
			int id = getIntent().getIntExtra("ID", 0);
			// The worker thread dismisses this dialog on every path, before parsing or reporting.
			dialog = UserDefineDialog.show(VacationDetailActivity.this, "", "请求中...");
			new getVacationRecordByID(id).start();

		} else {
			vacationBean = (VacationBean) this.getIntent().getSerializableExtra("VacationBean");
			vacationID = vacationBean.getVacationID();
			onGetPageData();

		}
	}

	/**
	 * Fills every field from vacationBean, so it must run after that field is set, and on the main
	 * thread, since it touches views.
	 */
	private void onGetPageData() {
		name_textview.setText(vacationBean.getName());
		create_time_textview.setText(TimerTool.ConverTimeStamp4(vacationBean.getCreateTime()));
		startTimeTv.setText(TimerTool.ConverTimeStamp4(vacationBean.getStartTime()));
		endTimeTv.setText(TimerTool.ConverTimeStamp4(vacationBean.getEndTime()));

		vacationTypeTv.setText(vacationBean.getVacTypeName());
		reasonEt.setText(vacationBean.getReason());
		noteEt.setText(vacationBean.getComment());
		state = vacationBean.getStatement();
		String statusString = null;
		// Review authority 30108 decides both the inline pass/reject of a pending leave and the
		// review mode below.
		List<Integer> auths = new ArrayList<Integer>();
		auths.add(30108);
		boolean hasEditAuth = RoleAuthorityManger.getInstance().isAuthorized(VacationDetailActivity.this, auths);

		// Passed (0) and rejected (1) records are final: the pass/reject row and its divider are
		// hidden and the reason is locked.
		if (state == 0) {
			passTextView.setVisibility(View.GONE);
			rejectTextView.setVisibility(View.GONE);
			examineView.setVisibility(View.GONE);
			dividingView.setVisibility(View.GONE);
			reasonEt.setEnabled(false);
			reasonEt.setBackgroundResource(R.drawable.transparent_bg);
			statusString = "已通过";
		} else if (state == 1) {
			passTextView.setVisibility(View.GONE);
			rejectTextView.setVisibility(View.GONE);
			examineView.setVisibility(View.GONE);
			dividingView.setVisibility(View.GONE);
			reasonEt.setEnabled(false);
			reasonEt.setBackgroundResource(R.drawable.transparent_bg);
			statusString = "驳回";
		} else if (state == 2) {
			// A pending record gets inline pass/reject only with the review authority; both use
			// the shared listener, which demands a note first.
			if (hasEditAuth) {
				passTextView.setOnClickListener(listener);
				rejectTextView.setOnClickListener(listener);
			} else {
				passTextView.setVisibility(View.GONE);
				rejectTextView.setVisibility(View.GONE);
				examineView.setVisibility(View.GONE);
				dividingView.setVisibility(View.GONE);
			}
			statusString = "待审核";

		}

		// An unknown statement leaves statusString null, which clears the label.
		stateTv.setText(statusString);

		Intent intent = getIntent();
		if (intent == null)
			return;

		// Without a Type extra the method stops here, leaving only the status-based layout and the
		// right button as the layout defines it.
		type = intent.getIntExtra("Type", -1);

		// Read again for the type 2 branch, which hides the edit button on passed records.
		int state = vacationBean.getStatement();
		if (type == -1)
			return;

		// Without the review authority the page falls back to read-only mode
		if (!hasEditAuth && type == 1)
			type = 0;

		// Review mode: the note holds the reviewer's comment, so it stays editable while the
		// reason is locked.
		if (type == 1) {
			reasonEt.setBackgroundResource(R.drawable.transparent_bg);
			reasonEt.setEnabled(false);
			rightButton.setText("审核");
			rightButton.setVisibility(View.VISIBLE);

			rightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A note is required before the pass/reject popup opens; an empty one opens a
					// prompt activity instead.
					String comment = noteEt.getText().toString();
					InputMethodUtils.hide(VacationDetailActivity.this);
					if (StringUtils.isStrEmpty(comment)) {
						Intent intent = new Intent(VacationDetailActivity.this, CustomAlterSureUpdate.class);
						intent.putExtra("title", "提示");
						intent.putExtra("message", "请填写批注");
						startActivity(intent);
						return;
					}

					// Popup buttons map to Statement 0 for pass and 1 for reject, matching the
					// labels above; the note is read again at tap time, so edits made while the
					// popup is open are sent.
					View.OnClickListener listener = new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							if (view.getId() == R.id.passbn_pop) {
								dialog = UserDefineDialog.show(VacationDetailActivity.this, "", "提交中...");
								dialog.setCancelable(false);

								new UpdateState(vacationBean.getVacationID(), 0, noteEt.getText().toString()).start();
								popWindow.dismiss();

							} else if (view.getId() == R.id.rejectbn_pop) {
								dialog = UserDefineDialog.show(VacationDetailActivity.this, "", "提交中...");
								dialog.setCancelable(false);
								new UpdateState(vacationBean.getVacationID(), 1, noteEt.getText().toString()).start();
								popWindow.dismiss();
							}
						}
					};

					// A new popup is built on each click and kept in popWindow so its own listener
					// can dismiss it after starting the request.
					popWindow = new PopWindowReview(VacationDetailActivity.this, listener);
					// 显示窗口
					popWindow.showAtLocation((View) findViewById(R.id.container), Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

					popWindow.update();

				}
			});
		} else if (type == 0) {

			// Read-only: both text fields are locked, the hint is removed so an empty note shows
			// nothing, and the right button is hidden but keeps its space.
			reasonEt.setEnabled(false);
			noteEt.setEnabled(false);

			noteEt.setHint(null);
			reasonEt.setBackgroundResource(R.drawable.transparent_bg);
			noteEt.setBackgroundResource(R.drawable.transparent_bg);
			rightButton.setVisibility(View.INVISIBLE);

		} else if (type == 2) {
			// Edit mode: the review controls are hidden and the right button toggles between
			// unlocking the fields and submitting them.
			reasonEt.setEnabled(false);
			noteEt.setEnabled(false);

			noteEt.setHint(null);
			reasonEt.setBackgroundResource(R.drawable.transparent_bg);
			noteEt.setBackgroundResource(R.drawable.transparent_bg);

			passTextView.setVisibility(View.GONE);
			rejectTextView.setVisibility(View.GONE);
			examineView.setVisibility(View.GONE);
			dividingView.setVisibility(View.GONE);
			// A passed record cannot be edited; INVISIBLE keeps the button's space, while the
			// listener below is still attached.
			if (state == 0)
				rightButton.setVisibility(View.INVISIBLE);

			rightButton.setText("编辑");
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Second click: validate, lock the fields again, then resubmit.
					if (isSub) {

						int startTime = TimerTool.GetTimeStampFromString2(startTimeTv.getText().toString());
						int endTime = TimerTool.GetTimeStampFromString2(endTimeTv.getText().toString());
						// Equal times are rejected too; for example, start and end both parsed to
						// 1000 fail the check. On failure edit mode stays open with isSub still
						// true.
						if (endTime <= startTime) {
							CustomToast.makeText(VacationDetailActivity.this, "请假结束时间早于开始时间，请重新选择", 1500).show();
							return;
						}

						String reason = reasonEt.getText().toString();
						if (StringUtils.isStrEmpty(reason)) {
							CustomToast.makeText(VacationDetailActivity.this, "请输入请假原因", 1500).show();
							return;
						}

						// Fields are locked before the request starts, so a failed request leaves
						// them locked with isSub false, and the next click unlocks them again.
						isSub = false;
						rightButton.setText("编辑");
						startTimeTv.setOnClickListener(null);
						endTimeTv.setOnClickListener(null);
						vacationTypeTv.setOnClickListener(null);

						startTimeTv.setTextColor(getResources().getColor(R.color.text_color));
						endTimeTv.setTextColor(getResources().getColor(R.color.text_color));
						vacationTypeTv.setTextColor(getResources().getColor(R.color.text_color));
						reasonEt.setEnabled(false);
						reasonEt.setBackgroundResource(R.drawable.transparent_bg);

						dialog = UserDefineDialog.show(VacationDetailActivity.this, "", "更新中...");
						dialog.setCancelable(false);

						// Use the newly selected type if the user picked one
						int selectedType = vacType != -1 ? vacType : vacationBean.getVacType();
						// For example, with no pick vacType is still -1 and the bean's own type is
						// sent; a pick that returned 5 sends 5.
						new SubApplyThread(vacationBean.getVacationID(), startTime, endTime, selectedType,
								reasonEt.getText().toString()).start();
					} else {
						// First click: attach the shared listener to the time and type views, gray
						// them as editable, and unlock the reason.
						isSub = true;
						rightButton.setText("提交");
						startTimeTv.setOnClickListener(listener);
						endTimeTv.setOnClickListener(listener);
						vacationTypeTv.setOnClickListener(listener);
						startTimeTv.setTextColor(getResources().getColor(R.color.gray));
						endTimeTv.setTextColor(getResources().getColor(R.color.gray));
						vacationTypeTv.setTextColor(getResources().getColor(R.color.gray));
						reasonEt.setEnabled(true);
						reasonEt.setBackgroundResource(R.drawable.edit_bg);

					}

				}
			});
		}
	}

	/**
	 * Loads the record by ID for the message entry path and hands it to onGetPageData through the
	 * handler.
	 */
	private class getVacationRecordByID extends Thread {

		private int id;

		public getVacationRecordByID(int id) {
			this.id = id;
		}

		@Override
		public void run() {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("VacationID", id + ""));
			String resultString = VagiHttpPost.sendMessage("GetVacationRecordByID", nameValuePairs,
					VacationDetailActivity.this);
			LogUtils.log("请求参数查看" + resultString);
			// An empty reply and a failed action go to the base handler as what-codes; result 30
			// alone shows a not-found toast, posted to the UI thread because this is a worker.
			if (resultString.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				dialog.dismiss();
				ActionResult result = new ActionResult(resultString, "");
				if (result.isActionSucess()) {
					LogUtils.log("请求参数查看" + result.getJsonObject());
					// The whole reply is parsed as the bean; the field is assigned before the
					// message is sent, so onGetPageData sees the new record.
					VacationBean gsonInfo = new Gson().fromJson(resultString, new TypeToken<VacationBean>() {
					}.getType());
					vacationBean = gsonInfo;
					LogUtils.log("请求参数查看" + vacationBean);
					handler.sendEmptyMessage(MSG_GET_VACATION);
				} else {
					if (30 == result.getActionResult()) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CustomToast.makeText(VacationDetailActivity.this, "记录不存在", 1500).show();
							}
						});
					} else {
						handler.sendEmptyMessage(2000007);
					}
				}
			}
		}
	}

	/**
	 * Posts a review decision (Statement 0 pass, 1 reject) with the reviewer's note, then reports
	 * through the handler.
	 */
	class UpdateState extends Thread {
		private int vacationID;
		private int state;
		private String comment;

		public UpdateState(int vacationID, int state, String comment) {
			this.vacationID = vacationID;
			this.state = state;
			this.comment = comment;
		}

		@Override
		public void run() {
			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("VacationID", vacationID + ""));
			nameValuePairs.add(new BasicNameValuePair("Statement", state + ""));
			nameValuePairs.add(new BasicNameValuePair("Comment", comment + ""));
			String resultString = VagiHttpPost.sendMessage("UpdateVacationState", nameValuePairs,
					VacationDetailActivity.this);
			if (resultString.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult result = new ActionResult(resultString);
				if (result.isActionSucess()) {
					Message message = new Message();
					message.what = UPDATE_STATE_SUCCESS;
					handler.sendMessage(message);
					dialog.dismiss();

				} else {
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}

		}
	}

	/**
	 * Resubmits an edited request; the create time is taken unchanged from the bean, while start,
	 * end, type and reason come from the edit form.
	 */
	private class SubApplyThread extends Thread {
		int vacationID;
		int startTime;
		int endTime;
		int vacType;
		String reason;

		public SubApplyThread(int vacationID, int startTime, int endTime, int vacType, String reason) {
			this.vacationID = vacationID;
			this.startTime = startTime;
			this.endTime = endTime;
			this.vacType = vacType;
			this.reason = reason;
		}

		@Override
		public void run() {
			String resultString = "";

			List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("VacationID", vacationID + ""));
			nameValuePairs.add(new BasicNameValuePair("CreateTime", vacationBean.getCreateTime() + ""));
			nameValuePairs.add(new BasicNameValuePair("StartTime", startTime + ""));
			nameValuePairs.add(new BasicNameValuePair("EndTime", endTime + ""));
			nameValuePairs.add(new BasicNameValuePair("VacType", vacType + ""));
			nameValuePairs.add(new BasicNameValuePair("Reason", reason));

			resultString = VagiHttpPost.sendMessage("UpdateVacationRecord", nameValuePairs,
					VacationDetailActivity.this);

			// Every path dismisses the progress dialog; only success posts SUB_SUCCESS.
			if (resultString.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				dialog.dismiss();
			} else {
				ActionResult result = new ActionResult(resultString);
				if (result.isActionSucess()) {
					Message message = new Message();
					message.what = SUB_SUCCESS;
					handler.sendMessage(message);
					dialog.dismiss();
				} else {
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	/**
	 * Receives the worker threads' results on the main thread; super.handleMessage goes first so
	 * the base handler sees every code, including 2000002 and 2000007, which this class posts but
	 * does not branch on.
	 */
	BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Copies the name and create-time fields into the header and turns a "null" comment
			// into an empty one.
			if (msg.what == MSG_UPDATE_SUCCESS) {
				name_textview.setText(nameString);
				create_time_textview.setText(TimerTool.ConverTimeStamp4(createTime));
				if ("".equals(comment) || "null".equals(comment)) {
					comment = "";
				}
			} else if (msg.what == MSG_GET_VACATION) {
				onGetPageData();
			} else if (msg.what == UPDATE_STATE_SUCCESS) {

				// Both success branches disable the right button to block a repeat submit and
				// close after 1500 ms, the toast's own duration, with updateFlag set first so
				// finish returns RESULT_OK.
				CustomToast.makeText(VacationDetailActivity.this, "提交成功", 1500).show();
				rightButton.setEnabled(false);
				updateFlag = true;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1500);

			} else if (msg.what == SUB_SUCCESS) {
				updateFlag = true;
				CustomToast.makeText(VacationDetailActivity.this, "提交成功", 1500).show();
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

	/**
	 * Overridden so every exit, including the back button, reports RESULT_OK after a successful
	 * change; otherwise the default result is left in place.
	 */
	@Override
	public void finish() {
		if (updateFlag) {
			setResult(RESULT_OK, new Intent());
		}
		super.finish();
	}

	private int vacationID = -1;
	private boolean isFromMsg = false;
	/**
	 * Shares the value 3 with REQ_SELECT_VACATION_TYPE without clash, since one is a handler
	 * what-code and the other an activity request code.
	 */
	private final int MSG_GET_VACATION = 3;
	/**
	 * -1 means no type was picked in this edit session; like every field initialiser here, it is
	 * set before onCreate runs.
	 */
	private int vacType = -1;

	/**
	 * One listener serves two layouts, chosen by view id: the inline pass/reject buttons for a
	 * pending record and the three pickers in edit mode.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == passTextView.getId()) {

				// Same note rule as the review popup: an empty note opens a prompt and nothing is
				// sent.
				String comments = noteEt.getText().toString();

				if (StringUtils.isStrEmpty(comments)) {
					Intent intent = new Intent(VacationDetailActivity.this, CustomAlterSureUpdate.class);
					intent.putExtra("title", "提示");
					intent.putExtra("message", "请填写批注");
					startActivity(intent);
				} else {
					dialog = UserDefineDialog.show(VacationDetailActivity.this, "", "提交中...");
					dialog.setCancelable(false);
					int id = vacationBean.getVacationID();
					new UpdateState(id, 0, comments).start();
				}

			} else if (v.getId() == rejectTextView.getId()) {
				String comments = noteEt.getText().toString();
				if (StringUtils.isStrEmpty(comments)) {
					Intent intent = new Intent(VacationDetailActivity.this, CustomAlterSureUpdate.class);
					intent.putExtra("title", "提示");
					intent.putExtra("message", "请填写批注");
					startActivity(intent);
				} else {
					dialog = UserDefineDialog.show(VacationDetailActivity.this, "", "提交中...");
					dialog.setCancelable(false);
					int id = vacationBean.getVacationID();
					new UpdateState(id, 1, comments).start();
				}
			} else if (v.getId() == startTimeTv.getId()) {
				Intent intent = new Intent(VacationDetailActivity.this, SelectTimeDialogActivity.class);
				// The picker is always seeded with the current time, not the value already shown.
				intent.putExtra("time", TimerTool.GetCurrentTime());
				startActivityForResult(intent, REQ_SELECT_START_TIME);

			} else if (v.getId() == endTimeTv.getId()) {
				Intent intent = new Intent(VacationDetailActivity.this, SelectTimeDialogActivity.class);
				intent.putExtra("time", TimerTool.GetCurrentTime());
				startActivityForResult(intent, REQ_SELECT_END_TIME);

			} else if (v.getId() == vacationTypeTv.getId()) {
				Intent intent = new Intent();
				// The reply is expected to carry SelectName and SelectedItem, which
				// onActivityResult reads.
				intent.putExtra("LeftText", "请假申请");
				intent.putExtra("ChooseType", "addVacation");
				intent.putExtra("OperateType", 2);
				intent.setClass(VacationDetailActivity.this, TypeManagerActivity.class);
				startActivityForResult(intent, REQ_SELECT_VACATION_TYPE);
			}
		}
	};
}
