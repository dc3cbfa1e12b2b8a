/*
 * Shows, for one chosen day, how many times each subordinate went offline, as returned by the
 * server action GetLowerOffLineRecord. onCreate sets the span to the start of today plus 24 hours
 * and calls loadList, and a date picked in SelectTimeDialogActivity resets the span and calls
 * loadList again. loadList shows a dialog the user can't cancel and starts
 * GetOfflineCountListThread. That thread posts the span, parses RecordList into
 * staffOfflineRecordBeans and sends UPDATE_LIST to handler, which rebuilds the list adapter on the
 * main thread. startTime1 and endTime1 are shared by the request, the date button and the row
 * click, so all three use the same day.
 */
package com.minerex.bosshelper.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.StaffOfflineRecordBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 员工离线统计: how often each subordinate went offline on one day; a row opens that person's
 * offline records (LocationOfflineRecordActivity).
 */
public class LocationOfflineCountActivity extends BaseActivity {

	/**
	 * The worker thread sends this code once staffOfflineRecordBeans holds a fresh parse; every
	 * other code goes only to BaseHandler through the super call.
	 */
	private final int UPDATE_LIST = 1;
	private static final int REQ_SEARCH_DATE = 2;
	private ListView listView;
	/**
	 * Holds the rows in the same order as listView, so a clicked position indexes straight into
	 * this list.
	 */
	private ArrayList<StaffOfflineRecordBean> staffOfflineRecordBeans = new ArrayList<StaffOfflineRecordBean>();
	private Button searchDateBtn;
	/**
	 * Start and end of the queried day as second timestamps; end is set to start plus 86400
	 * wherever start changes.
	 */
	private int startTime1;
	private int endTime1;
	private UserDefineDialog dialog;

	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_LIST) {
				// A null or empty parse is replaced by an empty list, so the loop below and later
				// row clicks never meet null, and the user sees a toast.
				if (staffOfflineRecordBeans == null || staffOfflineRecordBeans.size() == 0) {
					staffOfflineRecordBeans = new ArrayList<StaffOfflineRecordBean>();
					CustomToast.makeText(LocationOfflineCountActivity.this, "没有离线记录", 1500).show();
				}
				ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
				for (StaffOfflineRecordBean bean : staffOfflineRecordBeans) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", bean.getUserName());
					map.put("count", "离线" + bean.getOffLineCnt() + "次");
					datas.add(map);
				}
				// Each row maps name to user_name_textview and count, e.g. 离线3次 for a count of 3,
				// to count_textview.
				listView.setAdapter(new SimpleAdapter(LocationOfflineCountActivity.this, datas,
						R.layout.staff_stay_count_list_item, new String[]{"name", "count"},
						new int[]{R.id.user_name_textview, R.id.count_textview}));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_offline_count);

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (ListView) findViewById(R.id.offline_count_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StaffOfflineRecordBean bean = staffOfflineRecordBeans.get(position);
				// A row with a zero count has no records to open, so only a toast is shown.
				if (bean.getOffLineCnt() > 0) {
					Intent intent = new Intent();
					intent.putExtra("UserID", bean.getUserID());
					// LocationOfflineRecordActivity reads the span as strings.
					intent.putExtra("StartTime", startTime1 + "");
					intent.putExtra("EndTime", endTime1 + "");
					intent.setClass(LocationOfflineCountActivity.this, LocationOfflineRecordActivity.class);
					startActivity(intent);
				} else {
					CustomToast.makeText(LocationOfflineCountActivity.this, "无离线记录", 1500).show();
				}
			}
		});

		searchDateBtn = (Button) findViewById(R.id.search_date_btn);
		startTime1 = TimerTool.GetTodayBegin();
		// One full day in seconds, e.g. a start of 1,700,000,000 gives an end of 1,700,086,400.
		endTime1 = startTime1 + 24 * 3600;
		searchDateBtn.setText(TimerTool.ConverTimeStamp5(startTime1));
		searchDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("time", startTime1);
				intent.putExtra("OnlyDate", true);
				intent.setClass(LocationOfflineCountActivity.this, SelectTimeDialogActivity.class);
				startActivityForResult(intent, REQ_SEARCH_DATE);
			}
		});
		loadList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_SEARCH_DATE && resultCode == RESULT_OK) {
			int selectedTime = TimerTool.getDate(data.getExtras().getInt("TimeInt"));
			// A day whose start lies after the current time is in the future and is rejected, and
			// the old span is kept; today passes because its start is earlier than now.
			if (selectedTime > TimerTool.GetCurrentTime()) {
				CustomToast.makeText(this, "统计日期不能大于今天", 1500).show();
				return;
			}
			startTime1 = selectedTime;
			endTime1 = startTime1 + 24 * 3600;
			searchDateBtn.setText(TimerTool.ConverTimeStamp5(startTime1));
			loadList();
		}
	}

	private void loadList() {
		// The dialog is kept in a field so the worker thread and onDestroy can dismiss it; it
		// can't be cancelled, so the user waits for the request to finish.
		dialog = UserDefineDialog.show(LocationOfflineCountActivity.this, "", "获取离线统计...");
		dialog.setCancelable(false);
		new GetOfflineCountListThread().start();
	}

	class GetOfflineCountListThread extends Thread {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("StartTime", startTime1 + ""));
			params.add(new BasicNameValuePair("EndTime", endTime1 + ""));
			// This is a blocking network call, which is why it runs on a separate thread rather
			// than the main thread.
			String strResult = VagiHttpPost.sendMessage("GetLowerOffLineRecord", params, LocationOfflineCountActivity.this);
			// Each failure path dismisses the dialog and sends a code that the UPDATE_LIST branch
			// ignores, so the list keeps its old rows.
			if (strResult == null || strResult.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			ActionResult result = new ActionResult(strResult);
			if (result.isActionSucess()) {
				try {
					String recordList = result.getJsonObject().getString("RecordList");
					Type listType = new TypeToken<ArrayList<StaffOfflineRecordBean>>() {
					}.getType();
					// Gson builds the typed list from the RecordList JSON string; the TypeToken
					// keeps the element type, which erasure would otherwise drop.
					staffOfflineRecordBeans = new Gson().fromJson(recordList, listType);
					handler.sendEmptyMessage(UPDATE_LIST);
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the activity closes before the request ends.
		if (dialog != null)
			dialog.dismiss();
	}
}
