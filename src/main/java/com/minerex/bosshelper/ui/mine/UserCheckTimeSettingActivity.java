/*
 * Edits attendance settings (on-duty time, off-work time and a seven-digit week string) for users
 * picked in `CheckTimeSelectUserActivity.idList`, then submits them with a "ModifyUserWorkTime"
 * request. Picker activities return values through `onActivityResult`, which stores them in fields
 * and updates the labels. The right navigation button validates the fields and starts
 * `TimeSetThread` with copies of them. On the success code 2000003, the handler copies the
 * activity's fields into `GlobalConfig.USERBEAN_INFO`, sets `RESULT_OK`, disables the button and
 * finishes after 1500 ms.
 */
package com.minerex.bosshelper.ui.mine;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.Gson;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;

public class UserCheckTimeSettingActivity extends BaseActivity{

    /**
     * Maps day positions 1 to 7 to the day characters used when building the week label.
     */
    Map weekNames;


    LinearLayout onduty_time,offwork_time,week;
    UserDefineDialog dialog;

    TextView dutyTimeString;
    TextView offTimeString;
    TextView weekTimeString;

    private final int REQ_GET_ONDUTY_TIME = 2;
    private final int REQ_GET_OFFWORK_TIME = 3;

    private Button right_bn;

    private Calendar calendar = null;

    /**
     * Defaults are minutes since midnight: 480 = 8*60 (08:00) and 1020 = 17*60 (17:00), matching
     * the `TimePickerDialog` defaults below.
     */
    private int dutyTime = 480;
    private int offTime = 1020;
    /**
     * Request code for the week picker, kept distinct from the two time-picker codes 2 and 3.
     */
    private int SELECT_WEEK=1;
    /**
     * One digit per weekday, where position i corresponds to `weekNames` key i+1. The label only
     * reflects this string after a week selection returns.
     */
    String weekString="0000011";

    private ArrayList idList;

    private boolean myIdSet = false;


    BaseHandler handler = new BaseHandler(this)
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // 修改考勤时间成功
            if(msg.what == 2000003){
                GlobalConfig.USERBEAN_INFO.setWorkWeek(weekString);
                GlobalConfig.USERBEAN_INFO.setOnduty(dutyTime);
                GlobalConfig.USERBEAN_INFO.setOffWork(offTime);
                CustomToast.makeText(UserCheckTimeSettingActivity.this, "修改成功", 1500).show();


                Intent mIntent = new Intent();
                UserCheckTimeSettingActivity.this.setResult(RESULT_OK, mIntent);

                // Disabling the submit button blocks a second submission during the 1500 ms wait,
                // which matches the toast length, before the activity finishes.
                right_bn.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UserCheckTimeSettingActivity.this.finish();
                    }
                }, 1500);
            }

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Each character is parsed as one digit, and days whose digit is 0 are appended to the
        // label. For example, "1010000" yields zeros at indices 1, 3, 4, 5 and 6, so the label
        // lists days 2, 4, 5, 6 and 7, each followed by a space. Digits other than 0 and 1 add
        // nothing, and a non-digit character makes `parseInt` throw.
        if (requestCode == SELECT_WEEK) {
            if (resultCode == RESULT_OK) {
                Bundle bundleweek=data.getExtras();
                weekString = bundleweek.getString("week");
                int l= weekString.length();
                int[] a=new int[l];
                String text="";
                for (int i=0;i<l;i++) {
                    String s=weekString.charAt(i)+"";
                    a[i] = Integer.parseInt(s);
                    if (a[i]==1){

                    }else if (a[i]==0){
                        text =  text + "周" + weekNames.get(i+1) + " ";
                    }
                }

                weekTimeString.setText(text);

            }
        }else if(requestCode == REQ_GET_ONDUTY_TIME){
            if( resultCode == RESULT_OK){
                String time = data.getStringExtra("time");
                // The converted value goes into the same field that submit compares against
                // `offTime` and sends as "Onduty".
                dutyTime = TimerTool.GetTimeStampFromString4(time);
                dutyTimeString.setText(time);
                LogUtils.log("time:"+time + "dutyTime:"+dutyTime);
            }
        }else if(requestCode == REQ_GET_OFFWORK_TIME){
            if( resultCode == RESULT_OK){
                String time = data.getStringExtra("time");
                // Stored in the field that submit sends as "OffWork".
                offTime = TimerTool.GetTimeStampFromString4(time);
                offTimeString.setText(time);
                LogUtils.log("time:"+time + "offTime:"+offTime);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_check_time_setting);


        weekNames = new HashMap();
        weekNames.put(1, "一");
        weekNames.put(2, "二");
        weekNames.put(3, "三");
        weekNames.put(4, "四");
        weekNames.put(5, "五");
        weekNames.put(6, "六");
        weekNames.put(7, "日");


        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        Button btnLeft = navigationBar.getBtn_left();
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent mIntent = new Intent();
                UserCheckTimeSettingActivity.this.setResult(RESULT_CANCELED,mIntent);
                UserCheckTimeSettingActivity.this.finish();
            }
        });

        // The optional "LeftText" extra overrides the back button's label; a null or empty value
        // keeps the layout's text.
        String leftBtnText = getIntent().getStringExtra("LeftText");
        if(leftBtnText != null && leftBtnText.length() > 0)
            btnLeft.setText(leftBtnText);

        right_bn = navigationBar.getBtn_right();
        right_bn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Map> idMap = new ArrayList<Map>();
                // Reads the user ids from the static list filled by `CheckTimeSelectUserActivity`;
                // an empty list stops submission with a toast.
                idList = CheckTimeSelectUserActivity.idList;
                if(idList.size() == 0){
                    CustomToast.makeText(UserCheckTimeSettingActivity.this, "没有选择用户", 1500).show();
                    return;
                }
                // Builds a list of single-entry maps, for example [{"UserID":5},{"UserID":9}],
                // serialises it with Gson, then re-parses it into a `JSONArray`; on
                // `JSONException`, `json` stays null.
                for( int i = 0 ; i < idList.size() ; i++){
                    Map id = new HashMap();
                    id.put("UserID",idList.get(i));
                    idMap.add(id);
                    if(idList.get(i) == GlobalConfig.USERBEAN_INFO.getUserId())
                        myIdSet = true;
                }
                Gson gson = new Gson();
                String idString = gson.toJson(idMap);
                JSONArray json = null;
                try {
                    json = new JSONArray(idString);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only an on-duty time strictly later than the off-work time is rejected (for
                // example, 600 against 540); equal times pass.
                if(dutyTime > offTime) {
                    CustomToast.makeText(UserCheckTimeSettingActivity.this, "上班时间大于下班时间", 1500).show();
                    return;
                }
                // The dialog is made non-cancelable so it stays up until `TimeSetThread` dismisses
                // it in every response branch.
                dialog = UserDefineDialog.show(UserCheckTimeSettingActivity.this, "", "提交中...");
                dialog.setCancelable(false);
                // Passes the current values into the thread's own fields, so later picker changes
                // don't alter what this request sends.
                TimeSetThread Thread = new TimeSetThread(dutyTime,offTime,weekString,json);
                Thread.start();
            }
        });
        onduty_time=(LinearLayout)findViewById(R.id.onduty_time);
        offwork_time=(LinearLayout)findViewById(R.id.offwork_time);
        week=(LinearLayout)findViewById(R.id.week);


        dutyTimeString = (TextView) findViewById(R.id.textView1);
        offTimeString = (TextView) findViewById(R.id.textView3);
        weekTimeString = (TextView) findViewById(R.id.textView6);

        onduty_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCheckTimeSettingActivity.this, SelectTimeDialogActivity.class);
                intent.putExtra("OnlyTime",true);
                startActivityForResult(intent, REQ_GET_ONDUTY_TIME);
            }
        });
        offwork_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserCheckTimeSettingActivity.this, SelectTimeDialogActivity.class);
                intent.putExtra("OnlyTime",true);
                startActivityForResult(intent, REQ_GET_OFFWORK_TIME);
            }
        });
        week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(UserCheckTimeSettingActivity.this,SelectWeekDialogActivity.class);
                startActivityForResult(intent, SELECT_WEEK);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Builds the legacy managed dialogs: id 1 is the on-duty picker (default 08:00) and id 2 is
     * the off-work picker (default 17:00), both in 24-hour mode. The chosen time is stored as
     * hour*60+minute, so 9:30 becomes 570, and it is shown zero-padded as "09:30". Any other id
     * returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        calendar = Calendar.getInstance();

        Dialog dialog = null;
        if (id == 1) {
            return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    dutyTime =  hourOfDay * 60 + minute;
                    DecimalFormat df = new DecimalFormat("00");
                    dutyTimeString.setText(df.format(hourOfDay) + ":"+
                            df.format(minute));
                }
            }, 8, 0, true);
        }
        if(id == 2){
            return new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    offTime =  hourOfDay * 60 + minute;
                    DecimalFormat df = new DecimalFormat("00");
                    offTimeString.setText(df.format(hourOfDay) + ":"+
                            df.format(minute));
                }
            }, 17, 0, true);
        }

        return dialog;
    }

    /**
     * Sends the attendance change with the values copied in at construction, reporting the outcome
     * to `handler` by message code.
     */
    class TimeSetThread extends Thread{

        private int dutyTime;
        private int offTime;
        private String weekString;
        private JSONArray json;

        public TimeSetThread(int dutyTime,int offTime,String weekString,JSONArray json){
            this.dutyTime = dutyTime;
            this.offTime = offTime;
            this.weekString = weekString;
            this.json = json;
        }

        @Override
        public void run() {
            // The form fields hold the company id, the two times, the week string and the id list
            // as a JSON string.
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("CompanyID", GlobalConfig.USERBEAN_INFO.getCompanyID()));
            params.add(new BasicNameValuePair("Onduty", ""+dutyTime));
            params.add(new BasicNameValuePair("OffWork", ""+offTime));
            params.add(new BasicNameValuePair("WorkWeek", ""+weekString));
            params.add(new BasicNameValuePair("IdList", json.toString()));

            String resp = VagiHttpPost.sendMessage("ModifyUserWorkTime", params, UserCheckTimeSettingActivity.this);
            // An empty response counts as a request failure and posts 2000002; otherwise
            // `ActionResult` decides between success (2000003) and a server-side rejection
            // (2000007).
            if(resp.isEmpty()){
                dialog.dismiss();
                // 请求失败
                handler.sendEmptyMessage(2000002);
            }else{
                ActionResult ret = new ActionResult(resp);
                if(ret.isActionSucess()){
                    Message msg = new Message();
                    // 修改考勤时间成功
                    msg.what = 2000003;
                    handler.sendMessage(msg);
                    dialog.dismiss();
                }else{
                    // 服务器返回操作未成功
                    handler.sendEmptyMessage(2000007);
                    dialog.dismiss();
                }
            }
        }
    }
}
