/*
 * Lists a user's stay records for a time range and opens one on a map when it is tapped. onCreate
 * takes the user id and range from the intent, shows a blocking dialog and starts a worker thread.
 * The thread posts the GetStayRecordByUserID action, parses the RecordList JSON with Gson into the
 * shared stayRecordBeans field and posts UPDATE_LIST to the handler. The handler turns the list
 * into rows through convertData and binds them with a SimpleAdapter. A tap passes the matching
 * bean to LocationStayMapActivity unless its start point fails Mars2Earth.isInChina.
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
import com.minerex.bosshelper.beans.StayRecordBean;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationStayRecordActivity extends BaseActivity {

    private ListView listView;
    /**
     * Message code that handleMessage treats as fresh list data; any other code reaches only the
     * super call.
     */
    private final int UPDATE_LIST = 1;
    private UserDefineDialog dialog;
    /**
     * The -1 id and the null times mean a missing intent extra, and onCreate stops before loading
     * if any of them is missing.
     */
    private int userID = -1;
    private String startTime = null;
    private String endTime = null;
    /**
     * The worker thread replaces this list as a whole before it posts UPDATE_LIST, and both the
     * handler and item clicks read whichever list is current.
     */
    private ArrayList<StayRecordBean> stayRecordBeans = new ArrayList<>();
    private BaseHandler handler = new BaseHandler(this){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == UPDATE_LIST){
                // Gson can return null for a null or empty RecordList, which this check guards
                // against.
                if(stayRecordBeans != null){
                    ArrayList<HashMap<String, Object>> listData = convertData(stayRecordBeans);
                    // The three keys map in order onto the three text views of the row layout and
                    // match the keys that convertData fills.
                    SimpleAdapter adapter = new SimpleAdapter(LocationStayRecordActivity.this, listData,
                            R.layout.staff_stay_record_list_item, new String[]{"Time", "StartAddress", "EndAddress"},
                            new int[]{R.id.start_time_textview, R.id.start_address_textview, R.id.end_address_textview});
                    listView.setAdapter(adapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes the same list that convertData walked, so row i
                            // always shows bean i.
                            StayRecordBean bean = stayRecordBeans.get(position);
                            // Only the start coordinate is tested. A record whose start lies
                            // outside the isInChina area shows a toast with duration 1500 instead
                            // of opening the map.
                            if(!Mars2Earth.isInChina(bean.getStartLat(), bean.getStartLon())){
                                CustomToast.makeText(LocationStayRecordActivity.this,
                                        "没有对应的位置信息", 1500).show();
                                return;
                            }
                            Intent intent = new Intent();
                            intent.setClass(LocationStayRecordActivity.this, LocationStayMapActivity.class);
                            intent.putExtra("StayRecordBean", bean);
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_stay_record);
        listView = (ListView)findViewById(R.id.stay_record_listview);

        NavigationBar navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userID = getIntent().getIntExtra("UserID", -1);
        startTime = getIntent().getStringExtra("StartTime");
        endTime = getIntent().getStringExtra("EndTime");
        // Without all three extras the screen returns early: no dialog, no request, and the list
        // stays empty.
        if(userID == -1 || startTime == null || endTime == null){
            return;
        }

        dialog = UserDefineDialog.show(LocationStayRecordActivity.this, "", "获取停留记录...");
        // The dialog cannot be cancelled, so the user waits until the worker thread dismisses it.
        dialog.setCancelable(false);
        new GetStayRecordListThread(userID, startTime, endTime).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the screen closes, for example while the
        // request is running.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * Builds one row map per bean in list order, using -1 to mean unknown for start, end and
     * duration. Example: a known start with end and duration both -1 gives the formatted start,
     * then "至今  ", then "停留至今".
     */
    public ArrayList<HashMap<String, Object>> convertData(ArrayList<StayRecordBean> stayRecordBeans){
        ArrayList<HashMap<String, Object>> listData = new ArrayList<HashMap<String, Object>>();
        for(int i=0; i<stayRecordBeans.size(); i++){
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            int start = stayRecordBeans.get(i).getStartTime();
            int end = stayRecordBeans.get(i).getEndTime();
            String startAdd = stayRecordBeans.get(i).getStartAddress();
            String endAdd = stayRecordBeans.get(i).getEndAddress();
            int duration = stayRecordBeans.get(i).getDuration();
            StringBuffer stringBuffer = new StringBuffer();
            // An unknown start adds nothing, so the text then begins directly with the end part.
            if(start != -1){
                stringBuffer.append(TimerTool.ConverTimeStamp6(start));
            }
            if(end != -1){
                stringBuffer.append("至"+TimerTool.ConverTimeStamp6(end)+" ");
            }else{
                stringBuffer.append("至今  ");
            }
            if(duration != -1){
                stringBuffer.append("停留"+ TimerTool.GetTimePeriod4(duration));
            }else{
                stringBuffer.append("停留至今");
            }
            hashMap.put("Time", stringBuffer.toString());

            // Null or empty addresses show a fixed placeholder, so no row cell is left blank.
            if(startAdd == null || startAdd.length() == 0){
                hashMap.put("StartAddress", "无地址信息");
            }else{
                hashMap.put("StartAddress", startAdd);
            }
            
            if(endAdd == null || endAdd.length() == 0){
                hashMap.put("EndAddress", "无地址信息");
            }else{
                hashMap.put("EndAddress", endAdd);
            }
            listData.add(hashMap);
        }
        return listData;
    }

    /**
     * 获取停留记录数据
     */
    class GetStayRecordListThread extends Thread{

        /**
         * The thread keeps its own copies of the request values, taken at construction, rather
         * than reading the activity fields while it runs.
         */
        private int userID;
        private String startTime;
        private String endTime;

        public GetStayRecordListThread(int userID, String startTime, String endTime) {
            this.userID = userID;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public void run() {
            List<BasicNameValuePair> postValue = new ArrayList<BasicNameValuePair>();
            postValue.add(new BasicNameValuePair("UserID", userID+""));
            postValue.add(new BasicNameValuePair("StartTime", startTime));
            postValue.add(new BasicNameValuePair("EndTime", endTime));
            // Server action name; the three pairs above are its parameters.
            String ActionName_Login = "GetStayRecordByUserID";
            String Result_GetNotification = null;
            Result_GetNotification = VagiHttpPost.sendMessage(ActionName_Login, postValue, LocationStayRecordActivity.this);
            // An empty reply dismisses the dialog and posts code 2000002 to the handler instead of
            // a list.
            if(Result_GetNotification.isEmpty()){
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
            }else{
                ActionResult actoinResult = new ActionResult(Result_GetNotification);
                // On success, the field is assigned before UPDATE_LIST is sent, so the handler
                // sees the new list.
                if(actoinResult.isActionSucess()){
                    JSONObject json = actoinResult.getJsonObject();
                    try {
                        String RecordList_json = json.getString("RecordList");
                        Type listType = new TypeToken<ArrayList<StayRecordBean>>(){}.getType();
                        Gson gson = new Gson();
                        stayRecordBeans = gson.fromJson(RecordList_json, listType);
                        Message msg = new Message();
                        msg.what = UPDATE_LIST;
                        handler.sendMessage(msg);
                        dialog.dismiss();
                    } catch (JSONException e) {
                        dialog.dismiss();
                        handler.sendEmptyMessage(2000008);
                        return;
                    }
                }else{
                    // A reply that reports failure posts code 2000007.
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000007);
                }
            }
        }
    }
}
