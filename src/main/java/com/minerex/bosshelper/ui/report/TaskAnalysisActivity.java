/*
 * Shows a per-user table of task counts by task type for a chosen time span, on two tabs that
 * query different server actions. The span lives in startTimeInt and endTimeInt and is set by a
 * drop-down preset, by the custom-span dialog activity, or by the one-week default in onCreate.
 * Each span change and each tab switch calls refreshData, which shows a modal loading dialog and
 * starts a worker thread. That thread posts the span, parses the reply list into a field and
 * messages the handler. The handler turns the list into rows of a fixed-header table whose cell
 * clicks open a per-user detail screen.
 */
package com.minerex.bosshelper.ui.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.TaskCountBean;
import com.minerex.bosshelper.beans.TaskCountListBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.tablefixheaders.FixHeadersTable;
import com.minerex.bosshelper.widget.tablefixheaders.adapter.FixedHeaderTableAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务分析界面
 *
 */
public class TaskAnalysisActivity extends BaseActivity
{
    /**
     * Codes that tell the handler which tab's list a worker thread has just stored; each tab has
     * its own list field, so one tab's reply never overwrites the other's.
     */
    private final int MSG_GET_TASK_INFO_LIST = 1;
    private final int MSG_GET_TASK_ANALYSIS_INFO = 2;
    /**
     * Request code for the custom-span dialog; onActivityResult acts only on results carrying this
     * code.
     */
    private final int REQ_GET_CUSTOM_TIME = 1;

    private TabLayout tabLayout;
    /**
     * Shows the current span as two formatted timestamps joined by '~'; refreshData sets it before
     * each query.
     */
    private TextView dateInfoTv;

    private LinearLayout selectTimeContainer;
    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    private RecentTimeSelectView recentTimeSelectView;
    /**
     * Whether the preset drop-down is open; the arrow icon is switched to match every time this
     * changes, and picking any preset closes the drop-down again.
     */
    private boolean isChooseTimeShowed = false;

    /**
     * Last parsed reply of each query. A worker thread writes it and the main thread reads it in
     * the handler and the click listeners; it stays null until the first successful parse.
     */
    private ArrayList<TaskCountListBean> taskNumCountBeans;
    private ArrayList<TaskCountListBean> taskAnalysisCountBeans;

    private LinearLayout container;
    private LinearLayout container2;

    /**
     * Maps column index to task type for each table: entry 0 stands for the name column and entry
     * n for header column n, so a clicked col reads its task type here. Entries are appended each
     * time a table is built.
     */
    private ArrayList<TaskCountBean> columnTitleInfo = new ArrayList<>();
    private ArrayList<TaskCountBean> columnTitleInfo2 = new ArrayList<>();

    /**
     * Loading dialog of the latest refreshData call; the worker threads and onDestroy dismiss
     * whichever dialog this field holds when they run.
     */
    private UserDefineDialog dialog;

    //当前选定展示的任务截止时间的时间戳
    private int endTimeInt;
    /**
     * Span start in seconds, paired with endTimeInt; both are sent as param.stime and param.etime
     * and passed on to the detail screens.
     */
    private int startTimeInt;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The custom dialog returns the span under StartTimeInt and EndTimeInt, with -1 as the
        // missing marker. The span changes only when the result is OK and both values are present,
        // so any other result keeps the previous span and label.
        if(requestCode == REQ_GET_CUSTOM_TIME)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                int value = data.getIntExtra("StartTimeInt", -1);
                int value2 = data.getIntExtra("EndTimeInt", -1);
                if(value != -1 && value2 != -1)
                {
                    startTimeInt = value;
                    endTimeInt = value2;
                    // The label no longer names a preset, so it shows the custom wording before
                    // the reload starts.
                    selectTimeTv.setText("自选时间");
                    refreshData();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_task_analysis);

        NavigationBar navigationBar = findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        tabLayout = findViewById(R.id.tablayout);
        dateInfoTv = findViewById(R.id.date_info_tv);

        container = findViewById(R.id.container);
        container2 = findViewById(R.id.container2);

        //根据公司配置决定是否显示tab栏
        String companyConfig = TrayPreferencesUtil.getInstance(this).getString("CompanyConfig", "");
        // The company config is stored as a JSON string. The tab bar is made visible only when
        // isShowTaskCnt is 1; a missing key, any other value, or a string that fails to parse
        // leaves the visibility set by the layout.
        try
        {
            JSONObject jsonObject = new JSONObject(companyConfig);
            if(jsonObject.has("isShowTaskCnt"))
            {
                int isShowTaskCnt = jsonObject.getInt("isShowTaskCnt");
                if(isShowTaskCnt == 1)
                    tabLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e)
        {

        }

        selectTimeContainer = findViewById(R.id.select_time_container);
        selectTimeTv = findViewById(R.id.select_time_tv);
        selectTimeImg = findViewById(R.id.select_time_img);

        // The default span is the last week. It runs from the start of the day six days back
        // (6*24*60*60 = 518400 seconds before today's start) to today's end, which is seven days
        // with today included, the same span as preset 3.
        endTimeInt = TimerTool.GetTodayEnd();
        startTimeInt = TimerTool.GetTodayBegin()-6*24*60*60;
        selectTimeTv.setText("近一周");

        // The listener reads recentTimeSelectView, which is assigned further down; this works
        // because clicks arrive only after onCreate has returned.
        selectTimeContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(isChooseTimeShowed)
                {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                }
                else
                {
                    selectTimeImg.setImageResource(R.drawable.select_up_black);
                    recentTimeSelectView.setVisibility(View.VISIBLE);
                }
                isChooseTimeShowed = !isChooseTimeShowed;
            }
        });

        recentTimeSelectView = findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener()
        {
            @Override
            public void onRecentTypeSelected(int recentType)
            {
                // Each preset sets both ends in seconds, counted from the start or end of today.
                // Yesterday ends one second before today's start and begins 86400 seconds earlier.
                // The longer presets subtract N-1 whole days from today's start, so preset 4 spans
                // 30 days including today (29*86400 = 2505600 seconds).
                if(recentType ==  1) {
                    selectTimeTv.setText("昨天");
                    endTimeInt = TimerTool.GetTodayBegin()-1;
                    startTimeInt = TimerTool.GetTodayBegin()-24*60*60;
                }
                else if(recentType == 2)
                {
                    selectTimeTv.setText("今天");
                    startTimeInt = TimerTool.GetTodayBegin();
                    endTimeInt = TimerTool.GetTodayEnd();
                }
                else if(recentType == 3)
                {
                    selectTimeTv.setText("近一周");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin()-6*24 * 60 * 60;
                }
                else if(recentType == 4)
                {
                    selectTimeTv.setText("近一个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt =TimerTool.GetTodayBegin()-29*24 * 60 * 60;
                }
                else if(recentType == 5)
                {
                    selectTimeTv.setText("近三个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin()-89*24 * 60 * 60;;
                }
                else if(recentType == 6)
                {
                    selectTimeTv.setText("近半年");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin()-179*24 * 60 * 60;
                }
                else if(recentType == 7)
                {
                    // Preset 7 asks for a custom span. The drop-down is closed here because the
                    // common close below skips this type. The current span goes out under
                    // StartTime and EndTime, and the reload waits for onActivityResult.
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;

                    Intent intent = new Intent();
                    intent.putExtra("StartTime", startTimeInt);
                    intent.putExtra("EndTime", endTimeInt);
                    intent.setClass(TaskAnalysisActivity.this, SelectSpanTimeDialogActivity.class);
                    startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
                }

                // Every other type closes the drop-down and reloads at once, even a type that
                // matched no branch and left the span unchanged.
                if(recentType != 7)
                {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;

                    refreshData();
                }
            }
        });
        recentTimeSelectView.completeInit();

        //添加任务数量和结果分析两个tab
        TabLayout.Tab firstTab = tabLayout.newTab().setText("任务数量");
        tabLayout.addTab(firstTab);
        TabLayout.Tab secondTab = tabLayout.newTab().setText("结果分析");
        tabLayout.addTab(secondTab);

        // The listener is registered only after both tabs are added, so the automatic selection of
        // the first added tab does not start a query; the explicit refreshData at the end of
        // onCreate starts the first one.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // First load, for the default one-week span on tab 0, which was selected when the first
        // tab was added.
        refreshData();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Dismisses the loading dialog if one was ever shown, so it is not left attached to a
        // finished activity.
        if(dialog != null)
            dialog.dismiss();
    }

    /**
     * 刷新内容
     */
    private void refreshData()
    {
        dateInfoTv.setText(TimerTool.ConverTimeStamp4(startTimeInt)+"~"+TimerTool.ConverTimeStamp4(endTimeInt));

        // Tab 0 is the count tab. Its container is shown and the other is set INVISIBLE, which
        // keeps that container's space in the layout. The shown container keeps its old table
        // until the handler replaces it.
        if(tabLayout.getSelectedTabPosition() == 0)
        {
            container.setVisibility(View.VISIBLE);
            container2.setVisibility(View.INVISIBLE);

            // The dialog cannot be cancelled, so the screen stays blocked until the worker thread
            // dismisses it on success or on any failure path.
            dialog = UserDefineDialog.show(TaskAnalysisActivity.this, "", "加载信息...");
            dialog.setCancelable(false);

            Thread thread = new QueryUserTaskTypeCntListThread(startTimeInt, endTimeInt, -1);
            thread.start();
        }
        else
        {
            container.setVisibility(View.INVISIBLE);
            container2.setVisibility(View.VISIBLE);

            dialog = UserDefineDialog.show(TaskAnalysisActivity.this, "", "加载信息...");
            dialog.setCancelable(false);

            // Same flow as the count tab, with the analysis query and container2.
            Thread thread = new QueryUserTaskInfoListThread(startTimeInt, endTimeInt, -1);
            thread.start();
        }
    }

    /*
       查询任务数量信息
     */
    private class QueryUserTaskTypeCntListThread extends Thread
    {
        private int startTime;
        private int endTime;
        private int orderTaskTypeId;

        public QueryUserTaskTypeCntListThread(int startTime, int endTime, int orderId)
        {
            this.startTime = startTime;
            this.endTime = endTime;
            orderTaskTypeId = orderId;
        }

        @Override
        public void run()
        {
            // The span is sent as decimal strings of the int seconds.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            BasicNameValuePair bvp = new BasicNameValuePair("param.stime", ""+startTime);
            params.add(bvp);
            bvp = new BasicNameValuePair("param.etime", ""+endTime);
            params.add(bvp);

            long ts = System.currentTimeMillis();
            // The post blocks, which is why it runs on this worker thread; the time it took is
            // logged.
            String ret = VagiHttpPost.sendMessage("queryUserTaskTypeCntList", params, TaskAnalysisActivity.this);
            LogUtils.log("getInfo cost", ""+(System.currentTimeMillis()-ts));
            // An empty reply counts as a failure: the dialog is closed and a numeric failure code
            // is sent to the handler.
            if(ret.isEmpty())
            {
                //任务返回信息无数据，获取失败，界面提示加载失败
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
            }
            else
            {
                ActionResult taskResult = new ActionResult(ret, "");

                if(taskResult.isActionSucess())
                {
                    try
                    {
                        JSONObject jsonObject = taskResult.getJsonObject();
                        // The list arrives as a JSON string under userTaskInfoList. The TypeToken
                        // keeps the element type ArrayList<TaskCountListBean>, which a plain class
                        // literal would lose to erasure.
                        String usetTaskInfoJsonStr = jsonObject.getString("userTaskInfoList");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<TaskCountListBean>>(){}.getType();
                        // The field is set before the message is sent, so the handler reads the
                        // new list when it runs.
                        taskNumCountBeans = gson.fromJson(usetTaskInfoJsonStr, type);

                        handler.sendEmptyMessage(MSG_GET_TASK_INFO_LIST);
                        dialog.dismiss();
                    } catch (Exception e)
                    {
                        // Failing to read the key or parse the list sends a different failure code
                        // and leaves the previous list in the field, because the assignment never
                        // happens.
                        e.printStackTrace();
                        handler.sendEmptyMessage(2000008);
                        dialog.dismiss();
                    }
                }
                else
                {
                    // A reply that ActionResult does not mark as a success sends a third code.
                    handler.sendEmptyMessage(2000007);
                    dialog.dismiss();
                }
            }
        }
    }

    /*
        查询任务分析信息
     */
    private class QueryUserTaskInfoListThread extends Thread
    {
        private int startTime;
        private int endTime;
        private int orderTaskTypeId;

        public QueryUserTaskInfoListThread(int startTime, int endTime, int orderId)
        {
            this.startTime = startTime;
            this.endTime = endTime;
            orderTaskTypeId = orderId;
        }

        @Override
        public void run()
        {
            // Same request, parse and failure handling as the count thread, but the action is
            // queryUserTaskInfoList and the result goes into taskAnalysisCountBeans with
            // MSG_GET_TASK_ANALYSIS_INFO.
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            BasicNameValuePair bvp = new BasicNameValuePair("param.stime", ""+startTime);
            params.add(bvp);
            bvp = new BasicNameValuePair("param.etime", ""+endTime);
            params.add(bvp);

            long ts = System.currentTimeMillis();
            String ret = VagiHttpPost.sendMessage("queryUserTaskInfoList", params, TaskAnalysisActivity.this);
            LogUtils.log("getInfo cost", ""+(System.currentTimeMillis()-ts));

            if(ret.isEmpty())
            {
                //任务返回信息无数据，获取失败，界面提示加载失败
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
            }
            else
            {
                ActionResult taskResult = new ActionResult(ret, "");

                if(taskResult.isActionSucess())
                {
                    try
                    {
                        JSONObject jsonObject = taskResult.getJsonObject();
                        String usetTaskInfoJsonStr = jsonObject.getString("userTaskInfoList");
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<TaskCountListBean>>(){}.getType();
                        taskAnalysisCountBeans = gson.fromJson(usetTaskInfoJsonStr, type);

                        handler.sendEmptyMessage(MSG_GET_TASK_ANALYSIS_INFO);
                        dialog.dismiss();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(2000008);
                        dialog.dismiss();
                    }
                }
                else
                {
                    handler.sendEmptyMessage(2000007);
                    dialog.dismiss();
                }
            }
        }
    }

    //查询结果展示handler
    private BaseHandler handler = new BaseHandler(TaskAnalysisActivity.this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Every message goes to BaseHandler first, including the numeric failure codes the
            // threads send; only the two codes below build a table.
            super.handleMessage(msg);
            if (msg.what == MSG_GET_TASK_INFO_LIST)//任务数量信息加载
            {
                // A null or empty list shows a no-data toast and leaves the previous table in the
                // container.
                if (taskNumCountBeans != null && taskNumCountBeans.size() > 0) {
                    List<List<String>> mData = new ArrayList<>();

                    List<String> headerArray = new ArrayList<>();
                    headerArray.add("名称");

                    // Header columns come from the first user's type list only. Column 0 is the
                    // name column, then one column per type in that list's order. For example,
                    // first-user types 3 and 5 give header [名称, name of 3, name of 5] and title
                    // entries [placeholder, 3, 5].
                    ArrayList<TaskCountBean> taskCountBeans = taskNumCountBeans.get(0).getTypeCntList();
                    TaskCountBean taskNameColumntitle = new TaskCountBean();
                    taskNameColumntitle.setTaskTypeName("名称");
                    columnTitleInfo.add(taskNameColumntitle);

                    for (int i = 0; i < taskCountBeans.size(); i++) {
                        TaskCountBean countBean = taskCountBeans.get(i);
                        TaskCountBean taskCountBean = new TaskCountBean();
                        taskCountBean.setTaskTypeName(countBean.getTaskTypeName());
                        taskCountBean.setTaskType(countBean.getTaskType());
                        columnTitleInfo.add(taskCountBean);

                        headerArray.add(countBean.getTaskTypeName());
                    }

                    mData.add(headerArray);

                    // Each later row is the user name followed by that user's counts, in the
                    // user's own list order.
                    for (int i = 0; i < taskNumCountBeans.size(); i++) {
                        //每一行数据
                        TaskCountListBean userTaskCountInfo = taskNumCountBeans.get(i);

                        List<String> listArray = new ArrayList<>();
                        listArray.add(userTaskCountInfo.getUserName());
                        ArrayList<TaskCountBean> taskCountBeans1 = userTaskCountInfo.getTypeCntList();
                        for (int j = 0; j < userTaskCountInfo.getTypeCntList().size(); j++) {
                            TaskCountBean taskTypeCnt = taskCountBeans1.get(j);

                            // This inner search only checks that the type appears among the title
                            // entries. The count appended is the user's own, so a type with no
                            // matching entry adds no cell and the row gets shorter.
                            for (int m = 0; m < columnTitleInfo.size(); m++) {
                                if (taskTypeCnt.getTaskType() == columnTitleInfo.get(m).getTaskType()) {
                                    listArray.add("" + taskTypeCnt.getCnt());
                                    break;
                                }
                            }
                        }
                        mData.add(listArray);
                    }

                    // A new table is built on every load, and it replaces the container's children
                    // once its click listener is set.
                    FixHeadersTable fixHeadersTable = new FixHeadersTable(TaskAnalysisActivity.this);
                    fixHeadersTable.setAdapter(new FixedHeaderTableAdapter(TaskAnalysisActivity.this, mData, R.layout.fix_header_table_cell_item, R.id.textView, 70, 100));
                    fixHeadersTable.setOnItemClickListener(new FixHeadersTable.OnItemClickListener() {
                        @Override
                        public void onItemClick(FixHeadersTable fixHeadersTable, View view, int row, int col, long id) {
                            //跳转网页详情列表
                            if (row == 0 && col == 0)//名称列第一行
                            {
                                //do nothing
                            } else if (row == 0 && col > 0)//表头行
                            {
                                //do nothing
                            } else if (row > 0 && col == 0)//名称列其他行(跳转查看用户的所有任务)
                            {
                                if (taskNumCountBeans != null) {
                                    // Row 0 is the header, so table row r is user r-1 of the same
                                    // list the rows were built from.
                                    TaskCountListBean taskCountListBean = taskNumCountBeans.get(row - 1);
                                    int UserID = taskCountListBean.getUserId();
                                    Intent intent = new Intent();
                                    //根据XWalk是否初始化完成，使用不同的webview框架

                                /*提供给前端页面的参数，通过configInfoStr传递，该string需要解析为json对象
                                 */
                                    boolean isXwalkInit = TrayPreferencesUtil.getInstance(TaskAnalysisActivity.this).getBoolean("XWalkInitCompleted", false);
                                    // CrossWalkWebActivity is used only when the stored
                                    // XWalkInitCompleted flag is true; otherwise WebViewActivity
                                    // opens the same page.
                                    if (isXwalkInit) {
                                        intent.setClass(TaskAnalysisActivity.this, CrossWalkWebActivity.class);
                                    } else {
                                        intent.setClass(TaskAnalysisActivity.this, WebViewActivity.class);
                                    }

                                    // ConfigInfoStr is JSON built by string concatenation. For
                                    // user 12 it reads {"backStr": "任务分析","UserId":
                                    // 12,"StartTime": s,"EndTime": e}, with s and e being the span
                                    // in seconds. Url is a path without a host.
                                    intent.putExtra("ConfigInfoStr", "{\"backStr\": \"任务分析\"" + ",\"UserId\": " + UserID + ",\"StartTime\": " + startTimeInt + ",\"EndTime\": " + endTimeInt + "}");
                                    intent.putExtra("Url", "/SuperVisit/TaskAnalysisList.html");
                                    startActivity(intent);
                                }
                            } else if (row > 0 && col > 0) {
                                if (taskNumCountBeans != null) {
                                    TaskCountListBean taskCountListBean = taskNumCountBeans.get(row - 1);

                                    if (taskCountListBean != null) {
                                        ArrayList<TaskCountBean> taskCountBeans = taskCountListBean.getTypeCntList();
                                        // The count is looked up in this user's own type list by
                                        // the task type of header column col.
                                        TaskCountBean taskCountBean = findTypeCount(taskCountBeans, columnTitleInfo.get(col).getTaskType());
                                        // A type the user does not have, or a count of zero or
                                        // less, shows a toast instead of opening the page.
                                        if (taskCountBean == null || taskCountBean.getCnt() <= 0) {
                                            CustomToast.makeText(TaskAnalysisActivity.this, "所选时间段没有该类型任务", 1500).show();
                                        } else {
                                            //某行某列的某个数据，查看对应的该用户所有这些数据
                                            int UserID = taskCountListBean.getUserId();
                                            Intent intent = new Intent();

                                            boolean isXwalkInit = TrayPreferencesUtil.getInstance(TaskAnalysisActivity.this).getBoolean("XWalkInitCompleted", false);
                                            if (isXwalkInit) {
                                                intent.setClass(TaskAnalysisActivity.this, CrossWalkWebActivity.class);
                                            } else {
                                                intent.setClass(TaskAnalysisActivity.this, WebViewActivity.class);
                                            }

                                            // Same JSON as for the name column, plus TaskTypeID,
                                            // which is the clicked column's task type from
                                            // columnTitleInfo.
                                            intent.putExtra("ConfigInfoStr", "{\"backStr\": \"任务分析\"" + ",\"UserId\": " + UserID + ",\"StartTime\": " + startTimeInt + ",\"EndTime\": " + endTimeInt + ",\"TaskTypeID\": " + columnTitleInfo.get(col).getTaskType() + "}");
                                            intent.putExtra("Url", "/SuperVisit/TaskAnalysisList.html");
                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    container.removeAllViews();
                    container.addView(fixHeadersTable);
                } else {
                    CustomToast.makeText(TaskAnalysisActivity.this, "暂无数据", 1500).show();
                }
            }
            else if(msg.what == MSG_GET_TASK_ANALYSIS_INFO)//任务分析信息加载
            {
                // Built the same way as the count table, but from taskAnalysisCountBeans into
                // columnTitleInfo2 and container2.
                if (taskAnalysisCountBeans != null && taskAnalysisCountBeans.size() > 0) {
                    List<List<String>> mData = new ArrayList<>();

                    List<String> headerArray = new ArrayList<>();
                    headerArray.add("名称");

                    ArrayList<TaskCountBean> taskCountBeans = taskAnalysisCountBeans.get(0).getTypeCntList();
                    TaskCountBean taskNameColumntitle = new TaskCountBean();
                    taskNameColumntitle.setTaskTypeName("名称");
                    columnTitleInfo2.add(taskNameColumntitle);

                    for (int i = 0; i < taskCountBeans.size(); i++) {
                        TaskCountBean countBean = taskCountBeans.get(i);
                        TaskCountBean taskCountBean = new TaskCountBean();
                        taskCountBean.setTaskTypeName(countBean.getTaskTypeName());
                        taskCountBean.setTaskType(countBean.getTaskType());
                        columnTitleInfo2.add(taskCountBean);

                        headerArray.add(countBean.getTaskTypeName());
                    }

                    mData.add(headerArray);

                    LogUtils.log("GetTaskInfoStart" + System.currentTimeMillis());
                    for (int i = 0; i < taskAnalysisCountBeans.size(); i++) {
                        //每一行数据
                        TaskCountListBean userTaskCountInfo = taskAnalysisCountBeans.get(i);

                        List<String> listArray = new ArrayList<>();
                        listArray.add(userTaskCountInfo.getUserName());
                        ArrayList<TaskCountBean> taskCountBeans1 = userTaskCountInfo.getTypeCntList();
                        for (int j = 0; j < userTaskCountInfo.getTypeCntList().size(); j++) {
                            TaskCountBean taskTypeCnt = taskCountBeans1.get(j);

                            for (int m = 0; m < columnTitleInfo2.size(); m++) {
                                if (taskTypeCnt.getTaskType() == columnTitleInfo2.get(m).getTaskType()) {
                                    listArray.add("" + taskTypeCnt.getCnt());
                                    break;
                                }
                            }
                        }
                        mData.add(listArray);
                    }

                    FixHeadersTable fixHeadersTable = new FixHeadersTable(TaskAnalysisActivity.this);
                    fixHeadersTable.setAdapter(new FixedHeaderTableAdapter(TaskAnalysisActivity.this, mData, R.layout.fix_header_table_cell_item, R.id.textView, 70, 100));
                    fixHeadersTable.setOnItemClickListener(new FixHeadersTable.OnItemClickListener() {
                        @Override
                        public void onItemClick(FixHeadersTable fixHeadersTable, View view, int row, int col, long id) {
                            //跳转用户任务列表
                            if (row == 0 && col == 0)//名称列第一行
                            {
                                //do nothing
                            } else if (row == 0 && col > 0)//表头行
                            {
                                //do nothing
                            } else if (row > 0 && col == 0)//名称列其他行(跳转查看用户的所有任务)
                            {
                                if (taskAnalysisCountBeans != null) {
                                    TaskCountListBean taskCountListBean = taskAnalysisCountBeans.get(row - 1);
                                    int UserID = taskCountListBean.getUserId();
                                    Intent intent = new Intent();
                                    // Here the name column opens UserTaskListActivity instead of a
                                    // web page and passes TaskTypeID as the string "-1".
                                    intent.setClass(TaskAnalysisActivity.this, UserTaskListActivity.class);

                                    intent.putExtra("UserID", UserID);
                                    intent.putExtra("StartTime", startTimeInt);
                                    intent.putExtra("EndTime", endTimeInt);
                                    intent.putExtra("TaskTypeID", "-1");

                                    startActivity(intent);
                                }
                            } else if (row > 0 && col > 0) {
                                if (taskAnalysisCountBeans != null) {
                                    TaskCountListBean taskCountListBean = taskAnalysisCountBeans.get(row - 1);

                                    if (taskCountListBean != null) {
                                        ArrayList<TaskCountBean> taskCountBeans = taskCountListBean.getTypeCntList();
                                        // The count is looked up by the task type of header column col.
                                        TaskCountBean taskCountBean = findTypeCount(taskCountBeans, columnTitleInfo2.get(col).getTaskType());
                                        if (taskCountBean == null || taskCountBean.getCnt() <= 0) {
                                            CustomToast.makeText(TaskAnalysisActivity.this, "所选时间段没有该类型任务", 1500).show();
                                        } else {
                                            //某行某列的某个数据，查看对应的该用户所有这些数据
                                            int UserID = taskCountListBean.getUserId();
                                            Intent intent = new Intent();
                                            intent.setClass(TaskAnalysisActivity.this, UserTaskListActivity.class);
                                            intent.putExtra("UserID", UserID);
                                            intent.putExtra("StartTime", startTimeInt);
                                            intent.putExtra("EndTime", endTimeInt);
                                            // A cell click passes the column's task type under the
                                            // same TaskTypeID key, as an int value taken from
                                            // columnTitleInfo2.
                                            intent.putExtra("TaskTypeID", columnTitleInfo2.get(col).getTaskType());

                                            startActivity(intent);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // Removing the children first replaces any table from an earlier load.
                    container2.removeAllViews();
                    container2.addView(fixHeadersTable);
                } else {
                    CustomToast.makeText(TaskAnalysisActivity.this, "暂无数据", 1500).show();
                }
            }
        }
    };

    /**
     * The count in a user's own type list for the task type of a header column, or null when the
     * user's list has no such type (the lists need not share the header's order or length).
     */
    private static TaskCountBean findTypeCount(List<TaskCountBean> taskCountBeans, int taskType) {
        // Returns the first entry with the given type; an empty list returns null, as does a list
        // in which no entry matches.
        for (TaskCountBean bean : taskCountBeans) {
            if (bean.getTaskType() == taskType) {
                return bean;
            }
        }
        return null;
    }
}
