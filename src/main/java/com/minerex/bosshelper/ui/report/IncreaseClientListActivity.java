/*
 * Shows a paged list of clients for one user and time range, both taken from the launching intent,
 * and fetches each page on a background thread. onRefresh and onLoad start a
 * QueryClientListThread, which posts queryClientList, turns the returned clientList into
 * ClientRecord objects and sends them to the handler with the total count and a generation number.
 * On the UI thread the handler drops pages from an older generation, appends new ones to
 * clientRecords, which the adapter reads directly, and advances pageNO. Tapping a row opens the
 * client record for a result, and a RESULT_OK return reloads from page one.
 */
package com.minerex.bosshelper.ui.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.AnalysisClientInfoBean;
import com.minerex.bosshelper.beans.ClientRecord;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.client.ClientRecordActivity;
import com.minerex.bosshelper.ui.tuokevisit.TuokeVisitRecordActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RefreshLoadListView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * RefreshLoadListView calls back onRefresh and onLoad through IReflashListener, which onCreate
 * registers.
 */
public class IncreaseClientListActivity extends BaseActivity implements RefreshLoadListView.IReflashListener {

	private TextView clientInfoTv;
	private RefreshLoadListView clientListView;
	private CustomerSimpleAdapter adapter;
	
	/**
	 * What code the handler accepts as a page; the worker's error codes 2000002, 2000007 and
	 * 2000008 never equal it.
	 */
	private final int MSG_GET_CLIENT_LIST = 1;
	private final int PAGE_SIZE = 10;
	/**
	 * Same value as MSG_GET_CLIENT_LIST, so pages the worker sends under this name are matched by
	 * the handler's page check.
	 */
	private final int UPDATE = 1;
	
	/**
	 * Next page to request, counted from 1; onRefresh resets it and the handler raises it only for
	 * a non-empty page, so after an empty or failed response the next onLoad asks for the same
	 * page again.
	 */
	private int pageNO = 1;
	/**
	 * userID, startTime and endTime come from intent extras, stay -1 when an extra is missing, and
	 * are sent to the server as -1 in that case.
	 */
	private int userID = -1;
	private int startTime = -1;
	private int endTime = -1;
	/**
	 * Server total from the last accepted page message (arg2), shown in the summary line.
	 */
	private int totalCnt = 0;
	
	/**
	 * All rows loaded so far; the adapter holds this same list object, so changes here appear
	 * after notifyDataSetChanged, and a row's id indexes into it on click.
	 */
	private ArrayList<ClientRecord> clientRecords = new ArrayList<ClientRecord>();
	/**
	 * The last page the handler received. Each response builds its own page list on the worker
	 * thread and hands it to the handler in the message.
	 */
	private ArrayList<ClientRecord> clientPageData = new ArrayList<ClientRecord>();
	/**
	 * Bumped on every refresh; results from requests started before it are ignored.
	 */
	private int refreshGen = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_increase_client_list);
		
		NavigationBar navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		clientInfoTv = (TextView)findViewById(R.id.client_info_tv);
		clientListView = (RefreshLoadListView)findViewById(R.id.client_listview);

		Intent intent = getIntent();
		userID = intent.getIntExtra("UserID", -1);
		startTime = intent.getIntExtra("StartTime", -1);
		endTime = intent.getIntExtra("EndTime", -1);
		
		adapter = new CustomerSimpleAdapter(IncreaseClientListActivity.this,clientRecords);
		clientListView.setAdapter(adapter);
		clientListView.setInterface(this);
		clientListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		
				Intent intent = new Intent();
				intent.putExtra("LeftText","客户列表");
				// getItemId returns the position, so id is the index into clientRecords; the
				// record travels as Serializable together with its client id.
				intent.putExtra("ClientRecord",(Serializable)clientRecords.get((int)id));
				intent.putExtra("ClientId", clientRecords.get((int)id).getClientID());
				intent.setClass(IncreaseClientListActivity.this, ClientRecordActivity.class);
				// Request code 1 is matched in onActivityResult to decide whether to reload.
				startActivityForResult(intent, 1);
			}
		});
		
		onRefresh();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK from the record screen reloads; any other result keeps the pages already
		// shown.
		if(requestCode == 1 && resultCode == RESULT_OK){
			onRefresh();
		}
	}
	
	@Override
	public void onRefresh() {
		// Paging is reset, the generation bumped and the list emptied before the thread is built,
		// so the new thread captures the new generation. Example: page 2 is requested under
		// generation 1, then a refresh makes it 2; the page-2 result arrives with arg1 1 and is
		// dropped.
		pageNO = 1;
		refreshGen++;
		clientRecords.clear();
		// Guards a call made before the adapter exists; onCreate creates it before its own first
		// call.
		if(null != adapter)
			adapter.notifyDataSetChanged();
		
		new QueryClientListThread(startTime, endTime, userID, pageNO, PAGE_SIZE).start();
	}

	@Override
	public void onLoad() {
		// Requests pageNO, which the handler already advanced after the last non-empty page; a
		// refresh started later makes this request's generation stale.
		new QueryClientListThread(startTime, endTime, userID, pageNO, PAGE_SIZE).start();
	}

	/**
	 * Renders each ClientRecord as name, mobile, entry time and a visit link, reading rows
	 * straight from the list it was given.
	 */
	private class CustomerSimpleAdapter extends BaseAdapter {

		private Context context;
		private ArrayList<ClientRecord> showRecordLists;

		public CustomerSimpleAdapter(Context context,
				ArrayList<ClientRecord> showRecordLists) {
			this.context = context;
			this.showRecordLists = showRecordLists;
		}

		@Override
		public int getCount() {
			return showRecordLists.size();
		}

		@Override
		public Object getItem(int position) {
			return showRecordLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id that the row click uses to index clientRecords.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Views are looked up once per inflated row and cached in the tag; recycled rows reuse
			// that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.tuoke_customer_list_item, null);
				holder = new ViewHolder();
				holder.tv_clientName = (TextView) convertView
						.findViewById(R.id.clientName_textView1);
				holder.tv_mobile = (TextView) convertView
						.findViewById(R.id.mobile_textView3);
				holder.create_time_tv = (TextView)convertView.findViewById(R.id.create_time_tv);
				holder.visitTextView = (LinearLayout)convertView.findViewById(R.id.visit_record);
				holder.distanceContainer = (LinearLayout)convertView.findViewById(R.id.distance_container);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The distance section of the shared row layout is hidden on every bind, for new and
			// recycled rows alike.
			holder.distanceContainer.setVisibility(View.GONE);
			
			final ClientRecord clientRecord = showRecordLists.get(position);
			
			holder.tv_clientName.setText(clientRecord.getClientName());
			holder.tv_mobile.setText("电话:" + clientRecord.getMobile());
			holder.create_time_tv.setText("录入时间:"+TimerTool.ConverTimeStamp(clientRecord.getTimeStamp()));  
			// The listener is set again on every bind so a recycled row opens visits for the
			// record it now shows.
			holder.visitTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra("ClientID", ""+clientRecord.getClientID());
					intent.putExtra("ClientName", clientRecord.getClientName());
					intent.putExtra("ContactorName", clientRecord.getContactName());
					// The record's manager id is turned into text and compared with the logged-in
					// user's id with equals; IsOperate is put only on a match and is otherwise
					// absent.
					String strManagerID = String.valueOf(clientRecord.getClientManagerID());
                    if(strManagerID.equals(GlobalConfig.USERBEAN_INFO.getUserId()))
                    {

                        intent.putExtra("IsOperate", true);
                    }
					intent.putExtra("LeftText","客户列表");
					intent.setClass(IncreaseClientListActivity.this, TuokeVisitRecordActivity.class);
					startActivity(intent);
				}
			});

			return convertView;
		}

		class ViewHolder {
			TextView tv_clientName;
			TextView tv_mobile;
			TextView create_time_tv;  
			LinearLayout visitTextView;
			LinearLayout distanceContainer;
		}
	}
	
	/**
	 * Handles worker messages on the UI thread; super.handleMessage runs first for every message,
	 * stale or not.
	 */
	private BaseHandler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Page messages carry their generation in arg1; a stale one returns before the
			// spinners are stopped, leaving that to the current request's message.
			if(msg.what == MSG_GET_CLIENT_LIST && msg.arg1 != refreshGen)
				return;
			// Both spinners are stopped for every other message, including error codes, so a
			// failed request still ends the refresh or load state.
			clientListView.loadComplete();
			clientListView.refreshComplete();
			if(msg.what == MSG_GET_CLIENT_LIST){
				// Unchecked cast of the list the worker built for this page; arg2 holds the server
				// total.
				clientPageData = (ArrayList<ClientRecord>) msg.obj;
				totalCnt = msg.arg2;
				// Example: totalCnt 23 and two full pages of 10 give pageNO 3 and the text
				// 共23个客户，已加载20个. An empty page only shows the toast and leaves pageNO as it was.
				if (null != clientPageData && clientPageData.size() > 0) {
					pageNO++;
					clientRecords.addAll(clientPageData);
					adapter.notifyDataSetChanged();
					clientInfoTv.setText("共"+totalCnt+"个客户，已加载"+clientRecords.size()+"个");
				} else {
					CustomToast.makeText(IncreaseClientListActivity.this, "没有更多信息",
							1500).show();
				}
			}	
		}
	};
	

	/**
	 * Keeps its own copies of the query values, so a later refresh changing the activity's fields
	 * does not alter a request already running.
	 */
	private class QueryClientListThread extends Thread{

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
		 * Set while the thread object is being built on the calling thread, so it records the
		 * generation current when the request starts; it returns to the handler as arg1.
		 */
		private final int gen = refreshGen;

		public QueryClientListThread(int startTime, int endTime, int userID,
				int pageNO, int pageSize) {
			this.startTime = startTime;
			this.endTime = endTime;
			this.userID = userID;
			this.pageNO = pageNO;
			this.pageSize = pageSize;
		}

		/**
		 * Runs on a background thread. It builds the total count and its own page list, and
		 * reports results to the UI thread by message.
		 */
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Time bounds and user id are always sent, including -1 values.
			params.add(new BasicNameValuePair("param.stime", startTime + ""));
			params.add(new BasicNameValuePair("param.etime", endTime + ""));
			params.add(new BasicNameValuePair("client.clientmanagerid", userID + ""));
			// Callers pass the activity's pageNO, which starts at 1 and only grows, so the paging
			// pair is included.
			if (pageNO != -1) {
				params.add(new BasicNameValuePair("param.pageNo", pageNO + ""));
				params.add(new BasicNameValuePair("param.pageSize", pageSize + ""));
			}
			String json = VagiHttpPost.sendMessage(
					"queryClientList", params, IncreaseClientListActivity.this);
			// Empty response, rejected action and parse failure each send their own what code with
			// no page data.
			if (json.isEmpty()) {
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(json, "");
				if (actionResult.isActionSucess() == false) {
					handler.sendEmptyMessage(2000007);
				} else {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						String jsonArray = jsonObject.getString("clientList");
						// Read here and passed to the handler with the UPDATE message.
						int totalCnt = jsonObject.getInt("totalCnt");
						Gson gson = new Gson();
						// The TypeToken keeps the generic element type so Gson builds
						// AnalysisClientInfoBean elements.
						Type type = new TypeToken<ArrayList<AnalysisClientInfoBean>>() {
						}.getType();
						ArrayList<AnalysisClientInfoBean> clientInfoBeans = gson
								.fromJson(jsonArray, type);
						// Created only after parsing has succeeded. A parse error sends no page.
						ArrayList<ClientRecord> pageList = new ArrayList<ClientRecord>();
						// Each bean is copied into a new ClientRecord; a null list from Gson fails
						// at size() and ends in the catch.
						for (int i = 0; i < clientInfoBeans.size(); i++) {
							AnalysisClientInfoBean clientInfoBean = clientInfoBeans.get(i);
							ClientRecord record = new ClientRecord();
							record.setPurposeID(clientInfoBean.getPurposeId());
							record.setTypeID(clientInfoBean.getType());
							record.setAddress(clientInfoBean.getAddress());
							record.setClientID(clientInfoBean.getClientid());
							record.setClientManagerID(clientInfoBean
									.getClientmanagerid());
							record.setClientManagerName(clientInfoBean
									.getClientManagerName());
							record.setClientName(clientInfoBean.getClientname());
							record.setClientType(clientInfoBean.getClienttype());
							// Concatenating with an empty string turns the value into text; a null
							// reference becomes the text null.
							record.setClientTypeName(clientInfoBean.getTypeName() + "");
							record.setContactName(clientInfoBean.getContactname());
							record.setDepartment(clientInfoBean.getDepartment());
							record.setEmail(clientInfoBean.getEmail());
							record.setFax(clientInfoBean.getFax());
							record.setLat(clientInfoBean.getLat());
							record.setLon(clientInfoBean.getLon());
							record.setMobile(clientInfoBean.getMobile());
							record.setNote(clientInfoBean.getNote());
							record.setPicUrl(clientInfoBean.getPicurl());
							record.setPosition(clientInfoBean.getPosition());
							record.setPositionName(clientInfoBean.getPosition() + "");
							record.setPurposeName(clientInfoBean.getPurposeName() + "");
							record.setPurTendency(clientInfoBean.getPurtendency());
							record.setState(clientInfoBean.getState());
							record.setTelephone(clientInfoBean.getTelephone());
							record.setTimeStamp(clientInfoBean.getTimeStamp());
							record.setType(clientInfoBean.getType());
							pageList.add(record);
						}
						
						// what is UPDATE, arg1 the generation, arg2 the total and obj this page's
						// list.
						handler.obtainMessage(UPDATE, gen, totalCnt, pageList).sendToTarget();
						
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
					}
				}
			}
		}
	}
}
