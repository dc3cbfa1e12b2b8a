package com.minerex.bosshelper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.minerex.bosshelper.testing.PhoneLikeRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: "starts the app" under Robolectric. Resolves the launcher activity from the
 * manifest, launches it, follows activities it starts (a splash screen, say) and prints
 * what is showing. Its name does not end in Test, so a plain `mvn test` skips it.
 * Run: mvn -q test -Dtest=LaunchApp
 */
@RunWith(PhoneLikeRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        System.out.println("LAUNCHER ACTIVITY: " + info.activityInfo.name);
        Activity showing = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            showing = Robolectric.buildActivity(cls, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            intent = shadowOf(showing).getNextStartedActivity();
            if (intent != null) System.out.println(cls.getName() + " STARTED " + intent.getComponent());
        }
        System.out.println("SHOWING: " + showing.getClass().getName()
                + (showing.isFinishing() ? " (finishing)" : " (resumed)"));
        dump(showing.getWindow().getDecorView(), "  ");
    }

    private static void dump(View v, String indent) {
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) == 0x7f) {
            text += " @id/" + v.getResources().getResourceEntryName(v.getId());
        }
        System.out.println(indent + v.getClass().getSimpleName() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }
}
