/*
 * Schedules check-in and check-out reminders through AlarmManager and, when an alarm fires, posts
 * the matching notification. Both setAlarm overloads build a broadcast PendingIntent back to this
 * receiver that carries AlarmID and CheckType and is keyed by alarmID. The repeating variant uses
 * calMethod to move the first trigger to the right weekday. onReceive reads those extras, skips
 * the reminder on holidays stored as JSON in tray preferences, prepares the notification channel
 * on Android O and later, and posts a notification that opens LoginActivity.
 */
package com.minerex.bosshelper.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CompanyHoliday;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CheckNotificationReceiver extends BroadcastReceiver{
    private final int CHECK_IN_NOTIFICATION_ID = 10002;
    private final int CHECK_OUT_NOTIFICATION_ID = 10003;

    /**
     * reciveHour and reciveMinute set the time of day. DayOfWeek is used only for repeating alarms
     * and follows calMethod's numbering. CheckType is passed through to onReceive to pick the
     * reminder text.
     */
    public static void setAlarm(Context context, int type, int reciveHour, int reciveMinute, int alarmID, int DayOfWeek, int CheckType) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Calendar c = Calendar.getInstance();;
        // Starts from today's date at the given hour and minute with seconds at 0; milliseconds
        // keep the current value from getInstance.
        c.set(c.get(c.YEAR), c.get(c.MONTH), c.get(c.DAY_OF_MONTH), reciveHour, reciveMinute, 0);

        // type 0 is a one-shot alarm, 1 repeats daily, 2 repeats weekly
        long timerinterval = 0;
        if (type == 1) {
            timerinterval = AlarmManager.INTERVAL_DAY;
        }
        else if (type == 2) {
            timerinterval = AlarmManager.INTERVAL_DAY*7;
        }

        Intent intent = new Intent();
        intent.setClass(context, CheckNotificationReceiver.class);
        intent.putExtra("AlarmID", alarmID);
        intent.putExtra("CheckType", CheckType);
        // The request code is alarmID and the intent always targets this receiver, so scheduling
        // again with the same alarmID yields an equal PendingIntent. FLAG_UPDATE_CURRENT refreshes
        // its extras, and AlarmManager replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        LogUtils.log("AlarmID", "" + alarmID);
        if(type == 0) {
            LogUtils.log("setAlarm", "setAlarm time " + TimerTool.ConverTimeStamp2((int)(c.getTimeInMillis()/1000)));
            am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), pendingIntent);
        }
        else {
            TimerTool.ConverTimeStamp2((int)(c.getTimeInMillis()/1000));
            // Only the first trigger is shifted by calMethod; later repeats follow every
            // timerinterval milliseconds from there.
            am.setRepeating(AlarmManager.RTC_WAKEUP, calMethod(DayOfWeek, c.getTimeInMillis()), timerinterval, pendingIntent);
        }

    }

    /**
     * Schedules a one-shot reminder at an absolute time given in seconds since the epoch, keyed by
     * alarmID like the other overload.
     */
    public static void setAlarm(Context context, int time, int alarmID, int CheckType) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setClass(context, CheckNotificationReceiver.class);
        intent.putExtra("AlarmID", alarmID);
        intent.putExtra("CheckType", CheckType);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        LogUtils.log("AlarmID", "" + alarmID);
        LogUtils.log("setAlarm", "setAlarm time " + TimerTool.ConverTimeStamp2(time / 1000));
        // The 1000L literal makes the product a long; an int seconds value times an int 1000 would
        // overflow for any current date.
        am.set(AlarmManager.RTC_WAKEUP, time*1000L, pendingIntent);

    }

    // Moves the trigger time to the next matching day; DayOfWeek 0 means every day, 1..7 is Monday..Sunday
    private static long calMethod(int DayOfWeek,long time) {
        // Calendar numbers Sunday 1 through Saturday 7; this chain remaps today to Monday 1
        // through Sunday 7 so it can be compared with DayOfWeek.
        int DayStamp = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        if (Calendar.SUNDAY == DayStamp) {
            DayStamp = 7;
        }
        else if (Calendar.MONDAY == DayStamp) {
            DayStamp = 1;
        }
        else if (Calendar.TUESDAY == DayStamp) {
            DayStamp = 2;
        }
        else if (Calendar.WEDNESDAY == DayStamp) {
            DayStamp = 3;
        }
        else if (Calendar.THURSDAY == DayStamp) {
            DayStamp = 4;
        }
        else if (Calendar.FRIDAY == DayStamp) {
            DayStamp = 5;
        }
        else if (Calendar.SATURDAY == DayStamp) {
            DayStamp = 6;
        }
        // Every day: if today's time has already passed, the first trigger moves to the same time
        // tomorrow.
        if (0 == DayOfWeek) {
            if(System.currentTimeMillis() >= time) {
                time += 24 * 60 * 60 * 1000;
            }
        }
        else if (DayStamp == DayOfWeek) {
            // The target day is today: a passed time moves one week ahead, otherwise the alarm
            // fires later today.
            if(System.currentTimeMillis() >= time) {
                time += 24 * 60 * 60 * 1000 * 7;
            }
        }
        else if(DayStamp < DayOfWeek) {
            // Target later this week, e.g. today Wednesday (3) and DayOfWeek 5 gives 2 * 86400
            // seconds, two days ahead. The largest gap, 6 days, is 518,400,000 ms and still fits
            // in an int.
            int secDitance = (DayOfWeek - DayStamp) * 24 * 3600 ;
            time += secDitance * 1000;
        }
        else {
            // Target earlier in the week wraps into next week, e.g. today Friday (5) and DayOfWeek
            // 1 gives (1 - 5) * 86400 + 7 * 86400, three days ahead, which lands on Monday.
            int secDitance = (DayOfWeek - DayStamp) * 24 * 3600 + 7 * 24 * 3600 ;
            time += secDitance * 1000;
        }
        LogUtils.log("setAlarm", "setAlarm time " + TimerTool.ConverTimeStamp2((int)(time/1000)));
        return time;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both extras default to -1 when absent. A CheckType other than 0 or 1 posts nothing,
        // although the channel work below still runs on Android O and later.
        int checkType = intent.getIntExtra("CheckType", -1);
        int alarmID = intent.getIntExtra("AlarmID", -1);
        LogUtils.log("checkType:" + checkType + "===alarmId:" + alarmID);
        // 获取通知管理器对象
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        // The holiday list is a JSON array of CompanyHoliday. If any entry's day matches today and
        // its type is 0, the method returns without notifying.
        String holidayJsonList = TrayPreferencesUtil.getInstance(context).getString("HolidayRecordList", "");

        if (null != holidayJsonList && !holidayJsonList.equals("")) {
            Gson gson = new Gson();
            List<CompanyHoliday> resultList = new ArrayList<CompanyHoliday>();
            try {
                // If parsing throws, resultList stays the empty list created above, so an
                // unreadable list does not suppress the reminder.
                resultList = gson.fromJson(holidayJsonList, new TypeToken<ArrayList<CompanyHoliday>>() {
                }.getType());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dateString = TimerTool.GetTimeString3();
            for (int i = 0; i < resultList.size(); i++) {
                CompanyHoliday holiday = resultList.get(i);
                // Dates are compared as strings: today's from GetTimeString3 against each
                // getDayTime formatted by ConverTimeStamp5, so both must produce the same format.
                boolean holidayFlag = dateString.equals(TimerTool.ConverTimeStamp5(holiday.getDayTime()));
                if(holidayFlag && holiday.getType().intValue() == 0){
                    return;
                }
            }
        }


        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            boolean flag = false;

            // Creates the checkMessage group unless a group with that id already exists; a null
            // group list also leads to creation.
            if (manager.getNotificationChannelGroups() != null) {
                for (NotificationChannelGroup group : manager.getNotificationChannelGroups()) {
                    if (group.getId() != null && group.getId().equals("checkMessage")) {
                        flag = true;
                        break;
                    }
                }

                if (!flag) {
                    NotificationChannelGroup channelGroup = new NotificationChannelGroup("checkMessage", "打卡提醒");
                    manager.createNotificationChannelGroup(channelGroup);
                }
            } else {
                NotificationChannelGroup channelGroup = new NotificationChannelGroup("checkMessage", "打卡提醒");
                manager.createNotificationChannelGroup(channelGroup);
            }

            // Deletes every existing channel except SmartWorkService, and that includes
            // checkMessage itself.
            List<NotificationChannel> notificationChannels = manager.getNotificationChannels();
            if(notificationChannels != null) {
                for (NotificationChannel channel : notificationChannels) {
                    if (channel.getId() != null && !"SmartWorkService".equals(channel.getId())) {
                        manager.deleteNotificationChannel(channel.getId());
                    }
                }
            }

            // Creates checkMessage when the lookup returns null. Its light, badge, lock-screen,
            // DND and group settings take effect only at creation.
            NotificationChannel channel = manager.getNotificationChannel("checkMessage");
            if (channel == null) {
                channel = new NotificationChannel("checkMessage", "打卡提醒", NotificationManager.IMPORTANCE_DEFAULT);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                channel.setShowBadge(true);
                channel.setBypassDnd(true);
                channel.setDescription("打卡提醒通知");
                channel.setGroup("checkMessage");
                manager.createNotificationChannel(channel);
            }
            builder = new NotificationCompat.Builder(context, channel.getId());

        } else {
            builder = new NotificationCompat.Builder(context);
        }
        // CheckType 0 posts the check-in reminder and 1 the check-out reminder. The two branches
        // differ only in their text and file log entry.
        if (checkType == 0) {
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText("上班时间快到，请记得签到！");
            builder.setSmallIcon(R.drawable.msg_icon);
            builder.setTicker("上班时间快到，请记得签到！");
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND);

            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            intent2.setClass(context, LoginActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // Tapping the notification launches LoginActivity in a new task. Using alarmID as the
            // request code keeps a separate content intent for each alarm.
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    alarmID, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(contentIntent);

            // The notification id is alarmID, so a later alarm with the same ID replaces the shown
            // notification instead of stacking a second one.
            manager.notify(alarmID,builder.build());
            FileLog.writeLog(context,"签到提醒成功！" + TimerTool.GetCurrentTime());
        }
        else if(checkType == 1) {
            builder.setContentTitle(context.getString(R.string.app_name));
            builder.setContentText("下班时间已到，请记得签退！");
            builder.setSmallIcon(R.drawable.msg_icon);
            builder.setTicker("下班时间已到，请记得签退！");
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(Notification.DEFAULT_SOUND);

            Intent intent2 = new Intent(Intent.ACTION_MAIN);
            intent2.addCategory(Intent.CATEGORY_LAUNCHER);
            intent2.setClass(context, LoginActivity.class);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent contentIntent = PendingIntent.getActivity(context,
                    alarmID, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(contentIntent);

            manager.notify(alarmID,builder.build());
            FileLog.writeLog(context,"下班提醒成功！" + TimerTool.GetCurrentTime());

        }
    }
}
