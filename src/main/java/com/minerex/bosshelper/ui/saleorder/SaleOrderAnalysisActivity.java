/*
 * Loads per-day sales-order totals for a chosen time span, then shows them as a cubic line chart,
 * a per-day list and overall totals, with links from each into a web order page. onCreate wires
 * the views, sets a default one-week range and calls refresh. refresh starts
 * QuerySaleOrderDocInfoByDayThread, which posts the range, stores the parsed "sodList" in
 * manageOrderCnts and sends MSG_GET_ANALYSIS_SUCCESS to handler, which builds the chart, list and
 * totals. startTimeInt and endTimeInt are shared by the range selector, the custom-range result,
 * the sum container and refresh. isLoading blocks overlapping requests until stopLoading runs, and
 * a broadcast sets needRefresh so that onResume reloads.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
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
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.UnitUtils;
import com.minerex.bosshelper.util.Utility;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RecentTimeSelectView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

/**
 * 销售订单分析Activity
 */

public class SaleOrderAnalysisActivity extends BaseActivity
{
    /**
     * What the worker thread sends to handler after manageOrderCnts has been replaced with a fresh
     * server result.
     */
    private final int MSG_GET_ANALYSIS_SUCCESS = 1;
    /**
     * Request codes let onActivityResult tell the custom-range dialog result apart from the return
     * from the chart-opened order page.
     */
    private final int REQ_GET_CUSTOM_TIME = 0x01;
    private final int REQ_JUMP_LIST = 0x02;

    /**
     * Only raises a flag; the reload waits until onResume, so broadcasts that arrive while another
     * page is on top cause a single refresh when this page comes back. Registered at the end of
     * onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver refrashOrderReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            needRefresh = true;
        }
    };   //订单刷新广播接收器

    private boolean needRefresh = false; //收到刷新广播，需要刷新

    private LinearLayout selectTimeContainer;   //选择时间按钮
    private TextView selectTimeTv; //选择的时间
    private ImageView selectTimeImg; //选择时间图标
    private RecentTimeSelectView recentTimeSelectView;  //最近时间选择布局

    /**
     * Mirrors whether recentTimeSelectView is visible. It is toggled by selectTimeContainer and
     * reset to false whenever a range is picked, so the arrow icon and the panel stay in step.
     */
    private boolean isChooseTimeShowed = false; //是否展示时间选择

    /**
     * Set in refresh and cleared in stopLoading, which the worker thread calls. While true,
     * refresh and every range choice in the selector do nothing.
     */
    private boolean isLoading = false; //是否刷新中

    /**
     * Second-based timestamps as ints from TimerTool. They are sent as param.stime and param.etime
     * and embedded in the sum container's ConfigInfoStr.
     */
    private int startTimeInt;   //起始时间
    private int endTimeInt; //结束时间

    private LineChart lineChart;   //图表
    private ImageView loadImg; //加载动画
    private TextView infoTv;    //销售额信息文字
    private TextView orderSumTv;    //订单额文字
    private TextView orderCntTv;    //订单数文字
    private ListView orderDetailList;   //订单详情列表

    private ScrollView scrollView;  //外布局

    /**
     * The worker thread replaces it wholesale with the Gson result. The chart and list listeners
     * index it by position, so its order defines both the row order and the chart x indexes.
     */
    private ArrayList<ManageOrderCnt> manageOrderCnts = new ArrayList<ManageOrderCnt>();    //后台返回订单数据列表

    /**
     * Stops repeated chart selections from opening the order page more than once. It is set on the
     * first selection and cleared only when the REQ_JUMP_LIST result comes back.
     */
    private boolean jumpList = false;   //跳转到列表

    private BaseHandler handler = new BaseHandler(this)
    {
        @Override
        public void handleMessage(Message msg)
        {
            // The base handler gets every message first; this override acts only on
            // MSG_GET_ANALYSIS_SUCCESS, and the other codes the thread sends are left to the base
            // class.
            super.handleMessage(msg);

            if(msg.what == MSG_GET_ANALYSIS_SUCCESS)
            {
                if(manageOrderCnts != null)
                {
                    List<Map<String, Object>> listsrc = new ArrayList<Map<String, Object>>();

                    ArrayList<MPBarLineChartDataBean> barLineChartDataBeans = new ArrayList<MPBarLineChartDataBean>();

                    // First pass finds the largest positive daily sum. Zero and negative sums are
                    // skipped, so maxOrderSum stays 0 when no day has sales.
                    double maxOrderSum = 0;
                    for(int i = 0; i < manageOrderCnts.size(); i++)
                    {
                        ManageOrderCnt manageOrderCnt = manageOrderCnts.get(i);
                        if(manageOrderCnt.getOrderSum() > 0)
                        {
                            if(manageOrderCnt.getOrderSum() > maxOrderSum)
                            {
                                maxOrderSum = manageOrderCnt.getOrderSum();
                            }
                        }
                    }

                    // The chart's scale divisor and unit label both come from the daily maximum,
                    // not from the total. The total gets its own pair further down because it can
                    // fall in a larger range.
                    double magnitudes = UnitUtils.getNumMagnitudes(maxOrderSum);    //获取量级

                    String moneyUnit = UnitUtils.getMoneyUnit(maxOrderSum); //获取金额单位

                    infoTv.setText("销售额分析（单位：" + moneyUnit +"）");

                    double sumOrderSum = 0;
                    int sumOrderCnt = 0;
                    // Second pass builds one chart point and one list row per day, in the same
                    // order. Index i in the list, x index i in the chart and
                    // manageOrderCnts.get(i) therefore all refer to the same day.
                    for(int i = 0; i < manageOrderCnts.size(); i++)
                    {
                        ManageOrderCnt manageOrderCnt =  manageOrderCnts.get(i);

                        MPBarLineChartDataBean barLineChartDataBean = new MPBarLineChartDataBean();

                        sumOrderCnt += manageOrderCnt.getOrderCnt();
                        sumOrderSum += manageOrderCnt.getOrderSum();

                        // Keeps only the text before the first "T", reducing a date-time value to
                        // its date part; a value without "T" is kept whole.
                        String dateStr = manageOrderCnt.getDayInfo().split("T")[0];
                        barLineChartDataBean.setxValue(TimerTool.ConverTimeStamp8(TimerTool.GetTimeStampFromString3(dateStr)));
                        // Dividing by magnitudes puts the plotted values in the unit printed in
                        // infoTv, while the list rows keep the exact amounts.
                        barLineChartDataBean.setyValue(manageOrderCnt.getOrderSum() / magnitudes);

                        barLineChartDataBeans.add(barLineChartDataBean);

                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("Date",dateStr);
                        // Shows the unscaled amount with two decimals, e.g. 1234.5 becomes
                        // "￥1234.50".
                        map.put("OrderSum",  "￥" + new DecimalFormat("0.00").format(manageOrderCnt.getOrderSum()));
                        map.put("OrderCnt",manageOrderCnt.getOrderCnt() + "笔");
                        listsrc.add(map);
                    }

                    int maxBarNum = MPChartUtils.getMaxBarNum(SaleOrderAnalysisActivity.this);

                    // refresh hid the chart while loading, so it is made visible again before it
                    // is redrawn with the new points.
                    lineChart.setVisibility(View.VISIBLE);
                    MPChartUtils.showCubicLineChart(lineChart, barLineChartDataBeans, Color.WHITE,
                            getResources().getColor(R.color.increase_line_color), getResources().getColor(R.color.increase_fill_color), 51,
                            maxBarNum, true, 10, false);

                    /*
                        显示列表信息
                     */
                    SimpleAdapter listAdapter = new SimpleAdapter(SaleOrderAnalysisActivity.this,listsrc,
                            R.layout.user_visit_count_layout, new String[]{"Date","OrderSum","OrderCnt"},
                            new int[]{R.id.name_tv, R.id.visit_count_tv, R.id.missed_visit_count_tv});
                    orderDetailList.setAdapter(listAdapter);
                    // The ListView sits inside scrollView, so its height is set from its children
                    // to show every row instead of scrolling on its own.
                    Utility.setListViewHeightBasedOnChildren(orderDetailList);

                    // The listener is attached again on every successful load and reads
                    // manageOrderCnts at click time, so a row position maps to the current data.
                    orderDetailList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                        {
                            if(manageOrderCnts != null)
                            {
                                ManageOrderCnt data = manageOrderCnts.get(position);

                                int id2 = data.getOrderCnt();

                                // Only days with at least one order open the order page; other
                                // days get a toast shown for 1500 ms.
                                if (id2 > 0)
                                {
                                    int time1 = TimerTool.GetTimeStampFromString3(data.getDayInfo().split("T")[0]);
                                    // End of the clicked day, inclusive: a day starting at T runs
                                    // to T + 86399.
                                    int time2 = time1 + 86400 - 1;

                                    Intent intent = new Intent();
                                    // The XWalkInitCompleted preference picks which web activity
                                    // hosts the page; both receive the same Url and ConfigInfoStr
                                    // extras.
                                    if (TrayPreferencesUtil.getInstance(SaleOrderAnalysisActivity.this).getBoolean("XWalkInitCompleted", false))
                                    {
                                        intent.setClass(SaleOrderAnalysisActivity.this, CrossWalkWebActivity.class);
                                    } else
                                    {
                                        intent.setClass(SaleOrderAnalysisActivity.this, WebViewActivity.class);
                                    }
                                    // The JSON is built by string concatenation, and stime and
                                    // etime are the day bounds just computed. It differs from the
                                    // sum-container version only in covering one day rather than
                                    // the whole range.
                                    intent.putExtra("ConfigInfoStr", "{\"backStr\": \"经营分析\",\"orderType\": -1,\"selectData\": {\"state\": 1," +
                                            "\"stime\":" + time1 + ",\"etime\":" + time2 + "}}");
                                    intent.putExtra("Url", "/SuperVisit/OrderCheck.html");
                                    startActivity(intent);

                                } else
                                {
                                    CustomToast.makeText(SaleOrderAnalysisActivity.this, "该日无订单", 1500).show();
                                }
                            }
                        }
                    });

                    // A chart selection opens the same one-day order page as a list click, keyed
                    // by the entry's x index. It does not check the order count and is started for
                    // a result so that jumpList can be reset.
                    lineChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener()
                    {
                        @Override
                        public void onValueSelected(Entry entry, int dataSetIndex, Highlight highlight)
                        {
                            // Ignores further selections until the REQ_JUMP_LIST result clears the
                            // flag in onActivityResult.
                            if(jumpList)
                            {
                                return;
                            }

                            jumpList = true;

                            ManageOrderCnt data = manageOrderCnts.get(entry.getXIndex());

                            int time1 = TimerTool.GetTimeStampFromString3(data.getDayInfo().split("T")[0]);
                            int time2 = time1 + 86400 - 1;

                            Intent intent = new Intent();
                            if(TrayPreferencesUtil.getInstance(SaleOrderAnalysisActivity.this).getBoolean("XWalkInitCompleted", false))
                            {
                                intent.setClass(SaleOrderAnalysisActivity.this, CrossWalkWebActivity.class);
                            }
                            else
                            {
                                intent.setClass(SaleOrderAnalysisActivity.this,WebViewActivity.class);
                            }
                            intent.putExtra("ConfigInfoStr", "{\"backStr\": \"经营分析\",\"orderType\": -1,\"selectData\": {\"state\": 1," +
                                    "\"stime\":" + time1 + ",\"etime\":" + time2 + "}}");
                            intent.putExtra("Url","/SuperVisit/OrderCheck.html");
                            startActivityForResult(intent, REQ_JUMP_LIST);
                        }

                        // Deselecting a point has no effect.
                        @Override
                        public void onNothingSelected()
                        {

                        }
                    });

                    // 显示订单信息
                    orderCntTv.setText(sumOrderCnt + "笔");

                    // The total gets its own divisor and unit, e.g. a day-scale unit may be too
                    // small for a multi-day sum.
                    String moneyUnit2 = UnitUtils.getMoneyUnit(sumOrderSum);

                    double magnitudes2 = UnitUtils.getNumMagnitudes((sumOrderSum));  //获取量级

                    // %.2f rounds the scaled total to two decimals, so 12.3456 prints as 12.35,
                    // followed by the unit.
                    orderSumTv.setText("￥" + String.format("%.2f", sumOrderSum / magnitudes2) + moneyUnit2);
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        //自定义
        if(requestCode == REQ_GET_CUSTOM_TIME)
        {
            if(resultCode == RESULT_OK)
            {
                // The -1 defaults detect missing extras. If either is missing, the old range,
                // label and data stay as they were.
                int stime = data.getIntExtra("StartTimeInt", -1);
                int etime = data.getIntExtra("EndTimeInt", -1);

                if(stime == -1 || etime == -1)
                {
                    return;
                }
                else
                {
                    startTimeInt = stime;
                    endTimeInt = etime;
                }

                // The label is set only after a valid range has been stored, so a cancelled or
                // incomplete dialog leaves the previous label.
                selectTimeTv.setText("自选时间");

                refresh();
            }
        }
        else if(requestCode == REQ_JUMP_LIST)
        {
            // Re-enables chart selection whatever the order page returned, including a cancel.
            jumpList = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_order_analysis);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        navigationBar.getBtn_right().setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                refresh();
            }
        });

        // LeftText is optional; without it the back button keeps its layout text.
        String backStr = getIntent().getStringExtra("LeftText");
        if(!StringUtils.isStrEmpty(backStr))
        {
            navigationBar.getBtn_left().setText(backStr);
        }

        selectTimeContainer = (LinearLayout)findViewById(R.id.select_time_container);
        selectTimeTv = (TextView)findViewById(R.id.select_time_tv);
        selectTimeImg = (ImageView)findViewById(R.id.select_time_img);

        lineChart = (LineChart) findViewById(R.id.manage_line_chart);
        loadImg = (ImageView) findViewById(R.id.manage_loading_img);
        infoTv = (TextView) findViewById(R.id.info_tv);
        orderSumTv = (TextView) findViewById(R.id.order_sum_tv);
        orderCntTv = (TextView) findViewById(R.id.order_cnt_tv);
        orderDetailList = (ListView) findViewById(R.id.order_detail_listview);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        LinearLayout sumContainer = (LinearLayout) findViewById(R.id.sum_container);

        // Opens the order page for the whole current range rather than one day. It reads
        // startTimeInt and endTimeInt at click time, so it follows the latest selection even
        // before a reload finishes.
        sumContainer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent();
                if(TrayPreferencesUtil.getInstance(SaleOrderAnalysisActivity.this).getBoolean("XWalkInitCompleted", false))
                {
                    intent.setClass(SaleOrderAnalysisActivity.this, CrossWalkWebActivity.class);
                }
                else
                {
                    intent.setClass(SaleOrderAnalysisActivity.this,WebViewActivity.class);
                }
                intent.putExtra("ConfigInfoStr", "{\"backStr\": \"经营分析\",\"orderType\": -1,\"selectData\": {\"state\": 1," +
                        "\"stime\":" + startTimeInt + ",\"etime\":" + endTimeInt + "}}");
                intent.putExtra("Url", "/SuperVisit/OrderCheck.html");
                startActivity(intent);
            }
        });

        //一进界面显示近一周
        endTimeInt = TimerTool.GetTodayEnd();
        // Six days back from today's start through today's end covers seven calendar days
        // including today.
        startTimeInt = TimerTool.GetTodayBegin() - 86400 * 6;
        selectTimeTv.setText("近一周");

        // The listener uses recentTimeSelectView, which is assigned a few lines below; that field
        // is set before any click can arrive.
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

        recentTimeSelectView = (RecentTimeSelectView)findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener()
        {
            @Override
            public void onRecentTypeSelected(int type)
            {
                // While a request is running, every choice is ignored, including opening the
                // custom-range dialog.
                if(!isLoading)
                {
                    /*
                        更新时间
                     */
                    if(type == 1)
                    {
                        selectTimeTv.setText("昨天");

                        // Yesterday runs from one day before today's start up to the second before
                        // today begins.
                        endTimeInt = TimerTool.GetTodayBegin() - 1;
                        startTimeInt = TimerTool.GetTodayBegin() - 86400;
                    }
                    else if(type == 2)
                    {
                        selectTimeTv.setText("今天");

                        startTimeInt = TimerTool.GetTodayBegin();
                        endTimeInt = TimerTool.GetTodayEnd();
                    }
                    else if(type == 3)
                    {
                        selectTimeTv.setText("近一周");

                        endTimeInt = TimerTool.GetTodayEnd();
                        startTimeInt = TimerTool.GetTodayBegin() - 86400 * 6;
                    }
                    else if(type == 4)
                    {
                        selectTimeTv.setText("近一个月");

                        endTimeInt = TimerTool.GetTodayEnd();
                        // 2505600 is 29 × 86400, so with today included the range covers 30 days.
                        startTimeInt = TimerTool.GetTodayBegin() - 2505600;
                    }
                    else if(type == 5)
                    {
                        selectTimeTv.setText("近三个月");

                        endTimeInt = TimerTool.GetTodayEnd();
                        // 7689600 is 89 × 86400, giving 90 days including today.
                        startTimeInt = TimerTool.GetTodayBegin() - 7689600;
                    }
                    else if(type == 6)
                    {
                        selectTimeTv.setText("近半年");

                        endTimeInt = TimerTool.GetTodayEnd();
                        // 15465600 is 179 × 86400, giving 180 days including today.
                        startTimeInt = TimerTool.GetTodayBegin() - 15465600;
                    }
                    else if(type == 7)
                    {
                        // Custom range closes the panel and opens the dialog pre-filled with the
                        // current range. The reload then happens in onActivityResult, only when
                        // the result is OK.
                        selectTimeImg.setImageResource(R.drawable.select_down_black);
                        recentTimeSelectView.setVisibility(View.GONE);
                        isChooseTimeShowed = false;

                        Intent intent = new Intent();
                        intent.putExtra("StartTime", startTimeInt);
                        intent.putExtra("EndTime", endTimeInt);

                        intent.setClass(SaleOrderAnalysisActivity.this, SelectSpanTimeDialogActivity.class);
                        startActivityForResult(intent, REQ_GET_CUSTOM_TIME);
                    }

                    /*
                        更新界面
                     */
                    if(type != 7)
                    {
                        // Every preset closes the panel and reloads at once with the range just
                        // stored.
                        selectTimeImg.setImageResource(R.drawable.select_down_black);
                        recentTimeSelectView.setVisibility(View.GONE);
                        isChooseTimeShowed = false;

                        refresh();
                    }
                }
            }
        });

        recentTimeSelectView.simpleInit();

        // The first load uses the default one-week range set above.
        refresh();

        // The action string must match what the sender broadcasts, or needRefresh is never set.
        IntentFilter intentFilter = new IntentFilter("com.minerex.bosshelper.refresh_order");
        registerReceiver(refrashOrderReceiver, intentFilter);
    }

    /**
     * 页面在其他页面返回后需要刷新
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        // The flag is cleared before refresh, so one or many broadcasts cause a single reload. If
        // a load is already running, refresh does nothing and the flag stays cleared.
        if(needRefresh)
        {
            needRefresh = false;

            refresh();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        unregisterReceiver(refrashOrderReceiver);
    }

    /**
     * 刷新数据的方法
     */
    private void refresh()
    {
        //加载的时候对按钮进行屏蔽
        if(!isLoading)
        {
            // Set before the thread starts so that taps arriving during the request fall through
            // the guard.
            isLoading = true;

            Animation animation = AnimationUtils.loadAnimation(SaleOrderAnalysisActivity.this,R.anim.loading_animation);
            loadImg.startAnimation(animation);
            loadImg.setVisibility(View.VISIBLE);
            // INVISIBLE hides the chart but keeps its space in the layout until the handler shows
            // it again.
            lineChart.setVisibility(View.INVISIBLE);

            // With authority 1 the query is limited to the current user's id through
            // sod.salesmanId; otherwise no salesman filter is sent.
            if(GlobalConfig.USERBEAN_INFO.getAuthority() == 1)
            {
                //如果为自己，则直接返回自己的信息
                new QuerySaleOrderDocInfoByDayThread(startTimeInt, endTimeInt, GlobalConfig.USERBEAN_INFO.getUserId()).start();
            }
            else
            {
                new QuerySaleOrderDocInfoByDayThread(startTimeInt, endTimeInt, null).start();
            }
        }
    }

    /**
     * 停止进度框
     */
    private void stopLoading()
    {
        // Runs on the worker thread. The flag is written directly, while the animation is cleared
        // through handler.post so the view is touched on the handler's thread.
        isLoading = false;

        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                loadImg.clearAnimation();
                loadImg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据时间查询
     */
    private class QuerySaleOrderDocInfoByDayThread extends Thread
    {
        /**
         * The range is copied in at construction, so changing startTimeInt or endTimeInt after
         * start does not change a request already running.
         */
        private String userId;
        private int startTime;
        private int endTime;

        public QuerySaleOrderDocInfoByDayThread(int startTime, int endTime, String userId)
        {
            this.startTime = startTime;
            this.endTime = endTime;
            this.userId = userId;
        }

        @Override
        public void run()
        {
            List<NameValuePair> para = new ArrayList<NameValuePair>();
            para.add(new BasicNameValuePair("param.stime",startTime + ""));
            para.add(new BasicNameValuePair("param.etime", endTime + ""));

            if(userId != null)
            {
                // Added only when a user id was passed, which refresh does for authority 1.
                para.add(new BasicNameValuePair("sod.salesmanId", userId + ""));
            }

            String queryResultStr = VagiHttpPost.sendMessage("querySaleOrderDocInfoByDay", para, SaleOrderAnalysisActivity.this);
            // An empty response ends loading and sends a fixed error code, leaving the previous
            // chart data in place.
            if (queryResultStr.isEmpty())
            {
                stopLoading();

                handler.sendEmptyMessage(2000002);
            }
            else
            {
                ActionResult actionResult = new ActionResult(queryResultStr, "");
                if (actionResult.isActionSucess())
                {
                    Gson gson = new Gson();

                    try
                    {
                        // The day list is read from the "sodList" field of the result's JSON
                        // object, as a string for Gson.
                        String orderListStr = actionResult.getJsonObject().getString("sodList");
                        Type type = new TypeToken<ArrayList<ManageOrderCnt>>() {}.getType();

                        // The field is assigned before the success message is queued, so the
                        // handler sees the new list. The loading animation is cleared by a post
                        // queued after that message.
                        manageOrderCnts = gson.fromJson(orderListStr, type);

                        handler.sendEmptyMessage(MSG_GET_ANALYSIS_SUCCESS);

                        stopLoading();
                    }
                    catch (JSONException e)
                    {
                        // A missing or malformed "sodList" keeps the old manageOrderCnts and sends
                        // a separate error code.
                        e.printStackTrace();

                        handler.sendEmptyMessage(2000008);
                        stopLoading();
                    }
                } else
                {
                    // The server reported failure, so loading ends without touching the data.
                    handler.sendEmptyMessage(2000007);
                    stopLoading();
                }
            }
        }
    }
}
