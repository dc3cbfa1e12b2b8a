/*
 * Shows one person's check records for a time range as a list and opens a detail screen for a
 * tapped record. onCreate reads the user ID, range and name from the intent extras, shows a
 * loading dialog that cannot be cancelled, and starts UpdateCheckCountListThread. That thread
 * posts the user ID and range to GetOpenCheckRecordByUserID, parses the RecordList array into
 * b_checkList and sends message 2000003. The handler then fills dataHash through convertData,
 * binds it to the ListView and wires item clicks. A click copies the record into a CheckRecord and
 * starts CheckRecordMapDetailActivity for a result; onActivityResult writes the returned mark and
 * state back into b_checkList and rebuilds dataHash so the list refreshes.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.BossCheckBean;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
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

public class CheckCountPersonDetailActivity extends BaseActivity {

	private static final int MSG_NO_DATA = 0;// 无数据
	/**
	 * Request code for the detail screen; onActivityResult applies a reply only when it comes back
	 * with this code and RESULT_OK.
	 */
	private final int REQ_APPROVE_UPDATE  = 1;

	/**
	 * Filled on the worker thread and read on the UI thread. List positions match adapter rows
	 * because convertData builds one row per record in the same order, and both the click handler
	 * and onActivityResult rely on that.
	 */
	private LinkedList<BossCheckBean> b_checkList;
	NavigationBar navigationBar;
	int startTime;
	int endTime;
	/**
	 * The record last tapped, set in the item click handler before it is copied into a
	 * CheckRecord.
	 */
	static BossCheckBean b_check;

	private ListView b_CheckListView;

	private UserDefineDialog dialog;

	private SimpleAdapter adapter;

	/**
	 * Row data behind the SimpleAdapter. It is cleared and refilled in place rather than replaced,
	 * so an adapter already built over this list sees the change on notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> dataHash = new ArrayList<HashMap<String, Object>>();

	/**
	 * Receives the worker thread's messages after BaseHandler's own handling; only code 2000003
	 * and MSG_NO_DATA are acted on here.
	 */
	private BaseHandler handler = new BaseHandler(this) {

			@Override
			public void handleMessage(Message what) {
				super.handleMessage(what);

				if (what.what == 2000003) {
					if (b_checkList != null) {
						// An empty list still gets a fresh, empty adapter after the toast, so any
						// earlier rows are cleared from the view.
						if (b_checkList.size() <= 0)
							CustomToast.makeText(
									CheckCountPersonDetailActivity.this, "\u6ca1\u6709\u6570\u636e",
									1500).show();
						dataHash.clear();
						dataHash.addAll(convertData(b_checkList));
						// A new adapter is made for each 2000003 message; the key array maps each
						// row's time, count, reason and address to the four text views of
						// item_check_count, in that order.
						adapter = new SimpleAdapter(
								CheckCountPersonDetailActivity.this, dataHash,
								R.layout.item_check_count, new String[] {
										"time", "count", "reason", "address" }, new int[] {
										R.id.name_string,
										R.id.reviewlatetime_string,
										R.id.reason,
										R.id.address});

						b_CheckListView.setAdapter(adapter);
						b_CheckListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {

										// position indexes b_checkList directly, relying on rows
										// and records sharing the same order.
										b_check = b_checkList.get(position);
										
										CheckRecord temCheckRecord = new CheckRecord();
										
										temCheckRecord.setRecordType(b_check.getRecordType());
										temCheckRecord.setState(b_check.getState());
										temCheckRecord.setReason(b_check.getReason());
										temCheckRecord.setTime_stamp(b_check.getTimeStamp());
										temCheckRecord.setAddress(b_check.getAddress());
										temCheckRecord.setId(b_check.getID());
										temCheckRecord.setIsNormal(b_check.getIsNormal());
										// Float.parseFloat throws on a null or non-numeric
										// latitude or longitude, so a missing or empty value is
										// not parsed.
										if (!StringUtils.isStrEmpty(b_check.getLat()))
											temCheckRecord.setLat(Float.parseFloat(b_check.getLat()));
										if (!StringUtils.isStrEmpty(b_check.getLon()))
											temCheckRecord.setLon(Float.parseFloat(b_check.getLon()));
										temCheckRecord.setPicUrl(b_check.getPicUrl());
										temCheckRecord.setMark(b_check.getMark());
										temCheckRecord.setName(b_check.getName());
										// Only isNormal 1, 5 or 8 copy outTime into latetime, and
										// only -1, 6 or 9 copy it into earlytime; any other value,
										// such as 0, sets neither.
										int isNormal = b_check.getIsNormal();
										if(isNormal ==1 || isNormal == 8 ||isNormal==5){
											temCheckRecord.setLatetime(b_check.getOutTime());
										}
										if(isNormal ==-1 || isNormal ==9 || isNormal==6){
											temCheckRecord.setEarlytime(b_check.getOutTime());
										}
										Intent intent = new Intent();
										intent.setClass(
												CheckCountPersonDetailActivity.this,
												CheckRecordMapDetailActivity.class);
										// The detail screen receives a one-element list holding
										// this record, and onActivityResult later reads Position
										// from the reply intent to find the record to update.
										ArrayList<CheckRecord> checkRecords = new ArrayList<CheckRecord>();
										checkRecords.add(temCheckRecord);
										intent.putExtra("Position", position);
										intent.putExtra("CheckRecordList", checkRecords);
										startActivityForResult(intent, REQ_APPROVE_UPDATE);
										
									}
								});
					} else {
						CustomToast.makeText(
								CheckCountPersonDetailActivity.this, "\u6ca1\u6709\u6570\u636e",
								1500).show();
					}

				} else if (what.what == MSG_NO_DATA) {
					CustomToast.makeText(CheckCountPersonDetailActivity.this,
							"\u6ca1\u6709\u6570\u636e", 1500).show();
				}

			}
		};

	/**
	 * Builds one map per record, in list order, with four strings: time from
	 * TimerTool.ConverTimeStamp3 on the timestamp, count as a status label, and reason and
	 * address, which fall back to a fixed placeholder text when empty. The label is the text
	 * chosen by isNormal, where recordType picks among three variants for isNormal 0, 4 and 7.
	 * Each non-zero isNormal text is followed by a comma, and the text chosen by state 3, 2 or 1
	 * comes after it.
	 */
	public LinkedList<HashMap<String, Object>> convertData(
			LinkedList<BossCheckBean> checkList) {
		LinkedList<HashMap<String, Object>> map = new LinkedList<HashMap<String, Object>>();
		for (int i = 0; i < checkList.size(); i++) {
			BossCheckBean bean = checkList.get(i);
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			int isNormal = bean.getIsNormal();
			int state = bean.getState();
			int type = bean.getRecordType();
			// An isNormal or recordType outside the listed values appends nothing, so the label
			// can end up as only the state text, or as empty.
			StringBuffer str = new StringBuffer();
			if (isNormal == 0) {
				if (type == 0) {
					str.append("\u6b63\u5e38\u7b7e\u5230");
				} else if (type == 1) {
					str.append("\u6b63\u5e38\u7b7e\u9000");
				} else if (type == 2) {
					str.append("\u4e2d\u9014\u6253\u5361");
				}

			} else if (isNormal == -1) {
				str.append("\u65e9\u9000");
				str.append(",");
			} else if (isNormal == 1) {
				str.append("\u8fdf\u5230");
				str.append(",");
			} else if (isNormal == 2) {
				str.append("\u672a\u7b7e\u5230");
				str.append(",");
			} else if (isNormal == 3) {
				str.append("\u672a\u7b7e\u9000");
				str.append(",");
			} else if (isNormal == 4) {
				if (type == 0) {
					str.append("\u7b7e\u5230GPS\u5f02\u5e38");
					str.append(",");
				} else if (type == 1) {
					str.append("\u7b7e\u9000GPS\u5f02\u5e38");
					str.append(",");
				} else if (type == 2) {
					str.append("\u4e2d\u9014\u6253\u5361GPS\u5f02\u5e38");
					str.append(",");
				}
			} else if (isNormal == 5) {
				str.append("\u8fdf\u5230\u4e14GPS\u5f02\u5e38");
				str.append(",");
			} else if (isNormal == 6) {
				str.append("\u65e9\u9000\u4e14GPS\u5f02\u5e38");
				str.append(",");
			}else if (isNormal == 7){
				if (type == 0) {
					str.append("\u7b7e\u5230\u4e0d\u5728\u8003\u52e4\u5730\u70b9");
					str.append(",");
				} else if (type == 1) {
					str.append("\u7b7e\u9000\u4e0d\u5728\u8003\u52e4\u5730\u70b9");
					str.append(",");
				} else if (type == 2) {
					str.append("\u4e2d\u9014\u6253\u5361\u4e0d\u5728\u8003\u52e4\u5730\u70b9");
					str.append(",");
				}
			}else if (isNormal == 8){
				str.append("\u8fdf\u5230\u4e14\u4e0d\u5728\u8003\u52e4\u5730\u70b9");
				str.append(",");
			}else if (isNormal == 9){
				str.append("\u65e9\u9000\u4e14\u4e0d\u5728\u8003\u52e4\u5730\u70b9");
				str.append(",");
				
			}

		
			
			// A state other than 3, 2 or 1 adds nothing here.
			if (state == 3) {
				str.append("\u5ba1\u6838\u901a\u8fc7");
			} else if (state == 2) {
				str.append("\u5ba1\u6838\u672a\u901a\u8fc7");
			} else if (state == 1) {
				str.append("\u5f85\u5ba1\u6838");
			}

			// bean and checkList.get(i) are the same record, so either can be read.
			String address;
			if(!StringUtils.isStrEmpty(bean.getAddress())){
				address = checkList.get(i).getAddress();
			}else{
				address = "\u65e0";
			}
			String time = TimerTool.ConverTimeStamp3(checkList.get(i)
					.getTimeStamp());		
			String reason ="\u65e0";
			if (!StringUtils.isStrEmpty(bean.getReason())){
				reason = bean.getReason();				
			}
			hashMap.put("time", time);
			// Drops the trailing comma left when an isNormal text was added but no state text
			// followed; for example, isNormal 2 with state 0 gives the isNormal text alone.
			if (str.toString().endsWith(","))
				hashMap.put("count", str.substring(0, str.length() - 1));
			else
				hashMap.put("count", str.toString());	
			hashMap.put("reason", reason);	
			hashMap.put("address", address);
			map.add(hashMap);
		}
		return map;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_count_person_detail);
		// The back button keeps its default text unless a non-empty LeftText extra is passed.
		String LeftText = getIntent().getStringExtra("LeftText");
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		Button leftButton = navigationBar.getBtn_left();
		if (LeftText != null && LeftText.length() > 0)
			leftButton.setText(LeftText);
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The launching intent must carry extras, since the bundle is used without a null check; a
		// missing int key reads as 0.
		Bundle bundle = getIntent().getExtras();
		int personUserID = bundle.getInt("UserID");
		int startTime = bundle.getInt("startTime");
		int endTime = bundle.getInt("endTime");
		String name = bundle.getString("UserName");
		navigationBar.getTv_title().setText(name);
		b_CheckListView = (ListView) findViewById(R.id.BosscountDetailView);
		dialog = UserDefineDialog.show(this, "", "\u8f7d\u5165\u8003\u52e4\u4fe1\u606f");
		// The dialog cannot be cancelled by the user while loading; the worker thread dismisses it
		// in each of its result branches, and onDestroy dismisses it too.
		dialog.setCancelable(false);
		UpdateCheckCountListThread updateCheckCountListThread = new UpdateCheckCountListThread(
				personUserID, startTime, endTime);
		updateCheckCountListThread.start();

	}

	/**
	 * Fetches one user's records off the UI thread so the network call does not block it. Results
	 * reach the screen only through handler messages and the b_checkList field.
	 */
	private class UpdateCheckCountListThread extends Thread {

		private int UserID;
		private int startTime;
		private int endTime;

		public UpdateCheckCountListThread(int userID, int startTime, int endTime) {
			super();
			this.UserID = userID;
			this.startTime = startTime;
			this.endTime = endTime;

		}

		@Override
		public void run() {

			// All three parameters are sent as decimal strings built by concatenating the value
			// with an empty string.
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("UserID", UserID + ""));

			params.add(new BasicNameValuePair("StartTime", startTime + ""));

			params.add(new BasicNameValuePair("EndTime", endTime + ""));

			String result = VagiHttpPost.sendMessage(
					"GetOpenCheckRecordByUserID", params,
					CheckCountPersonDetailActivity.this);

			// An empty response ends the request with message 2000002 before any parsing.
			if (result != null && result.isEmpty()) {
				dialog.dismiss();
				handler.sendEmptyMessage(2000002);
				return;
			}
			ActionResult r = new ActionResult(result);
			if (r.isActionSucess()) {
				JSONObject resultJson = r.getJsonObject();
				try {
					// RecordList is read as a string and handed to Gson, and the TypeToken carries
					// the generic LinkedList<BossCheckBean> type, which a plain class literal
					// cannot express.
					String recordArray = resultJson.getString("RecordList");
					Gson gson = new Gson();
					Type type = new TypeToken<LinkedList<BossCheckBean>>() {
					}.getType();
					// The list is assigned before the message is sent, so the handler finds it set
					// when it runs.
					b_checkList = gson.fromJson(recordArray, type);

					Message msg = new Message();
					msg.what = 2000003;
					handler.sendMessage(msg);
					dialog.dismiss();
				} catch (JSONException e) {
					dialog.dismiss();
					handler.sendEmptyMessage(2000008);
				}

			} else {
				dialog.dismiss();
				handler.sendEmptyMessage(2000007);
			}

		}

	}
	/**
	 * Dismisses the loading dialog if the screen closes while it is still showing, so the dialog
	 * does not outlive the activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();
	}
	/**
	 * Changes something only on a RESULT_OK reply to REQ_APPROVE_UPDATE that has a Position other
	 * than -1 and a non-empty ChangeRecordList. Only the first returned record's mark and state
	 * are copied into the record at that position.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_APPROVE_UPDATE) {
				int position = intent.getIntExtra("Position", -1);				
				if(position!=-1){
				
					@SuppressWarnings("unchecked")
					ArrayList<CheckRecord> newRecordList = (ArrayList<CheckRecord>) intent
							.getSerializableExtra("ChangeRecordList");
					if (newRecordList != null && newRecordList.size() > 0) {
						BossCheckBean recordBean =b_checkList.get(position);
						CheckRecord changeRecord = newRecordList.get(0);
						recordBean.setMark(changeRecord.getMark());
						recordBean.setState(changeRecord.getState());
						// Rebuilding dataHash in place lets the existing adapter show the new
						// status label through notifyDataSetChanged.
						dataHash.clear();
						dataHash.addAll(convertData(b_checkList));
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					
				}

			}
		}
	}

}
