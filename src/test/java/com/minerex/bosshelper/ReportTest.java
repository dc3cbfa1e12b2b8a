/*
 * Exercises the report tab's cards and the analysis, list and detail screens they open, for the
 * manager account (user 1) and for staff users 2 and 3. Each test seeds the server store with add,
 * logs in, selects the tab and polls until the screen's texts match what the store implies.
 * Expected numbers are computed from the store itself (clientsSince, where, find), so they stay
 * right whatever the seed data holds. Screens are read as flattened text: texts and shown join
 * visible texts with "|", so a whole text can be matched as "text|". The analysis tables are read
 * by position: rowCells groups cells by their top, and tapCell sends touches to a cell's centre.
 * Some private fields are read by reflection to learn when a login or a location search is ready.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarData;
import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneGeocoder;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.attendance.CheckReportTableActivity;
import com.minerex.bosshelper.ui.base.CameraActivity;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.ui.daily.WorkDailyDetailActivity;
import com.minerex.bosshelper.ui.report.ClientIncreaseRankActivity;
import com.minerex.bosshelper.ui.report.DailyAnalysisReportActivity;
import com.minerex.bosshelper.ui.report.IncreaseClientListActivity;
import com.minerex.bosshelper.ui.report.TaskAnalysisActivity;
import com.minerex.bosshelper.ui.report.UserDailyListActivity;
import com.minerex.bosshelper.ui.report.UserTaskListActivity;
import com.minerex.bosshelper.ui.base.PhotoViewpagerActivity;
import com.minerex.bosshelper.ui.task.TaskDetailActivity;
import com.minerex.bosshelper.ui.task.TaskRecordInfoActivity;
import com.minerex.bosshelper.ui.task.UpdateTaskRecordActivity;
import com.minerex.bosshelper.ui.report.VisitAnalysisActivity;
import com.minerex.bosshelper.ui.tuokevisit.TuokeVisitRecordActivity;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.standin.Store;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The report tab's cards and the visit, new-client, daily-report and task screens behind them. */
@RunWith(PhoneLikeRunner.class)
public class ReportTest {

    /** Each card shows what the store holds for the manager's team, 刷新 reloads it, each card opens its screen. */
    @Test
    public void theDashboardCardsShowTheTeamsCountsReloadAndOpenTheirScreens() throws Exception {
        Phone phone = Phone.start();
        // Store timestamps are in seconds, so now is divided down from milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // A check-in today for user 2, which makes one of the team's three members checked in.
        add("checkRecord", "userId", 2, "recordType", 0, "timestamp", now, "latetime", 5, "isNormal", 0);
        // A report today for user 2, so the daily card shows 1 submitted and 2 missing.
        add("dailyReport", "userId", 2, "timestamp", now, "content", "今日拜访两家客户", "state", 2);
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        phone.follow();
        phone.waitUntil("the cards filled", () -> text(main, R.id.check_info_tv).equals("今日已签到1/3人")
                && text(main, R.id.submited_daily_cnt_tv).equals("1") && text(main, R.id.not_submit_daily_cnt_tv).equals("2")
                && text(main, R.id.increase_info_tv).startsWith("近7天内新增"));
        // The visit count before the refresh, so the next wait can expect exactly one more.
        String visited = text(main, R.id.visit_client_cnt_tv);
        String increase = text(main, R.id.increase_info_tv);
        // GetTodayBegin minus six days of 86400 s gives today plus the six days before it, the 近7天
        // window; the expected count comes from the store through clientsSince.
        assertEquals("近7天内新增" + clientsSince(TimerTool.GetTodayBegin() - 518400) + "个客户", increase);

        // a new client of 王强's, visited today by him, and 王强's daily report: 刷新 shows them
        Map<String, Object> client = add("client", "companyId", 1, "clientManagerId", 3, "name", "城南五金店", "timestamp", now);
        add("visit", "userId", 3, "clientId", client.get("id"), "timestamp", now);
        add("dailyReport", "userId", 3, "timestamp", now, "content", "新开发城南五金店", "state", 2);
        Thread.sleep(3100); // the card's refresh skips calls within 3 s of the last one
        phone.tap(phone.find("刷新"));
        phone.waitUntil("the cards reloaded", () -> text(main, R.id.submited_daily_cnt_tv).equals("2")
                && text(main, R.id.visit_client_cnt_tv).equals(String.valueOf(Integer.parseInt(visited) + 1)));
        assertEquals("1", text(main, R.id.not_submit_daily_cnt_tv));
        // The new client is now inside the window, and the card's count is recomputed the same way
        // to match it.
        assertEquals("近7天内新增" + clientsSince(TimerTool.GetTodayBegin() - 518400) + "个客户", text(main, R.id.increase_info_tv));

        // 昨日 (no reports yesterday) stays on the daily card through 刷新
        phone.tap(main.findViewById(R.id.yesterday_tv));
        // Switching to 昨日 shows no reports submitted yesterday.
        phone.waitUntil("yesterday's counts", () -> text(main, R.id.submited_daily_cnt_tv).equals("0"));
        Thread.sleep(3100);
        phone.tap(phone.find("刷新"));
        // The counts stay at 0 through the reload, so the pie chart showing is what marks the
        // reload as done.
        phone.waitUntil("the daily card reloaded", () -> main.findViewById(R.id.daily_coverage_pie_chart).getVisibility() == View.VISIBLE);
        // The title keeps 昨日 after 刷新, so the refresh does not reset the day choice.
        assertEquals("昨日日报分析", text(main, R.id.daily_analysis_title_tv));
        assertEquals("0", text(main, R.id.submited_daily_cnt_tv));

        // opens returns each screen after going back, so each card is checked from the same tab.
        assertTrue(opens(phone, main, R.id.check_container) instanceof CheckReportTableActivity);
        assertTrue(opens(phone, main, R.id.visit_coverage_analysis_container) instanceof VisitAnalysisActivity);
        assertTrue(opens(phone, main, R.id.increased_client_analysis_container) instanceof ClientIncreaseRankActivity);
        assertTrue(opens(phone, main, R.id.daily_coverage_analysis_container) instanceof DailyAnalysisReportActivity);
        assertTrue(opens(phone, main, R.id.task_analysis_container) instanceof TaskAnalysisActivity);
        Activity web = opens(phone, main, R.id.goto_visit_client_list_tv);
        assertTrue(web instanceof WebViewActivity);
        // The visit list opens in the app's WebView screen with a path relative to the server.
        assertEquals("/SuperVisit/VisitClientList.html", web.getIntent().getStringExtra("Url"));
    }

    /** Visit analysis, by span and order, from the visit card; a row opens the person's visits page. */
    @Test
    public void visitAnalysisRanksTheTeamsVisitsForTheSpanInEitherOrder() throws Exception {
        Phone phone = Phone.start();
        long now = System.currentTimeMillis() / 1000;
        // Today user 3 has two visits and user 2 has one; the manager has none.
        add("visit", "userId", 3, "clientId", 1804, "timestamp", now);
        add("visit", "userId", 3, "clientId", 1805, "timestamp", now);
        add("visit", "userId", 2, "clientId", 1801, "timestamp", now);
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        phone.follow();
        VisitAnalysisActivity visits = (VisitAnalysisActivity) phone.tap(main.findViewById(R.id.visit_coverage_analysis_container));
        // "近一周|" must be a whole text, so the span label reads exactly that.
        phone.waitUntil("the week's rows", () -> shown(visits).contains("近一周|") && shown(visits).contains("王强|拜访"));
        phone.tap(visits.findViewById(R.id.select_time_container));
        phone.tap(phone.find("今天"));
        // The missed count is user 3's clients minus the two visited today; with five clients the
        // row reads 失访3次.
        long missed = Phone.server.store().where("client", "clientManagerId", 3).size() - 2;
        phone.waitUntil("today's rows, most visits first", () -> shown(visits).contains("今天|")
                && shown(visits).contains("王强|拜访2次|失访" + missed + "次|李娜|拜访1次|"));
        phone.tap(visits.findViewById(R.id.order_container));
        phone.waitUntil("fewest visits first", () -> {
            String rows = shown(visits);
            // The manager's index is checked to be non-negative, because an indexOf of −1 would
            // otherwise pass the < comparisons.
            int manager = rows.indexOf("张经理|拜访0次");
            return manager >= 0 && manager < rows.indexOf("李娜|拜访1次") && rows.indexOf("李娜|拜访1次") < rows.indexOf("王强|拜访2次");
        });

        // In ascending order the third shown row is user 3's, as the UserId in the page's config
        // confirms.
        Activity page = clickRow(phone, visits.findViewById(R.id.visit_detail_listview), 2);
        assertTrue(page instanceof WebViewActivity);
        assertEquals("/SuperVisit/ClientVisitation.html", page.getIntent().getStringExtra("Url"));
        assertTrue(page.getIntent().getStringExtra("ConfigInfoStr").contains("\"UserId\": 3,"));
    }

    /** The new-client ranking for a span, a person's new clients page by page (the orphan list) and a client's visits. */
    @Test
    public void newClientRankingAndAPersonsNewClients() throws Exception {
        Phone phone = Phone.start();
        long now = System.currentTimeMillis() / 1000;
        // A client of user 3 created today, so the ranking for today shows +1 for him.
        add("client", "companyId", 1, "clientManagerId", 3, "name", "城南五金店", "contactName", "郑涛", "mobile", "13900001899", "timestamp", now);
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        phone.follow();
        phone.waitUntil("the new-client card", () -> text(main, R.id.increase_info_tv).startsWith("近7天内新增"));
        ClientIncreaseRankActivity rank = (ClientIncreaseRankActivity) phone.tap(main.findViewById(R.id.increased_client_analysis_container));
        phone.waitUntil("the week's ranking", () -> shown(rank).contains("近一周|") && shown(rank).contains("王强|+"));
        phone.tap(rank.findViewById(R.id.select_time_container));
        phone.tap(phone.find("今天"));
        phone.waitUntil("today's ranking", () -> shown(rank).contains("今天|") && shown(rank).contains("王强|+1个|"));
        ListView list = rank.findViewById(R.id.increase_listview);
        // The second row is the manager, with no new clients today; clicking it stays on the
        // ranking screen and shows a note instead of opening a page.
        assertEquals(rank, clickRow(phone, list, 1));
        phone.waitUntil("the note that he has none", () -> shown(rank).contains("张经理 在本时段内无数据！"));
        // The first row opens the ClientManage page with user 3's id in its config.
        Activity page = clickRow(phone, list, 0);
        assertEquals("/SuperVisit/ClientManage.html", page.getIntent().getStringExtra("Url"));
        assertTrue(page.getIntent().getStringExtra("ConfigInfoStr").contains("\"userId\":3}"));
        phone.back();

        // the ClientManage page opens a person's new clients
        main.startActivity(new Intent(main, IncreaseClientListActivity.class).putExtra("UserID", 2)
                .putExtra("StartTime", TimerTool.GetTodayBegin() - 179 * 86400).putExtra("EndTime", TimerTool.GetTodayEnd()));
        // The extras ask for user 2's clients from 179 days before today's start until today's
        // end.
        IncreaseClientListActivity clients = phone.waitFor(IncreaseClientListActivity.class);
        // The expected count is computed from the store with the same start as the StartTime
        // extra, so the list must say every client was loaded.
        int count = Store.span(Phone.server.store().where("client", "clientManagerId", 2), "timestamp",
                String.valueOf(TimerTool.GetTodayBegin() - 179 * 86400), "").size();
        phone.waitUntil("李娜's clients", () -> Phone.texts(clients).contains("共" + count + "个客户，已加载" + count + "个"));
        assertTrue(Phone.texts(clients).containsAll(java.util.Arrays.asList("东方百货", "好邻居便利店")));
        // The visit_record button in the second shown row opens that client's visit records,
        // passing the id as a string.
        Activity visitsOfClient = phone.tap(((ListView) clients.findViewById(R.id.client_listview)).getChildAt(1).findViewById(R.id.visit_record));
        assertTrue(visitsOfClient instanceof TuokeVisitRecordActivity);
        assertEquals("1803", visitsOfClient.getIntent().getStringExtra("ClientID"));
    }

    /** The day's report counts per person from the daily card, a person's reports (the orphan list) and approving one. */
    @Test
    public void dailyReportCountsAndTheManagerApprovesAReport() throws Exception {
        Phone phone = Phone.start();
        // A report by user 2 today, pending with state 2, so her row counts 1.
        add("dailyReport", "userId", 2, "timestamp", System.currentTimeMillis() / 1000, "content", "今日回访两家老客户", "state", 2);
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        phone.follow();
        phone.waitUntil("the daily card", () -> text(main, R.id.submited_daily_cnt_tv).equals("1"));
        DailyAnalysisReportActivity counts = (DailyAnalysisReportActivity) phone.tap(main.findViewById(R.id.daily_coverage_analysis_container));
        // Table rows are read by their first cell: user 2's row must read exactly her name and 1.
        phone.waitUntil("today's counts", () -> shown(counts).contains("今天|") && tableRow(counts, R.id.container, "李娜").equals("李娜|1|"));
        assertEquals("名称|统计|", tableRow(counts, R.id.container, "名称"));
        // User 3 wrote nothing today, which the table shows as 未提交 rather than 0.
        assertEquals("王强|未提交|", tableRow(counts, R.id.container, "王强"));
        // The count cell in column 1 opens the report-list page for that row's user, named by
        // UserId in the config.
        Activity page = tapCell(phone, counts, R.id.container, "李娜", 1);
        assertEquals("/SuperVisit/DiaryAnalysisList.html", page.getIntent().getStringExtra("Url"));
        assertTrue(page.getIntent().getStringExtra("ConfigInfoStr").contains("\"UserId\": 2,"));
        phone.back();
        page = tapCell(phone, counts, R.id.container, "王强", 1);
        assertTrue(page.getIntent().getStringExtra("ConfigInfoStr").contains("\"UserId\": 3,"));
        // Two backs leave both the list page and the counts screen, so the next screen is started
        // from the main screen.
        phone.back();
        phone.back();

        // the DiaryAnalysisList page opens a person's reports
        main.startActivity(new Intent(main, UserDailyListActivity.class).putExtra("UserID", 2));
        UserDailyListActivity reports = phone.waitFor(UserDailyListActivity.class);
        // Every stored report of user 2 must be loaded, not just today's.
        int count = Phone.server.store().where("dailyReport", "userId", 2).size();
        phone.waitUntil("李娜's reports", () -> shown(reports).contains("总共" + count + "条日报，已加载" + count + "条|"));
        assertTrue(shown(reports).contains("今日回访两家老客户|"));
        // The row is found by its content text, since its position depends on the store's seed
        // data.
        WorkDailyDetailActivity detail = (WorkDailyDetailActivity) clickRow(phone, reports.findViewById(R.id.daily_listview), "华联超市回款五万元，东方百货约了下周面谈。");
        phone.waitUntil("report 1803", () -> shown(detail).contains("李娜|") && shown(detail).contains("待审核|")
                && shown(detail).contains("华联超市回款五万元，东方百货约了下周面谈。|"));
        ((EditText) detail.findViewById(R.id.note_textview)).setText("同意，下周跟进东方百货");
        // Approving with a note must store state 0 and the note as comment, then return to the
        // list.
        phone.tap(phone.find("通过"));
        phone.waitUntil("back on the list", () -> phone.top() == reports);
        Map<String, Object> report = Phone.server.store().one("dailyReport", "id", 1803);
        assertEquals(0L, Store.num(report.get("state")));
        assertEquals("同意，下周跟进东方百货", report.get("comment"));
    }

    /** The writer edits her own pending report; empty content is refused with its message. */
    @Test
    public void aStaffMemberEditsHerPendingReport() throws Exception {
        Phone phone = Phone.start();
        // Logs in as user 2, who wrote report 1803, so the detail offers 编辑 on her own pending
        // report.
        TabMainActivity main = phone.logIn("demo", "13800000002", "123456");
        main.startActivity(new Intent(main, UserDailyListActivity.class).putExtra("UserID", 2));
        UserDailyListActivity reports = phone.waitFor(UserDailyListActivity.class);
        phone.waitUntil("her reports", () -> shown(reports).contains("华联超市回款五万元，东方百货约了下周面谈。|"));
        WorkDailyDetailActivity detail = (WorkDailyDetailActivity) clickRow(phone, reports.findViewById(R.id.daily_listview), "华联超市回款五万元，东方百货约了下周面谈。");
        phone.waitUntil("report 1803", () -> shown(detail).contains("待审核|") && shown(detail).contains("编辑|"));
        phone.tap(phone.find("编辑"));
        EditText content = detail.findViewById(R.id.content_textview);
        // Empty content must be refused with its message, and nothing stored.
        content.setText("");
        phone.tap(phone.find("提交"));
        phone.waitUntil("the empty-content note", () -> shown(detail).contains("日报内容不能为空|"));
        content.setText("华联超市回款五万元；东方百货约在周三面谈。");
        phone.tap(phone.find("提交"));
        phone.waitUntil("back on the list", () -> phone.top() == reports);
        // The edited text replaces the stored content of report 1803.
        assertEquals("华联超市回款五万元；东方百货约在周三面谈。", Phone.server.store().one("dailyReport", "id", 1803).get("content"));
    }

    /** The task card's bars, task analysis per type, a person's tasks, and the manager filling in his task's record. */
    @Test
    public void taskAnalysisAndTheManagerFillsInHisTaskRecord() throws Exception {
        Phone phone = Phone.start();
        long now = System.currentTimeMillis() / 1000;
        // A task for the manager (workId 1), assigned now with state 1 and count 0; the returned
        // map is the stored record, which later asserts read after the app has updated it.
        Map<String, Object> task = add("task", "companyId", 1, "userId", 1, "workId", 1, "taskTypeId", 1802, "task", "给金桥建材送样品",
                "clientId", 1806, "assignTime", now, "timestamp", 0, "state", 1, "cnt", 0, "note", "", "picUrl", "",
                "address", "上海市浦东新区金桥路1806号", "lat", 31.265, "lon", 121.589);
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        phone.follow();
        BarChart bars = main.findViewById(R.id.task_bar_chart);
        phone.waitUntil("the task bars", () -> bars.getVisibility() == View.VISIBLE);
        // The chart keeps its data in a field named data with no getter used here, so it is read
        // by reflection to check labels and values.
        Field data = Chart.class.getDeclaredField("data");
        data.setAccessible(true);
        BarData barData = (BarData) data.get(bars);
        // The bars are labelled by team member in this order.
        assertEquals(Arrays.asList("张经理", "李娜", "王强"), barData.getXVals());
        long week = TimerTool.GetTodayBegin() - 518400;
        // The first bar's value is the number of the manager's tasks assigned in the seven-day
        // window.
        assertEquals(Phone.server.store().find("task", t -> Store.same(t.get("workId"), 1) && Store.num(t.get("assignTime")) >= week).size(),
                (int) barData.getDataSets().get(0).getEntryForIndex(0).getVal());

        TaskAnalysisActivity analysis = (TaskAnalysisActivity) phone.tap(main.findViewById(R.id.task_analysis_container));
        // The header lists the task-type columns, so the counts row below reads in that column
        // order.
        phone.waitUntil("the week's counts", () -> tableRow(analysis, R.id.container, "名称").startsWith("名称|客户拜访|送货|催款|"));
        phone.tap(analysis.findViewById(R.id.select_time_container));
        phone.tap(phone.find("今天"));
        // Today the manager has one task, and it counts under the second type column.
        phone.waitUntil("today's counts", () -> shown(analysis).contains("今天|")
                && tableRow(analysis, R.id.container, "张经理").startsWith("张经理|0|1|0|"));
        ((TabLayout) analysis.findViewById(R.id.tablayout)).getTabAt(1).select();
        // The second tab's results table is in container2; the task is not done yet, so the
        // manager's results are all 0.
        phone.waitUntil("today's results", () -> tableRow(analysis, R.id.container2, "张经理").startsWith("张经理|0|0|0|"));
        // Column 0 is the name cell, and tapping it opens that person's task list.
        UserTaskListActivity tasks = (UserTaskListActivity) tapCell(phone, analysis, R.id.container2, "张经理", 0);
        phone.waitUntil("his tasks of today", () -> shown(tasks).contains("总共1条任务，已加载1条|"));
        // The list is tapped at shown row 1; the detail must be the seeded task.
        TaskDetailActivity detail = (TaskDetailActivity) clickRow(phone, tasks.findViewById(R.id.task_listview), 1);
        assertTrue(shown(detail).contains("给金桥建材送样品|"));

        UpdateTaskRecordActivity record = (UpdateTaskRecordActivity) phone.tap(phone.find("点击填写任务记录"));
        phone.tap(phone.find("提交"));
        // A record with no summary is refused with this message.
        phone.waitUntil("the empty-note message", () -> shown(record).contains("请填写任务总结|"));
        ((EditText) record.findViewById(R.id.note_editText1)).setText("样品已送达，采购经理签收");
        ((EditText) record.findViewById(R.id.cnt_et)).setText("2");
        // The photo is taken through the phone's camera app by takePhoto, after which the record
        // screen must be on top again.
        takePhoto(phone, record.findViewById(R.id.camera_imageButton1));
        phone.waitUntil("the photo taken", () -> phone.top() == record);
        phone.tap(phone.find("提交"));
        phone.waitUntil("the task's record shown", () -> phone.top() == detail && shown(detail).contains("点击编辑任务记录|"));
        // The seeded record map now holds the note, state 0, count 2, the same latitude and a
        // picture path under image/1/.
        assertEquals("样品已送达，采购经理签收", task.get("note"));
        assertEquals(0L, task.get("state"));
        assertEquals(2L, task.get("cnt"));
        assertEquals(31.265, (double) task.get("lat"), 1e-4);
        assertTrue(task.get("picUrl").toString().contains("image/1/"));
        // Reopening the record shows the saved summary in the note field.
        UpdateTaskRecordActivity filled = (UpdateTaskRecordActivity) phone.tap(phone.find("点击编辑任务记录"));
        assertEquals("样品已送达，采购经理签收", ((EditText) filled.findViewById(R.id.note_editText1)).getText().toString());
        // Three backs go from the record through the detail and the list to the analysis screen.
        phone.back();
        phone.back();
        phone.back();

        // a record of 李娜's, as the manager sees it, with the photo her phone uploaded
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 64 × 48 JPEG is stored as a server file, and record 1801's picUrl is pointed at it, as
        // an upload from another phone would be.
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Phone.server.putFile("image/1/1801.jpg", jpeg.toByteArray());
        Phone.server.store().one("task", "id", 1801).put("picUrl", "image/1/1801.jpg");
        phone.waitUntil("the analysis", () -> phone.top() == analysis);
        phone.tap(analysis.findViewById(R.id.select_time_container));
        phone.tap(phone.find("近半年"));
        // The half-year span must include user 2's tasks, so her results row must not be empty.
        phone.waitUntil("half a year's results", () -> shown(analysis).contains("近半年|") && !tableRow(analysis, R.id.container2, "李娜").isEmpty());
        UserTaskListActivity hers = (UserTaskListActivity) tapCell(phone, analysis, R.id.container2, "李娜", 0);
        phone.waitUntil("her tasks", () -> shown(hers).contains("已加载"));
        // Her task is picked by its type text, 客户拜访.
        clickRow(phone, hers.findViewById(R.id.task_listview), "客户拜访");
        TaskRecordInfoActivity info = (TaskRecordInfoActivity) phone.tap(phone.find("点击查看任务记录"));
        assertTrue(shown(info).contains("已介绍新品，客户有意向|"));
        // her record's photo, as her phone uploaded it, opens full size
        phone.waitUntil("her photo", () -> info.findViewById(R.id.camera_imageButton1).hasOnClickListeners());
        PhotoViewpagerActivity photos = (PhotoViewpagerActivity) phone.tap(info.findViewById(R.id.camera_imageButton1));
        // The full-size viewer receives the server's file URL for her upload.
        assertTrue(photos.getIntent().getStringArrayListExtra("PicUrls").get(0).endsWith("files/image/1/1801.jpg"));
    }

    /** The worker gets a task notice, opens the task from it and fills in its record at her position. */
    @Test
    public void aTaskNoticeOpensTheTaskAndItsRecordIsFilledInWhereTheWorkerIs() throws Exception {
        Phone phone = Phone.start();
        // Location permissions and an enabled GPS provider are needed before the record screen can
        // get a fix.
        shadowOf(phone.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = phone.app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        LoginActivity login = phone.toLogin();
        phone.typeLogin("demo", "13800000002", "123456");
        TabMainActivity main = phone.toMain();
        // LoginActivity's private loginSuccess flag turns true once the IM login is done; the
        // notice is sent only after that.
        Field imLoggedIn = LoginActivity.class.getDeclaredField("loginSuccess");
        imLoggedIn.setAccessible(true);
        phone.waitUntil("IM login", () -> {
            try {
                return imLoggedIn.getBoolean(login);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // A system notice to user 2; its param1 is itself a JSON string, escaped inside the outer
        // JSON, holding task id 1802.
        Phone.server.im.sendSystemNotice(2, "{\"type\":311,\"content\":\"张经理给您分配了任务：催收华联超市货款\",\"url\":\"\",\"param1\":\"{\\\"id\\\":1802}\"}");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab 1 lists the notices, and 查看详情 on this one opens task 1802.
        phone.waitUntil("the notice", () -> shown(main).contains("张经理给您分配了任务：催收华联超市货款|"));
        TaskDetailActivity detail = (TaskDetailActivity) phone.tap(phone.find("查看详情"));
        phone.waitUntil("the task", () -> shown(detail).contains("催收华联超市货款|") && shown(detail).contains("点击填写任务记录|"));

        UpdateTaskRecordActivity record = (UpdateTaskRecordActivity) phone.tap(phone.find("点击填写任务记录"));
        // A GPS fix, 10 m accurate, stamped now on both the wall clock and the elapsed-realtime
        // clock.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2301);
        fix.setLongitude(121.5172);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Field search = LocationBaseActivity.class.getDeclaredField("geocodeSearch");
        search.setAccessible(true);
        // Sends the fix on every poll until LocationBaseActivity's private geocodeSearch has been
        // set on the record screen.
        phone.waitUntil("a first fix", () -> {
            shadowOf(locations).simulateLocation(fix);
            try {
                return search.get(record) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // the phone's geocoder knows the place; 刷新 locates again
        Address here = new Address(Locale.CHINA);
        here.setLatitude(31.2301);
        here.setLongitude(121.5172);
        here.setAddressLine(0, "上海市浦东新区张杨路1801号华联超市");
        // The phone's geocoder must know the address before 刷新, or the record screen would have no
        // address line to show.
        PhoneGeocoder.knows(here);
        phone.tap(record.findViewById(R.id.refreshadd_imageView1));
        // The fix is sent again on each poll until the geocoded address shows on the record
        // screen.
        phone.waitUntil("her position", () -> {
            shadowOf(locations).simulateLocation(fix);
            return shown(record).contains("上海市浦东新区张杨路1801号华联超市|");
        });
        ((EditText) record.findViewById(R.id.note_editText1)).setText("已催收，客户承诺周五前付清");
        phone.tap(phone.find("提交"));
        phone.waitUntil("the task's record shown", () -> phone.top() == detail && shown(detail).contains("点击编辑任务记录|"));
        // The task stores the note, the geocoded address and the fix's position, within 0.001
        // degrees.
        Map<String, Object> task = Phone.server.store().one("task", "id", 1802);
        assertEquals("已催收，客户承诺周五前付清", task.get("note"));
        assertEquals("上海市浦东新区张杨路1801号华联超市", task.get("address"));
        assertEquals(31.2301, (double) task.get("lat"), 1e-3);
        assertEquals(121.5172, (double) task.get("lon"), 1e-3);
    }

    /** Plays the camera: the app's CameraActivity asks the phone's camera app, which saves a picture where asked. */
    private static void takePhoto(Phone phone, View button) throws Exception {
        // The tap on the photo button opens CameraActivity, which sends the capture intent last
        // among the outside intents.
        CameraActivity camera = (CameraActivity) phone.tap(button);
        Intent capture = phone.outside.get(phone.outside.size() - 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // CameraActivity's private picFilePath names the file the capture must fill, so it is read
        // by reflection and a 640 × 480 JPEG is written there.
        Field path = CameraActivity.class.getDeclaredField("picFilePath");
        path.setAccessible(true);
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(90, 140, 200));
        try (FileOutputStream out = new FileOutputStream((String) path.get(camera))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the capture intent, and follow lets the app take in the picture.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        phone.follow();
    }

    /** Taps the view on the main screen, returns the screen it opened and goes back. */
    private static Activity opens(Phone phone, TabMainActivity main, int id) {
        Activity shown = phone.tap(main.findViewById(id));
        phone.back();
        // Waits until back has returned to the main screen, so the next tap finds the tab's views.
        phone.waitUntil("back on the report tab", () -> phone.top() == main);
        return shown;
    }

    /** Clients of the manager's team (the manager and the staff "manage" records give him) created since the time. */
    private static long clientsSince(long since) {
        // Counts clients created since the time whose manager is user 1 or a user linked to user 1
        // by a manage record; the int size is widened to long.
        return Phone.server.store().find("client", k -> Store.num(k.get("timestamp")) >= since
                && (Store.same(k.get("clientManagerId"), 1) || !Phone.server.store().where("manage", "manageId", 1,
                "userId", k.get("clientManagerId")).isEmpty())).size();
    }

    /** The cells of the table's row whose first cell shows the text, in column order, each followed by "|". */
    private static String tableRow(Activity activity, int container, String first) {
        StringBuilder out = new StringBuilder();
        for (View cell : rowCells(activity, container, first)) {
            // Each cell adds its texts with "|" after each, so a row reads like "name|1|".
            out.append(texts(cell));
        }
        return out.toString();
    }

    private static List<View> rowCells(Activity activity, int container, String first) {
        List<View> cells = new ArrayList<>();
        // The table is the container's first child; before it exists the method returns no cells,
        // so tableRow gives "" while the screen loads.
        ViewGroup table = (ViewGroup) ((ViewGroup) activity.findViewById(container)).getChildAt(0);
        if (table == null) {
            return cells;
        }
        for (int i = 0; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i);
            // A row's first cell lies at left 0 and shows exactly the text; every child with the
            // same top belongs to its row.
            if (cell.getLeft() == 0 && texts(cell).equals(first + "|")) {
                for (int j = 0; j < table.getChildCount(); j++) {
                    if (table.getChildAt(j).getTop() == cell.getTop()) {
                        cells.add(table.getChildAt(j));
                    }
                }
            }
        }
        // Sorting by left puts the cells in column order, whatever order the children were added
        // in.
        cells.sort(Comparator.comparingInt(View::getLeft));
        return cells;
    }

    /** Taps the table's cell in the given column of the row whose first cell shows the text. */
    private static Activity tapCell(Phone phone, Activity activity, int container, String first, int column) {
        // Throws if the row is not shown or has no such column.
        View cell = rowCells(activity, container, first).get(column);
        ViewGroup table = (ViewGroup) cell.getParent();
        // The cell's centre in the table's own coordinates; the touches go to the table, which
        // dispatches them to the child cell under that point.
        float x = (cell.getLeft() + cell.getRight()) / 2f;
        float y = (cell.getTop() + cell.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        return phone.follow();
    }

    /** The texts the screen shows, joined by "|". */
    private static String shown(Activity activity) {
        // The trailing "|" makes every text, the last one too, end in "|", so a search for "text|"
        // matches whole texts.
        return String.join("|", Phone.texts(activity)) + "|";
    }

    /** Taps the list's row that shows the text. */
    private static Activity clickRow(Phone phone, ListView list, String text) {
        return clickRow(phone, list, rowOf(list, text));
    }

    private static int rowOf(ListView list, String text) {
        // Only rows currently laid out are searched; a row scrolled out of view is not found.
        for (int row = 0; row < list.getChildCount(); row++) {
            if (texts(list.getChildAt(row)).contains(text + "|")) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The texts a view shows, each followed by "|". */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Only visible, non-empty TextViews add text, but the children of a hidden view are still
        // visited.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            out.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** Taps the list's row (counting the shown rows from 0) and returns the screen on top then. */
    private static Activity clickRow(Phone phone, ListView list, int row) {
        // row is used both as child index and as adapter position, so the two agree only while the
        // list shows its first item at the top.
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        return phone.follow();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Map<String, Object> add(String kind, Object... keyValues) {
        Map<String, Object> record = new LinkedHashMap<>();
        // keyValues come as name, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        // Returns what the store gives back, from which callers read the id and, later, the fields
        // the app has changed.
        return Phone.server.store().add(kind, record);
    }
}
