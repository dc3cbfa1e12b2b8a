/*
 * Logs in, selects the fourth tab and opens the 操作指引 entry twice. The first time it must load the
 * unpacked OperationGuide.html in WebViewActivity. Once XWalkInitCompleted is set, it must load
 * the same page in CrossWalkWebActivity. Both loads carry a query after the file URL, so only the
 * part before '?' is compared.
 */
package com.minerex.bosshelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.xwalk.core.XWalkView;

/** The web container shows the unpacked page a screen names, on WebView or on Crosswalk. */
@RunWith(PhoneLikeRunner.class)
public class WebContainerTest {
    @Test
    public void theOperationGuideOpensItsPageInEitherContainer() throws Exception {
        Phone phone = Phone.start();
        TabMainActivity main = phone.logIn("demo", "13800000001", "123456");
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // follow runs the main looper and handles anything the tab change started, so the tab's
        // views exist before find searches for the entry.
        phone.follow();
        String page = "file://" + new File(FileUtils.getAppDirFile(phone.app), "SuperVisit/OperationGuide.html").getPath();
        assertTrue(new File(page.substring(7)).exists());

        phone.tap(phone.find("操作指引"));
        WebViewActivity web = phone.waitFor(WebViewActivity.class);
        String loaded = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith(page + "?"));
        phone.back();

        // With this flag set, the same entry opens CrossWalkWebActivity instead of
        // WebViewActivity, as the next assertion requires.
        TrayPreferencesUtil.getInstance(phone.app).putBoolean("XWalkInitCompleted", true);
        Thread.sleep(1100); // the entry ignores a second tap within a second
        phone.tap(phone.find("操作指引"));
        CrossWalkWebActivity crosswalk = phone.waitFor(CrossWalkWebActivity.class);
        XWalkView xwalk = crosswalk.findViewById(R.id.xwalk_view);
        // The XWalkView's first child is the WebView that did the loading, so its shadow reports
        // the URL.
        loaded = shadowOf((WebView) xwalk.getChildAt(0)).getLastLoadedUrl();
        assertEquals(page, loaded.substring(0, loaded.indexOf('?')));
    }
}
