/*
 * Drives the app's manager review flows end to end against an in-process server store. These cover
 * abnormal checks, leave, trip and overtime requests, the weekly statistics chart and the report
 * table. Each test starts a fresh Phone, logs in, moves between screens by tapping visible text,
 * then asserts both on screen texts and on the rows the store holds afterwards. The view-walking
 * helpers do the tapping: item finds a shown TextView by exact text, tapItem clicks it through its
 * list, tapCell drags the fixed-header table sideways and tapBar sweeps taps across the chart.
 * Expected counts are recomputed from the store with the same abnormal rule the screens are
 * checked against.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.attendance.AttendanceReviewActivity;
import com.minerex.bosshelper.ui.attendance.CheckCountChartActivity;
import com.minerex.bosshelper.ui.attendance.CheckCountPersonDetailActivity;
import com.minerex.bosshelper.ui.attendance.CheckExplainDialogActivity;
import com.minerex.bosshelper.ui.attendance.CheckManagerActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordMapDetailActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportPersonOvertimeActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportPersonTableActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportPersonTripActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportPersonVacationActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportRecordListActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportTableActivity;
import com.minerex.bosshelper.ui.leave.VacationDetailActivity;
import com.minerex.bosshelper.ui.mine.TypeManagerActivity;
import com.minerex.bosshelper.ui.overtime.OvertimeDetailActivity;
import com.minerex.bosshelper.ui.trip.TripDetailActivity;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.widget.tablefixheaders.FixHeadersTable;
import com.minerex.standin.Store;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The manager reviews abnormal checks and requests, and reads the statistics and report tables. */
@RunWith(PhoneLikeRunner.class)
public class CheckReviewTest {
    @Test
    public void anAbnormalCheckIsApprovedWithARemarkAndMovesToTheDoneList() throws Exception {
        Phone phone = Phone.start();
        AttendanceReviewActivity review = toReview(phone);
        // The pending list loads asynchronously; waiting for one known text first makes the
        // containsAll check below run on a filled list.
        phone.waitUntil("the pending checks", () -> Phone.texts(review).contains("签到正常但不在地点"));
        assertTrue(Phone.texts(review).containsAll(Arrays.asList("李娜", "迟到25分钟", "王强", "待审批")));
        // tapItem returns whatever screen follows the tap, so the cast also asserts that a late
        // check opens the map detail screen.
        CheckRecordMapDetailActivity detail = (CheckRecordMapDetailActivity) tapItem(phone, "迟到25分钟");
        phone.tap(detail.findViewById(R.id.btn_right));
        phone.tap(phone.find("通过"));
        CheckExplainDialogActivity remark = phone.waitFor(CheckExplainDialogActivity.class);
        phone.tap(phone.find("确定"));
        // Identity comparison: a blank remark must leave the same dialog instance on top rather
        // than closing it.
        assertTrue("an empty remark keeps the dialog open", phone.top() == remark);
        ((EditText) remark.findViewById(R.id.content_et)).setText("情况属实");
        phone.tap(phone.find("确定"));
        phone.waitUntil("the approval on the card", () -> Phone.texts(detail).containsAll(Arrays.asList("已通过", "批注:情况属实")));
        Map<String, Object> record = Phone.server.store().one("checkRecord", "id", 1501);
        // Numbers come back from the store as Long, hence 3L; the approval writes both the new
        // state and the remark into record 1501.
        assertEquals(3L, record.get("state"));
        assertEquals("情况属实", record.get("mark"));
        // Going back must refresh the pending list, so the approved check disappears from it and
        // only shows under the done tab.
        phone.tap(detail.findViewById(R.id.btn_left));
        phone.waitUntil("the pending list without it", () -> !Phone.texts(review).contains("迟到25分钟"));
        phone.tap(phone.find("已审批"));
        phone.waitUntil("the done list with it", () -> Phone.texts(review).contains("迟到25分钟"));
    }

    @Test
    public void aLeaveRequestIsListedOpensItsPageAndIsApprovedAndEdited() throws Exception {
        Phone phone = Phone.start();
        AttendanceReviewActivity review = toReview(phone);
        phone.tap(phone.find("请假"));
        phone.waitUntil("the untreated leave", () -> Phone.texts(review).contains("请假原因：家中有事需要处理"));
        // The list item opens a web container rather than a native screen; webPage checks its Url
        // extra and that its config string carries id 1501.
        webPage(phone, tapItem(phone, "请假原因：家中有事需要处理"), "/SuperVisit/VacationDetail.html", 1501);
        // the page opens the native detail with the record's id, as a review
        Activity detail = open(phone, VacationDetailActivity.class, 1501, 1);
        phone.waitUntil("the loaded leave", () -> Phone.texts(detail).containsAll(Arrays.asList("李娜", "事假", "待审核")));
        // Tapping the right button with an empty note brings up a prompt asking for one; it is
        // dismissed before the note is typed.
        phone.tap(detail.findViewById(R.id.btn_right));
        phone.waitUntil("the note is asked for", () -> Phone.texts(phone.top()).contains("请填写批注"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        ((EditText) detail.findViewById(R.id.note_textview)).setText("同意，注意交接工作");
        phone.tap(detail.findViewById(R.id.btn_right));
        // The pass and reject choices appear in a popup window, not in an activity, so they are
        // found through the latest popup.
        tapInPopup(phone, "通过");
        phone.waitUntil("the detail closes", () -> phone.open(VacationDetailActivity.class) == null);
        Map<String, Object> leave = Phone.server.store().one("vacation", "id", 1501);
        // Passing writes statement 0 and the note as comment; the trip test below expects 1 after
        // a reject, and a fresh pending row is added with 2.
        assertEquals(0L, leave.get("statement"));
        assertEquals("同意，注意交接工作", leave.get("comment"));
        // 李娜 edits her rejected request from its page: another leave type
        switchUser(phone, "13800000002");
        // Type 1 opens a record for review and Type 2 for its owner to edit, as the two uses in
        // these tests show.
        Activity edit = open(phone, VacationDetailActivity.class, 1503, 2);
        phone.waitUntil("the loaded leave", () -> Phone.texts(edit).contains("年假"));
        // The first right tap switches the screen into edit mode, the type field then opens the
        // picker, and the second right tap saves.
        phone.tap(edit.findViewById(R.id.btn_right));
        phone.tap(edit.findViewById(R.id.vacation_type_textview));
        phone.waitFor(TypeManagerActivity.class);
        tapItem(phone, "病假");
        phone.tap(edit.findViewById(R.id.btn_right));
        phone.waitUntil("the detail closes", () -> phone.open(VacationDetailActivity.class) == null);
        // 1502 is the id the saved leave must carry after the type chosen in the picker.
        assertEquals(1502L, Phone.server.store().one("vacation", "id", 1503).get("vacType"));
        // a new pending leave of 李娜's, opened as a review: she may not review leave, so no pass or reject
        long now = System.currentTimeMillis() / 1000;
        // Times are in seconds: start is one day ahead and end one hour after start (90000 − 86400
        // = 3600). Map.of is immutable, so it is copied into a HashMap before it is stored.
        Map<String, Object> pending = Phone.server.store().add("vacation", new HashMap<>(Map.of("userId", 2, "vacType", 1501,
                "startTime", now + 86400, "endTime", now + 90000, "statement", 2, "reason", "孩子开家长会", "comment", "", "createTime", now)));
        Activity own = open(phone, VacationDetailActivity.class, ((Number) pending.get("id")).intValue(), 1);
        phone.waitUntil("the loaded leave", () -> Phone.texts(own).containsAll(Arrays.asList("孩子开家长会", "待审核")));
        // The reviewer here owns the request, so the pass control must be hidden even though the
        // screen was opened as a review.
        assertEquals(View.GONE, own.findViewById(R.id.pass_textview).getVisibility());
    }

    @Test
    public void aTripRequestIsListedOpensItsPageAndIsRejectedAndEdited() throws Exception {
        Phone phone = Phone.start();
        AttendanceReviewActivity review = toReview(phone);
        phone.tap(phone.find("出差"));
        phone.waitUntil("the untreated trip", () -> Phone.texts(review).contains("上海"));
        webPage(phone, tapItem(phone, "上海"), "/SuperVisit/TripDetail.html", 1501);
        Activity detail = open(phone, TripDetailActivity.class, 1501, 1);
        phone.waitUntil("the loaded trip", () -> Phone.texts(detail).containsAll(Arrays.asList("王强", "1500.00元", "待审核")));
        ((EditText) detail.findViewById(R.id.note_textview)).setText("行程太长，请压缩到两天");
        phone.tap(detail.findViewById(R.id.btn_right));
        tapInPopup(phone, "驳回");
        phone.waitUntil("the detail closes", () -> phone.open(TripDetailActivity.class) == null);
        Map<String, Object> trip = Phone.server.store().one("trip", "id", 1501);
        assertEquals(1L, trip.get("statement"));
        assertEquals("行程太长，请压缩到两天", trip.get("comment"));
        // 王强 edits the rejected trip from its page
        switchUser(phone, "13800000003");
        Activity edit = open(phone, TripDetailActivity.class, 1501, 2);
        // The loaded trip must show its rejected state before editing starts.
        phone.waitUntil("the loaded trip", () -> Phone.texts(edit).contains("驳回"));
        phone.tap(edit.findViewById(R.id.btn_right));
        ((EditText) edit.findViewById(R.id.destination_textview)).setText("");
        phone.tap(edit.findViewById(R.id.btn_right));
        phone.waitUntil("the destination is asked for", () -> Phone.texts(phone.top()).contains("请输入目的地"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        ((EditText) edit.findViewById(R.id.destination_textview)).setText("杭州");
        ((EditText) edit.findViewById(R.id.cost_textview)).setText("900");
        phone.tap(edit.findViewById(R.id.btn_right));
        phone.waitUntil("the detail closes", () -> phone.open(TripDetailActivity.class) == null);
        // Asserted on the map fetched before the edit, so this expects the store to update that
        // row in place; the cost comes back as a Double, 900.0.
        assertEquals("杭州", trip.get("destination"));
        assertEquals(900.0, trip.get("cost"));
    }

    @Test
    public void anOvertimeRequestIsListedOpensItsPageAndIsApproved() throws Exception {
        Phone phone = Phone.start();
        AttendanceReviewActivity review = toReview(phone);
        phone.tap(phone.find("加班"));
        phone.waitUntil("the untreated overtime", () -> Phone.texts(review).contains("加班原因：赶制投标文件"));
        webPage(phone, tapItem(phone, "加班原因：赶制投标文件"), "/SuperVisit/OvertimeDetail.html", 1501);
        Activity detail = open(phone, OvertimeDetailActivity.class, 1501, 1);
        phone.waitUntil("the loaded overtime", () -> Phone.texts(detail).containsAll(Arrays.asList("李娜", "待审核")));
        phone.tap(detail.findViewById(R.id.btn_right));
        phone.waitUntil("the note is asked for", () -> Phone.texts(phone.top()).contains("请填写批注"));
        phone.tap(phone.top().findViewById(R.id.message_positive_btn));
        ((EditText) detail.findViewById(R.id.note_textview)).setText("同意");
        phone.tap(detail.findViewById(R.id.btn_right));
        tapInPopup(phone, "通过");
        Map<String, Object> overtime = Phone.server.store().one("overtime", "id", 1501);
        // Polled on the row fetched before the approval. Long.valueOf(0).equals(...) stays false
        // rather than throwing while the statement is still unset or still the old value.
        phone.waitUntil("the approval", () -> Long.valueOf(0).equals(overtime.get("statement")));
        assertEquals("同意", overtime.get("feedback"));
    }

    @Test
    public void theChartCountsNormalAndAbnormalChecksAndABarOpensThatPerson() throws Exception {
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        tapItem(phone, "考勤管理");
        phone.tap(phone.find("考勤统计"));
        CheckCountChartActivity chart = phone.waitFor(CheckCountChartActivity.class);
        BarChart bars = chart.findViewById(R.id.check_barchart);
        // The chart has no data until the server answers, so the reflective read stays null until
        // then.
        phone.waitUntil("the bars", () -> chartData(bars) != null);
        // the week's checks of the manager and his staff, as the store holds them
        long start = TimerTool.GetTodayBegin() - 6 * 86400;
        java.util.List<Long> team = new java.util.ArrayList<>(Arrays.asList(1L));
        for (Map<String, Object> m : Phone.server.store().where("manage", "manageId", 1)) {
            team.add(Store.num(m.get("userId")));
        }
        // counts[0] holds normal checks and counts[1] abnormal ones, over the manager (id 1) and
        // everyone he manages. For example, 18 normal and 6 abnormal give "75.00%".
        long[] counts = new long[2];
        for (Map<String, Object> r : Phone.server.store().all("checkRecord")) {
            long t = Store.num(r.get("timestamp"));
            if (team.contains(Store.num(r.get("userId"))) && t >= start && t <= TimerTool.GetTodayEnd()) {
                counts[abnormal(r) ? 1 : 0]++;
            }
        }
        assertEquals(String.format("%.2f", counts[0] * 100f / (counts[0] + counts[1])) + "%",
                ((TextView) chart.findViewById(R.id.normal_precent_tv)).getText().toString());
        BarData data = chartData(bars);
        int li = data.getXVals().indexOf("李娜");
        // The person's bar is found by the x label, and its value must equal that person's
        // abnormal records since the window start; data set 0 is the one compared.
        long liAbnormal = Phone.server.store().find("checkRecord", r -> Store.same(r.get("userId"), 2)
                && Store.num(r.get("timestamp")) >= start && abnormal(r)).size();
        assertEquals(liAbnormal, (long) data.getDataSets().get(0).getEntryForIndex(li).getVal());
        // Bars cannot be tapped by index, so tapBar sweeps taps until the screen it opens names
        // the same person.
        tapBar(phone, bars, li);
        CheckCountPersonDetailActivity person = phone.waitFor(CheckCountPersonDetailActivity.class);
        assertTrue(Phone.texts(person).contains("李娜"));
        phone.waitUntil("her abnormal checks", () -> Phone.texts(person).contains("迟到,待审核"));
        assertTrue(Phone.texts(person).contains("迟到,审核未通过"));
        CheckRecordMapDetailActivity detail = (CheckRecordMapDetailActivity) tapItem(phone, "迟到,待审核");
        assertTrue(Phone.texts(detail).containsAll(Arrays.asList("签到", "待审批")));
    }

    @Test
    public void theReportTableCountsEachPersonsChecksAndOpensTheirRecords() throws Exception {
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        tapItem(phone, "考勤管理");
        phone.tap(phone.find("考勤报表"));
        CheckReportTableActivity report = phone.waitFor(CheckReportTableActivity.class);
        phone.waitUntil("the table", () -> Phone.texts(report).contains("李娜"));
        // The report table is the first child of the container, and tapCell measures cells against
        // it.
        FixHeadersTable table = (FixHeadersTable) ((ViewGroup) report.findViewById(R.id.container)).getChildAt(0);
        long start = TimerTool.GetTodayBegin() - 6 * 86400;
        // Late means a recordType 0 record with a positive latetime, since the window start.
        long late = Phone.server.store().find("checkRecord", r -> Store.same(r.get("userId"), 2) && Store.num(r.get("timestamp")) >= start
                && Store.num(r.get("recordType")) == 0 && Store.num(r.get("latetime")) > 0).size();
        // With tap false, tapCell only scrolls the column into view and returns the cell, whose
        // text must equal the count.
        assertEquals(String.valueOf(late), ((TextView) tapCell(phone, table, "李娜", "迟到", false)).getText().toString());
        tapCell(phone, table, "李娜", "迟到", true);
        Activity lateList = phone.waitFor(CheckReportRecordListActivity.class);
        phone.waitUntil("her late checks", () -> Phone.texts(lateList).containsAll(Arrays.asList("迟到,待审批", "迟到,已驳回")));
        phone.tap(lateList.findViewById(R.id.btn_left));
        tapCell(phone, table, "李娜", "出差", true);
        Activity trips = phone.waitFor(CheckReportPersonTripActivity.class);
        phone.waitUntil("her trip", () -> Phone.texts(trips).contains("天津"));
        phone.tap(trips.findViewById(R.id.btn_left));
        tapCell(phone, table, "王强", "加班", true);
        Activity overtime = phone.waitFor(CheckReportPersonOvertimeActivity.class);
        phone.waitUntil("his overtime", () -> Phone.texts(overtime).contains("加班原因：新系统上线"));
        phone.tap(overtime.findViewById(R.id.btn_left));
        tapCell(phone, table, "王强", "请假", true);
        Activity leave = phone.waitFor(CheckReportPersonVacationActivity.class);
        phone.waitUntil("his leave", () -> Phone.texts(leave).contains("请假原因：感冒发烧去医院"));
        phone.tap(leave.findViewById(R.id.btn_left));
        // The name column opens that person's table of days, which must list yesterday in ISO form
        // (yyyy-MM-dd).
        tapCell(phone, table, "李娜", "姓名", true);
        Activity days = phone.waitFor(CheckReportPersonTableActivity.class);
        phone.waitUntil("her days", () -> Phone.texts(days).contains(LocalDate.now().minusDays(1).toString()));
        assertTrue(Phone.texts(days).contains("迟到"));
    }

    /**
     * Logs in as the manager and goes through the attendance menu to the review screen, returning
     * it once it is on top.
     */
    private static AttendanceReviewActivity toReview(Phone phone) {
        phone.logIn("demo", "13800000001", "123456");
        tapItem(phone, "考勤管理");
        phone.waitFor(CheckManagerActivity.class);
        phone.tap(phone.find("考勤审核"));
        return phone.waitFor(AttendanceReviewActivity.class);
    }

    /** Back to the main screen, out through 我的 → 退出登录, and in again as another of the company's staff. */
    private static void switchUser(Phone phone, String telephone) {
        // Pops screens until the main tab screen is on top, however deep the test has gone.
        while (!(phone.top() instanceof TabMainActivity)) {
            phone.back();
        }
        ((TabLayout) phone.top().findViewById(R.id.tabs)).getTabAt(3).select();
        phone.follow();
        phone.tap(phone.find("退出登录"));
        phone.waitFor(LoginActivity.class);
        // The login screen is already showing here, so the credentials are typed into it; this
        // differs from logIn, which the tests call on a fresh Phone.
        phone.typeLogin("demo", telephone, "123456");
        phone.toMain();
    }

    /** The web container the tapped request opened: its page and the record's id. */
    private static void webPage(Phone phone, Activity page, String url, int id) {
        assertEquals(url, page.getIntent().getStringExtra("Url"));
        // The id is matched as a quoted string with exactly one space after the colon, so the
        // config string must keep that layout.
        assertTrue(page.getIntent().getStringExtra("ConfigInfoStr").contains("\"id\": \"" + id + "\""));
    }

    /** Opens a native detail screen that no class of the app starts, as the page showing the record would. */
    private static Activity open(Phone phone, Class<? extends Activity> screen, int id, int type) {
        // The extras mimic a start from a message: ID picks the record, Type the mode, and
        // LeftText labels the back button.
        phone.top().startActivity(new Intent(phone.top(), screen).putExtra("isFromMsg", true).putExtra("ID", id)
                .putExtra("Type", type).putExtra("LeftText", "考勤审批"));
        return phone.waitFor(screen);
    }

    /** Taps a button of the popup window on top. */
    private static void tapInPopup(Phone phone, String text) {
        // Robolectric's shadow application remembers the last popup window shown, and its content
        // view is searched for the button text.
        View popup = shadowOf(phone.app).getLatestPopupWindow().getContentView();
        View button = item(popup, text, false);
        phone.tap(button);
    }

    private static boolean abnormal(Map<String, Object> r) {
        // && binds tighter than ||, so a record is abnormal when it is late on recordType 0, early
        // on recordType 1, or has any positive gps value. For example, latetime 25 with recordType
        // 0 is abnormal.
        return Store.num(r.get("latetime")) > 0 && Store.num(r.get("recordType")) == 0
                || Store.num(r.get("earlytime")) > 0 && Store.num(r.get("recordType")) == 1 || Store.num(r.get("gps")) > 0;
    }

    /** The data the chart was given (the stand-in keeps it as the library does). */
    private static BarData chartData(BarChart chart) {
        try {
            // The field is declared on the chart library's base Chart class, not on BarChart, so
            // it is looked up there and opened by reflection; any failure becomes an
            // AssertionError.
            java.lang.reflect.Field f = com.github.mikephil.charting.charts.Chart.class.getDeclaredField("data");
            f.setAccessible(true);
            return (BarData) f.get(chart);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the chart, moving from its left edge to the right, until a bar opens a screen for the entry at that index. */
    private static void tapBar(Phone phone, BarChart chart, int index) {
        Activity screen = phone.top();
        // Taps run at mid height, 4 px apart from x = 1, with down and up 50 ms apart; a 400 px
        // wide chart gets about 100 tries.
        for (float x = 1; x < chart.getWidth(); x += 4) {
            long now = android.os.SystemClock.uptimeMillis();
            chart.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
            chart.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
            phone.follow();
            if (phone.top() != screen) {
                // A wrong bar opens another person's screen; that screen is closed and the sweep
                // goes on until the UserName extra matches the index's x label.
                if (chartData(chart).getXVals().get(index).equals(phone.top().getIntent().getStringExtra("UserName"))) {
                    return;
                }
                phone.tap(phone.top().findViewById(R.id.btn_left));
            }
        }
        throw new AssertionError("no bar " + index);
    }

    /**
     * The table cell in the row whose first cell shows rowText, under the header showing column;
     * scrolls the table sideways as a finger would until that column shows, and taps it when asked.
     */
    private static View tapCell(Phone phone, FixHeadersTable table, String rowText, String column, boolean tap) {
        // Each round looks for the header fully on screen and, if it is not, drags once; twenty
        // rounds are allowed before giving up.
        for (int drag = 0; drag < 20; drag++) {
            View row = cellOf(table, item(table, rowText, false));
            View head = cellOf(table, item(table, column, false));
            // The header must end within the table's width, so a partly cut-off column is dragged
            // further rather than tapped at its edge.
            if (head != null && head.getRight() <= table.getWidth()) {
                float x = head.getLeft() + head.getWidth() / 2f;
                float y = row.getTop() + row.getHeight() / 2f;
                if (tap) {
                    touch(table, MotionEvent.ACTION_DOWN, x, y, 0);
                    touch(table, MotionEvent.ACTION_UP, x, y, 50);
                    phone.follow();
                }
                // Children are scanned from last to first because later children are drawn on top.
                // The hit is the cell a finger would reach at that point, and a cell that is not a
                // TextView yields its textView child.
                for (int i = table.getChildCount() - 1; i >= 0; i--) {
                    View cell = table.getChildAt(i);
                    if (x >= cell.getLeft() && x < cell.getRight() && y >= cell.getTop() && y < cell.getBottom()) {
                        return cell instanceof TextView ? cell : cell.findViewById(R.id.textView);
                    }
                }
            }
            // a slow drag to the left: no fling
            float y = table.getHeight() / 2f;
            // A press at 80% of the width moved to 50% over 2000 ms shifts the content left by
            // about 30% of the table, bringing columns to the right into view.
            touch(table, MotionEvent.ACTION_DOWN, table.getWidth() * 0.8f, y, 0);
            touch(table, MotionEvent.ACTION_MOVE, table.getWidth() * 0.5f, y, 2000);
            touch(table, MotionEvent.ACTION_UP, table.getWidth() * 0.5f, y, 4000);
            phone.follow();
        }
        throw new AssertionError("no column " + column);
    }

    private static void touch(View v, int action, float x, float y, long after) {
        // Every event gets its own down time, with the event time set that many milliseconds
        // later.
        long down = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, y, 0));
    }

    /** The table's child (a cell) holding the view. */
    private static View cellOf(ViewGroup table, View v) {
        // Climbs from the view until its parent is the table itself; a view outside the table
        // yields null.
        while (v != null && v.getParent() != table) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        return v;
    }

    /** Taps the list or grid item that shows the text, as a finger on it would. */
    private static Activity tapItem(Phone phone, String text) {
        // Lists fill asynchronously, so the item is awaited first and then looked up again for the
        // click.
        phone.waitUntil("an item " + text, () -> item(phone.top().getWindow().getDecorView(), text, true) != null);
        View v = item(phone.top().getWindow().getDecorView(), text, true);
        // item with inList true returns a direct child of an AdapterView, so this cast holds; the
        // click passes the adapter's id for that position, as a real tap would.
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getAdapter().getItemId(position));
        return phone.follow();
    }

    /** The shown item (a child of a list or grid) holding the text, or null. */
    private static View item(View v, String text, boolean inList) {
        // A view that is not VISIBLE hides its whole subtree, because the search never descends
        // into it.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly. With inList, a match outside any AdapterView climbs to
        // null, so the search goes on among the remaining children.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (inList && v != null && !(v.getParent() instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first in child order: the first match found is returned.
                View found = item(((ViewGroup) v).getChildAt(i), text, inList);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
