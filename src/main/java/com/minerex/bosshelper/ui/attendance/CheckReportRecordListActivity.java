/*
 * Shows one employee's attendance records for a time range. onCreate reads the user, the range, a
 * status filter and an optional record type from the launching intent, shows a progress dialog
 * that cannot be cancelled, and starts a worker thread. That thread posts GetCheckTypeByUserID and
 * parses the RecordList JSON into b_checkList. It then signals the UI handler with message
 * 2000003, which turns the list into row maps through convertData and binds them with a
 * SimpleAdapter. Tapping a row sends that bean, copied into a one-element CheckRecord list, to the
 * map detail screen; when it returns RESULT_OK with a changed record, the mark and state are
 * written back into the bean at the same position and the rows are rebuilt.
 */
package com.minerex.bosshelper.ui.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.BossCheckBean;
import com.minerex.bosshelper.beans.CheckRecord;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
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

public class CheckReportRecordListActivity extends BaseActivity {

    private ListView b_CheckListView;
    /**
     * Replaced wholesale by the worker thread with Gson's result, so list positions index straight
     * into it; the UI thread reads it after message 2000003.
     */
    private LinkedList<BossCheckBean> b_checkList;
    /**
     * Filter taken from the RecordType extra; -1 when the extra is absent, and then no RecordType
     * parameter is sent.
     */
    int recordType;

    /**
     * Builds one map per bean with the keys time, count, reason and address, which match the
     * from-array of the adapter in handleMessage, so the result lines up with mList by index. The
     * count text joins a status label chosen from isNormal (and from recordType for codes 0, 4 and
     * 7) with an approval label chosen from state; unknown codes add nothing, so the text can end
     * up empty.
     */
    public LinkedList<HashMap<String, Object>> convertData(LinkedList<BossCheckBean> mList) {
        LinkedList<HashMap<String, Object>> arrayList = new LinkedList<>();
        for (int i = 0; i < mList.size(); i++) { // 循环生成列表每一行的数据
            BossCheckBean backBean = mList.get(i);
            HashMap<String, Object> map = new HashMap<String, Object>();
            int isNormal = backBean.getIsNormal();
            int state = backBean.getState();
            int recordType = backBean.getRecordType();
            StringBuffer buffer = new StringBuffer();
            // Code 0 adds its label without a comma, so a normal check-in with state 3 reads
            // 正常签到已通过 with nothing between the two parts.
            if (isNormal == 0) {
                if (recordType == 0) {
                    buffer.append("正常签到");
                } else if (recordType == 1) {
                    buffer.append("正常签退");
                }else if(recordType==2){
                    buffer.append("中途打卡");
                }
            } else if (isNormal == -1) {
                buffer.append("早退");
                buffer.append(",");
            } else if (isNormal == 1) {
                buffer.append("迟到");
                buffer.append(",");
            } else if (isNormal == 2) {
                buffer.append("未签到");
                buffer.append(",");
            } else if (isNormal == 3) {
                buffer.append("未签退");
                buffer.append(",");
            } else if (isNormal == 4) {
                if (recordType == 0) {
                    buffer.append("签到GPS异常");
                    buffer.append(",");
                } else if (recordType == 1) {
                    buffer.append("签退GPS异常");
                    buffer.append(",");
                }else if(recordType==2){
                    buffer.append("中途打卡GPS异常");
                    buffer.append(",");
                }
            } else if (isNormal == 5) {
                buffer.append("迟到且GPS异常");
                buffer.append(",");
            } else if (isNormal == 6) {
                buffer.append("早退且GPS异常");
                buffer.append(",");
            } else if (isNormal == 7) {
                if (recordType == 0) {
                    buffer.append("签到不在考勤地点");
                    buffer.append(",");
                } else if (recordType == 1) {
                    buffer.append("签退不在考勤地点");
                    buffer.append(",");
                }else if(recordType==2){
                    buffer.append("中途打卡不在考勤地点");
                    buffer.append(",");
                }
            } else if (isNormal == 8) {
                buffer.append("迟到且不在考勤地点");
                buffer.append(",");
            } else if (isNormal == 9) {
                buffer.append("早退且不在考勤地点");
                buffer.append(",");
            }
            // Example: isNormal 1 with state 2 gives 迟到,已驳回. With state 0 no label is added, so
            // the buffer is left as 迟到, and the trim below turns it into 迟到.
            if (state == 3) {
                buffer.append("已通过");
            } else if (state == 2) {
                buffer.append("已驳回");
            } else if (state == 1) {
                buffer.append("待审批");
            }

            // An address that StringUtils.isStrEmpty treats as empty is shown as 无 instead; the
            // reason below is handled the same way.
            String address = "无";
            if (!StringUtils.isStrEmpty(backBean.getAddress())) {
                address = mList.get(i).getAddress();
            }

            String timeStr = TimerTool.ConverTimeStamp3(mList.get(i).getTimeStamp());

            String reason = "无";
            if (!StringUtils.isStrEmpty(backBean.getReason())) {
                reason = mList.get(i).getReason();
            }

            map.put("time",timeStr);

            // 去掉末尾多余的逗号
            if(buffer.toString().endsWith(",")){
                map.put("count",buffer.substring(0,buffer.length()-1));
            }else{
                map.put("count",buffer.toString());
            }
            map.put("reason",reason);
            map.put("address",address);
            arrayList.add(map);
        }
        return arrayList;
    }

    /**
     * Created in onCreate, dismissed by the worker thread in each branch that ends its run, and
     * dismissed again in onDestroy.
     */
    private UserDefineDialog dialog;
    /**
     * Request code that ties onActivityResult to the detail screen started from a row tap.
     */
    private final int REQ_APPROVE_UPDATE = 1;
    /**
     * The handler shows a "no data" toast when it receives this code.
     */
    private int MSG_NO_DATA = 0;
    private int MSG_UPDATE_NOR_LIST = 1;
    /**
     * The list the SimpleAdapter holds. It is cleared and refilled in place rather than replaced,
     * so notifyDataSetChanged in onActivityResult sees the new rows.
     */
    private List<HashMap<String, Object>> dataHash = new ArrayList<>();
    private String userName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_report_record_list);
        b_CheckListView = (ListView) findViewById(R.id.BosscountDetailView);
        b_checkList = new LinkedList<>();
        NavigationBar navigationbar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationbar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckReportRecordListActivity.this.finish();
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            Bundle arg = intent.getExtras();
            // UserID, StartTime, EndTime and Type come from the extras bundle, while RecordType is
            // read from the intent with -1 as its default; Type is sent to the server as Isnormal.
            int UserID = arg.getInt("UserID");
            recordType = intent.getIntExtra("RecordType", -1);
            int StartTime = arg.getInt("StartTime");
            int EndTime = arg.getInt("EndTime");
            int Isnormal = arg.getInt("Type");
            navigationbar.getTv_title().setText(arg.getString("UserName"));
            userName = arg.getString("UserName");
            // The dialog is shown before the thread starts, so the worker has one to dismiss when
            // it finishes.
            dialog = UserDefineDialog.show(CheckReportRecordListActivity.this, "", "查询中请稍候...");
            dialog.setCancelable(false);
            new UpdateCheckCountListThread(UserID, StartTime, EndTime, Isnormal,recordType).start();
        }

        b_CheckListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Taps are ignored while the list is empty. position indexes b_checkList
                        // directly because dataHash is built from it in the same order.
                        if (b_checkList != null
                                && b_checkList.size() > 0) {
                            BossCheckBean bean = b_checkList.get(position);
                            CheckRecord record = new CheckRecord();
                            record.setRecordType(bean.getRecordType());
                            record.setState(bean.getState());
                            record.setReason(bean.getReason());
                            record.setTime_stamp(bean.getTimeStamp());
                            record.setAddress(bean.getAddress());
                            record.setId(bean.getID());
                            record.setIsNormal(bean.getIsNormal());
                            // Float.parseFloat throws on a null or non-numeric latitude or
                            // longitude, so a missing or empty value is not parsed.
                            if (!StringUtils.isStrEmpty(bean.getLat())) {
                                record.setLat(Float.parseFloat(bean.getLat()));
                            }
                            if (!StringUtils.isStrEmpty(bean.getLon())) {
                                record.setLon(Float.parseFloat(bean.getLon()));
                            }
                            record.setPicUrl(bean.getPicUrl());
                            record.setMark(bean.getMark());
                            record.setName(bean.getName());
                            // outTime becomes the late time for codes 1, 5 and 8 and the early
                            // time for codes -1, 6 and 9; other codes leave both unset.
                            int type = bean.getIsNormal();
                            if (type == 1 || type == 8 || type == 5) {
                                record.setLatetime(bean.getOutTime());
                            }
                            if (type == -1 || type == 9 || type == 6) {
                                record.setEarlytime(bean.getOutTime());
                            }

                            // Only the tapped record is sent. Position goes along so the result
                            // can be matched back to its bean in onActivityResult.
                            Intent intent = new Intent();
                            intent.putExtra("LeftText", "考勤记录");
                            intent.setClass(CheckReportRecordListActivity.this,
                                    CheckRecordMapDetailActivity.class);
                            ArrayList<CheckRecord> mArrayList = new ArrayList<CheckRecord>();
                            mArrayList.add(record);
                            intent.putExtra("Position", position);
                            intent.putExtra("CheckRecordList", mArrayList);
                            startActivityForResult(intent, REQ_APPROVE_UPDATE);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * Every message first goes to BaseHandler's handleMessage. Message 2000003 rebuilds dataHash
     * from b_checkList and installs a fresh adapter, and MSG_NO_DATA shows a toast.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2000003) {
                if (b_checkList != null) {
                    dataHash.clear();
                    dataHash.addAll(convertData(b_checkList));
                    adapter = new SimpleAdapter(
                            CheckReportRecordListActivity.this,
                            dataHash, R.layout.item_check_count,
                            new String[]{"time", "count","reason","address"},
                            new int[]{R.id.name_string,
                                    R.id.reviewlatetime_string ,R.id.reason,R.id.address});
                    b_CheckListView.setAdapter(adapter);
                }
            } else if (msg.what == MSG_NO_DATA) {
                CustomToast.makeText(CheckReportRecordListActivity.this, "没有数据", 1500)
                        .show();
            }
        }
    };

    private SimpleAdapter adapter;

    /**
     * Keeps its own copy of the query values and talks to the server away from the UI thread.
     * Results reach the screen only through handler messages and the shared b_checkList field.
     */
    private class UpdateCheckCountListThread extends Thread {

        private int UserID;
        private int startTime;
        private int endTime;
        private int Isnormal;
        private int recordType=-1;

        public UpdateCheckCountListThread(int UserID, int startTime,
                                          int endTime, int Isnormal, int recordType) {
            this.UserID = UserID;
            this.startTime = startTime;
            this.endTime = endTime;
            this.Isnormal = Isnormal;
            this.recordType = recordType;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("UserID", UserID + ""));
            params.add(new BasicNameValuePair("StartTime", startTime + ""));
            params.add(new BasicNameValuePair("EndTime", endTime + ""));
            params.add(new BasicNameValuePair("Isnormal", Isnormal + ""));
            // RecordType is added only when a filter was given, so -1 asks for every record type.
            if (recordType!=-1) {
                params.add(new BasicNameValuePair("RecordType", recordType + ""));
            }

            // The reply text from sendMessage4 is handed to ActionResult, which decides success
            // and exposes the JSON body.
            String xml = VagiHttpPost.sendMessage4("GetCheckTypeByUserID",
                    params);
            // An empty reply ends the run here with message 2000002 and leaves b_checkList
            // untouched.
            if(xml!=null&&xml.isEmpty()){
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }
            // Because of this clear, a failed action or a failed parse leaves the list empty,
            // while a successful parse replaces it.
            b_checkList.clear();
            ActionResult result = new ActionResult(xml);
            if (result.isActionSucess()) {
                JSONObject ResultObj = result.getJsonObject();
                try {
                    String recordlistStr = ResultObj.getString("RecordList");
                    Gson gson = new Gson();
                    Type type = new TypeToken<LinkedList<BossCheckBean>>() {
                    }.getType();
                    // b_checkList is reassigned before message 2000003 is sent, so the handler
                    // reads the new list.
                    b_checkList = gson.fromJson(recordlistStr, type);
                    Message msg = new Message();
                    msg.what = 2000003;
                    handler.sendMessage(msg);
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000008);
                }
            } else {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
        }

    }

    /**
     * Only the mark and state change here. convertData still rebuilds every row so the count
     * column shows the new approval label, and the existing adapter is notified because dataHash
     * is the same list it holds.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_APPROVE_UPDATE) {
            // Position is the value the detail screen sends back; when it is absent, -1 skips the
            // update.
            int index = intent.getIntExtra("Position", -1);

            if (index != -1) {
                ArrayList<CheckRecord> arrayList = (ArrayList<CheckRecord>) intent
                        .getSerializableExtra("ChangeRecordList");
                if (arrayList != null) {
                    if (arrayList.size() > 0) {
                        BossCheckBean bean = b_checkList.get(index);
                        CheckRecord record = arrayList.get(0);
                        bean.setMark(record.getMark());
                        bean.setState(record.getState());
                        dataHash.clear();
                        dataHash.addAll(convertData(b_checkList));
                        if(adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
