/*
 * Shows a month calendar on which a company's holiday dates are edited, loading the saved list
 * from the server and uploading it again on save. onCreate starts a GetHoliday thread that posts
 * message 2000003 to the handler, and the handler then builds the CalendarAdapter and wires up the
 * grid and the title. Until that happens topText is null, so the month buttons do nothing. The
 * static holidayList is shared by the loader, every adapter built here and the AddHoliday upload
 * thread. The urlString chosen by the loader decides whether a save updates an existing record or
 * adds a new one.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.adapter.CalendarAdapter;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HolidaySetting extends BaseActivity {
//编辑节假日时间，初始数据来自服务器“getholidayrecord”：“companyid”
//
//保存修改的节假日记录时，上传服务器：“updateholidayrecord”或者“AddHolidayRecord”


    private GestureDetector gestureDetector = null;
    private CalendarAdapter calV = null;
    private GridView gridView = null;
    private TextView topText = null;
    /**
     * Each entry is a string whose first two "-"-separated fields are the integer year and month,
     * because getGirdView parses them that way.
     */
    public static LinkedList<String> holidayList;
    /**
     * This is an offset from month_c that is never wrapped, so ten presses of next leave it at 10,
     * and getGirdView folds it into a real year and month.
     */
    private int jumpMonth = 0; // 每次滑动，增加或减去一个月,默认为0（即显示当前月）
    private int jumpYear = 0; // 滑动跨越一年，则增加或者减去一年,默认为0(即当前年)
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    private String currentDate = "";
     private String ruzhuTime;
    private String lidianTime;
    private Bundle bd = null;
    private Bundle bun = null;
    private String state = "";
    private UserDefineDialog dialog;
    /**
     * Today's date is fixed once here. The "yyyy-M-d" pattern has no zero padding, and each of the
     * three "-" fields is parsed straight into an int.
     */
    public HolidaySetting() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
    }

    /**
     * Message code that AddHoliday posts after a successful save and that handleMessage checks
     * for.
     */
    private int ADD_SUCCESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_setting);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        navigationBar.getBtn_right().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog cannot be cancelled while the upload runs, and the thread dismisses
                // it on every outcome.
                dialog = UserDefineDialog.show(
                        HolidaySetting.this,
                        "",
                        "设置节假日中"
                );
                dialog.setCancelable(false);
                // Hands over the list and urlString as they are at the moment of the click, so
                // urlString is still "" if loading has not finished.
                new AddHoliday(
                        holidayList,
                        urlString
                ).start();
            }
        });

        LinearLayout lr = (LinearLayout) findViewById(R.id.btn_next_month);
        LinearLayout rl = (LinearLayout) findViewById(R.id.btn_prev_month);

        // lr is the next-month button, and it stays inert until the first load has set topText.
        lr.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (topText == null) {
                    return;
                }
                // Fetches the grid again and reattaches the item click listener before the new
                // adapter is set.
                addGridView(); // 添加一个gridView
                jumpMonth++; // 下一个月

                // 根据当前月获取所有节假日的列表
                getGirdView(holidayList, year_c, month_c, jumpYear, jumpMonth);

                // Each month change builds a new adapter from the shared list, the offsets and
                // today's date rather than updating the old one.
                calV = new CalendarAdapter(HolidaySetting.this, getResources(), jumpMonth, jumpYear,
                        year_c, month_c, day_c, holidayList);


                // 绑定数据，在这个方法中，可以更新绘制数据
                gridView.setAdapter(calV);

                addTextToTopTextView(topText);
            }
        });

        rl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Previous needs gridView as well, because unlike next it does not call
                // addGridView.
                if (gridView == null || topText == null) {
                    return;
                }
                jumpMonth--; // 上一个月

                getGirdView(holidayList, year_c, month_c, jumpYear, jumpMonth);

                calV = new CalendarAdapter(HolidaySetting.this, getResources(), jumpMonth, jumpYear,
                        year_c, month_c, day_c, holidayList);
                //绑定数据，在这个方法中，可以更新绘制数据
                gridView.setAdapter(calV);
                addTextToTopTextView(topText);
            }
        });

        dialog = UserDefineDialog.show(
                HolidaySetting.this,
                "",
                "载入节假日"
        );
        dialog.setCancelable(false);
        new GetHoliday().start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onMenuItemSelected handles.
        menu.add(0, 1, 1, "今天");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Clears both offsets and parses currentDate again, so the calendar returns to the
                // month that was current when the activity was constructed.
                jumpMonth = 0;
                jumpYear = 0;
                addGridView();
                year_c = Integer.parseInt(currentDate.split("-")[0]);
                month_c = Integer.parseInt(currentDate.split("-")[1]);
                day_c = Integer.parseInt(currentDate.split("-")[2]);

                calV = new CalendarAdapter(this, getResources(), jumpMonth, jumpYear,
                        year_c, month_c, day_c, holidayList);
                gridView.setAdapter(calV);
                addTextToTopTextView(topText);
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    public void addTextToTopTextView(TextView view) {
        // The title comes from the year and month the adapter is showing, followed by a tab.
        view.setText(new StringBuffer().append(calV.getShowYear()).append("年").append(calV.getShowMonth()).append("月").append("\t"));
        view.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }
    /**
     * 根据当前月和跳动的月份获取当前提的节假日列表
     *
     * @param list
     * @param currentYear
     * @param currentMonth
     * @param addYear
     * @param addMonth
     * @return
     */
    private LinkedList<String> getGirdView(LinkedList<String> list, int currentYear, int currentMonth, int addYear, int addMonth) {

        LinkedList<String> newList = new LinkedList<>();
        int year = 0;
        int month = 0;
        // i counts months from January of currentYear, so month 11 with offset 3 gives 14, which
        // is February of the next year.
        int i = currentMonth + addMonth;
        if (i > 0) {
            int y = i % 12;
            // A multiple of 12 is December of the year before, so i = 12 gives December of
            // currentYear and i = 24 gives December of the following year.
            if (y == 0) {
                month = 12;
                year = currentYear + i / 12 - 1;
            } else {
                month = i % 12;
                year = currentYear + i / 12;
            }
        } else {
            // For i <= 0 the Java remainder is zero or negative. i = 0 gives December of the
            // previous year, i = -1 gives November of the previous year, and i = -12 gives
            // December two years back.
            month = 12 + i % 12;
            year = currentYear - 1 + i / 12;
        }
        // A null list gives an empty result.
        if (list != null) {
            for (int j = 0; j < list.size(); j++) {
                int y = Integer.parseInt(list.get(j).split("-")[0]);
                int m = Integer.parseInt(list.get(j).split("-")[1]);
                if ((y == year) && (m == month)) {
                    newList.add(list.get(j));
                }
            }
        }
        return newList;
    }

    private void addGridView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            //gridView中的每一个item的点击事件
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click is handled only when position lies between startPos - 7 and endPos - 7.
                // For example, with startPos 3 and endPos 33, positions 0 to 26 are handled.
                int startPos = calV.getStartPositon();
                int endPos = calV.getEndPosition();
                if (startPos <= (position + 7) && position <= (endPos - 7)) {//当前月信息显示
                    // The part of the adapter's date string before the first "." is taken as the
                    // day.
                    String scheduleDay = calV.getDateByClickItem(position).split("\\.")[0];//点击的日期
                    calV.getShowYear();
                    String scheduleMonth = calV.getShowMonth();

                    ruzhuTime = scheduleMonth + "月" + scheduleDay + "日";
                    lidianTime = scheduleMonth + "月" + scheduleDay + "日";
                    Intent intent = new Intent();

                    // Only the state values "ruzhu" and "lidian" write anything into bd.
                    if (state.equals("ruzhu")) {
                        bd.putString("ruzhu", ruzhuTime);
                        System.out.println("ruzhuuuuuu" + bd.getString("ruzhu"));
                    } else if (state.equals("lidian")) {
                        bd.putString("lidian", lidianTime);
                    }
                }
            }
        });
    }

    private String urlString = "";
    /**
     * Receives the results posted by the two worker threads, and does all view work itself rather
     * than in those threads.
     */
    BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 2000003 means holidayList is ready, possibly empty. Building the first adapter and
            // setting topText here is what enables the month buttons.
            if (msg.what == 2000003) {
                if (holidayList != null) {
                    // 初始化时，根据当前月获取所有提醒日期的列表
                    getGirdView(holidayList, year_c, month_c, jumpYear, jumpMonth);
                    calV = new CalendarAdapter(HolidaySetting.this, getResources(), jumpMonth, jumpYear,
                            year_c, month_c, day_c, holidayList);
                    addGridView();
                    gridView.setAdapter(calV);
                    topText = (TextView) findViewById(R.id.tv_month);
                    addTextToTopTextView(topText);
                }
            } else if (msg.what == ADD_SUCCESS) {
                CustomToast.makeText(HolidaySetting.this, "提交成功", 1500).show();
                // Finishing is delayed by the same 1500 ms the toast is shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1500);
            }
        }
    };

    /**
     * Fetches the company's holiday record, sets holidayList and urlString, and reports the
     * outcome to the handler.
     */
    class GetHoliday extends Thread {
        @Override
        public void run() {
            List<BasicNameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(
                    "CompanyID",
                    GlobalConfig.USERBEAN_INFO.getCompanyID() + ""
            ));
            String string = VagiHttpPost.sendMessage("GetHolidayRecord", param, HolidaySetting.this);
            LogUtils.log(string);
            // An empty response posts 2000002 and stops before any parsing.
            if (string != null && string.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }

            ActionResult mResult = new ActionResult(string);
            if (mResult.isActionSucess()) {
                // A successful fetch means a record exists, so later saves go to
                // UpdateHolidayRecord.
                urlString = "UpdateHolidayRecord";
                JSONObject o = mResult.getJsonObject();
                try {
                    // HolidayList is itself a JSON array held as a string, which Gson then decodes
                    // into the list.
                    String holidayString = o.getString("HolidayList");
                    //解析节假日列表
                    holidayList = new Gson().fromJson(holidayString, new TypeToken<LinkedList<String>>() {
                    }.getType());
                    // Gson can return null, for example for a JSON null. An empty list is put in
                    // its place so the 2000003 branch still builds the calendar.
                    if (holidayList == null) {
                        holidayList = new LinkedList<>();
                    }
                    Message msg = new Message();
                    msg.what = 2000003;
                    handler.sendMessage(msg);
                    dialog.dismiss();
                } catch (JSONException e) {
                    dialog.dismiss();
                    handler.sendEmptyMessage(2000008);
                }

            } else if (mResult.getActionResult() == 30) {
                // 尚无节假日记录，以空列表显示日历
                urlString = "AddHolidayRecord";
                // Result code 30 means the company has no record yet. The calendar is shown with
                // an empty list, and the first save uses AddHolidayRecord.
                holidayList = new LinkedList<>();
                handler.sendEmptyMessage(2000003);
                dialog.dismiss();
            } else {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
        }
    }

    /**
     * Uploads the whole list in one request to whichever endpoint it was given, then reports
     * success or failure to the handler.
     */
    class AddHoliday extends Thread {
        private String urlString;
        private LinkedList<String> holidayList;

        public AddHoliday(LinkedList<String> holidayList, String urlString) {
            this.holidayList = holidayList;
            this.urlString = urlString;
        }

        @Override
        public void run() {
            // The full list is sent as a single JSON array string in the HolidayList parameter.
            String holidayString = new Gson().toJson(holidayList);
            List<BasicNameValuePair> param = new ArrayList<>();
            param.add(new BasicNameValuePair(
                    "CompanyID",
                    GlobalConfig.USERBEAN_INFO.getCompanyID() + ""
            ));
            param.add(new BasicNameValuePair(
                    "HolidayList",
                    holidayString + ""
            ));
            String string = VagiHttpPost.sendMessage(urlString, param, HolidaySetting.this);
            if (string != null && string.isEmpty()) {
                dialog.dismiss();
                handler.sendEmptyMessage(2000002);
                return;
            }

            // Only a successful ActionResult leads to ADD_SUCCESS. Any other reply posts 2000007.
            if (new ActionResult(string).isActionSucess()) {
                Message msg = new Message();
                msg.what = ADD_SUCCESS;
                handler.sendMessage(msg);
                dialog.dismiss();
            } else {
                dialog.dismiss();
                handler.sendEmptyMessage(2000007);
            }
        }
    }

}
