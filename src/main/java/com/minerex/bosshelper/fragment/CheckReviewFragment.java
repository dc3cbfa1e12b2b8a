/*
 * Shows attendance check records for one company in two tabs: records still awaiting approval and
 * records already reviewed, limited to a time span in seconds. onCreateView sets the default
 * one-week span, wires the span picker and the tabs, builds the handler, and then loads the first
 * tab. refreshData shows a loading dialog and starts a worker thread for the selected tab. The
 * thread sends the request, then posts to the handler, which swaps in the parsed bean list, turns
 * it into row maps with convertData, and binds taps that open a detail screen. onActivityResult
 * patches the lists when that screen, or the custom-span picker, returns.
 */
package com.minerex.bosshelper.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.BossCheckBean;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.attendance.CheckRecordMapDetailActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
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

public class CheckReviewFragment extends BaseFragment {
    private TabLayout tabLayout;
    /**
     * Message code for the "no data" toast branch in the handler. It shares the value 1 with
     * REQ_UNREVIEW_UPDATE, but one is a handler message code and the other a request code, so the
     * two never meet.
     */
    private static final int MSG_NO_DATA = 1;


    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the returning screen
     * by them.
     */
    private static final int REQ_UNREVIEW_UPDATE = 1;
    private static final int REQ_APPROVED_UPDATE = 2;
    private static final int REQ_GET_CUSTOM_TIME = 3;
    private ListView unreviewListView;
    private ListView reviewedListView;
    private BaseHandler handler;

    /**
     * Success codes sent once a bean list field has been replaced. The handler also reacts to the
     * literal codes 2000007 and 1.
     */
    private static final int MSG_GET_UNREVIEW_SUCCESS = 2;
    private static final int MSG_GET_REVIEWED_SUCCESS = 3;
    /**
     * Beans behind the two tabs, null until the first load of that tab. Row taps and
     * onActivityResult index them by row position, so their order must match the rows built by
     * convertData.
     */
    private LinkedList<BossCheckBean> unreviewCheckList;
    private LinkedList<BossCheckBean> reviewedCheckList;
    private UserDefineDialog dialog;
    private SimpleAdapter unreviewAdapter;
    private SimpleAdapter reviewedAdapter;
    /**
     * Inclusive span bounds in seconds, since a day is counted as 86400. The worker threads send
     * them only when both are non-zero.
     */
    private int startTimeInt;
    private int endTimeInt;
    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    private LinearLayout selectTimeContainer;
    private RecentTimeSelectView recentTimeSelectView;
    /**
     * Whether the recent-span dropdown is open; the arrow icon is flipped to match it.
     */
    private boolean isChooseTimeShowed=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_check_review, container, false);
        tabLayout = (TabLayout) root.findViewById(R.id.tablayout);
        selectTimeContainer = (LinearLayout) root.findViewById(R.id.select_time_container);
        selectTimeTv = (TextView) root.findViewById(R.id.select_time_tv);
        selectTimeImg = (ImageView) root.findViewById(R.id.select_time_img);
        //默认时间范围为近一周
        endTimeInt = TimerTool.GetTodayEnd();
        // One week is today plus the six days before it. With a today-begin of T, the span runs
        // from T - 518400 to the end of today.
        startTimeInt = TimerTool.GetTodayBegin() - 6 * 86400;
        selectTimeTv.setText("近一周");
        selectTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isChooseTimeShowed){
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                }else{
                    selectTimeImg.setImageResource(R.drawable.select_up_black);
                    recentTimeSelectView.setVisibility(View.VISIBLE);
                }
                isChooseTimeShowed=!isChooseTimeShowed;
            }
        });
        recentTimeSelectView = (RecentTimeSelectView) root.findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
            @Override
            public void onRecentTypeSelected(int type) {
                // Types 1 to 6 pick a fixed span; type 7 asks for a custom one. "Yesterday" ends
                // one second before today begins and starts 86400 seconds earlier, covering
                // exactly one day. The month, three-month and half-year spans count back 29, 89
                // and 179 days, so with today included they hold 30, 90 and 180 days.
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
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 6 * 86400;
                }
                else if(type==4){
                    selectTimeTv.setText("近一个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt =TimerTool.GetTodayBegin() - 29 * 86400;
                }
                else if(type==5){
                    selectTimeTv.setText("近三个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt =TimerTool.GetTodayBegin() - 89 * 86400;
                }
                else if(type==6){
                    selectTimeTv.setText("近半年");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt =TimerTool.GetTodayBegin() - 179 * 86400;
                }else if(type==7){
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed=false;
                    // Without an attached activity no Intent can target it, so the picker is just
                    // closed.
                    if(CheckReviewFragment.this.getActivity()==null){
                        return;
                    }
                    Intent intent=new Intent();
                    intent.putExtra("StartTime",startTimeInt);
                    intent.putExtra("EndTime",endTimeInt);
                    intent.setClass(CheckReviewFragment.this.getActivity(), SelectSpanTimeDialogActivity.class);
                    startActivityForResult(intent,REQ_GET_CUSTOM_TIME);
                }
                // Any type other than 7, including an unknown one that leaves the span unchanged,
                // closes the dropdown and reloads the showing tab.
                if(type!=7){
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed=false;
                    refreshData();
                }
            }
        });
        recentTimeSelectView.completeInit();
        unreviewListView = (ListView) root.findViewById(R.id.unreview_listview);
        reviewedListView = (ListView) root.findViewById(R.id.reviewed_listview);
        TabLayout.Tab tab = tabLayout.newTab().setText("待审批");
        tabLayout.addTab(tab);
        TabLayout.Tab nextTab = tabLayout.newTab().setText("已审批");
        tabLayout.addTab(nextTab);
        // Each switch reloads the chosen tab from the server instead of reusing its last list, and
        // closes the dropdown if it is open.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    unreviewListView.setVisibility(View.VISIBLE);
                    reviewedListView.setVisibility(View.GONE);
                } else {
                    unreviewListView.setVisibility(View.GONE);
                    reviewedListView.setVisibility(View.VISIBLE);
                }
                if (isChooseTimeShowed) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                }
                refreshData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The handler must exist before refreshData, because the worker threads post to it.
        initHandler();
        refreshData();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != dialog) {
            dialog.dismiss();
        }
    }


    /**
     * Builds the handler that applies worker-thread results on the main thread. The lists
     * themselves are assigned by what the worker threads post to it, before the message is sent.
     */
    private void initHandler() {
        handler = new BaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A successful but empty list still rebuilds the adapter after the toast, so old
                // rows are cleared from view.
                if (msg.what == MSG_GET_UNREVIEW_SUCCESS) {
                    if (unreviewCheckList != null) {
                        if (unreviewCheckList.size() <= 0) {
                            CustomToast.makeText(getActivity(), "没有数据", 1500).show();
                        }
                        // unapproveData keeps the same instance across loads, because
                        // onActivityResult refills it and calls notifyDataSetChanged on the
                        // adapter that wraps it.
                        unapproveData.clear();
                        unapproveData.addAll(convertData(unreviewCheckList));
                        if (getActivity() != null) {
                            // The four map keys from convertData are bound, in order, to the name,
                            // time, state and type views of each row.
                            unreviewAdapter = new SimpleAdapter(getActivity(), unapproveData, R.layout.listview_item_review, new String[]{"name", "time", "state", "type"}, new int[]{R.id.name_string, R.id.reviewlatetime_string, R.id.reason, R.id.abnormal_type});
                            unreviewListView.setAdapter(unreviewAdapter);
                        }

                        // The listener reads unreviewCheckList when tapped, so it always uses the
                        // list from the latest load.
                        unreviewListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                // SimpleAdapter reports an item's id as its position, so id is the
                                // index of the bean that convertData turned into this row.
                                BossCheckBean recordBean = unreviewCheckList.get((int) id);
                                CheckRecord checkRecord = new CheckRecord();
                                checkRecord.setRecordType(recordBean.getRecordType());
                                checkRecord.setState(recordBean.getState());
                                checkRecord.setReason(recordBean.getReason());
                                checkRecord.setTime_stamp(recordBean.getTimeStamp());
                                checkRecord.setAddress(recordBean.getAddress());
                                checkRecord.setId(recordBean.getID());
                                checkRecord.setIsNormal(recordBean.getIsNormal());
                                // Float.parseFloat throws on a null or non-numeric latitude or
                                // longitude, so a missing or empty value is not parsed.
                                if (!StringUtils.isStrEmpty(recordBean.getLat()))
                                    checkRecord.setLat(Float.parseFloat(recordBean.getLat()));
                                if (!StringUtils.isStrEmpty(recordBean.getLon()))
                                    checkRecord.setLon(Float.parseFloat(recordBean.getLon()));
                                checkRecord.setPicUrl(recordBean.getPicUrl());
                                checkRecord.setMark(recordBean.getMark());
                                checkRecord.setName(recordBean.getName());
                                // isNormal values 1, 5 and 8 are the late kinds in convertData, so
                                // outTime is stored as the late time. Values -1, 6 and 9 are the
                                // early-leave kinds, so it is stored as the early time. Any other
                                // value sets neither.
                                if (recordBean.getIsNormal() == 1 || recordBean.getIsNormal() == 8 || recordBean.getIsNormal() == 5) {
                                    checkRecord.setLatetime(recordBean.getOutTime());
                                }
                                if (recordBean.getIsNormal() == -1 || recordBean.getIsNormal() == 9 || recordBean.getIsNormal() == 6) {
                                    checkRecord.setEarlytime(recordBean.getOutTime());
                                }
                                // The detail screen gets a one-record list and this row's
                                // position. It sends the position back so onActivityResult can
                                // find the row.
                                int resultCode=REQ_UNREVIEW_UPDATE;
                                if(getActivity()!=null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("LeftText", "考勤审批");
                                    intent.putExtra("Position",(int)id);
                                    intent.setClass(getActivity(), CheckRecordMapDetailActivity.class);
                                    ArrayList<CheckRecord> checkRecordList = new ArrayList<>();
                                    checkRecordList.add(checkRecord);
                                    intent.putExtra("CheckRecordList", checkRecordList);
                                    startActivityForResult(intent, resultCode);
                                }

                            }
                        });

                    } else {
                        CustomToast.makeText(getActivity(), "没有数据", 1500).show();
                    }
                } else if (msg.what == MSG_GET_REVIEWED_SUCCESS) {
                    if (reviewedCheckList != null) {
                        if (reviewedCheckList.size() <= 0) {
                            CustomToast.makeText(getActivity(), "没有数据", 1500).show();
                        }
                        approveedData.clear();
                        approveedData.addAll(convertData(reviewedCheckList));

                        if (getActivity() != null) {
                            reviewedAdapter = new SimpleAdapter(getActivity(), approveedData, R.layout.listview_item_review, new String[]{"name", "time", "state", "type"}, new int[]{R.id.name_string, R.id.reviewlatetime_string, R.id.reason, R.id.abnormal_type});
                            reviewedListView.setAdapter(reviewedAdapter);
                        }

                        reviewedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                BossCheckBean recordBean = reviewedCheckList.get((int) id);
                                CheckRecord checkRecord = new CheckRecord();
                                checkRecord.setRecordType(recordBean.getRecordType());
                                checkRecord.setState(recordBean.getState());
                                checkRecord.setReason(recordBean.getReason());
                                checkRecord.setTime_stamp(recordBean.getTimeStamp());
                                checkRecord.setAddress(recordBean.getAddress());
                                checkRecord.setId(recordBean.getID());
                                checkRecord.setIsNormal(recordBean.getIsNormal());
                                if (!StringUtils.isStrEmpty(recordBean.getLat()))
                                    checkRecord.setLat(Float.parseFloat(recordBean.getLat()));
                                if (!StringUtils.isStrEmpty(recordBean.getLon()))
                                    checkRecord.setLon(Float.parseFloat(recordBean.getLon()));
                                checkRecord.setPicUrl(recordBean.getPicUrl());
                                checkRecord.setMark(recordBean.getMark());
                                checkRecord.setName(recordBean.getName());
                                if (recordBean.getIsNormal() == 1 || recordBean.getIsNormal() == 8 || recordBean.getIsNormal() == 5) {
                                    checkRecord.setLatetime(recordBean.getOutTime());
                                }
                                if (recordBean.getIsNormal() == -1 || recordBean.getIsNormal() == 9 || recordBean.getIsNormal() == 6) {
                                    checkRecord.setEarlytime(recordBean.getOutTime());
                                }
                                int resultCode=REQ_APPROVED_UPDATE;
                                if(getActivity()!=null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("LeftText", "考勤审批");
                                    intent.putExtra("Position",(int)id);
                                    intent.setClass(getActivity(), CheckRecordMapDetailActivity.class);
                                    ArrayList<CheckRecord> checkRecordList = new ArrayList<>();
                                    checkRecordList.add(checkRecord);
                                    intent.putExtra("CheckRecordList", checkRecordList);
                                    startActivityForResult(intent, resultCode);
                                }
                            }
                        });
                    } else {
                        CustomToast.makeText(getActivity(), "没有数据", 1500).show();
                    }
                }
                else if (msg.what == 2000007) {
                    CustomToast.makeText(getActivity(), "查询失败", 1500).show();
                } else if (msg.what == 1) {
                    CustomToast.makeText(getActivity(), "没有数据", 1500).show();
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An approved or rejected record is no longer pending, so its row is removed by the
        // position sent back. With three rows and position 1 returned, the bean at index 1 is
        // dropped and the two left are rebuilt. This relies on the list not being reloaded while
        // the detail screen was open.
        if (requestCode == REQ_UNREVIEW_UPDATE && resultCode == Activity.RESULT_OK) {
            LogUtils.log("onActivityResult fragment");
            int position=data.getIntExtra("Position",-1);
            if(position!=-1){
                unreviewCheckList.remove(position);
                unapproveData.clear();
                unapproveData.addAll(convertData(unreviewCheckList));
                unreviewAdapter.notifyDataSetChanged();
            }
        }
        if (requestCode == REQ_APPROVED_UPDATE && resultCode == Activity.RESULT_OK) {
            LogUtils.log("onActivityResult fragment");
            int position=data.getIntExtra("Position",-1);
            if(position!=-1){
                // A reviewed record stays in its tab. Only the mark and state from the first
                // changed record are copied onto the bean, then the rows are rebuilt so the state
                // label shows the change.
                ArrayList<CheckRecord>checkRecordList= (ArrayList<CheckRecord>) data.getSerializableExtra("ChangeRecordList");
                if(checkRecordList!=null&&checkRecordList.size()>0){
                    CheckRecord checkRecord=checkRecordList.get(0);
                    BossCheckBean bossCheckBean=reviewedCheckList.get(position);
                    bossCheckBean.setMark(checkRecord.getMark());
                    bossCheckBean.setState(checkRecord.getState());
                    approveedData.clear();
                    approveedData.addAll(convertData(reviewedCheckList));
                    reviewedAdapter.notifyDataSetChanged();
                }
            }
        }else if(requestCode==REQ_GET_CUSTOM_TIME&&resultCode==Activity.RESULT_OK){
            // -1 is the default when an extra is missing, so the span changes only when both
            // bounds came back.
            int start=data.getIntExtra("StartTimeInt",-1);
            int end=data.getIntExtra("EndTimeInt",-1);
            if(start!=-1&&end!=-1){
                startTimeInt=start;
                endTimeInt=end;
                selectTimeTv.setText("自选时间");
                refreshData();
            }
        }
    }

    /**
     * Loads only the tab that is showing. Each call dismisses the earlier loading dialog and
     * replaces the dialog field with a new one that the worker thread dismisses.
     */
    private void refreshData() {
        // With no activity there is nowhere to show the dialog, so nothing loads.
        if (getActivity() != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (tabLayout.getSelectedTabPosition() == 0) {
                dialog = UserDefineDialog.show(getActivity(), "", "");
                new GetUnreviewListThread(startTimeInt, endTimeInt).start();

            } else {
                dialog = UserDefineDialog.show(getActivity(), "", "");
                new GetReviewedListThread(startTimeInt, endTimeInt).start();
            }
        }
    }

    /**
     * Row maps that the two SimpleAdapters read; each is refilled from its bean list.
     */
    private List<HashMap<String, Object>> unapproveData = new ArrayList<>();
    private List<HashMap<String, Object>> approveedData = new ArrayList<>();

    /**
     * Builds one map per bean, in list order, with the keys name, time, state and type, so row i
     * always matches bean i. An empty list gives an empty result.
     */
    public LinkedList<HashMap<String, Object>> convertData(LinkedList<BossCheckBean> checkList) {
        LinkedList<HashMap<String, Object>> dataList = new LinkedList<>();
        for (int i = 0; i < checkList.size(); i++) {
            BossCheckBean recordBean = checkList.get(i);
            HashMap<String, Object> item = new HashMap<>();
            String name = recordBean.getName();
            int timeStamp = recordBean.getTimeStamp();
            String time = TimerTool.ConverTimeStamp3(timeStamp);
            String reason = recordBean.getReason();

            item.put("name", name);
            item.put("time", time);
            // States 0 to 3 map to done, pending approval, rejected and passed. Any other state
            // puts no "state" key, and SimpleAdapter then shows empty text.
            int state = recordBean.getState();
            if (state == 0) {
                item.put("state", "完成");
            } else if (state == 1) {
                item.put("state", "待审批");
            } else if (state == 2) {
                item.put("state", "已驳回");
            } else if (state == 3) {
                item.put("state", "通过");
            }
            // isNormal picks the anomaly label. -1 and 1 are early leave and late, with the period
            // text from outTime added; 0 is normal; 2 and 3 are a missing sign-in and a missing
            // sign-out. 5 and 6 are late and early with a GPS anomaly; 8 and 9 are late and early
            // away from the site. Any other value shows "none".
            int typeNumber = checkList.get(i).getIsNormal();
            String type;
            if (typeNumber == -1) {
                type = "早退" + TimerTool.GetTimePeriod(recordBean.getOutTime());
            } else if (typeNumber == 0) {
                type = "正常";
            } else if (typeNumber == 1) {
                type = "迟到" + TimerTool.GetTimePeriod(recordBean.getOutTime());
            } else if (typeNumber == 2) {
                type = "未签到";
            } else if (typeNumber == 3) {
                type = "未签退";
            } else if (typeNumber == 4) {
                // Codes 4 and 7 are also split by recordType: 0 sign-in, 1 sign-out, 2 a mid-shift
                // punch. Any other recordType shows "none".
                if (recordBean.getRecordType() == 0) {
                    type = "签到GPS异常";
                } else if (recordBean.getRecordType() == 1) {
                    type = "签退GPS异常";
                } else if (recordBean.getRecordType() == 2) {
                    type = "中途打卡GPS异常";
                } else {
                    type = "暂无";
                }
            } else if (typeNumber == 5) {
                type = "迟到GPS异常";
            } else if (typeNumber == 6) {
                type = "早退GPS异常";
            } else if (typeNumber == 7) {
                if (recordBean.getRecordType() == 0) {
                    type = "签到正常但不在地点";
                } else if (recordBean.getRecordType() == 1) {
                    type = "签退正常但不在地点 ";
                } else if (recordBean.getRecordType() == 2) {
                    type = "中途打卡但不在地点 ";
                } else {
                    type = "暂无";
                }
            } else if (typeNumber == 8) {
                type = "迟到且不在地点";
            } else if (typeNumber == 9) {
                type = "早退且不在地点";
            } else {
                type = "暂无";
            }
            item.put("type", type);
            dataList.add(item);
        }
        return dataList;
    }

    /**
     * Fetches the awaiting-approval records off the main thread, then hands the result to the UI
     * thread through the handler.
     */
    private class GetUnreviewListThread extends Thread {
        private int startTime = 0;
        private int endTime = 0;

        public GetUnreviewListThread(int startTime, int endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            NameValuePair pair = new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID());
            params.add(pair);
            // If either bound is 0 the span is left out, and only the company ID is sent.
            if (startTime != 0 && endTime != 0) {
                pair = new BasicNameValuePair("StartTime", startTime + "");
                params.add(pair);
                pair = new BasicNameValuePair("EndTime", endTime + "");
                params.add(pair);
            }
            String message = VagiHttpPost.sendMessage("GetOpenCheckRecordList", params, getActivity());
            // Only an empty, non-null reply takes this early exit and sends 2000002. A null reply
            // goes on to ActionResult.
            if (message != null && message.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }
            final ActionResult actionResult = new ActionResult(message);
            // The list is cleared and replaced on the UI thread, where the rows and their taps
            // read it. Old entries are cleared before the result is known, so on failure the list
            // stays empty rather than stale.
            handler.post(new Runnable() {
            @Override
            public void run() {
            if (unreviewCheckList != null) {
                unreviewCheckList.clear();
            }
            if (actionResult.isActionSucess()) {
                JSONObject object = actionResult.getJsonObject();
                try {
                    // getString throws JSONException when RecordList is missing, which leads to
                    // the 2000008 path. Otherwise its text is parsed as a JSON array of beans.
                    String recordListInfo = object.getString("RecordList");
                    Gson gson = new Gson();
                    // The TypeToken keeps the element type at runtime; without it Gson would fill
                    // the list with generic maps instead of BossCheckBean.
                    Type typeOfT = new TypeToken<LinkedList<BossCheckBean>>() {
                    }.getType();
                    // If the parse yields null, the handler's null check turns it into the "no
                    // data" toast.
                    unreviewCheckList = gson.fromJson(recordListInfo, typeOfT);
                    Message msg = new Message();
                    msg.what = MSG_GET_UNREVIEW_SUCCESS;
                    // The message is sent before the dialog is dismissed. Both run on the UI
                    // thread.
                    handler.sendMessage(msg);
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    // A parse failure closes the dialog and reports 2000008, and the list stays
                    // cleared.
                    handler.sendEmptyMessage(2000008);
                    return;
                }

            } else {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
            }
            });
        }
    }

    /**
     * Same flow as GetUnreviewListThread, but for records already reviewed, which are stored in
     * reviewedCheckList.
     */
    private class GetReviewedListThread extends Thread {
        private int startTime = 0;
        private int endTime = 0;

        public GetReviewedListThread(int startTime, int endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            NameValuePair pair = new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID());
            params.add(pair);
            // Leaves the span out when either bound is 0, as the other thread does.
            if (startTime != 0 && endTime != 0) {
                pair = new BasicNameValuePair("StartTime", startTime + "");
                params.add(pair);
                pair = new BasicNameValuePair("EndTime", endTime + "");
                params.add(pair);
            }
            String message = VagiHttpPost.sendMessage("GetAlreadyDoneCheckRecord", params, getActivity());
            // An empty reply skips parsing and sends 2000002 after closing the dialog.
            if (message != null && message.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }
            final ActionResult actionResult = new ActionResult(message);
            handler.post(new Runnable() {
            @Override
            public void run() {
            // Cleared before the outcome is known, so a failed load leaves no old beans behind the
            // rows.
            if (reviewedCheckList != null) {
                reviewedCheckList.clear();
            }
            if (actionResult.isActionSucess()) {
                JSONObject object = actionResult.getJsonObject();
                try {
                    // A missing RecordList throws here and takes the 2000008 path below.
                    String recordListInfo = object.getString("RecordList");
                    Gson gson = new Gson();
                    Type typeOfT = new TypeToken<LinkedList<BossCheckBean>>() {
                    }.getType();
                    reviewedCheckList = gson.fromJson(recordListInfo, typeOfT);
                    // Same effect as building a Message with this code: the handler rebuilds the
                    // reviewed rows from the list assigned just above.
                    handler.sendEmptyMessage(MSG_GET_REVIEWED_SUCCESS);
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
            });
        }
    }
}
