/*
 * Shows a per-user visit report for a chosen time range as a two-series bar chart and a matching
 * list, and opens a web detail page for the user tapped. onCreate wires the range selector and the
 * sort toggle, and changes of range or order call refreshData, which shows a loading dialog and
 * starts QueryDepVisitDataThread with a snapshot of the range and order. The thread posts the
 * request, parses the reply into visitAnalysisData and sends MSG_GET_VISIT_ANALYSIS to the
 * handler, which rebuilds the chart and list on the UI thread. Chart bars and list rows follow the
 * order of getUserVisitList, so one index serves both in onItemClicked.
 */
package com.minerex.bosshelper.ui.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.MPMutilBarChartDataBean;
import com.minerex.bosshelper.beans.UserVisitDataBean;
import com.minerex.bosshelper.beans.VisitAnalysisDataBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MPChartUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.Utility;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 拜访分析
 *
 */
public class VisitAnalysisActivity extends BaseActivity {
	
	private BarChart barChart;
	private ListView listView;
	
	private LinearLayout selectTimeContainer;
	private TextView selectTimeTv;
	private ImageView selectTimeImg;
	private LinearLayout orderContainer;
	private ImageView orderImg;
	
	/**
	 * Message code for the handler; it shares the value 1 with REQ_GET_CUSTOM_TIME, but message
	 * codes and request codes are matched in separate places, so they do not clash.
	 */
	private final int MSG_GET_VISIT_ANALYSIS = 1;
	private VisitAnalysisDataBean visitAnalysisData;
	
	private UserDefineDialog dialog;
	
	private RecentTimeSelectView recentTimeSelectView;
	/**
	 * Range bounds sent as param.stime and param.etime; they start as the last seven days and
	 * change with the selector or the custom picker, with day offsets counted as 24*60*60 units.
	 */
	private int startTimeInt;
	private int endTimeInt;
	
	private final int REQ_GET_CUSTOM_TIME = 1;
	private final int REQ_JUMP_VISIT_ANALYSIS_LIST = 2;
	
	/**
	 * Tracks whether the recent-range panel is open, so the header click and a range pick keep the
	 * arrow icon and the panel visibility in step.
	 */
	private boolean isChooseTimeShowed = false;
	
	/**
	 * When true the request sends param.order 0, otherwise 1; flipped by the order header.
	 */
	private boolean desc = true;
	
	/**
	 * Set when a detail page is launched and cleared when its result comes back, so a second tap
	 * before returning opens nothing.
	 */
	private boolean isJumpList = false;
	
	private BaseHandler handler = new BaseHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			// BaseHandler's handleMessage runs first for every message; codes other than
			// MSG_GET_VISIT_ANALYSIS, such as the numeric codes the worker sends on failure, then
			// fall to the default branch here.
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_VISIT_ANALYSIS:
				// Null until the first successful parse, in which case nothing is built.
				if(visitAnalysisData != null) {
					ArrayList<MPMutilBarChartDataBean> barDataList = new ArrayList<MPMutilBarChartDataBean>();
					ArrayList<HashMap<String, String>> tableDataList = new ArrayList<HashMap<String,String>>();
					ArrayList<UserVisitDataBean> userVisitDataList = visitAnalysisData.getUserVisitList();
					// Each user yields one row map and one bar group at the same index, keeping
					// chart x-indexes and list positions aligned with getUserVisitList.
					for(int i = 0; i < userVisitDataList.size(); i++) {
						UserVisitDataBean item = userVisitDataList.get(i);
			            String name = item.getUserName();
			            HashMap<String, String> tableItem = new HashMap<String, String>();
			            tableItem.put("Name", item.getUserName());
			            tableItem.put("VisitCount", "拜访" + item.getVisitCount() + "次");
			            tableItem.put("MissedVisitCount", "失访" + item.getMissedVisitCount() + "次");
			            tableDataList.add(tableItem);
			            MPMutilBarChartDataBean barItemBean = new MPMutilBarChartDataBean();
			            barItemBean.setxValue(name);
			            // Two y-values per group, visits then missed visits, as doubles; the
			            // colors list below is in the same order, so visit bars take
			            // visit_bar_color and missed ones miss_visit_bar_color.
			            ArrayList<Double> yValues = new ArrayList<Double>();
			            yValues.add(item.getVisitCount() * 1.0);
			            yValues.add(item.getMissedVisitCount() * 1.0);
			            barItemBean.setyValues(yValues);
			            ArrayList<Integer> colors = new ArrayList<Integer>();
			            colors.add(getResources().getColor(R.color.visit_bar_color));
			            colors.add(getResources().getColor(R.color.miss_visit_bar_color));
			            barItemBean.setColors(colors);
			            barDataList.add(barItemBean);
					}
					int maxMutilBarNum = MPChartUtils.getMaxMutilBarNum(VisitAnalysisActivity.this);
					MPChartUtils.showMutilBarChart(barChart, barDataList, 
							-1, true, maxMutilBarNum - 3, maxMutilBarNum, 
							getResources().getColor(R.color.barchart_shadow), 55f, 70f, true);
					barChart.setVisibility(View.VISIBLE);
					
					barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			            
			            @Override
			            public void onValueSelected(Entry e, int dataSetIndex,
			                    Highlight h) {
			            	// The x-index of the tapped bar is the user's position in the list, so
			            	// chart and list share onItemClicked.
			            	int index = e.getXIndex();
			            	onItemClicked(index);
			            	LogUtils.log("onItemClicked" + index);
			            }
			            
			            @Override
			            public void onNothingSelected() {
			                
			            }
			        });
					
					// Each key feeds the TextView at the same position in the id array of
					// user_visit_count_layout.
					SimpleAdapter simpleAdapter = new SimpleAdapter(VisitAnalysisActivity.this, 
							tableDataList, R.layout.user_visit_count_layout, 
							new String[] {"Name", "VisitCount", "MissedVisitCount"}, 
							new int[]{R.id.name_tv, R.id.visit_count_tv, R.id.missed_visit_count_tv});
					listView.setAdapter(simpleAdapter);
					Utility.setListViewHeightBasedOnChildren(listView);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							onItemClicked(position);
						}
					});
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's reply is applied only when both StartTimeInt and EndTimeInt are present; a
		// missing extra reads as -1 and leaves the range and label unchanged with no refetch.
		if(requestCode == REQ_GET_CUSTOM_TIME && resultCode == RESULT_OK) {
			int tScreenBeginTime = data.getIntExtra("StartTimeInt", -1);
			int tScreenEndTime = data.getIntExtra("EndTimeInt", -1);
			if (tScreenBeginTime != -1 && tScreenEndTime != -1) {
				startTimeInt = tScreenBeginTime;
				endTimeInt = tScreenEndTime;
				selectTimeTv.setText("自选时间");
				refreshData();
			}
		} else if(requestCode == REQ_JUMP_VISIT_ANALYSIS_LIST) {
			isJumpList = false;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_visit_analysis);
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
		selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
		selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
		orderContainer = (LinearLayout) findViewById(R.id.order_container);
		orderImg = (ImageView) findViewById(R.id.order_img);
		
		barChart = (BarChart) findViewById(R.id.visit_analysis_bar_chart);
		listView = (ListView) findViewById(R.id.visit_detail_listview);
		
		selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
		selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
		selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
		
		// Default range is the last week: from the start of the day six days before today to
		// today's end, seven days in all; with 86400 units per day the start is GetTodayBegin()
		// minus 518400.
		endTimeInt = TimerTool.GetTodayEnd();
		startTimeInt = TimerTool.GetTodayBegin() - 6 * 24 * 60 * 60;
		selectTimeTv.setText("近一周");
		selectTimeContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// recentTimeSelectView is assigned further down, but this listener only runs after
				// onCreate returns, so it is set by then.
				if(isChooseTimeShowed) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
				} else {
					selectTimeImg.setImageResource(R.drawable.select_up_black);
					recentTimeSelectView.setVisibility(View.VISIBLE);
				}
				isChooseTimeShowed = !isChooseTimeShowed;
			}
		});
		
		recentTimeSelectView = (RecentTimeSelectView) findViewById(R.id.recent_tiem_select_container);
		recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
			
			@Override
			public void onRecentTypeSelected(int type) {
				// Type 1 spans the whole previous day: from today's begin minus 86400 up to one
				// unit before today's begin.
				if(type == 1) {
					selectTimeTv.setText("昨天");
					endTimeInt = TimerTool.GetTodayBegin() - 1;
					startTimeInt = TimerTool.GetTodayBegin() - 24 * 60 * 60;
				}
				else if(type==2) {
					selectTimeTv.setText("今天");
					startTimeInt = TimerTool.GetTodayBegin();
					endTimeInt = TimerTool.GetTodayEnd();
				}
				else if(type==3) {
					selectTimeTv.setText("近一周");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 6 * 24 * 60 * 60;
				}
				else if(type==4) {
					selectTimeTv.setText("近一个月");
					endTimeInt = TimerTool.GetTodayEnd();
					// Month, three months and half year follow the week pattern with 29, 89 and
					// 179 days back, giving 30, 90 and 180 days including today.
					startTimeInt = TimerTool.GetTodayBegin() - 29 * 24 * 60 * 60;
				}
				else if(type==5) {
					selectTimeTv.setText("近三个月");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 89 * 24 * 60 * 60;
				}
				else if(type == 6) {
					selectTimeTv.setText("近半年");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 179 * 24 * 60 * 60;
				}
				else if(type == 7) {
					// Type 7 closes the panel and opens the span picker seeded with the current
					// range; data is refetched only once onActivityResult receives a valid range.
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					Intent intent = new Intent();
					intent.putExtra("StartTime", startTimeInt);
					intent.putExtra("EndTime", endTimeInt);
					intent.setClass(VisitAnalysisActivity.this, SelectSpanTimeDialogActivity.class);
					startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
				}
				// Every other type, including values not handled above which leave the range as it
				// was, closes the panel and refetches.
				if(type != 7) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					refreshData();
				}
			}
		});
		recentTimeSelectView.completeInit();
		
		orderContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The arrow shows the order in effect after the flip: up when switching away from
				// descending.
				if(desc)
					orderImg.setImageResource(R.drawable.select_up_black);
				else
					orderImg.setImageResource(R.drawable.select_down_black);
				desc = !desc;
				refreshData();
			}
		});
		// Loads the default week once views and listeners are ready.
		refreshData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog still showing if the activity ends mid-request.
		if(dialog != null)
			dialog.dismiss();
	}
	
	private void refreshData() {
		// Each call shows a new dialog and stores it in dialog, which the worker thread dismisses
		// when it finishes.
		dialog = UserDefineDialog.show(VisitAnalysisActivity.this, "", "获取数据中...");
		// The thread gets copies of the range and order, so later selector changes do not alter a
		// request already running.
		QueryDepVisitDataThread depVisitDataThread = new QueryDepVisitDataThread(startTimeInt, endTimeInt, desc);
		depVisitDataThread.start();
	}
	
	private class QueryDepVisitDataThread extends Thread {
		private int startTime;
		private int endTime;
		private boolean desc;
		
		public QueryDepVisitDataThread(int startTime, int endTime, boolean desc) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.desc = desc;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param.stime", startTime + ""));
			params.add(new BasicNameValuePair("param.etime", endTime + ""));
			if(desc)
				params.add(new BasicNameValuePair("param.order", "0"));
			else
				params.add(new BasicNameValuePair("param.order", "1"));
			// Blocking network call, run here off the UI thread; the reply text is checked by
			// ActionResult and, on success, parsed whole into VisitAnalysisDataBean.
			String result = VagiHttpPost.sendMessage("queryUserVisitList", params, VisitAnalysisActivity.this);
			// An empty reply skips parsing; the dialog is closed and a code goes to the handler's
			// default branch.
			if(result.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			}
			else {
				ActionResult actionResult = new ActionResult(result, "");
				if(actionResult.isActionSucess()) {
					try {
						Gson gson = new Gson();
				    	Type type = new TypeToken<VisitAnalysisDataBean>() {
				    	}.getType();
				    	visitAnalysisData = gson.fromJson(result, type);
				    	LogUtils.log(visitAnalysisData.toString());
				    	handler.sendEmptyMessage(MSG_GET_VISIT_ANALYSIS);
				    	dialog.dismiss();
					} catch (Exception e) {
				    	e.printStackTrace();
				    	dialog.dismiss();
						handler.sendEmptyMessage(2000008);
					}
				} else {
					// A reply that ActionResult reports as unsuccessful is not parsed and sends a
					// third code.
					dialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	private void onItemClicked(int index) {
		if(isJumpList)
			return;
		isJumpList = true;
		Intent intent = new Intent();
		// Uses the CrossWalk page once the XWalkInitCompleted preference is true, else the WebView
		// page; both get the same extras.
		if(TrayPreferencesUtil.getInstance(this).getBoolean("XWalkInitCompleted", false))
        	intent.setClass(this, CrossWalkWebActivity.class);
        else
        	intent.setClass(this, WebViewActivity.class);
		// The config is JSON built by concatenation, so index must be within getUserVisitList:
		// UserId and the two times go in as bare numbers and Title as the user's name in quotes,
		// e.g. user 12 over 100 to 200 gives "UserId": 12, "StartTime": 100, "EndTime": 200.
		intent.putExtra("ConfigInfoStr", "{\"backStr\": \"拜访分析\"," + 
				"\"UserId\": " + visitAnalysisData.getUserVisitList().get(index).getUserId() + "," + 
                "\"StartTime\": " + startTimeInt + "," + 
                "\"EndTime\": " + endTimeInt + "," + 
                "\"Title\": \"" + visitAnalysisData.getUserVisitList().get(index).getUserName() + "\"," + 
                "\"Type\":\"isVisitAnalysis\"}");
		intent.putExtra("Url", "/SuperVisit/ClientVisitation.html");
		startActivityForResult(intent, REQ_JUMP_VISIT_ANALYSIS_LIST);
	}
	
}
