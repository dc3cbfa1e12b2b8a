/*
 * Loads per-day sales order totals for a chosen time span on a background thread, then plots them
 * as a cubic line chart and shows the span's order count and summed amount. A refresh starts a
 * QuerySaleOrderDocInfoThread, which stores the parsed list in manageOrderCnts and sends
 * MSG_GET_ANALYSIS_SUCCESS to the handler, which reads that list on the main thread to build the
 * chart. The isLoading flag blocks overlapping refreshes until stopLoading clears it. Tapping a
 * chart point, the totals area or the department entry opens a web page, picking the CrossWalk or
 * plain WebView screen from a stored flag, while an order-refresh broadcast only marks the screen
 * to reload on its next onResume.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.MPBarLineChartDataBean;
import com.minerex.bosshelper.beans.ManageOrderCnt;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.MPChartUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.UnitUtils;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RecentTimeSelectView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class OperationAnalysisActivity extends BaseActivity {

    /**
     * Message code the worker thread sends once manageOrderCnts holds fresh data; it shares the
     * value 1 with REQ_GET_CUSTOM_TIME, which does not clash because handler messages and activity
     * request codes are separate channels.
     */
    private final int MSG_GET_ANALYSIS_SUCCESS = 1;
    /**
     * Request codes that onActivityResult uses to tell a returning custom-span dialog from a
     * returning day order list.
     */
    private final int REQ_GET_CUSTOM_TIME = 1;
    private final int REQ_JUMP_LIST = 2;

    private TextView infoTv;
    private TextView orderSumTv;
    private TextView orderCntTv;
    private LinearLayout operateAnalysisContainer;
    private LinearLayout emptyAnalysisContainer;
    private LinearLayout productAnalysisContainer;
    private LinearLayout clientAnalysisContainer;
    private LinearLayout staffAnalysisContainer;
    private LinearLayout departAnalysisContainer;


    private LinearLayout selectTimeContainer;
    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    /**
     * Tracks whether the recent-span dropdown is open, so the same container click can toggle it
     * and swap the arrow icon.
     */
    private boolean isChooseTimeShowed = false;
    private RecentTimeSelectView recentTimeSelectView;

    /**
     * Bounds of the current query span in seconds, since the code steps them by 86400 per day;
     * they are sent to the server and embedded in the web page config.
     */
    private int startTimeInt;
    private int endTimeInt;
    /**
     * Set by refresh and cleared by stopLoading; while true, further refreshes and span choices
     * are ignored.
     */
    private boolean isLoading = false;
    /**
     * Set when a chart point opens the day order list and cleared when that screen returns, so
     * repeated point taps cannot launch several lists.
     */
    private boolean jumpList = false;
    private LineChart lineChart;
    private ImageView loadImg;
    /**
     * Replaced wholesale by the worker thread with the Gson result; the handler and the chart
     * click listener index into whatever list is current.
     */
    private ArrayList<ManageOrderCnt> manageOrderCnts = new ArrayList<ManageOrderCnt>();

    /**
     * Runs on the main thread and turns the downloaded daily rows into chart points and summary
     * text; message codes other than MSG_GET_ANALYSIS_SUCCESS fall through this switch without
     * effect.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_GET_ANALYSIS_SUCCESS: {
                    // Gson returns null when the sodList JSON is the literal null, so nothing is
                    // drawn in that case.
                    if (manageOrderCnts == null) {
                        return;
                    }
                    ArrayList<MPBarLineChartDataBean> manageOrderCntsBeans = new ArrayList<MPBarLineChartDataBean>();
                    // First pass finds the largest positive day sum; if every sum is zero or
                    // negative it stays 0.
                    double maxSumUnitNum = 0.000;
                    for (int i = 0; i < manageOrderCnts.size(); i++) {
                        ManageOrderCnt manageOrderCnt = manageOrderCnts.get(i);
                        if (manageOrderCnt.getOrderSum() > 0 && manageOrderCnt.getOrderSum() > maxSumUnitNum) {
                            maxSumUnitNum = manageOrderCnt.getOrderSum();
                        }
                    }
                    // The divisor and unit name both come from the largest day, so every point is
                    // scaled into the single unit shown in the chart title.
                    double tMaxSumUnitNum = UnitUtils.getNumMagnitudes(maxSumUnitNum);
                    String tMaxSumUnit = UnitUtils.getMoneyUnit(maxSumUnitNum);
                    // The title reads as sales analysis with the chosen money unit in brackets.
                    infoTv.setText("销售额分析（单位：" + tMaxSumUnit + "）");
                    int orderCnt = 0;
                    double orderSum = 0;
                    for (int i = 0; i < manageOrderCnts.size(); i++) {
                        ManageOrderCnt manageOrderCnt = manageOrderCnts.get(i);
                        MPBarLineChartDataBean bean = new MPBarLineChartDataBean();
                        // Keeps only the text before the first 'T', so a date'T'time value becomes
                        // just its date part before being turned into a timestamp and then an
                        // x-axis label.
                        String dayInfo = manageOrderCnt.getDayInfo().split("T")[0];
                        int dayCTime = TimerTool.GetTimeStampFromString3(dayInfo);
                        bean.setxValue(TimerTool.ConverTimeStamp8(dayCTime));
                        // Each y value is the day sum divided by the magnitude picked above, so
                        // the axis uses the same unit as the title.
                        bean.setyValue(manageOrderCnt.getOrderSum() / tMaxSumUnitNum);
                        manageOrderCntsBeans.add(bean);
                        // Totals are summed in the same pass as the chart points, covering every
                        // returned day.
                        orderCnt += manageOrderCnt.getOrderCnt();
                        orderSum += manageOrderCnt.getOrderSum();
                    }
                    // The device-dependent maximum bar count is passed to the chart helper along
                    // with the fill and line colors.
                    int maxNum = MPChartUtils.getMaxBarNum(OperationAnalysisActivity.this);
                    lineChart.setVisibility(View.VISIBLE);
                    MPChartUtils.showCubicLineChart(lineChart,manageOrderCntsBeans,-1,getResources().getColor(R.color.increase_line_color),getResources().getColor(R.color.increase_fill_color),51,maxNum,true,10,false);
                    // The listener is set again on every successful load so that taps always read
                    // the latest manageOrderCnts.
                    lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry es, int i, Highlight highlight) {
                            if (jumpList) {
                                return;
                            }
                            jumpList = true;
                            // The entry's x index is the list position, because chart points were
                            // added in the same order as manageOrderCnts.
                            ManageOrderCnt manageOrderCnt = manageOrderCnts.get(es.getXIndex());
                            String dayInfo = manageOrderCnt.getDayInfo().split("T")[0];
                            int dayCTime = TimerTool.GetTimeStampFromString3(dayInfo);
                            // Extends the day start to its last second, e.g. a start of S gives S
                            // + 86399, so the list covers exactly that day.
                            int dayETime = dayCTime + 86400 - 1;
                            Intent intent = new Intent();
                            // The CrossWalk screen is used only after its initialisation flag has
                            // been stored as true; otherwise the plain WebView screen opens.
                            if (TrayPreferencesUtil.getInstance(OperationAnalysisActivity.this).getBoolean("XWalkInitCompleted", false) == true) {
                                intent.setClass(OperationAnalysisActivity.this, CrossWalkWebActivity.class);
                            } else {
                                intent.setClass(OperationAnalysisActivity.this, WebViewActivity.class);
                            }
                            // Builds a JSON config by string concatenation: a back label,
                            // orderType -1, and a selectData block with state 1 and the day's
                            // start and end seconds.
                            intent.putExtra("ConfigInfoStr", "{\"backStr\": \"经营分析\"," + "\"orderType\": " + -1 + "," + "\"selectData\": {\"state\": 1," + "\"stime\":" + dayCTime + "," + "\"etime\":" + dayETime + "}}");
                            intent.putExtra("Url", "/SuperVisit/OrderCheck.html");
                            // Started for a result so that onActivityResult can clear jumpList
                            // when this list closes.
                            startActivityForResult(intent, REQ_JUMP_LIST);
                        }

                        @Override
                        public void onNothingSelected() {

                        }
                    });
                    // The count is shown with a suffix meaning orders.
                    orderCntTv.setText(orderCnt + "笔");
                    String orderSumUnit = UnitUtils.getMoneyUnit(orderSum);
                    double orderSumUnitNum = UnitUtils.getNumMagnitudes(orderSum);
                    // The overall sum gets its own unit from UnitUtils and is printed with two
                    // decimals after a currency sign, independent of the chart's unit.
                    String orderSumStr = String.format("%.2f", (orderSum / orderSumUnitNum));
                    orderSumTv.setText("￥" + orderSumStr + orderSumUnit);
                }
            }
        }
    };


    /**
     * Set by the broadcast receiver and consumed in onResume, so a reload waits until the screen
     * is visible again.
     */
    private boolean needRefresh = false;

    /**
     * Registered in onCreate and unregistered in onDestroy; it only raises needRefresh and never
     * reloads directly.
     */
    private BroadcastReceiver refrashOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_analysis);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigationBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        ((LinearLayout) findViewById(R.id.free_show_container)).setVisibility(View.GONE);
        selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
        selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
        selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
        lineChart = (LineChart) findViewById(R.id.manage_line_chart);
        loadImg = (ImageView) findViewById(R.id.manage_loading_img);
        infoTv = (TextView) findViewById(R.id.info_tv);
        orderSumTv = (TextView) findViewById(R.id.order_sum_tv);
        orderCntTv = (TextView) findViewById(R.id.order_cnt_tv);
        operateAnalysisContainer = (LinearLayout)findViewById(R.id.operate_analysis_container);
        productAnalysisContainer = (LinearLayout)findViewById(R.id.product_analysis_container);
        clientAnalysisContainer = (LinearLayout)findViewById(R.id.client_analysis_container);
        staffAnalysisContainer = (LinearLayout)findViewById(R.id.staff_analysis_container);
        departAnalysisContainer = (LinearLayout)findViewById(R.id.department_analysis_container);
        emptyAnalysisContainer = (LinearLayout)findViewById(R.id.empty_container);

        ((LinearLayout)findViewById(R.id.sum_container)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (TrayPreferencesUtil.getInstance(OperationAnalysisActivity.this).getBoolean("XWalkInitCompleted", false) == true) {
                    intent.setClass(OperationAnalysisActivity.this, CrossWalkWebActivity.class);
                } else {
                    intent.setClass(OperationAnalysisActivity.this, WebViewActivity.class);
                }
                // Same web config as a chart tap, but using the whole selected span instead of a
                // single day.
                intent.putExtra("ConfigInfoStr", "{\"backStr\": \"经营分析\"," + "\"orderType\": " + -1 + "," + "\"selectData\": {\"state\": 1," + "\"stime\":" + startTimeInt + "," + "\"etime\":" + endTimeInt + "}}");
                intent.putExtra("Url", "/SuperVisit/OrderCheck.html");
                startActivity(intent);
            }
        });


        // Default span is the last week: today's end back to the start of the day six days
        // earlier, which is seven calendar days including today.
        endTimeInt = TimerTool.GetTodayEnd();
        startTimeInt = TimerTool.GetTodayBegin() - 6 * 86400;

        selectTimeTv.setText("近一周");
        // Toggles the span dropdown and its arrow icon; isChooseTimeShowed must stay in step with
        // the view's visibility.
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


        recentTimeSelectView = (RecentTimeSelectView) findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
            @Override
            public void onRecentTypeSelected(int status) {
                // Span changes are dropped while a load is running, so the displayed label and the
                // data being fetched cannot diverge.
                if (isLoading) {
                    return;
                }
                // Status 1 is yesterday: from today's start minus 86400 to one second before
                // today's start.
                if (status == 1) {
                    selectTimeTv.setText("昨天");
                    endTimeInt = TimerTool.GetTodayBegin() - 1;
                    startTimeInt = TimerTool.GetTodayBegin() - 86400;
                } else if (status == 2) {
                    selectTimeTv.setText("今天");
                    startTimeInt = TimerTool.GetTodayBegin();
                    endTimeInt = TimerTool.GetTodayEnd();
                } else if (status == 3) {
                    selectTimeTv.setText("近一周");
                    endTimeInt = TimerTool.GetTodayEnd();
                    // Each recent span counts today as one of its days, so 6, 29, 89 and 179 days
                    // back give 7, 30, 90 and 180 days.
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 6;
                } else if (status == 4) {
                    selectTimeTv.setText("近一个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 29;
                } else if (status == 5) {
                    selectTimeTv.setText("近三个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 89;
                } else if (status == 6) {
                    selectTimeTv.setText("近半年");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 179;
                } else if (status == 7) {
                    // custom span, picked in a dialog
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    Intent intent = new Intent();
                    // The dialog receives the current span as its starting values; the chosen span
                    // comes back through onActivityResult.
                    intent.putExtra("StartTime", startTimeInt);
                    intent.putExtra("EndTime", endTimeInt);
                    intent.setClass(OperationAnalysisActivity.this, SelectSpanTimeDialogActivity.class);
                    startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
                }
                // Every preset status closes the dropdown and reloads at once; the custom option
                // reloads only when the dialog returns a span.
                if (status != 7) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    refresh();
                }
            }
        });

        // Initialises the selector view before the first refresh that follows.
        recentTimeSelectView.simpleInit();
        // These entries open native chart screens, passing the back-button label through the
        // LeftText extra.
        operateAnalysisContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("LeftText","经营分析");
                intent.setClass(OperationAnalysisActivity.this,SaleOrderAnalysisActivity.class);
                startActivity(intent);
            }
        });

        productAnalysisContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("LeftText","经营分析");
                intent.setClass(OperationAnalysisActivity.this,ProductSaleOrderChartActivity.class);
                startActivity(intent);
            }
        });

        clientAnalysisContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("LeftText","经营分析");
                intent.setClass(OperationAnalysisActivity.this,ClientSaleOrderChartActivity.class);
                startActivity(intent);
            }
        });

        staffAnalysisContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("LeftText","经营分析");
                intent.setClass(OperationAnalysisActivity.this,UserSaleOrderChartActivity.class);
                startActivity(intent);
            }
        });

        // The department entry opens a web page with only a back label in its config and no time
        // span.
        departAnalysisContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (TrayPreferencesUtil.getInstance(OperationAnalysisActivity.this).getBoolean("XWalkInitCompleted", false) == true) {
                    intent.setClass(OperationAnalysisActivity.this, CrossWalkWebActivity.class);
                } else {
                    intent.setClass(OperationAnalysisActivity.this, WebViewActivity.class);
                }
                intent.putExtra("ConfigInfoStr", "{\"backStr\": \"经营分析\"}");
                intent.putExtra("Url", "/SuperVisit/DepartmentOrderManagement.html");
                startActivity(intent);
            }
        });

        // When the stored Authority is 1, the staff entry keeps its space but hides, while the
        // department and empty placeholders collapse.
        if (TrayPreferencesUtil.getInstance(this).getInt("Authority",1) == 1) {
            staffAnalysisContainer.setVisibility(View.INVISIBLE);
            departAnalysisContainer.setVisibility(View.GONE);
            emptyAnalysisContainer.setVisibility(View.GONE);
        }

        // Initial load for the default weekly span.
        refresh();

        // Listens for the app's order-refresh broadcast while this activity exists.
        IntentFilter intentFilter = new IntentFilter("com.minerex.bosshelper.refresh_order");
        registerReceiver(refrashOrderReceiver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before refreshing so a single broadcast causes at most one reload.
        if (needRefresh) {
            needRefresh = false;
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(refrashOrderReceiver);
    }

    private void refresh() {
        // A refresh while one is pending is ignored, not queued.
        if (isLoading) {
            return;
        }
        isLoading = true;
        Animation refreshAnim = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        loadImg.startAnimation(refreshAnim);
        loadImg.setVisibility(View.VISIBLE);
        // The chart is hidden while the loading spinner runs and becomes visible again only on a
        // successful load.
        lineChart.setVisibility(View.INVISIBLE);
        // Authority 1 limits the query to the current user's orders as salesman; any other value
        // queries without a salesman filter.
        if (GlobalConfig.USERBEAN_INFO.getAuthority() == 1) {
            new QuerySaleOrderDocInfoThread(startTimeInt, endTimeInt, GlobalConfig.USERBEAN_INFO.getUserId()).start();
        } else {
            new QuerySaleOrderDocInfoThread(startTimeInt, endTimeInt, null).start();
        }
    }

    private void stopLoading() {
        // The flag is cleared on the calling thread at once, while the spinner is stopped on the
        // main thread through the handler.
        isLoading = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadImg.clearAnimation();
                loadImg.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQ_GET_CUSTOM_TIME && resultCode == Activity.RESULT_OK) {
            // The dialog's result keys differ from the StartTime and EndTime keys sent to it; -1
            // marks a missing value, and in that case the current span is kept.
            int startTimeInt = intent.getIntExtra("StartTimeInt", -1);
            int endTimeInt = intent.getIntExtra("EndTimeInt", -1);
            if (startTimeInt == -1 || endTimeInt == -1) {
                return;
            }
            this.startTimeInt = startTimeInt;
            this.endTimeInt = endTimeInt;
            selectTimeTv.setText("自选时间");
            refresh();
        } else if (requestCode == REQ_JUMP_LIST) {
            // Any return from the day order list, whatever its result code, re-enables chart taps.
            jumpList = false;
        }
    }

    /**
     * Worker that posts the span and optional salesman id to the server and hands the parsed daily
     * rows to the activity.
     */
    private class QuerySaleOrderDocInfoThread extends Thread {

        private int startTime, endTime;
        private String userId = null;

        public QuerySaleOrderDocInfoThread(int startTime, int endTime, String userId) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.userId = userId;
        }

        @Override
        public void run() {
            // Request parameters: the span in seconds, plus a salesman filter only when a user id
            // was given.
            List<BasicNameValuePair> bnvps = new ArrayList<BasicNameValuePair>();
            bnvps.add(new BasicNameValuePair("param.stime", startTime + ""));
            bnvps.add(new BasicNameValuePair("param.etime", endTime + ""));
            if (userId != null) {
                bnvps.add(new BasicNameValuePair("sod.salesmanId", userId + ""));
            }
            // Blocking network call, which is why it runs off the main thread.
            String result = VagiHttpPost.sendMessage("querySaleOrderDocInfoByDay", bnvps, OperationAnalysisActivity.this);
            // An empty response ends the load without replacing manageOrderCnts, so the chart
            // stays hidden.
            if (result.isEmpty()) {
                stopLoading();
                handler.sendEmptyMessage(2000002);
                return;
            }
            // The response is wrapped to check its success flag and reach the JSON body.
            ActionResult actionResult = new ActionResult(result, "");
            if (actionResult.isActionSucess()) {
                Gson gson = new Gson();
                try {
                    String sodListStr = actionResult.getJsonObject().getString("sodList");
                    Type type = new TypeToken<ArrayList<ManageOrderCnt>>() {
                    }.getType();
                    // sodList is read as a string and decoded by Gson into ManageOrderCnt rows
                    // through a TypeToken, because a generic list type cannot be named by a class
                    // literal.
                    manageOrderCnts = (ArrayList<ManageOrderCnt>) gson.fromJson(sodListStr, type);
                    // The success message is sent before stopLoading, so the handler may draw the
                    // chart before or after the spinner is cleared.
                    handler.sendEmptyMessage(MSG_GET_ANALYSIS_SUCCESS);
                    stopLoading();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing or malformed sodList field ends the load, with the error code sent
                    // to the handler.
                    handler.sendEmptyMessage(2000008);
                    stopLoading();
                }
            } else {
                handler.sendEmptyMessage(2000007);
                stopLoading();
            }
        }
    }

}
