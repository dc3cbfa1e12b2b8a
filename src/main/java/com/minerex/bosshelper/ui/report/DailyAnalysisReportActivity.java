/*
 * Shows, for a chosen time range, how many daily reports each user has submitted, as a two-column
 * table, and opens a web page with a user's details when a row is tapped. onCreate sets the first
 * range from an optional intent flag and wires up the range selector and the sort-order toggle.
 * Each change of range or order calls refreshData, which shows a progress dialog and starts a
 * QueryUserDailyReportCount thread. That thread posts the range and order, stores the parsed list
 * in dailyBeans, and signals the handler, which builds the table on the main thread. A custom
 * range is picked in SelectSpanTimeDialogActivity and comes back through onActivityResult.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.AnalysisDailyCntBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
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

/**
 * 上级查看日报列表页
 */
public class DailyAnalysisReportActivity extends BaseActivity {
    /**
     * Message code the worker thread sends only after dailyBeans has been replaced with a parsed
     * list.
     */
    private final int MSG_GET_DAILY_COUNT_SUCCESS = 1;

    private LinearLayout container;

    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    private ImageView orderImg;
    private LinearLayout selectTimeContainer, orderContainer;
    private RecentTimeSelectView recentTimeSelectView;
    private UserDefineDialog dialog;

    /**
     * Written by the worker thread and read by the handler and by the table's click listener. Gson
     * may also leave it null, which the handler treats the same as an empty list.
     */
    private ArrayList<AnalysisDailyCntBean> dailyBeans = new ArrayList<AnalysisDailyCntBean>();
    private boolean isChooseTimeShowed = false;
    /**
     * True asks the server for descending order (param.order 0); false asks for ascending
     * (param.order 1).
     */
    private boolean desc = true;
    /**
     * Range bounds in seconds, since one day is taken as 3600 * 24 against TimerTool's day
     * boundaries. They are read again at click time to build the detail page's config.
     */
    private int startTimeInt, endTimeInt;

    /**
     * Request code for the custom-range dialog. It shares the value 1 with the message code, but
     * the two go through different channels.
     */
    final private int REQ_GET_CUSTOM_TIME = 1;

    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_DAILY_COUNT_SUCCESS:
                    // A null or empty result shows a "no data" toast and leaves any previously
                    // shown table in place.
                    if (dailyBeans != null && dailyBeans.size() > 0) {
                        List<List<String>> dataList = new ArrayList<List<String>>();

                        // Header row. Because of it, table row i + 1 shows dailyBeans.get(i), and
                        // the click listener subtracts one to map back.
                        ArrayList<String> firstRow = new ArrayList<String>();
                        firstRow.add("名称");
                        firstRow.add("统计");
                        dataList.add(firstRow);
                        LogUtils.log("GetTaskInfoStart" + System.currentTimeMillis());

                        for (int i = 0; i < dailyBeans.size(); i++) {
                            AnalysisDailyCntBean bean = dailyBeans.get(i);
                            ArrayList<String> itemRow = new ArrayList<String>();
                            itemRow.add(bean.getUserName());
                            int count = bean.getDailyCount();
                            // A count of zero or less is shown as "not submitted" instead of a
                            // number.
                            if (count > 0) {
                                itemRow.add(count + "");
                            } else {
                                itemRow.add("未提交");
                            }
                            dataList.add(itemRow);
                        }
                        FixHeadersTable tableView = new FixHeadersTable(DailyAnalysisReportActivity.this);
                        tableView.setAdapter(new FixedHeaderTableAdapter(DailyAnalysisReportActivity.this, dataList,
                                R.layout.fix_header_table_cell_item, R.id.textView, 70, 100));

                        tableView.setOnItemClickListener(new FixHeadersTable.OnItemClickListener() {
                            @Override
                            public void onItemClick(FixHeadersTable sender, View view, int row, int column, long id) {
                                // Taps on the header row do nothing.
                                if (row == 0 && column == 0) {
                                    // 头
                                } else if (row == 0 && column > 0) {
                                    // 头, 可不做处理,或设置
                                } else if (row > 0 && column == 0) {
                                    // Tapping a name cell always opens the plain diary analysis
                                    // page, whatever the company.
                                    if (dailyBeans != null) {
                                        // Uses the row to pick the bean, offset by one for the
                                        // header.
                                        int userId = dailyBeans.get(row - 1).getUserId();
                                        Intent intent = new Intent();
                                        // Uses the CrossWalk-based web screen only once the stored
                                        // flag says its init has completed; otherwise it falls
                                        // back to the standard WebView screen.
                                        if (TrayPreferencesUtil.getInstance(DailyAnalysisReportActivity.this).getBoolean("XWalkInitCompleted", false)) {
                                            intent.setClass(DailyAnalysisReportActivity.this, CrossWalkWebActivity.class);
                                        } else {
                                            intent.setClass(DailyAnalysisReportActivity.this, WebViewActivity.class);
                                        }
                                        // The config JSON is built by string concatenation from
                                        // the current range fields. For example, userId 5, start
                                        // 100 and end 200 give {"backStr": "日报分析","UserId":
                                        // 5,"StartTime": 100,"EndTime": 200}.
                                        String configInfoStr = "{\"backStr\": \"日报分析\","
                                                + "\"UserId\": " + userId + ","
                                                + "\"StartTime\": " + startTimeInt + ","
                                                + "\"EndTime\": " + endTimeInt + "}";
                                        intent.putExtra("ConfigInfoStr", configInfoStr);
                                        intent.putExtra("Url", "/SuperVisit/DiaryAnalysisList.html");
                                        startActivity(intent);
                                    }
                                } else if (row > 0 && column > 0) {
                                    // body
                                    if (dailyBeans != null) {
                                        int userId = dailyBeans.get(row - 1).getUserId();
                                        Intent intent = new Intent();

                                        if (TrayPreferencesUtil.getInstance(DailyAnalysisReportActivity.this).getBoolean("XWalkInitCompleted", false)) {
                                            intent.setClass(DailyAnalysisReportActivity.this, CrossWalkWebActivity.class);
                                        } else {
                                            intent.setClass(DailyAnalysisReportActivity.this, WebViewActivity.class);
                                        }

                                        String configInfoStr;
                                        // For the one company token checked here, a body cell
                                        // opens a different page, and the config uses the
                                        // lower-case keys userId, stime and etime.
                                        if (GlobalConfig.USERBEAN_INFO != null && "SZJJSP".equalsIgnoreCase(GlobalConfig.USERBEAN_INFO.getCompanyToken())) {
                                            configInfoStr = "{\"backStr\": \"日报分析\","
                                                    + "\"userId\": " + userId + ","
                                                    + "\"stime\": " + startTimeInt + ","
                                                    + "\"etime\": " + endTimeInt + "}";
                                            intent.putExtra("ConfigInfoStr", configInfoStr);
                                            intent.putExtra("Url", "/SuperVisit/DiaryWithVisitationAnalysisList.html");
                                        } else {
                                            configInfoStr = "{\"backStr\": \"日报分析\","
                                                    + "\"UserId\": " + userId + ","
                                                    + "\"StartTime\": " + startTimeInt + ","
                                                    + "\"EndTime\": " + endTimeInt + "}";
                                            intent.putExtra("ConfigInfoStr", configInfoStr);
                                            intent.putExtra("Url", "/SuperVisit/DiaryAnalysisList.html");
                                        }
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                        // Replaces any table from an earlier refresh so that only one is shown.
                        container.removeAllViews();
                        container.addView(tableView);
                    } else {
                        CustomToast.makeText(DailyAnalysisReportActivity.this, "暂无数据", 1500).show();
                    }

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_GET_CUSTOM_TIME:
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default when an extra is missing. If either bound is missing, the
                    // result is ignored and the label and data stay as they were.
                    int startTime = data.getIntExtra("StartTimeInt", -1);
                    int endTime = data.getIntExtra("EndTimeInt", -1);
                    if (startTime != -1 && endTime != -1) {
                        this.startTimeInt = startTime;
                        this.endTimeInt = endTime;
                        // Sets the label only after a valid range arrives, then reloads with the
                        // new bounds.
                        selectTimeTv.setText("自选时间");
                        refreshData();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_analysis_report);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        container = (LinearLayout) findViewById(R.id.container);
        selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
        selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
        selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
        orderContainer = (LinearLayout) findViewById(R.id.order_container);
        orderImg = (ImageView) findViewById(R.id.order_img);

        selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
        selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
        selectTimeImg = (ImageView) findViewById(R.id.select_time_img);

        // Toggles the preset-range drop-down and flips its arrow. isChooseTimeShowed tracks
        // whether it is currently open.
        selectTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChooseTimeShowed) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                } else {
                    selectTimeImg.setImageResource(R.drawable.select_up_black);
                    recentTimeSelectView.setVisibility(View.VISIBLE);
                }
                isChooseTimeShowed = !isChooseTimeShowed;
            }
        });

        // The click listener above reads this field only when tapped, which happens after this
        // assignment.
        recentTimeSelectView = (RecentTimeSelectView) this.findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
            @Override
            public void onRecentTypeSelected(int typeValue) {
                if (typeValue == 1) {//查看昨天
                    selectTimeTv.setText("昨天");
                    // "Yesterday" spans from 24 hours before today's start up to one second before
                    // today's start. If today begins at T, the range is [T - 86400, T - 1].
                    endTimeInt = TimerTool.GetTodayBegin() - 1;
                    startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24;
                } else if (typeValue == 2) {//今天
                    selectTimeTv.setText("今天");
                    startTimeInt = TimerTool.GetTodayBegin();
                    endTimeInt = TimerTool.GetTodayEnd();
                } else if (typeValue == 3) {//近一周
                    selectTimeTv.setText("近一周");
                    endTimeInt = TimerTool.GetTodayEnd();
                    // The start is six days before today's start and the end is today's end, so
                    // the range covers seven calendar days including today. The later presets use
                    // 29, 89 and 179 days back in the same way.
                    startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 6;
                } else if (typeValue == 4) {//近一个月
                    selectTimeTv.setText("近一个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 29;
                } else if (typeValue == 5) {//近三个月
                    selectTimeTv.setText("近三个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 89;
                } else if (typeValue == 6) {//近半年
                    selectTimeTv.setText("近半年");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 179;
                } else if (typeValue == 7) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;

                    // 自选时间段
                    Intent intent = new Intent();
                    intent.putExtra("StartTime", startTimeInt);
                    intent.putExtra("EndTime", endTimeInt);
                    intent.setClass(DailyAnalysisReportActivity.this, SelectSpanTimeDialogActivity.class);
                    startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
                }

                // Every preset except the custom one closes the drop-down and reloads right away
                // with the bounds just set.
                if (typeValue != 7) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    // 自选按钮不刷数据
                    refreshData();
                }
            }
        });
        // Called after the listener is attached.
        recentTimeSelectView.completeInit();

        // The starting range depends on the IsYesterday extra: true gives yesterday, false gives
        // today, and no extra gives the last seven days. It must be set before the refreshData
        // call at the end of onCreate.
        boolean isChecked = false;
        if (getIntent().hasExtra("IsYesterday")) {
            isChecked = getIntent().getBooleanExtra("IsYesterday", false);
            if (isChecked) {
                endTimeInt = TimerTool.GetTodayBegin() - 1;
                startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24;
                selectTimeTv.setText("昨天");
            } else {
                endTimeInt = TimerTool.GetTodayEnd();
                startTimeInt = TimerTool.GetTodayBegin();
                selectTimeTv.setText("今天");
            }
        } else {
            endTimeInt = TimerTool.GetTodayEnd();
            startTimeInt = TimerTool.GetTodayBegin() - 3600 * 24 * 6;
            selectTimeTv.setText("近一周");
        }

        // Flipping the order shows an up arrow when switching to ascending, then reloads with the
        // new value of desc.
        orderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (desc) {
                    orderImg.setImageResource(R.drawable.select_up_black);
                } else {
                    orderImg.setImageResource(R.drawable.select_down_black);
                }
                desc = !desc;
                refreshData();
            }
        });

        //获取统计数据
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the progress dialog if the screen goes away while a query is still showing it.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Each call opens a new dialog and overwrites the field, then starts a new worker. The range
     * and order are copied into the worker, so later changes do not affect a query already
     * running.
     */
    private void refreshData() {
        // 刷新数据
        dialog = UserDefineDialog.show(DailyAnalysisReportActivity.this, "", "获取数据中...");
        new QueryUserDailyReportCount(startTimeInt, endTimeInt, desc).start();
    }

    /**
     * Background query for per-user report counts over a fixed range and order. It hands its
     * result back through dailyBeans and the handler.
     */
    private class QueryUserDailyReportCount extends Thread {
        private int startTime;
        private int endTime;
        private boolean desc;

        public QueryUserDailyReportCount(int startTime, int endTime, boolean desc) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.desc = desc;
        }

        @Override
        public void run() {
            List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
            // Bounds are sent as decimal strings of the second values.
            paramList.add(new BasicNameValuePair("param.stime", startTime + ""));
            paramList.add(new BasicNameValuePair("param.etime", endTime + ""));
            if (desc) {
                paramList.add(new BasicNameValuePair("param.order", 0 + ""));  // 0 : 降序；　1：升序
            } else {
                paramList.add(new BasicNameValuePair("param.order", 1 + ""));  // 0 : 降序；　1：升序
            }
            long startMillis = System.currentTimeMillis();
            // An empty response string is treated as a network failure.
            String result = VagiHttpPost.sendMessage("queryUserDailyReportCount", paramList, DailyAnalysisReportActivity.this);
            LogUtils.log("getInfo cost", System.currentTimeMillis() - startMillis + "");

            if (result.isEmpty()) {
                // 网络错误
                dialog.dismiss();
                // Sends a code this handler's switch has no case for, so the table is left
                // unchanged.
                handler.sendEmptyMessage(2000002);
            } else {
                // Only a response that ActionResult reports as successful is parsed. Its dailyList
                // field holds a JSON array of per-user counts.
                ActionResult ret = new ActionResult(result, "");
                if (ret.isActionSucess()) {
                    try {
                        String strList = ret.getJsonObject().getString("dailyList");
                        Gson gson = new Gson();
                        Type listType = new TypeToken<ArrayList<AnalysisDailyCntBean>>() {
                        }.getType();
                        // The list is assigned before the success message is sent, so the handler
                        // sees the new data when it runs.
                        dailyBeans = gson.fromJson(strList, listType);
                        handler.sendEmptyMessage(MSG_GET_DAILY_COUNT_SUCCESS);
                        dialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure while reading or parsing dailyList sends another code the
                        // handler's switch does not handle, and closes the dialog.
                        handler.sendEmptyMessage(2000008);
                        dialog.dismiss();
                    }
                } else {
                    // A response the server marked as unsuccessful also sends an unhandled code
                    // and closes the dialog.
                    handler.sendEmptyMessage(2000007);
                    dialog.dismiss();
                }
            }
        }
    }
}
