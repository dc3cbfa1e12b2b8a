package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.beans.CheckPlace;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneGeocoder;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.attendance.NewCheckOnActivity;
import com.minerex.bosshelper.ui.base.SelectTimeDialogActivity;
import com.minerex.bosshelper.ui.mine.AddCheckPlaceActivity;
import com.minerex.bosshelper.ui.mine.CheckPlaceDetailActivity;
import com.minerex.bosshelper.ui.mine.CheckPlaceManagerActivity;
import com.minerex.bosshelper.ui.mine.CheckPlaceSelectUserActivity;
import com.minerex.bosshelper.ui.mine.CheckTimeSelectUserActivity;
import com.minerex.bosshelper.ui.mine.CommitCheckPlaceRelationshipActivity;
import com.minerex.bosshelper.ui.mine.HolidaySetting;
import com.minerex.bosshelper.ui.mine.UserCheckTimeSettingActivity;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.standin.Store;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

/** Check places, staff places and working hours, company holidays. */
@RunWith(PhoneLikeRunner.class)
public class CheckSettingTest {
    /** The places this class's tests make the phone's geocoder know are forgotten after each. */
    @After
    public void forgetPlaces() {
        // Called with no addresses, so the geocoder is left knowing none and the next test starts
        // from nothing.
        PhoneGeocoder.knows();
    }

    @Test
    public void aPlaceFoundOnTheMapIsAddedEditedAndDeleted() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Lets the tab switch and its fragment settle before texts are searched; find only sees
        // what is on screen.
        phone.follow();
        phone.tap(phone.find("考勤设置"));
        phone.tap(phone.find("考勤地点"));
        CheckPlaceManagerActivity places = phone.waitFor(CheckPlaceManagerActivity.class);
        // The list loads from the server asynchronously, so the test polls for the seeded places
        // and a radius label rather than asserting at once.
        phone.waitUntil("the company's places", () -> Phone.texts(places).containsAll(List.of("公司总部", "东城仓库", "200米")));

        // The geocoder answers the in-app search from this Address, so its feature name becomes
        // the result row's title and its address line becomes the marker's address.
        Address wangfujing = new Address(Locale.CHINA);
        wangfujing.setFeatureName("王府井百货大楼");
        wangfujing.setAddressLine(0, "北京市东城区王府井大街255号");
        wangfujing.setAdminArea("北京市");
        wangfujing.setLocality("北京市");
        wangfujing.setSubLocality("东城区");
        wangfujing.setThoroughfare("王府井大街");
        wangfujing.setSubThoroughfare("255号");
        wangfujing.setLatitude(39.91427);
        wangfujing.setLongitude(116.41093);
        // Must be registered before the search is tapped; a search the geocoder doesn't know
        // yields no result row to tap.
        PhoneGeocoder.knows(wangfujing);

        // The navigation bar's right button on the place list opens the add screen, and tap
        // returns the activity it brought up.
        AddCheckPlaceActivity add = (AddCheckPlaceActivity) phone.tap(right(places));
        ((EditText) add.findViewById(R.id.search_edittext)).setText("王府井");
        phone.tap(add.findViewById(R.id.search_btn));
        // The result row shows the admin area in front of the address line, so the expected text
        // holds the city name twice.
        phone.waitUntil("the search result", () -> Phone.texts(add).contains("北京市北京市东城区王府井大街255号"));
        phone.tap(phone.find("王府井百货大楼"));
        phone.waitUntil("the marker at its address", () -> Phone.texts(add).contains("北京市东城区王府井大街255号"));
        // The geocoder gives earth coordinates, but the marker sits on the map in converted "mars"
        // coordinates, so the drag starts from the converted point.
        GpsPointBean mars = Mars2Earth.transform_earth_2_mars(39.91427, 116.41093);
        // Moves the marker 60 px right and 40 px up, so the stored position should differ from the
        // searched one.
        LatLng moved = drag(phone, add.findViewById(R.id.mapview), new LatLng(mars.m_lat, mars.m_lon), 60, -40);

        // The right button here leads to the details form, not to saving.
        CheckPlaceDetailActivity detail = (CheckPlaceDetailActivity) phone.tap(right(add));
        phone.tap(detail.findViewById(R.id.positive_btn));
        // A first tap with an empty name must be refused with this prompt, and the test stays on
        // the form.
        phone.waitUntil("请输入考勤地点名称", () -> Phone.texts(detail).contains("请输入考勤地点名称"));
        ((EditText) detail.findViewById(R.id.location_name)).setText("王府井门店");
        ((EditText) detail.findViewById(R.id.location_radius)).setText("250");
        phone.tap(detail.findViewById(R.id.positive_btn));
        // After the details are accepted, the add screen's right button changes its label to the
        // submit text, which is how the user knows the next tap saves.
        assertEquals("提交", right(add).getText().toString());
        phone.tap(right(add));
        phone.waitUntil("the new place listed", () -> phone.top() == places && Phone.texts(places).contains("王府井门店"));
        // The row is looked up by its new name, and its id is kept to follow the same row through
        // the edit and the delete.
        Map<String, Object> added = Phone.server.store().one("checkPlace", "name", "王府井门店");
        // The store keeps earth coordinates, so the dragged marker's map position is converted
        // back before the comparison, within 1e-6 degrees.
        GpsPointBean earth = Mars2Earth.transform_mars_2_earth(moved.latitude, moved.longitude);
        assertEquals(1L, Store.num(added.get("companyId")));
        assertEquals(250L, Store.num(added.get("checkradius")));
        assertEquals(earth.m_lat, Store.real(added.get("lat")), 1e-6);
        assertEquals(earth.m_lon, Store.real(added.get("lon")), 1e-6);
        // Proves the drag really moved the point: the stored latitude must be more than 1e-4
        // degrees from the geocoder's.
        assertTrue(Math.abs(Store.real(added.get("lat")) - 39.91427) > 1e-4);

        // Tapping a listed place reopens the add screen in edit mode, centred on the stored point,
        // whose address is looked up again.
        AddCheckPlaceActivity edit = (AddCheckPlaceActivity) phone.tap(phone.find("王府井门店"));
        phone.waitUntil("the place on the map", () -> Phone.texts(edit).contains("北京市东城区王府井大街255号"));
        CheckPlaceDetailActivity rename = (CheckPlaceDetailActivity) phone.tap(right(edit));
        assertEquals("王府井门店", ((EditText) rename.findViewById(R.id.location_name)).getText().toString());
        ((EditText) rename.findViewById(R.id.location_name)).setText("王府井旗舰店");
        ((EditText) rename.findViewById(R.id.location_radius)).setText("400");
        phone.tap(rename.findViewById(R.id.positive_btn));
        phone.tap(right(edit));
        phone.waitUntil("the edited place listed", () -> phone.top() == places && Phone.texts(places).contains("王府井旗舰店"));
        // Looked up by id, not by name, so a rename that inserted a new row would leave this row
        // unchanged and fail the asserts.
        Map<String, Object> edited = Phone.server.store().one("checkPlace", "id", added.get("id"));
        assertEquals("王府井旗舰店", edited.get("name"));
        assertEquals(400L, Store.num(edited.get("checkradius")));
        // Editing must leave the place enabled.
        assertEquals(0L, Store.num(edited.get("isForbidden")));

        // The place list acts on a long press, which opens a popup whose one button deletes.
        longClickItem(phone, phone.find("王府井旗舰店"));
        // Robolectric records the last popup shown by the app, so its content view is reachable
        // without searching the window tree.
        PopupWindow popup = shadowOf(phone.app).getLatestPopupWindow();
        phone.tap(popup.getContentView().findViewById(R.id.btn_pop));
        phone.waitUntil("删除成功", () -> Phone.texts(places).contains("删除成功"));
        assertFalse(Phone.texts(places).contains("王府井旗舰店"));
        // The delete must reach the server: the row with the saved id is gone from the store, not
        // just from the list.
        assertNull(Phone.server.store().one("checkPlace", "id", added.get("id")));
    }

    @Test
    public void staffWithoutACheckGroupGetTheirPlacesAndWorkingHours() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        // Opened by Intent, since no screen of the app starts it; the list shows only staff who
        // have no check group.
        CheckPlaceSelectUserActivity staff = open(phone, main, CheckPlaceSelectUserActivity.class);
        phone.waitUntil("the staff without a group", () -> Phone.texts(staff).contains("赵敏"));
        // A seeded staff member who belongs to a group must be left out of this list.
        assertFalse(Phone.texts(staff).contains("李娜"));
        CommitCheckPlaceRelationshipActivity choose = (CommitCheckPlaceRelationshipActivity) phone.tap(phone.find("赵敏"));
        phone.waitUntil("the places", () -> Phone.texts(choose).containsAll(List.of("公司总部", "东城仓库")));
        // Only the company's own places are offered; a place outside that set must not appear.
        assertFalse(Phone.texts(choose).contains("朝阳门店"));
        phone.tap(phone.find("公司总部"));
        phone.tap(phone.find("东城仓库"));
        // Submits the chosen places for this staff member.
        phone.tap(right(choose));
        phone.waitUntil("提交成功", () -> Phone.texts(choose).contains("提交成功"));
        // Exactly one link row for user 1601 must exist after tapping both places, and it points
        // at place 1; her clock-in screen later offers that same single place.
        List<Map<String, Object>> links = Phone.server.store().where("userCheckPlace", "userId", 1601);
        assertEquals(1, links.size());
        assertEquals(1L, Store.num(links.get(0).get("placeId")));
        // The submit screen closes itself and returns to the staff list, and the back then leaves
        // that list for the main screen.
        phone.waitUntil("back to the staff", () -> phone.top() == staff);
        phone.back();

        CheckTimeSelectUserActivity hours = open(phone, main, CheckTimeSelectUserActivity.class);
        phone.waitUntil("their hours", () -> Phone.texts(hours).containsAll(List.of("赵敏", "08:30~17:30", "周一 周二 周三 周四 周五 ")));
        // Tapping the right button with nobody selected must only prompt, not open the settings
        // screen.
        phone.tap(right(hours));
        phone.waitUntil("请先选择要设置的人员", () -> Phone.texts(hours).contains("请先选择要设置的人员"));
        phone.tap(phone.find("赵敏"));
        // With a staff member selected, the same button opens her working-hours settings.
        UserCheckTimeSettingActivity setting = (UserCheckTimeSettingActivity) phone.tap(right(hours));
        // Each time row opens its own picker activity, which returns the chosen time to the row
        // when its OK button is tapped.
        pickTime(phone, setting.findViewById(R.id.onduty_time), 9, 0);
        pickTime(phone, setting.findViewById(R.id.offwork_time), 18, 30);
        phone.tap(setting.findViewById(R.id.week));
        // Each tap on a day in the week dialog selects it; the dialog's confirm button then writes
        // the chosen days back to the row.
        for (String day : new String[]{"周一", "周二", "周三", "周四", "周五", "周六"}) {
            phone.tap(phone.find(day));
        }
        phone.tap(phone.find("确定"));
        assertTrue(Phone.texts(setting).containsAll(List.of("09:00", "18:30", "周一 周二 周三 周四 周五 周六 ")));
        phone.tap(right(setting));
        // Saving closes the settings, and the hours list must show the new range in the form
        // start~end.
        phone.waitUntil("the new hours listed", () -> phone.top() == hours && Phone.texts(hours).contains("09:00~18:30"));
        Map<String, Object> zhao = Phone.server.store().one("user", "id", 1601);
        // The store keeps times as minutes after midnight: 9 × 60 + 0 = 540.
        assertEquals(540L, Store.num(zhao.get("onduty")));
        // Likewise 18 × 60 + 30 = 1110.
        assertEquals(1110L, Store.num(zhao.get("offwork")));
        // The week string is compared exactly as the server stores it.
        assertEquals("0000001", zhao.get("workweek"));

        // her next clock-in screen (queryCheckEnable) offers the place set here
        phone.back();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        phone.follow();
        // Logging out and in again as user 1601 (phone number ending 1601) makes the clock-in
        // screen ask the server for her places.
        phone.tap(phone.find("退出登录"));
        phone.waitFor(LoginActivity.class);
        phone.typeLogin("demo", "13800001601", "123456");
        phone.toMain();
        NewCheckOnActivity check = (NewCheckOnActivity) phone.tap(phone.find("考勤打卡"));
        // The offered places are read by reflection from the clock-in screen's private field,
        // since no view lists them before a fix.
        Field places = NewCheckOnActivity.class.getDeclaredField("checkLocation");
        places.setAccessible(true);
        // Polled because the places arrive from the server after the screen opens; until then the
        // field may be null.
        phone.waitUntil("her check places", () -> {
            try {
                List<?> offered = (List<?>) places.get(check);
                return offered != null && offered.size() == 1 && "公司总部".equals(((CheckPlace) offered.get(0)).getName());
            } catch (IllegalAccessException e) {
                // The lambda can't throw a checked exception, so an access failure is rethrown as
                // a test failure.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void holidaysTappedOnTheCalendarAreStoredAndShown() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        // The tenth of next month, chosen so that the day is never in the past and the calendar
        // must be paged forward once to show it.
        LocalDate day = LocalDate.now().plusMonths(1).withDayOfMonth(10);
        // The server keys holidays by the local start of the day in epoch seconds, so the same
        // value finds the stored row.
        long dayTime = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();

        HolidaySetting calendar = nextMonth(phone, main);
        // Day 10 is looked up among clickable cells only; see cell.
        TextView cell = cell(calendar, 10);
        phone.tap(cell);
        // A tapped day is marked by its background taking the holiday red colour, before anything
        // is sent.
        assertEquals(calendar.getResources().getColor(R.color.check_state_red), ((ColorDrawable) cell.getBackground()).getColor());
        phone.tap(right(calendar));
        phone.waitUntil("提交成功", () -> Phone.texts(calendar).contains("提交成功"));
        // The submit stores the tapped day as a holiday row of type 0 for company 1.
        Map<String, Object> stored = Phone.server.store().one("holiday", "companyId", 1, "dayTime", dayTime);
        assertEquals(0L, Store.num(stored.get("type")));
        // The seeded holiday 1601 must still exist after the submit.
        assertNotNull(Phone.server.store().one("holiday", "id", 1601));
        phone.waitUntil("the calendar closed", () -> phone.top() == main);

        // Reopening reads the holidays back from the server, so the red cell here proves the
        // stored day is shown again.
        HolidaySetting again = nextMonth(phone, main);
        TextView shown = cell(again, 10);
        // The cell must be red on reopening, before any tap on it.
        assertEquals(again.getResources().getColor(R.color.check_state_red), ((ColorDrawable) shown.getBackground()).getColor());
        phone.tap(shown);
        phone.tap(right(again));
        phone.waitUntil("提交成功", () -> Phone.texts(again).contains("提交成功"));
        // Tapping a marked day unmarks it, and submitting removes its row.
        assertNull(Phone.server.store().one("holiday", "companyId", 1, "dayTime", dayTime));
        // The seeded holiday 1603 must still exist after the second submit, with type 1.
        assertEquals(1L, Store.num(Phone.server.store().one("holiday", "id", 1603).get("type")));
    }

    /** Opens the holiday calendar (as a company web page would) on the next month. */
    private static HolidaySetting nextMonth(Phone phone, Activity from) {
        // Started by Intent because no screen of the app opens the calendar.
        HolidaySetting calendar = open(phone, from, HolidaySetting.class);
        TextView month = calendar.findViewById(R.id.tv_month);
        // The month label stays empty until the calendar has loaded; paging before that could act
        // on an unbuilt grid.
        phone.waitUntil("the calendar", () -> month.getText().length() > 0);
        phone.tap(calendar.findViewById(R.id.btn_next_month));
        LocalDate next = LocalDate.now().plusMonths(1);
        // The label is year, 年, month without a leading zero, then 月, compared after trimming
        // spaces.
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", month.getText().toString().trim());
        return calendar;
    }

    /** The calendar's cell of the shown month's day. */
    private static TextView cell(HolidaySetting calendar, int day) {
        GridView grid = calendar.findViewById(R.id.gridview);
        // Walks the grid's children, which are only the laid-out cells.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView cell = (TextView) grid.getChildAt(i);
            // Unclickable cells are skipped, so an unclickable cell that shows the same number is
            // never returned.
            if (cell.isClickable() && String.valueOf(day).contentEquals(cell.getText())) {
                return cell;
            }
        }
        // No clickable cell shows the day, so the test fails here rather than tapping a wrong
        // cell.
        throw new AssertionError("no day " + day);
    }

    /** Opens a screen no class of the app starts, as its caller (a company web page) would. */
    private static <T extends Activity> T open(Phone phone, Activity from, Class<T> cls) {
        // Started from the given activity, so it stacks on top as if the user had navigated there.
        from.startActivity(new Intent(from, cls));
        phone.follow();
        return phone.waitFor(cls);
    }

    /** Opens the time picker from the row and sets the time. */
    private static void pickTime(Phone phone, View row, int hour, int minute) {
        // Tapping the row brings up the picker activity, which tap returns.
        SelectTimeDialogActivity picker = (SelectTimeDialogActivity) phone.tap(row);
        TimePicker time = picker.findViewById(R.id.time_picker);
        // setHour takes 0–23, so 18 means six in the evening whatever the picker's display mode.
        time.setHour(hour);
        time.setMinute(minute);
        phone.tap(picker.findViewById(R.id.ok_btn));
    }

    private static Button right(Activity screen) {
        // Every screen here has the app's navigation bar, whose right button is the screen's main
        // action.
        return ((NavigationBar) screen.findViewById(R.id.navigation_bar)).getBtn_right();
    }

    /**
     * Drags the map's marker at the point by dx, dy pixels (a long press on it, a move, a lift) and
     * returns where it was put.
     */
    private static LatLng drag(Phone phone, MapView map, LatLng from, int dx, int dy) {
        // The map's projection converts between map coordinates and screen pixels, both to find
        // the marker and to read where it ends up.
        AMap amap = map.getMap();
        // The marker's screen position is where the press must land for the map to pick it up.
        Point p = amap.getProjection().toScreenLocation(from);
        long down = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // Runs the main looper past the long-press timeout, plus 200 ms of margin, so the map
        // starts dragging the marker before the finger moves.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 200, TimeUnit.MILLISECONDS);
        long now = SystemClock.uptimeMillis();
        // The move and the lift share the press's down time, so the map sees them as one gesture.
        map.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, p.x + dx, p.y + dy, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, p.x + dx, p.y + dy, 0));
        phone.follow();
        // Gives the map position under the lift point, which is where the marker was dropped.
        return amap.getProjection().fromScreenLocation(new Point(p.x + dx, p.y + dy));
    }

    /** Taps the row of a list that holds the view, as a user's touch on it would. */
    /** Presses the row of a list that holds the view long. */
    private static Activity longClickItem(Phone phone, View inRow) {
        // The list's own long-click listener is called directly, with the same row, position and
        // id a real long press would pass.
        View row = row(inRow);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from the row view, so it stays correct when the list is scrolled.
        int position = list.getPositionForView(row);
        // Throws a NullPointerException if the list has no long-click listener.
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        return phone.follow();
    }

    /**
     * Climbs from a view inside a row up to the row itself, the direct child of the list.
     */
    private static View row(View inRow) {
        View row = inRow;
        // The view must lie inside a list or grid; at the window's top the parent is no longer a
        // View and the cast fails.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        return row;
    }
}
