/*
 * Shows per-product sales statistics for a chosen time span and order type, as three bar charts
 * and a list that share one data set. Every filter change goes through refreshData, which shows a
 * blocking dialog and starts an UpdateProductOrder thread. That thread posts the time span and
 * order type to the server and stores the parsed reports in productOrderList. It then sends
 * message 2000003 to the handler, which rebuilds the charts, list and tap listeners on the main
 * thread. A tap on a bar or row opens a web page for that product, preset with the current
 * filters.
 */
package com.minerex.bosshelper.ui.saleorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.GoodsSaleOrderReport;
import com.minerex.bosshelper.beans.MPBarLineChartDataBean;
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
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.OrderTypeSelectView;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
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

public class ProductSaleOrderChartActivity extends BaseActivity {
    private UserDefineDialog dialog;

    private LinearLayout selectOrderTypeContainer;
    private TextView selectOrderTypeTv;
    private ImageView selectOrderTypeImg;
    private OrderTypeSelectView orderTypeSelectView;

    private LinearLayout selectTimeContainer;
    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    private RecentTimeSelectView recentTimeSelectView;

    private BarChart orderSumBarChart;
    private BarChart orderNumBarChart;
    private BarChart goodsAmountChart;
    private TextView orderSumTv;

    private TextView orderNumTv;

    private LinearLayout chartContainer;
    private ListView orderListView;

    /**
     * Span bounds, in the same unit as the 3600 * 24 day offsets. The worker thread reads them for
     * the request, and the tap handlers read them again when they build the detail page config, so
     * they should describe the data on screen.
     */
    private int startTimeInt;
    private int endTimeInt;
    /**
     * Assigned by the worker thread and read on the main thread. The handler and every tap
     * listener index into it directly, because chart x indexes and list positions follow its
     * order.
     */
    private LinkedList<GoodsSaleOrderReport> productOrderList;
    /**
     * Lets a refresh broadcast that arrives while this screen is in the background wait until
     * onResume. Several broadcasts then cause a single reload.
     */
    private boolean needRefresh = false;
    /**
     * Static and not final, and never assigned in this class, so it holds the int default of 0.
     */
    private static int MSG_NO_DATA;
    /**
     * Registered in onCreate and unregistered in onDestroy. It only raises the flag and does not
     * reload here.
     */
    private BroadcastReceiver refrashOrderReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            needRefresh = true;
        }
    };

    /**
     * Track which of the two dropdown panels is open. The click handlers keep at most one of them
     * open at a time.
     */
    private boolean isChooseTimeShowed = false;
    private boolean isChooseOrderTypeShowed = false;
    /**
     * Sent as docType in the request and embedded in the detail page config; -1 is the value
     * labelled as all orders.
     */
    private int orderType = -1;
    private boolean isShowListView = false;

    /**
     * Each flag is set when its chart opens a detail page and cleared in onActivityResult.
     * Repeated taps before the page returns are ignored instead of stacking several pages.
     */
    private boolean jumpSumList = false;
    private boolean jumpNumList = false;
    private boolean jumpAmountList = false;

    /**
     * Distinct codes let onActivityResult tell which chart's guard to clear. Code 1 is used for
     * the custom time picker.
     */
    private static final int REQ_JUM_SUM_LIST = 2;
    private static final int REQ_JUMP_NUM_LIST = 3;
    private static final int REQ_JUMP_AMOUNT_LIST = 4;


    private static final int REQ_GET_CUSTOM_TIME = 1;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When the picker returns OK, both bounds must be present, since -1 is the missing-extra
        // default, before the span is replaced and reloaded. A cancelled picker with code 1
        // matches no branch and changes nothing. The jump codes clear their guard whatever the
        // result code.
        if ((requestCode == REQ_GET_CUSTOM_TIME) && (resultCode == RESULT_OK)) {
            int startTime = data.getIntExtra("StartTimeInt", -1);
            int endTime = data.getIntExtra("EndTimeInt", -1);
            if ((startTime != -1) && (endTime != -1)) {
                startTimeInt = startTime;
                endTimeInt = endTime;
                selectTimeTv.setText("自选时间");
                refreshData();
            }
        }else if(requestCode == REQ_JUM_SUM_LIST){ // 返回后允许再次跳转
            jumpSumList = false;
        }else if(requestCode == REQ_JUMP_NUM_LIST){
            jumpNumList = false;
        }else if(requestCode == REQ_JUMP_AMOUNT_LIST){
            jumpAmountList = false;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_sale_order_chart);
        // Optional caption for the back button, passed in by the caller. An empty or absent value
        // keeps the layout's default text.
        String leftText = getIntent().getStringExtra("LeftText");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        Button btnBack = navigationBar.getBtn_left();
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProductSaleOrderChartActivity.this.finish();
            }
        });

        if(!StringUtils.isStrEmpty(leftText)){
            btnBack.setText(leftText);
        }
        Button btnRight = navigationBar.getBtn_right();
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShowListView starts false, so the first tap shows the list and relabels the
                // button "图表". The button always names the view it will switch to next.
                if (isShowListView) {
                    ((Button) v).setText("列表");
                    orderListView.setVisibility(View.GONE);
                    chartContainer.setVisibility(View.VISIBLE);
                } else {
                    ((Button) v).setText("图表");
                    orderListView.setVisibility(View.VISIBLE);
                    chartContainer.setVisibility(View.GONE);
                }
                isShowListView = !isShowListView;
            }
        });

        selectOrderTypeContainer = (LinearLayout) findViewById(R.id.select_order_type_container);
        selectOrderTypeTv = (TextView) findViewById(R.id.select_order_type_tv);
        selectOrderTypeImg = (ImageView) findViewById(R.id.select_order_type_img);
        orderTypeSelectView = (OrderTypeSelectView) findViewById(R.id.order_type_select_container);
        selectOrderTypeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the order type panel first closes the time panel and resets its arrow.
                // These fields are assigned later in onCreate, but clicks are only delivered after
                // onCreate returns.
                selectTimeImg.setImageResource(R.drawable.select_down_black);
                recentTimeSelectView.setVisibility(View.INVISIBLE);
                isChooseTimeShowed = false;

                if (isChooseOrderTypeShowed) {
                    selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
                    orderTypeSelectView.setVisibility(View.INVISIBLE);
                } else {
                    selectOrderTypeImg.setImageResource(R.drawable.select_up_black);
                    orderTypeSelectView.setVisibility(View.VISIBLE);
                }
                isChooseOrderTypeShowed = !isChooseOrderTypeShowed;
            }
        });

        orderTypeSelectView.setOnOrderTypeSelectListener(new OrderTypeSelectView.OnOrderTypeSelectListener() {
            @Override
            public void onOrderTypeSelected(int type) {
                // Only -1, 1 and 2 change the label. Any other value is still stored and still
                // triggers a reload, with the old label left in place.
                orderType = type;
                if (orderType == -1) {
                    selectOrderTypeTv.setText("全部订单");
                } else if (orderType == 1) {
                    selectOrderTypeTv.setText("销售订单");
                } else if (orderType == 2) {
                    selectOrderTypeTv.setText("车销单");
                }
                selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
                orderTypeSelectView.setVisibility(View.INVISIBLE);
                isChooseOrderTypeShowed = false;
                refreshData();
            }
        });

        selectTimeContainer = (LinearLayout) findViewById(R.id.select_time_container);
        selectTimeTv = (TextView) findViewById(R.id.select_time_tv);
        selectTimeImg = (ImageView) findViewById(R.id.select_time_img);
        //默认显示近七天
        endTimeInt = TimerTool.GetTodayEnd();
        // 6 * 3600 * 24 = 518400, which is six days back from the start of today. With the end at
        // the end of today, the span is seven calendar days including today.
        startTimeInt = TimerTool.GetTodayBegin() - 6 * 3600 * 24;
        selectTimeTv.setText("近一周");
        selectTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOrderTypeImg.setImageResource(R.drawable.select_down_black);
                orderTypeSelectView.setVisibility(View.INVISIBLE);
                isChooseOrderTypeShowed = false;
                if (isChooseTimeShowed) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.INVISIBLE);

                } else {
                    selectTimeImg.setImageResource(R.drawable.select_up_black);
                    recentTimeSelectView.setVisibility(View.VISIBLE);
                }
                isChooseTimeShowed = !isChooseTimeShowed;
            }
        });

        // Assigned after the time container's listener is set. That listener reads it only on a
        // click, so the order works.
        recentTimeSelectView = (RecentTimeSelectView) findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
            @Override
            public void onRecentTypeSelected(int type) {
                // 1 昨天, 2 今天, 3 近一周, 4 近一个月, 5 近三个月, 6 近半年, 7 自选时间
                if (type == 1) {
                    selectTimeTv.setText("昨天");
                    // Yesterday runs from todayBegin - 86400 to todayBegin - 1, so it stops one
                    // unit short of today's start.
                    endTimeInt = TimerTool.GetTodayBegin() - 1;
                    startTimeInt = TimerTool.GetTodayBegin() - 1 * 3600 * 24;
                } else if (type == 2) {
                    selectTimeTv.setText("今天");
                    startTimeInt = TimerTool.GetTodayBegin();
                    endTimeInt = TimerTool.GetTodayEnd();
                } else if (type == 3) {
                    selectTimeTv.setText("近一周");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 6 * 3600 * 24;

                } else if (type == 4) {
                    selectTimeTv.setText("近一个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    // The offsets are one less than the day count, because today is included: 29
                    // gives 30 days, 89 gives 90, and 179 gives 180.
                    startTimeInt = TimerTool.GetTodayBegin() - 29 * 3600 * 24;
                } else if (type == 5) {
                    selectTimeTv.setText("近三个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 89 * 3600 * 24;
                } else if (type == 6) {
                    selectTimeTv.setText("近半年");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 179 * 3600 * 24;

                } else if (type == 7) {
                    // A custom span closes the panel but does not reload here. The reload happens
                    // in onActivityResult once the picker returns both bounds.
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    Intent i = new Intent();
                    i.putExtra("StartTime", startTimeInt);
                    i.putExtra("EndTime", endTimeInt);
                    i.setClass(ProductSaleOrderChartActivity.this, SelectSpanTimeDialogActivity.class);
                    startActivityForResult(i, REQ_GET_CUSTOM_TIME);
                }

                // Every preset type reloads at once with the bounds set above. Type 7 is excluded
                // because its bounds are not known yet.
                if (type != 7) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    refreshData();
                }
            }
        });
        recentTimeSelectView.completeInit();

        orderSumBarChart = (BarChart) findViewById(R.id.order_sum_barchart);
        orderNumBarChart = (BarChart) findViewById(R.id.order_num_barchart);
        goodsAmountChart = (BarChart) findViewById(R.id.goods_amount_barchart);

        orderSumTv = (TextView) findViewById(R.id.order_sum_title_tv);

        orderNumTv = (TextView) findViewById(R.id.order_num_title_tv);

        chartContainer = (LinearLayout) findViewById(R.id.chart_container);
        orderListView = (ListView) findViewById(R.id.listview);

        // The action string must match what the sender broadcasts. Only the flag is set; the
        // reload waits for onResume.
        IntentFilter intentFilter = new IntentFilter("com.minerex.bosshelper.refresh_order");
        registerReceiver(refrashOrderReceiver, intentFilter);
        refreshData();
    }

    /**
     * Dismisses any earlier dialog before showing a new one, so repeated refreshes do not stack
     * dialogs. Each call starts a new worker thread, and the thread dismisses the dialog when the
     * request finishes.
     */
    private void refreshData() {
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = UserDefineDialog.show(this, "", "载入商品订单信息...");
        dialog.setCancelable(false);
        // Authority 1 builds the thread with the current user's id; any other authority passes
        // null.
        if (GlobalConfig.USERBEAN_INFO.getAuthority() == 1) {
            new UpdateProductOrder(GlobalConfig.USERBEAN_INFO.getUserId()).start();
        } else {
            new UpdateProductOrder(null).start();
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so a broadcast that arrives during the reload sets
        // it again for the next resume.
        if(needRefresh){
            needRefresh = false;
            refreshData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registerReceiver call in onCreate. The dialog is also dismissed so it does
        // not outlive the activity.
        unregisterReceiver(refrashOrderReceiver);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the thread that created it, the main thread, so the views can be changed here.
     * super.handleMessage receives every message first. This class then acts only on 2000003 and
     * MSG_NO_DATA.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 2000003: 商品订单数据已载入
            if (msg.what == 2000003) {

                if (productOrderList != null) {
                    // The toast is advisory only; an empty list still falls through so the charts
                    // and the list are rebuilt empty.
                    if (productOrderList.size() <= 0) {
                        CustomToast.makeText(ProductSaleOrderChartActivity.this, "没有数据",1500).show();
                    }

                    // 找最大基准值
                    double max = 0.0D;
                    for (int i = 0; i < productOrderList.size(); i++) {
                        GoodsSaleOrderReport item = productOrderList.get(i);
                        // Only positive prices can raise max. If the list is empty or every price
                        // is zero or negative, max stays 0.0 when the magnitude and unit are
                        // derived.
                        if ((item.getShouldPrice() > 0) && (item.getShouldPrice() > max)) {
                            max = item.getShouldPrice();
                        }
                    }
                    // 计算基准值带的数量级
                    double magnitude = UnitUtils.getNumMagnitudes(max);
                    // The unit text comes from the same max as the divisor. The chart title
                    // therefore matches the scale of the bars drawn below it.
                    String motyUnit = UnitUtils.getMoneyUnit(max);
                    orderSumTv.setText("商品订单总金额(单位:" + motyUnit + ")");

                    ArrayList<MPBarLineChartDataBean> dataSumList = new ArrayList<MPBarLineChartDataBean>();
                    ArrayList<MPBarLineChartDataBean> numList = new ArrayList<MPBarLineChartDataBean>();
                    ArrayList<MPBarLineChartDataBean> amountList = new ArrayList<MPBarLineChartDataBean>();

                    // 列表的适配器数据
                    ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
                    // 填充数据
                    for (int i = 0; i < productOrderList.size(); i++){
                        GoodsSaleOrderReport item = productOrderList.get(i);
                        // 图表数据
                        MPBarLineChartDataBean sumData = new MPBarLineChartDataBean();
                        sumData.setxValue(item.getProductName());
                        // Only the money chart is scaled, and every bar is divided by the same
                        // magnitude so the heights stay comparable. Order counts and sold amounts
                        // are plotted raw.
                        sumData.setyValue(item.getShouldPrice() / magnitude);
                        dataSumList.add(sumData);

                        MPBarLineChartDataBean numData = new MPBarLineChartDataBean();
                        numData.setxValue(item.getProductName());
                        numData.setyValue(item.getTotalOrderCount());
                        numList.add(numData);

                        MPBarLineChartDataBean amountData = new MPBarLineChartDataBean();
                        amountData.setxValue(item.getProductName());
                        amountData.setyValue(item.getTotalOrderAmount());
                        amountList.add(amountData);

                        // 列表数据
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("GoodsName", item.getProductName());
                        // Two decimals are shown whatever the scale. For example, a price of
                        // 1234.5 becomes "总金额:1234.50元".
                        hashMap.put("OrderSum", "总金额:" + String.format("%.2f", item.getShouldPrice()) + "元");
                        hashMap.put("OrderCnt", "订单数:" + item.getTotalOrderCount() + "个");
                        hashMap.put("GoodsAmount", "销售数:" + item.getTotalOrderAmount());
                        list.add(hashMap);
                    }
                    // All three charts share the same bar limits from this device-dependent value.
                    // This keeps them visually aligned.
                    int maxNum = MPChartUtils.getMaxBarNum(ProductSaleOrderChartActivity.this);

                    MPChartUtils.showBarChart(orderSumBarChart, dataSumList, -1, true,
                            maxNum - 1, maxNum,
                            getResources().getColor(R.color.bar_graph_orange_color),
                            getResources().getColor(R.color.barchart_shadow), 65, false);
                    MPChartUtils.showBarChart(orderNumBarChart, numList, -1, true,
                            maxNum - 1, maxNum,
                            getResources().getColor(R.color.bar_graph_blue_color),
                            getResources().getColor(R.color.barchart_shadow), 65,true);

                    MPChartUtils.showBarChart(goodsAmountChart, amountList, -1, true,
                            maxNum - 1, maxNum,
                            getResources().getColor(R.color.bar_graph_orange_color),
                            getResources().getColor(R.color.barchart_shadow), 65,true);

                    // Listeners are set again on every reload. Each one reads productOrderList
                    // when it fires, so it always uses the latest data set.
                    orderSumBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                            if(jumpSumList)
                                return;
                            jumpSumList = true;
                            // The x index of the tapped bar equals the list position, because
                            // dataSumList was filled in productOrderList order.
                            GoodsSaleOrderReport item = productOrderList.get(e.getXIndex());
                            Intent i = new Intent();
                            // The stored XWalkInitCompleted preference decides which web activity
                            // opens. It defaults to false, which picks WebViewActivity.
                            if (TrayPreferencesUtil.getInstance(ProductSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
                                i.setClass(ProductSaleOrderChartActivity.this, CrossWalkWebActivity.class);
                            } else {
                                i.setClass(ProductSaleOrderChartActivity.this, WebViewActivity.class);
                            }
                            // Built by string concatenation. With goods id 42, orderType -1 and
                            // bounds S and E, selectData becomes
                            // {"docType":-1,"state":1,"stime":S,"etime":E}. The page receives the
                            // same filters that produced the chart.
                            i.putExtra("ConfigInfoStr", "{\"backStr\": \"商品订单报表\",\"orderType\": 1,\"goodsId\": "
                                    + item.getId() + ",\"selectData\": {\"docType\":"+orderType+ ",\"state\": 1,\"stime\":"+startTimeInt+",\"etime\":"+endTimeInt+"}}");
                            i.putExtra("Url", "/SuperVisit/OrderCheck.html");
                            startActivityForResult(i, REQ_JUM_SUM_LIST);
                        }

                        @Override
                        public void onNothingSelected() {

                        }
                    });

                    orderNumBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                        @Override
                        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                            if (jumpNumList) {
                                return;
                            }
                            jumpNumList = true;
                            GoodsSaleOrderReport item = productOrderList.get(e.getXIndex());
                            Intent i = new Intent();
                            if (TrayPreferencesUtil.getInstance(ProductSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
                                i.setClass(ProductSaleOrderChartActivity.this, CrossWalkWebActivity.class);
                            } else {
                                i.setClass(ProductSaleOrderChartActivity.this, WebViewActivity.class);
                            }
                            i.putExtra("ConfigInfoStr", "{\"backStr\": \"商品订单报表\",\"orderType\": 1,\"goodsId\": "
                                    + item.getId() + ",\"selectData\": {\"docType\":"+orderType+ ",\"state\": 1,\"stime\":"+startTimeInt+",\"etime\":"+endTimeInt+"}}");
                            i.putExtra("Url", "/SuperVisit/OrderCheck.html");
                            startActivityForResult(i, REQ_JUMP_NUM_LIST);
                        }

                        @Override
                        public void onNothingSelected() {

                        }
                    });

                    goodsAmountChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                        @Override
                        public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
                            if (jumpAmountList) {
                                return;
                            }
                            jumpAmountList = true;
                            GoodsSaleOrderReport item = productOrderList.get(e.getXIndex());
                            Intent i = new Intent();
                            if (TrayPreferencesUtil.getInstance(ProductSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
                                i.setClass(ProductSaleOrderChartActivity.this, CrossWalkWebActivity.class);
                            } else {
                                i.setClass(ProductSaleOrderChartActivity.this, WebViewActivity.class);
                            }
                            i.putExtra("ConfigInfoStr", "{\"backStr\": \"商品订单报表\",\"orderType\": 1,\"goodsId\": "
                                    + item.getId() + ",\"selectData\": {\"docType\":"+orderType+ ",\"state\": 1,\"stime\":"+startTimeInt+",\"etime\":"+endTimeInt+"}}");
                            i.putExtra("Url", "/SuperVisit/OrderCheck.html");
                            startActivityForResult(i, REQ_JUMP_AMOUNT_LIST);
                        }

                        @Override
                        public void onNothingSelected() {

                        }
                    });

                    // Binds three of the row keys to the row layout. The keys must match the names
                    // put into each map above.
                    SimpleAdapter adapter = new SimpleAdapter(ProductSaleOrderChartActivity.this, list, R.layout.sale_order_chart_list_item,
                            new String[]{"GoodsName", "OrderSum", "OrderCnt"},
                            new int[]{R.id.name_tv, R.id.order_sum_tv, R.id.order_cnt_tv});
                    orderListView.setAdapter(adapter);
                    orderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Row clicks use plain startActivity with no guard flag, so each tap
                            // opens a page.
                            GoodsSaleOrderReport item = productOrderList.get(position);
                            Intent i = new Intent();
                            if (TrayPreferencesUtil.getInstance(ProductSaleOrderChartActivity.this).getBoolean("XWalkInitCompleted", false)) {
                                i.setClass(ProductSaleOrderChartActivity.this, CrossWalkWebActivity.class);
                            } else {
                                i.setClass(ProductSaleOrderChartActivity.this, WebViewActivity.class);
                            }
                            i.putExtra("ConfigInfoStr", "{\"backStr\": \"商品订单报表\",\"orderType\": 1,\"goodsId\": "
                                    + item.getId() + ",\"selectData\": {\"docType\":"+orderType+ ",\"state\": 1,\"stime\":"+startTimeInt+",\"etime\":"+endTimeInt+"}}");
                            i.putExtra("Url", "/SuperVisit/OrderCheck.html");
                            startActivity(i);
                        }
                    });

                } else {
                    // A null list means the JSON gave no list at all, which differs from an empty
                    // one, so the charts keep their previous content.
                    CustomToast.makeText(ProductSaleOrderChartActivity.this, "没有数据",1500).show();
                }
            } else if (msg.what == MSG_NO_DATA) {
                CustomToast.makeText(ProductSaleOrderChartActivity.this, "没有数据",1500).show();
            }

        }
    };

    /**
     * Fetches one report on a background thread. It reads the span and order type from the
     * activity fields when run() starts, not when the thread is created.
     */
    private class UpdateProductOrder extends Thread {
        private String userId;

        public UpdateProductOrder(String userId) {
            this.userId = userId;
        }

        @Override
        public void run() {
            // Sends both bounds and orderType as strings. The order flag and the shouldPrice sort
            // field are fixed for this report.
            List<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("param.stime", startTimeInt + ""));
            paramList.add(new BasicNameValuePair("param.etime", endTimeInt + ""));
            paramList.add(new BasicNameValuePair("param.order", "1"));
            paramList.add(new BasicNameValuePair("param.orderField", "shouldPrice"));
            paramList.add(new BasicNameValuePair("docType",orderType+""));

            String rev = VagiHttpPost.sendMessage("statisticsSaleByGoods", paramList, ProductSaleOrderChartActivity.this);
            // An empty reply ends the request early after dismissing the dialog and sending code
            // 2000002. productOrderList is left unchanged.
            if (rev.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }
            // Failure codes 2000007 and 2000008 go to the handler without any change to
            // productOrderList.
            ActionResult ar = new ActionResult(rev, "");
            if (ar.isActionSucess()) {

                JSONObject jsonObject = ar.getJsonObject();
                try {
                    // A missing goodsSaleStatList key throws JSONException and is reported as
                    // 2000008.
                    String jsonString = jsonObject.getString("goodsSaleStatList");
                    Gson gson = new Gson();
                    // The TypeToken subclass keeps the generic element type, so Gson builds
                    // GoodsSaleOrderReport items and not raw maps.
                    Type type = new TypeToken<LinkedList<GoodsSaleOrderReport>>() {
                    }.getType();
                    productOrderList = gson.fromJson(jsonString, type);

                    // The list is assigned before the message is sent. The handler therefore reads
                    // the new data when it processes 2000003.
                    Message msg = new Message();
                    msg.what = 2000003;
                    handler.sendMessage(msg);
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000008);
                    return;
                }

            } else {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
        }
    }
}
