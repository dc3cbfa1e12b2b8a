/*
 * Shows one user's daily reports for a time range as a paged list backed by a SimpleAdapter.
 * onRefresh and onLoad start a QueryUserDailyReportListThread that posts queryUserDailyReportList,
 * stores totalCnt on the activity and sends the parsed dailyList beans to the handler with a
 * generation number. The handler drops stale pages, appends the beans to dailyList and their
 * display maps to data, and advances pageNO. dailyList and data are cleared and extended together,
 * so a row position finds the matching bean when a tap opens the report detail.
 */
package com.minerex.bosshelper.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.AnalysisDailyInfoBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.daily.WorkDailyDetailActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RefreshLoadListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserDailyListActivity extends BaseActivity implements RefreshLoadListView.IReflashListener {

	private TextView dailyInfoTv;
	private RefreshLoadListView daliyListView;
	private SimpleAdapter adapter;

	/**
	 * What code of page messages; the worker's error codes differ from it.
	 */
	private final int MSG_GET_DAILY_INFO_LIST = 1;
	private final int PAGE_SIZE = 10;
		
	/**
	 * Next page to request; reset to 1 on refresh and advanced only when a non-empty page arrives.
	 */
	private int pageNO = 1;
	/**
	 * Read from intent extras; a missing time extra stays -1 and is then left out of the request.
	 */
	private int userID = -1;
	private int startTime = -1;
	private int endTime = -1;
	/**
	 * Written by the worker thread from the response and read by the handler for the summary text.
	 */
	private int totalCnt = 0;
	
	/**
	 * Loaded beans, kept index-aligned with data so a click can look up its bean by position.
	 */
	private ArrayList<AnalysisDailyInfoBean> dailyList = new ArrayList<AnalysisDailyInfoBean>();
	private ArrayList<AnalysisDailyInfoBean> dailyPageList = new ArrayList<AnalysisDailyInfoBean>();
	/**
	 * Bumped on every refresh; pages from requests started before it are ignored.
	 */
	private int refreshGen = 0;
	
	/**
	 * One map per row, holding the four keys the SimpleAdapter binds to the row's text views.
	 */
	private ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String,Object>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_daily_list);
		
		NavigationBar navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		dailyInfoTv = (TextView)findViewById(R.id.daily_info_tv);
		daliyListView = (RefreshLoadListView)findViewById(R.id.daily_listview);
		daliyListView.setInterface(this);
		adapter = new SimpleAdapter(UserDailyListActivity.this, data, R.layout.analysis_daily_item_layout, new String[]{"Name","Date","State","Content"}, new int[]{R.id.name_tv,R.id.date_tv,R.id.state_tv,R.id.content_tv});
		daliyListView.setAdapter(adapter);
		daliyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// id is used as an index into dailyList, whose order matches the rows in data.
				AnalysisDailyInfoBean analysisDailyInfoBean = dailyList.get((int)id);
				intent.putExtra("State", analysisDailyInfoBean.getState());
				intent.putExtra("ID", analysisDailyInfoBean.getId());
				
				// Type is 2 when no user info is loaded or its authority is 1, and 1 otherwise.
				if (GlobalConfig.USERBEAN_INFO == null || GlobalConfig.USERBEAN_INFO.getAuthority() == 1) {
					intent.putExtra("Type", 2);
				} else {
					intent.putExtra("Type", 1);
				}

				intent.setClass(UserDailyListActivity.this,
						WorkDailyDetailActivity.class);
				startActivity(intent);
			}
		});
		
		Intent intent = getIntent();
		userID = intent.getIntExtra("UserID", -1);
		startTime = intent.getIntExtra("StartTime", -1);
		endTime = intent.getIntExtra("EndTime", -1);
		
		onRefresh();
	}
	
	@Override
	public void onRefresh() {
		// Both parallel lists are cleared and the generation bumped before the request, so the new
		// thread carries the new generation and older pages are ignored.
		pageNO = 1;
		refreshGen++;
		dailyList.clear();
		data.clear();
		if (null != adapter)
			adapter.notifyDataSetChanged();
		
		new QueryUserDailyReportListThread(startTime, endTime, userID, pageNO, PAGE_SIZE).start();
	}

	@Override
	public void onLoad() {
		new QueryUserDailyReportListThread(startTime, endTime, userID, pageNO, PAGE_SIZE).start();
	}
	
	/**
	 * Maps each bean to a row map; null input gives an empty list. States 0, 1 and 2 get their
	 * review text, and any other value an empty string.
	 */
	private ArrayList<HashMap<String, Object>> converData(ArrayList<AnalysisDailyInfoBean> array) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				AnalysisDailyInfoBean analysisDailyInfoBean = array.get(i);
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("Name", analysisDailyInfoBean.getUserName());
				hashMap.put("Date",TimerTool.ConverTimeStamp5(analysisDailyInfoBean.getTimeStamp()));
				int state = analysisDailyInfoBean.getState();
				String desc = "";
				if (state == 0) {
					desc = "审核状态：已通过";
				}else if (state == 1) {
					desc = "审核状态：被驳回";
				}else if (state == 2) {
					desc = "审核状态：待审核";
				}
				hashMap.put("State", desc);
				hashMap.put("Content", analysisDailyInfoBean.getContent());
				list.add(hashMap);
			}
		}
		return list;
	}
	
	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Stale page messages return before the spinners are stopped.
			if(msg.what == MSG_GET_DAILY_INFO_LIST && msg.arg1 != refreshGen)
				return;
			daliyListView.loadComplete();
			daliyListView.refreshComplete();
			if(msg.what == MSG_GET_DAILY_INFO_LIST){
				// obj can be null when Gson returned null; the check below treats that like an
				// empty page.
				dailyPageList = (ArrayList<AnalysisDailyInfoBean>) msg.obj;
				if (null != dailyPageList && dailyPageList.size() > 0) {
					pageNO++;
					dailyList.addAll(dailyPageList);
					// Appending the converted maps in bean order keeps data aligned with
					// dailyList.
					data.addAll(converData(dailyPageList));
					adapter.notifyDataSetChanged();
					// Example: totalCnt 12 with pages of 10 and 2 gives 总共12条日报，已加载12条 and pageNO
					// 3.
					dailyInfoTv.setText("总共"+totalCnt+"条日报，已加载"+dailyList.size()+"条");
				} else {
					CustomToast.makeText(UserDailyListActivity.this, "没有更多数据",
							1500).show();
				}
			}	
		}
	};
	
	private class QueryUserDailyReportListThread extends Thread{

		// 开始时间
		private int startTime;

		// 结束时间
		private int endTime;

		// 员工ID
		private int userID;

		// 页号
		private int pageNO;

		// 每页条数
		private int pageSize;

		/**
		 * Captured while the thread is built, so it holds the generation current at request start;
		 * it returns as arg1.
		 */
		private final int gen = refreshGen;

		public QueryUserDailyReportListThread(int startTime, int endTime, int userID,
				int pageNO, int pageSize) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.userID = userID;
			this.pageNO = pageNO;
			this.pageSize = pageSize;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Time bounds are sent only when set, while the user id is always sent.
			if (startTime != -1) {
				params.add(new BasicNameValuePair("param.stime", startTime + ""));
			}
			if (endTime != -1) {
				params.add(new BasicNameValuePair("param.etime", endTime + ""));
			}
			params.add(new BasicNameValuePair("drc.userId", userID + ""));
			// pageNO comes from the activity field, which is at least 1, so the paging pair is
			// included.
			if (pageNO != -1) {
				params.add(new BasicNameValuePair("param.pageNo", pageNO + ""));
				params.add(new BasicNameValuePair("param.pageSize", pageSize + ""));
			}
			String json = VagiHttpPost.sendMessage(
					"queryUserDailyReportList", params, UserDailyListActivity.this);
			if (json.isEmpty()) {
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(json, "");
				if (actionResult.isActionSucess() == false) {
					handler.sendEmptyMessage(2000007);
				} else {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						// The total goes into the activity field instead of the message, so arg2
						// is sent as 0.
						totalCnt = jsonObject.getInt("totalCnt");
						String jsonArray = jsonObject.getString("dailyList");
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<AnalysisDailyInfoBean>>() {
						}.getType();
						// The page travels in the message as a new list. Gson can return null
						// here, which the handler's null check covers.
						handler.obtainMessage(MSG_GET_DAILY_INFO_LIST, gen, 0,
								gson.fromJson(jsonArray, type)).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
					}
				}
			}
		}
	}
}
