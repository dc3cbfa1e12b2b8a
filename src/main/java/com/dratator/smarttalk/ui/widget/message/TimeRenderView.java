/*
 * A list row showing one formatted timestamp; callers create it through inflater and call setTime
 * with the row's time.
 */
package com.dratator.smarttalk.ui.widget.message;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerex.bosshelper.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The time label between messages: the time alone today, else date and time.
 */
public class TimeRenderView extends LinearLayout {
    private final TextView timeTitle;

    private TimeRenderView(Context ctx) {
        super(ctx);
        inflate(ctx, R.layout.tt_message_time_item, this);
        timeTitle = (TextView) findViewById(R.id.tt_time_title);
    }

    public static TimeRenderView inflater(Context ctx, ViewGroup parent) {
        return new TimeRenderView(ctx);
    }

    /** seconds since 1970 */
    public void setTime(Integer time) {
        // Multiplying by a long avoids int overflow, since 1,700,000,000 seconds times 1000 is far
        // past the int range; a null time throws when unboxed.
        long millis = time * 1000L;
        // DateUtils.isToday and SimpleDateFormat both use the device's default time zone, so the
        // label and the today check agree.
        String pattern = DateUtils.isToday(millis) ? "HH:mm" : "yyyy-MM-dd HH:mm";
        timeTitle.setText(new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis)));
    }
}
