/*
 * Shows the managers of the current user's company, loaded from the server, and opens the
 * subordinate-selection screen for the one tapped. onCreate sets up the list, navigation bar and
 * tap handling, then starts a background thread that posts "GetAllManageID" with the company ID.
 * On success the response is parsed on the UI thread into two parallel lists: manager beans in
 * managerList and display maps in nameList, at the same indices. The handler then refreshes the
 * adapter or shows a toast, and the tap handler relies on those indices matching to find the
 * tapped manager.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ManagerBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthoritySelectManagerActivity extends BaseActivity {
	
	
	// 网络访问结果标识
	private final static int GET_MANAGER_SUCCESS = 1;
	private final static int GET_MANAGER_FAILED = 2;
	private final static int NETWORK_ERROR = 3;
	
	private final static int NO_DATA = 4;
	
	
	private ListView allAdminListView;
	
	/**
	 * Parallel to nameList: entry i of each comes from the i-th element of the server's
	 * ManageIDList, so a row position maps straight to its manager.
	 */
	private LinkedList<ManagerBean> managerList;
	private ArrayList<HashMap<String, Object>> nameList;
	private SimpleAdapter adapter;
	
	/**
	 * 主线程Handler
	 */
	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, so the adapter is only told about the changes already
			// made to the lists.
			if(msg.what == GET_MANAGER_SUCCESS) {
				adapter.notifyDataSetChanged();
			}else if(msg.what == GET_MANAGER_FAILED){
				CustomToast.makeText(AuthoritySelectManagerActivity.this, "获取管理员失败", 1500).show();
			}else if(msg.what == NETWORK_ERROR){
				CustomToast.makeText(AuthoritySelectManagerActivity.this, "网络错误", 1500).show();
			}else if(msg.what == NO_DATA){
				CustomToast.makeText(AuthoritySelectManagerActivity.this, "没有相关数据", 1500).show();
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority_select_manager);
		
		this.allAdminListView = (ListView) findViewById(R.id.all_admin_listview);
		this.managerList = new LinkedList<>();
		this.nameList = new ArrayList<>();
		
		// The adapter reads nameList by reference, so the loaded list is filled into this same
		// list rather than replacing it.
		adapter = new SimpleAdapter(this, nameList, R.layout.list_text_item, new String[]{"Name"}, new int[]{R.id.textview});
		this.allAdminListView.setAdapter(adapter);
		
		// Optional back-button label from the launching screen; the button keeps its own text when
		// the extra is missing or empty.
		String leftText = this.getIntent().getStringExtra("LeftText");
		NavigationBar navigationBar = (NavigationBar)this.findViewById(R.id.navigation_bar);
		Button btnLeft = navigationBar.getBtn_left();
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AuthoritySelectManagerActivity.this.finish();
			}
		});
		if(!StringUtils.isStrEmpty(leftText)) {
			btnLeft.setText(leftText);
		}
		TextView tvTitle = navigationBar.getTv_title();
		tvTitle.setText("选择管理员");
		
		this.allAdminListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes managerList directly because it is filled in step with
				// nameList, which is what the adapter shows.
				ManagerBean bean = managerList.get(position);
				if(bean != null) {
					int manageId = bean.getManagerId();
					Intent intent = new Intent();
					intent.setClass(AuthoritySelectManagerActivity.this, AuthoritySelectSubordinateActivity.class);
					// AuthoritySelectSubordinateActivity reads this extra with a default of -1 and
					// closes itself when it gets -1.
					intent.putExtra("ManagerID", manageId);
					startActivity(intent);
				}
			}
		});
		
		
		// The request runs off the main thread; its results reach the views only through
		// runOnUiThread and the handler.
		new GetAdminListThread().start();
	}
	
	/**
	 * Fetches the manager list once per start, using the company ID held in
	 * GlobalConfig.USERBEAN_INFO.
	 */
	private class GetAdminListThread extends Thread {
		@Override
		public void run() {
			
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			// sendMessage returns the response text; an empty result is reported as a network
			// error and anything else is parsed as an ActionResult.
			String error = VagiHttpPost.sendMessage("GetAllManageID", params, AuthoritySelectManagerActivity.this);
			if(error.isEmpty()) {
				handler.sendEmptyMessage(NETWORK_ERROR);
			}else {
				final ActionResult actionResult = new ActionResult(error);
				// A response that parses but reports failure gets the same toast as a JSON error.
				if(actionResult.isActionSucess()) {
					
					// Both lists are cleared before parsing, on the UI thread where the list view
					// reads them. If a JSON field is missing, the lists stay partly filled and the
					// screen shows a failure toast.
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
					managerList.clear();
					nameList.clear();
					try {
						JSONArray jsonArray = actionResult.getJsonObject().getJSONArray("ManageIDList");
						// For an array of two entries, each list ends with two items, index 0
						// holding the first UserID and UserName pair.
						for (int i = 0; i < jsonArray.length(); i++) {
							ManagerBean bean = new ManagerBean();
							JSONObject jsonObject = jsonArray.getJSONObject(i);
							bean.setManagerId(jsonObject.getInt("UserID"));
							bean.setManagerName(jsonObject.getString("UserName"));
							
							managerList.add(bean);
							HashMap<String, Object> map = new HashMap<>();
							map.put("Name", jsonObject.getString("UserName"));
							nameList.add(map);
						}
					
						// Sent from the UI thread itself, so the adapter refresh runs after this
						// Runnable returns.
						handler.sendEmptyMessage(GET_MANAGER_SUCCESS);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GET_MANAGER_FAILED);
					}
					}
					});
					
				}else {
					handler.sendEmptyMessage(GET_MANAGER_FAILED);
				}
			}
		}
	}
}
