/*
 * Runs the attendance screens end to end on a simulated phone under Robolectric, against the
 * server behind Phone.server, whose store the tests change before acting and read back afterwards.
 * Each test starts a fresh Phone, logs in as a staff member or a manager, taps views found by
 * their text, and waits on conditions instead of fixed delays. The helpers below feed GPS fixes
 * and geocoder answers, answer the camera intent with a picture, and list the reminder alarms.
 * Records a test makes are told apart from the seeded ones by an id above the highest one seen
 * before the test acted.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;

import com.minerex.bosshelper.service.CheckNotificationReceiver;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneGeocoder;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.attendance.CheckExtraInfoActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordFilterActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordMapDetailActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordPersonListActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordTableActivity;
import com.minerex.bosshelper.ui.attendance.NewCheckOnActivity;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.standin.Store;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** Clocking in and out, explaining a record, viewing records, reminders. */
@RunWith(PhoneLikeRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AttendanceTest {
    private static final double OFFICE_LAT = 39.90869;
    private static final double OFFICE_LON = 116.39748;

    @Test
    public void staffClocksInAtTheOfficeAndOutEarlyWithAPhotoAndReason() throws Exception {
        Phone phone = Phone.start();
        // the group works every day, begins in an hour and asks for a photo when a check is abnormal
        workingHoursAroundNow(1);
        // Camera permission is granted for the photo that the early sign-out asks for.
        allowLocation(phone, Manifest.permission.CAMERA);
        // Read before logging in, so made() returns only the records this test creates.
        long seeded = lastRecord();
        phone.logIn("demo", "13800000002", "123456");
        NewCheckOnActivity check = (NewCheckOnActivity) phone.tap(phone.find("考勤打卡"));

        // a mock position (from a mock app, ten seconds ago) is not taken, so the check waits for a real one
        fix(phone, OFFICE_LAT + 0.01, OFFICE_LON, true);
        phone.tap(phone.find("签到"));
        phone.waitUntil("the refusal", () -> Phone.texts(check).contains("正在刷新当前位置，请稍后再试"));
        // The refused tap opens no confirm dialog.
        assertFalse(phone.top() instanceof CustomAlertActivity);

        // A real fix at the office, with the address the geocoder will name for it.
        locate(phone, check, OFFICE_LAT, OFFICE_LON, "北京市东城区示例路1号");
        Thread.sleep(1100); // the entry ignores a second tap within a second
        phone.tap(phone.find("签到"));
        // The message lists the top screen's texts, so a failure shows what was on screen.
        assertTrue(Phone.texts(phone.top()).toString(), Phone.texts(phone.top()).contains("是否签到？"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        phone.waitUntil("the sign-in", () -> Phone.texts(check).contains("按时上班，签到成功！"));
        // The first new record is the sign-in, carrying the address the geocoder gave.
        Map<String, Object> in = made(2, seeded).get(0);
        assertEquals(0, Store.num(in.get("recordType")));
        assertEquals(0, Store.num(in.get("isNormal")));
        assertEquals("北京市东城区示例路1号", in.get("address"));

        phone.waitUntil("the signed-in page", () -> Phone.texts(check).stream().anyMatch(t -> t.startsWith("已签到")));
        phone.tap(phone.find("签退"));
        // Work ends at least an hour from now, so signing out is early and asks first. Confirming
        // opens the extra-info screen because the group asks for a photo.
        assertTrue(Phone.texts(phone.top()).toString(), Phone.texts(phone.top()).contains("早退，是否继续？"));
        CheckExtraInfoActivity extra = (CheckExtraInfoActivity) phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        takePhoto(phone, extra);
        // Submitting with a photo but no reason brings up a prompt, which is dismissed next.
        phone.tap(((NavigationBar) extra.findViewById(R.id.navigation_bar)).getBtn_right());
        assertTrue(Phone.texts(phone.top()).contains("请填写说明"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        ((EditText) extra.findViewById(R.id.reason_et)).setText("下午去客户处开会");
        phone.tap(((NavigationBar) extra.findViewById(R.id.navigation_bar)).getBtn_right());
        phone.waitUntil("the result", () -> Phone.texts(phone.top()).contains("打卡成功，您已早退"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        phone.waitFor(NewCheckOnActivity.class);
        // Read once the check screen is back on top, after the submit has finished; the second new
        // record is the sign-out.
        Map<String, Object> out = made(2, seeded).get(1);
        assertEquals(-1, Store.num(out.get("isNormal")));
        assertEquals("下午去客户处开会", out.get("reason"));
        assertEquals(1, Store.num(out.get("state")));
        String picUrl = (String) out.get("picUrl");
        assertTrue(picUrl, picUrl.contains("/files/image/4/"));
        phone.waitUntil("the signed-out page", () -> Phone.texts(check).stream().anyMatch(t -> t.startsWith("已签退")));
    }

    @Test
    public void theManagerExplainsALateRecordFromTheTableAndMap() throws Exception {
        Phone phone = Phone.start();
        // Camera permission is granted for the photo taken with the explanation.
        allowLocation(phone, Manifest.permission.CAMERA);
        phone.logIn("demo", "13800000001", "123456");
        phone.tap(phone.find("考勤打卡"));
        CheckRecordTableActivity table = (CheckRecordTableActivity) phone.tap(phone.find("记录"));
        // A seeded late sign-in still without an explanation is expected in the table.
        phone.waitUntil("the seeded late sign-in", () -> Phone.texts(table).contains("未提交说明"));
        // Tapping the sign-in cell opens the record on the map screen, which shows the seeded
        // lateness and no reason or picture yet.
        CheckRecordMapDetailActivity map = (CheckRecordMapDetailActivity) phone.tap(phone.find("签到"));
        assertTrue(Phone.texts(map).toString(), Phone.texts(map).containsAll(Arrays.asList("状态:迟到8分钟", "说明:暂无", "暂无图片")));

        // The explanation screen opened from the record repeats the same lateness.
        CheckExtraInfoActivity extra = (CheckExtraInfoActivity) phone.tap(phone.find("说明"));
        assertTrue(Phone.texts(extra).containsAll(Arrays.asList("解释说明", "迟到8分钟", "未提交解释说明")));
        takePhoto(phone, extra);
        phone.tap(((NavigationBar) extra.findViewById(R.id.navigation_bar)).getBtn_right());
        assertTrue(Phone.texts(phone.top()).contains("请填写说明"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        ((EditText) extra.findViewById(R.id.reason_et)).setText("早上去银行办事");
        phone.tap(((NavigationBar) extra.findViewById(R.id.navigation_bar)).getBtn_right());
        phone.waitUntil("the explanation", () -> Phone.texts(phone.top()).contains("提交解释成功"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        // Back on the map screen, which must now show the reason and one picture.
        phone.waitFor(CheckRecordMapDetailActivity.class);
        assertTrue(Phone.texts(map).containsAll(Arrays.asList("说明:早上去银行办事", "共1张")));
        // The store is checked as well, so the test does not rest on the screen alone.
        Map<String, Object> record = Phone.server.store().one("checkRecord", "id", 1406);
        assertEquals("早上去银行办事", record.get("reason"));
        assertEquals(1, Store.num(record.get("state")));
        assertTrue(((String) record.get("picUrl")).contains("/files/image/4/"));
    }

    @Test
    public void theManagerFiltersAStaffMembersRecordsAndSeesOneOnTheMap() throws Exception {
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        phone.tap(phone.find("考勤管理"));
        CheckRecordPersonListActivity people = (CheckRecordPersonListActivity) phone.tap(phone.find("考勤记录"));
        phone.waitUntil("the departments", () -> Phone.texts(people).contains("销售部"));
        phone.tap(phone.find("销售部"));
        CheckRecordTableActivity table = (CheckRecordTableActivity) phone.tap(phone.find("李娜"));
        // Headings of two seeded days: 1401 should drop out under the abnormal filter, and 1403
        // should stay.
        String onTime = day(1401);
        String late = day(1403);
        phone.waitUntil("the days", () -> Phone.texts(table).contains(late));
        assertTrue(Phone.texts(table).containsAll(Arrays.asList("李娜", onTime, "已提交说明")));

        // The filter screen switches from all records to abnormal ones, and the table reloads on
        // confirm.
        CheckRecordFilterActivity filter = (CheckRecordFilterActivity) phone.tap(phone.find("筛选"));
        phone.tap(phone.find("全部"));
        phone.tap(phone.find("异常"));
        assertTrue(Phone.texts(filter).contains("异常"));
        phone.tap(phone.find("确定"));
        // Waits for the reload to drop the on-time day while keeping the late one.
        phone.waitUntil("the abnormal record alone", () -> !Phone.texts(table).contains(onTime) && Phone.texts(table).contains(late));
        // The sign-in cell of the remaining day opens with the seeded lateness and reason.
        CheckRecordMapDetailActivity map = (CheckRecordMapDetailActivity) phone.tap(phone.find("签到"));
        assertTrue(Phone.texts(map).toString(), Phone.texts(map).containsAll(Arrays.asList("状态:迟到17分钟", "说明:地铁故障，晚到17分钟")));
    }

    @Test
    public void theRemindersComeFromTheGroupsHoursAndSkipAHoliday() throws Exception {
        Phone phone = Phone.start();
        // the group works 09:00 to 18:00, Monday to Friday
        Map<String, Object> group = Phone.server.store().all("checkGroup").get(0);
        // Times are minutes since midnight, so 540 is 09:00 and 1080 is 18:00.
        group.put("onduty", 540L);
        group.put("offwork", 1080L);
        // One character per weekday; here only the last two are 1 and those two are days off,
        // while workingHoursAroundNow's all-zero string makes every day a working day.
        group.put("workweek", "0000011");
        phone.logIn("demo", "13800000002", "123456");
        // Logging in schedules the reminder alarms, which are read back by request code.
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = reminders(phone);
        // Ten alarms means two on each of the five working days.
        assertEquals(10, alarms.size());
        Set<String> times = new TreeSet<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.values()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.triggerAtTime);
            // Each time is keyed by Calendar's day of week, in which Sunday is 1 so 2 to 6 are
            // Monday to Friday, plus the local time; every alarm repeats weekly.
            times.add(at.get(Calendar.DAY_OF_WEEK) + " " + String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE)));
            assertEquals(AlarmManager.INTERVAL_DAY * 7, alarm.interval);
        }
        // five minutes before on-duty and a minute after off-duty, on each working day
        assertEquals(new TreeSet<>(Arrays.asList("2 08:55", "3 08:55", "4 08:55", "5 08:55", "6 08:55",
                "2 18:01", "3 18:01", "4 18:01", "5 18:01", "6 18:01")), times);

        // Friday's reminders (100009, 100010): Robolectric's PendingIntents for the lower ids share the one Intent
        // that login's cancelling passed for them, so their extras are the last ones put
        AlarmManager alarmManager = phone.app.getSystemService(AlarmManager.class);
        NotificationManager notifications = phone.app.getSystemService(NotificationManager.class);
        // Firing the alarm delivers it to CheckNotificationReceiver, and the notification it posts
        // uses the alarm's request code as its id.
        shadowOf(alarmManager).fireAlarm(alarms.get(100009));
        phone.follow();
        Notification reminder = shadowOf(notifications).getNotification(100009);
        assertEquals("上班时间快到，请记得签到！", reminder.extras.getString(Notification.EXTRA_TEXT));

        // a holiday today, which the next login brings; tapping the reminder opens the login screen, which logs in by itself
        Map<String, Object> holiday = new LinkedHashMap<>();
        // dayTime is today's start as TimerTool counts it, so today becomes a holiday.
        holiday.put("companyId", 1L);
        holiday.put("dayTime", (long) TimerTool.GetTodayBegin());
        holiday.put("type", 0L);
        Phone.server.store().add("holiday", holiday);
        // Cleared so the later check sees only what the second alarm posts.
        notifications.cancelAll();
        List<Class<?>> shown = new ArrayList<>();
        // Records every screen shown from here, to prove the reminder opened the login screen
        // first.
        phone.onShow = a -> shown.add(a.getClass());
        reminder.contentIntent.send();
        // The holiday list in tray preferences gains today once the automatic login has fetched
        // it.
        phone.waitUntil("the automatic login", () -> TrayPreferencesUtil.getInstance(phone.app).getString("HolidayRecordList", "")
                .contains(String.valueOf(TimerTool.GetTodayBegin())));
        phone.toMain();
        assertEquals(LoginActivity.class, shown.get(0));
        // The alarms are read again after the second login; with today a holiday, firing this one
        // posts no notification.
        shadowOf(alarmManager).fireAlarm(reminders(phone).get(100010));
        phone.follow();
        assertNull(shadowOf(notifications).getNotification(100010));
    }

    /** The alarms set for CheckNotificationReceiver, by request code. */
    private static Map<Integer, ShadowAlarmManager.ScheduledAlarm> reminders(Phone phone) {
        Map<Integer, ShadowAlarmManager.ScheduledAlarm> alarms = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(phone.app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            // Only alarms whose saved Intent targets CheckNotificationReceiver count; the app's
            // other alarms are left out.
            if (fired.getComponent() != null && fired.getComponent().getClassName().equals(CheckNotificationReceiver.class.getName())) {
                alarms.put(shadowOf(alarm.operation).getRequestCode(), alarm);
            }
        }
        return alarms;
    }

    /** The table's heading for the day of the seeded record. */
    private static String day(long recordId) {
        return TimerTool.getCheckDateTimeFormat((int) Store.num(Phone.server.store().one("checkRecord", "id", recordId).get("timestamp")));
    }

    /** The checkRecords of the user made after the seeded ones, in order. */
    private static List<Map<String, Object>> made(long userId, long lastSeeded) {
        // New records are recognized by an id larger than lastSeeded, so lastSeeded must be read
        // before the test acts.
        return Phone.server.store().find("checkRecord", r -> Store.num(r.get("userId")) == userId && Store.num(r.get("id")) > lastSeeded);
    }

    private static long lastRecord() {
        // Highest checkRecord id in the store, or 0 when there is none.
        return Phone.server.store().all("checkRecord").stream().mapToLong(r -> Store.num(r.get("id"))).max().orElse(0);
    }

    /** Sets the seeded check group to work every day, from an hour after now to two hours after, with the photo type. */
    private static void workingHoursAroundNow(int photoType) {
        Map<String, Object> group = Phone.server.store().all("checkGroup").get(0);
        // Minutes since midnight now, the unit onduty and offwork use. Example: at 14:30 minute is
        // 870, so on-duty becomes 930 (15:30) and off-work 990 (16:30).
        int minute = LocalTime.now().getHour() * 60 + LocalTime.now().getMinute();
        group.put("workweek", "0000000");
        group.put("onduty", (long) minute + 60);
        group.put("offwork", (long) minute + 120);
        group.put("photoType", (long) photoType);
    }

    /**
     * Grants the location permissions plus any extra ones and turns GPS on, so the check screen
     * can get positions.
     */
    private static void allowLocation(Phone phone, String... more) {
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(phone.app).grantPermissions(more);
        shadowOf(phone.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** A GPS fix as the device reports it. */
    private static void fix(Phone phone, double lat, double lon, boolean mock) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        // A mock fix is dated ten seconds back in elapsed-realtime terms, while a real one is
        // current.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() - (mock ? 10_000_000_000L : 0));
        fix.setMock(mock);
        // Delivered to the app's GPS listeners through the shadow LocationManager; phone.follow()
        // then runs before the caller checks the screen.
        shadowOf(phone.app.getSystemService(LocationManager.class)).simulateLocation(fix);
        phone.follow();
    }

    /** The device finds itself at the position and the platform's geocoder names the address; waits until the screen has both. */
    private static void locate(Phone phone, NewCheckOnActivity check, double lat, double lon, String address) throws Exception {
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, address);
        a.setLatitude(lat);
        a.setLongitude(lon);
        // The geocoder learns the address before the fix arrives, so the lookup the fix starts can
        // answer.
        PhoneGeocoder.knows(a);
        fix(phone, lat, lon, false);
        phone.waitUntil("the position", () -> {
            try {
                // isLocaing is read from the activity by reflection, and the wait needs both that
                // field to be false and the address to be on screen.
                return !(Boolean) field(check, "isLocaing") && Phone.texts(check).contains(address);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Taps the add-photo tile; the camera app writes a picture where CameraActivity asked and returns. */
    private static void takePhoto(Phone phone, CheckExtraInfoActivity extra) throws Exception {
        ViewGroup grid = extra.findViewById(R.id.custom_gridView);
        // The last tile of the photo grid is the add-photo tile.
        CameraActivity camera = (CameraActivity) phone.tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.main_img));
        // The last intent in phone.outside is the capture request, and its EXTRA_OUTPUT Uri
        // receives a small solid-color JPEG.
        Intent capture = phone.outside.get(phone.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new Canvas(picture).drawColor(Color.rgb(90, 140, 200));
        try (OutputStream out = phone.app.getContentResolver().openOutputStream((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture intent goes back to CameraActivity as the camera's successful reply.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        // Done when the extra-info screen is back on top and counts one photo of five.
        phone.waitUntil("the photo", () -> phone.top() == extra && Phone.texts(extra).contains("照片(1/5)"));
    }

    /**
     * Reads a field declared on the object's own class by reflection; getDeclaredField does not
     * find inherited fields.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
