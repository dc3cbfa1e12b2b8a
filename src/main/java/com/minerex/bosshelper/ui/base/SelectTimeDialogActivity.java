/*
 * A dialog for picking a date, a time or both, where the two flags hide one of the pickers. The
 * pickers start from an incoming timestamp or date string, or from now. OK formats the chosen
 * value in the matching pattern and returns it both as text and in seconds.
 */
package com.minerex.bosshelper.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.TimerTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择日期和/或时间。传入 "time"（秒级时间戳int，或 "yyyy-MM-dd HH:mm"/"yyyy-MM-dd" 字符串）、
 * "OnlyDate"、"OnlyTime"；返回 "time"（yyyy-MM-dd HH:mm，只选日期时 yyyy-MM-dd，只选时间时 HH:mm）
 * 和 "TimeInt"（秒级时间戳）。
 */
public class SelectTimeDialogActivity extends BaseDialogActivity {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private boolean onlyDate;
    private boolean onlyTime;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_time);
        setFinishOnTouchOutside(true);

        onlyDate = getIntent().getBooleanExtra("OnlyDate", false);
        onlyTime = getIntent().getBooleanExtra("OnlyTime", false);

        datePicker = (DatePicker) findViewById(R.id.date_picker);
        timePicker = (TimePicker) findViewById(R.id.time_picker);
        timePicker.setIs24HourView(true);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(getInitTime() * 1000L);
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

        // With both flags set, both pickers are hidden; when the result pattern is chosen,
        // onlyDate wins over onlyTime.
        datePicker.setVisibility(onlyTime ? View.GONE : View.VISIBLE);
        timePicker.setVisibility(onlyDate ? View.GONE : View.VISIBLE);

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnTime();
            }
        });
    }

    /**
     * 初始时间（秒）：传入的时间戳或时间字符串，没有时为当前时间
     */
    private long getInitTime() {
        // The extra is read as a plain Object because callers may pass either an int or a String
        // under the same key. getIntExtra would ignore a String.
        Object time = getIntent().getExtras() == null ? null : getIntent().getExtras().get("time");
        // A zero or negative int falls through to the current time, and so does a long or any
        // other type.
        if (time instanceof Integer && (Integer) time > 0) {
            return (Integer) time;
        }
        if (time instanceof String) {
            String[] patterns = {"yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
            // The longer pattern is tried first. parse ignores trailing text, so the date-only
            // pattern would also accept a string with a time and silently drop its hour and
            // minute.
            for (String pattern : patterns) {
                try {
                    // The text is read in the default time zone, the same one Calendar.getInstance
                    // uses in onCreate, so the string shows unchanged on the pickers.
                    return new SimpleDateFormat(pattern).parse((String) time).getTime() / 1000;
                } catch (ParseException e) {
                    // 试下一种格式
                }
            }
        }
        return TimerTool.GetCurrentTime();
    }

    @SuppressWarnings("deprecation")
    private void returnTime() {
        datePicker.clearFocus();
        timePicker.clearFocus();
        Calendar cal = Calendar.getInstance();
        // Clearing first leaves seconds and milliseconds at zero. When only a date is picked, it
        // also leaves the hour and minute at zero.
        cal.clear();
        cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        // In time-only mode the date picker is hidden but still read, so TimeInt carries the
        // initial date together with the picked time.
        if (!onlyDate) {
            cal.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            cal.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        String pattern = onlyDate ? "yyyy-MM-dd" : (onlyTime ? "HH:mm" : "yyyy-MM-dd HH:mm");

        Intent intent = new Intent();
        intent.putExtra("time", new SimpleDateFormat(pattern).format(cal.getTime()));
        intent.putExtra("TimeInt", (int) (cal.getTimeInMillis() / 1000));
        setResult(RESULT_OK, intent);
        finish();
    }
}
