/*
 * Shows a scrollable, paged list of one user's tasks, fetched from the server's queryTaskList
 * action and filtered by an optional time range and task type taken from the launching intent.
 * onCreate reads the filters and calls onRefresh. onRefresh and onLoad each start a
 * QueryTaskListByUserIdThread, which posts the filters, maps the JSON reply into MissionBean
 * objects and hands the page to the handler. The handler appends the page to missionList, which
 * MissionAdapter renders, advances pageNO and updates the summary line. refreshGen, pageNO and
 * totalCnt are shared between these paths; tapping a row opens TaskDetailActivity with that task.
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
import com.minerex.bosshelper.beans.AnalysisTaskBean;
import com.minerex.bosshelper.beans.MissionBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.task.TaskDetailActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RefreshLoadListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserTaskListActivity extends BaseActivity implements RefreshLoadListView.IReflashListener{

	private RefreshLoadListView taskListView;
	private TextView taskInfoTv;
	
	private final int MSG_GET_TASK_INFO_LIST = 1;
	
	private final int PAGE_SIZE = 10;
	/**
	 * Next page to request: reset to 1 by onRefresh and raised only when a non-empty page arrives,
	 * so an empty reply leaves it unchanged and the next load asks for the same page again.
	 */
	private int pageNO = 1;
	
	/**
	 * These filters default to -1 when the intent lacks them; the query thread then omits the
	 * matching parameter, except userID, which it always sends.
	 */
	private int userID = -1;
	private int startTime = -1;
	private int endTime = -1;
	private int taskTypeID = -1;
	/**
	 * Server-reported total across all pages, written by the query thread before it posts its
	 * page.
	 */
	private int totalCnt = 0;
	
	private MissionAdapter adapter;
	private ArrayList<MissionBean> missionList = new ArrayList<MissionBean>();
	/**
	 * Holds only the most recently delivered page; each list message replaces it.
	 */
	private ArrayList<MissionBean> missionPageList =new ArrayList<MissionBean>();
	/**
	 * Bumped on every refresh; pages from requests started before it are ignored.
	 */
	private int refreshGen = 0;
	
	/**
	 * Runs on the thread that built the activity. It takes missionPageList from the
	 * MSG_GET_TASK_INFO_LIST message and reads totalCnt only after the query thread has set it.
	 */
	private BaseHandler handler = new BaseHandler(UserTaskListActivity.this){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only list messages are filtered by generation. Other codes still stop both spinners
			// below, while a dropped stale page leaves them for the newer request's reply.
			if (msg.what == MSG_GET_TASK_INFO_LIST && msg.arg1 != refreshGen)
				return;
			taskListView.loadComplete();
			taskListView.refreshComplete();
			switch (msg.what) {
			case MSG_GET_TASK_INFO_LIST:
				missionPageList = (ArrayList<MissionBean>) msg.obj;
				if(missionPageList!=null && missionPageList.size()>0)
				{
					pageNO++;
					missionList.addAll(missionPageList);
					adapter.notifyDataSetChanged();
					// For example, a total of 25 after two full pages shows 25 in all and 20
					// loaded.
					taskInfoTv.setText("总共" + totalCnt + "条任务，已加载" + missionList.size() + "条");
				}
				else
				{
					CustomToast.makeText(UserTaskListActivity.this, "没有更多数据", 1500).show();
				}
				break;
				default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_task_list);
		
		NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
		bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A non-empty LeftText extra replaces the back button's label.
		String leftMsg = getIntent().getStringExtra("LeftText");
		if(!StringUtils.isStrEmpty(leftMsg))
		{
			bar.getBtn_left().setText(leftMsg);
		}
		
		taskInfoTv = (TextView)findViewById(R.id.task_info_tv);
		
		taskListView = (RefreshLoadListView)findViewById(R.id.task_listview);
		taskListView.setInterface(this);
		
		adapter = new MissionAdapter(UserTaskListActivity.this, missionList);
		taskListView.setAdapter(adapter);
		taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The view position is reduced by one, so tapping position 1 opens missionList
				// element 0.
				bundle.putSerializable("MissionDetail", (Serializable) missionList.get(position - 1));
				intent.putExtras(bundle);
				intent.setClass(UserTaskListActivity.this, TaskDetailActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		
		Intent intent = getIntent();
		userID = intent.getIntExtra("UserID", -1);
		startTime = intent.getIntExtra("StartTime", -1);
		endTime = intent.getIntExtra("EndTime", -1);
		taskTypeID = intent.getIntExtra("TaskTypeID", -1);
		
		// Runs last because it uses the adapter and the filters set above.
		onRefresh();
	}
	
	/**
	 * 任务列表适配器
	 *
	 */
	class MissionAdapter extends BaseAdapter
	{
		private Context context;
		/**
		 * The activity's own missionList, not a copy, so clears and appends there show up after
		 * notifyDataSetChanged.
		 */
		private ArrayList<MissionBean> missionBeans;
		
		public MissionAdapter(Context context, ArrayList<MissionBean> missionBeans)
		{
			this.context = context;
			this.missionBeans = missionBeans;
		}
		
		@Override
		public int getCount() {
			return missionBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return missionBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder = null;
			if (convertView==null)
			{
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item_mission, null);
				holder = new ViewHolder();
				holder.AssignName = (TextView)convertView.findViewById(R.id.assign_name);
				holder.ClientName = (TextView)convertView.findViewById(R.id.client_name_visit);
				holder.WorkName = (TextView)convertView.findViewById(R.id.work_name);
				holder.time = (TextView)convertView.findViewById(R.id.time);
				holder.client_layout=(LinearLayout)convertView.findViewById(R.id.client_layout);
				holder.assign_layout=(LinearLayout)convertView.findViewById(R.id.assign_layout);
				holder.time_layout=(LinearLayout)convertView.findViewById(R.id.time_layout);
				holder.visit_layout=(LinearLayout)convertView.findViewById(R.id.visit_layout);
				holder.assign_time=(TextView)convertView.findViewById(R.id.assign_time_visit);
				holder.assign_time_layout=(LinearLayout)convertView.findViewById(R.id.assign_time_layout);
				// Recorded once, on first inflation, while the time row is still in its place, so
				// it can be put back there later.
				holder.time_index = holder.visit_layout.indexOfChild(holder.time_layout);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			holder.AssignName.setText((CharSequence) missionBeans.get(position).getAssignName());
			holder.ClientName.setText((CharSequence) missionBeans.get(position).getTaskType());
			holder.WorkName.setText((CharSequence) missionBeans.get(position).getWorkName());
			holder.assign_time.setText(TimerTool.ConverTimeStamp2(missionBeans.get(position).getAssignTime()));

			// State 1 rows show a coloured countdown to or since the assign time; other rows drop
			// the time row.
			if (missionBeans.get(position).getState()==1) {
				
				// A recycled view last used for a non-state-1 row has lost its time row, so it is
				// reinserted. The index is clamped because addView rejects an index past the child
				// count: if time_index were 4 with 3 children left, it goes in at 3.
				if (holder.time_layout.getParent() == null) {
					holder.visit_layout.addView(holder.time_layout, Math.min(holder.time_index, holder.visit_layout.getChildCount()));
				}
				
				int timeStamp = missionBeans.get(position).getAssignTime();
				int now=TimerTool.GetCurrentTime();
				
				// With an assign time of 5000 and now 4000, the difference 1000 goes to
				// GetTimePeriod in green. With the values swapped it is shown in red as time
				// already passed.
				if (timeStamp>now) {
					holder.time.setTextColor(context.getResources().getColor(R.color.drak_green));
					holder.time.setText("还有"+TimerTool.GetTimePeriod(timeStamp-now));
				}	
				else {
					holder.time.setTextColor(context.getResources().getColor(R.color.drak_red));
					holder.time.setText("已过"+TimerTool.GetTimePeriod(now-timeStamp));
				}
			}
			else {
				// Rebuilds the row as client, assign time and assign sections only, which detaches
				// the time row.
				holder.visit_layout.removeAllViews();
				holder.visit_layout.addView(holder.client_layout);
				holder.visit_layout.addView(holder.assign_time_layout);
				holder.visit_layout.addView(holder.assign_layout);
				
			}
			return convertView;
		}
		
		class ViewHolder
		{
			TextView AssignName;
			TextView WorkName;
			TextView time;
			TextView ClientName;
			TextView assign_time;
			LinearLayout client_layout;
			LinearLayout assign_layout;
			LinearLayout time_layout;
			LinearLayout visit_layout;
			LinearLayout assign_time_layout;
			int time_index;
		}
    }

	private class QueryTaskListByUserIdThread extends Thread
	{
    	private int startTime;
    	private int endTime;
		private int userID;
		private int pageNO;
		private int pageSize;
		private int taskTypeID;
		/**
		 * Field initializers run when the thread object is built on the UI thread, so this holds
		 * the generation current at that moment. If a refresh moves refreshGen from 3 to 4 before
		 * the reply, the reply tagged 3 is dropped.
		 */
		private final int gen = refreshGen;
		
		public QueryTaskListByUserIdThread(int startTime, int endTime, int userID, int taskTypeID, int pageNO, int pageSize)
		{
			this.startTime = startTime;
			this.endTime = endTime;
			this.userID = userID;
			this.taskTypeID = taskTypeID;
			this.pageNO = pageNO;
			this.pageSize = pageSize;
		}
		
		public void run()
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Start and end times are sent only when given.
			if (startTime!=-1)
			{
				params.add(new BasicNameValuePair("param.stime", "" + startTime));
			}
			if (endTime!=-1) 
			{
				params.add(new BasicNameValuePair("param.etime", "" + endTime));
			}
			params.add(new BasicNameValuePair("typeTaskInfoCount.userId", "" + userID));
			
			// The page number and page size are sent together, or neither is.
			if(pageNO != -1 )
			{
				params.add(new BasicNameValuePair("param.pageNo", "" + pageNO));
				params.add(new BasicNameValuePair("param.pageSize", "" + pageSize));
			}
			
			if (taskTypeID!=-1) 
			{
				params.add(new BasicNameValuePair("typeTaskInfoCount.taskType", "" + taskTypeID));
			}
			
			// The action name and parameters go to VagiHttpPost. An empty result is reported with
			// its own message code.
			String result = VagiHttpPost.sendMessage("queryTaskList", params, UserTaskListActivity.this);
			
			if(result.isEmpty())
			{
				handler.sendEmptyMessage(2000002);
			}
			else
			{
				ActionResult actionResult = new ActionResult(result, "");
				// A reply that does not report success, and any error while reading the JSON, each
				// send a different code. In those cases the handler only stops the spinners.
				if(actionResult.isActionSucess())
				{
					try
					{
						JSONObject object = actionResult.getJsonObject();
						// Set before the page message is posted, so the handler sees it when it
						// updates the summary.
						totalCnt = object.getInt("totalCnt");
						
						String missionJson = object.getString("taskList");
						Gson gson = new Gson();
						// The taskList string is parsed as AnalysisTaskBean objects and then
						// copied field by field into MissionBean, the type the adapter and detail
						// screen use.
						ArrayList<AnalysisTaskBean> beans = gson.fromJson(missionJson, new TypeToken<ArrayList<AnalysisTaskBean>>() {
						}.getType());
						
						// Each page gets its own list, which the handler then appends to
						// missionList.
						ArrayList<MissionBean> pageList = new ArrayList<MissionBean>();
						for (int i = 0; i < beans.size(); i++) {
							AnalysisTaskBean task = beans.get(i);
							
							MissionBean bean = new MissionBean();
							bean.setAddress(task.getAddress());
							bean.setAssignName(task.getAssignName());
							bean.setWorkID("" + task.getWorkid());
							bean.setWorkName(task.getWorkName());
							bean.setUserID("" + task.getUserid());
							bean.setTimeStamp(task.getTimeStamp());
							bean.setAssignTime(task.getAssignTime());
							bean.setClientID("" + task.getCnt());
							bean.setClientLat(task.getLat());
							bean.setClientLon(task.getLon());
							bean.setClientName(task.getName());
							bean.setID(task.getId());
							bean.setLat(task.getLat());
							bean.setLon(task.getLon());
							bean.setNote(task.getNote());
							bean.setPicUrl(task.getPicurl());
							bean.setState(task.getState());
							bean.setTask(task.getTask());
							bean.setTaskType(task.getTypeName());
							bean.setCnt(task.getCnt());
							pageList.add(bean);
						}
						
						// The generation rides in arg1 so the handler can discard pages from
						// requests made before a later refresh.
						handler.obtainMessage(MSG_GET_TASK_INFO_LIST, gen, 0, pageList).sendToTarget();
					} 
					catch (Exception ex) 
					{
						ex.printStackTrace();
						handler.sendEmptyMessage(2000008);
					}
				}
				else
				{
					handler.sendEmptyMessage(2000007);
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// A refresh starts again from page 1 with an empty list, shown at once. The adapter sees
		// the new rows once the first page arrives.
		pageNO=1;		
		// Bumping the generation makes any reply still in flight from earlier requests stale.
		refreshGen++;
		missionList.clear();
		adapter.notifyDataSetChanged();
		new QueryTaskListByUserIdThread(startTime, endTime, userID, taskTypeID, pageNO, PAGE_SIZE).start();
	}

	@Override
	public void onLoad() {
		// Requests whatever page pageNO points to, without changing the generation, so a refresh
		// started meanwhile makes this reply stale.
		new QueryTaskListByUserIdThread(startTime, endTime, userID, taskTypeID, pageNO, PAGE_SIZE).start();
	}
}
