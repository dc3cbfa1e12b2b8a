/*
 * Builds a fixed 42-cell month grid for an AdapterView and lets the user toggle holidays in it.
 * The constructor works out the shown year and month and fills dayNumber once. getView then
 * colours each cell. For days of the shown month it also installs a tap handler that edits the
 * caller's holidayList in place, redraws, and forwards the tap as an item click. The start and end
 * positions let the caller map grid positions back to days.
 */
package com.minerex.bosshelper.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.ScreenUtil;

import java.util.Calendar;
import java.util.LinkedList;

/**
 * Six weeks (Sunday first) around the month jumpMonth months from the current one. Days of that
 * month toggle in and out of the holiday list ("year-month-day") when tapped; holidays are red.
 */
public class CalendarAdapter extends BaseAdapter {

    /**
     * Six rows of seven: even a 31-day month starting in the last column needs only 6 + 31 = 37
     * cells.
     */
    private static final int CELL_COUNT = 42;

    private Context context;
    private Resources res;
    private LinkedList<String> holidayList;
    private int showYear;
    private int showMonth;
    private int todayYear, todayMonth, todayDay;
    // Column of the month's first day, and its number of days.
    private int dayOfWeek;
    private int daysOfMonth;
    /**
     * Day of month shown in each cell, including the trailing days of the previous month and the
     * leading days of the next.
     */
    private int[] dayNumber = new int[CELL_COUNT];

    public CalendarAdapter(Context context, Resources res, int jumpMonth, int jumpYear, int year_c,
                           int month_c, int day_c, LinkedList<String> holidayList) {
        this.context = context;
        this.res = res;
        this.holidayList = holidayList;
        todayYear = year_c;
        todayMonth = month_c;
        todayDay = day_c;
        // Months are counted from zero so that floorDiv and floorMod carry into the year: month_c
        // 1 with jumpMonth -1 gives index -1, so the year drops by one and the month becomes 12.
        int monthIndex = month_c - 1 + jumpMonth;
        showYear = year_c + jumpYear + Math.floorDiv(monthIndex, 12);
        showMonth = Math.floorMod(monthIndex, 12) + 1;

        Calendar calendar = Calendar.getInstance();
        // clear removes the current time fields, so only the first day of the chosen month is set.
        calendar.clear();
        calendar.set(showYear, showMonth - 1, 1);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.MONTH, -1);
        int daysOfLastMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < CELL_COUNT; i++) {
            if (i < dayOfWeek) {
                // For example, a month starting on a Wednesday (column 3) after a 30-day month
                // fills cells 0 to 2 with 28, 29, 30.
                dayNumber[i] = daysOfLastMonth - dayOfWeek + i + 1;
            } else if (i < dayOfWeek + daysOfMonth) {
                dayNumber[i] = i - dayOfWeek + 1;
            } else {
                dayNumber[i] = i - dayOfWeek - daysOfMonth + 1;
            }
        }
    }

    @Override
    public int getCount() {
        return CELL_COUNT;
    }

    @Override
    public Object getItem(int position) {
        // Returns only the day number, so a leading or trailing cell can't be told apart here from
        // a same-numbered day of the shown month.
        return dayNumber[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isInShownMonth(int position) {
        return position >= dayOfWeek && position < dayOfWeek + daysOfMonth;
    }

    /**
     * Index in holidayList of the shown month's day, or -1. Entries may or may not be zero padded.
     */
    private int indexOfHoliday(int day) {
        if (holidayList == null) {
            return -1;
        }
        for (int i = 0; i < holidayList.size(); i++) {
            String[] parts = holidayList.get(i).split("-");
            try {
                // parseInt ignores leading zeros, so padded and unpadded entries both match; only
                // the day part is trimmed.
                if (parts.length >= 3 && Integer.parseInt(parts[0]) == showYear
                        && Integer.parseInt(parts[1]) == showMonth && Integer.parseInt(parts[2].trim()) == day) {
                    return i;
                }
            } catch (NumberFormatException e) {
                // Not a date; it can't be this day.
            }
        }
        return -1;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(15);
            cell.setHeight(ScreenUtil.dip2px(context, 48));
        }
        int day = dayNumber[position];
        cell.setText(String.valueOf(day));
        // Recycled cells may still carry a tap handler from a day of the shown month, so it is
        // removed here.
        if (!isInShownMonth(position)) {
            cell.setTextColor(res.getColor(R.color.reg_gray));
            cell.setBackgroundColor(res.getColor(R.color.white));
            cell.setOnClickListener(null);
            cell.setClickable(false);
            return cell;
        }
        boolean holiday = indexOfHoliday(day) >= 0;
        boolean today = showYear == todayYear && showMonth == todayMonth && day == todayDay;
        cell.setBackgroundColor(res.getColor(holiday ? R.color.check_state_red : R.color.white));
        // Holiday outranks today: a holiday that falls on today is white on red.
        cell.setTextColor(res.getColor(holiday ? R.color.white : today ? R.color.navigation_bg_color : R.color.text_color));
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up again at tap time because the list may have changed since this cell
                // was bound.
                int index = indexOfHoliday(dayNumber[position]);
                if (holidayList != null) {
                    if (index >= 0) {
                        holidayList.remove(index);
                    } else {
                        // New entries are written without zero padding, as year-month-day.
                        holidayList.add(showYear + "-" + showMonth + "-" + dayNumber[position]);
                    }
                }
                notifyDataSetChanged();
                // The grid's own item click listener still hears about the tap.
                ((AdapterView<?>) parent).performItemClick(v, position, position);
            }
        });
        return cell;
    }

    public String getDateByClickItem(int position) {
        return String.valueOf(dayNumber[position]);
    }

    /**
     * Position of the month's first day plus 7, the way the caller checks its range.
     */
    public int getStartPositon() {
        // For example, a month starting on a Wednesday gives 3 + 7 = 10.
        return dayOfWeek + 7;
    }

    /**
     * Position of the month's last day plus 7.
     */
    public int getEndPosition() {
        // For a 31-day month starting on a Wednesday: 3 + 31 + 7 - 1 = 40.
        return dayOfWeek + daysOfMonth + 7 - 1;
    }

    public String getShowYear() {
        return String.valueOf(showYear);
    }

    public String getShowMonth() {
        return String.valueOf(showMonth);
    }
}
