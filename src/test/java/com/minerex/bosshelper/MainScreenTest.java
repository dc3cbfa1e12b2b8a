/*
 * Follows what the main screen does after login: icons and the portrait, the version update, the
 * paid-days warning, the edition choice, hotfixes of the bundled web pages, Huawei push, shortcut
 * settings, custom forms and today's summary. Each test changes the server's store before logging
 * in and then checks the result in three places: the UI, the tray preferences, and files under the
 * app directory. Several of the first-login dialogs appear in an order the test does not control.
 * `answerDialogsUntil` therefore clears them while polling for the one it expects, and
 * `logInUntil` adds the typed login in front of it. `zip`, `md5` and `hotfix` build the
 * server-side fixtures.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.tabs.TabLayout;
import com.dratator.smartworker.jni.AlarmTaskReceiver;
import com.minerex.bosshelper.hotfix.DownloadHotfixIntentService;
import com.minerex.bosshelper.service.HuaweiPushRevicer;
import com.minerex.bosshelper.service.MyWakefulReceiver;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.SelectCompanySoftwareTypeDialogActivity;
import com.minerex.bosshelper.ui.ShortcutSettingActivity;
import com.minerex.bosshelper.ui.ShowUserTodayDataActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.UpdateContentDialogActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSystemProperties;

/** What runs from the main screen after log-in; module icons and the portrait. */
@RunWith(PhoneLikeRunner.class)
public class MainScreenTest {
    @Test
    public void moduleIconsAndThePortraitLoadFromTheServer() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        File icons = new File(FileUtils.getAppDirFile(phone.app), "icons");
        // The icon file is written to disk first, and the grid's image only later, so they are
        // awaited separately.
        phone.waitUntil("icons saved", () -> new File(icons, "check.png").exists());
        // The cell is the parent of the module's label, and its `home_icon` shows that module's
        // icon; a width of 96 pixels is expected once it is decoded.
        View cell = (View) phone.find("考勤打卡").getParent();
        ImageView icon = cell.findViewById(R.id.home_icon);
        phone.waitUntil("the grid's icon", () -> icon.getDrawable() instanceof BitmapDrawable);
        assertEquals(96, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        phone.follow();
        ImageView portrait = main.findViewById(R.id.user_img);
        phone.waitUntil("the portrait", () -> portrait.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) portrait.getDrawable()).getBitmap().getWidth() > 0);
    }

    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        Phone phone = Phone.start();
        // The package is only a zip with one text entry; its bytes are compared with the
        // downloaded file at the end.
        byte[] apk = zip("AndroidManifest.xml", "versionName 2.0");
        Map<String, Object> version = new LinkedHashMap<>();
        version.put("osType", 1);
        version.put("version", "2.0");
        version.put("level", 1);
        version.put("content", "1-修复已知问题。");
        // `putFile` stores the bytes on the test server and returns the URL recorded in the
        // version row.
        version.put("url", Phone.server.putFile("download/smartwork-2.0.apk", apk));
        Phone.server.store().add("clientVersion", version);
        // The update dialog's title is built from the version string, and the first-login dialogs
        // in front of it are answered along the way.
        logInUntil(phone, "13800000001", "the update dialog", () -> Phone.texts(phone.top()).contains("升级提醒 V2.0"));
        assertTrue(Phone.texts(phone.top()).contains("1-修复已知问题。"));
        phone.tap(phone.find("确定"));
        // the system's download manager fetches the file and says it's done
        DownloadManager downloads = (DownloadManager) phone.app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        long id = -1;
        // The loop keeps the id of the last row the download manager returns; it stays -1 if the
        // app queued nothing.
        try (Cursor queued = downloads.query(new DownloadManager.Query())) {
            while (queued.moveToNext()) {
                id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
            }
        }
        DownloadManager.Request request = shadow.getRequest(id);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        // The shadow download manager stores the request but fetches nothing, so the test copies
        // the server's file to the requested destination itself.
        File apkFile = new File(shadowRequest.getDestination().getPath());
        try (InputStream in = new URL(shadowRequest.getUri().toString()).openStream()) {
            Files.write(apkFile.toPath(), in.readAllBytes());
        }
        // Marking the request successful before broadcasting completion lets the app's query for
        // this id see a finished download.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        phone.app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        phone.follow();
        // The newest outside intent must be the installer, typed as an Android package archive.
        Intent install = phone.outside.get(phone.outside.size() - 1);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Arrays.equals(apk, Files.readAllBytes(apkFile.toPath())));
    }

    @Test
    public void fewPaidDaysLeftAreWarnedOf() throws Exception {
        Phone phone = Phone.start();
        // The date is computed at run time, so the warning always reads three days left; for
        // example, a run on the 10th of a month stores the 13th.
        Phone.server.store().one("company", "token", "demo").put("paidUntil", LocalDate.now().plusDays(3).toString());
        String warning = "预计剩余使用时间为3天，\n请联系客户经理充值。";
        // The warning text includes a newline, and `contains` must match the whole string, newline
        // included.
        logInUntil(phone, "13800000001", "the warning", () -> Phone.texts(phone.top()).contains(warning));
        phone.tap(phone.find("知道了"));
        assertFalse(Phone.texts(phone.top()).contains(warning));
    }

    @Test
    public void theEditionChosenOnFirstLoginIsStoredAndShapesTheGrid() throws Exception {
        Phone phone = Phone.start();
        Map<String, Object> company = Phone.server.store().one("company", "token", "demo");
        // `isRegConfig` 0 marks the company as not yet set up, so the first login opens the
        // edition chooser over the main screen.
        company.put("isRegConfig", 0);
        phone.toLogin();
        phone.typeLogin("demo", "13800000001", "123456");
        Activity choice = phone.waitFor(SelectCompanySoftwareTypeDialogActivity.class);
        // Before the choice is made, the grid behind the chooser still shows module 33.
        assertTrue(Phone.texts(phone.open(TabMainActivity.class)).contains("坐标轨迹"));
        phone.tap(choice.findViewById(R.id.vehicle_software_container));
        phone.tap(choice.findViewById(R.id.confirm_tv));
        TabMainActivity main = phone.toMain();
        // The server stores the chosen edition as 5 and the setup flag as 1, both as `Long`
        // values, and the grid is rebuilt without module 33 afterwards.
        assertEquals(5L, company.get("softwareType"));
        assertEquals(1L, company.get("isRegConfig"));
        phone.waitUntil("the grid without module 33", () -> !Phone.texts(main).contains("坐标轨迹"));
        assertTrue(Phone.texts(main).contains("考勤打卡"));
    }

    @Test
    public void aNewerHotfixIsCheckedAppliedAndTheResetRestoresTheBundle() throws Exception {
        Phone phone = Phone.start();
        byte[] zip = zip("SuperVisit/OperationGuide.html", "<html><body>新版操作指南</body></html>");
        // The user row is fetched before login so that later polls can watch the hotfix versions
        // the app reports for it.
        Map<String, Object> user = Phone.server.store().one("user", "telephone", "13800000001");
        // The record carries the zip's real MD5, so the download passes its check;
        // `aHotfixWhoseChecksumDiffersIsRefused` covers the opposite case.
        hotfix(zip, md5(zip));
        phone.toLogin();
        phone.typeLogin("demo", "13800000001", "123456");
        TrayPreferencesUtil tray = TrayPreferencesUtil.getInstance(phone.app);
        // `HotfixConfig` becoming non-empty is the sign that the zip was downloaded and accepted,
        // before any prompt is shown.
        phone.waitUntil("the hotfix downloaded", () -> !tray.getString("HotfixConfig", "").isEmpty());
        // back on the main screen (after its first dialogs) it asks to apply the hotfix
        answerDialogsUntil(phone, "the hotfix prompt", () -> Phone.texts(phone.top()).contains("软件有更新内容，是否更新？"));
        phone.tap(phone.find("确定"));
        phone.waitUntil("what the hotfix brings", () -> String.join("", Phone.texts(phone.top())).contains("1-操作指南界面更新。"));
        File page = new File(FileUtils.getAppDirFile(phone.app), "SuperVisit/OperationGuide.html");
        // Applying the hotfix replaces the bundled page with the zip's entry at the same relative
        // path.
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("新版操作指南"));
        // The applied minor version matches `version2` of the record; the server is told of it
        // asynchronously, which is why it is polled.
        assertEquals(1, tray.getInt("HotfixVersion2", 0));
        phone.waitUntil("the user's versions stored", () -> Long.valueOf(1).equals(user.get("hotfixVersion2")));
        TabMainActivity main = phone.toMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        phone.follow();
        // The reset is reached from the fourth tab and must put the bundled page back and roll the
        // versions back.
        phone.tap(phone.find("恢复出厂设置"));
        phone.tap(phone.find("确定"));
        phone.waitUntil("the reset", () -> Phone.texts(phone.top()).contains("重置完成"));
        // The bundled page holds its own path string, which is how it is told apart from the
        // hotfix page.
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("/SuperVisit/OperationGuide.html"));
        // `HotfixVersion1` keeps 13, the same major version as the record, while the minor version
        // and `WebVersion` read back as the values asserted here.
        assertEquals(13, tray.getInt("HotfixVersion1", 0));
        assertEquals(0, tray.getInt("HotfixVersion2", -1));
        assertEquals(9000, tray.getInt("WebVersion", 0));
        phone.waitUntil("the user's versions stored", () -> Long.valueOf(0).equals(user.get("hotfixVersion2")));
    }

    @Test
    public void aHotfixWhoseChecksumDiffersIsRefused() throws Exception {
        Phone phone = Phone.start();
        // The checksum given does not match the zip, so the download must be rejected.
        hotfix(zip("SuperVisit/OperationGuide.html", "<html><body>被篡改的页面</body></html>"), "0123456789abcdef0123456789abcdef");
        phone.logIn("demo", "13800000001", "123456");
        // the download makes its folder, then ends
        File folder = new File(FileUtils.getAppDirFile(phone.app), "hotfix/13_1");
        // The folder appears as the download starts, and the service leaving `phone.services`
        // shows that it ended; both must hold before the folder is inspected.
        phone.waitUntil("the download", () -> folder.exists() && !phone.services.containsKey(DownloadHotfixIntentService.class.getName()));
        // Nothing from the rejected zip may stay in the folder, and neither the config nor the
        // minor version may change.
        assertEquals(0, folder.list().length);
        TrayPreferencesUtil tray = TrayPreferencesUtil.getInstance(phone.app);
        assertEquals("", tray.getString("HotfixConfig", ""));
        assertEquals(0, tray.getInt("HotfixVersion2", -1));
        File page = new File(FileUtils.getAppDirFile(phone.app), "SuperVisit/OperationGuide.html");
        assertFalse(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("被篡改的页面"));
    }

    @Test
    public void aHuaweiPushTokenIsStoredAndAPassThroughMessageWakesTheBackground() throws Exception {
        // The EMUI property is set before the app starts, so the app takes the Huawei push path
        // from the beginning.
        ShadowSystemProperties.override("ro.build.hw_emui_api_level", "21"); // an EMUI phone
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        // HMS hands the app its token, then a pass-through message
        Bundle extras = new Bundle();
        // `belongId` "1" is user 1's id, and the token must end up in that user's row on the
        // server.
        extras.putString("belongId", "1");
        new HuaweiPushRevicer().onToken(phone.app, "hms-token-13800000001", extras);
        assertEquals("hms-token-13800000001", Phone.server.store().one("user", "telephone", "13800000001").get("pushToken"));
        // Broadcasts from login and token handling are cleared, so only those caused by the
        // pass-through message are counted.
        shadowOf(phone.app).clearBroadcastIntents();
        new HuaweiPushRevicer().onPushMsg(phone.app, "{\"type\":1}".getBytes(StandardCharsets.UTF_8), new Bundle());
        // `Phone.idle()` lets the message's work run before the broadcasts are read.
        Phone.idle();
        List<String> woken = new ArrayList<>();
        for (Intent intent : shadowOf(phone.app).getBroadcastIntents()) {
            // Explicit broadcasts are recorded by receiver class and implicit ones by action, so
            // `containsAll` can match both receiver names.
            woken.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        // The whole list is the failure message, so a failing run shows what was broadcast
        // instead.
        assertTrue(woken.toString(), woken.containsAll(Arrays.asList(AlarmTaskReceiver.class.getName(), MyWakefulReceiver.class.getName())));
    }

    @Test
    public void aModuleHiddenInShortcutSettingsLeavesTheGrid() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        assertTrue(Phone.texts(main).contains("坐标轨迹"));
        // `tap` returns the activity that opened, here the shortcut settings.
        Activity settings = phone.tap(phone.find("管理快捷方式"));
        assertTrue(settings instanceof ShortcutSettingActivity);
        ListView rows = settings.findViewById(R.id.select_listview);
        // The list is filled from the server, so it is awaited before its row is looked up.
        phone.waitUntil("the user's modules", () -> Phone.texts(settings).contains("坐标轨迹"));
        View cell = phone.find("坐标轨迹");
        // The row's position is found from its view, and the click is sent through the list, as a
        // real tap would be.
        int row = rows.getPositionForView(cell);
        rows.performItemClick(cell, row, row);
        phone.follow();
        phone.tap(phone.find("确定"));
        phone.waitFor(TabMainActivity.class);
        assertFalse(Phone.texts(main).contains("坐标轨迹"));
        assertTrue(Phone.texts(main).contains("考勤打卡"));
        // The hidden module is also stored on the server, as `hidden` 1 in the user-module row for
        // user 1 and module 33.
        assertEquals(1L, Phone.server.store().one("userModule", "userId", 1, "moduleId", 33).get("hidden"));
    }

    @Test
    public void aCustomFormOfTheCompanyShowsInTheGridAndOpensInTheWebContainer() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        // Both names come from the company's custom forms on the server and must show as cells in
        // the grid.
        assertTrue(Phone.texts(main).containsAll(Arrays.asList("设备巡检表", "巡检汇总报表")));
        View cell = phone.find("设备巡检表");
        GridView office = main.findViewById(R.id.office_group);
        int position = office.getPositionForView(cell);
        // The click goes through `office_group` at the cell's position, which is what opens the
        // web container.
        office.performItemClick(cell, position, position);
        WebViewActivity web = phone.waitFor(WebViewActivity.class);
        String loaded = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The URL must carry `ModuleId` -1, the form id 1201 and the form title URI-encoded.
        assertTrue(loaded, loaded.contains("?ModuleId=-1&formDefId=1201&formDefTitle=" + Uri.encode("设备巡检表")));
    }

    @Test
    public void thePortraitOpensTodaysSummaryAsTheServerComputesIt() throws Exception {
        Phone phone = Phone.start();
        Map<String, Object> checkIn = new LinkedHashMap<>();
        checkIn.put("userId", 1);
        checkIn.put("recordType", 0);
        // The timestamp is in seconds, so the check-in counts as happening now and lands in
        // today's summary.
        checkIn.put("timestamp", System.currentTimeMillis() / 1000);
        checkIn.put("isNormal", 1);
        Phone.server.store().add("checkRecord", checkIn);
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        View portrait = main.findViewById(R.id.user_portrait_img);
        // The tap is repeated on each poll until it opens the summary, in case the portrait is not
        // yet clickable.
        phone.waitUntil("today's summary", () -> phone.tap(portrait) instanceof ShowUserTodayDataActivity);
        Activity today = phone.top();
        // The first tab's pie shows the signed-in state of the record above, and the second tab's
        // pie shows that no sign-out was recorded.
        assertEquals("已签到", shownPie(today));
        TabLayout tabs = today.findViewById(R.id.tablayout);
        // The summary's tab strip must hold 5 tabs, and the second one is selected next.
        assertEquals(5, tabs.getTabCount());
        tabs.getTabAt(1).select();
        phone.follow();
        assertEquals("未签退", shownPie(today));
    }

    /** The centre text of the pie chart the screen shows. */
    private static String shownPie(Activity activity) throws Exception {
        // The views are walked breadth-first through a list that grows while it is read. The first
        // `PieChart` that is currently shown is the one whose text is returned, so a hidden chart
        // on another tab is skipped. The result is null when no chart is shown. `centerText` is a
        // private field, read through reflection.
        List<View> views = new ArrayList<>(Collections.singletonList(activity.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof PieChart && v.isShown()) {
                Field centre = PieChart.class.getDeclaredField("centerText");
                centre.setAccessible(true);
                return (String) centre.get(v);
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        return null;
    }

    /** Hotfix 13.1 of the web pages: its zip on the server and its record. */
    private static void hotfix(byte[] zip, String checkcode) {
        // The record ties major version 13 and minor version 1 to the zip's server path and the
        // given checksum; `isForce` 0 and the update text are what the app shows and acts on.
        Map<String, Object> hotfix = new LinkedHashMap<>();
        hotfix.put("version1", 13);
        hotfix.put("version2", 1);
        hotfix.put("path", Phone.server.putFile("hotfix/h5_13_1.zip", zip));
        hotfix.put("checkcode", checkcode);
        hotfix.put("isForce", 0);
        hotfix.put("updateContent", "1-操作指南界面更新。");
        Phone.server.store().add("h5Hotfix", hotfix);
    }

    /**
     * Hex-encodes the MD5 digest in lower case, two digits per byte; `b & 0xff` turns the signed
     * byte into 0–255, so -1 becomes "ff" and 10 becomes "0a", giving 32 characters in total.
     */
    private static String md5(byte[] content) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    /** Logs in and answers the main screen's first-login dialogs until the condition holds. */
    private static void logInUntil(Phone phone, String user, String what, BooleanSupplier condition) {
        // All users share the company code and password, so only the phone number varies.
        phone.toLogin();
        phone.typeLogin("demo", user, "123456");
        answerDialogsUntil(phone, what, condition);
    }

    /** Answers the main screen's first-login dialogs until the condition holds. */
    private static void answerDialogsUntil(Phone phone, String what, BooleanSupplier condition) {
        // The condition is tested before any dialog is answered, so the dialog being waited for is
        // never dismissed. Otherwise the location reminder is agreed to, or an update-content
        // dialog is closed. False is returned so that polling continues.
        phone.waitUntil(what, () -> {
            if (condition.getAsBoolean()) {
                return true;
            }
            Activity top = phone.top();
            if (top instanceof CustomAlertActivity && Phone.texts(top).contains("温馨提示")) {
                phone.tap(phone.find("同意"));
            } else if (top instanceof UpdateContentDialogActivity) {
                phone.tap(top.findViewById(R.id.close_img));
            }
            return false;
        });
    }

    /** A zip of the given entries (name, text, name, text...). */
    private static byte[] zip(String... entries) throws Exception {
        // The arguments alternate name and text, so their count must be even; each text is written
        // as UTF-8 as one entry.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < entries.length; i += 2) {
                zip.putNextEntry(new ZipEntry(entries[i]));
                zip.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }
}
