/*
 * Shows order counts and sales totals per department for a time range, and lets the user drill
 * down the department tree. A GetDepartmentOrder thread posts depId, stepLevel and the time range
 * to the server, stores the parsed rows in getDepartBean and signals uiHandler. uiHandler moves
 * those rows into rightDepartBean and renders them through refreshRightData. Clicking a department
 * on the right copies the right rows to the left list, pushes a cacheData entry, raises stepLevel
 * and fetches that department's children; the back button pops cacheData to restore the previous
 * pair of lists. Employee rows open SaleOrderDocListActivity for that salesperson and the same
 * range.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.DepartmentOrderBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.UnitUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two layouts are used: at stepLevel 1 only the right list shows, at full screen width; after a
 * drill the left third shows the parent level with the selected department highlighted, and the
 * right two thirds show its children.
 */
public class DepartmentSaleOrderActivity extends BaseActivity {
	/**
	 * Codes that uiHandler checks; the worker thread sends SUCCESS after parsing both lists and
	 * FAILED when the response is not a success or its JSON cannot be read.
	 */
	private final int	MSG_GET_DEPART_SUCCESS	= 1;
	private final int	MSG_GET_DEPART_FAILED	= 2;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult routes the two picker results to
	 * startTime and endTime, and a positive retry answer to a new fetch.
	 */
	private final int	REQ_GET_START_TIME		= 1;
	private final int	REQ_GET_END_TIME		= 2;
	private final int	REQ_TETRY				= 3;																	// 重新试试
	
	/**
	 * Progress dialog shown in onCreate for the first load; the worker thread dismisses it after
	 * each response, and onDestroy dismisses it if it is still set.
	 */
	private UserDefineDialog											dialog;
	private SimpleAdapter												leftListAdapter;
	private SimpleAdapter												rightListAdapter;
	private ListView													leftListView;
	private ListView													rightListView;
	private TextView													backBtn;
	private TextView													backSpaceTv;
	private Button														startTimeBtn, endTimeBtn;
	private Button														searchBtn;
	private LinearLayout												timeContainer;
	/**
	 * Set when a click starts a fetch and cleared by the success, failure and time-check paths;
	 * while set, further clicks on that list are ignored, so two drills cannot overlap.
	 */
	private boolean														isLeftLoading	= false;
	private boolean														isRightLoading	= false;
	
	/**
	 * Range bounds as integer timestamps from TimerTool; they are sent as stime and etime and
	 * passed on to the order list, and a start greater than the end blocks a fetch.
	 */
	private int															endTime;
	private int															startTime;
	
	/**
	 * Navigation stack with one map per drill level: "FatherID" is the department whose children
	 * were fetched, and "Data" is a copy of the server rows for it without the synthesized total
	 * row. Drilling in pushes an entry and increments stepLevel, and back pops one and decrements
	 * it, so after onCreate its size follows stepLevel.
	 */
	private ArrayList<HashMap<String, Object>>							cacheData		= new ArrayList<HashMap<String, Object>>();	// 数据缓存，用于
																																		// back
	private int															currentFatherID	= -1;
	
	/**
	 * Bean lists behind the two ListViews; the refresh methods sort them in place, and
	 * refreshRightData also inserts a total bean at index 0 so that a click position on the right
	 * indexes this list row for row.
	 */
	private ArrayList<DepartmentOrderBean>								leftDepartBean	= new ArrayList<DepartmentOrderBean>();		// 用于显示
	private ArrayList<DepartmentOrderBean>								rightDepartBean	= new ArrayList<DepartmentOrderBean>();		// 用于显示
	/**
	 * Cleared and then replaced by the Gson result on the worker thread, and read by uiHandler
	 * after MSG_GET_DEPART_SUCCESS.
	 */
	private ArrayList<DepartmentOrderBean>								getDepartBean	= new ArrayList<DepartmentOrderBean>();		// 服务器获取的数据
	/**
	 * Row maps the adapters were built on; they are cleared and refilled in place because
	 * SimpleAdapter keeps the list reference passed to it.
	 */
	private ArrayList<HashMap<String, Object>>							leftShowData	= new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, Object>>							rightShowData	= new ArrayList<HashMap<String, Object>>();
	/**
	 * Sent as the stepLevel request parameter; the value 1 also selects the split-screen setup on
	 * the first right-list drill.
	 */
	private int															stepLevel		= 1;																		// 越级层次标志，
																																									// 1表示一级，2表示二及部门
	private Button														rightBtn;
	/**
	 * Whether the time-range panel is visible; the navigation bar's right button toggles it and a
	 * search hides it.
	 */
	private boolean														timeContainerShow	= false;
	/**
	 * Set by the refresh broadcast and checked in onResume.
	 */
	private boolean														needRefresh			= false;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with an unknown request code, or a result that is not OK, changes nothing.
		switch (requestCode) {
			case REQ_GET_START_TIME:
				if (resultCode == RESULT_OK) {
					Bundle date = data.getExtras();
					String time = date.getString("time");
					// The picker returns the chosen time as a string, which is parsed back to a
					// timestamp while the button shows the string as returned. The new range is
					// only used on the next fetch, for example after the search button.
					startTime = TimerTool.GetTimeStampFromString2(time);
					startTimeBtn = (Button) findViewById(R.id.start_time_bn);
					startTimeBtn.setText(time);
				}
				break;
			case REQ_GET_END_TIME:
				if (resultCode == RESULT_OK) {
					Bundle date = data.getExtras();
					String time = date.getString("time");
					endTime = TimerTool.GetTimeStampFromString2(time);
					endTimeBtn = (Button) findViewById(R.id.end_time_bn);
					endTimeBtn.setText(time);
				}
				break;
			case REQ_TETRY:
				// OK from the retry alert repeats the fetch for the current department, level and
				// range.
				if (resultCode == RESULT_OK) {
					// 开始获取服务器
					new GetDepartmentOrder(currentFatherID, stepLevel, startTime, endTime).start();
				}
				break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_sale_order);
		
		// 设置导航栏左侧按钮
		final String alertTitle = getIntent().getStringExtra("LeftText");
		final NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button btnLeft = navigationBar.getBtn_left();
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A LeftText extra from the launching intent relabels the back button; when it is empty
		// the layout's text stays.
		if (!StringUtils.isStrEmpty(alertTitle)) {
			btnLeft.setText(alertTitle);
		}
		rightBtn = navigationBar.getBtn_right();
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the time panel and swaps the button caption between "choose time" and
				// "hide selection".
				if (timeContainerShow) {
					rightBtn.setText("选择时间");
					timeContainer.setVisibility(View.GONE);
				} else {
					rightBtn.setText("隐藏选择");
					timeContainer.setVisibility(View.VISIBLE);
				}
				timeContainerShow = !timeContainerShow;
			}
		});
		
		// 默认查询最近三天
		endTime = TimerTool.GetCurrentTime();
		// The default range subtracts 24 * 60 * 60 * 3 = 259200 from the current time, which is
		// three days counted in seconds.
		startTime = TimerTool.GetCurrentTime() - (24 * 60 * 60 * 3);
		
		timeContainer = (LinearLayout) findViewById(R.id.time_container);
		startTimeBtn = (Button) findViewById(R.id.start_time_bn);
		endTimeBtn = (Button) findViewById(R.id.end_time_bn);
		searchBtn = (Button) findViewById(R.id.sure_bn);
		
		// The panel starts hidden, matching the false flag that the toggle reads.
		timeContainerShow = false;
		timeContainer.setVisibility(View.GONE);
		startTimeBtn.setText(TimerTool.ConverTimeStamp4(startTime));
		endTimeBtn.setText(TimerTool.ConverTimeStamp4(endTime));
		
		startTimeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				// The picker receives the time currently shown on the button, converted to a
				// timestamp, as its starting value.
				intent.putExtra("time", TimerTool.GetTimeStampFromString2(startTimeBtn.getText().toString()));
				intent.setClass(DepartmentSaleOrderActivity.this, SelectTimeDialogActivity.class);
				startActivityForResult(intent, REQ_GET_START_TIME);
			}
		});
		
		endTimeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("time", TimerTool.GetTimeStampFromString2(endTimeBtn.getText().toString()));
				intent.setClass(DepartmentSaleOrderActivity.this, SelectTimeDialogActivity.class);
				startActivityForResult(intent, REQ_GET_END_TIME);
			}
		});
		
		searchBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A search closes the panel and collapses the view to the single full-width right
				// list, then refetches the current department and level with the new range.
				timeContainer.setVisibility(View.GONE);
				timeContainerShow = false;
				rightBtn.setText("选择时间");
				leftListView.setVisibility(View.GONE);
				int widthScreen = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
				LinearLayout.LayoutParams rightParams = new android.widget.LinearLayout.LayoutParams(widthScreen, LinearLayout.LayoutParams.MATCH_PARENT);
				rightListView.setLayoutParams(rightParams);
				// Refreshing an empty list leaves one synthesized total row ("所有", 0 orders, 0.00)
				// while the request runs, and inserts its bean into rightDepartBean.
				rightDepartBean.clear();
				refreshRightData(rightDepartBean);
				new GetDepartmentOrder(currentFatherID, stepLevel, startTime, endTime).start();
			}
		});
		
		backBtn = (TextView) findViewById(R.id.back_btn);
		backSpaceTv = (TextView) findViewById(R.id.back_space_tv);
		backBtn.setVisibility(View.GONE);
		backSpaceTv.setVisibility(View.GONE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			/*
			 * 按返回键,重新加载cache中的数据，移除最后一个cache
			 */
			@Override
			public void onClick(View arg0) {
				// Back restores from cacheData; the button is only visible after a drill, when the
				// stack holds at least two entries.
				stepLevel = stepLevel - 1;
				// With three or more entries, for example [root, A, B], B is dropped: A's rows go
				// to the right and root's rows to the left, so the split layout stays.
				if (cacheData.size() > 2) {
					cacheData.remove(cacheData.size() - 1);
					rightDepartBean.clear();
					
					HashMap<String, Object> singleData = cacheData.get(cacheData.size() - 1);
					ArrayList<DepartmentOrderBean> listData = (ArrayList<DepartmentOrderBean>) singleData.get("Data");
					ArrayList<DepartmentOrderBean> listCopy = new ArrayList<DepartmentOrderBean>();
					
					// Collections.copy requires the destination to be at least as long as the
					// source, so the list is first padded with the same number of nulls; the copy
					// keeps the sorting and total-row insertion done by the refresh methods from
					// altering the cached list.
					Collections.addAll(listCopy, new DepartmentOrderBean[listData.size()]);
					Collections.copy(listCopy, listData);
					rightDepartBean.addAll(listCopy);
					
					// currentFatherID becomes the department whose rows are now on the right, so
					// the left list highlights it and later fetches target it.
					currentFatherID = (Integer) singleData.get("FatherID");
					leftDepartBean.clear();
					// The entry below the top holds the parent level shown on the left.
					singleData = cacheData.get(cacheData.size() - 2);
					listData = (ArrayList<DepartmentOrderBean>) singleData.get("Data");
					listCopy = new ArrayList<DepartmentOrderBean>();
					Collections.addAll(listCopy, new DepartmentOrderBean[listData.size()]);
					Collections.copy(listCopy, listData);
					leftDepartBean.addAll(listCopy);
					
				} else if (cacheData.size() > 1) {
					// With exactly two entries, back returns to the top level: only the root rows
					// remain, shown in the single full-width list.
					rightDepartBean.clear();
					
					cacheData.remove(cacheData.size() - 1);
					
					HashMap<String, Object> singleData = cacheData.get(cacheData.size() - 1);
					ArrayList<DepartmentOrderBean> listData = (ArrayList<DepartmentOrderBean>) singleData.get("Data");
					ArrayList<DepartmentOrderBean> listCopy = new ArrayList<DepartmentOrderBean>();
					
					Collections.addAll(listCopy, new DepartmentOrderBean[listData.size()]);
					Collections.copy(listCopy, listData);
					rightDepartBean.addAll(listCopy);
					
					currentFatherID = (Integer) singleData.get("FatherID");
					// 恢复
					int widthScreen = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
					LinearLayout.LayoutParams rightParams = new android.widget.LinearLayout.LayoutParams(widthScreen, LinearLayout.LayoutParams.MATCH_PARENT);
					rightListView.setLayoutParams(rightParams);
					leftListView.setVisibility(View.GONE);
					backBtn.setVisibility(View.GONE);
					backSpaceTv.setVisibility(View.GONE);
					rightBtn.setVisibility(View.VISIBLE);
					
				}
				// The cache stores the raw server rows, so refreshRightData adds the total row
				// again here.
				refreshRightData(rightDepartBean);
				refreshLeftData(leftDepartBean);
			}
		});
		
		leftListView = (ListView) findViewById(R.id.left_listview);
		rightListView = (ListView) findViewById(R.id.right_listview);
		
		// The from and to mappings are empty; getView binds each row from its map by hand, using
		// the keys that refreshLeftData puts.
		leftListAdapter = new SimpleAdapter(this, leftShowData, R.layout.depart_order_item, new String[] {"" }, new int[] {}) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				
				View v = convertView;
				// Rows are recycled, so each view below gets its visibility set on both branches
				// to clear state left by an earlier row.
				if (v == null) {
					LayoutInflater vi = getLayoutInflater();
					v = vi.inflate(R.layout.depart_order_item, null);
				}
				
				LinearLayout sectionContainer = (LinearLayout) v.findViewById(R.id.section_container);
				TextView sectionNameTv = (TextView) v.findViewById(R.id.section_name_tv);
				TextView sectionOrderCountTv = (TextView) v.findViewById(R.id.section_order_count_tv);
				TextView sectionSaleSumTv = (TextView) v.findViewById(R.id.section_sale_sum_tv);
				
				// 加载实际的数据
				View departContainer = v.findViewById(R.id.depart_container);
				TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
				TextView orderCountTv = (TextView) v.findViewById(R.id.order_count_tv);
				TextView saleSumTv = (TextView) v.findViewById(R.id.sale_sum_tv);
				ImageView typeImg = (ImageView) v.findViewById(R.id.type_imgview);
				
				HashMap<String, Object> singleData = (HashMap<String, Object>) this.getItem(position);
				
				String name = (String) singleData.get("Name");
				String orderCount = (String) singleData.get("OrderCount");
				String saleSum = (String) singleData.get("SaleSum");
				int typeImgid = (Integer) singleData.get("TypeImg");
				int background = (Integer) singleData.get("Background");
				boolean showSection = (Boolean) singleData.get("ShowSection");
				boolean showDetail = (Boolean) singleData.get("ShowDetail");
				// A section header with column titles is drawn above the first department row.
				if (showSection) {
					String sectionName = (String) singleData.get("SectionName");
					String sectionOrderCount = (String) singleData.get("SectionOrderCount");
					String sectionSaleSum = (String) singleData.get("SectionSaleSum");
					sectionNameTv.setText(sectionName);
					sectionOrderCountTv.setText(sectionOrderCount);
					sectionSaleSumTv.setText(sectionSaleSum);
					sectionContainer.setVisibility(View.VISIBLE);
				} else {
					sectionContainer.setVisibility(View.GONE);
				}
				
				nameTv.setText(name);
				orderCountTv.setText(orderCount);
				saleSumTv.setText(saleSum);
				// transparent_bg marks a total row; its icon view is hidden instead of drawn.
				if (typeImgid != R.drawable.transparent_bg) {
					typeImg.setImageResource(typeImgid);
					typeImg.setVisibility(View.VISIBLE);
				} else {
					typeImg.setVisibility(View.GONE);
				}
				
				departContainer.setBackgroundResource(background);
				
				// Left rows always carry ShowDetail false, so the narrow left list shows names
				// only.
				if (!showDetail) {
					sectionOrderCountTv.setVisibility(View.GONE);
					sectionSaleSumTv.setVisibility(View.GONE);
					orderCountTv.setVisibility(View.GONE);
					saleSumTv.setVisibility(View.GONE);
				} else {
					sectionOrderCountTv.setVisibility(View.VISIBLE);
					sectionSaleSumTv.setVisibility(View.VISIBLE);
					orderCountTv.setVisibility(View.VISIBLE);
					saleSumTv.setVisibility(View.VISIBLE);
					
				}
				
				return v;
			}
		};
		
		// Binds like the left adapter but always shows counts and sales, since right rows carry no
		// ShowDetail key.
		rightListAdapter = new SimpleAdapter(this, rightShowData, R.layout.depart_order_item, new String[] {}, new int[] {}) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = getLayoutInflater();
					v = vi.inflate(R.layout.depart_order_item, null);
				}
				
				LinearLayout sectionContainer = (LinearLayout) v.findViewById(R.id.section_container);
				TextView sectionNameTv = (TextView) v.findViewById(R.id.section_name_tv);
				TextView sectionOrderCountTv = (TextView) v.findViewById(R.id.section_order_count_tv);
				TextView sectionSaleSumTv = (TextView) v.findViewById(R.id.section_sale_sum_tv);
				
				// 加载实际的数据
				View departContainer = v.findViewById(R.id.depart_container);
				TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
				TextView orderCountTv = (TextView) v.findViewById(R.id.order_count_tv);
				TextView saleSumTv = (TextView) v.findViewById(R.id.sale_sum_tv);
				ImageView typeImg = (ImageView) v.findViewById(R.id.type_imgview);
				
				HashMap<String, Object> singleData = (HashMap<String, Object>) this.getItem(position);
				
				String name = (String) singleData.get("Name");
				String orderCount = (String) singleData.get("OrderCount");
				String saleSum = (String) singleData.get("SaleSum");
				int typeImgid = (Integer) singleData.get("TypeImg");
				if (typeImgid != R.drawable.transparent_bg) {
					typeImg.setImageResource(typeImgid);
					typeImg.setVisibility(View.VISIBLE);
				} else {
					typeImg.setVisibility(View.GONE);
				}
				
				int background = (Integer) singleData.get("Background");
				boolean showSection = (Boolean) singleData.get("ShowSection");
				// ShowSection marks the first row of each group (total, departments, employees),
				// which gets its column titles drawn above it.
				if (showSection) {
					String sectionName = (String) singleData.get("SectionName");
					String sectionOrderCount = (String) singleData.get("SectionOrderCount");
					String sectionSaleSum = (String) singleData.get("SectionSaleSum");
					sectionNameTv.setText(sectionName);
					sectionOrderCountTv.setText(sectionOrderCount);
					sectionSaleSumTv.setText(sectionSaleSum);
					sectionContainer.setVisibility(View.VISIBLE);
				} else {
					sectionContainer.setVisibility(View.GONE);
				}
				
				nameTv.setText(name);
				orderCountTv.setText(orderCount);
				saleSumTv.setText(saleSum);
				typeImg.setImageResource(typeImgid);
				departContainer.setBackgroundResource(background);
				
				return v;
			}
		};
		
		leftListView.setAdapter(leftListAdapter);
		rightListView.setAdapter(rightListAdapter);
		
		leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Ignored while a left click's fetch is running, or when the position has no bean
				// behind it.
				if (isLeftLoading || position >= leftDepartBean.size()) {
					return;
				}
				
				// Only department rows (object type 0) can be switched to.
				if (leftDepartBean.get(position).getObjectType() != 0) {
					return;
				}
				isLeftLoading = true;
				
				// Switching on the left picks a sibling at the same depth: the highlight moves and
				// the top cache entry is emptied and re-pointed at the new department, while
				// stepLevel and the stack size stay the same.
				currentFatherID = leftDepartBean.get(position).getId();
				
				refreshLeftData(leftDepartBean);
				
				if (cacheData.size() > 0) {
					HashMap<String, Object> temp = cacheData.get(cacheData.size() - 1);
					temp.put("Data", new ArrayList<DepartmentOrderBean>());
					temp.put("FatherID", currentFatherID);
				}
				new GetDepartmentOrder(leftDepartBean.get(position).getId(), stepLevel, startTime, endTime).start();
				
			}
		});
		
		rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {
				
				if (isRightLoading) {
					return;
				}
				
				// Department rows drill down; the range is checked first, so an invalid range
				// causes no layout change or cache push.
				if (position < rightDepartBean.size() && rightDepartBean.get(position).getObjectType() == 0) {
					if (startTime > endTime) {
						CustomToast.makeText(DepartmentSaleOrderActivity.this, "开始时间不能大于结束时间", 1500).show();
						return;
					}
					isRightLoading = true;
					// On the first drill the screen is split a third to two thirds; on a display
					// 1080 pixels wide the left list gets 360 and the right 720, and the back
					// button and spacer take the left width so they sit over the left list.
					if (stepLevel == 1) {
						// 第一次点击resize listview
						int widthScreen = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getWidth();
						int widthLeft = widthScreen / 3;
						final int widthRight = widthScreen * 2 / 3;
						LinearLayout.LayoutParams leftParams = new android.widget.LinearLayout.LayoutParams(widthLeft, LinearLayout.LayoutParams.MATCH_PARENT);
						leftListView.setLayoutParams(leftParams);
						leftListView.setVisibility(View.VISIBLE);
						
						LinearLayout.LayoutParams rightParams = new android.widget.LinearLayout.LayoutParams(widthRight, LinearLayout.LayoutParams.MATCH_PARENT);
						rightListView.setLayoutParams(rightParams);
						
						ViewGroup.LayoutParams params = backBtn.getLayoutParams();
						params.width = widthLeft;
						backBtn.setLayoutParams(params);
						backBtn.setVisibility(View.VISIBLE);
						
						params = backSpaceTv.getLayoutParams();
						params.width = widthLeft;
						backSpaceTv.setLayoutParams(params);
						backSpaceTv.setVisibility(View.VISIBLE);
						// 隐藏右边
						rightBtn.setVisibility(View.INVISIBLE);
					}
					
					// 左右刷新
					ArrayList<DepartmentOrderBean> listCopy = new ArrayList<DepartmentOrderBean>();
					// The current right rows, total bean included, become the left list;
					// refreshLeftData then shows no employee or total rows and removes the total
					// bean.
					Collections.addAll(listCopy, new DepartmentOrderBean[rightDepartBean.size()]);
					Collections.copy(listCopy, rightDepartBean);
					leftDepartBean.clear();
					leftDepartBean.addAll(listCopy);
					// currentFatherID is set before refreshLeftData so the clicked department is
					// drawn highlighted on the left.
					currentFatherID = rightDepartBean.get(position).getId();
					refreshLeftData(leftDepartBean);
					// A new cache level starts empty; uiHandler fills its Data when the response
					// arrives.
					HashMap<String, Object> newCacheData = new HashMap<String, Object>();
					newCacheData.put("Data", new ArrayList<DepartmentOrderBean>());
					newCacheData.put("FatherID", currentFatherID);
					
					cacheData.add(newCacheData);
					stepLevel++;
					
					// The fetch uses the stepLevel already incremented above.
					new GetDepartmentOrder(rightDepartBean.get(position).getId(), stepLevel, startTime, endTime).start();
					
				} else if (rightDepartBean.get(position).getObjectType() == 1) {
					// 点击进入员工订单列表
					DepartmentOrderBean userOrder = rightDepartBean.get(position);
					
					// Employee rows (object type 1) open their order documents only when they have
					// orders; a row with zero orders does nothing.
					if (userOrder.getOrderCount() > 0) {
						Intent intent = new Intent();
						intent.setClass(DepartmentSaleOrderActivity.this, SaleOrderDocListActivity.class);
						intent.putExtra("SalesmanId", userOrder.getId());
						intent.putExtra("StartTime", startTime);
						intent.putExtra("EndTime", endTime);
						intent.putExtra("LeftText", "部门订单");
						startActivity(intent);
					}
				}
				
			}
		});
		// The tree starts at the logged-in user's department from GlobalConfig, at level 1, with
		// that department as the root cache entry.
		currentFatherID = GlobalConfig.USERBEAN_INFO.getDepartmentID();
		stepLevel = 1;
		HashMap<String, Object> newCacheData = new HashMap<String, Object>();
		newCacheData.put("FatherID", currentFatherID);
		newCacheData.put("Data", new ArrayList<DepartmentOrderBean>());
		cacheData.add(newCacheData);
		// Another screen can broadcast this action to ask for a refetch on the next resume; the
		// receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("com.minerex.bosshelper.refresh_order");
		registerReceiver(refrashOrderReceiver, filter);
		dialog = UserDefineDialog.show(DepartmentSaleOrderActivity.this, "", "加载部门订单信息...");
		// 开始获取服务器
		new GetDepartmentOrder(currentFatherID, stepLevel, startTime, endTime).start();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Once the refresh broadcast has arrived, resuming refetches the current department, level
		// and range.
		if (needRefresh) {
			// 开始获取服务器
			new GetDepartmentOrder(currentFatherID, stepLevel, startTime, endTime).start();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refrashOrderReceiver);
		if (dialog != null)
			dialog.dismiss();
	}
	
	/**
	 * Only records that a refresh is due; the fetch itself waits for onResume.
	 */
	private BroadcastReceiver refrashOrderReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			needRefresh = true;
		}
	};
	
	// 加载部门列表数据
	public BaseHandler uiHandler = new BaseHandler(this) {
		// Receives the worker thread's messages: success replaces the right list with the fetched
		// rows, and failure asks whether to retry.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_GET_DEPART_SUCCESS) {
				rightDepartBean.clear();
				rightDepartBean.addAll(getDepartBean);
				refreshRightData(rightDepartBean);
				// The top cache entry gets a copy of getDepartBean, which the refresh above did
				// not alter because it sorts and extends only rightDepartBean; back uses this copy
				// to rebuild the level.
				if (cacheData.size() > 0) {
					ArrayList<DepartmentOrderBean> listData = new ArrayList<DepartmentOrderBean>();
					Collections.addAll(listData, new DepartmentOrderBean[getDepartBean.size()]);
					Collections.copy(listData, getDepartBean);
					HashMap<String, Object> temp = cacheData.get(cacheData.size() - 1);
					temp.put("Data", listData);
				}
				isRightLoading = false;
				isLeftLoading = false;
			} else if (msg.what == MSG_GET_DEPART_FAILED) {// 获取数据失败
				// On failure a CustomAlertActivity asks whether to retry; a positive answer comes
				// back in onActivityResult as REQ_TETRY.
				Intent intent = new Intent(DepartmentSaleOrderActivity.this, CustomAlertActivity.class);
				intent.putExtra("title", "消息");
				intent.putExtra("message", "未获取到数据，是否重试？");
				intent.putExtra("positive", "是");
				intent.putExtra("negative", "否");
				startActivityForResult(intent, REQ_TETRY);
			}
		}
		
	};
	
	/***
	 * 获取部门列表情况
	 */
	private class GetDepartmentOrder extends Thread {
		/**
		 * Copies of the request inputs taken at construction, so later changes to the activity's
		 * fields do not affect a request already started.
		 */
		private int	fatherID;
		private int	stepLevel;
		private int	startTime;
		private int	endTime;
		
		public GetDepartmentOrder(int fatherID, int stepLevel, int startTime, int endTime) {
			
			this.fatherID = fatherID;
			this.stepLevel = stepLevel;
			this.startTime = startTime;
			this.endTime = endTime;
		}
		
		@Override
		public void run() {
			// When the start is after the end, no request is sent; the warning toast and the flag
			// reset are posted to the UI thread.
			if (startTime > endTime) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						CustomToast.makeText(DepartmentSaleOrderActivity.this, "开始时间不能大于结束时间", 1500).show();
						isRightLoading = false;
						isLeftLoading = false;
					}
				});
				return;
			}
			LogUtils.log("depID:" + fatherID + "==stepLevel:" + stepLevel);
			getDepartBean.clear();
			// 加载网络
			List<BasicNameValuePair> parms = new ArrayList<BasicNameValuePair>();
			// All four values go as strings; depId is the department whose children are listed.
			parms.add(new BasicNameValuePair("depId", fatherID + ""));
			parms.add(new BasicNameValuePair("stepLevel", stepLevel + ""));
			parms.add(new BasicNameValuePair("stime", startTime + ""));
			parms.add(new BasicNameValuePair("etime", endTime + ""));
			
			// Blocking post of the queryOrderReportByDepartment action, made on this worker thread
			// rather than the UI thread.
			String result = VagiHttpPost.sendMessage("queryOrderReportByDepartment", parms, DepartmentSaleOrderActivity.this);
			// An empty response skips parsing: the loading flags are cleared and the progress
			// dialog is dismissed.
			if (result.isEmpty()) {
				uiHandler.sendEmptyMessage(2000002);
				isRightLoading = false;
				isLeftLoading = false;
				if (dialog != null)
					dialog.dismiss();
				return;
			} else {
				// ActionResult reads the response with the key "suc" to decide success; only a
				// successful result is parsed.
				ActionResult aResult = new ActionResult(result, "suc");
				if (aResult.isActionSucess()) {
					JSONObject resultJson = aResult.getJsonObject();
					try {
						// Department rows come first and employee rows are appended after them,
						// both parsed into DepartmentOrderBean lists; a null employee list is
						// skipped.
						String depListJson = resultJson.getString("depReportList");
						String userListJson = resultJson.getString("userReportList");
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<DepartmentOrderBean>>() {
						}.getType();
						getDepartBean = gson.fromJson(depListJson, listType);
						ArrayList<DepartmentOrderBean> temp = gson.fromJson(userListJson, listType);
						if (temp != null) {
							getDepartBean.addAll(temp);
						}
						LogUtils.log(depListJson);
						// The handler copies getDepartBean when this message arrives.
						Message msg = Message.obtain(uiHandler);
						msg.what = MSG_GET_DEPART_SUCCESS;
						uiHandler.sendMessage(msg);
						if (dialog != null)
							dialog.dismiss();
						return;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				// Reached when the result is not a success or either list key is missing from the
				// JSON; the user is then offered a retry.
				isRightLoading = false;
				isLeftLoading = false;
				uiHandler.sendEmptyMessage(MSG_GET_DEPART_FAILED);
				if (dialog != null)
					dialog.dismiss();
			}
		}
	}
	
	/**
	 * Builds the left rows from departBeans: it sorts the list in place, shows department rows by
	 * name only and highlights the one whose id equals currentFatherID. Employee rows stay in
	 * departBeans but get no row, and the total bean is removed from the list.
	 */
	private void refreshLeftData(ArrayList<DepartmentOrderBean> departBeans) {
		if (departBeans != null) {
			Collections.sort(departBeans);
			boolean firstDepart = false;
			int ndexRowData = -1;
			
			// 排列数据
			ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
			for (int index = 0; index < departBeans.size(); index++) {
				DepartmentOrderBean depang = departBeans.get(index);
				if (depang.getObjectType() == 1) {
					// 用户不显示
				} else if (depang.getObjectType() == -1) {
					// 汇总行不显示，稍后移除
					ndexRowData = index;
				} else {
					HashMap<String, Object> singleData = new HashMap<String, Object>();
					singleData.put("Name", depang.getName());
					singleData.put("OrderCount", depang.getOrderCount() + "");
					DecimalFormat df = new DecimalFormat("0.00");
					String money = df.format(depang.getSaleSum());
					
					singleData.put("SaleSum", money);
					singleData.put("TypeImg", R.drawable.depart_group);
					singleData.put("ShowSection", false);
					
					if (depang.getObjectType() == 0) {
						singleData.put("TypeImg", R.drawable.depart_group);
					}
					
					// Only the first department row carries the column titles.
					if (depang.getObjectType() == 0 && !firstDepart) {
						firstDepart = true;
						singleData.put("ShowSection", true);
						singleData.put("SectionName", "部门名称");
						singleData.put("SectionOrderCount", "订单数");
						singleData.put("SectionSaleSum", "销售额");
					}
					
					// The highlighted row is the department whose children the right list shows.
					if (currentFatherID == depang.getId()) {
						singleData.put("Background", R.drawable.department_selected_bg);
					} else {
						singleData.put("Background", R.drawable.grid_item_selected);
					}
					singleData.put("ShowDetail", false);
					listData.add(singleData);
					
				}
			}
			
			// Removal waits until after the loop so indexes stay valid during it; if several total
			// beans are present, only the last one found is removed.
			if (ndexRowData != -1) {
				departBeans.remove(ndexRowData);
			}
			leftShowData.clear();
			leftShowData.addAll(listData);
			leftListAdapter.notifyDataSetChanged();
			
		}
		
	}
	
	/**
	 * Builds the right rows from departBeans, sorted in place, with sales taken from
	 * getShouldPrice and a header at the start of each group. Unless the list already has a total
	 * bean, it sums orders and sales over all rows, puts a "所有" total row first and inserts a
	 * matching bean at index 0, so row positions and bean indexes line up.
	 */
	private void refreshRightData(ArrayList<DepartmentOrderBean> departBeans) {
		if (departBeans != null) {
			// 排序
			Collections.sort(departBeans);
			// 排列数据
			int countRowData = 1;
			ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
			int totalOrder = 0;
			double totalSale = 0;
			boolean firstDepart = false;
			boolean firstUser = false;
			boolean firstAll = false;
			for (int index = 0; index < departBeans.size(); index++) {
				DepartmentOrderBean depang = departBeans.get(index);
				HashMap<String, Object> singleData = new HashMap<String, Object>();
				singleData.put("Name", depang.getName());
				singleData.put("OrderCount", depang.getOrderCount() + "");
				DecimalFormat df = new DecimalFormat("0.00");
				String money = df.format(depang.getShouldPrice());
				// 超过一万时换算单位
				if (depang.getShouldPrice() > 10000) {
					// Amounts above 10000 are divided by the magnitude UnitUtils returns and given
					// its unit suffix, still with two decimals; amounts up to 10000 show as plain
					// 0.00 values.
					double unit = UnitUtils.getNumMagnitudes(depang.getShouldPrice());
					String unitStr = UnitUtils.getMoneyUnit(depang.getShouldPrice());
					money = df.format(depang.getShouldPrice() / unit) + unitStr;
					singleData.put("SaleSum", money);
				} else {
					singleData.put("SaleSum", money);
				}
				
				// The icon follows the object type: department group, person, or transparent for
				// the total.
				if (depang.getObjectType() == 0) {
					singleData.put("TypeImg", R.drawable.depart_group);
				} else if (depang.getObjectType() == 1) {
					singleData.put("TypeImg", R.drawable.depart_person);
				} else if (depang.getObjectType() == -1) {
					singleData.put("TypeImg", R.drawable.transparent_bg);
				}
				
				singleData.put("ShowSection", false);
				// The sums include every row in the loop; if a total bean is present it stops the
				// synthesized row below, and the sums go unused.
				totalOrder += depang.getOrderCount();
				totalSale += depang.getShouldPrice();
				
				if (depang.getObjectType() == 0 && !firstDepart) {
					firstDepart = true;
					singleData.put("ShowSection", true);
					singleData.put("SectionName", "部门名称");
					singleData.put("SectionOrderCount", "订单数");
					singleData.put("SectionSaleSum", "销售额");
				}
				
				if (depang.getObjectType() == 1 && !firstUser) {
					firstUser = true;
					singleData.put("ShowSection", true);
					singleData.put("SectionName", "员工名称");
					singleData.put("SectionOrderCount", "订单数");
					singleData.put("SectionSaleSum", "销售额");
					
				}
				// An existing total bean is relabelled "所有" with the total headers, and setting
				// countRowData to 0 suppresses the synthesized total.
				if (depang.getObjectType() == -1 && !firstAll) {
					singleData.put("Name", "所有");
					singleData.put("ShowSection", true);
					singleData.put("SectionName", "总计");
					singleData.put("SectionOrderCount", "订单总数");
					singleData.put("SectionSaleSum", "销售总额");
					countRowData = 0;
					firstAll = true;
				}
				
				singleData.put("Background", R.drawable.grid_item_selected);
				listData.add(singleData);
			}
			
			// Example: rows with 3 and 5 orders and sales of 2000.00 and 500.50 give a first row
			// "所有" with 8 orders and 2500.50.
			if (countRowData != 0) {
				HashMap<String, Object> singleData = new HashMap<String, Object>();
				singleData.put("Name", "所有");
				singleData.put("OrderCount", totalOrder + "");
				DecimalFormat df = new DecimalFormat("0.00");
				String money = df.format(totalSale);
				// 超过一万时换算单位
				if (totalSale > 10000) {
					double unit = UnitUtils.getNumMagnitudes(totalSale);
					String unitStr = UnitUtils.getMoneyUnit(totalSale);
					money = df.format(totalSale / unit) + unitStr;
					singleData.put("SaleSum", money);
				} else {
					singleData.put("SaleSum", money);
				}
				
				singleData.put("TypeImg", R.drawable.transparent_bg);
				singleData.put("ShowSection", true);
				
				singleData.put("SectionName", "总计");
				singleData.put("SectionOrderCount", "订单总数");
				singleData.put("SectionSaleSum", "销售总额");
				singleData.put("Background", R.drawable.grid_item_selected);
				singleData.put("ShowDetail", true);
				// The row and the bean are both inserted at index 0, which keeps displayed
				// positions equal to bean indexes for the click handler.
				listData.add(0, singleData);
				DepartmentOrderBean allOrder = new DepartmentOrderBean();
				// The total bean stores the summed sales through setSaleSum.
				allOrder.setObjectType(-1);
				allOrder.setName("所有");
				allOrder.setOrderCount(totalOrder);
				allOrder.setSaleSum(totalSale);
				departBeans.add(0, allOrder);
			}
			
			rightShowData.clear();
			rightShowData.addAll(listData);
			rightListAdapter.notifyDataSetChanged();
		}
		
	}
	
}
