/*
 * Shows how many stays each staff member has on one chosen day, and opens that person's stay
 * records on tap. onCreate sets the range to today's start plus 86400 and starts
 * GetStayCountListThread behind a non-cancelable progress dialog. Picking another date through
 * SelectTimeDialogActivity resets the range and starts the thread again. The thread posts the
 * range to the "GetLowerStayRecord" action, replaces staffStayRecordBeans with the parsed
 * "RecordList" and sends UPDATE_LIST. The handler then rebuilds the list on the UI thread from
 * that shared field, and failures dismiss the dialog and send other message codes to the handler.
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
import com.minerex.bosshelper.beans.StaffStayRecordBean;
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
import org.json.JSONObject;

/**
 * 员工停留列表
 */
public class LocationStayCountActivity extends BaseActivity {

	/**
	 * Message code for the handler. It is unrelated to REQ_SEARCH_DATE, which is a request code
	 * for startActivityForResult.
	 */
	private final int UPDATE_LIST = 1;
	private ListView listView;
	/**
	 * Written by the worker thread and read by the handler and the item click. Row positions match
	 * indices in this list.
	 */
	private ArrayList<StaffStayRecordBean> staffStayRecordBeans = new ArrayList<StaffStayRecordBean>();
	private Button searchDateBtn;
	/**
	 * Start and end of the queried range, as the ints TimerTool returns. The end is always the
	 * start plus 24 * 3600.
	 */
	private int startTime1;
	private int endTime1;
	private UserDefineDialog dialog;
	private SimpleAdapter adapter;
	private static int REQ_SEARCH_DATE = 2;
	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == UPDATE_LIST) {
				// An empty result shows a toast and removes the previous adapter, so no earlier
				// date's rows stay on screen.
				if (staffStayRecordBeans.size() == 0) {
					listView.setAdapter(null);
					CustomToast.makeText(LocationStayCountActivity.this,
							"没有停留记录", 1500).show();
				} else {
					ArrayList<HashMap<String, Object>> datas = convertData(staffStayRecordBeans);
					adapter = new SimpleAdapter(LocationStayCountActivity.this,
							datas, R.layout.staff_stay_count_list_item,
							new String[] { "name", "count" }, new int[] {
									R.id.user_name_textview,
									R.id.count_textview });
					listView.setAdapter(adapter);

					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							// arg2 is the row position, which equals the bean index because
							// convertData makes one row per bean in order. Only people with at
							// least one stay open LocationStayRecordActivity, which receives the
							// range as strings.
							if (staffStayRecordBeans.get(arg2).getStayCnt() > 0) {
								Intent intent = new Intent();
								intent.putExtra("UserID", staffStayRecordBeans
										.get(arg2).getUserID());
								intent.putExtra("StartTime", startTime1 + "");
								intent.putExtra("EndTime", endTime1 + "");
								intent.setClass(LocationStayCountActivity.this,
										LocationStayRecordActivity.class);
								startActivity(intent);
							} else {
								CustomToast.makeText(
										LocationStayCountActivity.this, "无停留记录", 1500)
										.show();
							}
						}
					});
				}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the current range and list as they are.
		if (requestCode == REQ_SEARCH_DATE && resultCode == RESULT_OK) {
			int selectedTime = TimerTool.getDate(data.getExtras().getInt("TimeInt"));
			// A date after the current time is refused with a toast, keeping the old range and
			// skipping the reload.
			if (selectedTime > TimerTool.GetCurrentTime()) {
				CustomToast.makeText(this, "统计日期不能大于今天", 1500).show();
				return;
			}
			startTime1 = selectedTime;
			// Example: a picked day starting at 1000 gives an end of 1000 + 86400 = 87400.
			endTime1 = startTime1 + 24 * 3600;
			searchDateBtn.setText(TimerTool.ConverTimeStamp5(startTime1));
			dialog = UserDefineDialog.show(LocationStayCountActivity.this, "",
					"获取停留统计...");
			dialog.setCancelable(false);
			new GetStayCountListThread().start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_stay_count);

		listView = (ListView) findViewById(R.id.stay_count_listview);

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button backBtn = navigationBar.getBtn_left();
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		searchDateBtn = (Button) findViewById(R.id.search_date_btn);
		startTime1 = TimerTool.GetTodayBegin();
		endTime1 = startTime1 + 24 * 3600;
		searchDateBtn.setText(TimerTool.ConverTimeStamp5(startTime1));
		searchDateBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.putExtra("time", startTime1);
				intent.putExtra("OnlyDate", true);
				intent.setClass(LocationStayCountActivity.this,
						SelectTimeDialogActivity.class);
				startActivityForResult(intent, REQ_SEARCH_DATE);
			}
		});

		dialog = UserDefineDialog.show(LocationStayCountActivity.this, "",
				"获取停留统计...");
		dialog.setCancelable(false);
		new GetStayCountListThread().start();
	}

	class GetStayCountListThread extends Thread {

		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("StartTime", startTime1 + ""));
			params.add(new BasicNameValuePair("EndTime", endTime1 + ""));

			String strResult = VagiHttpPost.sendMessage("GetLowerStayRecord",
					params, LocationStayCountActivity.this);
			// An empty reply dismisses the dialog and reports through the handler without touching
			// the current list.
			if (strResult.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			ActionResult result = new ActionResult(strResult);
			if (result.isActionSucess()) {
				JSONObject jsonObject = result.getJsonObject();
				try {
					// The list is cleared first, so if reading "RecordList" throws, the list is
					// left empty rather than holding the previous day's records.
					staffStayRecordBeans.clear();
					String recordList = jsonObject.getString("RecordList");
					Type listType = new TypeToken<ArrayList<StaffStayRecordBean>>() {
					}.getType();
					Gson gson = new Gson();
					// The field is replaced before UPDATE_LIST is sent, so the handler sees the
					// new records.
					staffStayRecordBeans = gson
							.fromJson(recordList, listType);

					Message msg = new Message();
					msg.what = UPDATE_LIST;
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

	/**
	 * 将停留统计转换为Listview源数据
	 */
	public ArrayList<HashMap<String, Object>> convertData(
			ArrayList<StaffStayRecordBean> staffStayRecordBeans) {
		ArrayList<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> map;
		// Makes one row per bean in the same order. A stay count of 3, for example, gives the
		// count text "停留3次".
		for (int i = 0; i < staffStayRecordBeans.size(); i++) {
			map = new HashMap<String, Object>();
			String name = staffStayRecordBeans.get(i).getUserName();
			int count = staffStayRecordBeans.get(i).getStayCnt();

			map.put("name", name);
			map.put("count", "停留" + count + "次");
			datas.add(map);
		}
		return datas;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog may still be showing if the activity ends while a request is running.
		if (dialog != null)
			dialog.dismiss();
	}

}
