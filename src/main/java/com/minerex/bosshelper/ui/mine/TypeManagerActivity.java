/*
 * Shows one company-wide list of named types, chosen by the ChooseType extra: positions, task,
 * client, purpose, vacation or unit types. The list either lets the user manage the entries or
 * pick one and return it to the caller. onCreate wires the title, list clicks and add button for
 * that type, then starts a background thread that posts to the server and parses the reply with
 * Gson into a bean list field. Each thread reports through the shared handler by message code, and
 * the handler rebuilds nameList and refreshes the adapter. Add, edit and delete go dialog
 * activity, onActivityResult, worker thread, success code, reload.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.ClientTypeBean;
import com.minerex.bosshelper.beans.PositionBean;
import com.minerex.bosshelper.beans.ProductInfoBean;
import com.minerex.bosshelper.beans.PurposeBean;
import com.minerex.bosshelper.beans.TaskTypeBean;
import com.minerex.bosshelper.beans.UnitBean;
import com.minerex.bosshelper.beans.VacationTypeBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomerAlertDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.PopWindowDeleteBn;
import com.minerex.bosshelper.widget.ThreeBtnPopup;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类型管理Activty
 * 
 */
public class TypeManagerActivity extends BaseActivity {
	
	/**获取职位列表成功**/
	private static final int GET_POSITION_SUCCESS = 1;
	/**添加职位名称成功**/
	private static final int ADD_POSITION_SUCCESS = 2;
	/**获取的产品成功**/
	private static final int GET_PRODUCT_SUCCESS = 3;
	/**添加产品名称成功**/
	private static final int ADD_PRODUCT_SUCCESS = 4;
	/**获取客户类型成功**/
	private static final int GET_CLIENT_SUCCESS = 5;
	/**添加客户类型成功**/
	private static final int ADD_CLIENT_SUCCESS = 6;
	/**获取任务类型成功**/
	private static final int GET_TASK_TYPE_SUCCESS = 7;
	/**添加任务类型成功**/
	private static final int ADD_TASK_TYPE_SUCCESS = 8;
	/**获取意向类型成功**/
	private static final int GET_PURPOSE_TYPE_SUCCESS = 9;
	/**添加意向类型成功**/
	private static final int ADD_PURPOSE_TYPE_SUCCESS = 10;
	/**获取假期类型成功**/
	private static final int GET_VACATION_TYPE_SUCCESS = 11;
	/**添加假期类型成功**/
	private static final int ADD_VACATION_TYPE_SUCCESS = 12;
	/**获取单位类型成功**/
	private static final int GET_UNIT_TYPE_SUCCESS = 13;
	/**新增单位类型成功**/
	private static final int ADD_UNIT_TYPE_SUCCESS = 14;
	/**更新职位成功**/
	private static final int MSG_UPDATE_POSITION_SUCCCESS = 15;
	/**修改单位成功**/
	private static final int MSG_UPDATE_UNIT_SUCCCESS = 16;
	/**
	 * Built in the instance initializer at the end of the class, so it exists before onCreate runs
	 * and before any worker thread posts to it. The worker threads only assign a bean list field
	 * and send a code; the list rebuilding happens in this handler's handleMessage.
	 */
	public BaseHandler handler;

	/** 职位名称列表 **/
	private LinkedList<PositionBean> positionBeanList;
	/** 产品名称列表 **/
	private LinkedList<ProductInfoBean> productBeanList;
	/** 任务类型列表 **/
	private LinkedList<TaskTypeBean> taskTypeList;
	/** 客户名称列表 **/
	private LinkedList<ClientTypeBean> clientTypeList;
	/** 意向名称列表 **/
	private LinkedList<PurposeBean> purposeTypeList;
	/** 假期列表 **/
	private LinkedList<VacationTypeBean> vacationTypeList;
	/** 单位列表 **/
	private LinkedList<UnitBean> unitBeanList;
	
	/** 显示列表的Adapter **/
	private SimpleAdapter adapter;
	/**
	 * Row positions from this view index straight into the current bean list, so the listeners
	 * below depend on nameList being built in the same order as that list.
	 */
	private ListView typeListView;
	/**
	 * Backs the SimpleAdapter. Row i is built from index i of the bean list last loaded. Each map
	 * holds a Name key, which is the only key the adapter displays; PositionCode, ID or TypeCode
	 * entries ride along unseen.
	 */
	private ArrayList<HashMap<String, Object>> nameList;

	/** 新增按钮 **/
	private Button rightbutton;

	/**
	 * Values of the OperateType extra. Only TYPE_MANAGER is tested for the manage popups, so any
	 * other value, including the -1 default, gets the select-and-return behaviour; TYPE_SELECT
	 * additionally hides the tip text.
	 */
	public static final int TYPE_MANAGER = 1;
	public static final int TYPE_SELECT = 2;

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. Their numbers overlap
	 * the handler message codes above, which is harmless because request codes and message codes
	 * are never compared with each other.
	 */
	private final int REQ_GET_ADD_POSITION_NAME = 1;
	private final int REQ_GET_ADD_PRODUCT_NAME = 2;
	private final int REQ_GET_ADD_TASK_TYPE = 3;
	private final int REQ_GET_ADD_CLIENT_TYPE = 4;
	private final int REQ_GET_ADD_PURPOSE_TYPE = 5;
	private final int REQ_GET_ADD_VACATION_TYPE = 6;
	private final int REQ_GET_ADD_UNIT_TYPE = 7;
	//删除 职位、 任务类型、客户类型、意向类型、假期类型、单位类型
	private final int REQ_REMOVE_POSITION = 8;
	private final int REQ_REMOVE_TASK_TYPE = 9;
	private final int REQ_REMOVE_CLIENT_TYPE = 10;
	private final int REQ_REMOVE_PURPOSE_TYPE = 11;
	private final int REQ_REMOVE_VACATION_TYPE = 12;
	private final int REQ_REMOVE_UNIT_TYPE = 13;
	/**
	 * Edit requests hand the dialog the current name as its message plus the record ID, and
	 * onActivityResult reads DATA and that ID back from the result intent.
	 */
	private final int REQ_GET_MODIFY_POSITION_NAME = 14;
	private final int REQ_GET_MODIFY_UNIT_NAME = 15;
	
	
	
	/**弹出窗**/
	private PopupWindow popWindow;
	/**
	 * Edit/delete/cancel popup used for positions and units. It is kept in a field so a second tap
	 * can dismiss the first popup, and so the button listener can close it before launching the
	 * next activity.
	 */
	private ThreeBtnPopup threeBtnPopup;
	/**
	 * Progress dialog shown in onActivityResult just before a submit, edit or delete thread
	 * starts; that thread dismisses it on each exit path. Loads started from onCreate or from the
	 * handler never show it.
	 */
	private UserDefineDialog userDialog;
	
	/**
	 * Sets up the navigation bar, attaches an empty list to the adapter, then branches on
	 * ChooseType. Each branch sets the title, the tap behaviour for the OperateType mode and the
	 * add button, then starts the loader last. The adapter is attached before any load, so the
	 * handler only has to refill nameList and call notifyDataSetChanged. addProduct or an unknown
	 * type leaves the list empty with no loader started.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_type_manager);
		// LeftText optionally relabels the back button; a missing or empty value keeps the
		// layout's own text.
		String leftMsg = getIntent().getStringExtra("LeftText");
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftButton = navigationBar.getBtn_left();
		if(!StringUtils.isStrEmpty(leftMsg)){
			leftButton.setText(leftMsg);
		}

		TextView textView = navigationBar.getTv_title();
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TypeManagerActivity.this.finish();
				
			}
		});
		
		rightbutton = navigationBar.getBtn_right();
		
		typeListView = (ListView) findViewById(R.id.type_listview);
		nameList = new ArrayList<HashMap<String, Object>>();
		// Binds only the Name key of each row map to R.id.textview in list_text_item.
		adapter = new SimpleAdapter(this, nameList, R.layout.list_text_item, new String[] { "Name" },new int[] { R.id.textview });
		typeListView.setAdapter(adapter);
		TextView tipTV = (TextView) findViewById(R.id.tip_tv);
		Intent intent = getIntent();
		if (intent != null) {
			// 类型
			String type = intent.getStringExtra("ChooseType");
			// 操作类型
			final int operateType = intent.getIntExtra("OperateType", -1);
			// Requires GlobalConfig.USERBEAN_INFO to be populated already; the loader threads read
			// its company ID too. Below, the add button gets a listener only when this value is 2
			// and is hidden otherwise, except in the unit branch, which does not check it.
			int authKey = GlobalConfig.USERBEAN_INFO.getAuthority();
			
			// In selection mode the tip is hidden and also shrunk to 3sp; INVISIBLE alone keeps
			// reserving the view's full height, so the small text size keeps the gap minimal.
			if (operateType == TYPE_SELECT) {
				tipTV.setTextSize(3f);
				tipTV.setVisibility(View.INVISIBLE);
			}
			// Positions are the one type with edit support in manage mode, via the three-button
			// popup rather than the delete-only popup used for task, client, purpose and vacation
			// types.
			if ("addPosition".equals(type)) {
				if (operateType == TYPE_MANAGER) {
					// Manage mode: a tap opens the popup for that row's PositionBean. The bean is
					// captured as position1 when tapped, so the popup buttons act on that record
					// even if the field is reloaded meanwhile.
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					    @Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							final PositionBean position1 = positionBeanList.get(position);
							View.OnClickListener leftListener = new View.OnClickListener() {
								
								@Override
								public void onClick(View clickedView) {
									// Edit opens the input dialog prefilled with the current name
									// and carrying positionId; the REQ_GET_MODIFY_POSITION_NAME
									// branch of onActivityResult reads DATA and positionId back
									// and starts UpdatePositionRecord.
									if(clickedView.getId() == R.id.edit_btn){
										threeBtnPopup.dismiss();
										//编辑
										Intent intent = new Intent();
										intent.putExtra("title", "职位类型");
										intent.putExtra("message", position1.getPositionName());
										intent.putExtra("hint", "请输入职位名称");
										intent.putExtra("positive", "确定");
										intent.putExtra("negative", "取消");
										intent.putExtra("positionId", position1.getID());
										intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
										startActivityForResult(intent,REQ_GET_MODIFY_POSITION_NAME);
									}else if(clickedView.getId() == R.id.delete_btn){
										// Delete asks for confirmation first. onActivityResult
										// reads the ID back under the same PositionID key, so the
										// two keys must stay in step.
										threeBtnPopup.dismiss();
										//删除
										Intent intent = new Intent(TypeManagerActivity.this,CustomAlertActivity.class);
										intent.putExtra("title", "消息");
										intent.putExtra("message", "是否确定删除？");
										intent.putExtra("positive", "是");
										intent.putExtra("negative", "否");
										intent.putExtra("PositionID", position1.getID());
										startActivityForResult(intent, REQ_REMOVE_POSITION);
									}else if(clickedView.getId() == R.id.cancel_btn){
										threeBtnPopup.dismiss();
									}
								}
							};
							// Only one popup is open at a time: the previous one is closed before
							// a new one is built for the row just tapped.
							if (threeBtnPopup != null) {
								threeBtnPopup.dismiss();
							}
							threeBtnPopup = new ThreeBtnPopup(TypeManagerActivity.this, leftListener);
							// The popup is anchored at the bottom of add_department_layout, so
							// that id must exist in activity_type_manager.
							threeBtnPopup.showAtLocation((View) findViewById(R.id.add_department_layout),
									Gravity.BOTTOM, 0, 0);
							threeBtnPopup.update();
						}
					});
					textView.setText("职位管理");
					// The authKey check below replaces this listener: with authority 2 an
					// identical one is set again, otherwise the button is hidden.
					rightbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", "新增职位");
							intent.putExtra("message", "");
							intent.putExtra("hint", "请输入职位名称");
							intent.putExtra("positive", "确定");
							intent.putExtra("negative", "取消");
							intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
							startActivityForResult(intent, REQ_GET_ADD_POSITION_NAME);
						}
					});
				} else {
					// Select mode: the tapped bean is put on the intent this activity was started
					// with and returned as the result, so the caller also gets back any extras it
					// passed in.
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							PositionBean bean = positionBeanList.get(position);
							// putExtra with a bean needs PositionBean to be Serializable or
							// Parcelable.
							intent.putExtra("Position", bean);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					textView.setText("选择职位");
				}
				if (authKey == 2) {
					rightbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent= new Intent();
							intent.putExtra("title", "新增职位");
							intent.putExtra("message", "");
							intent.putExtra("hint", "请输入职位名称");
							intent.putExtra("positive", "确定");
							intent.putExtra("negative", "取消");
							intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
							startActivityForResult(intent, REQ_GET_ADD_POSITION_NAME);
						}
					});
				} else {
					rightbutton.setVisibility(View.INVISIBLE);
				}
				// Loading starts after the listeners are set. Until GET_POSITION_SUCCESS arrives,
				// positionBeanList is null and nameList is empty, so there is no row a tap could
				// index.
				new GetPosition().start();
			} else if ("addProduct".equals(type)) {
				// 产品类型在此界面不做任何设置
			} else if ("addTaskType".equals(type)) {
				// Task, client, purpose and vacation types share this manage pattern:
				// PopWindowDeleteBn, where btn_pop confirms a delete and btn_pop_edit only closes
				// the popup.
				if (operateType == TYPE_MANAGER) {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					    @Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							final TaskTypeBean typeBean = taskTypeList.get(position);
							View.OnClickListener leftListener = new View.OnClickListener() {

								@Override
								public void onClick(View clickedView) {
									if(clickedView.getId() == R.id.btn_pop){
										popWindow.dismiss();
										Intent intent = new Intent(TypeManagerActivity.this,CustomAlertActivity.class);
										intent.putExtra("title", "消息");
										intent.putExtra("message", "是否确定删除？");
										intent.putExtra("positive", "是");
										intent.putExtra("negative", "否");
										// The task type ID travels as a String; the
										// REQ_REMOVE_TASK_TYPE branch reads it back with
										// getStringExtra under the same ID key.
										intent.putExtra("ID", typeBean.getID());
										startActivityForResult(intent, REQ_REMOVE_TASK_TYPE);
									}else if(clickedView.getId() == R.id.btn_pop_edit){
										popWindow.dismiss();
									}
								}
							};
							if (popWindow != null) {
								popWindow.dismiss();
							}
							// The new popup replaces the field, so the listener's
							// popWindow.dismiss() closes this instance.
							popWindow = new PopWindowDeleteBn(TypeManagerActivity.this, leftListener);
							popWindow.showAtLocation((View) findViewById(R.id.add_department_layout),
									Gravity.BOTTOM, 0, 0);
							popWindow.update();
						}
					});
					textView.setText("任务类型管理");
				} else {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							TaskTypeBean bean = taskTypeList.get(position);
							// SelectedItem is an int parsed from the String ID. Integer.parseInt
							// throws NumberFormatException for an ID that is not a decimal
							// integer, for example "7" becomes 7. SelectName carries the display
							// text.
							intent.putExtra("SelectedItem", Integer.parseInt(bean.getID()));
							intent.putExtra("SelectName", bean.getTypeName());
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					textView.setText("选择任务类型");
				}
				if (authKey == 2) {
					rightbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", "新增任务类型");
							intent.putExtra("message", "");
							intent.putExtra("hint", "请输入任务类型名称");
							intent.putExtra("positive", "确定");
							intent.putExtra("negative", "取消");
							intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
							startActivityForResult(intent, REQ_GET_ADD_TASK_TYPE);
						}
					});
				} else {
					rightbutton.setVisibility(View.INVISIBLE);
				}
				new GetTaskType().start();
			} else if ("addClientType".equals(type)) {
				// Same flow as task types, with the client type list and the DeleteClientTypeByID
				// endpoint behind the delete.
				if (operateType == TYPE_MANAGER) {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					    @Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							final ClientTypeBean clientTypeBean = clientTypeList.get(position);
							
							View.OnClickListener leftListener = new View.OnClickListener() {

								@Override
								public void onClick(View clickedView) {
									if(clickedView.getId() == R.id.btn_pop){
										popWindow.dismiss();
										Intent intent = new Intent(TypeManagerActivity.this,CustomAlertActivity.class);
										intent.putExtra("title", "消息");
										intent.putExtra("message", "是否确定删除？");
										intent.putExtra("positive", "是");
										intent.putExtra("negative", "否");
										// The ID is read back as a String and sent under the
										// TypeID field name.
										intent.putExtra("ID", clientTypeBean.getID());
										startActivityForResult(intent, REQ_REMOVE_CLIENT_TYPE);
									}else if(clickedView.getId() == R.id.btn_pop_edit){
										popWindow.dismiss();
									}
								}
							};
							if (popWindow != null) {
								popWindow.dismiss();
							}
							popWindow = new PopWindowDeleteBn(TypeManagerActivity.this, leftListener);
							popWindow.showAtLocation((View) findViewById(R.id.add_department_layout),
									Gravity.BOTTOM, 0, 0);
							popWindow.update();
						}
					});
					textView.setText("客户类型管理");
				} else {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							ClientTypeBean bean = clientTypeList.get(position);
							intent.putExtra("SelectedItem", Integer.parseInt(bean.getID()));
							intent.putExtra("SelectName", bean.getTypeName());
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					textView.setText("选择客户类型");
				}
				if (authKey == 2) {
					rightbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", "新增客户类型");
							intent.putExtra("message", "");
							intent.putExtra("hint", "请输入客户类型名称");
							intent.putExtra("positive", "确定");
							intent.putExtra("negative", "取消");
							intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
							startActivityForResult(intent, REQ_GET_ADD_CLIENT_TYPE);
						}
					});
				} else {
					rightbutton.setVisibility(View.INVISIBLE);
				}
				new GetClientType().start();
			} else if ("addPurpose".equals(type)) {
				// Purpose types: the delete ID comes from getPurposeId and is read back as an int.
				if (operateType == TYPE_MANAGER) {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					    @Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							final PurposeBean typeBean = purposeTypeList.get(position);
							View.OnClickListener leftListener = new View.OnClickListener() {

								@Override
								public void onClick(View clickedView) {
									if(clickedView.getId() == R.id.btn_pop){
										popWindow.dismiss();
										Intent intent = new Intent(TypeManagerActivity.this,CustomAlertActivity.class);
										intent.putExtra("title", "消息");
										intent.putExtra("message", "是否确定删除？");
										intent.putExtra("positive", "是");
										intent.putExtra("negative", "否");
										// The REQ_REMOVE_PURPOSE_TYPE branch uses getIntExtra with
										// -1 as the default, so a missing ID sends no delete.
										intent.putExtra("ID", typeBean.getPurposeId());
										startActivityForResult(intent, REQ_REMOVE_PURPOSE_TYPE);
									}else if(clickedView.getId() == R.id.btn_pop_edit){
										popWindow.dismiss();
									}
								}
							};
							if (popWindow != null) {
								popWindow.dismiss();
							}
							popWindow = new PopWindowDeleteBn(TypeManagerActivity.this, leftListener);
							popWindow.showAtLocation((View) findViewById(R.id.add_department_layout),
									Gravity.BOTTOM, 0, 0);
							popWindow.update();
						}
					});
					textView.setText("意向类型管理");
				} else {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							PurposeBean bean = purposeTypeList.get(position);
							// Unlike the task and client select paths, the purpose ID is returned
							// as getPurposeId gives it, without parsing.
							intent.putExtra("SelectedItem", bean.getPurposeId());
							intent.putExtra("SelectName", bean.getPurposeName());
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					textView.setText("选择意向类型");
				}
				if (authKey == 2) {
					rightbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", "新增意向类型");
							intent.putExtra("message", "");
							intent.putExtra("hint", "请输入意向类型名称");
							intent.putExtra("positive", "确定");
							intent.putExtra("negative", "取消");
							intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
							startActivityForResult(intent, REQ_GET_ADD_PURPOSE_TYPE);
						}
					});
				} else {
					rightbutton.setVisibility(View.INVISIBLE);
				}
				new GetIntentionType().start();
			} else if ("addVacation".equals(type)) {
				// Vacation types follow the purpose pattern, with getVactypeId as the int ID for
				// both delete and selection.
				if (operateType == TYPE_MANAGER) {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					    @Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							final VacationTypeBean typeBean = vacationTypeList.get(position);
							
							View.OnClickListener leftListener = new View.OnClickListener() {

								@Override
								public void onClick(View clickedView) {
									if(clickedView.getId() == R.id.btn_pop){
										popWindow.dismiss();
										Intent intent = new Intent(TypeManagerActivity.this,CustomAlertActivity.class);
										intent.putExtra("title", "消息");
										intent.putExtra("message", "是否确定删除？");
										intent.putExtra("positive", "是");
										intent.putExtra("negative", "否");
										// Read back with getIntExtra in REQ_REMOVE_VACATION_TYPE
										// and sent as vacationType.vactypeId.
										intent.putExtra("ID", typeBean.getVactypeId());
										startActivityForResult(intent, REQ_REMOVE_VACATION_TYPE);
									}else if(clickedView.getId() == R.id.btn_pop_edit){
										popWindow.dismiss();
									}
								}
							};
							if (popWindow != null) {
								popWindow.dismiss();
							}
							popWindow = new PopWindowDeleteBn(TypeManagerActivity.this, leftListener);
							popWindow.showAtLocation((View) findViewById(R.id.add_department_layout),
									Gravity.BOTTOM, 0, 0);
							popWindow.update();
						}
					});
					textView.setText("请假类型管理");
				} else {
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							VacationTypeBean bean = vacationTypeList.get(position);
							intent.putExtra("SelectedItem", bean.getVactypeId());
							intent.putExtra("SelectName", bean.getVactypeName());
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					textView.setText("选择请假类型");
				}
				if (authKey == 2) {
					rightbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", "新增请假类型");
							intent.putExtra("message", "");
							intent.putExtra("hint", "请输入请假类型名称");
							intent.putExtra("positive", "确定");
							intent.putExtra("negative", "取消");
							intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
							startActivityForResult(intent, REQ_GET_ADD_VACATION_TYPE);
						}
					});
				} else {
					rightbutton.setVisibility(View.INVISIBLE);
				}
				new GetVavationType().start();
			}else if ("addUnit".equals(type)) {
					// Units ignore both OperateType and authority: every caller gets the
					// edit/delete popup on tap and a working add button, and there is no path that
					// returns a selection.
					typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					    @Override
						public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
							final UnitBean typeBean = unitBeanList.get(position);
							View.OnClickListener leftListener = new View.OnClickListener() {

								@Override
								public void onClick(View clickedView) {
									if(clickedView.getId() == R.id.edit_btn){
										threeBtnPopup.dismiss();
										//编辑
										Intent intent = new Intent();
										intent.putExtra("title", "单位类型");
										intent.putExtra("message", typeBean.getUnitName());
										intent.putExtra("hint", "请输入单位名称");
										intent.putExtra("positive", "确定");
										intent.putExtra("negative", "取消");
										// unitId is read back by the REQ_GET_MODIFY_UNIT_NAME
										// branch and sent to modifyUnit together with the new
										// name.
										intent.putExtra("unitId", typeBean.getUnitId());
										intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
										startActivityForResult(intent,REQ_GET_MODIFY_UNIT_NAME);
									}else if(clickedView.getId() == R.id.delete_btn){
										threeBtnPopup.dismiss();
										//删除
										Intent intent = new Intent(TypeManagerActivity.this,CustomAlertActivity.class);
										intent.putExtra("title", "消息");
										intent.putExtra("message", "是否确定删除？");
										intent.putExtra("positive", "是");
										intent.putExtra("negative", "否");
										// Stored under ID and read back with getIntExtra, so -1
										// means no delete is sent.
										intent.putExtra("ID", typeBean.getUnitId());
										startActivityForResult(intent, REQ_REMOVE_UNIT_TYPE);
									}else if(clickedView.getId() == R.id.cancel_btn){
										threeBtnPopup.dismiss();
									}
								}
							};
							if (threeBtnPopup != null) {
								threeBtnPopup.dismiss();
							}
							threeBtnPopup = new ThreeBtnPopup(TypeManagerActivity.this, leftListener);
							threeBtnPopup.showAtLocation((View) findViewById(R.id.add_department_layout),
									Gravity.BOTTOM, 0, 0);
							threeBtnPopup.update();
						}
					});
					textView.setText("单位类型管理");
					rightbutton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.putExtra("title", "新增单位类型");
							intent.putExtra("message", "");
							intent.putExtra("hint", "请输入单位类型名称");
							intent.putExtra("positive", "确定");
							intent.putExtra("negative", "取消");
							intent.setClass(TypeManagerActivity.this, CustomerAlertDialogActivity.class);
							startActivityForResult(intent, REQ_GET_ADD_UNIT_TYPE);
						}
					});
				
				// As in the other branches, the loader runs after the listeners are in place, and
				// unitBeanList stays null until GET_UNIT_TYPE_SUCCESS.
				new GetUnitType().start();
			}
		}
	}
	
	/**
	 * Loads vacation types: posts CompanyID to queryVacationTypeList and, on success, parses the
	 * vactionTypeList string into vacationTypeList before sending GET_VACATION_TYPE_SUCCESS. The
	 * field is assigned before the message is sent, so the handler reads the new list. An empty
	 * response, a failed action result and a missing key each send a different code and leave the
	 * field unchanged.
	 */
	private class GetVavationType extends Thread {

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("queryVacationTypeList", parasList, TypeManagerActivity.this);
			
			// An empty response string is treated as the network error marked by the tip below and
			// reported as 2000002.
			if (response.isEmpty()) {
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				// The two-argument constructor is the form DeleteThread chooses when a response
				// carries a lower-case actionResult key; the position, task, client and product
				// requests use the one-argument form.
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						// The key is spelled vactionTypeList here. getString throws JSONException
						// when the key is absent, which sends 2000008 instead of the success code.
						String recordJson = jsonObject.getString("vactionTypeList");
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the generic argument, so Gson
						// builds a LinkedList of VacationTypeBean rather than a list of maps. A
						// JSON null yields a null list.
						Type type = new TypeToken<LinkedList<VacationTypeBean>>() {
						}.getType();
						vacationTypeList = gson.fromJson(recordJson, type);
						Message mgsMessage = new Message();
						mgsMessage.what = GET_VACATION_TYPE_SUCCESS;
						handler.sendMessage(mgsMessage);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
					}
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}

	}
	
	/**
	 * Loads purpose types with the same flow as the vacation loader: queryPurposeByCompanyId, key
	 * purposeList, result in purposeTypeList, then GET_PURPOSE_TYPE_SUCCESS.
	 */
	private class GetIntentionType extends Thread {

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("queryPurposeByCompanyId", parasList, TypeManagerActivity.this);
			
			if (response.isEmpty()) {
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						String recordJson = jsonObject.getString("purposeList");
						Gson gson = new Gson();
						Type type = new TypeToken<LinkedList<PurposeBean>>() {
						}.getType();
						purposeTypeList = gson.fromJson(recordJson, type);
						Message mgsMessage = new Message();
						mgsMessage.what = GET_PURPOSE_TYPE_SUCCESS;
						handler.sendMessage(mgsMessage);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
					}
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}

	}

	/**
	 * Turns a dialog result into a server call. Every branch acts only on RESULT_OK, so a
	 * cancelled dialog, whose intent may be null, is never read. Add and edit branches reject an
	 * empty name with a toast and send nothing. Otherwise they show the progress dialog and start
	 * the worker thread. Delete branches send only when the ID came back, not -1 and not empty.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The input dialog returns the typed text under the DATA key for every add and edit
		// request.
		if(requestCode == REQ_GET_ADD_POSITION_NAME){
			if(resultCode == RESULT_OK){
				String positionStr  = intent.getStringExtra("DATA");
				if(StringUtils.isStrEmpty(positionStr)){
					CustomToast.makeText(TypeManagerActivity.this, "请先输入职位名称", 1500).show();
					return;
				}else{
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new AddPosition(positionStr).start();
				}
			}
		}else if(requestCode == REQ_GET_ADD_PRODUCT_NAME){
			if(resultCode == RESULT_OK){
				// The product branch reads ProductName and UnitName instead of DATA and passes
				// both to AddProduct as received.
				String productName = intent.getStringExtra("ProductName");
				String unitName = intent.getStringExtra("UnitName");
				userDialog = UserDefineDialog.show(this, "", "提交中...");
				new AddProduct(productName,unitName).start();
			}
		}else if(requestCode == REQ_GET_ADD_TASK_TYPE){
			if(resultCode == RESULT_OK){
				String taskTypeName = intent.getStringExtra("DATA");
				if(StringUtils.isStrEmpty(taskTypeName)){
					CustomToast.makeText(TypeManagerActivity.this, "请先输入任务类型名称", 1500).show();
					return;
				}else{
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new AddTaskType(taskTypeName).start();
				}
			}
		}else if(requestCode == REQ_GET_ADD_CLIENT_TYPE){
			if(resultCode == RESULT_OK){
				String clientTypeName = intent.getStringExtra("DATA");
				if(StringUtils.isStrEmpty(clientTypeName)){
					CustomToast.makeText(TypeManagerActivity.this, "请先输入客户类型名称", 1500).show();
					return;
				}else{
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new AddClientType(clientTypeName).start();
				}
			}
		}else if(requestCode == REQ_GET_ADD_PURPOSE_TYPE){
			if(resultCode == RESULT_OK){
				String clientTypeName = intent.getStringExtra("DATA");
				if(StringUtils.isStrEmpty(clientTypeName)){
					CustomToast.makeText(TypeManagerActivity.this, "请先输入意向类型名称", 1500).show();
					return;
				}else{
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new AddPurposeType(clientTypeName).start();
				}
			}
		}else if(requestCode == REQ_GET_ADD_VACATION_TYPE){
			if(resultCode == RESULT_OK){
				String taskTypeName = intent.getStringExtra("DATA");
				if(StringUtils.isStrEmpty(taskTypeName)){
					CustomToast.makeText(TypeManagerActivity.this, "请先输入请假类型名称", 1500).show();
					return;
				}else{
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new AddVacationType(taskTypeName).start();
				}
			}
		}else if(requestCode == REQ_GET_ADD_UNIT_TYPE){
			if(resultCode == RESULT_OK){
				String taskTypeName = intent.getStringExtra("DATA");
				if(StringUtils.isStrEmpty(taskTypeName)){
					CustomToast.makeText(TypeManagerActivity.this, "请先输入单位类型名称", 1500).show();
					return;
				}else{
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new AddUnitType(taskTypeName).start();
				}
			}
		}else if(requestCode == REQ_REMOVE_POSITION){
			if(resultCode == RESULT_OK){
				// The int ID defaults to -1 when absent; the condition below skips both the dialog
				// and the request in that case.
				int positionID = intent.getIntExtra("PositionID", -1);
				if(positionID != -1){
					userDialog = UserDefineDialog.show(this, "", "删除中...");
					// Deletes pass the list's ADD_*_SUCCESS code as their success message, so the
					// handler reloads the list exactly as it does after an add. The int ID becomes
					// a string form value, for example 42 is sent as PositionID=42.
					new DeleteThread("DeletePositionByID", ADD_POSITION_SUCCESS, "PositionID", positionID+"").start();
				}
			}
		}else if(requestCode == REQ_REMOVE_TASK_TYPE){
			if(resultCode == RESULT_OK){
				String taskTypeID = intent.getStringExtra("ID");
				if(!StringUtils.isStrEmpty(taskTypeID)){
					userDialog = UserDefineDialog.show(this, "", "删除中...");
					// Task types are deleted by the ID field with the String ID passed through
					// unchanged.
					new DeleteThread("RemoveTaskType", ADD_TASK_TYPE_SUCCESS, "ID", taskTypeID).start();
				}
			}
		}else if(requestCode == REQ_REMOVE_CLIENT_TYPE){
			if(resultCode == RESULT_OK){
				String clientTypeID = intent.getStringExtra("ID");
				if(!StringUtils.isStrEmpty(clientTypeID)){
					userDialog = UserDefineDialog.show(this, "", "删除中...");
					new DeleteThread("DeleteClientTypeByID", ADD_CLIENT_SUCCESS, "TypeID", clientTypeID+"").start();
				}
			}
		}else if(requestCode == REQ_REMOVE_PURPOSE_TYPE){
			if(resultCode == RESULT_OK){
				int clientTypeID = intent.getIntExtra("ID", -1);
				if(clientTypeID != -1){
					userDialog = UserDefineDialog.show(this, "", "删除中...");
					// Purpose, vacation and unit deletes use dotted field names such as
					// purpose.purposeId, matching the form their add and query calls use.
					new DeleteThread("deletePurposeByPurposeId", ADD_PURPOSE_TYPE_SUCCESS, "purpose.purposeId", clientTypeID+"").start();
				}
			}
		}else if(requestCode == REQ_REMOVE_VACATION_TYPE){
			if(resultCode == RESULT_OK){
				int clientTypeID = intent.getIntExtra("ID", -1);
				if(clientTypeID != -1){
					userDialog = UserDefineDialog.show(this, "", "删除中...");
					new DeleteThread("deleteVacationTypeName", ADD_VACATION_TYPE_SUCCESS, "vacationType.vactypeId", clientTypeID+"").start();
				}
			}
		}else if(requestCode == REQ_REMOVE_UNIT_TYPE){
			if(resultCode == RESULT_OK){
				int unitID = intent.getIntExtra("ID", -1);
				if(unitID != -1){
					userDialog = UserDefineDialog.show(this, "", "删除中...");
					new DeleteThread("deleteUnit", ADD_UNIT_TYPE_SUCCESS, "unit.unitId", unitID+"").start();
				}
			}
		}else if(requestCode == REQ_GET_MODIFY_POSITION_NAME){
			if(resultCode == RESULT_OK){
				String positionName = intent.getStringExtra("DATA");
				// positionId comes back from the dialog. When it is -1, the name is accepted but
				// no dialog opens and nothing is sent.
				int positionID = intent.getIntExtra("positionId", -1);
				if(StringUtils.isStrEmpty(positionName)){
					CustomToast.makeText(TypeManagerActivity.this, "请先输入职位名称", 1500).show();
					return;
				}else if(positionID != -1){
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new UpdatePositionRecord(positionID,positionName).start();
				}
			}
		}else if (requestCode == REQ_GET_MODIFY_UNIT_NAME) {
			if (resultCode == RESULT_OK) {
				String positionName = intent.getStringExtra("DATA");
				// Same rule for units: a non-empty name with a missing unitId does nothing.
				int positionID = intent.getIntExtra("unitId", -1);
				if (StringUtils.isStrEmpty(positionName)) {
					CustomToast.makeText(TypeManagerActivity.this, "请先输入单位名称", 1500).show();
					return;
				} else if (positionID != -1) {
					userDialog = UserDefineDialog.show(this, "", "提交中...");
					new ModifyUnitRecordThread(positionID, positionName).start();
				}
			}
		}
	}
	
	/**
	 * Renames a position: posts PositionID and PositionName to UpdatePositionRecord, closes the
	 * progress dialog, then sends MSG_UPDATE_POSITION_SUCCCESS, which the handler treats like an
	 * add and reloads positions.
	 */
	private class UpdatePositionRecord extends Thread{
		private int positionId;
		private String positionName;
		public UpdatePositionRecord(int positionId,String positionName) {
			this.positionId = positionId;
			this.positionName = positionName;
		}
		@Override
		public void run() {
			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("PositionID", positionId+""));
			parasList.add(new BasicNameValuePair("PositionName", positionName));
			
			String response = VagiHttpPost.sendMessage("UpdatePositionRecord", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				userDialog.dismiss();
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				// The dialog is closed before the result is inspected, so it goes away whether the
				// update succeeded or failed.
				userDialog.dismiss();
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					handler.sendEmptyMessage(MSG_UPDATE_POSITION_SUCCCESS);
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	/**
	 * Creates a vacation type for the user's company. On success it sends
	 * ADD_VACATION_TYPE_SUCCESS, which makes the handler start GetVavationType again; both failure
	 * paths close the dialog too.
	 */
	private class AddVacationType extends Thread {
		String name;

		public AddVacationType(String name) {
			this.name = name;
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			// Field names carry the vacationType. prefix, the form the vacation endpoints use
			// throughout this class.
			parasList.add(new BasicNameValuePair("vacationType.vactypeName", name));
			parasList.add(new BasicNameValuePair("vacationType.companyid", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("addVacationType", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				// 提示-网络出错
				userDialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					Message mgsMessage = new Message();
					mgsMessage.what = ADD_VACATION_TYPE_SUCCESS;
					handler.sendMessage(mgsMessage);
					userDialog.dismiss();
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	/**
	 * Creates a purpose type from the name alone, with no company field among the sent values,
	 * then triggers a purpose reload on success.
	 */
	private class AddPurposeType extends Thread {
		String name;

		public AddPurposeType(String name) {
			this.name = name;
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("purpose.purposeName", name));
			String response = VagiHttpPost.sendMessage("addPurposeByCompanyId", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				// 提示-网络出错
				userDialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					Message mgsMessage = new Message();
					mgsMessage.what = ADD_PURPOSE_TYPE_SUCCESS;
					handler.sendMessage(mgsMessage);
					userDialog.dismiss();
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	
	/**
	 * Creates a client type under the user's company via AddTypeNameRecord; success sends
	 * ADD_CLIENT_SUCCESS and the handler reloads client types.
	 */
	private class AddClientType extends Thread {
		String name;

		public AddClientType(String name) {
			this.name = name;
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("TypeName", name));
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("AddTypeNameRecord", parasList, TypeManagerActivity.this);
			
			if (response.isEmpty()) {
				userDialog.dismiss();
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				// The one-argument ActionResult form, as with the client loader.
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					Message mgsMessage = new Message();
					mgsMessage.what = ADD_CLIENT_SUCCESS;
					handler.sendMessage(mgsMessage);
					userDialog.dismiss();
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	/**
	 * Renames a unit via modifyUnit with unit.unitId and unit.unitName. The dialog closes first,
	 * then MSG_UPDATE_UNIT_SUCCCESS sends the handler into the unit reload.
	 */
	private class ModifyUnitRecordThread extends Thread {
		private int unitId;
		private String unitName;

		public ModifyUnitRecordThread(int unitId, String unitName) {
			this.unitId = unitId;
			this.unitName = unitName;
		}

		@Override
		public void run() {
			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("unit.unitId", unitId + ""));
			parasList.add(new BasicNameValuePair("unit.unitName", unitName));
			String response = VagiHttpPost.sendMessage("modifyUnit", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				userDialog.dismiss();
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				userDialog.dismiss();
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					handler.sendEmptyMessage(MSG_UPDATE_UNIT_SUCCCESS);
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	/**
	 * Creates a task type from TypeName alone via AddTaskType; success sends ADD_TASK_TYPE_SUCCESS
	 * and the handler reloads task types.
	 */
	private class AddTaskType extends Thread {
		String name;

		public AddTaskType(String name) {
			this.name = name;
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("TypeName", name));
			String response = VagiHttpPost.sendMessage("AddTaskType", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				userDialog.dismiss();
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					Message mgsMessage = new Message();
					mgsMessage.what = ADD_TASK_TYPE_SUCCESS;
					handler.sendMessage(mgsMessage);
					userDialog.dismiss();
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	/**
	 * Creates a unit from unit.unitName alone via addUnit; success sends ADD_UNIT_TYPE_SUCCESS,
	 * which reloads units.
	 */
	private class AddUnitType extends Thread {
		String name;

		public AddUnitType(String name) {
			this.name = name;
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("unit.unitName", name));
			String response = VagiHttpPost.sendMessage("addUnit", parasList, TypeManagerActivity.this);
			
			if (response.isEmpty()) {
				userDialog.dismiss();
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					Message mgsMessage = new Message();
					mgsMessage.what = ADD_UNIT_TYPE_SUCCESS;
					handler.sendMessage(mgsMessage);
					userDialog.dismiss();
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	
	/**
	 * Adds a product with name, unit and company ID. Success sends ADD_PRODUCT_SUCCESS, which the
	 * handler answers by starting GetProduct.
	 */
	private class AddProduct extends Thread {
		String name;
		String unit;

		public AddProduct(String name, String unit) {
			this.name = name;
			this.unit = unit;
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("ProductName", name));
			parasList.add(new BasicNameValuePair("Unit", unit));
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("AddProductRecord", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				userDialog.dismiss();
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					Message mgsMessage = new Message();
					mgsMessage.what = ADD_PRODUCT_SUCCESS;
					handler.sendMessage(mgsMessage);
					userDialog.dismiss();
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	
	/**
	 * Adds a position under the user's company; success sends ADD_POSITION_SUCCESS and the handler
	 * restarts GetPosition.
	 */
	private class AddPosition extends Thread {
		String name;

		public AddPosition(String name) {
			this.name = name;
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("PositionName", name));
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("AddPositionNameRecord", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				userDialog.dismiss();
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					Message mgsMessage = new Message();
					mgsMessage.what = ADD_POSITION_SUCCESS;
					handler.sendMessage(mgsMessage);
					userDialog.dismiss();
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}
	
	/**
	 * Generic delete: posts one key=value field to the given endpoint and, on success, sends arg
	 * as the message code. Callers set arg to the list's ADD_*_SUCCESS so the handler reloads that
	 * list. Unlike the other threads, it inspects the raw JSON to pick the ActionResult
	 * constructor by the casing of the result key.
	 */
	class DeleteThread extends Thread {
		private String url;
		private String key;
		private String value;
		/**
		 * Message code to send on success; the handler decides which list to reload from it.
		 */
		private int arg;

		public DeleteThread(String url, int arg, String key, String value) {
			this.url = url;
			this.arg = arg;
			this.key = key;
			this.value = value;
		}

		@Override
		public void run() {
			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair(key, value));
			// The endpoint comes from the caller, for example deleteUnit with unit.unitId=5.
			String response = VagiHttpPost.sendMessage(url, parasList, TypeManagerActivity.this);
			if (response.isEmpty()) {
				// 提示-网络出错
				userDialog.dismiss();
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = null;
				try {
					
					// The response is parsed here only to see which key it carries. A body that is
					// not JSON, or that has neither key, leaves actionResult null and is reported
					// as 2000007.
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.has("ActionResult")){
						actionResult = new ActionResult(response);
					}else if(jsonObject.has("actionResult")){
						actionResult = new ActionResult(response,"");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Every branch below dismisses the progress dialog, so it cannot stay open after a
				// delete attempt.
				if (actionResult == null) {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				} else if (actionResult.isActionSucess()) {
					userDialog.dismiss();
					// 删除成功
					Message mgsMessage = new Message();
					mgsMessage.what = arg;
					handler.sendMessage(mgsMessage);
				} else if (actionResult.getActionResult() == 19 || actionResult.getActionResult() == 54) {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000011);
				} else {
					userDialog.dismiss();
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	
	/**
	 * Loads units for the company via queryUnitListByCompanyId, key unitList, then
	 * GET_UNIT_TYPE_SUCCESS, logging how long the request took.
	 */
	private class GetUnitType extends Thread {

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("unit.companyId", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			// The logged cost is the difference of the two wall-clock readings; a start at 1000 ms
			// and an end at 1350 ms logs cost:350.
			long startTime = System.currentTimeMillis();
			LogUtils.log("Get Unit", "queryUnitListByCompanyId start");
			String response = VagiHttpPost.sendMessage("queryUnitListByCompanyId", parasList, TypeManagerActivity.this);
			long endTime = System.currentTimeMillis();
			LogUtils.log("Get Unit", "queryUnitListByCompanyId end! cost:"+(endTime-startTime));
			if (response.isEmpty()) {
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response, "");
				if (actionResult.isActionSucess()) {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						String recordJson = jsonObject.getString("unitList");
						Gson gson = new Gson();
						Type type = new TypeToken<LinkedList<UnitBean>>() {
						}.getType();
						unitBeanList = gson.fromJson(recordJson, type);
						Message mgsMessage = new Message();
						mgsMessage.what = GET_UNIT_TYPE_SUCCESS;
						handler.sendMessage(mgsMessage);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
					}
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}

	}
	
	
	
	
	/**
	 * Loads task types via GetTaskTypeList, parsing RecordList into taskTypeList before sending
	 * GET_TASK_TYPE_SUCCESS.
	 */
	private class GetTaskType extends Thread {

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("GetTaskTypeList", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						// RecordList is the list key shared by the task, client, product and
						// position responses, unlike the named keys of the vacation, purpose and
						// unit ones.
						String recordJson = jsonObject.getString("RecordList");
						Gson gson = new Gson();
						Type type = new TypeToken<LinkedList<TaskTypeBean>>() {
						}.getType();
						taskTypeList = gson.fromJson(recordJson, type);
						Message mgsMessage = new Message();
						mgsMessage.what = GET_TASK_TYPE_SUCCESS;
						handler.sendMessage(mgsMessage);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
					}
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	/**
	 * Loads client types via GetTypeNameRecordList into clientTypeList, then sends
	 * GET_CLIENT_SUCCESS.
	 */
	private class GetClientType extends Thread {

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("GetTypeNameRecordList", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						String recordJson = jsonObject.getString("RecordList");
						Gson gson = new Gson();
						Type type = new TypeToken<LinkedList<ClientTypeBean>>() {
						}.getType();
						clientTypeList = gson.fromJson(recordJson, type);
						Message mgsMessage = new Message();
						mgsMessage.what = GET_CLIENT_SUCCESS;
						handler.sendMessage(mgsMessage);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
					}
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	/**
	 * Loads products via GetProductRecordList into productBeanList. The handler starts it after
	 * ADD_PRODUCT_SUCCESS and builds rows with the unit in brackets.
	 */
	private class GetProduct extends Thread {

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("GetProductRecordList", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						String recordJson = jsonObject.getString("RecordList");
						Gson gson = new Gson();
						Type type = new TypeToken<LinkedList<ProductInfoBean>>() {
						}.getType();
						productBeanList = gson.fromJson(recordJson, type);
						Message mgsMessage = new Message();
						mgsMessage.what = GET_PRODUCT_SUCCESS;
						handler.sendMessage(mgsMessage);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
					}
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}

	}

	/**
	 * Loads positions via GetPositionNameRecordList into positionBeanList, then sends
	 * GET_POSITION_SUCCESS. It is started from onCreate and again after each position add, delete
	 * or rename.
	 */
	private class GetPosition extends Thread {
		public GetPosition() {
		}

		@Override
		public void run() {

			List<NameValuePair> parasList = new ArrayList<NameValuePair>();
			parasList.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage("GetPositionNameRecordList", parasList, TypeManagerActivity.this);

			if (response.isEmpty()) {
				// 提示-网络出错
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult actionResult = new ActionResult(response);
				if (actionResult.isActionSucess()) {
					try {
						JSONObject jsonObject = actionResult.getJsonObject();
						String recordJson = jsonObject.getString("RecordList");
						Gson gson = new Gson();
						Type type = new TypeToken<LinkedList<PositionBean>>() {
						}.getType();
						positionBeanList = gson.fromJson(recordJson, type);
						Message mgsMessage = new Message();
						mgsMessage.what = GET_POSITION_SUCCESS;
						handler.sendMessage(mgsMessage);
					} catch (JSONException e) {
						handler.sendEmptyMessage(2000008);
					}
				} else {
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	{
		// Runs during construction, before onCreate, so handler is never null when a loader
		// starts. Each GET branch rebuilds nameList from its bean list and calls
		// notifyDataSetChanged. Each ADD or update code starts the matching loader again. Codes
		// with no branch here, such as 2000002 or 2000007, only reach super.handleMessage.
		handler = new BaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The position, product, task and client branches treat a null list by showing the
				// toast and leaving the current rows untouched.
				if (msg.what == GET_POSITION_SUCCESS) {
					// A null list means the server returned JSON null for the record list. The
					// purpose, vacation and unit branches below treat a null list as empty.
					if (positionBeanList == null) {
						CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
					} else {
						// Clearing before the loop replaces the rows instead of appending, so a
						// reload after an add shows each record once.
						nameList.clear();
						for (int i = 0; i < positionBeanList.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("Name", positionBeanList.get(i).getPositionName());
							// PositionCode is stored in the row map but not bound by the adapter.
							map.put("PositionCode", positionBeanList.get(i).getPositionCode());
							nameList.add(map);
						}
						// A non-null empty list still clears the view and shows the no-data toast;
						// this size check covers [] while the branch above covers null.
						if (nameList.size() <= 0) {
							CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
						}
						adapter.notifyDataSetChanged();
					}
				} else if(msg.what == ADD_POSITION_SUCCESS || msg.what == MSG_UPDATE_POSITION_SUCCCESS){
					// A position add, a delete (through DeleteThread's reused code) and a rename
					// all land here and refetch the list from the server instead of patching
					// nameList locally.
					new GetPosition().start();
				}else if (msg.what == GET_PRODUCT_SUCCESS) {
					if (productBeanList == null) {
						CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
					} else {
						nameList.clear();
						for (int i = 0; i < productBeanList.size(); i++) {
							ProductInfoBean bean = productBeanList.get(i);
							StringBuffer sb = new StringBuffer();
							sb.append(bean.getProductName());
							// The unit suffix is added only when a unit is set: a product named
							// Bolt with unit box shows as Bolt(单位:box), one without a unit just as
							// Bolt.
							if (!StringUtils.isStrEmpty(bean.getUnit())) {
								sb.append("(单位:");
								sb.append(bean.getUnit());
								sb.append(")");
							}
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("Name", sb.toString());
							// The product ID is kept in the row map but is not displayed.
							map.put("ID", productBeanList.get(i).getID());
							nameList.add(map);
						}
						if (nameList.size() <= 0) {
							CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
						}
						adapter.notifyDataSetChanged();
					}
				} else if (msg.what == ADD_PRODUCT_SUCCESS) {
					new GetProduct().start();
				} else if (msg.what == GET_TASK_TYPE_SUCCESS) {
					if (taskTypeList == null) {
						CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
					} else {
						nameList.clear();
						for (int i = 0; i < taskTypeList.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("Name", taskTypeList.get(i).getTypeName());
							map.put("ID", taskTypeList.get(i).getID());
							nameList.add(map);
						}
						if (nameList.size() <= 0) {
							CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
						}
						adapter.notifyDataSetChanged();
					}
				} else if (msg.what == ADD_TASK_TYPE_SUCCESS) {
					new GetTaskType().start();
				} else if (msg.what == GET_CLIENT_SUCCESS) {
					// Same null and empty handling as the position branch, with TypeCode stored
					// alongside the name.
					if (clientTypeList == null) {
						CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
					} else {
						nameList.clear();
						for (int i = 0; i < clientTypeList.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("Name", clientTypeList.get(i).getTypeName());
							map.put("TypeCode", clientTypeList.get(i).getTypeCode());
							nameList.add(map);
						}
						if (nameList.size() <= 0) {
							CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
						}
						adapter.notifyDataSetChanged();
					}
				} else if (msg.what == ADD_CLIENT_SUCCESS) {
					new GetClientType().start();
				} else if (msg.what == GET_PURPOSE_TYPE_SUCCESS) {
						nameList.clear();
						// The null check sits in the loop condition, so a null list gives zero
						// rows, a cleared view and the no-data toast, unlike the earlier branches,
						// which keep the old rows.
						for (int i = 0; purposeTypeList != null && i < purposeTypeList.size(); i++) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("Name", purposeTypeList.get(i).getPurposeName());
							nameList.add(map);
						}
						if (nameList.size() <= 0) {
							CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
						}
						adapter.notifyDataSetChanged();
				} else if (msg.what == ADD_PURPOSE_TYPE_SUCCESS) {
					new GetIntentionType().start();
				} else if (msg.what == GET_VACATION_TYPE_SUCCESS) {
					nameList.clear();
					// Vacation rows use getVactypeName; a null list is handled the same way as in
					// the purpose branch.
					for (int i = 0; vacationTypeList != null && i < vacationTypeList.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Name", vacationTypeList.get(i).getVactypeName());
						nameList.add(map);
					}
					if (nameList.size() <= 0) {
						CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
					}
					adapter.notifyDataSetChanged();
				} else if (msg.what == ADD_VACATION_TYPE_SUCCESS) {
					new GetVavationType().start();
				} else if (msg.what == GET_UNIT_TYPE_SUCCESS) {
					nameList.clear();
					// Unit rows use getUnitName; a null list clears the view and shows the no-data
					// toast.
					for (int i = 0; unitBeanList != null && i < unitBeanList.size(); i++) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("Name", unitBeanList.get(i).getUnitName());
						nameList.add(map);
					}
					if (nameList.size() <= 0) {
						CustomToast.makeText(TypeManagerActivity.this, "没有数据", 1500).show();
					}
					adapter.notifyDataSetChanged();
				} else if (msg.what == ADD_UNIT_TYPE_SUCCESS || msg.what == MSG_UPDATE_UNIT_SUCCCESS) {
					new GetUnitType().start();
				}
				
			}
		};
	}
}
