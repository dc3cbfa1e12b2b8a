/*
 * Builds a report dashboard with five cards: today's attendance counts, client visit coverage, new
 * clients per day, daily-report submission for today or yesterday, and task counts. refresh checks
 * one permission code per card, shows a spinner, and starts a worker thread for each permitted
 * card. Each thread posts a named action through VagiHttpPost, wraps the reply in ActionResult,
 * parses it with Gson or JSONObject into a field of the fragment, and sends a message code to the
 * handler. The handler draws that card's chart from the field and sets the listeners that open its
 * detail screen, and stopLoading hides the card's spinner. Chart-triggered launches set a jump
 * flag that blocks repeat launches until onActivityResult clears it.
 */
package com.minerex.bosshelper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.IncreaseClientInfoBean;
import com.minerex.bosshelper.beans.MPBarLineChartDataBean;
import com.minerex.bosshelper.beans.MPPieChartDataBean;
import com.minerex.bosshelper.beans.TodayCheckReport;
import com.minerex.bosshelper.beans.UserTaskChartBean;
import com.minerex.bosshelper.beans.UserTaskCnt;
import com.minerex.bosshelper.beans.VisitAnalysisDataBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportTableActivity;
import com.minerex.bosshelper.ui.report.ClientIncreaseRankActivity;
import com.minerex.bosshelper.ui.report.DailyAnalysisReportActivity;
import com.minerex.bosshelper.ui.report.TaskAnalysisActivity;
import com.minerex.bosshelper.ui.report.VisitAnalysisActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MPChartUtils;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.HistogramView;
import com.minerex.bosshelper.widget.NavigationBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker threads write the fetched data fields and the handler reads them. The handler only sends
 * a message after its field is assigned, so each case sees the newest value. Every view field is
 * bound in onCreateView, so refresh, stopLoading and the handler all assume that method has
 * already run.
 */
public class ReportFragment extends BaseFragment {


	/**
	 * Written by QueryTodayCheckReportThread and read only in the MSG_GET_TODAY_CHECK_REPORT case.
	 */
	private TodayCheckReport todayCheckReport;

	private BaseHandler handler;
	/**
	 * Success codes handled by the switch in initHandler. The threads also send the failure codes
	 * 2000002, 2000007 and 2000008, which fall to the switch's default branch after
	 * super.handleMessage has seen them.
	 */
	private final int MSG_GET_VISIT_ANALYSIS = 1;
	private final int MSG_GET_INCREASE_SUCCESS = 2;
	private final int MSG_GET_DAILY_SUCCESS = 3;
	private final int MSG_GET_TASK_SUCCESS = 4;
	private final int MSG_GET_TASK_CNT_SUCCESS = 5;
	private final int MSG_GET_TODAY_CHECK_REPORT = 6;

	private VisitAnalysisDataBean visitAnalysisData;
	private TextView visitClientCntTv;
	private TextView missedVisitClientCntTv;
	private LinearLayout visitCoverageContainer;
	private PieChart visitCoveragePieChart;
	private TextView visitManagerTv;
	private TextView visitAnalysisTv;
	private LinearLayout visisAnalysisDetailContainer;
	private TextView gotoVisitClientListTv;
	private TextView gotoUnVisitClientListTv;

	/**
	 * Daily new-client counts from QueryClientCntByDayThread, one entry per point of the line
	 * chart.
	 */
	private ArrayList<IncreaseClientInfoBean> increaseClientBean;
	private LineChart lineClientBarChart;
	private LinearLayout increaseClientContainer;
	private TextView increaseDetailTv;
	private TextView clientManagerTv;
	private TextView increaseRankTv;
	private LinearLayout clientAnalysisDetailContainer;

	private PieChart dailyCoveragePieChart;
	private LinearLayout dailyCoverageContainer;
	private TextView dailyManagerTv;
	private TextView dailyDetailTv;
	private TextView dailyAnalysisTitleTv;
	private TextView todayTv;
	private TextView yesterdayTv;
	private TextView sumitedCntTv;
	private TextView unsumitedCntTv;
	private LinearLayout dailyAnalysisDetailContainer;

	/**
	 * Tracks the selected daily tab. The today and yesterday buttons set it, refresh reads it to
	 * decide which day to reload, and DailyAnalysisReportActivity receives it as the IsYesterday
	 * extra.
	 */
	private boolean isYesterday = false;
	/**
	 * The counts are kept per day, and the handler picks a pair by msg.arg1. Loading one day
	 * leaves the other day's numbers in place.
	 */
	private int yesterdaySubmit = 0;
	private int yesterdayUnsubmit = 0;
	private int todaySubmit = 0;
	private int todayUnsubmit = 0;
	private BarChart taskAnalysisBarChart;

	private LinearLayout taskAnalysisContainer;
	private TextView taskInfoTv;
	private TextView taskManagerTv;
	private TextView taskReportTv;
	private LinearLayout taskAnalysisDetailContainer;

	private LinearLayout checkContainer;
	private TextView checkInfoTv;
	private LinearLayout checkChartContainer;
	private TextView checkReviewTv;
	private TextView checkManageTv;
	private HistogramView lateHistogramView;
	private HistogramView overHistogramView;
	private HistogramView earlyHistogramView;
	private HistogramView vacationHistogramView;
	private HistogramView noCheckInHistogramView;
	private HistogramView noCheckOutHistogramView;
	private HistogramView tripHistogramView;
	private HistogramView gpsExceptionHistogramView;
	private HistogramView checkInHistogramView;
	private HistogramView checkOutHistogramView;

	private ImageView visitLoadImg;
	private ImageView clientLoadImg;
	private ImageView dailyLoadImg;
	private ImageView taskLoadImg;

	Animation visitLoadAnimation;
	Animation clientLoadAnimation;
	Animation dailyLoadAnimation;
	Animation taskLoadAnimation;

	/**
	 * Per-day task counts, filled only by QueryUserTaskCntByDayThread.
	 */
	private ArrayList<UserTaskCnt> userTaskCntList;
	/**
	 * Per-user task totals, filled by QueryUserTaskCntListThread, one bar per user.
	 */
	private ArrayList<UserTaskChartBean> userTaskBean;
	/**
	 * Read from the "Authority" preference in onCreateView. A value of 1 sends the daily card to a
	 * web page; any other value opens DailyAnalysisReportActivity.
	 */
	private int authority = 1;

	/**
	 * These request codes are used only to tell onActivityResult which jump flag to clear. They
	 * share numbers with the MSG_ codes, but the two sets never meet.
	 */
	private final int REQ_JUMP_VISIT_COVERAGE = 1;
	private final int REQ_JUMP_CLIENT_INCREASE = 2;
	private final int REQ_JUMP_DAILY_COVERAGE = 3;
	private final int REQ_JUMP_TASK_ANALYSIS = 4;

	/**
	 * Each flag is set when a chart selection or task/client container tap launches an activity
	 * for a result. While it is true, further taps on that card do nothing, so a quick double tap
	 * cannot stack two copies of the screen.
	 */
	private boolean jumpVisitCoverage= false;
	private boolean jumpClientIncrease = false;
	private boolean jumpDailyCoverage = false;
	private boolean jumpTaskAnalysis = false;

	/**
	 * Creates the handler that turns fetched data into charts. It must exist before any worker
	 * thread, stopLoading or refresh runs, because all of them call handler. onCreateView calls
	 * this just before returning.
	 */
	private void initHandler() {

		handler = new BaseHandler(getActivity()) {

			public void handleMessage(Message msg) {
				// Any exception thrown while drawing a card is printed and dropped. The card may
				// be left partly updated, but the message loop keeps running.
				try {
				// The base handler sees every message first, including the failure codes that the
				// switch below ignores.
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_GET_VISIT_ANALYSIS:

					if (visitAnalysisData != null) {
						int visitCnt = visitAnalysisData.getVisitClientCnt();
						// Unvisited clients are the total minus the visited ones, so total 40 and
						// visited 25 gives 15.
						int unVisitCnt = visitAnalysisData.getTotalClientCnt()
								- visitAnalysisData.getVisitClientCnt();
						visitClientCntTv.setText(visitCnt + "");
						missedVisitClientCntTv.setText(unVisitCnt + "");
						ArrayList<MPPieChartDataBean> pieChartData = new ArrayList<>();

						// A slice is added only for a nonzero count, so the pie never draws an
						// empty segment with a label.
						if (visitCnt != 0) {
							MPPieChartDataBean visit = new MPPieChartDataBean();
							visit.setColor(getResources().getColor(
									R.color.visit_pie_color));
							visit.setxValue("覆盖客户数");
							visit.setyValue(visitCnt);
							pieChartData.add(visit);
						}

						if (unVisitCnt != 0) {
							MPPieChartDataBean unVisit = new MPPieChartDataBean();
							unVisit.setColor(getResources().getColor(
									R.color.unvisit_pie_color));
							unVisit.setxValue("未覆盖客户数");
							unVisit.setyValue(unVisitCnt);
							pieChartData.add(unVisit);
						}

						// With no clients at all, a single placeholder slice of value 1 is added,
						// so the pie still draws as one full uncovered ring.
						if (visitCnt == 0 && unVisitCnt == 0){
							MPPieChartDataBean unVisit = new MPPieChartDataBean();
							unVisit.setColor(getResources().getColor(
									R.color.unvisit_pie_color));
							unVisit.setxValue("未覆盖客户数");
							unVisit.setyValue(1);
							pieChartData.add(unVisit);
						}
						// Coverage is the visited share as a percentage with two decimals: 25 of
						// 40 gives 100*25/40 = 62.5, shown as "62.50%". A total of 0 keeps "0%"
						// and skips the float division, which would give NaN.
						String coverageValue = "0%";
						if (visitAnalysisData.getTotalClientCnt() != 0)
							coverageValue = String.format(
									"%.2f",
									100f * visitCnt
											/ (float) visitAnalysisData
													.getTotalClientCnt())
									+ "%";
						SpannableString spanText = new SpannableString(
								"覆盖率\n" + coverageValue);
						spanText.setSpan(new AbsoluteSizeSpan(16, false), 0, 4,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spanText.setSpan(new AbsoluteSizeSpan(18, false), 5,
								4 + String.valueOf(coverageValue).length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						visitCoveragePieChart.setVisibility(View.VISIBLE);
						// The chart gets spanText.toString(), which is the plain characters, for
						// example "覆盖率\n62.50%", as its centre text.
						MPChartUtils.showPieChart(visitCoveragePieChart,
								pieChartData, 85f, false, false, false,
								spanText.toString(), 12f);
						// The listener is replaced on every load, so it always captures the
						// current visitAnalysisData.
						visitCoveragePieChart
								.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

									@Override
									public void onValueSelected(Entry e,
											int dataSetIndex, Highlight h) {
										// Ignores the tap while an earlier VisitAnalysisActivity
										// launch is still waiting for its result.
										if (jumpVisitCoverage)
											return;
										jumpVisitCoverage = true;

										Intent intent = new Intent();
										intent.setClass(getActivity(),
												VisitAnalysisActivity.class);
										// The whole bean goes in the extra; putExtra only accepts
										// it as a Serializable or Parcelable.
										intent.putExtra("VisitData",
												visitAnalysisData);
										startActivityForResult(intent, REQ_JUMP_VISIT_COVERAGE);
									}

									@Override
									public void onNothingSelected() {

									}
								});

					}

					break;
				case MSG_GET_INCREASE_SUCCESS:
					if (increaseClientBean != null) {

						// Builds one line point per returned day, in the order the server sent
						// them.
						ArrayList<MPBarLineChartDataBean> mpBarLineChartData = new ArrayList<MPBarLineChartDataBean>();
						int sum = 0;
						for (int m = 0; m < increaseClientBean.size(); m++) {
							IncreaseClientInfoBean bean = increaseClientBean
									.get(m);
							MPBarLineChartDataBean mpBarLineChartDataBean = new MPBarLineChartDataBean();
							// The x label comes from the text before the first "T" in dayInfo.
							// That text is turned into a timestamp and formatted again by
							// TimerTool.
							mpBarLineChartDataBean
									.setxValue(TimerTool.ConverTimeStamp8(TimerTool
											.GetTimeStampFromString3(bean
													.getDayInfo().split("T")[0])));
							mpBarLineChartDataBean
									.setyValue(bean.getClientCnt());
							// The sum feeds the 7-day total in the text below.
							sum += bean.getClientCnt();

							mpBarLineChartData.add(mpBarLineChartDataBean);
						}
						// The device-dependent limit from getMaxBarNum is passed on to the chart
						// as its data count.
						int dataCount = MPChartUtils
								.getMaxBarNum(getActivity());
						lineClientBarChart.setVisibility(View.VISIBLE);
						MPChartUtils.showCubicLineChart(lineClientBarChart, mpBarLineChartData,
								-1, getResources().getColor(R.color.increase_line_color), 
								getResources().getColor(R.color.increase_fill_color), 52, dataCount, true,10,true);
						// The total of all daily counts; days of 3, 0 and 5 new clients show 8.
						increaseDetailTv.setText("近7天内新增" + sum + "个客户");

						// Both the container tap and a point selection open the same rank screen
						// and share jumpClientIncrease, so either one blocks the other until the
						// result comes back.
						increaseClientContainer
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										if (jumpClientIncrease)
											return;

										jumpClientIncrease = true;

										Intent intent = new Intent();
										intent.setClass(getActivity(),
												ClientIncreaseRankActivity.class);
										intent.putExtra("LeftText", "报表");
										startActivityForResult(intent, REQ_JUMP_CLIENT_INCREASE);
									}
								});
						lineClientBarChart
								.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

									@Override
									public void onValueSelected(Entry e,
											int dataSetIndex, Highlight h) {
										if (jumpClientIncrease)
											return;

										jumpClientIncrease = true;

										Intent intent = new Intent();
										intent.setClass(getActivity(),
												ClientIncreaseRankActivity.class);
										intent.putExtra("LeftText", "报表");
										startActivityForResult(intent, REQ_JUMP_CLIENT_INCREASE);

									}

									@Override
									public void onNothingSelected() {
									}
								});
					}
					break;
				case MSG_GET_DAILY_SUCCESS:
					int submitCnt;
					int unSubmitCnt;
					// QueryDailyInfoThread sets arg1 to 1 for today and 0 for yesterday, and this
					// picks the matching cached pair.
					if (msg.arg1 == 1) {
						submitCnt = todaySubmit;
						unSubmitCnt = todayUnsubmit;
					} else {
						submitCnt = yesterdaySubmit;
						unSubmitCnt = yesterdayUnsubmit;
					}
					int totalCnt = submitCnt + unSubmitCnt;
					sumitedCntTv.setText(submitCnt + "");
					unsumitedCntTv.setText(unSubmitCnt + "");
					ArrayList<MPPieChartDataBean> pieChartData = new ArrayList<>();

					if (submitCnt != 0) {
						MPPieChartDataBean visit = new MPPieChartDataBean();
						visit.setColor(getResources().getColor(
								R.color.daily_finish_color));
						visit.setxValue("已交");
						visit.setyValue(submitCnt);
						pieChartData.add(visit);
					}

					if (unSubmitCnt != 0) {
						MPPieChartDataBean unVisit = new MPPieChartDataBean();
						unVisit.setColor(getResources().getColor(
								R.color.daily_unfinish_color));
						unVisit.setxValue("未交");
						unVisit.setyValue(unSubmitCnt);
						pieChartData.add(unVisit);
					}

					// With nothing submitted or outstanding, one placeholder "未交" slice of value 1
					// keeps the pie drawable.
					if (submitCnt == 0 && unSubmitCnt == 0){
						MPPieChartDataBean unVisit = new MPPieChartDataBean();
						unVisit.setColor(getResources().getColor(
								R.color.daily_unfinish_color));
						unVisit.setxValue("未交");
						unVisit.setyValue(1);
						pieChartData.add(unVisit);
					}
					// Submitted share of the total: 8 submitted and 2 not gives 100*8/10 = 80.00%.
					// A total of 0 stays "0%".
					String coverageValue = "0%";
					if (totalCnt != 0)
						coverageValue = String.format("%.2f", 100f * submitCnt
								/ (float) totalCnt)
								+ "%";
					SpannableString spanText = new SpannableString("已交\n"
							+ coverageValue);
					spanText.setSpan(new AbsoluteSizeSpan(16, false), 0, 3,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					spanText.setSpan(new AbsoluteSizeSpan(18, false), 4,
							3 + String.valueOf(coverageValue).length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					dailyCoveragePieChart.setVisibility(View.VISIBLE);
					MPChartUtils.showPieChart(dailyCoveragePieChart,
							pieChartData, 85f, false, false, false,
							spanText.toString(), 12f);

					// A container tap uses startActivity, not the jump flag, so it is not gated
					// like the pie selection below.
					dailyCoverageContainer
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View arg0) {
									if (authority == 1) {
										Intent intent = new Intent();
										// The Crosswalk activity is used only once the
										// "XWalkInitCompleted" preference is true; otherwise the
										// plain WebView activity opens the same page.
										if (TrayPreferencesUtil.getInstance(
												getActivity()).getBoolean(
												"XWalkInitCompleted", false)) {
											intent.setClass(getActivity(),
													CrossWalkWebActivity.class);
										} else {
											intent.setClass(getActivity(),
													WebViewActivity.class);
										}
										intent.putExtra(
												"ConfigInfoStr",
												"{\"backStr\": \"报表\"}");
										// The page path depends on the logged-in user's company
										// token. When there is no user info, the default
										// DiaryManagement page is used.
										if (GlobalConfig.USERBEAN_INFO != null
												&& "SZJJSP"
														.equalsIgnoreCase(GlobalConfig.USERBEAN_INFO
																.getCompanyToken()))
											intent.putExtra("Url",
													"/SuperVisit/DiaryManagementWithVisitation.html");
										else
											intent.putExtra("Url",
													"/SuperVisit/DiaryManagement.html");
										startActivity(intent);
									} else {
										Intent intent = new Intent();
										intent.putExtra("IsYesterday",
												isYesterday);
										intent.setClass(getActivity(),
												DailyAnalysisReportActivity.class);
										startActivity(intent);
									}
								}
							});

					dailyCoveragePieChart
							.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
								@Override
								public void onValueSelected(Entry e,
										int dataSetIndex, Highlight h) {
									// Ignores a selection while a daily-report screen launched
									// from the pie is still open.
									if (jumpDailyCoverage)
										return;

									jumpDailyCoverage = true;
									if (authority == 1) {
										Intent intent = new Intent();
										if (TrayPreferencesUtil.getInstance(
												getActivity()).getBoolean(
												"XWalkInitCompleted", false)) {
											intent.setClass(getActivity(),
													CrossWalkWebActivity.class);
										} else {
											intent.setClass(getActivity(),
													WebViewActivity.class);
										}
										intent.putExtra(
												"ConfigInfoStr",
												"{\"backStr\": \"报表\"}");
										if (GlobalConfig.USERBEAN_INFO != null
												&& "SZJJSP"
														.equalsIgnoreCase(GlobalConfig.USERBEAN_INFO
																.getCompanyToken()))
											intent.putExtra("Url",
													"/SuperVisit/DiaryManagementWithVisitation.html");
										else
											intent.putExtra("Url",
													"/SuperVisit/DiaryManagement.html");
										// Opened for a result so that onActivityResult clears
										// jumpDailyCoverage when the user returns.
										startActivityForResult(intent, REQ_JUMP_DAILY_COVERAGE);

										} else {
										Intent intent = new Intent();
										intent.putExtra("IsYesterday",
												isYesterday);
										intent.setClass(getActivity(),
												DailyAnalysisReportActivity.class);
										startActivityForResult(intent, REQ_JUMP_DAILY_COVERAGE);
									}
								}

								@Override
								public void onNothingSelected() {
								}
							});

					break;
				case MSG_GET_TASK_SUCCESS:

					// One bar per user, with the user name as the label and that user's task count
					// as the height.
					if (userTaskBean != null) {
						ArrayList<MPBarLineChartDataBean> mpBarLineChartData = new ArrayList<MPBarLineChartDataBean>();
						for (int m = 0; m < userTaskBean.size(); m++) {
							UserTaskChartBean bean = userTaskBean.get(m);
							MPBarLineChartDataBean mpBarLineChartDataBean = new MPBarLineChartDataBean();
							mpBarLineChartDataBean.setxValue(bean.getUserName());
							mpBarLineChartDataBean.setyValue(bean
									.getTaskCount());
							mpBarLineChartData.add(mpBarLineChartDataBean);
						}
						taskAnalysisBarChart.setVisibility(View.VISIBLE);
						int dataCount = MPChartUtils
								.getMaxBarNum(getActivity());
						// Draws into the same bar chart that MSG_GET_TASK_CNT_SUCCESS uses, so
						// whichever message arrives last decides what the chart shows.
						MPChartUtils.showBarChart(taskAnalysisBarChart,
								mpBarLineChartData, -1, true, dataCount - 1,
								dataCount, getResources().getColor(
										R.color.task_bar_color),  
								getResources().getColor(R.color.barchart_shadow),
								65f, true);

						taskAnalysisBarChart
								.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

									@Override
									public void onValueSelected(Entry e,
											int dataSetIndex, Highlight h) {
										if (jumpTaskAnalysis)
											return;

										jumpTaskAnalysis = true;
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												TaskAnalysisActivity.class);
										intent.putExtra("LeftText", "报表");
										startActivityForResult(intent, REQ_JUMP_TASK_ANALYSIS);

									}

									@Override
									public void onNothingSelected() {

									}
								});

						taskAnalysisContainer
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (jumpTaskAnalysis)
											return;

										jumpTaskAnalysis = true;
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												TaskAnalysisActivity.class);
										intent.putExtra("LeftText", "报表");
										startActivityForResult(intent, REQ_JUMP_TASK_ANALYSIS);
									}
								});
					}
					break;
				// Draws per-day task counts into the task bar chart, with day labels built from
				// dayInfo the same way as the client line chart.
				case MSG_GET_TASK_CNT_SUCCESS:
					if (userTaskCntList != null) {

						ArrayList<MPBarLineChartDataBean> mpBarLineChartData = new ArrayList<MPBarLineChartDataBean>();
						for (int m = 0; m < userTaskCntList.size(); m++) {
							UserTaskCnt bean = userTaskCntList.get(m);
							MPBarLineChartDataBean mpBarLineChartDataBean = new MPBarLineChartDataBean();
							mpBarLineChartDataBean
									.setxValue(TimerTool.ConverTimeStamp8(TimerTool
											.GetTimeStampFromString3(bean
													.getDayInfo().split("T")[0])));
							mpBarLineChartDataBean.setyValue(bean.getTaskCnt());
							mpBarLineChartData.add(mpBarLineChartDataBean);
						}

						int dataCount = MPChartUtils
								.getMaxBarNum(getActivity());
						taskAnalysisBarChart.setVisibility(View.VISIBLE);
						MPChartUtils.showBarChart(taskAnalysisBarChart,
								mpBarLineChartData, -1, true, dataCount - 1,
								dataCount,
								getResources().getColor(R.color.chart_yellow), 
								getResources().getColor(R.color.barchart_shadow),
								65f, true);

						// These listeners replace the ones set by MSG_GET_TASK_SUCCESS, and both
						// sets open TaskAnalysisActivity with the same guard.
						taskAnalysisBarChart
								.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

									@Override
									public void onValueSelected(Entry e,
											int dataSetIndex, Highlight h) {
										if (jumpTaskAnalysis)
											return;

										jumpTaskAnalysis = true;
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												TaskAnalysisActivity.class);
										intent.putExtra("LeftText", "报表");
										startActivityForResult(intent, REQ_JUMP_TASK_ANALYSIS);

									}

									@Override
									public void onNothingSelected() {

									}
								});

						taskAnalysisContainer
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										if (jumpTaskAnalysis)
											return;

										jumpTaskAnalysis = true;
										Intent intent = new Intent();
										intent.setClass(getActivity(),
												TaskAnalysisActivity.class);
										intent.putExtra("LeftText", "报表");
										startActivityForResult(intent, REQ_JUMP_TASK_ANALYSIS);
									}
								});
					}
					break;

				case MSG_GET_TODAY_CHECK_REPORT:
					// Returning early leaves the card's previous text and bars. The zero check
					// also keeps the divisions below from throwing ArithmeticException.
					if (todayCheckReport == null)
						return;

					int userCnt = todayCheckReport.getUserCnt();
					if (userCnt == 0)
						return;

					// Shows checked-in people over all users, for example "今日已签到30/40人".
					checkInfoTv.setText("今日已签到"+todayCheckReport.getCheckinCnt()+"/"+userCnt+"人");

					// Each bar is an integer percentage of all users, truncated: 3 late out of 40
					// gives 300/40 = 7.
					lateHistogramView.setProgress(todayCheckReport.getLateCnt()*100/userCnt);
					lateHistogramView.setRightText(todayCheckReport.getLateCnt()+"人");

					overHistogramView.setProgress(todayCheckReport.getOverCnt()*100/userCnt);
					overHistogramView.setRightText(todayCheckReport.getOverCnt()+"人");

					earlyHistogramView.setProgress(todayCheckReport.getEarlyCnt()*100/userCnt);
					earlyHistogramView.setRightText(todayCheckReport.getEarlyCnt()+"人");

					vacationHistogramView.setProgress(todayCheckReport.getVacationCnt()*100/userCnt);
					vacationHistogramView.setRightText(todayCheckReport.getVacationCnt()+"人");

					noCheckInHistogramView.setProgress(todayCheckReport.getNotCheckinCnt()*100/userCnt);
					noCheckInHistogramView.setRightText(todayCheckReport.getNotCheckinCnt()+"人");

					tripHistogramView.setProgress(todayCheckReport.getTripCnt()*100/userCnt);
					tripHistogramView.setRightText(todayCheckReport.getTripCnt()+"人");

					noCheckOutHistogramView.setProgress(todayCheckReport.getNotCheckoutCnt()*100/userCnt);
					noCheckOutHistogramView.setRightText(todayCheckReport.getNotCheckoutCnt()+"人");

					checkInHistogramView.setProgress(todayCheckReport.getCheckinCnt()*100/userCnt);
					checkInHistogramView.setRightText(todayCheckReport.getCheckinCnt()+"人");

					gpsExceptionHistogramView.setProgress(todayCheckReport.getGpsCnt()*100/userCnt);
					gpsExceptionHistogramView.setRightText(todayCheckReport.getGpsCnt()+"人");

					checkOutHistogramView.setProgress(todayCheckReport.getCheckoutCnt()*100/userCnt);
					checkOutHistogramView.setRightText(todayCheckReport.getCheckoutCnt()+"人");

					break;

				default:
					break;

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			}
		};

	}

	/**
	 * Type 0 is the visit card, 1 the client card, 2 the daily card and 3 the task card; other
	 * values do nothing. Posting to the handler lets the worker threads call this without touching
	 * views from their own thread.
	 */
	private void stopLoading(final int type) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				if (type == 0) {
					visitLoadImg.clearAnimation();
					visitLoadImg.setVisibility(View.GONE);
				}
				if (type == 1) {
					clientLoadImg.clearAnimation();
					clientLoadImg.setVisibility(View.GONE);
				}
				if (type == 2) {
					dailyLoadImg.clearAnimation();
					dailyLoadImg.setVisibility(View.GONE);
				}
				if (type == 3) {
					taskLoadImg.clearAnimation();
					taskLoadImg.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both the back icon and the left navigation button are hidden.
		View view = inflater.inflate(R.layout.fragment_report, container, false);
		view.findViewById(R.id.back_icon).setVisibility(View.GONE);
		NavigationBar navBar = (NavigationBar) view
				.findViewById(R.id.navigation_bar);

		// The right navigation button calls refresh, so presses within three seconds of the last
		// refresh are ignored.
		navBar.getBtn_right().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				refresh();
			}
		});

		navBar.getBtn_left().setVisibility(View.INVISIBLE);

		checkContainer = (LinearLayout)view.findViewById(R.id.check_container);
		checkInfoTv = (TextView)view.findViewById(R.id.check_info_tv);
		checkChartContainer = (LinearLayout)view.findViewById(R.id.check_chart_container);
		checkReviewTv = (TextView)view.findViewById(R.id.check_review_tv);
		checkManageTv = (TextView)view.findViewById(R.id.check_manager_tv);
		lateHistogramView = (HistogramView)view.findViewById(R.id.late_histogram);
		overHistogramView = (HistogramView)view.findViewById(R.id.overtime_histogram);
		earlyHistogramView = (HistogramView)view.findViewById(R.id.early_histogram);
		vacationHistogramView = (HistogramView)view.findViewById(R.id.vacation_histogram);
		noCheckInHistogramView = (HistogramView)view.findViewById(R.id.no_checkin_histogram);
		noCheckOutHistogramView = (HistogramView)view.findViewById(R.id.no_checkout_histogram);
		tripHistogramView = (HistogramView)view.findViewById(R.id.trip_histogram);
		gpsExceptionHistogramView = (HistogramView)view.findViewById(R.id.gps_exception_histogram);
		checkInHistogramView = (HistogramView)view.findViewById(R.id.checkin_histogram);
		checkOutHistogramView = (HistogramView)view.findViewById(R.id.checkout_histogram);


		visitCoverageContainer = (LinearLayout) view
				.findViewById(R.id.visit_coverage_analysis_container);
		visitCoveragePieChart = (PieChart) view
				.findViewById(R.id.visit_coverage_pie_chart);
		visitClientCntTv = (TextView) view.findViewById(R.id.visit_client_cnt_tv);
		missedVisitClientCntTv = (TextView) view
				.findViewById(R.id.miss_visit_client_cnt_tv);
		visitManagerTv = (TextView) view.findViewById(R.id.visit_manager_tv);
		visitAnalysisTv = (TextView) view.findViewById(R.id.visit_analysis_tv);
		visisAnalysisDetailContainer = (LinearLayout) view
				.findViewById(R.id.visit_analysis_detail_container);
		gotoVisitClientListTv = (TextView) view
				.findViewById(R.id.goto_visit_client_list_tv);
		gotoUnVisitClientListTv = (TextView) view
				.findViewById(R.id.goto_unvisit_client_list_tv);
		increaseClientContainer = (LinearLayout) view
				.findViewById(R.id.increased_client_analysis_container);
		increaseDetailTv = (TextView) view.findViewById(R.id.increase_info_tv);
		clientManagerTv = (TextView) view
				.findViewById(R.id.client_manager_tv);
		increaseRankTv = (TextView) view.findViewById(R.id.increase_rank_tv);
		lineClientBarChart = (LineChart) view
				.findViewById(R.id.increased_client_line_chart);
		clientAnalysisDetailContainer = (LinearLayout) view
				.findViewById(R.id.client_analysis_detail_container);

		dailyCoverageContainer = (LinearLayout) view
				.findViewById(R.id.daily_coverage_analysis_container);
		dailyCoveragePieChart = (PieChart) view
				.findViewById(R.id.daily_coverage_pie_chart);
		dailyManagerTv = (TextView) view.findViewById(R.id.daily_manager_tv);
		dailyAnalysisTitleTv = (TextView) view
				.findViewById(R.id.daily_analysis_title_tv);
		dailyDetailTv = (TextView) view.findViewById(R.id.daily_analysis_tv);
		yesterdayTv = (TextView) view.findViewById(R.id.yesterday_tv);
		todayTv = (TextView) view.findViewById(R.id.today_tv);
		sumitedCntTv = (TextView) view.findViewById(R.id.submited_daily_cnt_tv);
		unsumitedCntTv = (TextView) view
				.findViewById(R.id.not_submit_daily_cnt_tv);
		dailyAnalysisDetailContainer = (LinearLayout) view
				.findViewById(R.id.daily_analysis_detail_container);

		// Switching tabs restyles the two buttons, records the choice, retitles the card and
		// reloads that day at once. This path skips refresh's throttle, the permission check and
		// the spinner.
		yesterdayTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				todayTv.setTextColor(getResources().getColor(R.color.text_color));
				todayTv.setBackgroundResource(R.drawable.transparent_bg);

				yesterdayTv.setTextColor(getResources().getColor(R.color.white));
				yesterdayTv.setBackgroundColor(getResources().getColor(
						R.color.daily_finish_color));
				isYesterday = true;
				dailyAnalysisTitleTv.setText("昨日日报分析");
				new QueryDailyInfoThread(false).start();
			}
		});

		todayTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				yesterdayTv.setTextColor(getResources().getColor(
						R.color.text_color));
				yesterdayTv.setBackgroundResource(R.drawable.transparent_bg);

				todayTv.setTextColor(getResources().getColor(R.color.white));
				todayTv.setBackgroundColor(getResources().getColor(
						R.color.daily_finish_color));
				isYesterday = false;
				dailyAnalysisTitleTv.setText("今日日报分析");

				new QueryDailyInfoThread(true).start();
			}
		});

		taskAnalysisContainer = (LinearLayout) view
				.findViewById(R.id.task_analysis_container);
		taskAnalysisBarChart = (BarChart) view.findViewById(R.id.task_bar_chart);
		taskInfoTv = (TextView) view.findViewById(R.id.task_info_tv);
		taskManagerTv = (TextView) view.findViewById(R.id.task_manager_tv);
		taskReportTv = (TextView) view.findViewById(R.id.task_report_tv);
		taskAnalysisDetailContainer = (LinearLayout) view
				.findViewById(R.id.task_analysis_detail_container);

		visitLoadImg = (ImageView) view.findViewById(R.id.visit_loading_img);
		clientLoadImg = (ImageView) view.findViewById(R.id.client_loading_img);
		dailyLoadImg = (ImageView) view.findViewById(R.id.daily_loading_img);
		taskLoadImg = (ImageView) view.findViewById(R.id.task_loading_img);

		// Read each time the view is created; it decides where the daily card sends the user.
		authority = TrayPreferencesUtil.getInstance(getActivity()).getInt("Authority", 1);

		checkContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.putExtra("LeftText", "报表");
				intent.putExtra("TodayCheck", true);
				intent.setClass(getActivity(),
						CheckReportTableActivity.class);
				startActivity(intent);
			}
		});

		// This container tap passes whatever visit data was last loaded and has no jump guard.
		visitCoverageContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), VisitAnalysisActivity.class);
				intent.putExtra("VisitData", visitAnalysisData);
				startActivity(intent);
			}
		});

		gotoVisitClientListTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean(
						"XWalkInitCompleted", false)) {
					intent.setClass(getActivity(), CrossWalkWebActivity.class);
				} else {
					intent.setClass(getActivity(), WebViewActivity.class);
				}
				// The web page gets the same stime and etime window that the query threads send.
				// The unvisited-list handler below builds the same string with a different type
				// value.
				intent.putExtra("ConfigInfoStr", "{\"backStr\": \"报表\",\"stime\": "
						+ (TimerTool.GetTodayBegin() - 518400) + ",\"etime\": "
						+ TimerTool.GetTodayEnd() + ",\"type\": 0}");
				intent.putExtra("Url", "/SuperVisit/VisitClientList.html");
				startActivity(intent);
			}
		});

		gotoUnVisitClientListTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View p1) {
				Intent intent = new Intent();

				if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean(
						"XWalkInitCompleted", false)) {
					intent.setClass(getActivity(), CrossWalkWebActivity.class);
				} else {
					intent.setClass(getActivity(), WebViewActivity.class);
				}
				intent.putExtra("ConfigInfoStr", "{\"backStr\": \"报表\",\"stime\": "
						+ (TimerTool.GetTodayBegin() - 518400) + ",\"etime\": "
						+ TimerTool.GetTodayEnd() + ",\"type\": 1}");
				intent.putExtra("Url", "/SuperVisit/VisitClientList.html");
				startActivity(intent);
			}
		});

		// This runs last so the handler exists before onResume calls refresh and the worker
		// threads start.
		initHandler();

		return view;
	}

	/**
	 * The dashboard reloads every time the fragment resumes, within refresh's three-second
	 * throttle.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * The flag is cleared whatever the resultCode, so backing out of the detail screen also
	 * re-enables the card.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQ_JUMP_VISIT_COVERAGE)
			jumpVisitCoverage = false;
		else if(requestCode == REQ_JUMP_CLIENT_INCREASE)
			jumpClientIncrease = false;
		else if(requestCode == REQ_JUMP_DAILY_COVERAGE)
			jumpDailyCoverage = false;
		else if(requestCode == REQ_JUMP_TASK_ANALYSIS)
			jumpTaskAnalysis = false;
	}

	/**
	 * Time of the last accepted refresh. Calls within 3000 ms of it, such as onResume followed by
	 * a quick button press, return without doing anything.
	 */
	private long lastRefreshTime = 0;
	private void refresh() {
		if(System.currentTimeMillis()-lastRefreshTime<=3000)
			return;
		lastRefreshTime = System.currentTimeMillis();

		// One list is reused for every permission check and cleared between them, so each check
		// tests exactly one code.
		List<Integer> authNumList = new ArrayList<>();
		authNumList.add(30101);
		// The check-in card has no spinner. It is only fetched when permitted, and is hidden
		// otherwise.
		if(RoleAuthorityManger.getInstance().isAuthorized(getActivity(),authNumList))
			new QueryTodayCheckReportThread().start();
		else
			checkContainer.setVisibility(View.GONE);

		authNumList.clear();
		authNumList.add(10104);
		if(RoleAuthorityManger.getInstance().isAuthorized(getActivity(),authNumList)){
			// Starts the spinner and makes the chart INVISIBLE, which keeps its space in the
			// layout, until the handler makes it visible again.
			visitLoadAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.loading_animation);
			visitLoadImg.startAnimation(visitLoadAnimation);
			visitLoadImg.setVisibility(View.VISIBLE);
			visitCoveragePieChart.setVisibility(View.INVISIBLE);
			new QueryDepVisitDataThread().start();
		}
		else
			visitCoverageContainer.setVisibility(View.GONE);
		authNumList.clear();

		authNumList.add(10312);
		if(RoleAuthorityManger.getInstance().isAuthorized(getActivity(),authNumList)){
			clientLoadAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.loading_animation);
			clientLoadImg.startAnimation(clientLoadAnimation);
			clientLoadImg.setVisibility(View.VISIBLE);
			lineClientBarChart.setVisibility(View.INVISIBLE);
			new QueryClientCntByDayThread().start();
		}
		else
			increaseClientContainer.setVisibility(View.GONE);
		authNumList.clear();

		authNumList.add(50104);
		if(RoleAuthorityManger.getInstance().isAuthorized(getActivity(),authNumList)){
			dailyLoadAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.loading_animation);
			dailyLoadImg.startAnimation(dailyLoadAnimation);
			dailyLoadImg.setVisibility(View.VISIBLE);
			dailyCoveragePieChart.setVisibility(View.INVISIBLE);
			// Refresh reloads the daily data for whichever tab is currently selected.
			new QueryDailyInfoThread(!isYesterday).start();
		}
		else
			dailyCoverageContainer.setVisibility(View.GONE);
		authNumList.clear();

		authNumList.add(50208);
		if(RoleAuthorityManger.getInstance().isAuthorized(getActivity(),authNumList)){
			taskLoadAnimation = AnimationUtils.loadAnimation(
					getActivity(), R.anim.loading_animation);
			taskLoadImg.startAnimation(taskLoadAnimation);
			taskLoadImg.setVisibility(View.VISIBLE);
			taskAnalysisBarChart.setVisibility(View.INVISIBLE);
			new QueryUserTaskCntListThread().start();
		}
		else
			taskAnalysisContainer.setVisibility(View.GONE);
		authNumList.clear();
	}

	/**
	 * Fetches per-day task counts for one user over the same stime and etime window, storing them
	 * in userTaskCntList for MSG_GET_TASK_CNT_SUCCESS.
	 */
	private class QueryUserTaskCntByDayThread extends Thread {

		private String userID = "";

		public QueryUserTaskCntByDayThread(String userID){
			this.userID=userID;
		}

		@Override
		public void run() {
			List<NameValuePair> pairList = new ArrayList<>();
			pairList.add(new BasicNameValuePair("param.stime", ""+(TimerTool.GetTodayBegin() - 518400)));
			pairList.add(new BasicNameValuePair("param.etime", ""+(TimerTool.GetTodayEnd())));
			// The user ID is appended to an empty string, so whatever was given in the constructor
			// is sent as text.
			pairList.add(new BasicNameValuePair("userTaskInfoCount.userId", ""+this.userID));
			String jsonStr = VagiHttpPost.sendMessageWithRetry("queryUserTaskCntByDay", pairList);
			// An empty reply stops the task spinner and sends the transport failure code. Nothing
			// is parsed, so the previous chart stays.
			if (jsonStr.isEmpty()) {
				stopLoading(3);
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult result = new ActionResult(jsonStr, "");
				if (result.isActionSucess()) {
					JSONObject dataJson = result.getJsonObject();
					try {
						String listJsonStr = dataJson.getString("userTaskList");
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<UserTaskCnt>>() {
						}.getType();

						// The field is assigned before the message is sent, so the handler draws
						// this list.
						userTaskCntList = gson.fromJson(listJsonStr, listType);

						handler.sendEmptyMessage(MSG_GET_TASK_CNT_SUCCESS);
						stopLoading(3);
					} catch (JSONException e) {
						e.printStackTrace();
						// A missing "userTaskList" key sends a parse failure code and leaves the
						// previous list in place.
						handler.sendEmptyMessage(2000008);
						stopLoading(3);
						return;
					}
				} else {
					handler.sendEmptyMessage(2000007);
					stopLoading(3);
				}
			}
		}
	}

	/**
	 * Fetches per-user task totals for the same window, the path refresh uses for the task card.
	 */
	private class QueryUserTaskCntListThread extends Thread {

		@Override
		public void run() {
			List<NameValuePair> pairList = new ArrayList<>();
			pairList.add(new BasicNameValuePair("param.stime", ""+(TimerTool.GetTodayBegin() - 518400)));
			pairList.add(new BasicNameValuePair("param.etime", ""+(TimerTool.GetTodayEnd())));
			String jsonStr = VagiHttpPost.sendMessageWithRetry("queryUserTaskCntList", pairList);
			if (jsonStr.isEmpty()) {
				stopLoading(3);
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult result = new ActionResult(jsonStr, "");
				if (result.isActionSucess()) {
					JSONObject dataJson = result.getJsonObject();
					try {
						String listJsonStr = dataJson.getString("userTaskList");
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<UserTaskChartBean>>() {
						}.getType();

						// userTaskBean is replaced only when "userTaskList" reads successfully.
						userTaskBean = gson.fromJson(listJsonStr, listType);

						handler.sendEmptyMessage(MSG_GET_TASK_SUCCESS);
						stopLoading(3);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
						stopLoading(3);
						return;
					}
				} else {
					handler.sendEmptyMessage(2000007);
					stopLoading(3);
				}
			}
		}
	}

	/**
	 * Fetches submitted and unsubmitted daily-report counts. Today's request sends no time
	 * parameters; yesterday's sends an explicit window.
	 */
	private class QueryDailyInfoThread extends Thread {
		private boolean getTodayInfo = true;

		public QueryDailyInfoThread(boolean getTodayInfo) {
			this.getTodayInfo = getTodayInfo;
		}

		@Override
		public void run() {
			List<NameValuePair> pairList = new ArrayList<>();
			if (!getTodayInfo) {
				// The window starts 3600 * 24 before GetCurrentDate() and ends one unit before it,
				// so it ends just short of the current date value.
				pairList.add(new BasicNameValuePair("param.stime", ""
						+ (TimerTool.GetCurrentDate() - 3600 * 24)));
				pairList.add(new BasicNameValuePair("param.etime", ""
						+ (TimerTool.GetCurrentDate() - 1)));
			}
			String jsonStr = VagiHttpPost.sendMessageWithRetry(
					"queryDailyInfo", pairList);
			if (jsonStr.isEmpty()) {
				stopLoading(2);
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult result = new ActionResult(jsonStr, "");
				if (result.isActionSucess()) {
					JSONObject dataJson = result.getJsonObject();
					try {
						if (getTodayInfo) {
							// Only the pair for the requested day is overwritten; the other day's
							// cached counts are kept.
							todaySubmit = dataJson.getInt("submitCnt");
							todayUnsubmit = dataJson.getInt("unSubmitCnt");
						} else {
							yesterdaySubmit = dataJson.getInt("submitCnt");
							yesterdayUnsubmit = dataJson.getInt("unSubmitCnt");
						}

						// arg1 tells the handler which cached pair to draw: 1 for today and 0 for
						// yesterday.
						Message msg = handler.obtainMessage();
						msg.what = MSG_GET_DAILY_SUCCESS;
						msg.arg1 = 0;
						if (getTodayInfo)
							msg.arg1 = 1;
						handler.sendMessage(msg);
						stopLoading(2);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
						stopLoading(2);
						return;
					}
				} else {
					handler.sendEmptyMessage(2000007);
					stopLoading(2);
				}
			}
		}
	}

	/**
	 * Fetches daily new-client counts for the logged-in user over the stime/etime window and
	 * stores them in increaseClientBean.
	 */
	private class QueryClientCntByDayThread extends Thread {
		@Override
		public void run() {
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("userVisitCount.userId",
					GlobalConfig.USERBEAN_INFO.getUserId()));
			pairList.add(new BasicNameValuePair("param.stime", ""
					+ (TimerTool.GetTodayBegin() - 518400)));
			pairList.add(new BasicNameValuePair("param.etime", ""
					+ (TimerTool.GetTodayEnd())));

			String jsonStr = VagiHttpPost.sendMessageWithRetry(
					"queryClientCntByDay", pairList);
			if (jsonStr.isEmpty()) {
				stopLoading(1);
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult result = new ActionResult(jsonStr, "");
				if (result.isActionSucess()) {
					JSONObject dataJson = result.getJsonObject();
					try {
						// The list is read from the "clientInfoList" key of the result's JSON
						// object and then decoded by Gson.
						String listJsonStr = dataJson
								.getString("clientInfoList");
						Gson gson = new Gson();
						Type listType = new TypeToken<ArrayList<IncreaseClientInfoBean>>() {
						}.getType();

						increaseClientBean = gson.fromJson(listJsonStr,
								listType);

						handler.sendEmptyMessage(MSG_GET_INCREASE_SUCCESS);
						stopLoading(1);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
						stopLoading(1);
						return;
					}
				} else {
					handler.sendEmptyMessage(2000007);
					stopLoading(1);
				}
			}
		}
	}

	/**
	 * Fetches visit coverage data for the logged-in user's department. Gson decodes the whole
	 * reply text straight into VisitAnalysisDataBean instead of a named key, which is why there is
	 * no JSONException handling here.
	 */
	private class QueryDepVisitDataThread extends Thread {
		@Override
		public void run() {
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("userVisitCount.userId",
					GlobalConfig.USERBEAN_INFO.getUserId()));
			pairList.add(new BasicNameValuePair("param.stime", ""
					+ (TimerTool.GetTodayBegin() - 518400)));
			pairList.add(new BasicNameValuePair("param.etime", ""
					+ (TimerTool.GetTodayEnd())));

			String jsonStr = VagiHttpPost.sendMessageWithRetry(
					"queryDepVisitData", pairList);
			if (jsonStr.isEmpty()) {
				stopLoading(0);
				handler.sendEmptyMessage(2000002);
			} else {
				ActionResult result = new ActionResult(jsonStr, "");
				if (result.isActionSucess()) {
					Gson gson = new Gson();
					Type listType = new TypeToken<VisitAnalysisDataBean>() {
					}.getType();

					visitAnalysisData = gson.fromJson(jsonStr, listType);
					// The decoded bean is logged before the handler is told to draw it.
					LogUtils.log(visitAnalysisData.toString());
					handler.sendEmptyMessage(MSG_GET_VISIT_ANALYSIS);
					stopLoading(0);
				} else {
					handler.sendEmptyMessage(2000007);
					stopLoading(0);
				}
			}
		}
	}

	/**
	 * Fetches today's attendance summary between GetTodayBegin and GetTodayEnd. This card has no
	 * spinner, so none of its branches call stopLoading.
	 */
	private class QueryTodayCheckReportThread extends Thread {

		@Override
		public void run() {
			List<NameValuePair> pairList = new ArrayList<NameValuePair>();
			pairList.add(new BasicNameValuePair("param.stime",TimerTool.GetTodayBegin()+""));
			pairList.add(new BasicNameValuePair("param.etime", TimerTool.GetTodayEnd() + ""));
			String jsonStr = VagiHttpPost.sendMessageWithRetry("queryTodayCheckReport", pairList);
			if (jsonStr.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				return;
			} else {
				ActionResult result = new ActionResult(jsonStr, "");
				if (result.isActionSucess()) {
					JSONObject jsonObj = null;
					try {
						jsonObj = result.getJsonObject();
						// The summary sits under the "checkReport" key as a string, which Gson
						// then decodes into TodayCheckReport.
						String noticeJsonArrayString = jsonObj.getString("checkReport");

						Gson gson = new Gson();
						Type listType = new TypeToken<TodayCheckReport>() {
						}.getType();

						// Assigned before the message so the MSG_GET_TODAY_CHECK_REPORT case reads
						// this report.
						todayCheckReport = gson.fromJson(noticeJsonArrayString, listType);

						handler.sendEmptyMessage(MSG_GET_TODAY_CHECK_REPORT);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2000008);
						return;
					}
				} else {
					handler.sendEmptyMessage(2000007);
					return;
				}
			}
		}

	}
}
