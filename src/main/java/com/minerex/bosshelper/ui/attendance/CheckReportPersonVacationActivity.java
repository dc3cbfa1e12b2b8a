/*
 * Shows one person's leave records for the span given in the launching Intent, in four groups by
 * review state, and opens a record's detail in a web page. loadList shows a blocking dialog and
 * starts GetVacationListThread. That thread posts the request, parses the four lists into
 * tempGroups and messages the handler. The handler runs on the UI thread, copies tempGroups into
 * vacationGroups (the list the adapter reads by reference) and expands every group. A RESULT_OK
 * from the detail page runs the same reload.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.VacationBean;
import com.minerex.bosshelper.beans.VacationBeanGroup;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.DisableDoubleClickUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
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
 * One person's leave records in a span of the check report, in four groups by review state; a
 * record opens the web detail page. The sibling of CheckReportPersonTripActivity.
 */
public class CheckReportPersonVacationActivity extends BaseActivity {
	/**
	 * Request code for the detail page; onActivityResult reloads only for this code together with
	 * RESULT_OK.
	 */
	private static final int REQ_REVIEW_UPDATE = 1;
	/**
	 * Sent once all four groups are parsed; the handler swaps the lists in only on this code.
	 */
	private static final int MSG_UPDATE_SUCCESS = 1;
	// Response keys and group titles, in the order the groups are shown.
	private static final String[] LIST_KEYS = {"untreatedVacationList", "underApprovalVacationList",
			"rejectVacationList", "allowedVacationList"};
	/**
	 * Paired with LIST_KEYS by index, so both arrays must keep the same length and order;
	 * getGroupView appends the count and a unit to each title.
	 */
	private static final String[] GROUP_TITLES = {"待审批共：", "审批中共：", "被驳回共：", "审核通过共："};

	private ExpandableListView listView;
	private VacationListAdapter adapter;
	/**
	 * The adapter holds this very list; in the shown code it changes only inside the handler,
	 * followed by notifyDataSetChanged.
	 */
	private LinkedList<VacationBeanGroup> vacationGroups = new LinkedList<VacationBeanGroup>();
	/**
	 * Built by the worker thread and copied over in one step when MSG_UPDATE_SUCCESS arrives, so
	 * the shown list is replaced as a whole.
	 */
	private LinkedList<VacationBeanGroup> tempGroups = new LinkedList<VacationBeanGroup>();
	private int userID;
	/**
	 * Span bounds read as ints from the extras (0 when an extra is missing) and sent to the server
	 * as decimal strings.
	 */
	private int startTime, endTime;
	/**
	 * Created on the first load and shown again on later ones, so reloads reuse one dialog.
	 */
	private UserDefineDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report_person_vacation);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
		bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ExpandableListView) findViewById(R.id.listview);
		adapter = new VacationListAdapter(this, vacationGroups);
		listView.setAdapter(adapter);
		listView.setGroupIndicator(null);
		listView.setSelector(new ColorDrawable(getResources().getColor(R.color.transparent)));
		// Returning true consumes group clicks, so groups cannot be collapsed and stay as the
		// handler expanded them.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				return true;
			}
		});
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// When checkDoubleClick returns false the click is dropped and no page opens.
				if (!DisableDoubleClickUtils.checkDoubleClick()) {
					return false;
				}
				// Positions index straight into vacationGroups, the same list the adapter draws
				// from.
				VacationBean bean = vacationGroups.get(groupPosition).getVacationBeansList().get(childPosition);
				Intent intent = new Intent();
				// The Crosswalk container is used only when Tray's XWalkInitCompleted flag is
				// true; a missing flag falls back to the system WebView.
				if (TrayPreferencesUtil.getInstance(CheckReportPersonVacationActivity.this).getBoolean("XWalkInitCompleted", false)) {
					intent.setClass(CheckReportPersonVacationActivity.this, CrossWalkWebActivity.class);
				} else {
					intent.setClass(CheckReportPersonVacationActivity.this, WebViewActivity.class);
				}
				// Config JSON is built by concatenation from a fixed back text and the record id,
				// e.g. id 42 gives an id field of "42".
				intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤审批\",\"id\": \"" + bean.getVacationID() + "\"}");
				intent.putExtra("Url", "/SuperVisit/VacationDetail.html");
				// A review made on the page (RESULT_OK) reloads the list.
				startActivityForResult(intent, REQ_REVIEW_UPDATE);
				return false;
			}
		});

		Bundle extra = getIntent().getExtras();
		// Without extras nothing loads and the list stays empty.
		if (extra != null) {
			userID = extra.getInt("UserID");
			startTime = extra.getInt("StartTime");
			endTime = extra.getInt("EndTime");
			String name = extra.getString("UserName");
			// The title is replaced only by a non-empty name.
			if (!StringUtils.isStrEmpty(name)) {
				bar.getTv_title().setText(name);
			}
			loadList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialog is still null if loadList never ran, as when the Intent had no extras.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_REVIEW_UPDATE && resultCode == RESULT_OK) {
			loadList();
		}
	}

	private void loadList() {
		if (dialog != null) {
			dialog.show();
		} else {
			dialog = UserDefineDialog.show(this, "", "更新中...");
		}
		// Not cancelable, so the user waits until the worker thread dismisses it.
		dialog.setCancelable(false);
		// Each call starts a fresh thread with the current span and user.
		new GetVacationListThread(startTime, endTime, userID).start();
	}

	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(android.os.Message msg) {
			// super runs first, so codes other than MSG_UPDATE_SUCCESS are left to BaseHandler.
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_SUCCESS) {
				// Replaces rather than appends, so a reload after a review shows only the new
				// lists.
				vacationGroups.clear();
				vacationGroups.addAll(tempGroups);
				adapter.notifyDataSetChanged();
				// Every group is expanded after each refresh, since the group click listener
				// blocks collapsing.
				for (int i = 0; i < vacationGroups.size(); i++) {
					listView.expandGroup(i);
				}
			}
		}
	};

	private class GetVacationListThread extends Thread {
		/**
		 * Copies of the activity's values, fixed when the thread is created.
		 */
		private int startTime, endTime;
		private int userID;

		public GetVacationListThread(int startTime, int endTime, int userID) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.userID = userID;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", userID + ""));
			params.add(new BasicNameValuePair("startTime", startTime + ""));
			params.add(new BasicNameValuePair("endTime", endTime + ""));
			// Blocking network call, hence run off the UI thread; a null or empty reply ends the
			// load with its own code to the handler.
			String str = VagiHttpPost.sendMessage("queryReportVacationList", params, CheckReportPersonVacationActivity.this);
			if (str == null || str.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			ActionResult actionResult = new ActionResult(str, "");
			// Only a response that ActionResult reports as successful is parsed further; otherwise
			// a different code goes to the handler.
			if (!actionResult.isActionSucess()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);
				return;
			}
			JSONObject jsonObject = actionResult.getJsonObject();
			Type type = new TypeToken<LinkedList<VacationBean>>() {
			}.getType();
			Gson gson = new Gson();
			try {
				// Cleared first so a reload never adds to the previous groups.
				tempGroups.clear();
				// One group per key in LIST_KEYS order, so group i always carries GROUP_TITLES[i].
				for (int i = 0; i < LIST_KEYS.length; i++) {
					// A missing key throws JSONException and abandons the whole load, leaving the
					// shown list unchanged.
					LinkedList<VacationBean> beans = gson.fromJson(jsonObject.getString(LIST_KEYS[i]), type);
					// A null parse result becomes an empty list, so the group still appears with a
					// count of 0.
					if (beans == null) {
						beans = new LinkedList<VacationBean>();
					}
					VacationBeanGroup group = new VacationBeanGroup();
					group.setCnt(beans.size());
					group.setTypeString(GROUP_TITLES[i]);
					group.setVacationBeansList(beans);
					tempGroups.add(group);
				}
				handler.sendEmptyMessage(MSG_UPDATE_SUCCESS);
				dialog.dismiss();
			} catch (JSONException e) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000008);
			}
		}
	}

	/**
	 * Groups are the review states, children the leave records.
	 */
	private class VacationListAdapter extends BaseExpandableListAdapter {
		private Context context;
		/**
		 * The same object as the activity's vacationGroups, so its clear and refill there are what
		 * the adapter shows after notifyDataSetChanged.
		 */
		private LinkedList<VacationBeanGroup> groups;

		public VacationListAdapter(Context context, LinkedList<VacationBeanGroup> groups) {
			this.context = context;
			this.groups = groups;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return groups.get(groupPosition).getVacationBeansList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
			if (view == null) {
				// Recycled views skip inflation; every text below is set again, so no stale values
				// remain.
				view = LayoutInflater.from(context).inflate(R.layout.vacation_item, null);
			}
			VacationBean bean = groups.get(groupPosition).getVacationBeansList().get(childPosition);
			// The type name is appended in full-width parentheses only when present, e.g. a name
			// plus type gives name（type）.
			String typeName = bean.getVacTypeName();
			((TextView) view.findViewById(R.id.name_tv)).setText(StringUtils.isStrEmpty(typeName)
					? bean.getName() : bean.getName() + "（" + typeName + "）");
			((TextView) view.findViewById(R.id.start_time_tv)).setText("开始时间：" + TimerTool.ConverTimeStamp4(bean.getStartTime()));
			((TextView) view.findViewById(R.id.end_time_tv)).setText("结束时间：" + TimerTool.ConverTimeStamp4(bean.getEndTime()));
			// An empty reason shows a fixed placeholder rather than a blank.
			String reason = bean.getReason();
			((TextView) view.findViewById(R.id.reason_tv)).setText("请假原因：" + (StringUtils.isStrEmpty(reason) ? "无" : reason));
			return view;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groups.get(groupPosition).getVacationBeansList().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.work_group_view, null);
			}
			// The header is the title, then the count, then a unit; e.g. 3 records in the first
			// group shows its title followed by 3.
			VacationBeanGroup group = groups.get(groupPosition);
			((TextView) view.findViewById(R.id.groupname_string)).setText(group.getTypeString() + group.getCnt() + "条");
			return view;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are positions, which shift when the lists are replaced, so they are reported as
			// not stable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must be selectable for the child click listener to receive clicks.
			return true;
		}
	}
}
