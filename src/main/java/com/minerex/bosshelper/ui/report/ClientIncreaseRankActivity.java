/*
 * Shows how many clients each user added over a chosen time span, as a bar chart and a list built
 * from the same data. A preset picker or a custom-range dialog sets startTimeInt and endTimeInt,
 * and the order button flips desc. Each change calls refreshData, which shows a progress dialog
 * and starts a worker thread that posts "queryUserClientCnt" with the range and order. The thread
 * parses the reply into the shared userIncreaseClientList and signals the handler, which fills the
 * chart and list. Tapping a bar or row opens a web page for that user; the jumpList flag blocks
 * repeat taps until that page returns.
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
import com.minerex.bosshelper.beans.MPBarLineChartDataBean;
import com.minerex.bosshelper.beans.UserIncreaseClientBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.MPChartUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.Utility;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClientIncreaseRankActivity extends BaseActivity {

	private LinearLayout selectTimeContainer;
	private TextView selectTimeTv;
	private ImageView selectTimeImg;
	private RecentTimeSelectView recentTimeSelectView;
	private LinearLayout orderContainer;
	private ImageView orderImg;
	private BarChart barChart;
	private ListView listView;

	private UserDefineDialog dialog;

	/**
	 * The only message code this class's handleMessage acts on; the other codes the worker sends
	 * are left to super.handleMessage.
	 */
	private final int MSG_GET_CLIENT_COUNT_ANALYSIS = 1;

	/**
	 * Written by the worker thread and then read by the handler and onItemClicked. Its indexes
	 * match both list positions and chart x indexes, because both are built from it in one loop in
	 * the same order.
	 */
	private ArrayList<UserIncreaseClientBean> userIncreaseClientList;

	/**
	 * Range bounds in TimerTool's units; the 86400-per-day offsets used below mean these are
	 * seconds.
	 */
	private int startTimeInt;
	private int endTimeInt;
	/**
	 * Request code for the custom range dialog, checked in onActivityResult.
	 */
	private final int REQ_GET_CUSTOM_TIME = 1;
	/**
	 * Whether the preset picker is open; the arrow icon is flipped along with it.
	 */
	private boolean isChooseTimeShowed = false;
	/**
	 * True requests descending order, sent as param.order "0"; false sends "1".
	 */
	private boolean desc = true;
	/**
	 * Set when a user page is being opened, so that further taps are ignored. Cleared when that
	 * page returns, or when the tapped user has no clients.
	 */
	private boolean jumpList = false;

	private final int REQ_JUMP_LIST = 2;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The range changes only on RESULT_OK with both extras present; if either one is missing
		// (-1), the old range and label stay and no request is made.
		if (requestCode == REQ_GET_CUSTOM_TIME && resultCode == RESULT_OK) {
			int startTimeInt_return = data.getIntExtra("StartTimeInt", -1);
			int endTimeInt_return = data.getIntExtra("EndTimeInt", -1);
			if (startTimeInt_return != -1 && endTimeInt_return != -1) {
				startTimeInt = startTimeInt_return;
				endTimeInt = endTimeInt_return;

				selectTimeTv.setText("自选时间");
				refreshData();
			}
		} else if (requestCode == REQ_JUMP_LIST) {
			jumpList = false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_increase_rank);

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
		selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
		selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
		orderContainer = (LinearLayout) findViewById(R.id.order_container);
		orderImg = (ImageView) findViewById(R.id.order_img);
		barChart = (BarChart) findViewById(R.id.increase_bar_chart);
		listView = (ListView) findViewById(R.id.increase_listview);

		selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
		selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
		selectTimeImg = (ImageView) findViewById(R.id.select_time_img);

		// 初始化时，默认用 近一周
		endTimeInt = TimerTool.GetTodayEnd();
		// With B as the start of today, start = B - 7*86400 + 86400 = B - 6 days. The range
		// therefore covers six past days plus today, seven calendar days in all.
		startTimeInt = TimerTool.GetTodayBegin() - 604800 + 86400;
		selectTimeTv.setText("近一周");

		selectTimeContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggles the picker; the icon points up while it is open.
				if (isChooseTimeShowed) {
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
			public void onRecentTypeSelected(int type_return) {
				// Types 1 to 6 are fixed ranges and type 7 is a custom range. Yesterday runs from
				// B - 86400 to B - 1, ending one second before today starts.
				if (type_return == 1) {
					selectTimeTv.setText("昨天");
					endTimeInt = TimerTool.GetTodayBegin() - 1;
					startTimeInt = TimerTool.GetTodayBegin() - 86400;
				} else if (type_return == 2) {
					selectTimeTv.setText("今天");
					startTimeInt = TimerTool.GetTodayBegin();
					endTimeInt = TimerTool.GetTodayEnd();
				} else if (type_return == 3) {
					selectTimeTv.setText("近一周");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 604800 + 86400;
				} else if (type_return == 4) {
					selectTimeTv.setText("近一个月");
					endTimeInt = TimerTool.GetTodayEnd();
					// The longer presets follow the week pattern: 2592000 is 30 days, 7776000 is
					// 90 days and 15552000 is 180 days. Each is shortened by one day so that today
					// is counted, e.g. the month starts at B - 29 days.
					startTimeInt = TimerTool.GetTodayBegin() - 2592000 + 86400;
				} else if (type_return == 5) {
					selectTimeTv.setText("近三个月");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 7776000 + 86400;
				} else if (type_return == 6) {
					selectTimeTv.setText("近半年");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 15552000 + 86400;
				} else if (type_return == 7) {
					// 自定义 时间段
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;

					Intent intent = new Intent();
					intent.putExtra("StartTime", startTimeInt);
					intent.putExtra("EndTime", endTimeInt);
					intent.setClass(ClientIncreaseRankActivity.this, SelectSpanTimeDialogActivity.class);
					startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
				}
				// The presets close the picker and reload at once with the new range.
				if (type_return != 7) {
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
			public void onClick(View view) {
				// The icon is set from the old value before desc flips, so descending switches to
				// ascending with an up arrow.
				if (desc) {
					orderImg.setImageResource(R.drawable.select_up_black);
				} else {
					orderImg.setImageResource(R.drawable.select_down_black);
				}
				desc = !desc;
				refreshData();
			}
		});

		// First load uses the default last-week range in descending order.
		refreshData();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the progress dialog if a request is still running when the activity goes away.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Each call replaces the dialog field, and the worker thread dismisses whatever dialog that
	 * field holds when it finishes.
	 */
	private void refreshData() {
		dialog = UserDefineDialog.show(ClientIncreaseRankActivity.this, "", "获取数据中...");
		QueryUserClientCntThread queryUserClientCntThread = new QueryUserClientCntThread(startTimeInt, endTimeInt, desc);
		queryUserClientCntThread.start();
	}

	/**
	 * Takes copies of the range and order when it is created, so later changes to the activity's
	 * fields do not alter a request already sent.
	 */
	private class QueryUserClientCntThread extends Thread {

		private int startTime;
		private int endTime;
		private boolean desc;

		public QueryUserClientCntThread(int startTime_p, int endTime_p, boolean desc_p) {
			startTime = startTime_p;
			endTime = endTime_p;
			desc = desc_p;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param.stime", "" + startTime));
			params.add(new BasicNameValuePair("param.etime", "" + endTime));
			if (desc) {
				params.add(new BasicNameValuePair("param.order", "0"));
			} else {
				params.add(new BasicNameValuePair("param.order", "1"));
			}
			String httpResult = VagiHttpPost.sendMessage("queryUserClientCnt", params, ClientIncreaseRankActivity.this);
			// An empty reply closes the dialog and sends code 2000002 instead of parsing.
			if (httpResult.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(httpResult, "");
				if (actionResult.isActionSucess()) {
					try {
						String clientCountList_str = actionResult.getJsonObject().getString("clientCountList");
						Gson gson = new Gson();
						// A TypeToken is needed so that Gson keeps the generic element type and
						// builds UserIncreaseClientBean items, not generic maps.
						Type type = new TypeToken<ArrayList<UserIncreaseClientBean>>() {
						}.getType();
						userIncreaseClientList = gson.fromJson(clientCountList_str, type);
						// The message is sent after the list is assigned, so the handler reads the
						// new list.
						handler.sendEmptyMessage(MSG_GET_CLIENT_COUNT_ANALYSIS);
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						dialog.dismiss();
						handler.sendEmptyMessage(2000008);
					}
				} else {
					// 提示请求数据失败
					dialog.dismiss();
					// The server answered but reported failure, so code 2000007 is sent.
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_GET_CLIENT_COUNT_ANALYSIS) {
				// If the parsed list is null, the chart and list from any earlier load stay
				// unchanged.
				if (userIncreaseClientList != null) {
					ArrayList<MPBarLineChartDataBean> mpBarLineChartDataBeanArrayList = new ArrayList<MPBarLineChartDataBean>();
					ArrayList<Map<String, String>> data = new ArrayList<Map<String, String>>();
					for (int i = 0; i < userIncreaseClientList.size(); i++) {
						UserIncreaseClientBean bean = userIncreaseClientList.get(i);
						String userName = bean.getUserName();
						Map<String, String> map = new HashMap<String, String>();
						map.put("Name", bean.getUserName());
						// The count is shown with a plus sign and unit, e.g. a count of 5 becomes
						// "+5个".
						map.put("ClientCount", "+" + bean.getClientCount() + "个");
						data.add(map);
						MPBarLineChartDataBean mpBarLineChartDataBean = new MPBarLineChartDataBean();
						mpBarLineChartDataBean.setxValue(userName);
						mpBarLineChartDataBean.setyValue(bean.getClientCount());
						mpBarLineChartDataBeanArrayList.add(mpBarLineChartDataBean);
					}

					int maxNum = MPChartUtils.getMaxBarNum(ClientIncreaseRankActivity.this);

					barChart.setVisibility(View.VISIBLE);

					// The chart is rebuilt from the beans on every load; its size arguments come
					// from MPChartUtils.getMaxBarNum.
					MPChartUtils.showBarChart(barChart, mpBarLineChartDataBeanArrayList, -1, true, maxNum - 1, maxNum, getResources().getColor(R.color.task_bar_color),
							getResources().getColor(R.color.barchart_shadow), 65f, true);
					barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
						@Override
						public void onValueSelected(Entry entry, int i, Highlight highlight) {
							// A bar's x index is used as a list position, which works because the
							// chart entries were added in list order.
							onItemClicked(entry.getXIndex());
						}

						@Override
						public void onNothingSelected() {
						}
					});
					// Maps the "Name" and "ClientCount" keys of each row map to the two text views
					// of the row layout.
					SimpleAdapter adapter = new SimpleAdapter(ClientIncreaseRankActivity.this, data, R.layout.user_increase_client_count_layout,
							new String[] { "Name", "ClientCount" }, new int[] { R.id.name_tv, R.id.count_tv });
					listView.setAdapter(adapter);
					Utility.setListViewHeightBasedOnChildren(listView);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
							onItemClicked(position);
						}
					});
				}

			}
		}
	};

	private void onItemClicked(int position) {
		// Ignores taps while a user page is already being opened.
		if (jumpList) {
			return;
		}
		jumpList = true;

		UserIncreaseClientBean bean = userIncreaseClientList.get(position);
		// A user with zero new clients gets a toast and no page; the flag is cleared so other rows
		// can still be tapped.
		if (bean != null && bean.getClientCount() == 0) {
			CustomToast.makeText(this, bean.getUserName() + " 在本时段内无数据！", 1500).show();
			jumpList = false;
			return;
		}
		Intent intent = new Intent();
		// Opens CrossWalkWebActivity once the stored "XWalkInitCompleted" flag is true, otherwise
		// WebViewActivity.
		if (TrayPreferencesUtil.getInstance(this).getBoolean("XWalkInitCompleted", false)) {
			intent.setClass(ClientIncreaseRankActivity.this, CrossWalkWebActivity.class);
		} else {
			intent.setClass(ClientIncreaseRankActivity.this, WebViewActivity.class);
		}
		// The page config is a JSON string built by concatenation, holding the activity's current
		// range and the tapped user's id.
		intent.putExtra("ConfigInfoStr",
				"{\"backStr\": \"新增排行\"," +
						"\"isSelect\": true," +
						"\"isFormType\": 1," +
						"\"startTime\":" + startTimeInt + "," +
						"\"endTime\":" + endTimeInt + "," +
						"\"userId\":" + userIncreaseClientList.get(position).getUserId() + "}");
		intent.putExtra("Url", "/SuperVisit/ClientManage.html");
		// Started for a result so that onActivityResult can clear jumpList when the page closes.
		startActivityForResult(intent, REQ_JUMP_LIST);
	}
}
