package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.util.FileUtils;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 9-16: what runs from the main screen after log-in; module icons and the portrait. */
@RunWith(PhoneLikeRunner.class)
public class MainScreenTest {
    @Test
    public void moduleIconsAndThePortraitLoadFromTheServer() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        File icons = new File(FileUtils.getAppDirFile(phone.app), "icons");
        phone.waitUntil("icons saved", () -> new File(icons, "check.png").exists());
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
}
