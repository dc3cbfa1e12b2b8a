/*
 * Lets the user choose which staff members a given manager oversees and submits the changes. It
 * needs a "ManagerID" extra and finishes at once without one. A loader thread posts "GetAllUserID"
 * and, on the UI thread, rebuilds staffList and nameList in parallel, fills mSelectMap from each
 * user's IsManaged flag, and copies that into rawSelectMap as the starting state. Row taps and the
 * select-all toggle change only mSelectMap. The right button compares the two maps by index and
 * sends newly selected and newly cleared staff IDs through a thread posting
 * "UpdateAuthorityRecord", and the handler closes the screen 1.5 s after a successful commit.
 */
package com.minerex.bosshelper.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.StaffBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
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

public class AuthoritySelectSubordinateActivity extends BaseActivity {
	
	// 网络访问结果标识
	private final static int GET_LIST_SUCCESS = 1;
	private final static int GET_LIST_FAILED = 2;
	private final static int UPDATE_SUCCESS = 3;
	private final static int UPDATE_FAILED = 4;
	private final static int NETWORK_ERROR = 5;
	private final static int NO_DATA = 6;
	
	/**
	 * Raised by each tap that selects a row and lowered by each tap that clears one; the
	 * select-all toggle leaves it unchanged.
	 */
	private int checkCout = 0;

	private ListView staffListView;
	private TextView selectAll, selectClear;
	private Button rightBtn;
	
	/**
	 * -1 means no manager; the commit button does nothing while it holds this value.
	 */
	private int managerId = -1;
	/**
	 * Decides which way the next select-all tap goes: when false every row is selected and the
	 * label becomes 清空, when true every row is cleared and it becomes 全选.
	 */
	private boolean isSelectedAll = false;
	
	/**
	 * Set while a commit request is in flight so repeated taps send only one; the handler clears
	 * it on success, failure and network error.
	 */
	private boolean isCommited = false;

	private LinkedList<StaffBean> staffList;

	private ArrayList<HashMap<String, Object>> nameList;
	/**
	 * Selection per list position as loaded from the server; at commit time it is compared with
	 * mSelectMap.
	 */
	private HashMap<Integer, Boolean> rawSelectMap;
	/**
	 * Current selection per list position, changed by taps and select-all and read by getView to
	 * choose each row's icon.
	 */
	private HashMap<Integer, Boolean> mSelectMap;
	private SimpleAdapter adapter;

	/**
	 * 主线程Handler
	 */
	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == GET_LIST_SUCCESS) {
				adapter.notifyDataSetChanged();
			}else if(msg.what == GET_LIST_FAILED){
				CustomToast.makeText(AuthoritySelectSubordinateActivity.this, "获取员工列表失败", 1500).show();
				// The list is redrawn on failure too, because the lists may already have been
				// cleared or partly refilled before the JSON error.
				adapter.notifyDataSetChanged();
			}else if(msg.what == UPDATE_SUCCESS){
				CustomToast.makeText(AuthoritySelectSubordinateActivity.this, "提交成功", 1500).show();
				isCommited = false;
				// Disabled so that no second commit can start during the 1.5 s before the screen
				// closes.
				rightBtn.setEnabled(false);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						AuthoritySelectSubordinateActivity.this.finish();
					}
				}, 1500L);
			}else if(msg.what == UPDATE_FAILED){
				CustomToast.makeText(AuthoritySelectSubordinateActivity.this, "提交失败", 1500).show();
				isCommited = false;
			}else if(msg.what == NETWORK_ERROR){
				CustomToast.makeText(AuthoritySelectSubordinateActivity.this, "网络错误", 1500).show();
				isCommited = false;
			}else if(msg.what == NO_DATA){
				CustomToast.makeText(AuthoritySelectSubordinateActivity.this, "没有相关数据", 1500).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authority_select_subordinate);
		
		NavigationBar navigationBar = (NavigationBar)this.findViewById(R.id.navigation_bar);
		Button btnLeft = navigationBar.getBtn_left();
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AuthoritySelectSubordinateActivity.this.finish();
			}
		});
		
		rightBtn = navigationBar.getBtn_right();
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(managerId == -1) return;
				if(isCommited) return;
				isCommited = true;
				StringBuffer addSb = new StringBuffer();
				StringBuffer deleteSb = new StringBuffer();
				boolean isFirstAdd = true, isFirstDelete = true;
				for (int i = 0; i < staffList.size(); i++) {
					// Only positions whose state differs from the loaded one are sent. Example:
					// staff IDs 7, 8, 9 loaded as true, false, false and now false, true, true
					// give AddUsers "8,9" and DeleteUsers "7".
					if(rawSelectMap.get(i).booleanValue() != mSelectMap.get(i).booleanValue()) {
						StaffBean bean = staffList.get(i);
						if(mSelectMap.get(i)) {
							// The isFirst flags put a comma only between IDs, never before the
							// first.
							if(isFirstAdd) {
								isFirstAdd = false;
								addSb.append(String.valueOf(bean.getStaffId()));
							}else {
								addSb.append("," + String.valueOf(bean.getStaffId()));
							}
						}else {
							if(isFirstDelete) {
								isFirstDelete = false;
								deleteSb.append(String.valueOf(bean.getStaffId()));
							}else {
								deleteSb.append("," + String.valueOf(bean.getStaffId()));
							}
						}
					}
				}
				// With no changes both strings are empty, and the request is still sent.
				new CommitRelationshipThread(managerId, addSb.toString(), deleteSb.toString()).start();
			}
		});
		
		this.selectAll = (TextView)findViewById(R.id.select_all);
		this.selectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every position is set to the same value and the list redrawn; rawSelectMap is
				// untouched, so the commit sees each changed row.
				if(isSelectedAll) {
					for (int i = 0; i < mSelectMap.size(); i++) {
						mSelectMap.put(i, false);
					}
					isSelectedAll = false;
					selectAll.setText("全选");
				}else {
					
					for (int i = 0; i < mSelectMap.size(); i++) {
						mSelectMap.put(i, true);
					}
					isSelectedAll = true;
					selectAll.setText("清空");
			
				}
				adapter.notifyDataSetChanged(); 
			}
		});
		
		this.staffListView = (ListView)this.findViewById(R.id.all_staff_listview);
		
		this.staffList = new LinkedList<StaffBean>();
		this.nameList = new ArrayList<>();
		this.rawSelectMap = new HashMap<Integer, Boolean>();
		this.mSelectMap = new HashMap<Integer, Boolean>();
		// Besides the name binding, picks the done or undone icon from mSelectMap for the row's
		// position, so recycled row views always show the current state.
		adapter = new SimpleAdapter(this, nameList, R.layout.list_underling_check_item, new String[]{"Name"}, new int[]{R.id.textview}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				ImageView iv = (ImageView)view.findViewById(R.id.imageview);
				TextView tv = (TextView)view.findViewById(R.id.textview);
				if(mSelectMap.get(position)){
					iv.setImageResource(R.drawable.done);
				}else {
					iv.setImageResource(R.drawable.undone);
				}
				// This matches the lock held while nameList is rebuilt.
				synchronized (nameList) {
					tv.setText(nameList.get(position).get("Name").toString());
				}
				return view;
			}
		};
		this.staffListView.setAdapter(adapter);
		this.staffListView.setOnItemClickListener(new ListOnItemClickListener());
		
		// Read after the views are set up; a missing extra gives -1 and the screen closes without
		// loading anything.
		managerId = this.getIntent().getIntExtra("ManagerID", -1);
		if(managerId == -1) {
			finish();
		}else {
			new GetStaffListThread(managerId).start();
		}
		
	}
	
	/**
	 * Loads the staff for one manager, whose ID is captured when the thread is built.
	 */
	private class GetStaffListThread extends Thread {
		private int managerID;
		
		public GetStaffListThread(int managerID) {
			this.managerID = managerID;
		}
		@Override
		public void run() {
			
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			params.add(new BasicNameValuePair("ManageID", String.valueOf(managerID)));
			// An empty response string is reported as a network error; any other text is parsed as
			// an ActionResult.
			String error = VagiHttpPost.sendMessage("GetAllUserID", params, AuthoritySelectSubordinateActivity.this);
			if(error.isEmpty()) {
				handler.sendEmptyMessage(NETWORK_ERROR);
			}else {
				final ActionResult actionResult = new ActionResult(error);
				if(actionResult.isActionSucess()) {
					
					// The lists are rebuilt on the UI thread under the nameList lock so getView
					// does not read them halfway through a rebuild.
					runOnUiThread(new Runnable() {
					@Override
					public void run() {
					synchronized (nameList) {
						staffList.clear();
						nameList.clear();
						try {
							JSONArray jsonArray = actionResult.getJsonObject().getJSONArray("UserIDList");
							for (int i = 0; i < jsonArray.length(); i++) {
								StaffBean bean = new StaffBean();
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								bean.setStaffId(jsonObject.getInt("UserID"));
								bean.setStaffName(jsonObject.getString("UserName"));
								
								staffList.add(bean);
								// An IsManaged value of 1 marks the user as already managed, and
								// any other value leaves the row unselected; the map keys are
								// array indices, which match row positions.
								if(jsonObject.getInt("IsManaged") == 1) {
									mSelectMap.put(i, true);
								}else {
									mSelectMap.put(i, false);
								}
								HashMap<String, Object> map = new HashMap<>();
								map.put("Name", jsonObject.getString("UserName"));
								nameList.add(map);
							}
							// An empty array still counts as success; the toast is queued as a
							// separate UI-thread task.
							if(nameList.size() <= 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CustomToast.makeText(AuthoritySelectSubordinateActivity.this, "没有数据", 1500).show();
									}
								});
							}
							// The loaded selection is saved here so the commit sends only rows the
							// user changed.
							rawSelectMap.putAll(mSelectMap);
							
							handler.sendEmptyMessage(GET_LIST_SUCCESS);
						} catch (JSONException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(GET_LIST_FAILED);
						}
					}
					}
					});
					
				}else {
					handler.sendEmptyMessage(GET_LIST_FAILED);
				}
			}
		}
	}
	
	/**
	 * Posts the comma-separated add and delete ID lists; every outcome goes to the handler, which
	 * clears isCommited.
	 */
	private class CommitRelationshipThread extends Thread {
		private int managerID;
		private String addList, deleteList;
		
		public CommitRelationshipThread(int managerID, String addList, String deleteList) {
			this.managerID = managerID;
			this.addList = addList;
			this.deleteList = deleteList;
		}
		@Override
		public void run() {
			
			ArrayList<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			params.add(new BasicNameValuePair("ManageID", String.valueOf(managerId)));
			params.add(new BasicNameValuePair("AddUsers", addList));
			params.add(new BasicNameValuePair("DeleteUsers", deleteList));
			String error = VagiHttpPost.sendMessage("UpdateAuthorityRecord", params, AuthoritySelectSubordinateActivity.this);
			if(error.isEmpty()) {
				handler.sendEmptyMessage(NETWORK_ERROR);
			}else {
				ActionResult actionResult = new ActionResult(error);
				if(actionResult.isActionSucess()) {
					handler.sendEmptyMessage(UPDATE_SUCCESS);
				}else {
					handler.sendEmptyMessage(UPDATE_FAILED);
				}
			}
		}
	}
	
	private class ListOnItemClickListener implements AdapterView.OnItemClickListener {
		// 参数一：该item被点击时所属的适配器控件
		// 参数二：适配器中被点击的item
		// 参数三：item位置
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 每点击一次，就切换该item的选中状态
			ImageView iv = (ImageView) view.findViewById(R.id.imageview);
			// Only the tapped row's icon is changed, so no adapter refresh is needed; a position
			// missing from mSelectMap counts as unselected and becomes selected.
			Boolean isSelected = mSelectMap.get(position);
			if (isSelected == null) {
				mSelectMap.put(position, true);
				checkCout++;
				iv.setImageResource(R.drawable.done);
			} else if (isSelected) {
				mSelectMap.put(position, false);
				checkCout--;
				iv.setImageResource(R.drawable.undone);
			} else {
				mSelectMap.put(position, true);
				checkCout++;
				iv.setImageResource(R.drawable.done);
			}
		}
	}
}
