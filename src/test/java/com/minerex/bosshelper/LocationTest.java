package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneGeocoder;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.location.LocationActivity;
import com.minerex.bosshelper.ui.location.LocationLegendDialogActivity;
import com.minerex.bosshelper.ui.location.LocationNowActivity;
import com.minerex.bosshelper.ui.location.LocationOfflineCountActivity;
import com.minerex.bosshelper.ui.location.LocationOfflineMapActivity;
import com.minerex.bosshelper.ui.location.LocationOfflineRecordActivity;
import com.minerex.bosshelper.ui.location.LocationSelectCountTypeActivity;
import com.minerex.bosshelper.ui.location.LocationStayCountActivity;
import com.minerex.bosshelper.ui.location.LocationStayMapActivity;
import com.minerex.bosshelper.ui.location.LocationStayRecordActivity;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.standin.Store;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowSystemClock;

/** Staff location, seen by the seeded manager. */
@RunWith(PhoneLikeRunner.class)
public class LocationTest {
    /**
     * Earth coordinates of the company; fix() and the seeded stays use them.
     */
    private static final double HQ_LAT = 39.90869, HQ_LON = 116.39748;
    /**
     * Earth coordinates of the clients' street that yesterday's track walks to.
     */
    private static final double CLIENT_LAT = 39.91512, CLIENT_LON = 116.40395;

    @Test
    public void theManagerPicksAStaffMemberInTheTreeAndSeesWhereTheyAreNow() throws Exception {
        Phone phone = Phone.start();
        // Must come before the staff login, so the app takes the all-day config when it starts
        // tracking.
        locateAllDay();
        LocationManager locations = locating(phone);
        // 李娜's phone uploads where she is; then the manager logs in on it
        long start = System.currentTimeMillis() / 1000;
        TabMainActivity staff = phone.logIn("demo", "13800000002", "123456");
        // One fix after login makes the app upload a position for the logged-in staff member, user
        // 2.
        shadowOf(locations).simulateLocation(fix());
        // Seconds since the epoch, so a row at or after start is this run's upload, not a seeded
        // one.
        phone.waitUntil("her position", () -> Store.num(latestPosition(2).get("timestamp")) >= start);
        logOut(phone, staff);
        phone.typeLogin("demo", "13800000001", "123456");
        phone.toMain();
        // The location screen opens on a department tree; each row tap opens the next level until
        // a staff member is picked.
        LocationNowActivity map = (LocationNowActivity) tapRow(phone, "员工位置");
        phone.waitUntil("the departments", () -> Phone.texts(map).contains("总经办"));
        tapRow(phone, "总经办");
        phone.waitUntil("the sub-department", () -> Phone.texts(map).contains("销售部"));
        tapRow(phone, "销售部");
        phone.waitUntil("the staff", () -> Phone.texts(map).contains("李娜"));
        tapRow(phone, "李娜");
        // Picking a staff member puts their name in the navigation bar's title.
        assertEquals("李娜", ((NavigationBar) map.findViewById(R.id.navigation_bar)).getTv_title().getText().toString());

        // the device's geocoding service knows the place
        Address place = new Address(Locale.CHINA);
        place.setLatitude(39.90869);
        place.setLongitude(116.39748);
        place.setAddressLine(0, "北京市东城区示例路1号");
        PhoneGeocoder.knows(place);
        // Centres on the latest position, whose info window asks the geocoder for its address.
        phone.tap(map.findViewById(R.id.location_now));
        Map<String, Object> last = latestPosition(2);
        phone.waitUntil("the position's window", () -> Phone.texts(map).contains(
                "北京市东城区示例路1号(精度" + Store.num(last.get("accuracy")) + "米)"));
        List<String> texts = Phone.texts(map);
        // The time comes from the latest stored row, formatted by the app's own formatter, so both
        // sides agree.
        assertTrue(texts.toString(), texts.contains("实时:" + TimerTool.ConverTimeStamp((int) Store.num(last.get("timestamp")))));
        // Battery percentage from the same row, followed by the GPS state text.
        assertTrue(texts.contains("电量" + Store.num(last.get("battery")) + "%  GPS开启"));

        phone.tap(map.findViewById(R.id.legend_img));
        // The legend dialog must list the stay-point entry.
        assertTrue(Phone.texts(phone.waitFor(LocationLegendDialogActivity.class)).contains("停留点"));
    }

    @Test
    public void yesterdaysTrackIsDrawnWithItsStaysAndTheirAddresses() throws Exception {
        Phone phone = Phone.start();
        // Leaves the phone at the login screen, with yesterday's 23 fixes stored for user 2.
        long yesterday = uploadedYesterday(phone);
        phone.typeLogin("demo", "13800000001", "123456");
        phone.toMain();
        LocationNowActivity map = pickBySearch(phone, "李娜");

        // Steps the map back one day, which loads and draws that day's track.
        phone.tap(map.findViewById(R.id.preday_img));
        // The private polyline list is shared with the screen, so the wait sees lines as they are
        // drawn.
        List<?> lines = field(map, "polylines", List.class);
        phone.waitUntil("the track", () -> !lines.isEmpty());
        assertEquals(TimerTool.getCheckDateTimeFormat((int) yesterday),
                ((android.widget.TextView) map.findViewById(R.id.date_tv)).getText().toString());

        // the stay at the company: its window asks the geocoding service for the address
        tapOnMap(phone, map, HQ_LAT, HQ_LON);
        // Tapping the company stay opens its window, whose address starts with the nearby-place
        // text the app builds.
        phone.waitUntil("the stay's address", () -> Phone.texts(map).stream().anyMatch(t -> t.startsWith("公司总部附近")));
        String time = Phone.texts(map).stream().filter(t -> t.contains("共停留")).findFirst().orElse("");
        // The stay runs from 9 × 3600 s to 9 × 3600 + 40 × 60 s after the start of yesterday, the
        // span of the fixes at minutes 0–40.
        assertTrue(time, time.startsWith(TimerTool.ConverTimeStamp11((int) yesterday + 9 * 3600) + "~"
                + TimerTool.ConverTimeStamp11((int) yesterday + 9 * 3600 + 40 * 60)));
    }

    @Test
    public void theClientsNearTheTrackAreListedNearestFirst() throws Exception {
        Phone phone = Phone.start();
        uploadedYesterday(phone);
        phone.typeLogin("demo", "13800000001", "123456");
        phone.toMain();
        LocationNowActivity map = (LocationNowActivity) tapRow(phone, "员工位置");
        phone.tap(map.findViewById(R.id.location_client));
        // Asking for clients before a staff member is picked only prompts.
        assertTrue(Phone.texts(map).contains("请选择员工"));

        pickBySearch(phone, "李娜");
        phone.tap(map.findViewById(R.id.preday_img));
        List<?> lines = field(map, "polylines", List.class);
        phone.waitUntil("the track", () -> !lines.isEmpty());
        phone.tap(map.findViewById(R.id.location_client));
        // The clients come from the server after the tap, so the test waits for the first expected
        // name.
        phone.waitUntil("the nearby clients", () -> Phone.texts(map).contains("东华商贸有限公司"));
        List<String> texts = Phone.texts(map);
        // Nearer to the track means listed earlier; a seeded client too far away must not be
        // listed at all.
        assertTrue(texts.indexOf("东华商贸有限公司") < texts.indexOf("金街百货"));
        assertFalse(texts.contains("北辰电子"));
    }

    @Test
    public void staysAreCountedListedAndShownOnTheMap() throws Exception {
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        LocationActivity hub = openLocationHub(phone);
        // The hub's right button opens a chooser between stay and offline counts.
        phone.tap(((NavigationBar) hub.findViewById(R.id.navigation_bar)).getBtn_right());
        phone.waitFor(LocationSelectCountTypeActivity.class);
        phone.tap(phone.find("停留统计"));
        LocationStayCountActivity count = phone.waitFor(LocationStayCountActivity.class);
        // the seeded day of positions (seed-17.json), read from its first stay: positions 1701 to 1709
        int from = (int) Store.num(Phone.server.store().one("location", "id", 1701L).get("timestamp"));
        // The seeded stay's first and last positions bound the period the record must show.
        int to = (int) Store.num(Phone.server.store().one("location", "id", 1709L).get("timestamp"));
        // The day is taken in the system zone, so the date picker selects the same local day as
        // the stored timestamps.
        LocalDate seeded = Instant.ofEpochSecond(from).atZone(ZoneId.systemDefault()).toLocalDate();
        phone.tap(count.findViewById(R.id.search_date_btn));
        ((DatePicker) phone.top().findViewById(R.id.date_picker)).updateDate(seeded.getYear(), seeded.getMonthValue() - 1, seeded.getDayOfMonth());
        phone.tap(phone.top().findViewById(R.id.ok_btn));
        // The count screen reloads after the date is chosen, so the test waits for the count of
        // three stays.
        phone.waitUntil("the stay counts", () -> phone.top() == count && Phone.texts(count).contains("停留3次"));
        tapRow(phone, "李娜");
        LocationStayRecordActivity record = phone.waitFor(LocationStayRecordActivity.class);
        phone.waitUntil("the stays", () -> Phone.texts(record).stream().anyMatch(t -> t.contains("公司总部附近")));
        // Both ends are formatted by the app's formatter, and the stay lasts 40 minutes.
        assertTrue(Phone.texts(record).contains(TimerTool.ConverTimeStamp6(from) + "至" + TimerTool.ConverTimeStamp6(to) + " 停留40分"));
        tapRow(phone, Phone.texts(record).stream().filter(t -> t.contains("公司总部附近")).findFirst().get());
        phone.waitFor(LocationStayMapActivity.class);
    }

    @Test
    public void logoutAndShutdownAreSentAsOfflineReasonsAndListed() throws Exception {
        Phone phone = Phone.start();
        locateAllDay();
        LocationManager locations = locating(phone);
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        shadowOf(locations).simulateLocation(fix());
        // User 1 must have at least one stored position before logging out, so an offline period
        // has a start.
        phone.waitUntil("a position", () -> !Phone.server.store().where("location", "userId", 1L).isEmpty());
        logOut(phone, main);
        phone.typeLogin("demo", "13800000001", "123456");
        phone.toMain();
        // Targets the app's own package, so its manifest receiver gets the shutdown broadcast.
        phone.app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN).setPackage(phone.app.getPackageName()));
        phone.follow();
        // both wait on the phone until a position goes up again
        assertTrue(Phone.server.store().where("offlineReason", "userId", 1L).isEmpty());

        // A new position is what makes the app upload the offline reasons it held.
        shadowOf(locations).simulateLocation(fix());
        phone.waitUntil("the offline reasons", () -> Phone.server.store().where("offlineReason", "userId", 1L).size() == 2);
        // Exactly one reason per event: one marked logout, one marked mobile-off.
        assertEquals(1, Phone.server.store().where("offlineReason", "userId", 1L, "logout", 1L).size());
        assertEquals(1, Phone.server.store().where("offlineReason", "userId", 1L, "mobileOff", 1L).size());

        LocationActivity hub = openLocationHub(phone);
        phone.tap(((NavigationBar) hub.findViewById(R.id.navigation_bar)).getBtn_right());
        phone.tap(phone.find("离线统计"));
        LocationOfflineCountActivity count = phone.waitFor(LocationOfflineCountActivity.class);
        // The manager's two offline periods are counted once the list loads.
        phone.waitUntil("the offline counts", () -> Phone.texts(count).contains("离线2次"));
        tapRow(phone, "张经理");
        LocationOfflineRecordActivity record = phone.waitFor(LocationOfflineRecordActivity.class);
        // Both periods start at the company, so at least two rows carry the nearby-place text.
        phone.waitUntil("the offline periods", () -> Phone.texts(record).stream().filter(t -> t.contains("公司总部附近")).count() >= 2);
        tapRow(phone, Phone.texts(record).stream().filter(t -> t.contains("公司总部附近")).findFirst().get());
        phone.waitFor(LocationOfflineMapActivity.class);
    }

    @Test
    public void aTimeChangeTakesTheServerTimeAgain() throws Exception {
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        // The app keeps the measured clock difference, in seconds, in this preference store.
        TrayPreferencesUtil tray = TrayPreferencesUtil.getInstance(phone.app);
        // the difference measured while the device's clock was an hour behind
        tray.putInt("TimeDiff", 3600);
        phone.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(phone.app.getPackageName()));
        // After the broadcast the app asks the server's time again; with no clock offset set, a
        // difference within 2 seconds counts as matched.
        phone.waitUntil("the new difference", () -> Math.abs(tray.getInt("TimeDiff", 3600)) <= 2);
        // The app must also announce the new difference with its own broadcast.
        assertTrue(shadowOf(phone.app).getBroadcastIntents().stream().anyMatch(i -> "com.smartwork.timediff".equals(i.getAction())));
    }

    /** The device may locate and its GPS is on. */
    private static LocationManager locating(Phone phone) {
        // Without these permissions the app asks for none of the location updates simulated later.
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = phone.app.getSystemService(LocationManager.class);
        // The GPS provider starts disabled in the shadow, and the app's GPS checks would fail with
        // it off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locations;
    }

    /** Logs out from 我的, back to the login screen. */
    private static void logOut(Phone phone, TabMainActivity main) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        phone.follow();
        phone.tap(main.findViewById(R.id.logout_button));
        phone.waitFor(LoginActivity.class);
    }

    /** A GPS fix at the company. */
    private static Location fix() {
        // Built afresh each time, so callers may move it without changing later fixes.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(HQ_LAT);
        fix.setLongitude(HQ_LON);
        fix.setAccuracy(10);
        // Stamped now in both wall and elapsed time, matching the simulated clocks at the moment
        // of the call.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    /** The company's location config locates its staff all day, every day. */
    @SuppressWarnings("unchecked")
    private static void locateAllDay() {
        // Edits the store's first config in place, so the server serves the change from the next
        // request on.
        Map<String, Object> config = Phone.server.store().all("locationConfig").get(0);
        ((Map<String, Object>) config.get("config")).put("workweek", "0000000");
        Map<String, Object> hours = ((List<Map<String, Object>>) config.get("configTimeList")).get(0);
        // Minutes after midnight: 0 to 1440 (24 × 60) covers the whole day.
        hours.put("onduty", 0);
        hours.put("offwork", 1440);
    }

    /**
     * 李娜's phone uploads her yesterday as it went: the server's clock, which the app follows,
     * stands at 09:00 yesterday and moves on five minutes a fix: 09:00-09:40 at the company, a
     * walk to the clients' street and 10:10-10:50 there. Returns the start of yesterday.
     */
    private static long uploadedYesterday(Phone phone) {
        // The local start of yesterday, in epoch seconds.
        long day = LocalDate.now().minusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        locateAllDay();
        LocationManager locations = locating(phone);
        TabMainActivity staff = phone.logIn("demo", "13800000002", "123456");
        // Minutes 0 to 110 in steps of 5 give 23 fixes, 09:00 to 10:50.
        for (int minute = 0; minute <= 110; minute += 5) {
            long at = day + 9 * 3600 + minute * 60;
            // Sets the server clock to run that many seconds off now, so the app stamps this fix
            // at the chosen time.
            clock(phone, at - System.currentTimeMillis() / 1000);
            // The share of the walk done: 0 up to minute 40, 1 from minute 70, linear between;
            // minute 55 gives 15 / 30 = 0.5, halfway.
            double f = minute <= 40 ? 0 : minute >= 70 ? 1 : (minute - 40) / 30.0;
            // Moves elapsed time on by five minutes, so each fix is newer than the last.
            ShadowSystemClock.advanceBy(Duration.ofMinutes(5));
            Location fix = fix();
            fix.setLatitude(HQ_LAT + (CLIENT_LAT - HQ_LAT) * f);
            fix.setLongitude(HQ_LON + (CLIENT_LON - HQ_LON) * f);
            shadowOf(locations).simulateLocation(fix);
            // A row for user 2 within 30 seconds of the intended stamp proves that this fix went
            // up before the next one is sent.
            phone.waitUntil("the upload at " + minute, () -> !Phone.server.store().find("location", p -> Store.same(p.get("userId"), 2)
                    && Math.abs(Store.num(p.get("timestamp")) - at) < 30).isEmpty());
        }
        // Puts the server back on real time before logging out.
        clock(phone, 0);
        logOut(phone, staff);
        return day;
    }

    /** The server's clock set off by the seconds; the time-change broadcast makes the app take it. */
    private static void clock(Phone phone, long offset) {
        Phone.server.clockOffsetSeconds = offset;
        // The broadcast is what makes the app fetch the server time again.
        phone.app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED).setPackage(phone.app.getPackageName()));
        // Waits until the app's current time is the real time plus the offset, within 2 seconds.
        phone.waitUntil("the app on the server's clock", () -> Math.abs(TimerTool.GetCurrentTime() - System.currentTimeMillis() / 1000 - offset) <= 2);
    }

    /**
     * The highest timestamp wins, and ties keep the first row seen; returns null when the user has
     * no positions.
     */
    private static Map<String, Object> latestPosition(long userId) {
        Map<String, Object> last = null;
        for (Map<String, Object> p : Phone.server.store().where("location", "userId", userId)) {
            if (last == null || Store.num(p.get("timestamp")) > Store.num(last.get("timestamp"))) {
                last = p;
            }
        }
        return last;
    }

    /** From the work tab to 员工位置, and the staff member found by the search. */
    private static LocationNowActivity pickBySearch(Phone phone, String name) {
        // Reuses the location screen if it is already open; otherwise it is reached by tapping its
        // row.
        LocationNowActivity map = phone.open(LocationNowActivity.class);
        if (map == null) {
            map = (LocationNowActivity) tapRow(phone, "员工位置");
        }
        // Copied into an effectively final local for the lambdas below.
        LocationNowActivity screen = map;
        phone.waitUntil("the departments", () -> Phone.texts(screen).contains("总经办"));
        ((EditText) map.findViewById(R.id.search_et)).setText(name);
        // The tap on this view starts the search for the typed name.
        phone.tap(map.findViewById(R.id.cancel_search_tv));
        phone.waitUntil("the search result", () -> screen.findViewById(R.id.search_result_listview).isShown()
                && ((AdapterView<?>) screen.findViewById(R.id.search_result_listview)).getCount() > 0);
        AdapterView<?> results = map.findViewById(R.id.search_result_listview);
        // Picks the first result as a user's tap would, at position 0 with id 0.
        results.performItemClick(results.getChildAt(0), 0, 0);
        phone.follow();
        return map;
    }

    /** LocationActivity: no class of the app opens it (an H5 page does), so it is opened after login by Intent. */
    private static LocationActivity openLocationHub(Phone phone) {
        phone.app.startActivity(new Intent(phone.app, LocationActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        LocationActivity hub = phone.waitFor(LocationActivity.class);
        // The map's marker field is set only once the staff positions have loaded.
        phone.waitUntil("the staff on the map", () -> fieldOrNull(hub, "mark") != null);
        return hub;
    }

    /** Taps the list or grid row showing the text, as a finger on that row would. */
    private static Activity tapRow(Phone phone, String text) {
        View v = phone.find(text);
        // Climbs to the row that is a direct child of the list, whatever view inside it shows the
        // text.
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        // The position is taken from the row, so it stays right when the list is scrolled.
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        Activity shown = phone.follow();
        try {
            Thread.sleep(510); // the lists ignore a second tap within half a second
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return shown;
    }

    /** A finger on the map stand-in where the (GPS) point is drawn. */
    private static void tapOnMap(Phone phone, Activity activity, double lat, double lon) {
        MapView mapView = activity.findViewById(R.id.cd_mapview);
        GpsPointBean mars = Mars2Earth.transform_earth_2_mars(lat, lon);
        Point p = mapView.getMap().getProjection().toScreenLocation(new LatLng(mars.m_lat, mars.m_lon));
        long now = SystemClock.uptimeMillis();
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Down and up at the same point, 50 ms apart, read as a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        phone.follow();
    }

    private static <T> T field(Object owner, String name, Class<T> type) throws Exception {
        // Only fields declared on the runtime class itself are found, not inherited ones.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return type.cast(f.get(owner));
    }

    /**
     * Returns the field's value, null while it is unset; a missing field fails the test instead.
     */
    private static Object fieldOrNull(Object owner, String name) {
        try {
            return field(owner, name, Object.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
