/*
 * Shows one user's trip records for a time range as an expandable list with four status groups,
 * and opens a web detail page when a record is tapped. onCreate reads the user ID, time range and
 * display name from the intent extras, shows a progress dialog the user cannot cancel, and starts
 * GetTripListThread. That thread posts the query, parses four JSON arrays into TripBeanGroup
 * objects in reviewedTempGroup, and then messages the handler. The handler copies those groups
 * into reviewedTripBeanGroup, the list the adapter reads, and expands every group. Returning from
 * the detail page with RESULT_OK runs the same load again.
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
import com.minerex.bosshelper.beans.TripBean;
import com.minerex.bosshelper.beans.TripBeanGroup;
import com.minerex.bosshelper.beans.TripInfo;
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

public class CheckReportPersonTripActivity extends BaseActivity {
	/**
	 * Request code for the detail page; onActivityResult reloads only for this code combined with
	 * RESULT_OK.
	 */
	private static final int REQ_REVIEW_UPDATE = 1;
	private ExpandableListView reviewedListView;
	private ContactExpandableListAdapter reviewedAdapter;
	/**
	 * Shared by reference with the adapter; only the handler changes it, on the main thread, and
	 * it calls notifyDataSetChanged right after.
	 */
	private LinkedList<TripBeanGroup> reviewedTripBeanGroup = new LinkedList<TripBeanGroup>();
	/**
	 * Filled by the worker thread and copied over by the handler, so the adapter's own list is not
	 * rebuilt while the worker is still parsing.
	 */
	private LinkedList<TripBeanGroup> reviewedTempGroup = new LinkedList<TripBeanGroup>();
	private int UserID;
	/**
	 * Message code the worker sends once all four groups have been parsed.
	 */
	private static int MSG_UPDATE_SUCCESS = 1;
	/**
	 * Kept from the intent so that a reload after the detail page queries the same user and range.
	 */
	private int startTime, endTime;
	/**
	 * Reused across loads: it is created on the first load, shown again on later loads, and
	 * dismissed by the worker or in onDestroy.
	 */
	private UserDefineDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report_person_trip);
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
		bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The adapter starts with an empty group list, so nothing shows until the handler copies
		// in parsed data.
		reviewedListView = (ExpandableListView) findViewById(R.id.listview);
		reviewedAdapter = new ContactExpandableListAdapter(this,
				reviewedTripBeanGroup);
		reviewedListView.setAdapter(reviewedAdapter);
		Intent intent = this.getIntent();
		if (intent != null) {
			Bundle extra = intent.getExtras();
			// A missing key yields 0, because Bundle.getInt defaults to 0.
			UserID = extra.getInt("UserID");
			startTime = extra.getInt("StartTime");
			endTime = extra.getInt("EndTime");
			String name = extra.getString("UserName");
			// When no name is passed, the title keeps whatever the layout sets.
			if (!StringUtils.isStrEmpty(name)) {
				bar.getTv_title().setText(name);
			}
			
			// The dialog is shown before the thread starts, and the thread dismisses it on every
			// return path; setCancelable(false) keeps back from closing it during the load.
			if (dialog != null) {
				dialog.show();
			} else {
				dialog = UserDefineDialog.show(this, "", "更新中...");
			}
			dialog.setCancelable(false);
			
			// The network call runs off the main thread, and its results come back through
			// handler.
			new GetTripListThread(startTime, endTime, UserID).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Repeats the onCreate load with the same user and range, so an approval made on the
		// detail page shows up here.
		if (REQ_REVIEW_UPDATE == requestCode && resultCode == RESULT_OK) {
			if (dialog != null) {
				dialog.show();
			} else {
				dialog = UserDefineDialog.show(this, "", "更新中...");
			}
			dialog.setCancelable(false);
			
			new GetTripListThread(startTime, endTime, UserID).start();
		}
	}
	
	/**
	 * Runs on the main thread; message codes other than MSG_UPDATE_SUCCESS go only to the
	 * BaseHandler superclass.
	 */
	BaseHandler handler = new BaseHandler(CheckReportPersonTripActivity.this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_UPDATE_SUCCESS) {
				if (reviewedTempGroup != null) {
					// Clear then addAll keeps the list object the adapter already holds, so
					// notifyDataSetChanged picks up the new groups without a new adapter.
					reviewedTripBeanGroup.clear();
					reviewedTripBeanGroup.addAll(reviewedTempGroup);
					// Each group is expanded so all records show without a tap; with the four
					// groups the worker builds, i runs from 0 to 3.
					for (int i = 0; i < reviewedTripBeanGroup.size(); i++) {
						reviewedListView.expandGroup(i);
					}
					reviewedAdapter.notifyDataSetChanged();

					// The indicator, listeners and selector are set again on every successful
					// load; returning true from onGroupClick consumes the tap, so groups cannot be
					// collapsed.
					reviewedListView.setGroupIndicator(null);
					reviewedListView
							.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
								@Override
								public boolean onGroupClick(
										ExpandableListView parent, View v,
										int groupPosition, long id) {
									return true;
								}
							});
					// A transparent selector means tapped rows show no highlight.
					reviewedListView.setSelector(new ColorDrawable(
							getResources().getColor(R.color.transparent)));

					reviewedListView
							.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
								@Override
								public boolean onChildClick(
										ExpandableListView parent, View v,
										int groupPosition, int childPosition,
										long id) {
									// Taps rejected by checkDoubleClick are ignored.
									if (!DisableDoubleClickUtils.checkDoubleClick()) {
										return false;
									}
									// Both positions index the same list the adapter draws from,
									// so the record matches the tapped row.
									TripBean cls = reviewedTripBeanGroup
											.get(groupPosition).getTripBeansList()
											.get(childPosition);
									if (cls != null) {
						            	Intent intent = new Intent();
						            	// The web container is chosen from a stored flag; when the
						            	// flag is absent, the default false picks WebViewActivity.
						            	if(TrayPreferencesUtil.getInstance(CheckReportPersonTripActivity.this).getBoolean("XWalkInitCompleted", false)) {
						    				intent.setClass(CheckReportPersonTripActivity.this, CrossWalkWebActivity.class);
						            	}else {
						    				intent.setClass(CheckReportPersonTripActivity.this, WebViewActivity.class);
						            	}
										
										// The record ID is embedded as a JSON string field next to
										// a back-button label; an ID of 42 gives "id": "42".
										intent.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤审批\","
												+ "\"id\": \"" + cls.getID() + "\"" + "}");
										intent.putExtra("Url",
												"/SuperVisit/TripDetail.html");
										// Started for a result so that onActivityResult can reload
										// the list when the page returns RESULT_OK.
										startActivityForResult(intent, REQ_REVIEW_UPDATE );
									}
									// Returning false reports the click as unhandled, even when
									// the detail page was started.
									return false;
								}
							});
				} else {
					CustomToast.makeText(CheckReportPersonTripActivity.this, "无数据", 1500).show();
				}
			}
		};
	};
	
	/**
	 * Holds its own copies of the query arguments, taken when the thread is constructed.
	 */
	private class GetTripListThread extends Thread {
		private int startTime, endTime;
		private int userID;
		public GetTripListThread(int startTime, int endTime, int userID) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.userID = userID;
		}
		
		@Override
		public void run() {
			// Each number is sent as its decimal string; a userID of 7 is sent as "7".
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", userID + ""));
			params.add(new BasicNameValuePair("startTime", startTime + ""));
			params.add(new BasicNameValuePair("endTime", endTime + ""));
			String str = VagiHttpPost.sendMessage("queryReportTripList", params, CheckReportPersonTripActivity.this);
			// On an empty response, only the dialog is dismissed and the list stays as it was.
			if (str.isEmpty()) {
				dialog.dismiss();
				return;
			}
			// The response is parsed only when ActionResult reports success.
			ActionResult actionResult = new ActionResult(str, "");
			if (actionResult.isActionSucess()) {
				
				JSONObject jsonObject = actionResult.getJsonObject();
				try {
					// Cleared and refilled on the worker thread; the handler reads it only after
					// the success message below.
					reviewedTempGroup.clear();
					
					Gson gson = new Gson();
					// A Gson type token for ArrayList<TripInfo>, reused for all four arrays.
					Type type = new TypeToken<ArrayList<TripInfo>>() {
					}.getType();
					LinkedList<TripBean> reviewedBeans;
					TripBeanGroup reviewedGroup;
					
					// First group: pending records. The four keys are read in a fixed order, and
					// the handler expands groups by that index; a missing key throws
					// JSONException, so no success message is sent.
					String str1 = jsonObject.getString("untreatedTripList");
					reviewedBeans = new LinkedList<TripBean>();
					ArrayList<TripInfo> reviewedInfos = gson.fromJson(str1, type);
					for (int i = 0; i < reviewedInfos.size(); i ++) {
						TripInfo tripInfo = reviewedInfos.get(i);
						// Field-by-field copy from TripInfo to TripBean. The same mapping is
						// repeated in all four loops, so a new field must be added to each of
						// them.
						TripBean vr = new TripBean();
						vr.setID(tripInfo.getTripid());
						vr.setUserID(tripInfo.getUserid());
						vr.setName(tripInfo.getName());
						vr.setCreateTime(tripInfo.getCreate_time());
						vr.setStartTime(tripInfo.getStart_time());
						vr.setEndTime(tripInfo.getEnd_time());
						vr.setStartPlace(tripInfo.getStartplace());
						vr.setDestination(tripInfo.getDestination());
						vr.setCost(tripInfo.getCost());
						vr.setReason(tripInfo.getReason());
						vr.setState(tripInfo.getStatement());
						vr.setComment(tripInfo.getComment());
						reviewedBeans.add(vr);
					}
					reviewedGroup = new TripBeanGroup();
					// The header count is the number of records parsed; three records give a
					// header of the label, then 3, then the unit suffix.
					reviewedGroup.setCnt(reviewedBeans.size());
					reviewedGroup.setTypeString("待审批共：");
					reviewedGroup.setTripBeansList(reviewedBeans);
					reviewedTempGroup.add(reviewedGroup);

					// Second group: records under approval, using the same mapping.
					String str2 = jsonObject.getString("underApprovalTripList");
					reviewedBeans = new LinkedList<TripBean>();
					ArrayList<TripInfo> reviewedInfos2 = gson.fromJson(str2, type);
					for (int i = 0; i < reviewedInfos2.size(); i ++) {
						TripInfo tripInfo = reviewedInfos2.get(i);
						TripBean vr = new TripBean();
						vr.setID(tripInfo.getTripid());
						vr.setUserID(tripInfo.getUserid());
						vr.setName(tripInfo.getName());
						vr.setCreateTime(tripInfo.getCreate_time());
						vr.setStartTime(tripInfo.getStart_time());
						vr.setEndTime(tripInfo.getEnd_time());
						vr.setStartPlace(tripInfo.getStartplace());
						vr.setDestination(tripInfo.getDestination());
						vr.setCost(tripInfo.getCost());
						vr.setReason(tripInfo.getReason());
						vr.setState(tripInfo.getStatement());
						vr.setComment(tripInfo.getComment());
						reviewedBeans.add(vr);
					}
					reviewedGroup = new TripBeanGroup();
					reviewedGroup.setCnt(reviewedBeans.size());
					reviewedGroup.setTypeString("审批中共：");
					reviewedGroup.setTripBeansList(reviewedBeans);
					reviewedTempGroup.add(reviewedGroup);

					// Third group: rejected records.
					String str3 = jsonObject.getString("rejectTripList");
					reviewedBeans = new LinkedList<TripBean>();
					ArrayList<TripInfo> reviewedInfos3 = gson.fromJson(str3, type);
					for (int i = 0; i < reviewedInfos3.size(); i ++) {
						TripInfo tripInfo = reviewedInfos3.get(i);
						TripBean vr = new TripBean();
						vr.setID(tripInfo.getTripid());
						vr.setUserID(tripInfo.getUserid());
						vr.setName(tripInfo.getName());
						vr.setCreateTime(tripInfo.getCreate_time());
						vr.setStartTime(tripInfo.getStart_time());
						vr.setEndTime(tripInfo.getEnd_time());
						vr.setStartPlace(tripInfo.getStartplace());
						vr.setDestination(tripInfo.getDestination());
						vr.setCost(tripInfo.getCost());
						vr.setReason(tripInfo.getReason());
						vr.setState(tripInfo.getStatement());
						vr.setComment(tripInfo.getComment());
						reviewedBeans.add(vr);
					}
					reviewedGroup = new TripBeanGroup();
					reviewedGroup.setCnt(reviewedBeans.size());
					reviewedGroup.setTypeString("被驳回共：");
					reviewedGroup.setTripBeansList(reviewedBeans);
					reviewedTempGroup.add(reviewedGroup);

					// Fourth group: approved records.
					String str4 = jsonObject.getString("allowedTripList");
					reviewedBeans = new LinkedList<TripBean>();
					ArrayList<TripInfo> reviewedInfos4 = gson.fromJson(str4, type);
					for (int i = 0; i < reviewedInfos4.size(); i ++) {
						TripInfo tripInfo = reviewedInfos4.get(i);
						TripBean vr = new TripBean();
						vr.setID(tripInfo.getTripid());
						vr.setUserID(tripInfo.getUserid());
						vr.setName(tripInfo.getName());
						vr.setCreateTime(tripInfo.getCreate_time());
						vr.setStartTime(tripInfo.getStart_time());
						vr.setEndTime(tripInfo.getEnd_time());
						vr.setStartPlace(tripInfo.getStartplace());
						vr.setDestination(tripInfo.getDestination());
						vr.setCost(tripInfo.getCost());
						vr.setReason(tripInfo.getReason());
						vr.setState(tripInfo.getStatement());
						vr.setComment(tripInfo.getComment());
						reviewedBeans.add(vr);
					}
					reviewedGroup = new TripBeanGroup();
					reviewedGroup.setCnt(reviewedBeans.size());
					reviewedGroup.setTypeString("审核通过共：");
					reviewedGroup.setTripBeansList(reviewedBeans);
					reviewedTempGroup.add(reviewedGroup);
					
					// Posted only after all four groups are added, so the handler always copies a
					// complete set.
					Message message = new Message();
					message.what = MSG_UPDATE_SUCCESS;
					handler.sendMessage(message);
					dialog.dismiss();
				} catch (JSONException e) {
					// On a parse failure, the list on screen keeps its previous groups and the
					// handler gets code 2000008 instead of the update.
					dialog.dismiss();
					handler.sendEmptyMessage(2000008);
				}
			} else {
				// When the server reports failure, the handler gets code 2000007 and the list is
				// left unchanged.
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);
			}
			
		}
	}
	
	/*
	 * 可展开列表的适配器类
	 */
	private class ContactExpandableListAdapter extends
			BaseExpandableListAdapter {
		private Context context;
		/**
		 * The same LinkedList object as the activity's reviewedTripBeanGroup, not a copy, so
		 * changes made by the handler show after notifyDataSetChanged.
		 */
		private LinkedList<TripBeanGroup> tripBeanGroups; // 行程分组

		public ContactExpandableListAdapter(Context context,
				LinkedList<TripBeanGroup> tripBeanGroups) {
			this.context = context;
			this.tripBeanGroups = tripBeanGroups;
		}

		// 获取列表项的对象
		public Object getChild(int groupPosition, int childPosition) {
			if (tripBeanGroups != null)
				return tripBeanGroups.get(groupPosition).getTripBeansList()
						.get(childPosition);
			else
				return null;
		}

		// 获取列表项的ID
		public long getChildId(int groupPosition, int childPosition) {
			// IDs are plain positions, which matches hasStableIds returning false.
			return childPosition;
		}

		// 获取列表项显示的视图
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View view, ViewGroup parent) {
			// 如果view为空则填充view
			if (view == null) {
				// A recycled view is reused as is, and every text field below is overwritten, so
				// no values are left over from an earlier row.
				view = LayoutInflater.from(context).inflate(
						R.layout.trip_item, null);
			}
			// 显示视图内容
			TextView tv_name = (TextView) view.findViewById(R.id.name_string);
			TextView tv_createTime = (TextView) view
					.findViewById(R.id.time_string);
			TextView tv_startplace = (TextView) view
					.findViewById(R.id.startplace);
			TextView tv_destination = (TextView) view
					.findViewById(R.id.destination);
			TextView tv_cost = (TextView) view.findViewById(R.id.cost);

			TripBean cm = tripBeanGroups.get(groupPosition)
					.getTripBeansList().get(childPosition);
			tv_name.setText(cm.getName());
			// The creation time is formatted by TimerTool.ConverTimeStamp4, after a fixed label
			// prefix.
			tv_createTime.setText("创建时间：" + TimerTool.ConverTimeStamp4(cm.getCreateTime()));
			tv_startplace.setText(cm.getStartPlace());
			tv_destination.setText(cm.getDestination());
			// The cost is passed through Double.valueOf and shown with two decimals plus a unit
			// suffix; 12.5 shows as 12.50.
			tv_cost.setText(String.format("%.2f", Double.valueOf(cm.getCost())) + "元");

			return view;
		}

		// 获取列表项的数目
		public int getChildrenCount(int groupPosition) {
			// A group with no records reports 0 children and shows only its header.
			return tripBeanGroups.get(groupPosition).getTripBeansList().size();
		}

		// 获取分组的对象
		public Object getGroup(int groupPosition) {
			return tripBeanGroups.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return tripBeanGroups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View view, ViewGroup parent) {
			// 如果view为空则填充view
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.work_group_view, null);
			}

			// 显示视图内容
			TextView tv = (TextView) view.findViewById(R.id.groupname_string);
			// The header joins label, count and unit; the count comes from setCnt, not from the
			// list size.
			tv.setText(tripBeanGroups.get(groupPosition).getTypeString()
					+ tripBeanGroups.get(groupPosition).getCnt() + "条");

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/*
		 * 设置列表项每一项是否可以选中 如果事件处理时只针对分组进行这里必须设为false
		 * 如果事件处理针对列表项进行的则设为true
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

}
