/*
 * Shows one user's overtime records for a time window in an expandable list, grouped by review
 * state. onCreate reads the user id and time range from the intent, shows a non-cancelable dialog
 * and starts GetOverworkListThread, which posts "queryReportOvertimeList" and turns four JSON
 * arrays into four WorkBeanGroup entries in workTempGroup. The thread then sends
 * MSG_UPDATE_SUCCESS, and the handler copies workTempGroup into workBeanGroup, the list the
 * adapter reads, expands the groups and sets the click listeners. Tapping a record opens a web
 * detail page, and returning with RESULT_OK runs the same query again.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.OvertimeRecord;
import com.minerex.bosshelper.beans.WorkBean;
import com.minerex.bosshelper.beans.WorkBeanGroup;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists a single person's overtime requests, split into pending, in-approval, rejected
 * and approved groups, each expanded and not collapsible.
 */
public class CheckReportPersonOvertimeActivity extends BaseActivity {
	private ExpandableListView listView;
	private ContactExpandableListAdapter reviewedAdapter;

	/**
	 * The adapter holds this exact list object, so it is only changed in place with clear and
	 * addAll; assigning a new list would leave the adapter showing the old one.
	 */
	private LinkedList<WorkBeanGroup> workBeanGroup = new LinkedList<WorkBeanGroup>();
	/**
	 * Staging list filled by the worker thread and copied into workBeanGroup on the handler, so
	 * the adapter's list is not changed while the worker is still parsing.
	 */
	private LinkedList<WorkBeanGroup> workTempGroup = new LinkedList<WorkBeanGroup>();
	private UserDefineDialog dialog;
	/**
	 * The query window and user are kept in fields so that onActivityResult can repeat the same
	 * request.
	 */
	private int startTime;
	private int endTime;
	private int UserID;

	/**
	 * Used as Message.what; it shares the value 1 with REQ_REVIEW_UPDATE, but the two are compared
	 * in unrelated places, so they do not clash.
	 */
	private static int MSG_UPDATE_SUCCESS = 1;
	/**
	 * Request code for the detail page; only a result with this code and RESULT_OK triggers a
	 * reload.
	 */
	private static final int REQ_REVIEW_UPDATE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report_person_overtime);
		NavigationBar bar = (NavigationBar) this
				.findViewById(R.id.navigation_bar);
		bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The adapter is bound to the still-empty list, so the screen shows no rows until the
		// first reply arrives.
		listView = (ExpandableListView) this.findViewById(R.id.listview);
		reviewedAdapter = new ContactExpandableListAdapter(this, workBeanGroup);
		listView.setAdapter(reviewedAdapter);

		Intent intent = getIntent();
		// With no intent no request is made and the list stays empty.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			// Bundle.getInt returns 0 for a missing key, so absent extras are sent to the server
			// as "0".
			UserID = bundle.getInt("UserID");
			startTime = bundle.getInt("StartTime");
			endTime = bundle.getInt("EndTime");
			String name = bundle.getString("UserName");
			// An empty name leaves the navigation bar title at its layout default.
			if (!StringUtils.isStrEmpty(name)) {
				bar.getTv_title().setText(name);
			}
			// The dialog cannot be cancelled; the worker thread dismisses it on each outcome it
			// handles: empty reply, failed result, JSON error or success.
			dialog = UserDefineDialog.show(this, "", "更新中...");
			dialog.setCancelable(false);
			new GetOverworkListThread(startTime, endTime, UserID).start();

		}
	}

	/**
	 * Adapter over the activity's group list; group and child positions index straight into
	 * workBeanGroups and each group's work bean list.
	 */
	private class ContactExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private LinkedList<WorkBeanGroup> workBeanGroups;

		public ContactExpandableListAdapter(Context context,
				LinkedList<WorkBeanGroup> personBeanlist) {
			this.context = context;
			workBeanGroups = personBeanlist;
		}

		public Object getChild(int groupPosition, int childPosition) {
			if (workBeanGroups != null) {
				return workBeanGroups.get(groupPosition).getWorkBeansList()
						.get(childPosition);
			} else {
				return null;
			}
		}

		/**
		 * Ids are the positions themselves, which is why hasStableIds reports false.
		 */
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// A recycled row view is reused; only a missing one is inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.work_unreview_item, null);
			}
			TextView name = (TextView) convertView
					.findViewById(R.id.name_string);
			TextView time = (TextView) convertView
					.findViewById(R.id.time_string);
			TextView overtime = (TextView) convertView
					.findViewById(R.id.overtime);
			TextView state = (TextView) convertView
					.findViewById(R.id.state_string);
			TextView reason = (TextView) convertView
					.findViewById(R.id.reason_string);
			WorkBean bean = workBeanGroups.get(groupPosition)
					.getWorkBeansList().get(childPosition);
			name.setText(bean.getName());
			time.setText("创建时间：" + TimerTool.ConverTimeStamp4(bean.getCreateTime()));
			// The hours are shown with two decimals, e.g. 1.5 becomes "加班：1.50小时".
			overtime.setText("加班：" + String.format("%.2f", bean.getWorkHour())
					+ "小时");
			// Status codes map to labels: 0 approved, 1 rejected, 2 pending review, 3 under
			// review; any other value leaves the label blank.
			int status = bean.getStatement();
			state.setText(
					status == 0 ? "审核状态：已通过" : status == 1 ? "审核状态：驳回" : status == 2 ? "审核状态：待审核" : status == 3 ? "审核状态：审核中" : "");
			reason.setText("加班原因：" + bean.getReason());
			return convertView;
		}

		/**
		 * The child count comes from the list size, while the header shows getCnt; the worker sets
		 * both from the same list, so they match.
		 */
		public int getChildrenCount(int groupPosition) {
			return workBeanGroups.get(groupPosition).getWorkBeansList().size();
		}

		public Object getGroup(int groupPosition) {
			return workBeanGroups.get(groupPosition);
		}

		public int getGroupCount() {
			return workBeanGroups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.work_group_view, null);
			}
			TextView title = (TextView) convertView
					.findViewById(R.id.groupname_string);
			// The header joins the group label, its count and "条", e.g. "待审批共：" with 3 gives
			// "待审批共：3条".
			title.setText(workBeanGroups.get(groupPosition).getTypeString()
					+ workBeanGroups.get(groupPosition).getCnt() + "条");
			return convertView;
		}

		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Children must be selectable, or the child click listener that opens the detail page
		 * would not fire.
		 */
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that may still be showing if the activity closes before the worker
		// finishes.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * All changes to the list and its views are made here rather than on the worker thread; only
	 * MSG_UPDATE_SUCCESS is handled in this class, and other codes reach only
	 * BaseHandler.handleMessage.
	 */
	BaseHandler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_SUCCESS) {
				if (workTempGroup != null) {
					// Replaces the contents in place so the adapter's reference stays valid.
					workBeanGroup.clear();
					workBeanGroup.addAll(workTempGroup);
					// Expands every group, four after a successful parse, so all records are
					// visible at once.
					for (int i = 0; i < workBeanGroup.size(); i++) {
						listView.expandGroup(i);
					}
					reviewedAdapter.notifyDataSetChanged();
					// Removing the indicator and consuming group clicks below keeps the groups
					// permanently expanded with no expand arrow.
					listView.setGroupIndicator(null);
					listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
						@Override
						public boolean onGroupClick(ExpandableListView parent,
								View v, int groupPosition, long id) {
							return true;// 返回真代表屏蔽点击事件
						}

					});
					// A transparent selector removes the pressed highlight on rows.
					listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
					// Set again on each refresh, replacing the previous listener; it reads the
					// same workBeanGroup positions the adapter displays.
					listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	                    @Override
	                    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
	                    	WorkBean bean = workBeanGroup.get(groupPosition).getWorkBeansList().get(childPosition);
	                    	if (bean != null) {
	                    		Intent intent = new Intent();
								// The stored "XWalkInitCompleted" flag chooses
								// CrossWalkWebActivity when true and WebViewActivity otherwise;
								// both get the same extras.
								if (TrayPreferencesUtil.getInstance(CheckReportPersonOvertimeActivity.this).getBoolean("XWalkInitCompleted", false)) {
									intent.setClass(CheckReportPersonOvertimeActivity.this, CrossWalkWebActivity.class);
								} else {
									intent.setClass(CheckReportPersonOvertimeActivity.this, WebViewActivity.class);
								}
								// Config JSON is built by string joining; an overtime id of 42
								// gives {"backStr": "考勤审批","id": "42"}, with the id sent as a
								// string.
								String json = "{\"backStr\": \"考勤审批\"," + "\"id\": \"" + bean.getOvertimeID() + "\""+ "}";
								intent.putExtra("ConfigInfoStr", json);
								intent.putExtra("Url", "/SuperVisit/OvertimeDetail.html");
								// Started for a result so that a RESULT_OK from the detail page
								// triggers a reload.
								startActivityForResult(intent, REQ_REVIEW_UPDATE);
	                    	} 
	                        // Returning false does not report the click as consumed.
	                        return false;
	                    }
	                });
				} else {
					CustomToast.makeText(CheckReportPersonOvertimeActivity.this, "无数据",
							1500).show();
				}

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_REVIEW_UPDATE  && resultCode == RESULT_OK) {
				// A new dialog replaces the field before the reload, so onDestroy and the new
				// thread dismiss the current one.
				dialog = UserDefineDialog.show(this, "", "更新中...");
				dialog.setCancelable(false);
				new GetOverworkListThread(startTime, endTime, UserID).start();
		} 
	}

	/**
	 * Captures the query parameters when it is constructed.
	 */
	private class GetOverworkListThread extends Thread {
		private int startTime;
		private int endTime;
		private int userID;

		public GetOverworkListThread(int startTime, int endTime, int userID) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.userID = userID;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// All three parameters are sent as decimal strings.
			params.add(new BasicNameValuePair("userId", "" + userID));
			params.add(new BasicNameValuePair("startTime", "" + startTime));
			params.add(new BasicNameValuePair("endTime", "" + endTime));
			String json = VagiHttpPost.sendMessage(
					"queryReportOvertimeList", params,
					CheckReportPersonOvertimeActivity.this);
			// An empty reply ends the thread with no message, so the list keeps its previous
			// contents.
			if (json.isEmpty()) {
				dialog.dismiss();
				return;
			}
			ActionResult actionResult = new ActionResult(json, "");
			if (actionResult.isActionSucess()) {
					JSONObject jsonObj = actionResult.getJsonObject();
					try {
						// Cleared before refilling; the handler copies it only after the success
						// message is sent.
						workTempGroup.clear();
						Gson gson = new Gson();
						// Each of the four arrays is converted the same way: the record fields are
						// copied into a WorkBean and the list is wrapped in a group. The fixed
						// order is untreated, underApproved, reject and allowed, which sets the
						// on-screen group order.
						Type listType_Overtime = new TypeToken<ArrayList<OvertimeRecord>>() {
						}.getType();
						ArrayList<OvertimeRecord> localOvertimeRecordlist = gson
								.fromJson(
										jsonObj.getString("untreatedOvertimeList"),
										listType_Overtime);
						LinkedList<WorkBean> workBeanList = new LinkedList<WorkBean>();
						for (int i = 0; i < localOvertimeRecordlist.size(); i++) {
							OvertimeRecord record = localOvertimeRecordlist
									.get(i);
							WorkBean workBean = new WorkBean();
							workBean.setOvertimeID(record.getOvertimeId());
							workBean.setUserID(record.getUserId());
							workBean.setName(record.getName());
							workBean.setAddress(record.getAddress());
							workBean.setCreateTime(record.getCreatetime());
							workBean.setStartTime(record.getStarttime());
							workBean.setEndTime(record.getEndtime());
							workBean.setFeedback(record.getFeedback());
							workBean.setOverWorkLat((record.getLat()));
							workBean.setOverWorkLon((record.getLon()));
							workBean.setReason(record.getReason());
							workBean.setStatement(record.getStatement());
							workBean.setWorkHour(record.getWorkhour());
							workBeanList.add(workBean);
						}
						// This local shadows the activity's workBeanGroup field, so only the new
						// group is affected here.
						WorkBeanGroup workBeanGroup = new WorkBeanGroup();
						// The count is set from the converted list, so the header shows exactly as
						// many records as the group holds.
						workBeanGroup.setCnt(workBeanList.size());
						workBeanGroup.setTypeString("待审批共：");
						workBeanGroup.setWorkBeansList(workBeanList);
						workTempGroup.add(workBeanGroup);

						Type listType_Overtime1 = new TypeToken<ArrayList<OvertimeRecord>>() {
						}.getType();
						ArrayList<OvertimeRecord> localOvertimeRecordlist1 = gson
								.fromJson(
										jsonObj.getString("underApprovedOvertimeList"),
										listType_Overtime1);
						LinkedList<WorkBean> workBeanList1 = new LinkedList<WorkBean>();
						for (int i = 0; i < localOvertimeRecordlist1.size(); i++) {
							OvertimeRecord record = localOvertimeRecordlist1
									.get(i);
							WorkBean workBean = new WorkBean();
							workBean.setOvertimeID(record.getOvertimeId());
							workBean.setUserID(record.getUserId());
							workBean.setName(record.getName());
							workBean.setAddress(record.getAddress());
							workBean.setCreateTime(record.getCreatetime());
							workBean.setStartTime(record.getStarttime());
							workBean.setEndTime(record.getEndtime());
							workBean.setFeedback(record.getFeedback());
							workBean.setOverWorkLat((record.getLat()));
							workBean.setOverWorkLon((record.getLon()));
							workBean.setReason(record.getReason());
							workBean.setStatement(record.getStatement());
							workBean.setWorkHour(record.getWorkhour());
							workBeanList1.add(workBean);
						}
						WorkBeanGroup workBeanGroup1 = new WorkBeanGroup();
						workBeanGroup1.setCnt(workBeanList1.size());
						workBeanGroup1.setTypeString("审批中共：");
						workBeanGroup1.setWorkBeansList(workBeanList1);
						workTempGroup.add(workBeanGroup1);

						Type listType_Overtime2 = new TypeToken<ArrayList<OvertimeRecord>>() {
						}.getType();
						ArrayList<OvertimeRecord> localOvertimeRecordlist2 = gson
								.fromJson(
										jsonObj.getString("rejectOvertimeList"),
										listType_Overtime2);
						LinkedList<WorkBean> workBeanList2 = new LinkedList<WorkBean>();
						for (int i = 0; i < localOvertimeRecordlist2.size(); i++) {
							OvertimeRecord record = localOvertimeRecordlist2
									.get(i);
							WorkBean workBean = new WorkBean();
							workBean.setOvertimeID(record.getOvertimeId());
							workBean.setUserID(record.getUserId());
							workBean.setName(record.getName());
							workBean.setAddress(record.getAddress());
							workBean.setCreateTime(record.getCreatetime());
							workBean.setStartTime(record.getStarttime());
							workBean.setEndTime(record.getEndtime());
							workBean.setFeedback(record.getFeedback());
							workBean.setOverWorkLat((record.getLat()));
							workBean.setOverWorkLon((record.getLon()));
							workBean.setReason(record.getReason());
							workBean.setStatement(record.getStatement());
							workBean.setWorkHour(record.getWorkhour());
							workBeanList2.add(workBean);
						}
						WorkBeanGroup workBeanGroup2 = new WorkBeanGroup();
						workBeanGroup2.setCnt(workBeanList2.size());
						workBeanGroup2.setTypeString("被驳回共：");
						workBeanGroup2.setWorkBeansList(workBeanList2);
						workTempGroup.add(workBeanGroup2);

						// The approved list is parsed with its own Gson instance, but the
						// conversion is the same as for the three lists above.
						String json_Allow = jsonObj
								.getString("allowedOvertimeList");
						Gson gsonAllow = new Gson();
						LinkedList<WorkBean> workBeanList_Allow = new LinkedList<WorkBean>();
						Type listType_Allow = new TypeToken<ArrayList<OvertimeRecord>>() {
						}.getType();
						ArrayList<OvertimeRecord> allowRecordlist = gsonAllow
								.fromJson(json_Allow, listType_Allow);
						for (int i = 0; i < allowRecordlist.size(); i++) {
							OvertimeRecord record = allowRecordlist.get(i);
							WorkBean workBean = new WorkBean();
							workBean.setOvertimeID(record.getOvertimeId());
							workBean.setUserID(record.getUserId());
							workBean.setName(record.getName());
							workBean.setAddress(record.getAddress());
							workBean.setCreateTime(record.getCreatetime());
							workBean.setStartTime(record.getStarttime());
							workBean.setEndTime(record.getEndtime());
							workBean.setFeedback(record.getFeedback());
							workBean.setOverWorkLat((record.getLat()));
							workBean.setOverWorkLon((record.getLon()));
							workBean.setReason(record.getReason());
							workBean.setStatement(record.getStatement());
							workBean.setWorkHour(record.getWorkhour());
							workBeanList_Allow.add(workBean);
						}
						WorkBeanGroup workBeanGroup_Allow = new WorkBeanGroup();
						workBeanGroup_Allow.setCnt(workBeanList_Allow.size());
						workBeanGroup_Allow.setTypeString("审核通过共：");
						workBeanGroup_Allow
								.setWorkBeansList(workBeanList_Allow);
						workTempGroup.add(workBeanGroup_Allow);
						// The success message is queued before the dialog is dismissed; the list
						// itself changes only when the handler runs.
						Message msg = new Message();
						msg.what = MSG_UPDATE_SUCCESS;
						handler.sendMessage(msg);
						dialog.dismiss();
					} catch (JSONException e) {
						// On a JSON error the dialog closes and a code is sent that only the base
						// handler can act on.
						dialog.dismiss();
						handler.sendEmptyMessage(2000008);
					}
			} else {
				// A failed server result also closes the dialog and sends a separate code, leaving
				// the current list as it is.
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);
			}
		}
	}
}
