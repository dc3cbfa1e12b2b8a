/*
 * Shows trip records that are pending approval and those already reviewed, in two tabs, filtered
 * by a time range taken from presets or a custom picker. onCreateView sets the default one-week
 * range and wires the dropdown, the tabs and the handler, and refreshData then shows a loading
 * dialog and starts a worker thread for the selected tab. That thread posts the range to
 * GetLowerTripRecord, parses the reply into TripBeanGroup objects in a temp list and sends a
 * success message, and the handler copies the temp list into the list the adapter shows. Tapping a
 * record opens its detail page, and a RESULT_OK return reloads the tab. The range fields are
 * written by UI callbacks and read by whichever thread runs next.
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
import com.minerex.bosshelper.beans.TripBean;
import com.minerex.bosshelper.beans.TripBeanGroup;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.SelectSpanTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.DisableDoubleClickUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.RecentTimeSelectView;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TripReviewFragment extends BaseFragment {
    private TabLayout tabLayout;
    private LinearLayout selectTimeContainer;
    private TextView selectTimeTv;
    private ImageView selectTimeImg;
    private ExpandableListView unreviewListView;
    private ExpandableListView reviewedListView;
    private ContactExpandableListAdapter unreviewAdapter;
    private ContactExpandableListAdapter reviewedAdapter;

    //选择时间弹窗
    private RecentTimeSelectView recentTimeSelectView;

    /**
     * Tracks whether the recent-time dropdown is open; each path that shows or hides
     * recentTimeSelectView updates this flag and the arrow image together so the three stay in
     * step.
     */
    private boolean isChooseTimeShowed = false;

    /**
     * One loading dialog reused by every refresh: created by the first refreshData, shown again
     * afterwards, and dismissed by the worker threads when they finish or fail, and by onDestroy.
     */
    private UserDefineDialog dialog;
    //待审批相关数据
    private LinkedList<TripBeanGroup> unreivewTripBeanGroups = new LinkedList<>();
    /**
     * Filled by the GetTripUnReviewList thread under a lock on this list, then copied into
     * unreivewTripBeanGroups by the handler; the adapter reads only the displayed list, never this
     * one.
     */
    private LinkedList<TripBeanGroup> unreivewTempGroups = new LinkedList<>();
    //已审批相关数据
    private LinkedList<TripBeanGroup> reviewedTripBeanGroup = new LinkedList<>();
    /**
     * Same role for the reviewed tab: GetTripReviewList writes the reject and allowed groups here,
     * and the handler copies them into reviewedTripBeanGroup.
     */
    private LinkedList<TripBeanGroup> reviewedTempGroup = new LinkedList<>();

    private BaseHandler handler;
    /**
     * Bounds of the selected range as produced by TimerTool; the worker threads read them when
     * they run, so a request always uses the range set last.
     */
    private int startTimeInt, endTimeInt;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them.
     */
    private static final int REQ_UPDATE_STATE = 1,
            REQ_GET_CUSTOM_TIME = 2;
    /**
     * Message ids posted by the worker threads after a successful parse; their failure paths send
     * other numeric codes instead.
     */
    private static final int MSG_GET_UNREVIEW_SUCCESS = 1,
            MSG_GET_REVIEWED_SUCCESS = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_trip_review, container, false);
        tabLayout = v.findViewById(R.id.tablayout);
        selectTimeContainer = v.findViewById(R.id.select_time_container);
        selectTimeTv = v.findViewById(R.id.select_time_tv);
        selectTimeImg = v.findViewById(R.id.select_time_img);
        // Default range is the last week: with today beginning at T, start is T minus 6*86400
        // seconds, giving today plus six earlier days, seven days in all, and the range ends at
        // the end of today.
        endTimeInt = TimerTool.GetTodayEnd();
        startTimeInt = TimerTool.GetTodayBegin() - 86400 * 6;

        selectTimeTv.setText("近一周");

        selectTimeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the dropdown: the arrow points up while it is open and down while it is
                // closed.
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

        // Looked up after the click listener above is attached, but before any click can arrive,
        // so the listener never sees this field null.
        recentTimeSelectView = v.findViewById(R.id.recent_tiem_select_container);
        //最近时间弹窗回调
        recentTimeSelectView.setOnRecentTypeSelectListener(new RecentTimeSelectView.OnRecentTypeSelectListener() {
            @Override
            public void onRecentTypeSelected(int type) {
                // Each preset sets the label and a range counted back from the start of today T;
                // e.g. yesterday runs from T-86400 to T-1, a month from T-29*86400 to today's end
                // (30 days), three months 90 days and half a year 180 days.
                if (type == 1) {//昨天
                    selectTimeTv.setText("昨天");
                    endTimeInt = TimerTool.GetTodayBegin() - 1;
                    startTimeInt = TimerTool.GetTodayBegin() - 86400;
                } else if (type == 2) {//今天
                    selectTimeTv.setText("今天");
                    startTimeInt = TimerTool.GetTodayBegin();
                    endTimeInt = TimerTool.GetTodayEnd();
                } else if (type == 3) {//一周内
                    selectTimeTv.setText("近一周");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 6;
                } else if (type == 4) {//一个月内
                    selectTimeTv.setText("近一个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 29;
                } else if (type == 5) {//三个月内
                    selectTimeTv.setText("近三个月");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 89;
                } else if (type == 6) {//半年内
                    selectTimeTv.setText("近半年");
                    endTimeInt = TimerTool.GetTodayEnd();
                    startTimeInt = TimerTool.GetTodayBegin() - 86400 * 179;
                } else if (type == 7) {//自定义时间
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    if (getActivity() == null) {
                        return;
                    }
                    //新建页面,选择自定义日期
                    Intent i = new Intent();
                    i.putExtra("StartTime", startTimeInt);
                    i.putExtra("EndTime", endTimeInt);
                    i.setClass(getActivity(), SelectSpanTimeDialogActivity.class);
                    startActivityForResult(i, REQ_GET_CUSTOM_TIME);
                }
                // Every type other than custom closes the dropdown and reloads at once with the
                // new range.
                if (type != 7) {
                    selectTimeImg.setImageResource(R.drawable.select_down_black);
                    recentTimeSelectView.setVisibility(View.GONE);
                    isChooseTimeShowed = false;
                    refreshData();
                }
            }
        });
        recentTimeSelectView.completeInit();
        unreviewListView = v.findViewById(R.id.unreview_listview);
        reviewedListView = v.findViewById(R.id.reviewed_listview);
        // Adapters are created only with an attached activity and are bound to the displayed
        // lists, so the handler refreshes them by changing those lists and calling
        // notifyDataSetChanged.
        if (getActivity() != null) {
            unreviewAdapter = new ContactExpandableListAdapter(getActivity(), unreivewTripBeanGroups);
            unreviewListView.setAdapter(unreviewAdapter);
            reviewedAdapter = new ContactExpandableListAdapter(getActivity(), reviewedTripBeanGroup);
            reviewedListView.setAdapter(reviewedAdapter);
        }
        // Tabs are added before the listener is set, so adding them triggers no load; the first
        // tab becomes selected and the refreshData call below loads its data.
        TabLayout.Tab first = tabLayout.newTab().setText("待审批");
        tabLayout.addTab(first);
        TabLayout.Tab second = tabLayout.newTab().setText("已审批");
        tabLayout.addTab(second);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the pending list and any other position the reviewed list; the
                // same test in refreshData picks which request to send.
                if (tab.getPosition() == 0) {
                    unreviewListView.setVisibility(View.VISIBLE);
                    reviewedListView.setVisibility(View.GONE);
                } else {
                    unreviewListView.setVisibility(View.GONE);
                    reviewedListView.setVisibility(View.VISIBLE);
                }
                // An open dropdown is closed when switching tabs, then the newly selected tab is
                // reloaded.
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
        // The handler has to exist before refreshData starts a thread that posts to it.
        initHandler();
        refreshData();
        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Coming back from a detail page with RESULT_OK reloads the selected tab, so a record
            // changed there is fetched again.
            case REQ_UPDATE_STATE:
                if (resultCode == Activity.RESULT_OK) {
                    refreshData();
                }
                break;
            case REQ_GET_CUSTOM_TIME:
                if (resultCode == Activity.RESULT_OK) {
                    // -1 is the default for a missing extra; the range and label change only when
                    // both times came back, otherwise the previous range stays.
                    int startTime = data.getIntExtra("StartTimeInt", -1);
                    int endTime = data.getIntExtra("EndTimeInt", -1);
                    if (startTime != -1 && endTime != -1) {
                        startTimeInt = startTime;
                        endTimeInt = endTime;
                        selectTimeTv.setText("自选时间");
                        refreshData();
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so it does not outlive the fragment.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * 通过选择item刷新审批数据
     */
    private void refreshData() {
        // No load without an attached activity, since both the dialog and the request take it.
        if (getActivity() == null)
            return;
        // The selected tab decides which thread runs; both branches show the same dialog first,
        // and the thread dismisses it.
        if (tabLayout.getSelectedTabPosition() == 0) {//待审批
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = UserDefineDialog.show(getActivity(), "", "");
            }
            new GetTripUnReviewList().start();
        } else {
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = UserDefineDialog.show(getActivity(), "", "");
            }
            new GetTripReviewList().start();
        }
    }

    //初始化各种必须的handler
    private void initHandler() {
        // Receives the worker threads' results; super.handleMessage sees every message first,
        // including the numeric failure codes, before the two success ids are handled here.
        handler = new BaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_GET_UNREVIEW_SUCCESS) {
                    // Copies the parsed groups into the adapter's list under its lock, expands
                    // every group, then notifies the adapter so the rows redraw.
                    if (unreivewTempGroups != null) {
                        synchronized (unreivewTripBeanGroups) {
                            unreivewTripBeanGroups.clear();
                            unreivewTripBeanGroups.addAll(unreivewTempGroups);
                            for (int i = 0; i < unreivewTripBeanGroups.size(); i++) {
                                unreviewListView.expandGroup(i);
                            }
                            unreviewAdapter.notifyDataSetChanged();
                            unreviewListView.setGroupIndicator(null); //去掉默认带的箭头
                            // Returning true consumes group clicks, so expanded groups cannot be
                            // collapsed by tapping their headers.
                            unreviewListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    return true;// 返回true，屏蔽分组点击收起
                                }
                            });
                            // Each success message installs these listeners again, replacing the
                            // ones set before.
                            unreviewListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                                    // A click that passes the double-click check opens the
                                    // record's detail page; returning false leaves the default
                                    // click handling in place.
                                    if (!DisableDoubleClickUtils.checkDoubleClick())
                                        return false;
                                    final TripBean item = unreivewTripBeanGroups.get(groupPosition).getTripBeansList().get(childPosition);
                                    if (item == null) {
                                        return false;
                                    }
                                    if (getActivity() != null) {
                                        //进入出差详情
                                        Intent i = new Intent();
                                        // The stored flag picks CrossWalkWebActivity when set and
                                        // WebViewActivity otherwise; both get the same page path
                                        // and a JSON config carrying the back label and the record
                                        // id.
                                        if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean("XWalkInitCompleted", false)) {
                                            i.setClass(getActivity(), CrossWalkWebActivity.class);
                                        } else {
                                            i.setClass(getActivity(), WebViewActivity.class);
                                        }
                                        i.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤审批\",\"id\": \"" + item.getID() + "\"}");
                                        i.putExtra("Url", "/SuperVisit/TripDetail.html");
                                        // Using REQ_UPDATE_STATE lets onActivityResult reload the
                                        // list when the detail page returns RESULT_OK.
                                        startActivityForResult(i, REQ_UPDATE_STATE);
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                } else if (msg.what == MSG_GET_REVIEWED_SUCCESS) {
                    // Same steps for the reviewed tab, whose list holds the reject group followed
                    // by the allowed group.
                    if (reviewedTempGroup != null) {
                        synchronized (reviewedTripBeanGroup) {
                            reviewedTripBeanGroup.clear();
                            reviewedTripBeanGroup.addAll(reviewedTempGroup);
                            for (int i = 0; i < reviewedTripBeanGroup.size(); i++) {
                                reviewedListView.expandGroup(i);
                            }
                            reviewedAdapter.notifyDataSetChanged();
                            reviewedListView.setGroupIndicator(null); //去掉默认带的箭头
                            reviewedListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                    return true;// 返回true，屏蔽分组点击收起
                                }
                            });
                            reviewedListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                                @Override
                                public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                                    if (!DisableDoubleClickUtils.checkDoubleClick())
                                        return false;
                                    final TripBean item = reviewedTripBeanGroup.get(groupPosition).getTripBeansList().get(childPosition);
                                    if (item == null) {
                                        return false;
                                    }
                                    if (getActivity() != null) {
                                        //进入出差详情
                                        Intent i = new Intent();
                                        if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean("XWalkInitCompleted", false)) {
                                            i.setClass(getActivity(), CrossWalkWebActivity.class);
                                        } else {
                                            i.setClass(getActivity(), WebViewActivity.class);
                                        }
                                        i.putExtra("ConfigInfoStr", "{\"backStr\": \"考勤审批\",\"id\": \"" + item.getID() + "\"}");
                                        i.putExtra("Url", "/SuperVisit/TripDetail.html");
                                        startActivityForResult(i, REQ_UPDATE_STATE);
                                    }
                                    return false;
                                }
                            });
                        }
                    }
                }
            }

        };
    }


    /**
     * Adapter over a list of groups; it keeps the list reference it is given, so changes the
     * handler makes to that list show after notifyDataSetChanged.
     */
    private class ContactExpandableListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private LinkedList<TripBeanGroup> tripBeanGroups;

        public ContactExpandableListAdapter(Context co, LinkedList<TripBeanGroup> groups) {
            context = co;
            tripBeanGroups = groups;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (tripBeanGroups != null) {
                return tripBeanGroups.get(groupPosition).getTripBeansList().get(childPosition);
            }
            return null;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // Reuses convertView when one is passed; the row's views are looked up again on each
            // call since no holder is kept.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.trip_item, null);
            }
            TextView nameView = convertView.findViewById(R.id.name_string);
            TextView timeView = convertView.findViewById(R.id.time_string);
            TextView startPlaceView = convertView.findViewById(R.id.startplace);
            TextView destinationView = convertView.findViewById(R.id.destination);
            TextView costView = convertView.findViewById(R.id.cost);
            TripBean item = tripBeanGroups.get(groupPosition).getTripBeansList().get(childPosition);
            nameView.setText(item.getName());
            // The creation time is shown after a label, formatted by TimerTool.ConverTimeStamp4.
            timeView.setText("创建时间：" + TimerTool.ConverTimeStamp4(item.getCreateTime()));
            startPlaceView.setText(item.getStartPlace());
            destinationView.setText(item.getDestination());
            // Cost is shown with two decimals and a yuan suffix, e.g. 12.5 becomes "12.50元".
            costView.setText(String.format("%.2f", item.getCost()) + "元");
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return tripBeanGroups.get(groupPosition).getTripBeansList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return tripBeanGroups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return tripBeanGroups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.work_group_view, null);
            }
            TextView nameView = convertView.findViewById(R.id.groupname_string);
            // The header joins the group label, its count and a suffix, e.g. "待审批共：" and 3 give
            // "待审批共：3条"; the count is the server's count field, not the size of the child list.
            nameView.setText(tripBeanGroups.get(groupPosition).getTypeString() + tripBeanGroups.get(groupPosition).getCnt() + "条");
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Background load for the pending tab: posts the range with SearchType 0 to GetLowerTripRecord
     * and reads the untreated list and count from the reply.
     */
    private class GetTripUnReviewList extends Thread {
        @Override
        public void run() {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("StartTime", startTimeInt + ""));
            params.add(new BasicNameValuePair("EndTime", endTimeInt + ""));
            params.add(new BasicNameValuePair("SearchType", "0"));
            String response = VagiHttpPost.sendMessage("GetLowerTripRecord", params, getActivity());

            // An empty reply or a failed ActionResult ends the load early: the dialog is dismissed
            // and a numeric code goes to the handler instead of a success message.
            if (response.isEmpty()) {
                handler.sendEmptyMessage(2000002);
                dialog.dismiss();
                return;
            }

            ActionResult result = new ActionResult(response);
            if (!result.isActionSucess()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
                return;
            }
            JSONObject json = result.getJsonObject();
            try {
                String UntreatedRecordList = json.getString("UntreatedRecordList");
                int UntreatedRecordCount = json.getInt("UntreatedRecordCount");
                Gson gson = new Gson();
                // Gson needs the anonymous TypeToken subclass to keep the generic element type, so
                // the JSON array is read as a LinkedList of TripBean rather than as untyped maps.
                Type untreatedListType = new TypeToken<LinkedList<TripBean>>() {
                }.getType();
                LinkedList<TripBean> untreatedList = gson.fromJson(UntreatedRecordList, untreatedListType);
                TripBeanGroup group1 = new TripBeanGroup();
                group1.setCnt(UntreatedRecordCount);
                group1.setTypeString("待审批共：");
                group1.setTripBeansList(untreatedList);
                // The temp list is replaced within a block locked on itself, holding only the
                // pending group; the handler copies it once the message arrives.
                synchronized (unreivewTempGroups) {
                    unreivewTempGroups.clear();
                    unreivewTempGroups.add(group1);
                }
                Message msg = new Message();
                msg.what = MSG_GET_UNREVIEW_SUCCESS;
                handler.sendMessage(msg);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                handler.sendEmptyMessage(2000008);
            }
        }
    }

    /**
     * Background load for the reviewed tab: sends the same request and builds two groups, rejected
     * records first and approved ones second, which sets their display order.
     */
    private class GetTripReviewList extends Thread {
        @Override
        public void run() {
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("StartTime", startTimeInt + ""));
            params.add(new BasicNameValuePair("EndTime", endTimeInt + ""));
            params.add(new BasicNameValuePair("SearchType", "0"));
            String response = VagiHttpPost.sendMessage("GetLowerTripRecord", params, getActivity());

            // Same early exits as the pending load: empty reply or failed result dismisses the
            // dialog and sends a numeric code.
            if (response.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }

            ActionResult result = new ActionResult(response);
            if (!result.isActionSucess()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
                return;
            }
            JSONObject json = result.getJsonObject();
            try {
                Gson gson = new Gson();
                Type tripListType = new TypeToken<LinkedList<TripBean>>() {
                }.getType();
                String rejectList = json.getString("RejectRecordList");
                int rejectCount = json.getInt("RejectRecordCount");
                LinkedList<TripBean> rejectBeans = gson.fromJson(rejectList, tripListType);
                TripBeanGroup group2 = new TripBeanGroup();
                group2.setCnt(rejectCount);
                group2.setTypeString("驳回共：");
                group2.setTripBeansList(rejectBeans);
                String allowedList = json.getString("AllowedRecordList");
                int allowedCount = json.getInt("AllowedRecordCount");
                LinkedList<TripBean> allowedbeans = gson.fromJson(allowedList, tripListType);
                TripBeanGroup group3 = new TripBeanGroup();
                group3.setCnt(allowedCount);
                group3.setTypeString("通过共：");
                group3.setTripBeansList(allowedbeans);
                // Both groups are put into the temp list within one block locked on that list,
                // reject group before allowed group.
                synchronized (reviewedTempGroup) {
                    reviewedTempGroup.clear();
                    reviewedTempGroup.add(group2);
                    reviewedTempGroup.add(group3);
                }

                Message msg = new Message();
                msg.what = MSG_GET_REVIEWED_SUCCESS;
                handler.sendMessage(msg);
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                handler.sendEmptyMessage(2000008);
            }
        }
    }
}
