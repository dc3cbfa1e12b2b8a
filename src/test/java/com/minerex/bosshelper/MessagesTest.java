/*
 * Checks that a system notice sent by the IM server reaches the main screen. It shows up as the
 * unread count on the 消息 tab, then as a listed item, and its detail link opens the check-in record
 * it names. The notice is sent only after the login screen's private `loginSuccess` flag turns
 * true, so it is not sent before the app is connected to receive it.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.attendance.CheckRecordMapDetailActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;

/** System notices from the IM server show on the 消息 tab and open what they name. */
@RunWith(PhoneLikeRunner.class)
public class MessagesTest {
    @Test
    public void aSystemNoticeIsCountedListedAndOpensItsRecord() throws Exception {
        Phone phone = Phone.start();
        LoginActivity login = phone.toLogin();
        phone.typeLogin("demo", "13800000001", "123456");
        TabMainActivity main = phone.toMain();
        // The login screen is kept after the main screen opens, and its `loginSuccess` field is
        // polled through reflection.
        Field loginSuccess = LoginActivity.class.getDeclaredField("loginSuccess");
        loginSuccess.setAccessible(true);
        phone.waitUntil("IM login reported to the login screen", () -> {
            try {
                return loginSuccess.getBoolean(login);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The notice has type 100, and its `param1` is itself a JSON string holding record id 1,
        // hence the doubled escapes.
        Phone.server.im.sendSystemNotice(1, "{\"type\":100,\"content\":\"李娜的签到原因待审核\",\"url\":\"\",\"param1\":\"{\\\"id\\\":1}\"}");
        phone.waitUntil("the unread count on the tab", () -> {
            List<String> texts = Phone.texts(main);
            // The last occurrence of 消息 is taken as the tab's label, and the text right after it
            // must be the count "1"; the bounds check covers a label with no text after it.
            int tab = texts.lastIndexOf("消息");
            return tab >= 0 && tab + 1 < texts.size() && texts.get(tab + 1).equals("1");
        });
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        phone.follow();
        assertTrue(Phone.texts(main).contains("李娜的签到原因待审核"));
        phone.tap(phone.find("查看详情"));
        CheckRecordMapDetailActivity record = phone.waitFor(CheckRecordMapDetailActivity.class);
        // The detail screen must get `CheckId` 1, the same id the notice's `param1` carried.
        assertEquals(1, record.getIntent().getIntExtra("CheckId", -1));
    }
}
