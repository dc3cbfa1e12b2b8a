/*
 * A dialog for picking a date range. Both pickers start on the days of the incoming second
 * timestamps, or on today when a timestamp is zero or missing. OK turns the picked days into a
 * whole-day span in seconds and returns it, and Cancel closes the dialog with no result.
 */
package com.minerex.bosshelper.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.CustomToast;

import java.util.Calendar;

/**
 * 自选时间段：传入当前范围 "StartTime"/"EndTime"（秒），返回 "StartTimeInt"（开始日期0点）和
 * "EndTimeInt"（结束日期23:59:59）。
 */
public class SelectSpanTimeDialogActivity extends BaseDialogActivity {

    private DatePicker startDatePicker;
    private DatePicker endDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_span_time);
        setFinishOnTouchOutside(true);

        startDatePicker = (DatePicker) findViewById(R.id.start_date_picker);
        endDatePicker = (DatePicker) findViewById(R.id.end_date_picker);
        initDate(startDatePicker, getIntent().getIntExtra("StartTime", 0));
        initDate(endDatePicker, getIntent().getIntExtra("EndTime", 0));

        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSpanTime();
            }
        });
    }

    private void initDate(DatePicker datePicker, int time) {
        Calendar cal = Calendar.getInstance();
        // The seconds are widened to long before multiplying by 1000, because an int product would
        // overflow for any present-day timestamp.
        cal.setTimeInMillis((time > 0 ? time : TimerTool.GetCurrentTime()) * 1000L);
        datePicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
    }

    private void returnSpanTime() {
        // Clearing focus ends any edit still open in a picker's fields before their values are
        // read below.
        startDatePicker.clearFocus();
        endDatePicker.clearFocus();
        Calendar cal = Calendar.getInstance();
        // clear zeroes every field, so the three-argument set leaves the start at 00:00:00.000 of
        // the chosen day.
        cal.clear();
        cal.set(startDatePicker.getYear(), startDatePicker.getMonth(), startDatePicker.getDayOfMonth());
        int startTime = (int) (cal.getTimeInMillis() / 1000);
        // The same calendar is reused: this set overwrites the date and the time, while
        // milliseconds stay zero from clear. So picking the same day twice, on a day without a
        // clock change, gives an end exactly 86399 seconds after the start.
        cal.set(endDatePicker.getYear(), endDatePicker.getMonth(), endDatePicker.getDayOfMonth(), 23, 59, 59);
        int endTime = (int) (cal.getTimeInMillis() / 1000);
        // The check passes when both days are equal, because the end is still later than the
        // start. Only an end day before the start day is refused, and the dialog then stays open.
        if (endTime < startTime) {
            CustomToast.makeText(this, "结束日期不能早于开始日期", 1500).show();
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("StartTimeInt", startTime);
        intent.putExtra("EndTimeInt", endTime);
        setResult(RESULT_OK, intent);
        finish();
    }
}
