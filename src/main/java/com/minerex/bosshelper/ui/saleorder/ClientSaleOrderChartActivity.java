/*
 * Shows a per-client sales report as two bar charts (order amount and order count) and an
 * alternative list, filtered by a time span and an order type. onCreate wires the two dropdown
 * selectors; every change updates startTimeInt, endTimeInt or orderType and calls refreshData.
 * refreshData shows a blocking dialog and starts an UpdateClientOrder thread, which posts the
 * filter to the server, parses the reply into clientOrderList and sends a result code to handler.
 * handler builds the chart beans and list rows from that shared list and installs tap listeners
 * that open an order web page for the tapped client. A refresh broadcast only sets needRefresh, so
 * the reload waits for onResume.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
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
import com.minerex.bosshelper.beans.ClientSaleOrderReport;
import com.minerex.bosshelper.beans.MPBarLineChartDataBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.MPChartUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.UnitUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.OrderTypeSelectView;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户销售报表界面
 */
public class ClientSaleOrderChartActivity extends BaseActivity {
	
	/**
	 * Header and dropdown for the time span; tapping the header toggles recentTimeSelectView.
	 */
	private LinearLayout selectTimeContainer;
	private TextView selectTimeTv;
	private ImageView selectTimeImg;
	private RecentTimeSelectView recentTimeSelectView;
	
	/**
	 * Header and dropdown for the order type; opening either dropdown closes the other.
	 */
	private LinearLayout selectOrderTypeContainer;
	private TextView selectOrderTypeTv;
	private ImageView selectOrderTypeImg;
	private OrderTypeSelectView orderTypeSelectView;
	
	/**
	 * Both charts sit inside chartContainer, and the right navigation button swaps that container
	 * with orderListView.
	 */
	private BarChart orderSumBarChart;
	private BarChart orderNumBarChart;
	private ScrollView chartContainer;
	private ListView orderListView;
	
	private TextView orderNumTv;
	private TextView orderSumTv;
	
	/**
	 * Each flag records whether its dropdown is open, so the next header tap knows whether to
	 * close or open it and which arrow icon to show.
	 */
	private boolean isChooseTimeShowed = false;
	private boolean isChooseOrderTypeShowed = false;
	/**
	 * Handled by handler with a "no data" toast, like an empty result list.
	 */
	private static int MSG_NO_DATA = 0x01;
	
	/**
	 * Range bounds in seconds, since a day is subtracted as 3600 * 24 = 86400. Sent to the server
	 * as param.stime and param.etime and embedded in the order page config.
	 */
	private int startTimeInt;
	private int endTimeInt;
	/**
	 * -1 means all orders, 1 sale orders and 2 vehicle-sale orders, matching the header labels;
	 * sent as docType.
	 */
	private int orderType = -1;
	
	//跳转请求号
	private static final int REQ_GET_CUSTOM_TIME = 1;
	/**
	 * Request codes that let onActivityResult tell the custom-time dialog apart from the two chart
	 * jumps.
	 */
	private static final int REQ_JUMP_SUM_LIST = 2;
	private static final int REQ_JUMP_NUM_LIST = 3;
	
	//是否点击了选项，则跳转的时跳转后再点击另一个时不发生效果
	private boolean jumpSumList = false;
	/**
	 * Set on the first chart tap so that further taps on the same chart open no extra pages;
	 * cleared when that page returns.
	 */
	private boolean jumpNumList = false;
	
	//当前是否显示列表
	private boolean isShowListView = false;
	/**
	 * Assigned by the worker thread and read by handler and every tap listener. Chart x indexes
	 * and list positions index into it, because all three views are built from it in the same
	 * order.
	 */
	private LinkedList<ClientSaleOrderReport> clientOrderList;
	

	/**
	 * Only a RESULT_OK from the custom-time dialog changes the range. Chart pages clear their jump
	 * guard on any result code, including a cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQ_GET_CUSTOM_TIME && resultCode == RESULT_OK) {
			// A missing extra reads as -1, and the range is then left unchanged with no reload.
			int startTime = data.getIntExtra("StartTimeInt", -1);
			int endTime = data.getIntExtra("EndTimeInt", -1);
			if(startTime != -1 && endTime != -1) {
				startTimeInt = startTime;
				endTimeInt = endTime;
				selectTimeTv.setText("自选时间");
				refreshData();
			}
		} else if (requestCode == REQ_JUMP_SUM_LIST) {
			jumpSumList = false;
		} else if (requestCode == REQ_JUMP_NUM_LIST) {
			jumpNumList = false;
		}
	}

	/**
	 * The listeners set up here use recentTimeSelectView and the chart views, which are assigned
	 * later in this method. They work because taps can only arrive after onCreate has finished.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client_sale_order_chart);
		
		
		selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
		selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
		selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
		
		// 设置顶部导航栏
		Intent intent = getIntent();
		// An optional LeftText extra replaces the back button's label; an empty or absent value
		// keeps the default label.
		String leftStr = intent.getStringExtra("LeftText");
		NavigationBar nbBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button btnLeft = nbBar.getBtn_left();
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClientSaleOrderChartActivity.this.finish();
			}
		});
		if (!StringUtils.isStrEmpty(leftStr)) {
			btnLeft.setText(leftStr);
		}
		// The button shows the name of the view it will switch to: "列表" while the charts are
		// visible and "图表" while the list is visible.
		nbBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isShowListView) {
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
		//初始化订单类型选择
		selectOrderTypeContainer = (LinearLayout) findViewById(R.id.select_order_type_container);
		selectOrderTypeTv = (TextView) findViewById(R.id.select_order_type_tv);
		selectOrderTypeImg = (ImageView) findViewById(R.id.select_order_type_img);
		orderTypeSelectView = (OrderTypeSelectView) findViewById(R.id.order_type_select_container);
		
		
		//设置订单类型选择监听器
		selectOrderTypeContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectTimeImg.setImageResource(R.drawable.select_down_black);
				recentTimeSelectView.setVisibility(View.INVISIBLE);
				isChooseTimeShowed = false;
				
				if(isChooseOrderTypeShowed) {
					selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
					orderTypeSelectView.setVisibility(View.INVISIBLE);
				} else {
					selectOrderTypeImg.setImageResource(R.drawable.select_up_black);
					orderTypeSelectView.setVisibility(View.VISIBLE);
				}
				isChooseOrderTypeShowed = !isChooseOrderTypeShowed;
			}
		});
		//设置订单类型选择监听器
		orderTypeSelectView.setOnOrderTypeSelectListener(new OrderTypeSelectView.OnOrderTypeSelectListener() {
			
			@Override
			public void onOrderTypeSelected(int orderType) {
				ClientSaleOrderChartActivity.this.orderType = orderType;
				if(ClientSaleOrderChartActivity.this.orderType == -1) {
					selectOrderTypeTv.setText("全部订单");
				} else if (ClientSaleOrderChartActivity.this.orderType == 1) {
					selectOrderTypeTv.setText("销售订单");
				} else if (ClientSaleOrderChartActivity.this.orderType == 2) {
					selectOrderTypeTv.setText("车销单");
				}	
				
				selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
				orderTypeSelectView.setVisibility(View.INVISIBLE);
				isChooseOrderTypeShowed = false;
				
				refreshData();				
			}
		});
		
		
		//默认查询近一周
		endTimeInt = TimerTool.GetTodayEnd();
		// Starts at today's beginning minus 6 × 86400 = 518400 seconds, so the week spans seven
		// calendar days including today.
		startTimeInt = TimerTool.GetTodayBegin() - (6 * 3600 * 24);
		selectTimeTv.setText("近一周");
		//设置选择时间监听器
		selectTimeContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
				orderTypeSelectView.setVisibility(View.INVISIBLE);
				isChooseOrderTypeShowed = false;
				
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
		//获取选择时间区间视图并设置选择事件监听
		recentTimeSelectView = (RecentTimeSelectView) findViewById(R.id.recent_tiem_select_container);
		// Types 1 to 6 are preset ranges that reload at once. Type 7 opens the custom-range
		// dialog, and its reload happens in onActivityResult instead.
		recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
			@Override
			public void onRecentTypeSelected(int recentType) {
				
				if(recentType == 1) {
					selectTimeTv.setText("昨天");
					// Yesterday ends one second before today's start and begins 86400 seconds
					// earlier, so it covers exactly one day.
					endTimeInt = TimerTool.GetTodayBegin() - 1;
					startTimeInt = TimerTool.GetTodayBegin() - (3600 * 24);
				} else if (recentType == 2) {
					selectTimeTv.setText("今天");
					startTimeInt = TimerTool.GetTodayBegin();
					endTimeInt = TimerTool.GetTodayEnd();
				} else if (recentType == 3) {
					selectTimeTv.setText("近一周");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - (6 * 3600 * 24);
				} else if (recentType == 4) {
					selectTimeTv.setText("近一个月");
					endTimeInt = TimerTool.GetTodayEnd();
					// Going back 29, 89 or 179 days from today's start yields 30, 90 or 180
					// calendar days including today.
					startTimeInt = TimerTool.GetTodayBegin() - (29 * 3600 * 24);
				}  else if (recentType == 5) {
					selectTimeTv.setText("近三个月");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - (89 * 3600 * 24);
				} else if (recentType == 6) {
					selectTimeTv.setText("近半年");
					endTimeInt = TimerTool.GetTodayEnd();
					startTimeInt = TimerTool.GetTodayBegin() - (179 * 3600 * 24);
				} else if (recentType == 7) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					// The current range is handed to the dialog as its starting values.
					Intent intent = new Intent();
					intent.putExtra("StartTime", startTimeInt); //时间戳
					intent.putExtra("EndTime", endTimeInt); //时间戳
					intent.setClass(ClientSaleOrderChartActivity.this, SelectSpanTimeDialogActivity.class);
					ClientSaleOrderChartActivity.this.startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
				}
				
				
				// Any type other than 7, including an unknown one, closes the dropdown and
				// reloads. For an unknown type the range is unchanged.
				if(recentType != 7) {
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed = false;
					refreshData();
				}
			}
		});
		recentTimeSelectView.completeInit();
	
		
		//获取控件引用
		orderSumBarChart = (BarChart) findViewById(R.id.order_sum_barchart);
		orderNumBarChart = (BarChart) findViewById(R.id.order_num_barchart);
		orderSumTv = (TextView) findViewById(R.id.order_sum_title_tv);
		orderNumTv = (TextView) findViewById(R.id.order_num_title_tv);
		chartContainer = (ScrollView) findViewById(R.id.scrollView1);
		orderListView = (ListView) findViewById(R.id.listview);
		
		//注册刷新订单广播接收
		IntentFilter filter = new IntentFilter("com.minerex.bosshelper.refresh_order");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(refrashOrderReceiver, filter);
		
		//刷新订单数据
		refreshData();
	}
	
	
	//加载数据并加载数据视图
	UserDefineDialog dialog;
	private void refreshData() {
		if(dialog != null) {
			dialog.dismiss();
		}
		dialog = UserDefineDialog.show(ClientSaleOrderChartActivity.this, "", "载入客户订单信息");
		dialog.setCancelable(false);
		
		// Users with authority 1 hand their own user id to the loader; any other authority passes
		// null.
		if (GlobalConfig.USERBEAN_INFO.getAuthority() == 1) {
			new UpdateClientOrder(GlobalConfig.USERBEAN_INFO.getUserId()).start();
		} else {
			new UpdateClientOrder(null).start();
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any number of refresh broadcasts received while the screen is in the background lead to
		// a single reload when it is shown again.
		if(needRefresh) {
			needRefresh = false;
			refreshData();
		}
	}
	
	private boolean needRefresh = false;
	//收到订单刷新广播后，在界面恢复时重新加载数据
	private BroadcastReceiver refrashOrderReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		}
	};
	
	/**
	 * Unregisters the receiver and dismisses any open loading dialog.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refrashOrderReceiver);
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	
	/**
	 * Runs the network request off the main thread. It reads the activity's current range and
	 * orderType when run starts, so the latest filter choice is used.
	 */
	private class UpdateClientOrder extends Thread {
		private String userId;

		public UpdateClientOrder(String userId) {
			this.userId = userId;
		}

		@Override
		public void run() {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			// Times go as decimal strings; param.order "1" and param.orderField "shouldPrice" are
			// fixed in every request.
			params.add(new BasicNameValuePair("param.stime", startTimeInt + ""));
			params.add(new BasicNameValuePair("param.etime", endTimeInt + ""));
			params.add(new BasicNameValuePair("param.order", "1"));
			params.add(new BasicNameValuePair("param.orderField", "shouldPrice"));
			
			
			params.add(new BasicNameValuePair("docType", "" + orderType));

			String url = "statisticsSaleByClient";
			String result = VagiHttpPost.sendMessage(url, params,
					ClientSaleOrderChartActivity.this);
			// An empty reply is reported as code 2000002, a network error.
			if (result.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(result, "");
				// A failed action maps to 2000007. A success extracts the clientSaleStatList
				// string and parses it with Gson, while a missing field throws JSONException and
				// maps to 2000008.
				if (actionResult.isActionSucess()) {
					JSONObject jsonObj = actionResult.getJsonObject();

					try {
						String custProfiltListStr = jsonObj
								.getString("clientSaleStatList");
						Gson gson = new Gson();

						// The anonymous TypeToken subclass keeps the
						// LinkedList<ClientSaleOrderReport> type argument, which Gson needs to
						// create element beans.
						Type type1 = new TypeToken<LinkedList<ClientSaleOrderReport>>() {
						}.getType();

						clientOrderList = gson.fromJson(
								custProfiltListStr, type1);

						// Code 2000003 tells handler that clientOrderList holds fresh data.
						Message msg = new Message();
						msg.what = 2000003;
						handler.sendMessage(msg);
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
	}
	
	/**
	 * Turns the worker's result codes into UI updates: 2000003 redraws charts and list, and the
	 * other codes only show a toast.
	 */
	private BaseHandler handler = new BaseHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 2000003) {
				if(clientOrderList != null) {
					// An empty list shows the toast but still runs the code below, so the charts
					// and list are rebuilt with no entries.
					if(clientOrderList.size() <= 0) {
						CustomToast toast = CustomToast.makeText(ClientSaleOrderChartActivity.this, "没有数据", 1500);
						toast.show();
					}
					
					// Only positive amounts can raise maxPrice; if none is positive it stays 0.
					// Its magnitude sets the divisor for the amount chart and the unit shown in
					// its title.
					double maxPrice = 0;
					for(int i = 0; i < clientOrderList.size(); ++i) {
						ClientSaleOrderReport statResport = clientOrderList.get(i);
						if(statResport.getShouldPrice() >0) {
							if(statResport.getShouldPrice() > maxPrice) {
								maxPrice = statResport.getShouldPrice();
							}
						}
					}
					double scale = UnitUtils.getNumMagnitudes(maxPrice);
					String unit = UnitUtils.getMoneyUnit(maxPrice);
					
					orderSumTv.setText("客户订单总金额(单位:" + unit + ")");

					ArrayList<MPBarLineChartDataBean> orderSumList = new ArrayList<MPBarLineChartDataBean>();
					ArrayList<MPBarLineChartDataBean> orderNumList = new ArrayList<MPBarLineChartDataBean>();
					
					List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < clientOrderList.size(); ++i) {

						ClientSaleOrderReport statResport = clientOrderList
								.get(i);

						MPBarLineChartDataBean sumDataBean = new MPBarLineChartDataBean();
						sumDataBean.setxValue(statResport.getClientName());
						// Chart amounts are divided by the scale, while counts are plotted as
						// whole numbers.
						sumDataBean.setyValue(statResport.getShouldPrice() / scale);
						orderSumList.add(sumDataBean);

						MPBarLineChartDataBean numDataBean = new MPBarLineChartDataBean();
						numDataBean.setxValue(statResport.getClientName());
						numDataBean.setyValue(statResport.getTotalOrderCount().intValue());
						orderNumList.add(numDataBean);
						
						//构建listview数据
						Map<String, Object> map  = new HashMap<String, Object>();
						map.put("ClientName", statResport.getClientName());
						// The list shows the raw, unscaled amount with two decimals, for example
						// 12345.678 becomes "12345.68".
						map.put("OrderSum", "总金额:" + String.format("%.2f", statResport.getShouldPrice()) + "元");
						map.put("OrderCnt", "订单数:" + statResport.getTotalOrderCount()+ "个");
						listData.add(map);
					}
					
					// Both charts get the same bar limits and shadow colour. They differ in bar
					// colour and in the last flag passed to showBarChart.
					int maxItemNum = MPChartUtils.getMaxBarNum(ClientSaleOrderChartActivity.this);
					MPChartUtils.showBarChart(orderSumBarChart, orderSumList, -1, true,
							maxItemNum-1, maxItemNum, getResources().getColor(
									R.color.bar_graph_orange_color), getResources().getColor(
									R.color.barchart_shadow), 65, false);
					MPChartUtils.showBarChart(orderNumBarChart, orderNumList, -1, true,
							maxItemNum-1, maxItemNum, getResources().getColor(
									R.color.bar_graph_blue_color), getResources().getColor(
									R.color.barchart_shadow), 65, true);

					//点击订单总金额，跳转到订单列表
					orderSumBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
						
						@Override
						public void onValueSelected(Entry e, int dataSetIndex,
								Highlight h) {
							// Skips taps after the first until onActivityResult clears the flag
							// for REQ_JUMP_SUM_LIST.
							if(jumpSumList) {
								return;
							}
							jumpSumList = true;
							// The x index equals the client's position in clientOrderList, because
							// the beans were added in list order.
							int index = e.getXIndex();
							
							//进入客户订单详情
							ClientSaleOrderReport report = clientOrderList.get(index);
							
							
							Intent intent = new Intent();
							// Uses the CrossWalk page when the XWalkInitCompleted preference is
							// true, and the plain WebView page otherwise.
							if(TrayPreferencesUtil.getInstance(ClientSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
								intent.setClass(ClientSaleOrderChartActivity.this, CrossWalkWebActivity.class);
							} else {
								intent.setClass(ClientSaleOrderChartActivity.this, WebViewActivity.class);
							}
							
							// Builds the page config by string concatenation. clientId, docType
							// and the range are inserted as bare numbers, while orderType 2 and
							// state 1 are fixed.
							String infoStr = "{\"backStr\": \"客户订单报表\",\"orderType\": 2,\"clientId\": "
									+ report.getClientId()
									+ ",\"selectData\": {\"docType\":" + orderType
									+ ",\"state\": 1,\"stime\":" + startTimeInt
									+ ",\"etime\":" + endTimeInt	+ "}}";
							
							intent.putExtra("ConfigInfoStr", infoStr);
							intent.putExtra("Url", "/SuperVisit/OrderCheck.html");
							// Started for a result so that returning from the page resets
							// jumpSumList.
							startActivityForResult(intent, REQ_JUMP_SUM_LIST);
						}
						
						@Override
						public void onNothingSelected() {
							
						}
					});
					
					//点击总数统计，跳转到订单列表
					orderNumBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
						
						@Override
						public void onValueSelected(Entry e, int dataSetIndex,
								Highlight h) {
							// Same guard as the amount chart, cleared for REQ_JUMP_NUM_LIST.
							if(jumpNumList) {
								return;
							}
							jumpNumList = true;
							int index = e.getXIndex();
							

							//进入客户订单详情
							ClientSaleOrderReport report = clientOrderList.get(index);
							
							
							Intent intent = new Intent();
							if(TrayPreferencesUtil.getInstance(ClientSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
								intent.setClass(ClientSaleOrderChartActivity.this, CrossWalkWebActivity.class);
							} else {
								intent.setClass(ClientSaleOrderChartActivity.this, WebViewActivity.class);
							}
							
							String infoStr = "{\"backStr\": \"客户订单报表\",\"orderType\": 2,\"clientId\": "
									+ report.getClientId()
									+ ",\"selectData\": {\"docType\":" + orderType
									+ ",\"state\": 1,\"stime\":" + startTimeInt
									+ ",\"etime\":" + endTimeInt	+ "}}";
							
							intent.putExtra("ConfigInfoStr", infoStr);
							intent.putExtra("Url", "/SuperVisit/OrderCheck.html");
							startActivityForResult(intent, REQ_JUMP_NUM_LIST);
						}
						
						@Override
						public void onNothingSelected() {
							
						}
					});
					
					// Each map's ClientName, OrderSum and OrderCnt values fill the row's three
					// text views, in the order the arrays list them.
					SimpleAdapter orderAdapter = new SimpleAdapter(ClientSaleOrderChartActivity.this,
							listData, R.layout.sale_order_chart_list_item, 
							new String[] { "ClientName", "OrderSum", "OrderCnt"},
							new int[] { R.id.name_tv, R.id.order_sum_tv,R.id.order_cnt_tv});
					orderListView.setAdapter(orderAdapter);
					
					// List taps use the row position as the index into clientOrderList. This path
					// has no jump guard and expects no result.
					orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							//进入客户订单详情
							ClientSaleOrderReport report = clientOrderList.get(position);
							
							
							Intent intent = new Intent();
							if(TrayPreferencesUtil.getInstance(ClientSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
								intent.setClass(ClientSaleOrderChartActivity.this, CrossWalkWebActivity.class);
							} else {
								intent.setClass(ClientSaleOrderChartActivity.this, WebViewActivity.class);
							}
							
							String infoStr = "{\"backStr\": \"客户订单报表\",\"orderType\": 2,\"clientId\": "
									+ report.getClientId()
									+ ",\"selectData\": {\"docType\":" + orderType
									+ ",\"state\": 1,\"stime\":" + startTimeInt
									+ ",\"etime\":" + endTimeInt	+ "}}";
							
							intent.putExtra("ConfigInfoStr", infoStr);
							intent.putExtra("Url", "/SuperVisit/OrderCheck.html");
							startActivity(intent);
						}
					});

				} else {
					// A null list leaves the charts and list showing whatever data they had
					// before.
					CustomToast toast = CustomToast.makeText(ClientSaleOrderChartActivity.this, "没有数据", 1500);
					toast.show();
				}
				

			} else if (msg.what == 2000002) {
				// Reply was empty.
				CustomToast toast = CustomToast.makeText(ClientSaleOrderChartActivity.this, "网络出现错误", 1500);
				toast.show();
			} else if (msg.what == MSG_NO_DATA) {
				CustomToast toast = CustomToast.makeText(ClientSaleOrderChartActivity.this, "没有数据", 1500);
				toast.show();
			} else if (msg.what == 2000008) {
				// Reply lacked clientSaleStatList or could not be read as JSON.
				CustomToast toast = CustomToast.makeText(ClientSaleOrderChartActivity.this, "数据格式有误", 1500);
				toast.show();
			} else if (msg.what == 2000007) {
				// Server reported the action as unsuccessful.
				CustomToast toast = CustomToast.makeText(ClientSaleOrderChartActivity.this, "查询失败", 1500);
				toast.show();
			}

		}

	};
}
