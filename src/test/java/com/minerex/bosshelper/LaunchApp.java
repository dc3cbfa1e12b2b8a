package com.minerex.bosshelper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.minerex.bosshelper.testing.Phone;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import com.minerex.bosshelper.ui.GuidePageActivity;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.UpdateContentDialogActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomDialogActivity;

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
    private int shot;

    @Test
    public void launch() throws Exception {
        Phone phone = Phone.start();
        System.out.println("STAND-IN SERVERS: " + Phone.server.httpBase() + " " + Phone.server.httpsBase());
        phone.onShow = this::print;
        phone.launch();
        phone.waitFor(CustomDialogActivity.class);
        phone.tap(phone.find("同意"));
        phone.waitUntil("guide or login", () -> phone.top() instanceof GuidePageActivity || phone.top() instanceof LoginActivity);
        Activity guide = phone.top();
        if (guide instanceof GuidePageActivity) {
            ViewPager pager = guide.findViewById(R.id.view_photo_viewpager);
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                print(guide);
            }
            phone.tap(guide.findViewById(R.id.go_main_tv));
        }
        LoginActivity login = phone.waitFor(LoginActivity.class);
        String company = System.getProperty("company");
        if (company == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.company_token_edit)).setText(company);
        ((EditText) login.findViewById(R.id.username_edit)).setText(System.getProperty("phone", ""));
        ((EditText) login.findViewById(R.id.password_edit)).setText(System.getProperty("password", ""));
        print(login);
        phone.tap(phone.find("登录"));
        try {
            phone.waitUntil("main screen", () -> phone.open(TabMainActivity.class) != null);
        } catch (AssertionError e) {
            print(phone.top());
            return;
        }
        // the consent and news dialogs the main screen opens on a first login
        phone.waitUntil("main screen", () -> {
            if (phone.top() instanceof CustomAlertActivity) {
                phone.tap(phone.find("同意"));
            } else if (phone.top() instanceof UpdateContentDialogActivity) {
                phone.tap(phone.top().findViewById(R.id.close_img));
            }
            return phone.top() instanceof TabMainActivity;
        });
        TabMainActivity main = (TabMainActivity) phone.top();
        TabLayout tabs = main.findViewById(R.id.tabs);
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
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(String.format("target/screens/%02d-%s.png", ++shot, name));
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
