/*
 * Drives the app's settings screens end to end on a simulated phone against an in-process fake
 * server. Each test starts a fresh Phone, logs in as the company-1 admin (user 1), walks the UI by
 * visible text, and then checks two things: what the screens show, and the records in
 * Phone.server.store(). Many UI actions finish asynchronously, so every assertion that depends on
 * a server round trip is preceded by a waitUntil poll. The helpers at the bottom run the add,
 * rename and delete round trips for each TypeManagerActivity lookup list, and they share the
 * names() reader.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratator.smarttalk.DB.sp.ConfigurationSp;
import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.service.ServerMonitorIntentService;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.BaseWebActivity;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomerAlertDialogActivity;
import com.minerex.bosshelper.ui.mine.AccountBindingActivity;
import com.minerex.bosshelper.ui.mine.ModuleSelectUserActivity;
import com.minerex.bosshelper.ui.mine.MsgSettingsActivity;
import com.minerex.bosshelper.ui.mine.SystemSettingActivity;
import com.minerex.bosshelper.ui.mine.TypeManagerActivity;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.WeiXinUtil;
import com.minerex.bosshelper.wxapi.WXEntryActivity;
import com.minerex.standin.Store;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

/** The company settings of the 我的 tab. */
@RunWith(PhoneLikeRunner.class)
public class SettingsTest {
    /**
     * Logs in as the admin and selects tab index 3, which the class comment names the 我的 tab. The
     * returned TabMainActivity stays alive underneath later screens, so callers may start further
     * activities from it.
     */
    private static TabMainActivity mineTab(Phone phone) {
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        phone.follow();
        return main;
    }

    /**
     * The IM login must finish before the settings page opens, and the stored switches must load
     * first. Otherwise the do-not-disturb tap could race the page's own initial load and be
     * overwritten.
     */
    @Test
    public void doNotDisturbClearsSoundAndVibrationAndIsKept() throws Exception {
        Phone phone = Phone.start();
        mineTab(phone);
        phone.waitUntil("IM login", () -> Phone.server.im.onlineUsers().contains(1L));
        MsgSettingsActivity settings = (MsgSettingsActivity) phone.tap(phone.find("消息设置"));
        CheckBox noDisturb = settings.findViewById(R.id.NotificationNoDisturbCheckbox);
        // Sound starts checked. That gives the following assertFalse a real transition to observe,
        // rather than a default that was never on.
        phone.waitUntil("the stored switches", () -> ((CheckBox) settings.findViewById(R.id.notifyGotSoundCheckBox)).isChecked());
        phone.tap(noDisturb);
        assertFalse(((CheckBox) settings.findViewById(R.id.notifyGotSoundCheckBox)).isChecked());
        // Leaving and reopening 消息设置 proves the state is read back from storage, not just held in
        // the old activity's checkboxes.
        phone.back();
        MsgSettingsActivity again = (MsgSettingsActivity) phone.tap(phone.find("消息设置"));
        phone.waitUntil("do-not-disturb restored", () -> ((CheckBox) again.findViewById(R.id.NotificationNoDisturbCheckbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.notifyGotVibrationCheckBox)).isChecked());
        // Reads the same configuration the screen wrote, keyed by user id 1 and the "Global"
        // scope. The result should be notification true and sound false.
        ConfigurationSp stored = new ConfigurationSp(phone.app, 1);
        assertTrue(stored.getCfg("Global", ConfigurationSp.CfgDimension.NOTIFICATION));
        assertFalse(stored.getCfg("Global", ConfigurationSp.CfgDimension.SOUND));
    }

    @Test
    public void serverMonitorWarnsOnlyWhenAServerIsDown() throws Exception {
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        // Notifications are read through Robolectric's shadow, so the test can look one up by id
        // after the service posts it.
        ShadowNotificationManager notices = Shadows.shadowOf((NotificationManager) phone.app.getSystemService(NotificationManager.class));
        Intent monitor = new Intent(phone.app, ServerMonitorIntentService.class);
        phone.app.startService(monitor);
        phone.follow();
        // The first run has every server up. Its removal from phone.services marks completion, and
        // by then no notification 1002 may exist.
        phone.waitUntil("all checks passed", () -> !phone.services.containsKey(ServerMonitorIntentService.class.getName()));
        assertNull(notices.getNotification(1002));
        // Stopping the location port makes the next monitor run fail one of its checks.
        Phone.server.stopLocationPort();
        phone.app.startService(monitor);
        phone.follow();
        // five rounds, ten seconds apart, before the warning
        long end = System.currentTimeMillis() + 60000;
        // The deadline is 60 s, about ten seconds past the five 10-second rounds. The loop polls
        // every 500 ms and exits as soon as the notification appears. If it never appears, the
        // getNotification call below returns null and the test fails with a NullPointerException
        // instead of hanging.
        while (notices.getNotification(1002) == null && System.currentTimeMillis() < end) {
            Thread.sleep(500);
        }
        assertEquals("服务器运行异常", notices.getNotification(1002).tickerText.toString());
        assertTrue(notices.getNotification(1002).extras.getCharSequence("android.text").toString().contains("Socket服务出现异常"));
    }

    @Test
    public void adminEntriesOpenTheirPagesOnlyWithTheirAuthority() throws Exception {
        // Before the admin logs in, the test deletes authority code 20201 from role 1's
        // authorityIds list in the store. The 部门管理 entry must then be missing from 系统设置, while
        // entries backed by other codes still open their pages.
        Phone phone = Phone.start();
        ((List<?>) Phone.server.store().one("role", "id", 1).get("authorityIds")).removeIf(code -> ((Number) code).intValue() == 20201);
        mineTab(phone);
        phone.tap(phone.find("系统设置"));
        assertFalse(Phone.texts(phone.top()).contains("部门管理"));
        phone.tap(phone.find("职位管理"));
        // Each admin entry opens a WebViewActivity. The test checks the page it targets through
        // the "Url" extra, not by loading the page.
        assertEquals("/SuperVisit/WorkPositionManagement.html", phone.waitFor(WebViewActivity.class).getIntent().getStringExtra("Url"));
        phone.back();
        phone.back();
        phone.tap(phone.find("考勤设置"));
        phone.tap(phone.find("考勤分组"));
        assertEquals("/SuperVisit/CheckGroup.html", phone.waitFor(WebViewActivity.class).getIntent().getStringExtra("Url"));
    }

    /** The row of a list that shows the text (in the view with this id). */
    private static View row(ListView list, int id, String text) {
        // Scans only the currently attached child views, so a row scrolled out of view is not
        // found. A missing text fails the test with AssertionError instead of returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(id)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }


    @Test
    public void unbindingADeviceLetsItsUserLogInElsewhere() throws Exception {
        Phone phone = Phone.start();
        // The map is the live store record, so later reads of wang see the server's updates.
        // Giving user 3 another device token makes that account bound elsewhere.
        Map<String, Object> wang = Phone.server.store().one("user", "id", 3);
        wang.put("deviceToken", "another-phone");
        mineTab(phone);
        phone.tap(phone.find("系统设置"));
        AccountBindingActivity binding = (AccountBindingActivity) phone.tap(phone.find("账号绑定"));
        ListView list = binding.findViewById(R.id.select_listview);
        // Waits until every user of company 1 has a row. Otherwise row() could miss one that has
        // not been laid out yet.
        phone.waitUntil("the staff list", () -> list.getChildCount() == Phone.server.store().where("user", "companyId", 1).size());
        phone.tap(row(list, R.id.center_text_tv, "王强").findViewById(R.id.clear_device_token_tv));
        // Clearing a device is expected to set deviceToken to the empty string, not remove the
        // key.
        phone.waitUntil("the device cleared", () -> "".equals(wang.get("deviceToken")));
        phone.tap(row(list, R.id.center_text_tv, "李娜").findViewById(R.id.right_img));
        phone.tap(phone.find("提交"));
        phone.waitUntil("李娜 bound", () -> ((Number) Phone.server.store().one("user", "id", 2).get("isBind")).intValue() == 1);
        // Binding user 2 must leave user 3's isBind at 1. Only the device token was cleared.
        assertEquals(1, ((Number) wang.get("isBind")).intValue());
        phone.waitFor(SystemSettingActivity.class);
        phone.back();
        phone.tap(phone.find("退出登录"));
        phone.waitFor(LoginActivity.class);
        // With its token cleared, user 3 can now log in from this phone, and toMain() must reach
        // the main screen.
        phone.typeLogin("demo", "13800000003", "123456");
        phone.toMain();
    }

    @Test
    public void aManagersStaffAreChangedOnTheSubordinateList() throws Exception {
        Phone phone = Phone.start();
        mineTab(phone);
        phone.tap(phone.find("系统设置"));
        phone.tap(phone.find("上下级关系"));
        ListView managers = phone.top().findViewById(R.id.all_admin_listview);
        phone.waitUntil("the managers", () -> managers.getChildCount() > 0);
        phone.tap(row(managers, R.id.textview, "张经理"));
        ListView staff = phone.top().findViewById(R.id.all_staff_listview);
        // The staff list for a manager holds one fewer entry than the company's users. With, say,
        // 3 users in company 1, the wait ends at 2 rows.
        phone.waitUntil("the staff", () -> staff.getChildCount() == Phone.server.store().where("user", "companyId", 1).size() - 1);
        phone.tap(row(staff, R.id.textview, "王强"));
        phone.tap(phone.find("提交"));
        // Tapping a staff row toggles the pairing. Submitting removes the manage record for
        // manager 1 and user 3 and keeps the one for user 2.
        phone.waitUntil("王强 no longer managed", () -> Phone.server.store().where("manage", "manageId", 1, "userId", 3).isEmpty());
        assertEquals(1, Phone.server.store().where("manage", "manageId", 1, "userId", 2).size());
    }

    @Test
    public void modulesTakenFromAUserAreGoneAtTheirNextLogIn() throws Exception {
        Phone phone = Phone.start();
        mineTab(phone);
        phone.tap(phone.find("系统设置"));
        phone.tap(phone.find("模块设置"));
        ListView staff = phone.top().findViewById(R.id.select_listview);
        phone.waitUntil("the staff", () -> staff.getChildCount() > 0);
        // This count is taken before any change, so the later check can require exactly one fewer
        // grant. For example, 5 grants must become 4.
        int granted = Phone.server.store().where("userModule", "userId", 2).size();
        phone.tap(row(staff, R.id.center_text_tv, "李娜"));
        ListView modules = phone.top().findViewById(R.id.select_listview);
        // A module counts as granted when its right_img drawable came from R.drawable.done. The
        // test waits for that before tapping, so the tap removes the grant instead of adding it.
        phone.waitUntil("李娜's modules ticked", () -> modules.getChildCount() > 0
                && Shadows.shadowOf(((ImageView) row(modules, R.id.center_text_tv, "通讯录").findViewById(R.id.right_img)).getDrawable()).getCreatedFromResId() == R.drawable.done);
        phone.tap(row(modules, R.id.center_text_tv, "通讯录"));
        phone.tap(phone.find("提交"));
        // Module 14 is the 通讯录 row that was unticked. Its userModule record for user 2 must be
        // gone after 提交.
        phone.waitUntil("通讯录 taken from 李娜", () -> Phone.server.store().where("userModule", "userId", 2, "moduleId", 14).isEmpty());
        assertEquals(granted - 1, Phone.server.store().where("userModule", "userId", 2).size());
        phone.waitFor(ModuleSelectUserActivity.class);
        phone.back();
        phone.back();
        phone.tap(phone.find("退出登录"));
        phone.waitFor(LoginActivity.class);
        // Logging back in as user 2 shows the new module set. 考勤打卡 must stay, and 通讯录 must
        // disappear from the main screen.
        phone.typeLogin("demo", "13800000002", "123456");
        TabMainActivity main = phone.toMain();
        assertTrue(Phone.texts(main).contains("考勤打卡"));
        assertFalse(Phone.texts(main).contains("通讯录"));
    }

    @Test
    public void theBindPageGetsAWeChatCodeThroughTheContainer() throws Exception {
        Phone phone = Phone.start();
        mineTab(phone);
        phone.tap(phone.find("绑定微信"));
        WebView page = phone.waitFor(WebViewActivity.class).findViewById(R.id.web_view);
        // WebchatBind.html's 绑定微信 button asks the container for a code
        String loaded = Shadows.shadowOf(page).getLastLoadedUrl();
        String html = new String(Files.readAllBytes(Paths.get(loaded.substring(7, loaded.indexOf('?')))), StandardCharsets.UTF_8);
        // Captures the callback name passed to getWeiXinCode by the button labelled 绑定微信. If the
        // page changes this markup, the find below fails and prints the whole HTML.
        Matcher button = Pattern.compile("NativeApp\\.getWeiXinCode\\('(\\w+)'\\)\">绑定微信<").matcher(html);
        assertTrue(html, button.find());
        ((BaseWebActivity.JsBridge) Shadows.shadowOf(page).getJavascriptInterface("NativeApp")).getWeiXinCode(button.group(1));
        phone.follow();
        // the WeChat app answers the auth request through the OpenSDK's channel
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-auth-code";
        // The state must equal the verify string the app sent. It is how WXEntryActivity tells a
        // bind request's answer from other replies.
        resp.state = WeiXinUtil.WEI_XIN_CODE_STATE_VERIFY_STR;
        Bundle extras = new Bundle();
        // The response is written into the extras as the OpenSDK's SendAuth.Resp serializes it.
        // The extra keys below wrap it the way the WeChat app's reply arrives.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = Build.SDK_INT;
        Intent answer = new Intent().setClassName(phone.app, WXEntryActivity.class.getName()).putExtras(extras)
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
        phone.app.startActivity(answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        phone.follow();
        // The code is stored under WEI_XIN_CODE in tray preferences. It is also handed back to the
        // page by evaluating the captured callback with state 0 and the code as JSON.
        assertEquals("wx-auth-code", TrayPreferencesUtil.getInstance(phone.app).getString("WEI_XIN_CODE", ""));
        assertEquals("onWeiXinCode({\"state\":0,\"code\":\"wx-auth-code\"})", Shadows.shadowOf(page).getLastEvaluatedJavascript());
    }

    /**
     * The lookup lists of TypeManagerActivity. No screen of the app opens it to manage a list
     * (the orphan VacationDetailActivity opens it to pick a leave type), so each list is opened by the
     * Intent a caller would send: ChooseType and OperateType 1 (manage).
     */
    @Test
    public void eachListShowsTheCompanysRecordsAndAddsRenamesAndDeletes() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");

        TypeManagerActivity positions = open(phone, main, "addPosition", "职位管理", "position");
        int before = Phone.server.store().all("position").size();
        // an empty name: the dialog keeps open and shows its hint as the warning
        EditText input = phone.tap(phone.find("新增")).findViewById(R.id.message_content_textview);
        phone.tap(phone.find("确定"));
        assertTrue(phone.top() instanceof CustomerAlertDialogActivity);
        assertEquals("请输入职位名称", input.getHint().toString());
        // The warning is shown only through the hint's colour. The hint text keeps its normal
        // wording.
        assertEquals(phone.app.getColor(R.color.navigation_button_color), input.getCurrentHintTextColor());
        phone.tap(phone.find("取消"));
        // The cancelled empty add must not create a position record.
        assertEquals(before, Phone.server.store().all("position").size());
        // The id comes from the store, so rename and delete then check the same record even after
        // its name changes.
        Object id = add(phone, positions, "position", "区域主管");
        rename(phone, positions, "position", id, "区域主管", "大区主管");
        delete(phone, positions, "position", id, "大区主管", R.id.delete_btn);

        TypeManagerActivity units = open(phone, main, "addUnit", "单位类型管理", "unit");
        id = add(phone, units, "unit", "盒");
        rename(phone, units, "unit", id, "盒", "提");
        delete(phone, units, "unit", id, "提", R.id.delete_btn);

        // Each row gives the ChooseType value, the expected title, the store kind and a sample
        // name. These lists are only added and deleted, and their delete button is R.id.btn_pop
        // instead of R.id.delete_btn.
        String[][] others = {{"addTaskType", "任务类型管理", "taskType", "设备安装"},
                {"addClientType", "客户类型管理", "clientType", "批发商"},
                {"addPurpose", "意向类型管理", "purpose", "新品推介"},
                {"addVacation", "请假类型管理", "vacationType", "婚假"}};
        for (String[] list : others) {
            TypeManagerActivity screen = open(phone, main, list[0], list[1], list[2]);
            id = add(phone, screen, list[2], list[3]);
            delete(phone, screen, list[2], id, list[3], R.id.btn_pop);
        }
    }

    /** Opens the list by Intent and checks it shows the names of the company's records. */
    private static TypeManagerActivity open(Phone phone, TabMainActivity main, String type, String title, String kind) {
        // Closes the previous list first, so only one TypeManagerActivity is on the stack when
        // waitFor looks for the new one.
        if (phone.top() instanceof TypeManagerActivity) {
            phone.back();
        }
        // Each list is opened with OperateType set to TYPE_MANAGER, and the ChooseType value
        // selects which list loads.
        main.startActivity(new Intent(main, TypeManagerActivity.class).putExtra("ChooseType", type)
                .putExtra("OperateType", TypeManagerActivity.TYPE_MANAGER).putExtra("LeftText", "返回"));
        TypeManagerActivity screen = phone.waitFor(TypeManagerActivity.class);
        assertTrue(Phone.texts(screen).contains(title));
        List<String> stored = new ArrayList<>();
        for (Map<String, Object> r : Phone.server.store().where(kind, "companyId", 1)) {
            stored.add(Store.text(r.get("name")));
        }
        // Uses List.equals, so the screen must show exactly company 1's names in store order. No
        // duplicates and no records of other companies may appear.
        phone.waitUntil(title + " listed", () -> names(screen).equals(stored));
        return screen;
    }

    /** Adds a record through 新增 and returns its id in the store. */
    private static Object add(Phone phone, TypeManagerActivity screen, String kind, String name) {
        ((EditText) phone.tap(phone.find("新增")).findViewById(R.id.message_content_textview)).setText(name);
        phone.tap(phone.find("确定"));
        phone.waitUntil(name + " listed", () -> names(screen).contains(name));
        // The new record must belong to the logged-in company (companyId 1). Its id is returned
        // for later lookups.
        Map<String, Object> added = Phone.server.store().one(kind, "name", name);
        assertEquals(1L, Store.num(added.get("companyId")));
        return added.get("id");
    }

    /** Taps the row, 编辑, and types the new name over the old one. */
    private static void rename(Phone phone, TypeManagerActivity screen, String kind, Object id, String name, String newName) {
        tapRow(phone, screen, name, R.id.edit_btn);
        EditText input = phone.top().findViewById(R.id.message_content_textview);
        // The edit dialog is prefilled with the current name, so setText replaces it rather than
        // appending.
        assertEquals(name, input.getText().toString());
        input.setText(newName);
        phone.tap(phone.find("确定"));
        // Both conditions are required. Seeing the new name alone would also pass if the screen
        // had added a record instead of renaming.
        phone.waitUntil(newName + " listed", () -> names(screen).contains(newName) && !names(screen).contains(name));
        assertEquals(newName, Phone.server.store().one(kind, "id", id).get("name"));
    }

    /** Taps the row, the popup's delete button and 是. */
    private static void delete(Phone phone, TypeManagerActivity screen, String kind, Object id, String name, int deleteButton) {
        tapRow(phone, screen, name, deleteButton);
        assertTrue(phone.top() instanceof CustomAlertActivity);
        phone.tap(phone.find("是"));
        phone.waitUntil(name + " gone", () -> !names(screen).contains(name));
        // After deletion, looking the record up by its saved id must return null.
        assertNull(Phone.server.store().one(kind, "id", id));
    }

    private static void tapRow(Phone phone, TypeManagerActivity screen, String name, int button) {
        ListView list = screen.findViewById(R.id.type_listview);
        // The row is found through the visible name's parent view. This assumes the name TextView
        // sits directly inside the row.
        View row = (View) phone.find(name).getParent();
        int position = list.getPositionForView(row);
        // Clicking the item, not the text, is what opens the row's popup. The button is then taken
        // from the most recent popup window.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        phone.tap(shadowOf(phone.app).getLatestPopupWindow().getContentView().findViewById(button));
    }

    /** The names the list shows. */
    private static List<String> names(TypeManagerActivity screen) {
        ListView list = screen.findViewById(R.id.type_listview);
        List<String> names = new ArrayList<>();
        // Reads the adapter rather than the child views, so rows that are not laid out are
        // included. Each item is a map whose "Name" value is turned into text.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(Store.text(((Map<?, ?>) list.getAdapter().getItem(i)).get("Name")));
        }
        return names;
    }
}
