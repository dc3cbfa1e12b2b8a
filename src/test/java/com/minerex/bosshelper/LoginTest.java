/*
 * Drives the app's login screen against the in-process test server and checks what the app keeps
 * and starts afterwards. Each test begins from a fresh `Phone.start()`, changes the server's data
 * to force a case, then acts through the UI. The tests then read several kinds of evidence: the
 * stored tray preferences, the visible texts, the running services, the intents sent outside the
 * app, and the server's lists of IM, location-port and session users. Background work finishes at
 * its own pace, so those checks are made through `waitUntil`.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.service.SmartWorkService;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.UpdateContentDialogActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Logging in and out, support, clearing the server settings, re-login. */
@RunWith(PhoneLikeRunner.class)
public class LoginTest {
    @Test
    public void managerLogsInToTheMainScreenWithIMAndBackgroundStarted() throws Exception {
        // The server's company row keeps its config as a map; dropping `printPictureUrl` from it
        // changes what the login response carries for this test only.
        Phone phone = Phone.start();
        // the company's settings name no print pictures
        ((Map<?, ?>) Phone.server.store().one("company", "id", 1).get("config")).remove("printPictureUrl");
        // `logIn` returns the main screen, so everything after this line already runs as the
        // logged-in manager, whose user id is 1.
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        // Login results are checked through the same tray preferences the app reads, not through
        // the activity.
        TrayPreferencesUtil tray = TrayPreferencesUtil.getInstance(phone.app);
        assertEquals("1", tray.getString("UserID", ""));
        // The stored server address must be the test server's HTTPS base with its `/SmartWork/`
        // path removed, so only its leading part is compared.
        assertTrue(tray.getString("CompanyIp", "").startsWith(Phone.server.httpsBase().replace("/SmartWork/", "")));
        // the module grid: staff location (25) needs an authority the manager has
        assertTrue(Phone.texts(main).containsAll(java.util.Arrays.asList("考勤打卡", "员工位置", "通讯录")));
        // Both background connections report user 1, the same id stored as `UserID` above; they
        // connect asynchronously, so they are polled rather than asserted at once.
        phone.waitUntil("IM login", () -> Phone.server.im.onlineUsers().contains(1L));
        phone.waitUntil("location port login", () -> Phone.server.connectedUsers().contains(1L));
        assertTrue(phone.services.containsKey(SmartWorkService.class.getName()));
        // Index 3 is the fourth tab; once it is selected and the UI has caught up, the manager's
        // own name must be visible.
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        phone.follow();
        assertTrue(Phone.texts(main).contains("张经理"));
    }

    @Test
    public void staffSeesOnlyTheModulesTheirAuthoritiesAllow() throws Exception {
        // The second account uses the same company and password but has fewer authorities, so the
        // grid keeps attendance and drops the staff-location module.
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000002", "123456");
        assertTrue(Phone.texts(main).contains("考勤打卡"));
        assertFalse(Phone.texts(main).contains("员工位置"));
    }

    @Test
    public void eachRefusedLoginShowsItsMessage() throws Exception {
        // One login screen serves all four refusals; `refused` checks that each leaves the app on
        // `LoginActivity`, so the next attempt types into the same screen.
        Phone phone = Phone.start();
        phone.toLogin();
        // An empty password gets its own message, which asks for the password to be entered.
        refused(phone, "demo", "13800000001", "", "请输入密码");
        refused(phone, "demo", "13800000001", "654321", "登录失败，您的密码有误！如果忘记密码可以联系贵公司管理员给您重置密码哦，初始密码是123456。");
        // The order is wrong password, unknown person, unknown company; each message must match
        // the app's text exactly because `contains` compares whole strings.
        refused(phone, "demo", "13899999999", "123456", "登录失败，该个人账号不存在。");
        refused(phone, "nosuch", "13800000001", "123456", "登录失败，该企业账号不存在。");
        Map<String, Object> company = Phone.server.store().one("company", "token", "demo");
        // A `paidUntil` date in the past turns a correct login into the expired-trial alert.
        company.put("paidUntil", "2020-01-01");
        phone.typeLogin("demo", "13800000001", "123456");
        phone.waitUntil("trial expired", () -> phone.top() instanceof CustomAlertActivity);
        // The alert's texts are joined because the support number may sit inside a longer sentence
        // rather than in a view of its own.
        assertTrue(String.join("", Phone.texts(phone.top())).contains("400-1234567"));
    }

    /**
     * Types the credentials, waits until the exact message is among the top activity's texts, then
     * requires that no other screen was opened.
     */
    private static void refused(Phone phone, String company, String user, String password, String message) {
        phone.typeLogin(company, user, password);
        phone.waitUntil(message, () -> Phone.texts(phone.top()).contains(message));
        assertTrue(phone.top() instanceof LoginActivity);
    }

    @Test
    public void contactUsDialsSupportAndTheClearIconForgetsTheServer() throws Exception {
        Phone phone = Phone.start();
        LoginActivity login = phone.toLogin();
        // Confirming the contact dialog must leave a dial intent as the newest entry in
        // `phone.outside`.
        phone.tap(phone.find("联系我们"));
        phone.tap(phone.find("是"));
        Intent dial = phone.outside.get(phone.outside.size() - 1);
        assertEquals("tel:400-1234567", dial.getDataString());
        TrayPreferencesUtil tray = TrayPreferencesUtil.getInstance(phone.app);
        // Seeds a stored server address and a `GetNewIp` flag so that clearing the company code
        // has something observable to remove.
        tray.putString("CompanyIp", Phone.server.httpsBase());
        tray.putInt("GetNewIp", 1);
        ((EditText) login.findViewById(R.id.company_token_edit)).setText("demo");
        phone.tap(login.findViewById(R.id.company_code_clear));
        phone.tap(phone.find("确定"));
        assertEquals("", tray.getString("CompanyIp", ""));
        // With a default of -1, this passes when the flag was removed or set to -1, but not while
        // the seeded 1 remains.
        assertEquals(-1, tray.getInt("GetNewIp", -1));
    }

    @Test
    public void loggingOutStopsTheBackgroundAndReturnsToLogin() throws Exception {
        // The first half checks the reminder's refusal path; the second half checks the explicit
        // logout from the fourth tab.
        Phone phone = Phone.start();
        // refusing the location reminder of a first login logs out at once
        phone.toLogin();
        phone.typeLogin("demo", "13800000001", "123456");
        // An update-content dialog may cover the reminder, so each poll closes it and then checks
        // for the alert that carries the reminder's title.
        phone.waitUntil("the location reminder", () -> {
            if (phone.top() instanceof UpdateContentDialogActivity) {
                phone.tap(phone.top().findViewById(R.id.close_img));
            }
            return phone.top() instanceof CustomAlertActivity && Phone.texts(phone.top()).contains("温馨提示");
        });
        phone.tap(phone.find("不同意并退出"));
        phone.waitFor(LoginActivity.class);
        // Refusing must also end the server session, not only show the login screen.
        phone.waitUntil("session ended", () -> Phone.server.loggedInUsers().isEmpty());

        phone.typeLogin("demo", "13800000001", "123456");
        // The second login skips the reminder path and waits for the location port before logging
        // out, so the later check that it became empty means something.
        TabMainActivity main = phone.toMain();
        phone.waitUntil("location port login", () -> Phone.server.connectedUsers().contains(1L));
        TabLayout tabs = main.findViewById(R.id.tabs);
        tabs.getTabAt(3).select();
        phone.follow();
        phone.tap(phone.find("退出登录"));
        phone.waitFor(LoginActivity.class);
        assertFalse(phone.services.containsKey(SmartWorkService.class.getName()));
        // The default is `true`, so this fails unless the app actually wrote `AutoLogin` as false.
        assertFalse(TrayPreferencesUtil.getInstance(phone.app).getBoolean("AutoLogin", true));
        phone.waitUntil("IM logout", () -> Phone.server.im.onlineUsers().isEmpty());
        phone.waitUntil("location port logout", () -> Phone.server.connectedUsers().isEmpty());
        phone.waitUntil("session ended", () -> Phone.server.loggedInUsers().isEmpty());
    }

    @Test
    public void theNextStartLogsInByItself() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity first = phone.logIn("demo", "13800000001", "123456");
        // Only the main activity is closed; stored login data stays, so the next `launch` must
        // reach the main screen without any typing.
        first.finish();
        phone.follow();
        phone.launch();
        phone.waitUntil("automatic login", () -> phone.open(TabMainActivity.class) != null);
    }

    @Test
    public void anExpiredSessionLogsInAgainAndRepeatsTheRequest() throws Exception {
        Phone phone = Phone.start();
        phone.logIn("demo", "13800000001", "123456");
        // The server forgets every session while the app still holds one, so the next request is
        // first refused.
        Phone.server.expireSessions();
        // A one-element array lets the lambda hand the response back out of the request thread.
        String[] answer = new String[1];
        // The request runs on its own thread, so the test can keep polling while the app logs in
        // again and repeats it.
        Thread request = new Thread(() -> answer[0] = VagiHttpPost.sendMessage("queryCustomFormMenuList", new ArrayList<NameValuePair>()));
        request.start();
        phone.waitUntil("the repeated request", () -> !request.isAlive());
        // The response text is the failure message, and `actionResult` 0 must come from the
        // repeated request after the new login.
        assertTrue(answer[0], answer[0].contains("\"actionResult\":0"));
    }
}
