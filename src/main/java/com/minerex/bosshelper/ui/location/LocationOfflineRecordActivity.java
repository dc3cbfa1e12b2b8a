/*
 * Lists a user's offline records for a time range and opens the map screen for a chosen record.
 * onCreate takes UserID, StartTime and EndTime from the launching intent and, when all three are
 * present, shows a progress dialog and starts GetOfflineRecordListThread. The thread posts the
 * request and parses the RecordList field with Gson into the shared offlineRecordBeans field. It
 * then messages the handler, which runs convertData to build rows for a SimpleAdapter. Tapping a
 * row hands the matching record to LocationOfflineMapActivity under the key that activity reads.
 */
package com.minerex.bosshelper.ui.location;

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
import com.minerex.bosshelper.beans.OfflineRecordBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ================================================
 * <p>离线统计页面
 * ================================================
 */

public class LocationOfflineRecordActivity extends BaseActivity {

    private ListView listView;
    private UserDefineDialog dialog;
    private int userID = -1;
    private String startTime = null;
    private String endTime = null;
    private ArrayList<OfflineRecordBean> offlineRecordBeans;

    /**
     * Message code that tells the handler a parsed list is ready.
     */
    private final int UPDATE_LIST = 1;
    /**
     * Only UPDATE_LIST is handled in this subclass; the error codes the thread sends go only to
     * super.handleMessage.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // If parsing left the list null, no adapter is set.
            if (msg.what == UPDATE_LIST && offlineRecordBeans != null) {
                ArrayList<HashMap<String, Object>> mapArrayList = convertData(offlineRecordBeans);
                // These keys must match the ones convertData puts, and their order pairs each key
                // with the view id at the same position.
                String[] mStringArray = new String[]{"Time", "OfflineAddress", "OnlineAddress"};
                SimpleAdapter simAdapte = new SimpleAdapter(LocationOfflineRecordActivity.this, mapArrayList, R.layout.staff_offline_record_list_item,
                        mStringArray, new int[]{R.id.offline_time_textview, R.id.offline_address_textview, R.id.online_address_textview});
                listView.setAdapter(simAdapte);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                        // The row index equals the list index because convertData builds rows in
                        // list order.
                        OfflineRecordBean recordBean = offlineRecordBeans.get(index);
                        // Only the offline coordinates are checked; when they fail isInChina a
                        // toast is shown for 1500 ms and the map is not opened.
                        if (!Mars2Earth.isInChina(recordBean.getOffLineLat(), recordBean.getOffLineLon())) {
                            CustomToast.makeText(LocationOfflineRecordActivity.this, "没有对应的位置信息", 1500).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(LocationOfflineRecordActivity.this, LocationOfflineMapActivity.class);
                            // The key must match the one LocationOfflineMapActivity passes to
                            // getSerializableExtra.
                            intent.putExtra("OfflineRecordBean", (Serializable) offlineRecordBeans.get(index));
                            startActivity(intent);
                        }
                    }
                });

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_offline_record);
        listView = (ListView) findViewById(R.id.stay_record_listview);
        NavigationBar nb = findViewById(R.id.navigation_bar);
        nb.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userID = getIntent().getIntExtra("UserID", -1);
        startTime = getIntent().getStringExtra("StartTime");
        endTime = getIntent().getStringExtra("EndTime");
        // If any extra is missing, no request is made and the list stays empty.
        if (userID != -1 && startTime != null && endTime != null) {
            dialog = UserDefineDialog.show(this, "", "获取离线记录...");
            // Not cancelable, so the screen waits until the thread dismisses it.
            dialog.setCancelable(false);
            new GetOfflineRecordListThread(userID, startTime, endTime).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the activity ends while it is still showing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Turns each record into a map keyed Time, OfflineAddress and OnlineAddress. In all three
     * times -1 means absent: offline time -1 leaves out the start, online time -1 gives an open
     * end, and duration -1 gives an open duration text.
     */
    public ArrayList<HashMap<String, Object>> convertData(
            ArrayList<OfflineRecordBean> itemsList) {
        ArrayList<HashMap<String, Object>> mapList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < itemsList.size(); i++) {
            HashMap<String, Object> mapItem = new HashMap<String, Object>();
            int OnLineTime = itemsList.get(i).getOnLineTime();
            int OffLineTime = itemsList.get(i).getOffLineTime();

            String OnLineAddress = itemsList.get(i).getOnLineAddress();
            String OffLineAddress = itemsList.get(i).getOffLineAddress();

            int Duration = itemsList.get(i).getDuration();

            StringBuffer stringBuffer = new StringBuffer();
            // Example: a record with offline and online times but duration -1 gives the offline
            // time, the connector with the online time, then the "offline until now" text.
            if (OffLineTime != -1) {
                stringBuffer.append(TimerTool.ConverTimeStamp6(OffLineTime));
            }
            if (OnLineTime != -1)
                stringBuffer.append("至" + TimerTool.ConverTimeStamp6(OnLineTime) + " ");
            else
                stringBuffer.append("至今  ");
            if (Duration != -1)
                stringBuffer.append("离线" + TimerTool.GetTimePeriod3(Duration));
            else
                stringBuffer.append("离线至今");

            mapItem.put("Time", stringBuffer.toString());
            // Null or empty addresses become a fixed "no address" text, so the list cell is never
            // blank.
            if (OnLineAddress == null || OnLineAddress.length() == 0) {
                mapItem.put("OnlineAddress", "无地址信息");
            } else
                mapItem.put("OnlineAddress", OnLineAddress);
            if (OffLineAddress == null || OffLineAddress.length() == 0) {
                mapItem.put("OfflineAddress", "无地址信息");
            } else
                mapItem.put("OfflineAddress", OffLineAddress);
            mapList.add(mapItem);
        }
        return mapList;
    }

    /**
     * Takes its own copies of the query values, so the request uses the values from the moment it
     * was started.
     */
    class GetOfflineRecordListThread extends Thread {
        private int userID;
        private String startTime;
        private String endTime;

        public GetOfflineRecordListThread(int userID, String startTime, String endTime) {
            this.userID = userID;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("UserID", userID + ""));
            params.add(new BasicNameValuePair("StartTime", startTime));
            params.add(new BasicNameValuePair("EndTime", endTime));
            String ret = VagiHttpPost.sendMessage("GetOffLineByUserID", params, LocationOfflineRecordActivity.this);
            // An empty reply closes the dialog and sends code 2000002 to the handler.
            if (ret.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }

            ActionResult actionResult = new ActionResult(ret);
            if (actionResult.isActionSucess()) {
                JSONObject jsonObject = actionResult.getJsonObject();
                String record_list_str;
                try {
                    record_list_str = jsonObject.getString("RecordList");
                    Type type = new TypeToken<ArrayList<OfflineRecordBean>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The field is assigned before the message is sent, so the handler finds the
                    // list when it runs.
                    offlineRecordBeans = gson.fromJson(record_list_str, type);
                    Message msg = new Message();
                    msg.what = UPDATE_LIST;
                    handler.sendMessage(msg);
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000008);
                }


            } else {
                // A reply that ActionResult does not mark as successful sends code 2000007.
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }

        }
    }
}
