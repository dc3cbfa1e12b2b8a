/*
 * Shows overtime records for review in two tabs, pending and already reviewed, filtered by a time
 * range picked from a dropdown or a custom-range dialog. refreshData opens a loading dialog and
 * starts a worker thread chosen by the selected tab. That thread posts to the server, parses the
 * reply into WorkBeanGroup lists kept in temp fields, and sends a message to the handler. On the
 * main thread the handler copies the temp groups into the lists the adapters hold, expands every
 * group and makes child taps open a detail web page. Returning from that page or from the
 * custom-range dialog with RESULT_OK triggers another refresh.
 */
package com.minerex.bosshelper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.WorkBean;
import com.minerex.bosshelper.beans.WorkBeanGroup;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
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

public class OvertimeReviewFragment extends BaseFragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult:
     * REQ_STATE_UPDATE marks the overtime detail page and REQ_GET_CUSTOM_TIME the custom-range
     * picker.
     */
    private static final  int REQ_STATE_UPDATE=1;     //更新数据
    private static final  int REQ_GET_CUSTOM_TIME=2;  //自定义数据
    /**
     * Message codes the workers send to the handler after a parsed reply; they reuse the values 1
     * and 2 of the request codes but go through the handler, not onActivityResult, so they never
     * meet.
     */
    private static  final int MSG_GET_UNREVIEW_SUCCESS =1;
    private static  final int MSG_GET_REVIEWED_SUCCESS=2;
    /**
     * Range bounds sent as StartTime and EndTime; they are shifted in steps of 24*3600, so they
     * are in seconds. Workers read them when they run, so the range in effect when the thread
     * starts is the one fetched.
     */
    private int startTimeInt;
    private int endTimeInt;
    /**
     * Each path that hides the dropdown also resets this flag and the arrow icon, which keeps the
     * container click toggling in step.
     */
    private boolean isChooseTimeShowed=false;    //二级菜单是否被展开
    private TabLayout tabLayout;
    private ExpandableListView unreviewListView;
    private ExpandableListView reviewedListView;
    private ContactExpandableListAdapter unreviewAdapter;
    private ContactExpandableListAdapter reviewedAdapter;
    /**
     * The two non-temp lists are the same objects handed to the adapters; they are only cleared
     * and refilled, never reassigned, so notifyDataSetChanged sees the new content. The temp lists
     * are filled by the workers and copied over on the main thread.
     */
    private LinkedList<WorkBeanGroup> unreviewWorkBeanGroup=new LinkedList<>();
    private LinkedList<WorkBeanGroup> unreviewTempGroup=new LinkedList<>();
    private LinkedList<WorkBeanGroup> reviewedWorkBeanGroup=new LinkedList<>();
    private LinkedList<WorkBeanGroup> reviewedTempGroup=new LinkedList<>();
    private LinearLayout selectTimeContainer;
    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    private RecentTimeSelectView recentTimeSelectView;
    private BaseHandler handler;
    private UserDefineDialog dialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  view=inflater.inflate(R.layout.fragment_overtime_review,container,false);
        tabLayout=(TabLayout)view.findViewById(R.id.tablayout);
        unreviewListView=(ExpandableListView)view.findViewById(R.id.unreview_listview);
        reviewedListView=(ExpandableListView)view.findViewById(R.id.reviewed_listview);
        // Adapters are built only while attached, and they bind to the display lists by reference.
        if (getActivity()!=null) {
            unreviewAdapter=new ContactExpandableListAdapter(getActivity(),unreviewWorkBeanGroup);
            unreviewListView.setAdapter(unreviewAdapter);
            reviewedAdapter=new ContactExpandableListAdapter(getActivity(),reviewedWorkBeanGroup);
            reviewedListView.setAdapter(reviewedAdapter);
        }
        selectTimeContainer=(LinearLayout)view.findViewById(R.id.select_time_container);
        selectTimeTv=(TextView)view.findViewById(R.id.select_time_tv);
        selectTimeImg=(ImageView) view.findViewById(R.id.select_time_img);
        // Default range is the last week: with today starting at T, start is T-518400 (six days
        // back) and end is the end of today, so seven calendar days with today included; the label
        // matches option 3.
        endTimeInt=TimerTool.GetTodayEnd();
        startTimeInt=TimerTool.GetTodayBegin()-6*24*3600;
        selectTimeTv.setText("近一周");
        // The listener uses recentTimeSelectView, which is assigned a few lines later; it only
        // runs on a click after onCreateView returns, so the field is set by then.
        selectTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChooseTimeShowed){
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                }else{
                    selectTimeImg.setImageResource(R.drawable.select_up_black);
                    recentTimeSelectView.setVisibility(View.VISIBLE);
                }
                isChooseTimeShowed=!isChooseTimeShowed;
            }
        });
        recentTimeSelectView=(RecentTimeSelectView)view.findViewById(R.id.recent_tiem_select_container);
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
            @Override
            public void onRecentTypeSelected(int selectType) {
                // 1 昨天, 2 今天, 3 近一周, 4 近一个月, 5 近三个月, 6 近半年, 7 自选时间
                if (selectType==1){
                    selectTimeTv.setText("昨天");
                    endTimeInt=TimerTool.GetTodayBegin()-1;
                    startTimeInt=TimerTool.GetTodayBegin()-24*3600;
                }else if (selectType==2){
                    selectTimeTv.setText("今天");
                    startTimeInt=TimerTool.GetTodayBegin();
                    endTimeInt=TimerTool.GetTodayEnd();
                }else if (selectType==3){
                    selectTimeTv.setText("近一周");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-6*24*3600;
                }else if (selectType==4){
                    selectTimeTv.setText("近一个月");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-29*24*3600;
                }else if (selectType==5){
                    selectTimeTv.setText("近三个月");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-89*24*3600;
                }else if (selectType==6){
                    selectTimeTv.setText("近半年");
                    endTimeInt=TimerTool.GetTodayEnd();
                    startTimeInt=TimerTool.GetTodayBegin()-179*24*3600;
                }else if (selectType==7){
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed=false;
                    Intent selectIntent=new Intent();
                    selectIntent.putExtra("StartTime",startTimeInt);
                    selectIntent.putExtra("EndTime",endTimeInt);
                    if (null!=getActivity()) {
                        selectIntent.setClass(getActivity(), SelectSpanTimeDialogActivity.class);
                        startActivityForResult(selectIntent, REQ_GET_CUSTOM_TIME);
                    }
                }
                // Any preset closes the dropdown and reloads the current tab with the new range.
                if (selectType!=7) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed=false;
                    refreshData();
                }
            }
        });
        recentTimeSelectView.completeInit();
        // Tab 0 is pending and tab 1 reviewed, and refreshData and onTabSelected rely on that
        // order. The tabs are added before the listener is set, so the first selection reaches no
        // listener and the first load comes from the refreshData call below.
        TabLayout.Tab tab=tabLayout.newTab().setText("待审批");
        tabLayout.addTab(tab);
        tab=tabLayout.newTab().setText("已审批");
        tabLayout.addTab(tab);
        // Switching tabs shows one list, closes an open dropdown and fetches again for the new tab
        // with the current range, so a tab's data is reloaded on every visit.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos=tab.getPosition();
                if (pos==0){
                    unreviewListView.setVisibility(View.VISIBLE);
                    reviewedListView.setVisibility(View.GONE);
                }else{
                    unreviewListView.setVisibility(View.GONE);
                    reviewedListView.setVisibility(View.VISIBLE);
                }
                if (isChooseTimeShowed){
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed=false;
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
        // The handler has to exist before the first refreshData, since the worker thread posts to
        // it.
        initHandler();
        refreshData();
        return view;
    }

    /**
     * Does nothing when detached. Otherwise it closes any dialog still showing, opens a loading
     * dialog and starts the worker for the selected tab: position 0 fetches pending records and
     * any other position fetches reviewed ones. Each call starts a new thread.
     */
    private void refreshData() {
        if (null == getActivity()) {
            return;
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        if (0 == tabLayout.getSelectedTabPosition()) {
            // Any earlier loading dialog is dismissed above before a new one is assigned, so if two
            // fetches overlap the field points only at the newest dialog and the workers dismiss that one.
            dialog = UserDefineDialog.show(getActivity(),"","");
            new GetWorkUnReviewList().start();
        } else {
            dialog=UserDefineDialog.show(getActivity(),"","");
            new GetWorkReviewList().start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dialog!=null){
            dialog.dismiss();
        }
    }

    /**
     * Builds the main-thread handler that applies worker results. super.handleMessage receives
     * every message first, including the numeric codes the workers send on failure; only the two
     * success codes are handled here.
     */
    private void initHandler() {
        handler=new BaseHandler(getActivity()){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what==MSG_GET_UNREVIEW_SUCCESS){
                    if (null==unreviewTempGroup){
                        CustomToast.makeText(getActivity(),"无数据",1500).show();
                        return;
                    }
                    // Clears and refills the list object the adapter holds, then expands every
                    // group; the pending tab has one group, so only index 0 is expanded.
                    unreviewWorkBeanGroup.clear();
                    unreviewWorkBeanGroup.addAll(unreviewTempGroup);
                    for (int i=0;i<unreviewWorkBeanGroup.size();i++){
                        unreviewListView.expandGroup(i);
                    }
                    unreviewAdapter.notifyDataSetChanged();
                    unreviewListView.setGroupIndicator(null);
                    // Returning true consumes group clicks, so the user cannot collapse the
                    // expanded groups.
                    unreviewListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                    unreviewListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Looks up the tapped record by group and child position in the
                            // display list. The detail page opens in CrossWalkWebActivity when the
                            // XWalkInitCompleted flag is stored as true, otherwise in
                            // WebViewActivity. Overtime ID 42 gives ConfigInfoStr {"backStr":
                            // "考勤审批","id": "42"}. It is opened for result so that a RESULT_OK
                            // return reloads the list.
                            WorkBean workBean=unreviewWorkBeanGroup.get(groupPosition).getWorkBeansList().get(childPosition);
                            if (null!=workBean && getActivity()!=null){
                                Intent intent=new Intent();
                                if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean(
                                        "XWalkInitCompleted", false)) {
                                    intent.setClass(getActivity(), CrossWalkWebActivity.class);
                                } else {
                                    intent.setClass(getActivity(), WebViewActivity.class);
                                }
                                intent.putExtra("ConfigInfoStr","{\"backStr\": \"考勤审批\",\"id\": \"" +
                                        workBean.getOvertimeID() + "\"}");
                                intent.putExtra("Url", "/SuperVisit/OvertimeDetail.html");
                                startActivityForResult(intent,REQ_STATE_UPDATE);
                            }
                            return false;
                        }
                    });
                }else if (msg.what==MSG_GET_REVIEWED_SUCCESS){
                    if (null==reviewedTempGroup){
                        CustomToast.makeText(getActivity(),"无数据",1500).show();
                        return;
                    }
                    // Same flow for the reviewed tab, which holds two groups, rejected then
                    // approved, so indexes 0 and 1 are expanded.
                    reviewedWorkBeanGroup.clear();
                    reviewedWorkBeanGroup.addAll(reviewedTempGroup);
                    for (int i=0;i<reviewedWorkBeanGroup.size();i++){
                        reviewedListView.expandGroup(i);
                    }
                    reviewedAdapter.notifyDataSetChanged();
                    reviewedListView.setGroupIndicator(null);
                    reviewedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                        @Override
                        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                            return true;
                        }
                    });
                    reviewedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                        @Override
                        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                            // Opens the same detail page with the same extras as the pending tab,
                            // keyed by the tapped record's overtime ID.
                            WorkBean workBean=reviewedWorkBeanGroup.get(groupPosition).getWorkBeansList().get(childPosition);
                            if (null!=workBean && getActivity()!=null){
                                Intent intent=new Intent();
                                if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean(
                                        "XWalkInitCompleted", false)) {
                                    intent.setClass(getActivity(), CrossWalkWebActivity.class);
                                } else {
                                    intent.setClass(getActivity(), WebViewActivity.class);
                                }
                                intent.putExtra("ConfigInfoStr","{\"backStr\": \"考勤审批\",\"id\": \"" +
                                        workBean.getOvertimeID() + "\"}");
                                intent.putExtra("Url", "/SuperVisit/OvertimeDetail.html");
                                startActivityForResult(intent,REQ_STATE_UPDATE);
                            }
                            return false;
                        }
                    });
                }
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode==REQ_STATE_UPDATE && resultCode==Activity.RESULT_OK){
            refreshData();
        }else if (requestCode==REQ_GET_CUSTOM_TIME && resultCode==Activity.RESULT_OK){
            int startTime=data.getIntExtra("StartTimeInt",-1);
            int endTime=data.getIntExtra("EndTimeInt",-1);
            if (startTime==-1 || endTime==-1){
                return;
            }
            startTimeInt=startTime;
            endTimeInt=endTime;
            selectTimeTv.setText("自选时间");
            refreshData();
        }
    }

    /**
     * Worker for the pending tab. It posts GetLowerOvertimeRecord with State 0 and the range,
     * turns the UntreatedRecordList string into a WorkBean list with Gson, and puts it with the
     * TotalOvertime count into a single group before signalling MSG_GET_UNREVIEW_SUCCESS. An empty
     * reply, a failed action and a JSON error each dismiss the dialog and send their own numeric
     * code instead, leaving the display list untouched.
     */
    private class GetWorkUnReviewList extends Thread{
        @Override
        public void run() {
            List<NameValuePair> param=new ArrayList<>();
            param.add(new BasicNameValuePair("State","0"));
            param.add(new BasicNameValuePair("StartTime",startTimeInt+""));
            param.add(new BasicNameValuePair("EndTime",endTimeInt+""));
            String ret = VagiHttpPost.sendMessage("GetLowerOvertimeRecord", param, getActivity());
            if (ret.isEmpty()) {
                handler.sendEmptyMessage(2000002);
                dialog.dismiss();
                return;
            }
            ActionResult actionResult=new ActionResult(ret);
            if (actionResult.isActionSucess()) {
                JSONObject result=actionResult.getJsonObject();
                try {
                    unreviewTempGroup.clear();
                    String workUnreviewListString=result.getString("UntreatedRecordList");
                    // The header count is the server's total, not the list size; a total of 5
                    // shows as 待审批共：5条.
                    int unreviewCnt=result.getInt("TotalOvertime");
                    Gson gson=new Gson();
                    Type typeUnReivew=new TypeToken<LinkedList<WorkBean>>(){}.getType();
                    LinkedList<WorkBean> workBeenUnreview=gson.fromJson(workUnreviewListString,typeUnReivew);
                    WorkBeanGroup workBeanGroup=new WorkBeanGroup();
                    workBeanGroup.setCnt(unreviewCnt);
                    workBeanGroup.setTypeString("待审批共：");
                    workBeanGroup.setWorkBeansList(workBeenUnreview);
                    unreviewTempGroup.add(workBeanGroup);
                    Message message=new Message();
                    message.what=MSG_GET_UNREVIEW_SUCCESS;
                    handler.sendMessage(message);
                    dialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000008);
                }
            }else {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
        }
    }

    /**
     * One adapter class serves both tabs. It reads from the list given to its constructor on every
     * call, so after notifyDataSetChanged it follows whatever that list holds. The group count is
     * the list size, and a group's child count is the size of its WorkBean list.
     */
    private class ContactExpandableListAdapter extends BaseExpandableListAdapter {
        private LinkedList<WorkBeanGroup> workBeanGroups;
        private Context context;

        public ContactExpandableListAdapter(Context context,LinkedList<WorkBeanGroup> workBeanGroups){
            this.context=context;
            this.workBeanGroups=workBeanGroups;
        }

        @Override
        public int getGroupCount() {
            return workBeanGroups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return workBeanGroups.get(groupPosition).getWorkBeansList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return workBeanGroups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (workBeanGroups!=null){
                return workBeanGroups.get(groupPosition).getWorkBeansList().get(childPosition);
            }
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (null==convertView){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.work_group_view,null);
            }
            TextView textView=(TextView)convertView.findViewById(R.id.groupname_string);
            textView.setText(workBeanGroups.get(groupPosition).getTypeString()+workBeanGroups.get(groupPosition).getCnt()+"条");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView==null){
                convertView= LayoutInflater.from(getActivity()).inflate(R.layout.work_unreview_item,null);
            }
            TextView nameString=(TextView)convertView.findViewById(R.id.name_string);
            TextView timeString=(TextView)convertView.findViewById(R.id.time_string);
            TextView overtimeString=(TextView)convertView.findViewById(R.id.overtime);
            TextView statementString=(TextView)convertView.findViewById(R.id.state_string);
            TextView reasonString=(TextView)convertView.findViewById(R.id.reason_string);
            WorkBean workBean=workBeanGroups.get(groupPosition).getWorkBeansList().get(childPosition);
            nameString.setText(workBean.getName());
            timeString.setText("创建时间："+ TimerTool.ConverTimeStamp4(workBean.getCreateTime()));
            overtimeString.setText("加班："+workBean.getWorkHour()+"小时");
            // Status 0 shows approved, 1 rejected and 2 pending; any other value leaves the status
            // line blank.
            int statement=workBean.getStatement();
            String stateStr="";
            if (statement==0){
                stateStr="审核状态：已通过";
            }else if (statement==1){
                stateStr="审核状态：驳回";
            }else if (statement==2){
                stateStr="审核状态：待审核";
            }
            statementString.setText(stateStr);
            reasonString.setText("加班原因："+workBean.getReason());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Worker for the reviewed tab. It also sends the UserID from GlobalConfig and State 1, then
     * builds the rejected group from RejectRecordList and RejectRecordCount and the approved group
     * from AllowedRecordList and AllowedRecordCount, in the order they are shown. Failures are
     * handled the same way as in the pending worker.
     */
    private class GetWorkReviewList extends Thread{
        @Override
        public void run() {
            List<NameValuePair> param=new ArrayList<>();
            param.add(new BasicNameValuePair("UserID", GlobalConfig.USERBEAN_INFO.getUserId()));
            param.add(new BasicNameValuePair("State", "1"));
            param.add(new BasicNameValuePair("StartTime",startTimeInt+""));
            param.add(new BasicNameValuePair("EndTime",endTimeInt+""));
            String ret = VagiHttpPost.sendMessage("GetLowerOvertimeRecord", param, getActivity());
            if (ret.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult actionResult=new ActionResult(ret);
            if (actionResult.isActionSucess()) {
                JSONObject result=actionResult.getJsonObject();
                try {
                    reviewedTempGroup.clear();
                    String workReviewListString=result.getString("RejectRecordList");
                    // As in the pending tab, the header counts come from the server's count
                    // fields, not from the sizes of the parsed lists.
                    int reviewCnt=result.getInt("RejectRecordCount");
                    Gson gson=new Gson();
                    Type typeReivew=new TypeToken<LinkedList<WorkBean>>(){}.getType();
                    LinkedList<WorkBean> workBeenReview=gson.fromJson(workReviewListString,typeReivew);
                    WorkBeanGroup workBeanGroup=new WorkBeanGroup();
                    workBeanGroup.setCnt(reviewCnt);
                    workBeanGroup.setTypeString("被驳回共：");
                    workBeanGroup.setWorkBeansList(workBeenReview);
                    reviewedTempGroup.add(workBeanGroup);
                    workReviewListString=result.getString("AllowedRecordList");
                    reviewCnt=result.getInt("AllowedRecordCount");
                    workBeenReview=gson.fromJson(workReviewListString,typeReivew);
                    workBeanGroup=new WorkBeanGroup();
                    workBeanGroup.setCnt(reviewCnt);
                    workBeanGroup.setTypeString("审批通过共：");
                    workBeanGroup.setWorkBeansList(workBeenReview);
                    reviewedTempGroup.add(workBeanGroup);
                    Message message=new Message();
                    message.what=MSG_GET_REVIEWED_SUCCESS;
                    handler.sendMessage(message);
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000008);
                }
            }else {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
        }
    }
}
