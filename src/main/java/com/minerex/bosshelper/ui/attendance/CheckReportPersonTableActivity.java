/*
 * Shows one person's daily attendance over a time range as a table with fixed headers, and can ask
 * the server to email that report. onCreate reads the range and user from the launching intent,
 * shows a non-cancelable progress dialog and starts a background thread for the server request.
 * That thread stores the parsed records in a shared field and posts a message, and the handler
 * builds the table on the main thread. The right navigation button opens a confirmation activity,
 * and a positive result starts a second thread that requests the email. Both threads dismiss the
 * shared dialog and report their outcome only through handler messages.
 */
package com.minerex.bosshelper.ui.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.PersonCheckBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.tablefixheaders.FixHeadersTable;
import com.minerex.bosshelper.widget.tablefixheaders.adapter.FixedHeaderTableAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckReportPersonTableActivity extends BaseActivity {

    private LinearLayout container;
    /**
     * Both times default to 0 when the intent lacks them and are passed to the server unchanged as
     * decimal text.
     */
    private int startTime;
    private int endTime;
    /**
     * Defaults to -1 when the intent has no UserID; onCreate treats -1 as "nothing to load".
     */
    private int userID;
    /**
     * Written by the ShowPeasonCheck thread and read by the handler only after MSG_UPDATE_LIST
     * arrives; it stays null until a successful load.
     */
    private LinkedList<PersonCheckBean> personCheckBeans;

    /**
     * MSG_UPDATE_LIST and REQ_SEND_TO_EMAIL share the value 1 without clashing: one is a
     * Message.what code, the other an activity request code.
     */
    private static final int MSG_UPDATE_LIST = 0x1;
    private static final int REQ_SEND_TO_EMAIL = 0x1;
    /**
     * These share the handler's what-space with MSG_UPDATE_LIST, so all three must stay distinct
     * and must not equal the BaseHandler codes the threads send.
     */
    private static final int SEND_SUCCESS = 0x2;
    private static final int SEND_FAIL = 0x3;
    /**
     * One dialog field serves both loading and sending; showing a new one replaces the reference,
     * and the worker thread dismisses whichever is current.
     */
    private UserDefineDialog dialog;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a positive answer from CustomAlertActivity starts the send; cancelling or a
        // different request code does nothing.
        if (requestCode == REQ_SEND_TO_EMAIL && resultCode == RESULT_OK) {
            dialog = UserDefineDialog.show(this, "", "发送中...");
            dialog.setCancelable(false);
            new SendThread(startTime, endTime, "" + userID).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report_person_table);
        container = (LinearLayout) findViewById(R.id.container);
        NavigationBar bar = (NavigationBar) findViewById(R.id.navigation_bar);
        bar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckReportPersonTableActivity.this.finish();
            }
        });
        Button btn_right = bar.getBtn_right();
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(CheckReportPersonTableActivity.this, CustomAlertActivity.class);
                intent.putExtra("message", "是否导出报表到邮箱?");
                intent.putExtra("title", "消息");
                intent.putExtra("positive", "是");
                intent.putExtra("negative", "否");
                startActivityForResult(intent, REQ_SEND_TO_EMAIL);
            }
        });
        // The export button starts invisible, so its listener fires only after something makes it
        // visible.
        btn_right.setVisibility(View.INVISIBLE);
        Intent intent = getIntent();
        if (intent != null) {
            startTime = intent.getIntExtra("StartTime", 0);
            endTime = intent.getIntExtra("EndTime", 0);
            String name = intent.getStringExtra("UserName");
            bar.getTv_title().setText(name);
            userID = intent.getIntExtra("UserID", -1);

            // With no UserID the screen stays empty, and no dialog or thread is started.
            if (userID == -1) {
                return;
            }
            dialog = UserDefineDialog.show(this, "", "更新中...");
            dialog.setCancelable(false);
            new ShowPeasonCheck(startTime, endTime, userID).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog from outliving its window when the activity is destroyed
        // while a request is still running.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Posts the email-report request off the main thread, because VagiHttpPost.sendMessage blocks
     * on the network.
     */
    class SendThread extends Thread {

        int startTime;
        int endTime;
        String userID;

        public SendThread(int startTime, int endTime, String userID) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.userID = userID;
        }

        @Override
        public void run() {
            // Request body: UserList is a JSON array holding one map, e.g. userID "42" gives
            // [{"UserID":"42"}], plus StartTime and EndTime as decimal strings.
            List<BasicNameValuePair> nameValuePairList = new ArrayList<>();
            List<Map> dataMapList = new ArrayList<>();
            Map<String, String> userMap = new HashMap();
            userMap.put("UserID", userID);
            dataMapList.add(userMap);
            Gson gson = new Gson();
            String userListMap = gson.toJson(dataMapList);
            nameValuePairList.add(new BasicNameValuePair("UserList",
                    "" + userListMap));
            nameValuePairList.add(new BasicNameValuePair("StartTime", ""
                    + startTime));
            nameValuePairList
                    .add(new BasicNameValuePair("EndTime", "" + endTime));
            String response = VagiHttpPost.sendMessage("SendUserCheckMail",
                    nameValuePairList, CheckReportPersonTableActivity.this);
            // Only an empty string takes this branch; a null response falls through to
            // ActionResult.
            if (response != null && response.isEmpty()) {

                dialog.dismiss();
                // network error, handled by BaseHandler
                handler.sendEmptyMessage(2000002);
                return;
            }
            // ActionResult interprets the server reply, and isActionSucess alone decides between
            // SEND_SUCCESS and SEND_FAIL.
            ActionResult result = new ActionResult(response);
            if (result.isActionSucess()) {
                Message message = new Message();
                message.what = SEND_SUCCESS;
                handler.sendMessage(message);
                dialog.dismiss();
            } else {
                dialog.dismiss();
                Message message = new Message();
                message.what = SEND_FAIL;
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Loads the per-day attendance records for one user and range, then hands them to the handler
     * through the personCheckBeans field.
     */
    class ShowPeasonCheck extends Thread {
        private int startTime;
        private int endTime;
        private int userID;

        public ShowPeasonCheck(int startTime, int endTime, int userID) {
            this.startTime = startTime;
            this.endTime = endTime;
            this.userID = userID;
        }

        @Override
        public void run() {
            // Same three parameters the launching intent supplied: UserID, StartTime and EndTime,
            // each sent as text.
            List<BasicNameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs
                    .add(new BasicNameValuePair("UserID", "" + userID));
            nameValuePairs
                    .add(new BasicNameValuePair("StartTime", "" + startTime));
            nameValuePairs.add(new BasicNameValuePair("EndTime", "" + endTime));
            String response = VagiHttpPost.sendMessage("GetCheckReportEveryDay",
                    nameValuePairs, CheckReportPersonTableActivity.this);
            if (response != null && response.isEmpty()) {

                dialog.dismiss();
                // network error, handled by BaseHandler
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult result = new ActionResult(response);
            if (result.isActionSucess()) {
                JSONObject jo = result.getJsonObject();
                String recordJson;
                try {
                    // A reply without RecordList throws JSONException and ends in the format-error
                    // branch below.
                    recordJson = jo.getString("RecordList");

                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type, so Gson creates
                    // PersonCheckBean elements rather than untyped maps.
                    Type type = new TypeToken<LinkedList<PersonCheckBean>>() {
                    }.getType();
                    // Gson returns null when RecordList is JSON null, and the handler then skips
                    // drawing.
                    personCheckBeans = gson
                            .fromJson(recordJson, type);
                    // The field is assigned before the message is posted, so the handler sees the
                    // new list when MSG_UPDATE_LIST arrives.
                    Message message = new Message();
                    message.what = MSG_UPDATE_LIST;
                    handler.sendMessage(message);
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();

                    // JSON format error, handled by BaseHandler
                    handler.sendEmptyMessage(2000008);
                    return;
                }

            } else {
                dialog.dismiss();

                // server error, handled by BaseHandler
                handler.sendEmptyMessage(2000007);
            }
        }
    }

    BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // super runs first so BaseHandler can handle its own error codes; the checks below
            // only act on this activity's codes.
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_LIST) {
                if (personCheckBeans != null) {
                    // An empty list shows a toast and leaves any table already in the container
                    // untouched.
                    if (personCheckBeans.size() <= 0) {
                        CustomToast.makeText(CheckReportPersonTableActivity.this, "没有数据", 1500).show();
                    } else {
                        // Row 0 is the seven-column header; every later row is one record with its
                        // cells in the same column order.
                        List<List<String>> table = new ArrayList<List<String>>();
                        List<String> header = new ArrayList<>();
                        header.add("日期");
                        header.add("签到");
                        header.add("签退");
                        header.add("加班");
                        header.add("节假日");
                        header.add("出差");
                        header.add("请假");
                        table.add(header);
                        for (int i = 0; i < personCheckBeans.size(); i++) {
                            List<String> rowString = new ArrayList<>();
                            PersonCheckBean personCheckBean = personCheckBeans.get(i);
                            rowString.add(personCheckBean.getDate());
                            int signIn = personCheckBean.getSignIn();
                            int isHoliday = personCheckBean.getIsHoliday();
                            String resultString = "";
                            // Sign-in status code to label: e.g. 0 gives a check mark, 1 gives the
                            // late label, and 4 and 7 give the same location label. -2 gives the
                            // rest label only when isHoliday is 2, and any code not listed leaves
                            // the cell blank.
                            if (signIn == 1)
                                resultString = "迟到";
                            else if (signIn == -1)
                                resultString = "早退";
                            else if (signIn == 2)
                                resultString = "未签到";
                            else if (signIn == 3)
                                resultString = "未签退";
                            else if (signIn == 7)
                                resultString = "地点异常";
                            else if (signIn == 8)
                                resultString = "迟到且地点异常";
                            else if (signIn == 9)
                                resultString = "早退且地点异常";
                            else if (signIn == 5)
                                resultString = "迟到且GPS异常";
                            else if (signIn == 6)
                                resultString = "早退且GPS异常";
                            else if (signIn == 0)
                                resultString = "√";
                            else if (signIn == 4)
                                resultString = "地点异常";
                            else if (signIn == -2) {
                                // For -2 with isHoliday other than 2 the cell stays blank.
                                if (isHoliday == 2)
                                    resultString = "休";
                            } else if (signIn == -3) {
                                resultString = "无记录";
                            }
                            rowString.add(resultString);


                            int signOut = personCheckBean.getSignOut();
                            // Reset, so an unmatched sign-out code leaves a blank cell instead of
                            // repeating the sign-in label.
                            resultString = "";
                            // Sign-out uses the same code table as sign-in, so a label change must
                            // be made in both chains.
                            if (signOut == 1)
                                resultString = "迟到";
                            else if (signOut == -1)
                                resultString = "早退";
                            else if (signOut == 2)
                                resultString = "未签到";
                            else if (signOut == 3)
                                resultString = "未签退";
                            else if (signOut == 7)
                                resultString = "地点异常";
                            else if (signOut == 8)
                                resultString = "迟到且地点异常";
                            else if (signOut == 9)
                                resultString = "早退且地点异常";
                            else if (signOut == 5)
                                resultString = "迟到且GPS异常";
                            else if (signOut == 6)
                                resultString = "早退且GPS异常";
                            else if (signOut == 0)
                                resultString = "√";
                            else if (signOut == 4)
                                resultString = "地点异常";
                            else if (signOut == -2) {
                                if (isHoliday == 2)
                                    resultString = "休";
                            } else if (signOut == -3) {
                                resultString = "无记录";
                            }
                            rowString.add(resultString);
                            // The flag columns show a check mark only for the value 1, and
                            // anything else is blank.
                            int overtime = personCheckBean.getIsOvertime();
                            rowString.add(overtime == 1 ? "√" : "");
                            // The holiday column checks isHoliday == 1, while isHoliday == 2 only
                            // affects the rest label above; e.g. isHoliday 2 with signIn -2 shows
                            // the rest label and a blank holiday cell.
                            rowString.add(isHoliday == 1 ? "√" : "");
                            int isTrip = personCheckBean.getIsTrip();
                            rowString.add(isTrip == 1 ? "√" : "");
                            int isVacation = personCheckBean.getIsVacation();
                            rowString.add(isVacation == 1 ? "√" : "");
                            table.add(rowString);
                        }
                        // A new table and adapter are built from the full row list on every
                        // update, and the adapter receives the cell layout and its text view id.
                        FixHeadersTable fixHeadersTable = new FixHeadersTable(CheckReportPersonTableActivity.this);
                        FixedHeaderTableAdapter fixedHeaderTableAdapter = new FixedHeaderTableAdapter(CheckReportPersonTableActivity.this, table, R.layout.fix_header_table_cell_item, R.id.textView, 70, 100);
                        fixHeadersTable.setAdapter(fixedHeaderTableAdapter);
                        // Clearing first makes a reload replace the previous table instead of
                        // stacking a second one below it.
                        container.removeAllViews();
                        container.addView(fixHeadersTable);
                    }
                }
            } else if (msg.what == SEND_SUCCESS) {
                // Both send results only show a 1500 ms toast, and the table is left unchanged.
                CustomToast.makeText(CheckReportPersonTableActivity.this, "发送成功", 1500).show();
            } else if (msg.what == SEND_FAIL) {
                CustomToast.makeText(CheckReportPersonTableActivity.this, "发送失败", 1500).show();
            }
        }
    };
}
