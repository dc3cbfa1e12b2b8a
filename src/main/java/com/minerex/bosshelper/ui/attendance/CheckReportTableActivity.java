/*
 * Fetches per-person attendance counts for a manager over a time span and shows them as a table,
 * one row per person. onCreate picks the starting span: today if the TodayCheck extra is true,
 * otherwise the last seven days. refreshData then shows a blocking dialog and starts
 * UpdateCheckCountThread, which posts GetCheckReport with ManageID, StartTime and EndTime and
 * fills b_checkCountList. The thread then posts 2000003 to the handler, which builds the table and
 * wires cell clicks to detail screens. startTimeInt and endTimeInt are shared state: the span
 * selector and onActivityResult write them, and both worker threads and every detail intent read
 * them.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckReportBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.tablefixheaders.FixHeadersTable;
import com.minerex.bosshelper.widget.tablefixheaders.adapter.FixedHeaderTableAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReportTableActivity extends BaseActivity {
	private static final int REQ_GET_CUSTOM_TIME=2;
	private static final int REQ_SEND_TO_EMAIL=3;//发送到邮箱 
	/**
	 * Handler message codes; they must stay distinct from the numeric codes the worker threads
	 * post (2000002, 2000003, 2000007, 2000008).
	 */
	private static final int MSG_SEND_SUCCESS=2;//邮件发送成功
	private static final int MSG_NO_DATA=1;
	private static final int MSG_SEND_FAIL=3;//发送失败
	private LinearLayout container;
	private TextView dateInfoTv;
	private LinearLayout selectTimeContainer;
	private TextView selectTimeTv;
	private ImageView selectTimeImg;
	private RecentTimeSelectView recentTimeSelectView;
	/**
	 * Tracks whether the recent-time dropdown is open; every path that hides the dropdown also
	 * resets this flag, so the next tap on the selector opens it again.
	 */
	private boolean isChooseTimeShowed=false;
	private UserDefineDialog dialog;
	/**
	 * Written by UpdateCheckCountThread and read by the handler and the cell click listener; list
	 * index i is shown as table row i+1 because row 0 is the header.
	 */
	private LinkedList<CheckReportBean> b_checkCountList;//用于显示数据的链表
	/**
	 * Span bounds are counted in seconds, as the yesterday case implies (begin minus 86400, end at
	 * begin minus 1); they are sent as request parameters and passed as StartTime and EndTime to
	 * every detail screen.
	 */
	private int startTimeInt;//时间帅选
	private int endTimeInt;
	/**
	 * Receives the codes posted by the worker threads and does the view work for them.
	 * super.handleMessage runs first for every code, so codes this class does not handle, such as
	 * 2000002, 2000007 and 2000008, get only the base handling.
	 */
	private BaseHandler handler=new BaseHandler(CheckReportTableActivity.this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MSG_SEND_SUCCESS){
				CustomToast.makeText(CheckReportTableActivity.this, "邮件发送成功", 1500).show();
				return;
			}else if(msg.what==MSG_SEND_FAIL){
				CustomToast.makeText(CheckReportTableActivity.this, "发送失败", 1500).show();
				return;
			}else if(msg.what!=2000003){//2000003表示统计数据已获取
				return;
			}
			// b_checkCountList is null until the first successful fetch. A null list and an empty
			// list both give the same "no data" toast, and the previous table is removed.
			if(b_checkCountList!=null){//表单核心
				if(b_checkCountList.size()<=0){//如果没有数据，就提示没有记录
					container.removeAllViews();
					CustomToast.makeText(CheckReportTableActivity.this, "没有数据", 1500).show();
					return;
				}
				// The timing log covers only the building of the row lists, not the creation of
				// the table.
				long startTime=System.currentTimeMillis();
		    	LogUtils.log("CheckReportTable", "start");
		    	
				// userList.get(0) is the header and userList.get(k) holds list entry k-1. The
				// column order of team, of each user row and of the column numbers in the click
				// listener must match; changing one means changing all three.
				List<List<String>> userList=new ArrayList<List<String>>();//表格的项目中的数据要暂时存入到userList中
				List<String> team=new ArrayList<String>();//表格第一行的数据
				team.add("姓名");
				team.add("正常签到");
				team.add("正常签退");
				team.add("中途打卡");
				team.add("迟到");
				team.add("早退");
				team.add("未签到");
				team.add("未签退");
				team.add("GPS异常");
				team.add("加班");
				team.add("出差");
				team.add("请假");
				userList.add(team);
				// Counts become strings with +"", so a bean with a late count of 3 puts "3" in
				// column 4.
				for(int i=0;i<b_checkCountList.size();i++){//用于返回的javabean列表中获取数据
					CheckReportBean b_checkBean=b_checkCountList.get(i);//考勤统计javabean
					List<String> user=new ArrayList<String>();
					user.add(b_checkBean.getUserName());
					user.add(b_checkBean.getNorInCnt()+"");
					user.add(b_checkBean.getNorOutCnt()+"");
					user.add(b_checkBean.getNorMinwayCnt()+"");
					user.add(b_checkBean.getLateCnt()+"");
					user.add(b_checkBean.getEarlyCnt()+"");
					user.add(b_checkBean.getNoCheckIn()+"");
					user.add(b_checkBean.getNoCheckOut()+"");
					user.add(b_checkBean.getGpsAbnorCnt()+"");
					user.add(b_checkBean.getOvertimeCnt()+"");
					user.add(b_checkBean.getTripCnt()+"");
					user.add(b_checkBean.getVacationCnt()+"");
					userList.add(user);
				}
				LogUtils.log("CheckReportTable", "end cost:"+(System.currentTimeMillis()-startTime+""));
				FixHeadersTable table =new FixHeadersTable(CheckReportTableActivity.this);
				table.setAdapter(new FixedHeaderTableAdapter(CheckReportTableActivity.this, userList, R.layout.fix_header_table_cell_item, R.id.textView, 70, 100));
				// row and column index userList, so a data cell maps to
				// b_checkCountList.get(row-1). For example, clicking row 3 opens the third person,
				// list index 2.
				table.setOnItemClickListener(new FixHeadersTable.OnItemClickListener() {
					@Override
					public void onItemClick(FixHeadersTable table, View view, int row, int column, long id) {
						// Row 0 is the header in every column, so any click there is ignored.
						if((row==0&&column==0)||(row==0&&column>0)){
							return;//表头不能点击
						}else if(row>0&&column==0){//点击姓名
							Intent personReportIntent=new Intent();//跳转考勤统计信息
							personReportIntent.putExtra("StartTime", startTimeInt);
							personReportIntent.putExtra("EndTime", endTimeInt);
							personReportIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
							personReportIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
							personReportIntent.setClass(CheckReportTableActivity.this, CheckReportPersonTableActivity.class);
							CheckReportTableActivity.this.startActivity(personReportIntent);
						}else if(row>0&&column>0){
							// Each count column checks its count first; a zero shows a toast and
							// opens nothing, so a detail screen opens only for a non-zero count.
							if(column==1){//点击正常签到
								if(b_checkCountList.get(row-1).getNorInCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无正常签到记录", 1500).show();;
									return;
								}
								Intent NormalInIntent=new Intent();//进入签到列表
								// Columns 1 to 3 send RecordType 0, 1 or 2 with Type 0. Columns 4
								// to 8 send only Type (1, -1, 2, 3, 4) and no RecordType, and all
								// of them open the same record list screen.
								NormalInIntent.putExtra("RecordType", 0);
								NormalInIntent.putExtra("Type", 0);
								NormalInIntent.putExtra("StartTime", startTimeInt);
								NormalInIntent.putExtra("EndTime", endTimeInt);
								NormalInIntent.putExtra("UserID",b_checkCountList.get(row-1).getUserID());
								NormalInIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								NormalInIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
								CheckReportTableActivity.this.startActivity(NormalInIntent);
							}else if(column==2){//点击正常签退
								if(b_checkCountList.get(row-1).getNorOutCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无正常签退记录", 1500).show();;
									return;
								}
								Intent NormalOutIntent=new Intent();//进入签退列表
								NormalOutIntent.putExtra("RecordType", 1);
								NormalOutIntent.putExtra("Type", 0);
								NormalOutIntent.putExtra("StartTime", startTimeInt);
								NormalOutIntent.putExtra("EndTime", endTimeInt);
						    	NormalOutIntent.putExtra("UserID",b_checkCountList.get(row-1).getUserID());
						    	NormalOutIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
						    	NormalOutIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
						    	CheckReportTableActivity.this.startActivity(NormalOutIntent);
							}else if(column==3){//点击中途打卡
								if(b_checkCountList.get(row-1).getNorMinwayCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无正常中途打卡记录", 1500).show();;
									return;
								}
								Intent NormalMinwayIntent=new Intent();//进入中途打卡列表
								NormalMinwayIntent.putExtra("RecordType", 2);
								NormalMinwayIntent.putExtra("Type", 0);
								NormalMinwayIntent.putExtra("StartTime", startTimeInt);
								NormalMinwayIntent.putExtra("EndTime", endTimeInt);
						    	NormalMinwayIntent.putExtra("UserID",b_checkCountList.get(row-1).getUserID());
						    	NormalMinwayIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
						    	NormalMinwayIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
						    	CheckReportTableActivity.this.startActivity(NormalMinwayIntent);
							}else if(column==4){//点击迟到
								if(b_checkCountList.get(row-1).getLateCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无迟到记录", 1500).show();;
									return;
								}
								Intent LateIntent=new Intent();//跳转迟到统计
								LateIntent.putExtra("Type", 1);//1代表迟到
								LateIntent.putExtra("StartTime", startTimeInt);
								LateIntent.putExtra("EndTime", endTimeInt);
								LateIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								LateIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								LateIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
								CheckReportTableActivity.this.startActivity(LateIntent);
							}else if(column==5){//点击早退
								if(b_checkCountList.get(row-1).getEarlyCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无早退记录", 1500).show();;
									return;
								}
								Intent EarlyIntent=new Intent();//跳转早退统计
								EarlyIntent.putExtra("Type",-1);//-1代表早退
								EarlyIntent.putExtra("StartTime", startTimeInt);
								EarlyIntent.putExtra("EndTime", endTimeInt);
								EarlyIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								EarlyIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								EarlyIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
								CheckReportTableActivity.this.startActivity(EarlyIntent);
							}else if(column==6){//点击未签到
								if(b_checkCountList.get(row-1).getNoCheckIn()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无未签到记录", 1500).show();;
									return;
								}
								Intent noCheckInIntent=new Intent();//跳转未签到统计
								noCheckInIntent.putExtra("Type", 2);//2代表未签到
								noCheckInIntent.putExtra("StartTime", startTimeInt);
								noCheckInIntent.putExtra("EndTime", endTimeInt);
								noCheckInIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								noCheckInIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								noCheckInIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
								CheckReportTableActivity.this.startActivity(noCheckInIntent);
							}else if(column==7){//点击未签退
								if(b_checkCountList.get(row-1).getNoCheckOut()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无未签退记录", 1500).show();;
									return;
								}
								Intent noCheckOutIntent=new Intent();//跳转未签退统计
								noCheckOutIntent.putExtra("Type", 3);//3代表未签退
								noCheckOutIntent.putExtra("StartTime", startTimeInt);
								noCheckOutIntent.putExtra("EndTime", endTimeInt);
								noCheckOutIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								noCheckOutIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								noCheckOutIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
								CheckReportTableActivity.this.startActivity(noCheckOutIntent);
							}else if(column==8){//点击GPS异常
								if(b_checkCountList.get(row-1).getGpsAbnorCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无GPS异常记录", 1500).show();;
									return;
								}
								Intent GPSIntent=new Intent();//跳转GPS异常统计
								GPSIntent.putExtra("Type", 4);//4代表GPS异常
								GPSIntent.putExtra("StartTime", startTimeInt);
								GPSIntent.putExtra("EndTime", endTimeInt);
								GPSIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								GPSIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								GPSIntent.setClass(CheckReportTableActivity.this, CheckReportRecordListActivity.class);
								CheckReportTableActivity.this.startActivity(GPSIntent);
							}else if(column==9){//点击加班
								if(b_checkCountList.get(row-1).getOvertimeCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无加班记录", 1500).show();;
									return;
								}
								// Columns 9 to 11 open their own screens and send no Type, only
								// the span and the person.
								Intent OvertimeIntent=new Intent();//跳转个人加班统计
								OvertimeIntent.putExtra("StartTime", startTimeInt);
								OvertimeIntent.putExtra("EndTime", endTimeInt);
								OvertimeIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								OvertimeIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								OvertimeIntent.setClass(CheckReportTableActivity.this, CheckReportPersonOvertimeActivity.class);
								CheckReportTableActivity.this.startActivity(OvertimeIntent);
							}else if(column==10){//点击出差
								if(b_checkCountList.get(row-1).getTripCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无出差记录", 1500).show();;
									return;
								}
								Intent tripIntent=new Intent();//跳转个人出差统计
								tripIntent.putExtra("StartTime", startTimeInt);
								tripIntent.putExtra("EndTime", endTimeInt);
								tripIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								tripIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								tripIntent.setClass(CheckReportTableActivity.this, CheckReportPersonTripActivity.class);
								CheckReportTableActivity.this.startActivity(tripIntent);
							}else if(column==11){//点击请假
								if(b_checkCountList.get(row-1).getVacationCnt()==0){
						    		CustomToast.makeText(CheckReportTableActivity.this, "该时段内无请假记录", 1500).show();;
									return;
								}
								Intent vacationIntent=new Intent();//跳转请假统计
								vacationIntent.putExtra("StartTime", startTimeInt);
								vacationIntent.putExtra("EndTime", endTimeInt);
								vacationIntent.putExtra("UserID", b_checkCountList.get(row-1).getUserID());
								vacationIntent.putExtra("UserName", b_checkCountList.get(row-1).getUserName());
								vacationIntent.setClass(CheckReportTableActivity.this, CheckReportPersonVacationActivity.class);
								CheckReportTableActivity.this.startActivity(vacationIntent);
							}
						}
					}
				});
				// Clearing first keeps a single table in the container when the data is refreshed.
				container.removeAllViews();
				container.addView(table);
			}else{
				container.removeAllViews();
				CustomToast.makeText(CheckReportTableActivity.this, "没有数据", 1500).show();
				return;
			}
		};
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from the confirmation screen starts sending; any other result does
		// nothing.
		if(requestCode==REQ_SEND_TO_EMAIL){
			if(resultCode==RESULT_OK){
				dialog = UserDefineDialog.show(CheckReportTableActivity.this, "", "发送中...");
				dialog.setCancelable(false);
				new SendThread().start();
			}
		}else if(requestCode==REQ_GET_CUSTOM_TIME){//获取自选时间
			if(resultCode==RESULT_OK){
				// -1 is the default for a missing extra. If either bound is missing, the span
				// stays as it was and no fetch starts. data is read only under RESULT_OK.
				int start=data.getIntExtra("StartTimeInt", -1);
				int end=data.getIntExtra("EndTimeInt",-1);
				if(start!=-1&&end!=-1){
					startTimeInt=start;
					endTimeInt=end;
					selectTimeTv.setText("自选时间");
					refreshData();
				}
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_report_table);
		NavigationBar navigationBar=(NavigationBar)findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The optional LeftText extra replaces the back button's text; an empty or absent value
		// leaves the layout's text.
		String leftText=getIntent().getStringExtra("LeftText");
		if(!StringUtils.isStrEmpty(leftText)){
			navigationBar.getBtn_left().setText(leftText);
		}
		Button rightBtn = navigationBar.getBtn_right();//右键按钮，点击发送到邮箱
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendMailIntent=new Intent();//弹出发送邮件的dialog
				sendMailIntent.setClass(CheckReportTableActivity.this,CustomAlertActivity.class);
				sendMailIntent.putExtra("message", "是否导出报表到邮箱?");
				sendMailIntent.putExtra("title", "消息");
				sendMailIntent.putExtra("positive", "是");
				sendMailIntent.putExtra("negative", "否");
				startActivityForResult(sendMailIntent,REQ_SEND_TO_EMAIL);
			}
		});
		rightBtn.setVisibility(View.INVISIBLE);
		container=(LinearLayout)findViewById(R.id.container);//表格容器
		dateInfoTv=(TextView)findViewById(R.id.date_info_tv);//时间信息
		selectTimeContainer=(LinearLayout)findViewById(R.id.select_time_container);//选择时间项
		selectTimeTv=(TextView)findViewById(R.id.select_time_tv);
		selectTimeImg=(ImageView)findViewById(R.id.select_time_img);
		// Toggles the dropdown; the arrow image, the visibility and the flag flip together.
		selectTimeContainer.setOnClickListener(new View.OnClickListener() {//时间帅选下拉框显示与隐藏
			@Override
			public void onClick(View v) {
				if(isChooseTimeShowed){
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
				}else{
					selectTimeImg.setImageResource(R.drawable.select_up_black);
					recentTimeSelectView.setVisibility(View.VISIBLE);
				}
				isChooseTimeShowed=!isChooseTimeShowed;
			}
		});
		recentTimeSelectView=(RecentTimeSelectView)findViewById(R.id.recent_tiem_select_container);
		recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
			@Override
			public void onRecentTypeSelected(int typeID) {
				// The offsets are whole days. For example, type 3 sets start to todayBegin minus
				// 518400 (6 × 86400) and end to todayEnd, which covers today plus the six days
				// before it. Types 4, 5 and 6 go back 29, 89 and 179 days in the same way.
				if(typeID==1){//昨天
					selectTimeTv.setText("昨天");
					endTimeInt=TimerTool.GetTodayBegin()-1;
					startTimeInt=TimerTool.GetTodayBegin()-86400;
				}else if(typeID==2){//今天
					selectTimeTv.setText("今天");
					startTimeInt=TimerTool.GetTodayBegin();
					endTimeInt=TimerTool.GetTodayEnd();
				}else if(typeID==3){//近一周的逻辑，也是默认显示的时段
					selectTimeTv.setText("近一周");
					endTimeInt=TimerTool.GetTodayEnd();
					startTimeInt=TimerTool.GetTodayBegin()-518400;
				}else if(typeID==4){//近一个月的逻辑
					selectTimeTv.setText("近一个月");
					endTimeInt=TimerTool.GetTodayEnd();
					startTimeInt=TimerTool.GetTodayBegin()-2505600;
				}else if(typeID==5){//近三个月的逻辑
					selectTimeTv.setText("近三个月");
					endTimeInt=TimerTool.GetTodayEnd();
					startTimeInt=TimerTool.GetTodayBegin()-7689600;
				}else if(typeID==6){//近半年的逻辑
					selectTimeTv.setText("近半年");
					endTimeInt=TimerTool.GetTodayEnd();
					startTimeInt=TimerTool.GetTodayBegin()-15465600;
				}else if(typeID==7){//自选时间
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed=false;
					Intent selectSpanTimeIntent=new Intent();//跳转到日历选择时间选择自定义时间
					selectSpanTimeIntent.putExtra("StartTime", startTimeInt);
					selectSpanTimeIntent.putExtra("EndTime", endTimeInt);
					selectSpanTimeIntent.setClass(CheckReportTableActivity.this, SelectSpanTimeDialogActivity.class);
					startActivityForResult(selectSpanTimeIntent, REQ_GET_CUSTOM_TIME);
				}if(typeID!=7){
					
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
					isChooseTimeShowed=false;
					refreshData();
				}
			}
		});
		recentTimeSelectView.completeInit();
		// These are the same two defaults as selector types 2 and 3, and the label is set to
		// match.
		boolean isTodayCheckCount=getIntent().getBooleanExtra("TodayCheck", false);//判断是否加载今天统计，如果不是就是近一周统计
		if(isTodayCheckCount==true){
			startTimeInt=TimerTool.GetTodayBegin();
			endTimeInt=TimerTool.GetTodayEnd();
			selectTimeTv.setText("今天");
		}else{
			endTimeInt=TimerTool.GetTodayEnd();
			startTimeInt=TimerTool.GetTodayBegin()-518400;
			selectTimeTv.setText("近一周");
		}
		// The date line is written only here, from the starting span.
		updateDateInfo();
		refreshData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog shown by refreshData or by the send flow from outliving
		// the activity.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	/**
	 * Each call replaces the dialog field with a new non-cancelable dialog and starts a new fetch
	 * thread. The thread dismisses the dialog in each of its result branches, so the screen stays
	 * blocked until the request ends.
	 */
	private void refreshData(){
		dialog = UserDefineDialog.show(CheckReportTableActivity.this, "", "加载信息...");
		dialog.setCancelable(false);
		new UpdateCheckCountThread().start();
	}
	/**
	 * Both bounds are formatted by TimerTool.ConverTimeStamp4 and joined with "~".
	 */
	private void updateDateInfo(){
		dateInfoTv.setText(TimerTool.ConverTimeStamp4(startTimeInt)+"~"+TimerTool.ConverTimeStamp4(endTimeInt));
	}
	/**
	 * 网络sendemail方法，用于把当前数据以邮件形式发送
	 */
	class SendThread extends Thread{
		/**
		 * The span fields are read when the thread runs, so the request carries whatever span is
		 * current at that moment.
		 */
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ManageID", GlobalConfig.USERBEAN_INFO.getUserId()));
			params.add(new BasicNameValuePair("StartTime",startTimeInt+""));
			params.add(new BasicNameValuePair("EndTime",endTimeInt+""));
			String alarmMsg = VagiHttpPost.sendMessage4("SendCheckMail", params);
			// An empty response dismisses the dialog and posts 2000002. A null response is not
			// caught here and goes on to ActionResult.
			if(alarmMsg!=null&&alarmMsg.isEmpty()){
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			// Success and failure each post a code that this class's handler turns into a toast.
			ActionResult alarmRst=new ActionResult(alarmMsg);
			if(alarmRst.isActionSucess()) {//成功
				Message msg = new Message();
				msg.what = MSG_SEND_SUCCESS;
				handler.sendMessage(msg);
				dialog.dismiss();
			}else{//失败
				dialog.dismiss();
				Message msg = new Message();
				msg.what = MSG_SEND_FAIL;
				handler.sendMessage(msg);							
			}
		}
	}
	/**
	 * 更新网络获取的签到统计数组
	 */
	class UpdateCheckCountThread extends Thread{
		public UpdateCheckCountThread() {
		}
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("ManageID", GlobalConfig.USERBEAN_INFO.getUserId()));
			params.add(new BasicNameValuePair("StartTime",startTimeInt+""));
			params.add(new BasicNameValuePair("EndTime", endTimeInt+""));
			// Same parameters as SendThread, but with the GetCheckReport action, whose reply holds
			// the per-person counts.
			String alarmMsg = VagiHttpPost.sendMessage4("GetCheckReport", params);
			if(alarmMsg!=null&&alarmMsg.isEmpty()){
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			ActionResult alarmRst=new ActionResult(alarmMsg);
			if(alarmRst.isActionSucess()) {//成功
				JSONObject jsonObj=alarmRst.getJsonObject();
				try {
					// CheckRecordList is read as a string and parsed by Gson. The TypeToken keeps
					// the element type, so the list holds CheckReportBean objects rather than
					// maps.
					String checkCount=jsonObj.getString("CheckRecordList");//签到统计
					Gson gson=new Gson();
					Type listType=new TypeToken<LinkedList<CheckReportBean>>(){}.getType();
					// The list is assigned before the message is posted, so the handler reads the
					// new data. A JSONException posts 2000008 and leaves the previous list in
					// place.
					b_checkCountList=gson.fromJson(checkCount, listType);
					Message msg = new Message();
					msg.what = 2000003;
					handler.sendMessage(msg);
					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					handler.sendEmptyMessage(2000008);
					return;
				}
			}else{//操作失败
				// An unsuccessful result posts 2000007, which gets only the base handler's
				// treatment, and the table keeps its previous contents.
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);							
			}
		}
	}
}
