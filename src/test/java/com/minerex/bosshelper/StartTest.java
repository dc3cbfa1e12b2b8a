/*
 * Checks the app's first start through Phone. Tapping 同意 on the first dialog stores
 * agreeServicePrivacy as 1 and leaves OperationGuide.html unpacked in the app directory. Tapping
 * 不同意 leaves no screen open and the flag at 0.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.base.CustomDialogActivity;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The first start asks for consent; agreeing unpacks the pages and leads to login. */
@RunWith(PhoneLikeRunner.class)
public class StartTest {
    @Test
    public void agreeingUnpacksThePagesAndShowsTheGuideThenLogin() throws Exception {
        // Phone.start gives each test a fresh install, so the consent dialog shows again here.
        Phone phone = Phone.start();
        phone.toLogin();
        assertEquals(1, TrayPreferencesUtil.getInstance(phone.app).getInt("agreeServicePrivacy", 0));
        assertTrue(new File(FileUtils.getAppDirFile(phone.app), "SuperVisit/OperationGuide.html").exists());
    }

    @Test
    public void refusingClosesTheApp() throws Exception {
        Phone phone = Phone.start();
        phone.launch();
        phone.waitFor(CustomDialogActivity.class);
        // tap ends in follow, which removes every finishing screen; once the stack is empty, top
        // returns null.
        phone.tap(phone.find("不同意"));
        assertNull(phone.top());
        assertEquals(0, TrayPreferencesUtil.getInstance(phone.app).getInt("agreeServicePrivacy", 0));
    }
}
