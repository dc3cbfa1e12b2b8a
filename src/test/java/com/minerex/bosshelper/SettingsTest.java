package com.minerex.bosshelper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.dratator.smarttalk.DB.sp.ConfigurationSp;
import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.mine.MsgSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 56 to 63: the company settings of the 我的 tab. */
@RunWith(PhoneLikeRunner.class)
public class SettingsTest {
    private static TabMainActivity mineTab(Phone phone) {
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        phone.follow();
        return main;
    }

    @Test
    public void doNotDisturbClearsSoundAndVibrationAndIsKept() throws Exception {
        Phone phone = Phone.start();
        mineTab(phone);
        phone.waitUntil("IM login", () -> Phone.server.im.onlineUsers().contains(1L));
        MsgSettingsActivity settings = (MsgSettingsActivity) phone.tap(phone.find("消息设置"));
        CheckBox noDisturb = settings.findViewById(R.id.NotificationNoDisturbCheckbox);
        phone.waitUntil("the stored switches", () -> ((CheckBox) settings.findViewById(R.id.notifyGotSoundCheckBox)).isChecked());
        phone.tap(noDisturb);
        assertFalse(((CheckBox) settings.findViewById(R.id.notifyGotSoundCheckBox)).isChecked());
        phone.back();
        MsgSettingsActivity again = (MsgSettingsActivity) phone.tap(phone.find("消息设置"));
        phone.waitUntil("do-not-disturb restored", () -> ((CheckBox) again.findViewById(R.id.NotificationNoDisturbCheckbox)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.notifyGotVibrationCheckBox)).isChecked());
        ConfigurationSp stored = new ConfigurationSp(phone.app, 1);
        assertTrue(stored.getCfg("Global", ConfigurationSp.CfgDimension.NOTIFICATION));
        assertFalse(stored.getCfg("Global", ConfigurationSp.CfgDimension.SOUND));
    }
}
