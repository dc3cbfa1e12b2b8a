/*
 * Lets the user choose which check-in locations are linked to a user: it loads the locations from
 * the server and posts the chosen place IDs back. onCreate reads "UserID" from the intent and
 * starts GetAllLocation on a worker thread. That thread fills checkLocation and mSelectMap, which
 * maps position to selected and is seeded from each bean's isSelect flag, then posts
 * GET_LIST_SUCCESS; the handler then builds the adapter and wires row taps. Row taps, select-all
 * and getView all read and write mSelectMap, and SubRelationship reads it to choose the places it
 * submits. Worker threads report back only through the message codes the handler branches on.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.UserCheckLocationBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class CommitCheckPlaceRelationshipActivity extends BaseActivity {

	/**
	 * Codes that worker threads send to handler; each value is distinct so handleMessage can
	 * branch on msg.what.
	 */
	private static final int GET_LIST_SUCCESS = 0x01;
	private static final int GET_LIST_FAILED = 0x02;
	private static final int UPDATE_SUCCESS = 0x03;
	private static final int UPDATE_FAILED = 0x04;
	private static final int NETWORK_ERROR = 0x05;
	private static final int NO_DATA = 0x06;

	private ListView listView;
	/**
	 * Replaced as a whole by GetAllLocation with the parsed server list; its indices match the
	 * mSelectMap keys and the adapter positions.
	 */
	private LinkedList<UserCheckLocationBean> checkLocation;
	private boolean isCommited = false;
	private CheckLocationAdapter adapter;
	private Button rightBtn;
	private TextView selectAll;
	private boolean isSelectedAll = false;
	/**
	 * GetAllLocation puts an entry for every position from 0 to size-1, so loops over
	 * mSelectMap.size() visit exactly the list rows.
	 */
	private HashMap<Integer, Boolean> mSelectMap;
	/**
	 * Number of selected rows: counted up while loading and adjusted on each row tap.
	 */
	private int checkCount = 0;
	private String userID = new String();

	private BaseHandler handler = new BaseHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			// Runs BaseHandler's own handling first; codes that match none of the branches below
			// get only that handling.
			super.handleMessage(msg);
			if (msg.what == GET_LIST_SUCCESS) {
				if (checkLocation != null) {
					// An empty list still gets an adapter, so the view is set and submitting
					// becomes possible.
					if (checkLocation.size() <= 0) {
						CustomToast.makeText(
								CommitCheckPlaceRelationshipActivity.this,
								"当前无考勤地点", 1500).show();
					}
					adapter = new CheckLocationAdapter(checkLocation,
							CommitCheckPlaceRelationshipActivity.this);
					listView.setAdapter(adapter);
					// Registered only after loading, because mSelectMap holds entries only from
					// then on.
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Changes only the tapped row's icon directly, with no adapter
							// refresh.
							ImageView imageView = (ImageView) view
									.findViewById(R.id.imageView1);
							Boolean isSelect = mSelectMap.get(position);
							// A missing entry counts as unselected, so the first tap selects the
							// row.
							if (isSelect != null) {
								if (isSelect) {
									mSelectMap.put(position, false);
									checkCount--;
									imageView.setImageResource(R.drawable.undone);
								} else {
									mSelectMap.put(position, true);
									checkCount++;
									imageView.setImageResource(R.drawable.done);
								}
							} else {
								mSelectMap.put(position, true);
								checkCount++;
								imageView.setImageResource(R.drawable.done);
							}
						}
					});
				}
			} else if (msg.what == GET_LIST_FAILED) {
				CustomToast.makeText(CommitCheckPlaceRelationshipActivity.this,
						"获取员工列表失败", 1500).show();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if (msg.what == UPDATE_SUCCESS) {
				CustomToast.makeText(CommitCheckPlaceRelationshipActivity.this,
						"提交成功", 1500).show();
				isCommited = false;
				// Disabled so a second submit cannot start during the delay before closing.
				rightBtn.setEnabled(false);
				// Waits as long as the toast lasts (1500 ms) before closing the screen.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 1500);
			} else if (msg.what == UPDATE_FAILED) {
				CustomToast.makeText(CommitCheckPlaceRelationshipActivity.this,
						"提交失败", 1500).show();
				isCommited = false;
			} else if (msg.what == NETWORK_ERROR) {
				CustomToast.makeText(CommitCheckPlaceRelationshipActivity.this,
						"网络错误", 1500).show();
				isCommited = false;
			} else if (msg.what == NO_DATA) {
				CustomToast
						.makeText(CommitCheckPlaceRelationshipActivity.this,
								"没有相关数据", 1500).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commit_check_place_relationship);

		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		TextView tv_title = navigationBar.getTv_title();
		tv_title.setText("选择地点");

		Button btn_left = navigationBar.getBtn_left();
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommitCheckPlaceRelationshipActivity.this.finish();
			}
		});

		rightBtn = navigationBar.getBtn_right();
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The adapter exists only after GET_LIST_SUCCESS, so this submits only once the
				// list has loaded and a non-empty ID was given.
				if (!"".equals(userID) && adapter != null) {
					// The thread reads mSelectMap when it runs, so it sends the selection as it
					// stands at that moment.
					new SubRelationship(userID, checkLocation).start();
				}
			}
		});

		selectAll = (TextView) findViewById(R.id.select_all);
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSelectedAll) {
					// Overwrites every existing entry; before loading the map is empty, so only
					// the label and flag change.
					for (int i = 0; i < mSelectMap.size(); i++) {
						mSelectMap.put(i, false);
					}
					isSelectedAll = false;
					selectAll.setText("全选");
				} else {
					for (int i = 0; i < mSelectMap.size(); i++) {
						mSelectMap.put(i, true);
					}
					isSelectedAll = true;
					selectAll.setText("清空");
				}
				// Redraws the rows so getView repaints each icon from the updated map.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});

		listView = (ListView) findViewById(R.id.all_staff_listview);

		// Empty placeholders so the click handlers have objects to work with before loading
		// finishes.
		checkLocation = new LinkedList<UserCheckLocationBean>();
		mSelectMap = new HashMap<Integer, Boolean>();

		Intent intent = getIntent();
		if (intent != null) {
			userID = intent.getStringExtra("UserID");
			if (!"".equals(userID)) {
				GetAllLocation thread = new GetAllLocation(userID);
				thread.start();
			} else {
				CustomToast.makeText(
						CommitCheckPlaceRelationshipActivity.this, "获得出错请重新操作",
						1500).show();
			}
		}
	}

	/**
	 * Sends the selected places for userID to AddUserCheckPlace and reports NETWORK_ERROR,
	 * UPDATE_SUCCESS or UPDATE_FAILED to handler.
	 */
	class SubRelationship extends Thread {
		private String userID;
		LinkedList<UserCheckLocationBean> checkLocation;

		public SubRelationship(String userID,
				LinkedList<UserCheckLocationBean> checkLocation) {
			this.userID = userID;
			this.checkLocation = checkLocation;
		}

		@Override
		public void run() {
			List<NameValuePair> parms = new ArrayList<NameValuePair>();
			List<Map<String, Object>> PlaceList = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < mSelectMap.size(); i++) {
				Map<String, Object> place = new HashMap<String, Object>();
				// For example, a map {0:true, 1:false, 2:true} yields
				// [{"PlaceID":id0},{"PlaceID":id2}]; unselected rows add nothing.
				if (mSelectMap.get(i)) {
					place.put("PlaceID", checkLocation.get(i).getID());
					PlaceList.add(place);
				}
			}
			// Gson turns the list of maps into a JSON array of objects, which is sent as the
			// PlaceList form value.
			String json = new Gson().toJson(PlaceList);
			parms.add(new BasicNameValuePair("UserID", userID + ""));
			parms.add(new BasicNameValuePair("PlaceList", json + ""));
			String result = VagiHttpPost.sendMessage("AddUserCheckPlace", parms,
					CommitCheckPlaceRelationshipActivity.this);
			// An empty reply is reported as a network error; any other reply is handed to
			// ActionResult.
			if (result.isEmpty()) {
				handler.sendEmptyMessage(NETWORK_ERROR);
				return;
			}
			ActionResult actionResult = new ActionResult(result);
			if (actionResult.isActionSucess()) {
				handler.sendEmptyMessage(UPDATE_SUCCESS);
			} else {
				handler.sendEmptyMessage(UPDATE_FAILED);
			}
		}
	}

	/**
	 * Shows each location's selection icon, its name and its check radius, taking the icon state
	 * from mSelectMap.
	 */
	class CheckLocationAdapter extends BaseAdapter {
		private LinkedList<UserCheckLocationBean> checkLocation;
		private Context context;

		class ViewHolder {
			ImageView image;
			TextView locationName;
			TextView checkRadius;
		}

		public CheckLocationAdapter(
				LinkedList<UserCheckLocationBean> checkLocation, Context context) {
			this.checkLocation = checkLocation;
			this.context = context;
		}

		@Override
		public int getCount() {

			return checkLocation.size();
		}

		@Override
		public Object getItem(int arg0) {

			return checkLocation.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			// The row position doubles as the item ID.
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Inflates a new row on every call; arg1 is not used.
			View v = LayoutInflater.from(context).inflate(
					R.layout.list_location_relationship, null);
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) v.findViewById(R.id.imageView1);
			holder.locationName = (TextView) v.findViewById(R.id.location_name);
			holder.checkRadius = (TextView) v
					.findViewById(R.id.checkRadius);

			v.setTag(holder);
			// Chooses the icon from the map; the put writes back the value just read.
			if (!mSelectMap.get(arg0)) {
				holder.image.setImageResource(R.drawable.undone);
				mSelectMap.put(arg0, false);
			} else {
				holder.image.setImageResource(R.drawable.done);
				mSelectMap.put(arg0, true);
			}

			holder.locationName.setText(checkLocation.get(arg0).getName());
			// Appends the suffix "米" to the radius, so a radius of 200 is shown as "200米".
			holder.checkRadius.setText(checkLocation.get(arg0).getCheckRadius()
					+ "米");
		
			return v;
		}

	}

	/**
	 * Fetches the user's check locations from GetUserCheckByUserID, parses "RecordList" and seeds
	 * the selection before signalling GET_LIST_SUCCESS.
	 */
	private class GetAllLocation extends Thread {
		private String UserID;

		public GetAllLocation(String UserID) {
			this.UserID = UserID;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("UserID", UserID));
			String result = VagiHttpPost
					.sendMessage("GetUserCheckByUserID", params,
							CommitCheckPlaceRelationshipActivity.this);
			if (result.isEmpty()) {
				// This numeric code matches none of this handler's branches, so only BaseHandler's
				// handling applies to it.
				handler.sendEmptyMessage(2000002);
				return;
			}
			ActionResult actionResult = new ActionResult(result);
			if (actionResult.isActionSucess()) {
				try {
					String resultData = actionResult.getJsonObject().getString(
							"RecordList");
					Gson gson = new Gson();
					// The TypeToken keeps the generic element type, so Gson builds a LinkedList of
					// UserCheckLocationBean objects.
					java.lang.reflect.Type type = new TypeToken<LinkedList<UserCheckLocationBean>>() {
					}.getType();
					// Assigns the outer field from this thread; the handler reads it only after
					// the message below is sent.
					checkLocation = gson.fromJson(resultData, type);
					for (int i = 0; i < checkLocation.size(); i++) {
						// For example, flags 1, 0, 1 give {0:true, 1:false, 2:true} and raise
						// checkCount by 2.
						if (checkLocation.get(i).getIsSelect() == 1) {
							mSelectMap.put(i, true);
							checkCount++;
						} else {
							mSelectMap.put(i, false);
						}
					}
					Message msg = new Message();
					msg.what = GET_LIST_SUCCESS;
					handler.sendMessage(msg);
				} catch (JSONException e) {
					// Raised when "RecordList" is missing or unreadable; the thread stops here
					// without sending GET_LIST_SUCCESS.
					handler.sendEmptyMessage(2000008);
					return;
				}
			} else {
				handler.sendEmptyMessage(2000007);
			}

		}
	}
}
