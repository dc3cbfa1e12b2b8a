/*
 * Shows a paged list of sale orders, filtered by an optional time range, goods, salesman and
 * client read from the launching intent. onRefresh clears the rows and starts a background thread
 * for page 1, and onLoad starts one for the current pageNO. Each thread posts the filters, parses
 * the returned page with Gson and sends the rows to the handler, tagged with the refresh
 * generation it was created under. The handler appends the rows of the current generation,
 * advances pageNO and updates the count text. A broadcast marks the list stale, so the next
 * onResume refreshes it.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.SaleOrderDoc;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RefreshLoadListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SaleOrderDocListActivity extends BaseActivity implements RefreshLoadListView.IReflashListener{

	private RefreshLoadListView orderListView;
	
	private TextView orderInfoTv;
	
	/**
	 * handleMessage only acts on this code; the error codes the thread sends get only
	 * super.handleMessage.
	 */
	private final int MSG_GET_ORDER_LIST = 1;
	
	private final int PAGE_SIZE = 10;
	
	private final int UPDATE = 1;
	
	/**
	 * This is the next page to request, starting at 1. It is reset to 1 on refresh and only
	 * incremented when a non-empty page arrives, so a failed or empty load asks for the same page
	 * again next time.
	 */
	private int pageNO = 1;
	
	/**
	 * Bumped on every refresh; pages from requests started before it are ignored.
	 */
	private int refreshGen = 0;
	
	/**
	 * The broadcast only sets this flag, and onResume consumes it, so the reload happens when the
	 * screen is shown again rather than while it is in the background.
	 */
	private boolean needRefresh = false;
	
	private BroadcastReceiver refrashOrderReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		}
	};
	
	private int userID = -1;
	
	/**
	 * A value of -1 means the filter is unset, and the query thread then leaves that parameter out
	 * of the request.
	 */
	private int startTime = -1;
	private int endTime = -1;
	private int goodsId = -1;
	private int salesmanId = -1;
	private int clientId = -1;
	
	/**
	 * This is written by the query thread from the response's totalCnt before it sends the page
	 * message, and the handler then reads it for the summary text.
	 */
	private int totalCnt = 0;

	private OrderSimpleAdapter adapter;

	private ArrayList<SaleOrderDoc> orderRecords = new ArrayList<SaleOrderDoc>();

	private ArrayList<SaleOrderDoc> orderPageData = new ArrayList<SaleOrderDoc>();
	
	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Both spinners are stopped for every message, including error codes and stale pages,
			// so a failed request still ends the pull or load indicator.
			orderListView.loadComplete();
			orderListView.refreshComplete();
			
			if (msg.what == MSG_GET_ORDER_LIST) {
				// Suppose a refresh raises refreshGen to 2 while a page requested under generation
				// 1 is still in flight. That message carries arg1 1 and is dropped here, so old
				// rows never mix into the new list.
				if (msg.arg1 != refreshGen) {
					return;
				}
				orderPageData = (ArrayList<SaleOrderDoc>) msg.obj;
				// A null or empty page is treated as the end of the data, and pageNO is left
				// unchanged.
				if (orderPageData != null && orderPageData.size() > 0) {
					pageNO++;
					orderRecords.addAll(orderPageData);
					adapter.notifyDataSetChanged();
					orderInfoTv.setText("共" + totalCnt + "个订单，已加载" + orderRecords.size() + "个");
				} else {
					CustomToast.makeText(SaleOrderDocListActivity.this,
							"没有更多信息", 1500).show();
				}
			}
		}
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sale_order_list);

		String leftText = getIntent().getStringExtra("LeftText");
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftBtn = navigationBar.getBtn_left();
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (!StringUtils.isStrEmpty(leftText)) {
			leftBtn.setText(leftText);
		}

		orderInfoTv = (TextView) findViewById(R.id.order_info_tv);
		orderListView = (RefreshLoadListView) findViewById(R.id.order_listview);
		
		Intent intent = getIntent();
		// Missing extras default to -1, which the query thread reads as "no filter".
		startTime = intent.getIntExtra("StartTime", -1);
		endTime = intent.getIntExtra("EndTime", -1);
		goodsId = intent.getIntExtra("GoodsId", -1);
		salesmanId = intent.getIntExtra("SalesmanId", -1);
		clientId = intent.getIntExtra("ClientId", -1);
		
		// The adapter holds the same orderRecords list, so clear and addAll on it show up after
		// notifyDataSetChanged.
		adapter = new OrderSimpleAdapter(SaleOrderDocListActivity.this,
				orderRecords);
		orderListView.setInterface(this);
		orderListView.setAdapter(adapter);
		orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				TrayPreferencesUtil tpUtil = TrayPreferencesUtil.getInstance(SaleOrderDocListActivity.this);
				int authority = tpUtil.getInt("Authority", 1);
				
				// Authority defaults to 1 when unset. A value of 1 opens the details with Type 0
				// and any other value opens them with Type 1; the order id and back label are the
				// same in both cases. The id is used as the index because getItemId returns the
				// row's position in orderRecords.
				if(authority == 1){
					Intent intent = new Intent();
					intent.setClass(SaleOrderDocListActivity.this, SaleOrderInfoActivity.class);
					intent.putExtra("SaleOrderId", orderRecords.get((int)id).getId());
					intent.putExtra("LeftText", "订单列表");
					intent.putExtra("Type", 0);
					startActivity(intent);
				}
				else{
					Intent intent = new Intent();
					intent.setClass(SaleOrderDocListActivity.this, SaleOrderInfoActivity.class);
					intent.putExtra("SaleOrderId", orderRecords.get((int)id).getId());
					intent.putExtra("LeftText", "订单列表");
					intent.putExtra("Type", 1);
					intent.setClass(SaleOrderDocListActivity.this, SaleOrderInfoActivity.class);
					startActivity(intent);
				}
			}
		});

		// The first page is requested before the receiver is registered.
		onRefresh();
		IntentFilter refershFilter = new IntentFilter("com.minerex.bosshelper.refresh_order");
		// The receiver stays registered from onCreate until onDestroy, so broadcasts that arrive
		// while the activity is stopped still set needRefresh.
		registerReceiver(refrashOrderReceiver, refershFilter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(needRefresh){
			needRefresh = false;
			onRefresh();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refrashOrderReceiver);
	}
	
	@Override
	public void onRefresh() {
		// pageNO is reset and the generation bumped before the thread is constructed, because the
		// thread captures refreshGen when it is created.
		pageNO = 1;
		refreshGen++;
		orderRecords.clear();
		orderInfoTv.setText("共" + 0 + "条订单，已加载" + 0 + "条");
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		new QueryOrderListByDayThread(startTime, endTime, goodsId, clientId, salesmanId, pageNO,
				PAGE_SIZE).start();
	}

	@Override
	public void onLoad() {
		// This requests whatever page pageNO currently points to. That number only advances once
		// the previous page has been handled.
		new QueryOrderListByDayThread(startTime, endTime, goodsId, clientId, salesmanId, pageNO,
				PAGE_SIZE).start();
	}

	private class QueryOrderListByDayThread extends Thread {
		private int startTime;
		private int endTime;
		private int pageNO;
		private int pageSize;
		
		private int goodsId;
		private int clientId;
		private int salesmanId;
		/**
		 * This is captured when the thread object is constructed by onRefresh or onLoad, not when
		 * run starts.
		 */
		private final int gen = refreshGen;

		public QueryOrderListByDayThread(int startTime, int endTime, int goodsId, int clientId, int salesmanId,
				int pageNO, int pageSize) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.pageNO = pageNO;
			this.pageSize = pageSize;
			
			this.goodsId = goodsId;
			this.clientId = clientId;
			this.salesmanId = salesmanId;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			// Only the filters that are set become parameters. The page size is sent only together
			// with the page number.
			if (startTime != -1) {
				params.add(new BasicNameValuePair("param.stime", startTime + ""));
			}
			if (endTime != -1) {
				params.add(new BasicNameValuePair("param.etime", endTime + ""));
			}
			if (pageNO != -1) {
				params.add(new BasicNameValuePair("param.pageNo", pageNO + ""));
				params.add(new BasicNameValuePair("param.pageSize", pageSize + ""));
			}
			if (goodsId != -1) {
				params.add(new BasicNameValuePair("sod.goodsId", goodsId + ""));
			}
			if (clientId != -1) {
				params.add(new BasicNameValuePair("sod.clientId", clientId + ""));
			}
			if (salesmanId != -1) {
				params.add(new BasicNameValuePair("sod.salesmanId", salesmanId + ""));
			}

			String result_json = VagiHttpPost.sendMessage(
					"querySaleOrderDocListByDay", params, SaleOrderDocListActivity.this);
			// An empty response is reported as code 2000002.
			if (result_json.isEmpty()) {
				handler.sendEmptyMessage(2000002);
			} else {
				// If the action fails, code 2000007 is sent. If it succeeds but reading "sodList"
				// or "totalCnt" or the Gson parsing throws, code 2000008 is sent.
				ActionResult actionResult = new ActionResult(result_json, "");
				if (actionResult.isActionSucess()) {
					JSONObject result = null;
					try {
						result = actionResult.getJsonObject();
						String orderListStr = result.getString("sodList");
						totalCnt = result.getInt("totalCnt");
						Gson gson = new Gson();
						ArrayList<SaleOrderDoc> docList = gson.fromJson(orderListStr,
								new TypeToken<ArrayList<SaleOrderDoc>>() {
								}.getType());
						// This page's rows travel in the message, tagged with the request
						// generation, so the handler only uses rows from the latest refresh.
						handler.obtainMessage(MSG_GET_ORDER_LIST, gen, 0, docList).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
					}

				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}

	}
	
	/**
	 * Binds each order to a row, reusing recycled views. The item id is the position, which the
	 * click listener relies on to index orderRecords.
	 */
	private class OrderSimpleAdapter extends BaseAdapter{

		private Context context;

		private ArrayList<SaleOrderDoc> orderList;
		
		public OrderSimpleAdapter(Context context, ArrayList<SaleOrderDoc> showRecordLists) {
			this.context = context;
			this.orderList = showRecordLists;
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is only re-filled. Its subviews are looked up again on each call
			// because no holder is kept.
			if(convertView==null ){
				convertView = LayoutInflater.from(SaleOrderDocListActivity.this).inflate(R.layout.order_item_layout,null);
			}
			
			TextView clientTv = (TextView)convertView.findViewById(R.id.client_name_tv);
			TextView orderCodeTv = (TextView)convertView.findViewById(R.id.order_doc_code_tv);
			TextView priceTv = (TextView)convertView.findViewById(R.id.order_sum_tv);
			TextView typeAmountTv = (TextView)convertView.findViewById(R.id.goods_count_tv);
			
			TextView stateTv = (TextView)convertView.findViewById(R.id.summit_tv);
			ImageView approveStateImg= (ImageView)convertView.findViewById(R.id.approve_state_img);
			
			SaleOrderDoc doc = orderList.get(position);
			
			clientTv.setText(doc.getClientName());
			orderCodeTv.setText("订单编号：" + StringUtils.getDisplayStr(doc.getDocCode()));
			// The pattern "0.00" always shows two decimals, so a payment of 1234.5 becomes
			// "1234.50" and 7 becomes "7.00".
			DecimalFormat df = new DecimalFormat("0.00");
			priceTv.setText("订单金额：" + df.format(doc.getPayment()) + "元");
			
			typeAmountTv.setText("订购品种：" + doc.getTypeAmount());
			
			// The submit timestamp is narrowed to int before TimerTool formats it, and it is
			// followed by the salesman's name.
			stateTv.setText(TimerTool.ConverTimeStamp3(doc.getDatetime().intValue()) + " " + doc.getSalesmanName() + "提交");
			
			// Approve states 0, 1 and 2 map to the unapproved, approved and rejected images; other
			// values set no image here.
			if(doc.getApproveState().intValue() == 0){
				approveStateImg.setImageResource(R.drawable.sale_order_unapprove);
			}
			else if (doc.getApproveState().intValue() == 1) {
				approveStateImg.setImageResource(R.drawable.sale_order_approved);
			}
			else if (doc.getApproveState().intValue() == 2) {
				approveStateImg.setImageResource(R.drawable.sale_order_rejected);
			}
			
			return convertView;
		}
		

	}
	
}
