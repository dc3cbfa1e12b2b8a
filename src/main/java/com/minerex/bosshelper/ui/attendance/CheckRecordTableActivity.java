/*
 * Shows one user's attendance check records as an expandable list of days, loaded from the server
 * page by page and refreshed or extended by pull gestures. onCreate reads the user and flags from
 * the launching intent, wires the navigation buttons and the adapter, then starts a first refresh.
 * Each refresh or load-more starts a QueryCheckRecordThread, which posts the query, parses the
 * returned days into the shared checkRecordPageData field and signals the handler. The handler
 * flattens each day's grouped records, appends the days to dailyCheckRecordList and advances
 * pageIndex. Filter choices and record edits come back through onActivityResult, which either
 * reloads from page one or patches records in place; submitted explanations run on
 * SubmitExplainThread and are applied to a row through the handler.
 */
package com.minerex.bosshelper.ui.attendance;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.adapter.CheckRecordTableAdapter;
import com.minerex.bosshelper.adapter.CheckRecordTableAdapter.OnCheckRecordTableClickListener;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.beans.DailyCheckRecord;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.pullableview.PullToRefreshLayout;
import com.minerex.bosshelper.widget.pullableview.PullToRefreshLayout.OnRefreshListener;
import com.minerex.bosshelper.widget.pullableview.PullableExpandableListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class CheckRecordTableActivity extends BaseActivity {

    private Button leftBtn;
    private TextView titleTv;
    private Button rightBtn;

    /**
     * Assigned in the instance initializer block at the end of the class, so it already exists
     * when onCreate starts the first query thread; both worker threads report back only through
     * it.
     */
    @SuppressLint("HandlerLeak")
    BaseHandler handler;

    /**
     * The same list instance is handed to the adapter in onCreate, so it is only cleared and
     * appended to, never replaced; group indexes from the adapter and from returned intents index
     * into it.
     */
    private List<DailyCheckRecord> dailyCheckRecordList = new ArrayList<>();
    /**
     * Written by the query thread and read by the handler when MSG_PAGE_DATE_READY arrives;
     * refreshCheckRecord sets it to null before a new query starts.
     */
    private List<DailyCheckRecord> checkRecordPageData;
    private CheckRecordTableAdapter adapter;
    private UserDefineDialog dialog;

    @BindView(R.id.refresh_load_list_view)
    PullableExpandableListView refreshLoadExpandableListView;
    @BindView(R.id.refresh_view)
    PullToRefreshLayout pullToRefreshLayout;
    @BindView(R.id.refresh_container)
    View firstLoadView;

    /**
     * Codes matched in handleMessage; the other codes the threads send, such as 2000002, are not
     * matched there and reach only BaseHandler's handleMessage through the super call.
     */
    private final int MSG_PAGE_DATE_READY = 1;
    private final int MSG_SUBMIT_SUCCESS = 2;
    private final int MSG_RESET_REFRESH_LOAD = 3;

    /**
     * Request codes compared against requestCode in onActivityResult.
     */
    private final int REQ_FILTER_CHECK_RECORD = 1;
    private final int REQ_FOR_EXPLAIN = 2;
    private final int REQ_APPROVE_UPDATE = 3;

    /**
     * Starts at 1 and is reset by refreshCheckRecord; the handler increments it only after a
     * non-empty page, so after an empty page the next load-more asks for the same page again.
     */
    private int pageIndex = 1;
    private int pageSize = 7;

    /**
     * A value of -1 keeps the matching time parameter out of the query; searchType defaults to 0.
     */
    private int startTime = -1;
    private int endTime = -1;
    private int searchType = 0;

    private int userId;
    private String userName;
    /**
     * While true, the next page result clears the list before appending; it turns false only once
     * a non-empty page arrives, so after an empty refresh the following load-more also clears the
     * list.
     */
    private boolean isRefresh = true;
    private boolean isSelfRecord = false;

    /**
     * Date of the last day in the latest page, sent as param.stime1 on the next query; -1 leaves
     * that parameter out.
     */
    private int lastDate = -1;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_check_record_table);
        ButterKnife.bind(this);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        this.leftBtn = navigationBar.getBtn_left();
        this.titleTv = navigationBar.getTv_title();
        this.rightBtn = navigationBar.getBtn_right();

        Intent intent = getIntent();
        isSelfRecord = intent.getBooleanExtra("IsSelfRecord", false);
        // Without a userId extra the logged-in user's id, held as a string, is parsed and used.
        userId = intent.getIntExtra("userId", Integer.parseInt(GlobalConfig.USERBEAN_INFO.getUserId()));
        userName = intent.getStringExtra("name");
        // A missing or empty name extra falls back to the logged-in user's name, which becomes the
        // title.
        if (StringUtils.isStrEmpty(userName))
            userName = GlobalConfig.USERBEAN_INFO.getName();

        this.titleTv.setText(userName);

        String leftText = intent.getStringExtra("LeftText");
        if (!StringUtils.isStrEmpty(leftText))
            leftBtn.setText(leftText);
        this.leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The filter screen's choices come back under REQ_FILTER_CHECK_RECORD and restart the list
        // from page one.
        this.rightBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(CheckRecordTableActivity.this, CheckRecordFilterActivity.class);
                startActivityForResult(intent, REQ_FILTER_CHECK_RECORD);
            }
        });

        OnCheckRecordTableClickListener listener = new OnCheckRecordTableClickListener() {

            // group indexes dailyCheckRecordList and index is the row inside that day's flattened
            // record list; the whole day list is passed so the detail screen can show every record
            // of that day, and its changes come back under REQ_APPROVE_UPDATE.
            @Override
            public void onRowClick(int group, int index) {
                DailyCheckRecord dailyCheckRecord = dailyCheckRecordList.get(group);
                if (dailyCheckRecord != null) {
                    ArrayList<CheckRecord> checkRecordList = dailyCheckRecord.getCheckRecordList();
                    Intent intent = new Intent();
                    intent.putExtra("Date", dailyCheckRecord.getDate());
                    intent.putExtra("Group", group);
                    intent.putExtra("Index", index);
                    intent.putExtra("CheckRecordList", checkRecordList);
                    intent.putExtra("IsSelfRecord", isSelfRecord);
                    intent.setClass(CheckRecordTableActivity.this, CheckRecordMapDetailActivity.class);
                    startActivityForResult(intent, REQ_APPROVE_UPDATE);
                }
            }
        };

        adapter = new CheckRecordTableAdapter(this, dailyCheckRecordList);
        adapter.setTableClickListener(listener);

        refreshLoadExpandableListView.setAdapter(adapter);

        pullToRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshCheckRecord();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreCheckRecord();
            }
        });

        // Returning true consumes every group click, so days cannot be collapsed by tapping; the
        // handler expands each group after every load.
        refreshLoadExpandableListView.setOnGroupClickListener(new OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        refreshLoadExpandableListView.setGroupIndicator(null);
        refreshLoadExpandableListView.setChildIndicator(null);

        // This loading view stays visible until a page result or a failure reset hides it.
        firstLoadView.setVisibility(View.VISIBLE);

        refreshCheckRecord();
    }

    /**
     * Resets the static filter values kept on CheckRecordFilterActivity so the next time this list
     * is opened it starts unfiltered, and dismisses any submit dialog still showing.
     */
    protected void onDestroy() {
        super.onDestroy();
        CheckRecordFilterActivity.searchType = 0;
        CheckRecordFilterActivity.startTime = -1;
        CheckRecordFilterActivity.endTime = -1;
        if (dialog != null)
            dialog.dismiss();
    }

    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Canceled results are ignored for all three request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_FILTER_CHECK_RECORD) {
                startTime = data.getIntExtra("startTime", -1);
                endTime = data.getIntExtra("endTime", -1);
                searchType = data.getIntExtra("searchType", 0);
                // A new filter reloads from page one with the loading view shown again.
                firstLoadView.setVisibility(View.VISIBLE);
                refreshCheckRecord();
            } else if (requestCode == REQ_FOR_EXPLAIN) {
                int checkRecordId = data.getIntExtra("CheckRecordId", -1);
                final int group = data.getIntExtra("Group", -1);
                final int child = data.getIntExtra("Child", -1);
                // A result missing any of the id, group or child extras is dropped without
                // submitting anything.
                if (checkRecordId == -1 || group == -1 || child == -1)
                    return;
                final String explainString = data.getStringExtra("Content");

                // SubmitExplainThread dismisses this dialog on each of its three outcomes.
                dialog = UserDefineDialog.show(this, "", "提交中...");
                new SubmitExplainThread(checkRecordId, group, child, explainString).start();
            } else if (requestCode == REQ_APPROVE_UPDATE) {
                int date = data.getIntExtra("Date", -1);
                int group = data.getIntExtra("Group", -1);
                // Both Date and Group must be present; the list is redrawn even when nothing was
                // matched.
                if (date != -1 && group != -1) {
                    ArrayList<CheckRecord> changeCheckRecordList = (ArrayList<CheckRecord>) data
                            .getSerializableExtra("ChangeRecordList");
                    // The group index is checked against the current list size before use.
                    if (changeCheckRecordList != null && changeCheckRecordList.size() > 0
                            && group < dailyCheckRecordList.size()) {
                        DailyCheckRecord dailyCheckRecord = dailyCheckRecordList.get(group);
                        if (dailyCheckRecord != null) {
                            ArrayList<CheckRecord> checkRecordList = dailyCheckRecord.getCheckRecordList();
                            if (checkRecordList != null) {
                                // Each record takes the values of the first change with the same
                                // id, then stops searching; for example a day of three records
                                // with one change matching the second record's id updates only
                                // that second record's picture, mark, state and reason.
                                for (int i = 0; i < checkRecordList.size(); i++) {
                                    CheckRecord checkRecord = checkRecordList.get(i);
                                    for (int j = 0; j < changeCheckRecordList.size(); j++) {
                                        CheckRecord changeCheckRecord = changeCheckRecordList.get(j);
                                        if (checkRecord.getId() == changeCheckRecord.getId()) {
                                            checkRecord.setPicUrl(changeCheckRecord.getPicUrl());
                                            checkRecord.setMark(changeCheckRecord.getMark());
                                            checkRecord.setState(changeCheckRecord.getState());
                                            checkRecord.setReason(changeCheckRecord.getReason());
                                            break;
                                        }
                                    }
                                }

                            }
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Clears the paging state before the thread is built: pageIndex is passed in as 1, and the
     * thread reads lastDate when it runs, so -1 keeps param.stime1 out of the query.
     */
    private void refreshCheckRecord() {
        lastDate = -1;
        pageIndex = 1;
        checkRecordPageData = null;
        isRefresh = true;
        new QueryCheckRecordThread(userId, pageIndex, pageSize, startTime, endTime, searchType).start();
    }

    /**
     * Uses the pageIndex and lastDate that the handler advanced after the last non-empty page.
     */
    private void loadMoreCheckRecord() {
        new QueryCheckRecordThread(userId, pageIndex, pageSize, startTime, endTime, searchType).start();
    }

    /**
     * Sends the record id and explanation text to ModifyCheckRecord; on success it posts
     * MSG_SUBMIT_SUCCESS with group in arg1, child in arg2 and the text in obj so the row is
     * updated on the handler.
     */
    private class SubmitExplainThread extends Thread {

        private int checkRecordId;
        private int group;
        private int child;
        private String explainString;

        public SubmitExplainThread(int checkRecordId, int group, int child, String explainString) {
            this.checkRecordId = checkRecordId;
            this.group = group;
            this.child = child;
            this.explainString = explainString;
        }

        @Override
        public void run() {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("ID", "" + checkRecordId));
            nameValuePairs.add(new BasicNameValuePair("Reason", explainString));
            String result = VagiHttpPost.sendMessage("ModifyCheckRecord", nameValuePairs, CheckRecordTableActivity.this);

            // An empty response and a rejected action each send their own numeric code to the
            // handler, and neither changes the record.
            if (result.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
            } else {
                ActionResult actionResult = new ActionResult(result);
                if (actionResult.isActionSucess()) {
                    dialog.dismiss();

                    Message msg = handler.obtainMessage(MSG_SUBMIT_SUCCESS);
                    msg.arg1 = group;
                    msg.arg2 = child;
                    msg.obj = explainString;
                    handler.sendMessage(msg);
                } else {
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000007);
                }
            }
        }

    }

    /**
     * Holds its own copy of the paging and filter values taken when it is constructed; these
     * fields shadow the activity's fields of the same names.
     */
    private class QueryCheckRecordThread extends Thread {

        private int pageIndex = -1;
        private int pageSize = 0;
        private int startTime = -1;
        private int endTime = -1;
        private int searchType = 0;
        private int userId;

        public QueryCheckRecordThread(int userId, int pageIndex, int pageSize, int startTime, int endTime,
                int searchType) {
            this.userId = userId;
            this.pageIndex = pageIndex;
            this.pageSize = pageSize;
            this.startTime = startTime;
            this.endTime = endTime;
            this.searchType = searchType;
        }

        @Override
        public void run() {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("userId", "" + userId));
            nameValuePairs.add(new BasicNameValuePair("searchType", "" + searchType));
            // Only values other than -1 are sent; for example an unfiltered first refresh sends
            // userId, searchType=0, param.pageNo=1 and param.pageSize=7.
            if (lastDate != -1)
                nameValuePairs.add(new BasicNameValuePair("param.stime1", "" + lastDate));
            if (startTime != -1)
                nameValuePairs.add(new BasicNameValuePair("param.stime", "" + startTime));
            if (endTime != -1)
                nameValuePairs.add(new BasicNameValuePair("param.etime", "" + endTime));
            if (pageIndex != -1)
                nameValuePairs.add(new BasicNameValuePair("param.pageNo", "" + pageIndex));
            if (pageSize != -1)
                nameValuePairs.add(new BasicNameValuePair("param.pageSize", "" + pageSize));

            String result = VagiHttpPost.sendMessage4("queryUserDailyCheckList", nameValuePairs);
            if (result.isEmpty()) {
                handler.sendEmptyMessage(2000002);
                // Every failure path also posts MSG_RESET_REFRESH_LOAD so the pull indicators stop
                // and the loading view is hidden.
                handler.sendEmptyMessage(MSG_RESET_REFRESH_LOAD);
            } else {
                ActionResult actionResult = new ActionResult(result, "");
                if (actionResult.isActionSucess()) {
                    JSONObject jb = actionResult.getJsonObject();
                    try {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type so Gson builds
                        // DailyCheckRecord objects rather than plain maps.
                        Type type = new TypeToken<List<DailyCheckRecord>>() {
                        }.getType();
                        // getString throws JSONException when dailyCheckList is absent, which
                        // sends code 2000008 and the reset message.
                        String dailyCheckList = jb.getString("dailyCheckList");
                        checkRecordPageData = gson.fromJson(dailyCheckList, type);

                        // The parsed page travels through the checkRecordPageData field, not
                        // through the message.
                        Message msg = new Message();
                        msg.what = MSG_PAGE_DATE_READY;
                        handler.sendMessage(msg);
                    } catch (JSONException e) {
                        handler.sendEmptyMessage(2000008);
                        handler.sendEmptyMessage(MSG_RESET_REFRESH_LOAD);
                    }
                } else {
                    handler.sendEmptyMessage(2000007);
                    handler.sendEmptyMessage(MSG_RESET_REFRESH_LOAD);
                }
            }
        }

    }

    {
        // The instance initializer runs during construction, before onCreate, so the handler is
        // never null when a thread posts to it.
        handler = new BaseHandler(CheckRecordTableActivity.this) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg.what == MSG_PAGE_DATE_READY) {
                    // Only a result that follows a refresh clears the existing days; load-more
                    // results append.
                    if (isRefresh) {
                        dailyCheckRecordList.clear();
                        adapter.notifyDataSetChanged();
                    }

                    firstLoadView.setVisibility(View.GONE);

                    // Both indicators are finished whichever gesture started the query.
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.refreshFinish(0);
                        pullToRefreshLayout.loadmoreFinish(0);
                    }

                    // An empty or missing page shows a toast and leaves pageIndex and lastDate
                    // unchanged.
                    if (checkRecordPageData == null || checkRecordPageData.size() == 0) {
                        CustomToast.makeText(CheckRecordTableActivity.this, "没有更多数据", 1500).show();
                    } else {
                        for (int i = 0; i < checkRecordPageData.size(); i++) {
                            DailyCheckRecord dailyCheckRecord = checkRecordPageData.get(i);
                            ArrayList<CheckRecord> totalCheckRecordList = new ArrayList<>();
                            // Each day arrives as a list of record groups; the loop below marks
                            // the records and flattens the groups into one list per day.
                            ArrayList<ArrayList<CheckRecord>> checkRecordList = dailyCheckRecord.getNewCheckRecordList();

                            if (checkRecordList != null) {
                                for (int j = 0; j < checkRecordList.size(); j++) {
                                    ArrayList<CheckRecord> checkRecordGroup = checkRecordList.get(j);
                                    if (checkRecordGroup != null && checkRecordGroup.size() > 0) {
                                        for (int k = 0; k < checkRecordGroup.size(); k++) {
                                            CheckRecord checkRecord = checkRecordGroup.get(k);
                                            // checkArrayIndex is the 1-based position of the group
                                            // in the day, counting empty groups too.
                                            checkRecord.setCheckArrayIndex(j + 1);
                                        }
                                        // The last record of every group but the final one gets
                                        // itemType 1, and the last record of each non-empty group
                                        // gets a bottom line; for groups of sizes 2, 0 and 3 the
                                        // records get indexes 1,1,3,3,3, the second record gets
                                        // itemType 1 and a bottom line, the fifth gets only a
                                        // bottom line, and the flat list holds five records.
                                        if (j != checkRecordList.size() - 1) {
                                            CheckRecord checkRecord = checkRecordGroup.get(checkRecordGroup.size() - 1);
                                            checkRecord.setItemType(1);
                                        }

                                        CheckRecord checkRecord = checkRecordGroup.get(checkRecordGroup.size() - 1);
                                        checkRecord.setAddBottomLine(true);

                                        totalCheckRecordList.addAll(checkRecordGroup);
                                    }
                                }
                            }
                            // The flattened list replaces the day's record list, which the adapter
                            // and onRowClick read.
                            dailyCheckRecord.setCheckRecordList(totalCheckRecordList);

                            // The last day of the page sets lastDate for the next load-more query.
                            if (i == checkRecordPageData.size() - 1)
                                lastDate = dailyCheckRecord.getDate();
                        }

                        dailyCheckRecordList.addAll(checkRecordPageData);
                        adapter.notifyDataSetChanged();

                        // Expands every group, including those from earlier pages, since taps
                        // cannot expand them.
                        if (dailyCheckRecordList != null) {
                            for (int i = 0; i < dailyCheckRecordList.size(); i++)
                                refreshLoadExpandableListView.expandGroup(i);
                        }

                        // Only the first non-empty page after a refresh scrolls the list back to
                        // the top.
                        if (isRefresh) {
                            isRefresh = false;
                            refreshLoadExpandableListView.smoothScrollToPositionFromTop(0, 0, 0);
                        }

                        pageIndex++;
                    }
                } else if (msg.what == MSG_SUBMIT_SUCCESS) {
                    // Marks the record at group and child of the current list with the submitted
                    // explanation and state 1.
                    int group = msg.arg1;
                    int child = msg.arg2;
                    String explainString = (String) msg.obj;
                    DailyCheckRecord dailyCheckRecord = dailyCheckRecordList.get(group);
                    CheckRecord checkRecord = dailyCheckRecord.getCheckRecordList().get(child);
                    checkRecord.setReason(explainString);
                    checkRecord.setState(1);
                    adapter.notifyDataSetChanged();
                } else if (msg.what == MSG_RESET_REFRESH_LOAD) {
                    pullToRefreshLayout.refreshFinish(0);
                    pullToRefreshLayout.loadmoreFinish(0);
                    firstLoadView.setVisibility(View.GONE);
                }
            }

        };
    }

}
