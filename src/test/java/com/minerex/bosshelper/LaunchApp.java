/*
 * Runs the app once under the phone-like runner and reports every screen it reaches, as text and,
 * where the window has been laid out, as a PNG. launch hooks print into the phone's onShow, so
 * each screen is reported as it appears. It then logs in if asked and reports each tab.
 */
package com.minerex.bosshelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.TabMainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: starts the app as a phone does, against the stand-in servers (stubs/server). It
 * launches the manifest's launcher activity, agrees to the terms, pages through the guide, and
 * prints each screen the app opens with the texts it shows, saving target/screens/NN-Name.png.
 * Given -Dcompany=... -Dphone=... -Dpassword=..., it logs in as a user would and shows the main
 * screen's four tabs. Its name doesn't end in Test, so a plain `mvn test` skips it.
 * Run: mvn -q test -Dtest=LaunchApp [-Dcompany=... -Dphone=... -Dpassword=...]
 */
@RunWith(PhoneLikeRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * Counts saved pictures, giving each file its two-digit number in the order the screens were
     * saved.
     */
    private int shot;

    @Test
    public void launch() throws Exception {
        Phone phone = Phone.start();
        System.out.println("STAND-IN SERVERS: " + Phone.server.httpBase() + " " + Phone.server.httpsBase());
        // From here on, each activity the phone shows is reported through print without the caller
        // asking.
        phone.onShow = this::print;
        phone.toLogin();
        String company = System.getProperty("company");
        // Without a company property the run stops at the login screen.
        if (company == null) {
            return;
        }
        phone.typeLogin(company, System.getProperty("phone", ""), System.getProperty("password", ""));
        TabMainActivity main;
        try {
            // toMain fails with an AssertionError when the login doesn't reach the main screen;
            // the screen left on top is printed so the failure can be seen.
            main = phone.toMain();
        } catch (AssertionError e) {
            print(phone.top());
            return;
        }
        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tabs 1, 2 and 3 first, then 0, so the run ends on the first tab; each is reported after
        // it settles.
        for (int tab : new int[]{1, 2, 3, 0}) {
            tabs.getTabAt(tab).select();
            phone.follow();
            print(main);
        }
    }

    private void print(Activity activity) {
        String name = activity.getClass().getSimpleName();
        System.out.println("SCREEN " + name + ": " + Phone.texts(activity));
        View root = activity.getWindow().getDecorView();
        // A window not yet laid out has zero width, and a bitmap can't be made for it, so only its
        // texts are printed.
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The counter is incremented only for screens actually drawn, so numbers skip no saved
        // file.
        File out = new File(String.format("target/screens/%02d-%s.png", ++shot, name));
        // Creates target/screens on first use.
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
