/*
 * Shows attendance statistics for a chosen time span: a bar chart of each person's abnormal check
 * count and a pie chart of normal versus abnormal percentages. The span lives in startTimeInt and
 * endTimeInt, set by preset choices in RecentTimeSelectView or by a custom-span activity returning
 * through onActivityResult. refreshData shows a progress dialog and starts a worker thread that
 * posts the span to the GetAllCheckRecord action, parses the totals and per-person list, and hands
 * them to the handler. The handler draws both charts, and tapping a bar opens that person's detail
 * screen for the same span.
 */
package com.minerex.bosshelper.ui.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.BossCheckCount;
import com.minerex.bosshelper.beans.MPBarLineChartDataBean;
import com.minerex.bosshelper.beans.MPPieChartDataBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.MPChartUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCountChartActivity extends BaseActivity {

	private final static int REQ_GET_CUSTOM_TIME = 1;
	private final static int REQ_JUMP_LIST = 2;
	private BarChart checkBarChart;
	private PieChart checkPieChart;
	private TextView normalPrecentTv, exceptionPrecentTv;
	private UserDefineDialog dialog;
    private LinearLayout selectTimeContainer;
    private RecentTimeSelectView recentTimeSelectView;
    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    
    /**
     * Per-person records from the last successful request; bars are built in this list's order, so
     * a bar's x index is also its index here.
     */
    private LinkedList<BossCheckCount> b_checkCountList = new LinkedList<BossCheckCount>();
    private final int MSG_NO_DATA = 0;

    /**
     * Bounds of the span sent with every request, stepped in days of 86400 (seconds); the default
     * week runs from the start of the day six days ago to the end of today.
     */
    private int startTimeInt, endTimeInt;

    
    /**
     * Tracks whether the preset dropdown is open, so a header click toggles it and the arrow icon
     * matches.
     */
    private boolean isChooseTimeShowed = false;
    /**
     * Set when a bar tap launches the detail screen and cleared when that screen returns, so
     * repeated taps in between start only one detail activity.
     */
    private boolean jumpList = false;
	private BaseHandler handler=new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            // Posted by the worker: arg1 holds the normal check count, arg2 the abnormal count,
            // and the records are read from b_checkCountList.
            case 2000003:
                if (b_checkCountList != null) {
                    // An empty list only adds a toast; drawing continues with the empty data and
                    // the counts in arg1 and arg2.
                    if(b_checkCountList.size()<=0) {
                        CustomToast.makeText(CheckCountChartActivity.this, "没有数据", 1500).show();
                    }
                    ArrayList<MPBarLineChartDataBean> DatasA = new ArrayList<MPBarLineChartDataBean>();
                    for (int i = 0; i < b_checkCountList.size(); i++) {
                        BossCheckCount account = b_checkCountList.get(i);
                        // Each bar is one person: the name as x value and the abnormal count as
                        // height.
                        MPBarLineChartDataBean tab = new MPBarLineChartDataBean();
                        tab.setxValue(account.getName());
                        tab.setyValue(account.getAbnorCount());
                        DatasA.add(tab);
                    }

                    int showBarNum = MPChartUtils.getMaxBarNum(CheckCountChartActivity.this);
                    MPChartUtils.showBarChart(checkBarChart, DatasA, -1, true, showBarNum - 1, showBarNum, getResources().getColor(R.color.pie_graph_orange_color), 
                            getResources().getColor(R.color.barchart_shadow), 65f, true);
                    checkBarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
						
						@Override
						public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
							if(jumpList)
								return ;
							jumpList = true;
							
							Intent i = new Intent();
							Bundle bundle = new Bundle();
							// The highlighted entry's x index picks the person in
							// b_checkCountList; the detail screen gets that user, the current span
							// and a back-button label.
							bundle.putInt("UserID", b_checkCountList.get(e.getXIndex()).getUserID());
							bundle.putInt("startTime", startTimeInt);
							bundle.putInt("endTime", endTimeInt);
							bundle.putString("UserName", b_checkCountList.get(e.getXIndex()).getName());
							i.putExtras(bundle);
							i.setClass(CheckCountChartActivity.this, CheckCountPersonDetailActivity.class);
							i.putExtra("LeftText", "考勤概况");
							startActivityForResult(i, REQ_JUMP_LIST);
						}
						
						@Override
						public void onNothingSelected() {
						}
					});

                    ArrayList<MPPieChartDataBean> DatasB = new ArrayList<MPPieChartDataBean>();
                    // Both percentages stay 0 when the counts sum to 0, avoiding division by zero.
                    // Example: arg1 = 3 and arg2 = 1 give 75.00% normal and 25.00% abnormal.
                    float normalPercent = 0, exceptionPercent = 0;
                    if ((msg.arg1 + msg.arg2) != 0) {
                        normalPercent = msg.arg1 * 100.0f / (msg.arg1 + msg.arg2);
                        exceptionPercent = msg.arg2 * 100.0f / (msg.arg1 + msg.arg2);
                    }
                    // A slice is added only for a nonzero count, so a span with no abnormal checks
                    // draws a single normal slice.
                    if (msg.arg1 != 0) {
                        MPPieChartDataBean Pie = new MPPieChartDataBean();
                        Pie.setColor(getResources().getColor(R.color.pie_graph_color));
                        Pie.setxValue("正常出勤率");
                        Pie.setyValue(1.0f * msg.arg1);
                        DatasB.add(Pie);
                    }

                    if (msg.arg2 != 0) {
                        MPPieChartDataBean Pie = new MPPieChartDataBean();
                        Pie.setColor(getResources().getColor(R.color.pie_graph_orange_color));
                        Pie.setxValue("异常出勤率");
                        Pie.setyValue(1.0f * msg.arg2);
                        DatasB.add(Pie);
                    }
                    MPChartUtils.showPieChart(checkPieChart, DatasB, 90f, false, false, false, "", 12f);
                    normalPrecentTv.setText(String.format("%.2f", normalPercent)+"%");
                    exceptionPrecentTv.setText(String.format("%.2f", exceptionPercent)+"%");
                }
                else {
                    CustomToast.makeText(CheckCountChartActivity.this, "没有数据", 1500).show();
                }
                break;
            case MSG_NO_DATA:
                CustomToast.makeText(CheckCountChartActivity.this, "没有数据", 1500).show();
                break;
            default:
                break;
            }
        }
    };


	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data){
		// Two returns are handled: the custom span picker, which applies a new span and reloads,
		// and the detail screen, which re-enables bar taps.
		if(requestCode==REQ_GET_CUSTOM_TIME&&resultCode==Activity.RESULT_OK){
			int startTime=data.getIntExtra("StartTimeInt", -1);
			int endTime=data.getIntExtra("EndTimeInt", -1);
			// A missing extra comes back as the -1 default; the previous span then stays and no
			// request is sent.
			if(startTime==-1||endTime==-1)
				return ;
			else{
				this.startTimeInt=startTime;
				this.endTimeInt=endTime;
				selectTimeTv.setText("自选时间");
				refreshData();
			}
		} else if (requestCode==REQ_JUMP_LIST) {
			// Cleared whatever the result code, so leaving the detail screen by any route allows
			// the next tap.
			jumpList = false;
		}
	}
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_count_chart);
        
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
        
		this.selectTimeContainer=(LinearLayout) findViewById(R.id.select_time_container);
        this.selectTimeTv=(TextView) findViewById(R.id.select_time_tv);
        this.selectTimeImg=(ImageView) findViewById(R.id.select_time_img);

        this.endTimeInt = TimerTool.GetTodayEnd();
        // Default span is the last seven days including today, matching the initial label and
        // preset 3.
        this.startTimeInt = TimerTool.GetTodayBegin()-86400*6;
        this.selectTimeTv.setText("近一周");
        
        // The listener uses recentTimeSelectView, which is assigned below before any click can
        // occur.
        this.selectTimeContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isChooseTimeShowed){
					selectTimeImg.setImageResource(R.drawable.select_down_black);
					recentTimeSelectView.setVisibility(View.GONE);
				}
				else {
                    selectTimeImg.setImageResource(R.drawable.select_up_black);
                    recentTimeSelectView.setVisibility(View.VISIBLE);
				}
				isChooseTimeShowed = !isChooseTimeShowed;
			}
		});
        this.recentTimeSelectView=(RecentTimeSelectView) findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {

            @Override
            public void onRecentTypeSelected(final int type) {
                // 1 yesterday, 2 today, 3 week, 4 month, 5 three months, 6 half year, 7 custom span
                if(type==1){
                    selectTimeTv.setText("昨天");
                    endTimeInt=TimerTool.GetTodayBegin()-1;
                    startTimeInt=TimerTool.GetTodayBegin()-86400;
                }else if(type==2){
                    selectTimeTv.setText("今天");
                    startTimeInt=TimerTool.GetTodayBegin();
                    endTimeInt=TimerTool.GetTodayEnd();
                }else if(type==3){
                    selectTimeTv.setText("近一周");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-86400*6;
                }else if(type==4){
                    selectTimeTv.setText("近一个月");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-86400*29;
                }else if(type==5){
                    selectTimeTv.setText("近三个月");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-86400*89;
                }else if(type==6){
                    selectTimeTv.setText("近半年");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-86400*179;
                }else if(type==7){
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed=false;
                    // The custom span is picked in a separate activity seeded with the current
                    // bounds; new values arrive in onActivityResult, so nothing reloads here.
                    Intent i=new Intent();
                    i.putExtra("StartTime", startTimeInt);
                    i.putExtra("EndTime", endTimeInt);
                    i.setClass(CheckCountChartActivity.this, SelectSpanTimeDialogActivity.class);
                    CheckCountChartActivity.this.startActivityForResult(i, REQ_GET_CUSTOM_TIME);
                }

                // Any other type value, including one outside 1 to 7, closes the dropdown and
                // reloads with the bounds as they now stand.
                if(type!=7) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    refreshData();
                }
            }
        });
        recentTimeSelectView.completeInit();
        
        checkBarChart = (BarChart) findViewById(R.id.check_barchart);
        checkPieChart = (PieChart) findViewById(R.id.check_piechart);
        normalPrecentTv = (TextView) findViewById(R.id.normal_precent_tv);
        exceptionPrecentTv = (TextView) findViewById(R.id.exception_precent_tv);
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog may still be up if a request is in flight when the screen is
        // destroyed.
        if(dialog!=null)
        	dialog.dismiss();
    }

    /**
     * Each call replaces dialog with a new progress dialog that back cannot cancel; it stays until
     * the worker dismisses it. The worker reads the bounds when it builds its request.
     */
    public void refreshData(){
		this.dialog=UserDefineDialog.show(CheckCountChartActivity.this, "","载入考勤信息");
		this.dialog.setCancelable(false);
    	new UpdateCheckCountListThread().start();
    }
    
    /**
     * Runs the request on its own thread; the empty-reply, JSON-error, failed-action and success
     * branches each dismiss the dialog and post a message code to handler.
     */
    private class UpdateCheckCountListThread extends Thread{
    	@Override
    	public void run() {
    		List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
            params.add(new BasicNameValuePair("StartTime", ""+startTimeInt));
            params.add(new BasicNameValuePair("EndTime", ""+endTimeInt));
            String callRst=VagiHttpPost.sendMessage("GetAllCheckRecord", params, CheckCountChartActivity.this);
            // An empty reply stops here before ActionResult parses it.
            if (callRst!=null&&callRst.isEmpty()) {
            	dialog.dismiss();
            	handler.sendEmptyMessage(2000002);
            	return;
            }
            ActionResult resultBean = new ActionResult(callRst);
            if (resultBean.isActionSucess()) {
            	JSONObject result=resultBean.getJsonObject();
            	try {
            		int norCheckCnt=result.getInt("NorCheckCnt");
            		int abnorCheckCnt=result.getInt("AbnorCheckCnt");
                    String str = result.getString("RecordList");
                    Gson gson = new Gson();
                    Type type=new TypeToken<LinkedList<BossCheckCount>>() {
					}.getType();
                    // The list is replaced before the message is sent, so the handler reads the
                    // new records.
                    b_checkCountList = gson.fromJson(str, type);
                    Message msg = new Message();
                    msg.what = 2000003;
                    msg.arg1 =norCheckCnt;
                    msg.arg2 =abnorCheckCnt;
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
