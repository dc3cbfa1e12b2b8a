/*
 * Shows each salesperson's sales for a chosen time span and order type as two bar charts, one for
 * amount and one for order count, plus a list; the right navigation button switches between charts
 * and list. onCreate wires the time and order-type drop-downs, sets a default span of the last
 * seven days, registers a refresh broadcast receiver and calls refreshData; every filter change
 * calls refreshData again. Each load runs an UpdateProductOrder thread that posts the filters,
 * parses the reply into staffOrderList and posts message 2000003. The main-thread handler then
 * builds chart data, the list adapter and click listeners from that list. Tapping a bar or row
 * opens a web page for that salesperson, with the current filters passed as a JSON string.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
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
import com.minerex.bosshelper.beans.SalesmanSaleOrderReport;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.MPChartUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.UnitUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.OrderTypeSelectView;
import com.minerex.bosshelper.widget.OrderTypeSelectView.OnOrderTypeSelectListener;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.RecentTimeSelectView.OnRecentTypeSelectListener;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

// 员工销售单报表
public class UserSaleOrderChartActivity extends BaseActivity {

	private LinearLayout selectTimeContainer;
	private TextView selectTimeTv;
	private ImageView selectTimeImg;
	
	private LinearLayout selectOrderTypeContainer;
	private TextView selectOrderTypeTv;
	private ImageView selectOrderTypeImg;
	private OrderTypeSelectView orderTypeSelectView;
	
	private RecentTimeSelectView recentTimeSelectView;
	/**
	 * Span bounds in seconds, since whole days are subtracted as 3600 * 24. They are written on
	 * the main thread, read by the worker thread as param.stime and param.etime, and inserted into
	 * the detail JSON.
	 */
	private int endTimeInt;
	private int startTimeInt;
	
	private BarChart orderSumBarChart;
	private BarChart orderNumBarChart;
	private TextView orderSumTv;
	private TextView orderNumTv;
	private ScrollView chartContainer;
	private ListView orderListView;
	
	/**
	 * Never assigned in this class, so it keeps the default 0; the handler shows the no-data toast
	 * for a message whose what is 0.
	 */
	private static int MSG_NO_DATA;
	
	/**
	 * Set by the receiver and cleared in onResume, so broadcasts that arrive while another screen
	 * is on top cause one reload when this screen returns.
	 */
	private boolean needRefresh = false;
	private BroadcastReceiver refrashOrderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		}
	};
	
	/**
	 * Holds the most recently shown loading dialog; onDestroy dismisses this one.
	 */
	UserDefineDialog dialog;
	/**
	 * Request code for the custom span dialog; the detail pages opened from the amount and count
	 * charts use the literal codes 2 and 3.
	 */
	private static final int REQ_GET_CUSTOM_TIME = 1;
	
	/**
	 * Only one drop-down is open at a time: opening either menu first closes the other and clears
	 * its flag.
	 */
	private boolean isChooseTimeShowed = false;
	private boolean isChooseOrderTypeShowed = false;
	
	/**
	 * -1 means all orders, 1 sale orders, 2 vehicle sales; it is sent as docType.
	 */
	private int orderType = -1;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A custom span is applied only when both extras are present, with -1 marking a missing
		// one. Canceling leaves the span and data unchanged.
		if (requestCode == REQ_GET_CUSTOM_TIME && resultCode == RESULT_OK) {
			int startTimeInt = data.getIntExtra("StartTimeInt", -1);
			int endTimeInt = data.getIntExtra("EndTimeInt", -1);
			if (startTimeInt != -1 && endTimeInt != -1) {
				this.startTimeInt = startTimeInt;
				this.endTimeInt = endTimeInt;
				
				this.selectTimeTv.setText("自选时间");
				
				refreshData();	
			}
		}else if (requestCode == 2) {
			// Codes 2 and 3 clear the matching chart guard whatever the result code, so that chart
			// can open a detail page again.
			jumpSumList = false;
		} else if (requestCode == 3) {
			jumpNumList = false;
		}
	};
	
	private boolean isShowListView = false;
	/**
	 * Guards that stop repeated chart selection callbacks from opening several detail pages; each
	 * stays set until its page returns.
	 */
	private boolean jumpSumList = false;
	private boolean jumpNumList = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_sale_order_chart);
		
		Intent selfIntent = getIntent();
		// Optional label for the back button; when absent or empty the button keeps its layout
		// text.
		String backStr = selfIntent.getStringExtra("LeftText");
		selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
		selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
		selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
		
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button btn_left = bar.getBtn_left();
		btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!StringUtils.isStrEmpty(backStr)) {
			btn_left.setText(backStr);
		}
		bar.getBtn_right().setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button text names the view the next tap will show, so it reads the opposite
				// of what is on screen.
				if (isShowListView) {
					((Button)v).setText("列表");
					orderListView.setVisibility(View.GONE);
					chartContainer.setVisibility(View.VISIBLE);
				} else {
					((Button)v).setText("图表");
					orderListView.setVisibility(View.VISIBLE);
					chartContainer.setVisibility(View.GONE);
				}
				isShowListView = !isShowListView;
			}
		});
		
		selectOrderTypeContainer = (LinearLayout) findViewById(R.id.select_order_type_container);
		selectOrderTypeTv = (TextView) findViewById(R.id.select_order_type_tv);
		selectOrderTypeImg = (ImageView) findViewById(R.id.select_order_type_img);
		orderTypeSelectView = (OrderTypeSelectView) findViewById(R.id.order_type_select_container);
		selectOrderTypeContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTimeImg.setImageResource(R.drawable.select_down_black);
				recentTimeSelectView.setVisibility(View.INVISIBLE);
				isChooseTimeShowed = false;
				if (isChooseOrderTypeShowed) {
					selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
					orderTypeSelectView.setVisibility(View.INVISIBLE);
				} else {
					selectOrderTypeImg.setImageResource(R.drawable.select_up_black);
					orderTypeSelectView.setVisibility(View.VISIBLE);
				}
				isChooseOrderTypeShowed = !isChooseOrderTypeShowed;
			}
		});
		orderTypeSelectView.setOnOrderTypeSelectListener(new OnOrderTypeSelectListener() {
			@Override
			public void onOrderTypeSelected(int orderType) {
				// Labels exist only for -1, 1 and 2; any other value keeps the previous label but
				// is still used for the reload.
				UserSaleOrderChartActivity.this.orderType = orderType;
				if (UserSaleOrderChartActivity.this.orderType == -1) {
					selectOrderTypeTv.setText("全部订单");
				} else if (UserSaleOrderChartActivity.this.orderType == 1) {
					selectOrderTypeTv.setText("销售订单");
				} else if (UserSaleOrderChartActivity.this.orderType == 2) {
					selectOrderTypeTv.setText("车销单");
				}
				
				selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
				orderTypeSelectView.setVisibility(View.INVISIBLE);
				isChooseOrderTypeShowed = false;
				
				refreshData();
			};
		});

		endTimeInt = TimerTool.GetTodayEnd();
		// Going back six days from the start of today covers seven calendar days including today:
		// 6 * 86400 = 518400 seconds.
		startTimeInt = TimerTool.GetTodayBegin() - (3600 * 24 * 6);
		selectTimeTv.setText("近一周");
		selectTimeContainer.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
				orderTypeSelectView.setVisibility(View.INVISIBLE);
				isChooseOrderTypeShowed = false;
				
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
		recentTimeSelectView.setOnRecentTypeSelectListener(new OnRecentTypeSelectListener() {
			
			@Override
			public void onRecentTypeSelected(int pos) {
				// Each preset fixes both ends. For example, pos 4 goes back 29 days, giving 30
				// days including today. Yesterday ends one second before today begins.
				if (pos == 1) {
					selectTimeTv.setText("昨天");
					endTimeInt = TimerTool.GetTodayBegin() - 1;
					startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24;
				} else if (pos == 2) {
					selectTimeTv.setText("今天");
					startTimeInt = TimerTool.GetTodayBegin();
					endTimeInt = TimerTool.GetTodayEnd();
				} else if (pos == 3) {
					selectTimeTv.setText("近一周");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 6;
				} else if (pos == 4) {
					selectTimeTv.setText("近一个月");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 29;
				} else if (pos == 5) {
					selectTimeTv.setText("近三个月");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 89;
				} else if (pos == 6) {
					selectTimeTv.setText("近半年");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 179;
				} else if (pos == 7) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					
					Intent i = new Intent();
				    i.putExtra("StartTime", startTimeInt);
				    i.putExtra("EndTime", endTimeInt);
				    i.setClass(UserSaleOrderChartActivity.this, SelectSpanTimeDialogActivity.class);
				    startActivityForResult(i, REQ_GET_CUSTOM_TIME);
				}
				// Every position except 7 closes the menu and reloads; an unlisted position leaves
				// the span unchanged but still reloads.
				if (pos != 7) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					
					refreshData();
				}
			}
		});
		recentTimeSelectView.completeInit();
		
		orderSumBarChart = (BarChart) findViewById(R.id.order_sum_barchart);
		orderNumBarChart = (BarChart) findViewById(R.id.order_num_barchart);
		
		orderSumTv = (TextView) findViewById(R.id.order_sum_title_tv);
		orderNumTv = (TextView) findViewById(R.id.order_num_title_tv);
		
		chartContainer = (ScrollView) findViewById(R.id.scrollView1);
		orderListView = (ListView) findViewById(R.id.listview);
		
		// This registration is paired with the unregister call in onDestroy.
		IntentFilter refrashIntent = new IntentFilter("com.minerex.bosshelper.refresh_order");
		registerReceiver(refrashOrderReceiver, refrashIntent);
		
		// The first load comes last because the handler writes to the chart, title and list views
		// looked up above.
		refreshData();
	}
	
	/**
	 * Written by the worker thread and read on the main thread by the handler and the click
	 * listeners. Those listeners index it by bar x-index or row position, so it must be the same
	 * list that built the current charts.
	 */
	private LinkedList<SalesmanSaleOrderReport> staffOrderList;
	private void refreshData() {
		// The dialog field must be set before the thread is constructed, because
		// UpdateProductOrder copies it into its own final field at construction.
		dialog = UserDefineDialog.show(this, "", "载入订单信息");
		dialog.setCancelable(false);
		new UpdateProductOrder().start();
	}
	
	/**
	 * One request per start. Each refresh starts a new thread and shows a new dialog, replacing
	 * the reference in the dialog field; the thread keeps and dismisses its own dialog.
	 */
	private class UpdateProductOrder extends Thread {
		private final UserDefineDialog dialog = UserSaleOrderChartActivity.this.dialog;
		public UpdateProductOrder() {}

		@Override
		public void run() {
			// The request carries the span, a fixed order of 1, an orderField of shouldPrice, and
			// docType from the current orderType.
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("param.stime", "" + startTimeInt));
			params.add(new BasicNameValuePair("param.etime", "" + endTimeInt));
			params.add(new BasicNameValuePair("param.order", "1"));
			params.add(new BasicNameValuePair("param.orderField", "shouldPrice"));
			params.add(new BasicNameValuePair("docType", "" + orderType));
			String retstr = VagiHttpPost.sendMessage("statisticsSaleByUser", params, UserSaleOrderChartActivity.this);
			// On an empty reply the thread dismisses its dialog, posts 2000002 and leaves the
			// charts and list as they were.
			if (retstr.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			// A failed action posts 2000007, and a reply without userSaleStatList throws
			// JSONException and posts 2000008. This class's handler has no branch for either code.
			ActionResult retData = new ActionResult(retstr, "");
			if (retData.isActionSucess()) {
				JSONObject json = retData.getJsonObject();
				try {
					String userSaleStatList = json.getString("userSaleStatList");
					Gson gson = new Gson();  
	                Type type = new TypeToken<LinkedList<SalesmanSaleOrderReport>>(){}.getType();  
	                // Gson returns null for a JSON null, which the handler checks before using the
	                // list.
	                staffOrderList = gson.fromJson(userSaleStatList, type);
					
					Message message = new Message();
					message.what = 2000003;
					// The list is assigned before the message is sent, so the handler sees the new
					// data.
					handler.sendMessage(message);
					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					handler.sendEmptyMessage(2000008);
					return;
				}
			} else {
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Clearing the flag first means one broadcast gives one reload; the load steps repeat
		// those of refreshData.
		if (needRefresh == true) {
			needRefresh = false;
			
			dialog = UserDefineDialog.show(this, "", "载入订单信息");
			dialog.setCancelable(false);
			new UpdateProductOrder().start();
		}
	}
	
	/**
	 * Runs on the main thread, so all view updates from a load happen here rather than in the
	 * worker thread.
	 */
	private BaseHandler handler = new BaseHandler(this) {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			if (msg.what == 2000003) {
				if (staffOrderList != null) {
					// An empty list shows the toast but still runs the code below, which replaces
					// the charts and list with empty data.
					if (staffOrderList.size() <= 0) {
						CustomToast.makeText(UserSaleOrderChartActivity.this, "没有数据", 1500).show();
					}
					// The largest positive shouldPrice; it stays 0.0 when no amount is positive.
					double maxData = 0.0;
					for (int i=0; i<staffOrderList.size(); i++) {
						SalesmanSaleOrderReport orderData = staffOrderList.get(i);
						if ((orderData.getShouldPrice() > 0) && 
								(orderData.getShouldPrice() > maxData)) {
							maxData = orderData.getShouldPrice();
						}
					}
					
					// Amount bars are divided by unitNum, and the title names the unit. For
					// example, with a unitNum of 10000 an amount of 25000 plots as 2.5.
					double unitNum = UnitUtils.getNumMagnitudes(maxData);
					String unitName = UnitUtils.getMoneyUnit(maxData);
					orderSumTv.setText("员工订单总金额(单位:" + unitName + ")");
					
					ArrayList<MPBarLineChartDataBean> sumData = new ArrayList<MPBarLineChartDataBean>();
					ArrayList<MPBarLineChartDataBean> numData = new ArrayList<MPBarLineChartDataBean>();
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					// One loop fills the amount, count and row collections in staffOrderList
					// order, so bar index i and row i both map to staffOrderList.get(i).
					for (int i=0; i<staffOrderList.size(); i++) {
						SalesmanSaleOrderReport orderData = staffOrderList.get(i);
						MPBarLineChartDataBean orderSum = new MPBarLineChartDataBean();
						orderSum.setxValue(orderData.getName());
						orderSum.setyValue(orderData.getShouldPrice() / unitNum);
						sumData.add(orderSum);
						
						MPBarLineChartDataBean orderNum = new MPBarLineChartDataBean();
						orderNum.setxValue(orderData.getName());
						orderNum.setyValue(orderData.getTotalOrderCount().intValue());
						numData.add(orderNum);
						
						Map<String, Object> item = new HashMap<String, Object>();
						item.put("SalesmanName", orderData.getName());
						// The list shows the unscaled amount with two decimals; for example,
						// 1234.5 becomes 1234.50.
						item.put("OrderSum", "总金额:" + String.format("%.2f", orderData.getShouldPrice()) + "元");
						item.put("OrderCnt", "订单数:" + orderData.getTotalOrderCount() + "个");
						
						listItems.add(item);
					}
					
					int maxBarNum = MPChartUtils.getMaxBarNum(UserSaleOrderChartActivity.this);
					// Both charts get the same bar limits and shadow color; only the bar color and
					// the final flag differ.
					MPChartUtils.showBarChart(orderSumBarChart, sumData, -1, true, maxBarNum-1, maxBarNum, getResources().getColor(R.color.bar_graph_orange_color), getResources().getColor(R.color.barchart_shadow), 65f, false);
					MPChartUtils.showBarChart(orderNumBarChart, numData, -1, true, maxBarNum-1, maxBarNum, getResources().getColor(R.color.bar_graph_blue_color), getResources().getColor(R.color.barchart_shadow), 65f, true);
					// Listeners are set again on every load and replace the previous ones; they
					// read orderType and the span when tapped.
					orderSumBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
						
						@Override
						public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
							if (jumpSumList) {
								return;
							}
							
							jumpSumList = true;
							
							// The entry's x-index is a staffOrderList position because the bars
							// were added in list order.
							SalesmanSaleOrderReport data = staffOrderList.get(entry.getXIndex());
							Intent i = new Intent();
							// 已完成Crosswalk初始化时使用Crosswalk页面
							if (TrayPreferencesUtil.getInstance(UserSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
								i.setClass(UserSaleOrderChartActivity.this, CrossWalkWebActivity.class);
							} else {
								i.setClass(UserSaleOrderChartActivity.this, WebViewActivity.class);
							}
							// The JSON is built by string concatenation. userId, docType, stime
							// and etime are inserted as bare numbers; backStr, orderType 3 and
							// state 1 are fixed.
							String jsonStr = "{\"backStr\": \"员工订单报表\",\"orderType\": 3,\"userId\": "
									+ data.getUserid() + ",\"selectData\": {\"docType\":"
									+ orderType + ",\"state\": 1,\"stime\":"
									+ startTimeInt + ",\"etime\":"
									+ endTimeInt + "}}";
							
							i.putExtra("ConfigInfoStr", jsonStr);
							i.putExtra("Url", "/SuperVisit/OrderCheck.html");
							// Request code 2 makes onActivityResult clear jumpSumList when the
							// page returns.
							startActivityForResult(i, 2);
						}
						
						@Override
						public void onNothingSelected() {
							
						}
					});
					
					orderNumBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
						
						@Override
						public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight) {
							if (jumpNumList) {
								return;
							}
							
							jumpNumList = true;
							
							SalesmanSaleOrderReport data = staffOrderList.get(entry.getXIndex());
							Intent i = new Intent();
							// 已完成Crosswalk初始化时使用Crosswalk页面
							if (TrayPreferencesUtil.getInstance(UserSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
								i.setClass(UserSaleOrderChartActivity.this, CrossWalkWebActivity.class);
							} else {
								i.setClass(UserSaleOrderChartActivity.this, WebViewActivity.class);
							}
							String jsonStr = "{\"backStr\": \"员工订单报表\",\"orderType\": 3,\"userId\": "
									+ data.getUserid() + ",\"selectData\": {\"docType\":"
									+ orderType + ",\"state\": 1,\"stime\":"
									+ startTimeInt + ",\"etime\":"
									+ endTimeInt + "}}";
							
							i.putExtra("ConfigInfoStr", jsonStr);
							i.putExtra("Url", "/SuperVisit/OrderCheck.html");
							// Request code 3 makes onActivityResult clear jumpNumList.
							startActivityForResult(i, 3);
						}
						
						@Override
						public void onNothingSelected() {
							
						}
					});
					
					// Keys and view ids pair by position: name to name_tv, amount text to
					// order_sum_tv, count text to order_cnt_tv.
					SimpleAdapter listAdapter = new SimpleAdapter(
							UserSaleOrderChartActivity.this, listItems, R.layout.sale_order_chart_list_item, 
							new String[] {"SalesmanName", "OrderSum", "OrderCnt"}, 
							new int[] {R.id.name_tv, R.id.order_sum_tv, R.id.order_cnt_tv});
					orderListView.setAdapter(listAdapter);
					orderListView.setOnItemClickListener(new OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int pos, long id) {
							// Rows open the same page as the bars, but with startActivity and no
							// guard flag.
							SalesmanSaleOrderReport data = staffOrderList.get(pos);
							Intent i = new Intent();
							// 已完成Crosswalk初始化时使用Crosswalk页面
							if (TrayPreferencesUtil.getInstance(UserSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
								i.setClass(UserSaleOrderChartActivity.this, CrossWalkWebActivity.class);
							} else {
								i.setClass(UserSaleOrderChartActivity.this, WebViewActivity.class);
							}
							String jsonStr = "{\"backStr\": \"员工订单报表\",\"orderType\": 3,\"userId\": "
									+ data.getUserid() + ",\"selectData\": {\"docType\":"
									+ orderType + ",\"state\": 1,\"stime\":"
									+ startTimeInt + ",\"etime\":"
									+ endTimeInt + "}}";
							
							i.putExtra("ConfigInfoStr", jsonStr);
							i.putExtra("Url", "/SuperVisit/OrderCheck.html");
							UserSaleOrderChartActivity.this.startActivity(i);
						}
						
					});
				}
			} else if (msg.what == MSG_NO_DATA) {
				CustomToast.makeText(UserSaleOrderChartActivity.this, "没有数据", 1500).show();
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Unregisters the receiver registered in onCreate. Only the latest dialog is dismissed, so
		// it is not left open after the activity ends mid-load.
		unregisterReceiver(refrashOrderReceiver);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
