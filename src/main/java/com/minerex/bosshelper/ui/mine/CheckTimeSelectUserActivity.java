/*
 * Lists every user's work time fetched from the server, lets the operator tick several rows, and
 * hands the ticked user IDs on to UserCheckTimeSettingActivity. onCreate builds a map from weekday
 * numbers to day characters, wires the navigation buttons and list taps, then shows a
 * non-cancelable loading dialog and starts a GetUser thread. That thread posts GetAllUserWorkTime
 * with the company ID, parses RecordList into userTimeBeanList, and sends GET_USER_SUCCESS to the
 * handler, which installs a new UserTimeAdapter on the main thread. Selection is kept in
 * mSelectMap, keyed by list position. The right button copies the ticked IDs into the static
 * idList before launching the settings screen for a result, and a RESULT_OK reply reloads the
 * list.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.UserTimeBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤时间人员选择界面
 *
 */
public class CheckTimeSelectUserActivity extends BaseActivity {

	private ListView list;
	private UserTimeAdapter adapter;
	private LinkedList<UserTimeBean> userTimeBeanList;
	private UserDefineDialog dialog;
	/**
	 * Message codes sent from GetUser to handler; the handler's switch acts only on
	 * GET_USER_SUCCESS.
	 */
	private final static int GET_USER_SUCCESS = 1;// 获取所有的用户数据成功
	private final static int NO_DATA = 2;// 没有考勤时间的

	private ArrayList<Boolean> listbn;
	/**
	 * idList is public and static, so other classes can read the collected IDs directly; the
	 * launch intent below carries no IDs as extras.
	 */
	public static ArrayList idList;
	/**
	 * Maps weekday numbers 1 to 7 to the characters written after "周" in each row; it is filled in
	 * onCreate before any row is built.
	 */
	private Map weekNames;
	/**
	 * Request code used when starting the settings screen and matched again in onActivityResult.
	 */
	private int UPDATE_ACTIVITY = 3; 

	// mSelectMap里面的key为ListView的下标，value为true是代表选中，否则代表未选中（当然还有没有添加的状态）
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to request code 3 triggers a reload; any other result leaves the
		// list as it is.
		if(requestCode==UPDATE_ACTIVITY&&resultCode==RESULT_OK){
			//从新加载这个界面
			dialog = UserDefineDialog.show(this, "", "载入中...");
			dialog.setCancelable(false);
			new GetUser().start();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_time_select_user);

		//初始化weeknames
		weekNames = new HashMap<>();
		weekNames.put(1, "一");
		weekNames.put(2, "二");
		weekNames.put(3, "三");
		weekNames.put(4, "四");
		weekNames.put(5, "五");
		weekNames.put(6, "六");
		weekNames.put(7, "日");

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckTimeSelectUserActivity.this.finish();
			}
		});
		navigationBar.getBtn_right().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 收集选中人员的id
				idList.clear();
				for(HashMap.Entry<Integer,Boolean> entry:mSelectMap.entrySet()){
					// Entries stored as false (ticked, then unticked) are skipped. Each key is a
					// list position used as an index into userTimeBeanList, and the IDs come out
					// in HashMap order rather than list order.
					if(entry.getValue() == true) {
						//如果对象选中了
						idList.add(userTimeBeanList.get(entry.getKey()).getUserID());
					}
					System.out.println(entry.getKey());
					System.out.println(entry.getValue());
				}
				// With nothing ticked, only a toast is shown and no screen is opened.
				if(idList.size()>0){
					Intent intent = new Intent();
					intent.setClass(CheckTimeSelectUserActivity.this, UserCheckTimeSettingActivity.class);
					intent.putExtra("LeftText", "员工考勤时间");
					startActivityForResult(intent,UPDATE_ACTIVITY);
				}else{
					//提示需要选择员工
					CustomToast.makeText(CheckTimeSelectUserActivity.this, "请先选择要设置的人员", 1500).show();
				}
			}
		});

		list = (ListView) findViewById(R.id.ChooseTypeListView);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				// 利用点击的操作改变数据结构里面的选中状态
				if (mSelectMap.containsKey(position)) {
					mSelectMap.put(position, !mSelectMap.get(position));
				} else {
					mSelectMap.put(position, true);
				}
				// 通知适配器刷新对应item的选中情况
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		});

		// These lists are created before the thread starts because GetUser clears listbn and
		// idList at its start.
		idList = new ArrayList();
		listbn = new ArrayList<Boolean>();
		userTimeBeanList = new LinkedList<UserTimeBean>();
		dialog = UserDefineDialog.show(this, "", "载入中...");
		dialog.setCancelable(false);
		new GetUser().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 从服务器获取所有用户的考勤时间
	 *
	 */
	private class GetUser extends Thread {
		public void run() {
			// The field is replaced with an empty list; the current adapter keeps its own
			// reference to the old list until the handler installs a new adapter.
			userTimeBeanList = new LinkedList<UserTimeBean>();
			listbn.clear();
			idList.clear();
			String url = "GetAllUserWorkTime";
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String response = VagiHttpPost.sendMessage(url, params,
					CheckTimeSelectUserActivity.this);
			// Error codes such as 2000002 have no case in the switch below, so only BaseHandler's
			// own handleMessage reacts to them.
			if (response.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				// Each return path of run dismisses the dialog after posting its message, so the
				// loading dialog does not stay on screen.
				dialog.dismiss();
				return;
			}
			ActionResult ar = new ActionResult(response);
			if (ar.isActionSucess()) {
				try {
					JSONObject jsonObject = ar.getJsonObject();
					int count = jsonObject.getInt("TotalCount");
					// When TotalCount is 0, NO_DATA is sent and userTimeBeanList stays as the
					// empty list created above.
					if (count == 0) {
						Message message = new Message();
						message.what = NO_DATA;
						handler.sendMessage(message);
						dialog.dismiss();
						return;
					}
					String recordList = jsonObject.getString("RecordList");
					Gson gson = new Gson();
					// The anonymous TypeToken subclass captures LinkedList<UserTimeBean>, so Gson
					// builds UserTimeBean objects rather than generic maps.
					Type type = new TypeToken<LinkedList<UserTimeBean>>() {
					}.getType();
					userTimeBeanList = gson.fromJson(recordList, type);

					Message message = new Message();
					message.what = GET_USER_SUCCESS;
					handler.sendMessage(message);
					dialog.dismiss();
				} catch (JSONException e) {
					handler.sendEmptyMessage(2000008);
					dialog.dismiss();
				}
			} else {
				handler.sendEmptyMessage(2000007);
				dialog.dismiss();
			}
		}
	}

	private BaseHandler handler = new BaseHandler(this) {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case GET_USER_SUCCESS:
					// Guards against Gson returning null, for example when RecordList is the JSON
					// null.
					if (userTimeBeanList == null) {
						return;
					}
					// An empty result still gets an adapter after the toast, so any previously
					// shown rows are replaced by an empty list.
					if(userTimeBeanList.size()<=0){
						CustomToast.makeText(CheckTimeSelectUserActivity.this, "没有数据", 1500).show();
					}
					adapter = new UserTimeAdapter(CheckTimeSelectUserActivity.this,
							userTimeBeanList);
					list.setAdapter(adapter);
					break;
				default:
					break;
			}
		};
	};

	class UserTimeAdapter extends BaseAdapter {

		private Context context;
		private LinkedList<UserTimeBean> userBeanList;

		public UserTimeAdapter(Context context, LinkedList<UserTimeBean> userBeanList) {
			this.context = context;
			this.userBeanList = userBeanList;
		}

		@Override
		public int getCount() {
			return userBeanList.size();
		}

		@Override
		public Object getItem(int position) {
			return userBeanList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call and fills its four child views from the bean at
			// this position.
			View view = LayoutInflater.from(context).inflate(
					R.layout.set_user_time_item, null);
			ViewHolder holder = new ViewHolder();
			holder.imageView = (ImageView) view.findViewById(R.id.imageview);
			holder.name = (TextView) view.findViewById(R.id.textview);
			holder.time = (TextView) view.findViewById(R.id.time2);
			holder.week = (TextView)view.findViewById(R.id.week);
			view.setTag(holder);

			//获取星期，列出值为0的日子
			String week = userBeanList.get(position).getWorkWeek();
			int length = week.length();
			int[] weekInt = new int[length];
			String weekStr = "";
			for(int i=0;i<length;i++){
				Character weekger = week.charAt(i);
				weekInt[i] = Integer.parseInt(weekger+"");
				if(weekInt[i]==0){
					weekStr = weekStr + "周"+(String)weekNames.get(i+1)+" ";
				}
			}
			holder.week.setText(weekStr);

			//设置时间范围
			int startTime = userBeanList.get(position).getOnduty();
			int endtime = userBeanList.get(position).getOffWork();
			DecimalFormat decimalFormat = new DecimalFormat("00");
			String startTimeStr = decimalFormat.format(startTime/60)+":"+decimalFormat.format(startTime%60);
			String endtimeStr = decimalFormat.format(endtime/60)+":"+decimalFormat.format(endtime%60);
			String settingTime = startTimeStr+"~"+endtimeStr;

			holder.time.setText(settingTime);
			holder.name.setText(userBeanList.get(position).getName());

			// Positions missing from the map show the same unticked image as positions stored as
			// false.
			if(mSelectMap.containsKey(position)) {
				if(mSelectMap.get(position)) {
					holder.imageView.setImageResource(R.drawable.done);
				} else {
					holder.imageView.setImageResource(R.drawable.undone);
				}
			} else {
				holder.imageView.setImageResource(R.drawable.undone);
			}

			return view;
		}

		/**
		 * Holds the row's image, name, time and weekday views; it is attached to the row with
		 * setTag.
		 */
		class ViewHolder {
			ImageView imageView;
			TextView name;
			TextView time;
			TextView week;
		}
	}

}
