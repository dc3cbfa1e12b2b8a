/*
 * Drives the app under Robolectric the way a phone would. start must come first in each test. It
 * resets the app's static state, restarts the StandInServer and points VagiHttpPost and
 * UrlConstant at it. launch, tap, back and waitUntil all end in follow. follow runs the main
 * looper, builds the services and activities the app queued on the shadow application, and closes
 * screens that finish. Open activities live in the Screen list, whose last element is the top;
 * onShow, if set, sees each screen as it appears.
 */
package com.minerex.bosshelper.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import androidx.work.testing.WorkManagerTestInitHelper;

import com.android.okhttp.HttpHandler;
import com.android.okhttp.HttpsHandler;
import com.android.okhttp.internal.tls.OkHostnameVerifier;
import com.dratator.smarttalk.config.UrlConstant;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smartworker.jni.JniInterface;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.network.okhttp.SimpleCookieJar;
import com.minerex.bosshelper.ui.GuidePageActivity;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.UpdateContentDialogActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomDialogActivity;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.TrayDexPreferencesUtil;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.standin.StandInServer;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.net.ssl.HttpsURLConnection;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app as a phone would, against the stand-in servers: starts them, points the app's
 * settings at them, launches the manifest's launcher activity and follows the activities the app
 * starts (delivering results to those that asked for one), as the system does.
 */
public final class Phone {
    /**
     * Null until the first start; every later start stops this server and replaces it with a new
     * one.
     */
    public static StandInServer server;
    /**
     * The phone of the running test, kept so the next start can destroy its services.
     */
    private static Phone current;
    public final Application app = RuntimeEnvironment.getApplication();
    /** Activities the app started that this process doesn't run (dialer, browser, settings...). */
    public final List<Intent> outside = new ArrayList<>();
    /** Called with each screen as it shows (LaunchApp prints and draws it). */
    public Consumer<Activity> onShow;
    /**
     * Open activities in the order they were shown; the last is the top, and closeFinished removes
     * those that finish.
     */
    private final List<Screen> stack = new ArrayList<>();
    /** The app's services this phone runs, by class name. */
    public final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * Counts service starts across all services, so each startCommand gets a new, larger start id.
     */
    private int startId;

    /**
     * One open activity: its controller, the intent that started it, and the request code its
     * caller passed, -1 when no result was asked for.
     */
    private static final class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode = -1;
    }

    /** A fresh stand-in server and app state; call at the start of each test. */
    public static Phone start() throws Exception {
        // The previous test's services are destroyed before anything is reset; on the first call
        // there is no current phone.
        if (current != null) {
            for (ServiceController<? extends Service> c : current.services.values()) {
                c.destroy();
            }
        }
        if (JniInterface.isConnected()) {
            JniInterface.Logout(); // the last test's process ends
        }
        // Certificate trust and the URL handlers are installed only on the first call, while
        // server is still null; later calls stop the previous server instead.
        if (server == null) {
            StandInServer.trustStandInCertificate();
            androidUrlHandlers();
        } else {
            server.stop();
        }
        server = StandInServer.start();
        // the app's static state outlives a test: begin each as a fresh install
        clear(TrayPreferencesUtil.class, "instance", "trayPreferences");
        clear(TrayDexPreferencesUtil.class, "instance", "trayPreferences");
        clear(RoleAuthorityManger.class, "roleAuthorityManger", "roleAuthorityHashMap");
        GlobalConfig.USERBEAN_INFO = null;
        // FileProvider keeps the folders of the last test's app (each test has its own)
        Field fileRoots = FileProvider.class.getDeclaredField("sCache");
        fileRoots.setAccessible(true);
        ((Map<?, ?>) fileRoots.get(null)).clear();
        // newBuilder keeps the client's other settings; only the cookie jar is replaced by an
        // empty one, so no cookie from the last server is sent.
        VagiHttpPost.okHttpClient = VagiHttpPost.okHttpClient.newBuilder().cookieJar(new SimpleCookieJar()).build();
        VagiHttpPost.g_sessionId = null;
        // the app's own settings, pointed at this machine
        VagiHttpPost.HttpUrlBase = "";
        VagiHttpPost.HttpUrlBase1 = server.httpBase();
        VagiHttpPost.serverDomain = server.host();
        VagiHttpPost.tcpPort = server.tcpPort();
        VagiHttpPost.geocodeServiceUrl = server.geocodeUrl();
        UrlConstant.ACCESS_MSG_ADDRESS = server.imAccessUrl();
        Phone phone = new Phone();
        current = phone;
        // Airplane mode is written as off in both the global and the system table, so a lookup in
        // either finds it off.
        Settings.Global.putString(phone.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, "0");
        Settings.System.putString(phone.app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, "0");
        // what the system does for the app: WorkManager, and the service it binds to
        WorkManagerTestInitHelper.initializeTestWorkManager(phone.app);
        // IMService is created here rather than by runServices. Its binder is registered with the
        // shadow application, so bindService for that component connects to this instance.
        ServiceController<IMService> im = Robolectric.buildService(IMService.class).create();
        phone.services.put(IMService.class.getName(), im);
        shadowOf(phone.app).setComponentNameAndServiceForBindService(
                new ComponentName(phone.app, IMService.class), im.get().onBind(null));
        return phone;
    }

    /**
     * Gives java.net.URL the stream handlers a phone has (Android's own OkHttp, in android-all)
     * instead of the JDK's, and HTTPS the phone's default host name check. The factory can be set
     * once per JVM: a later sandbox finds it set.
     */
    private static void androidUrlHandlers() {
        // Set outside the try, so the host name check is installed even when the factory turns out
        // to be set already.
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        try {
            // Returning null for any other protocol makes java.net.URL use its built-in handler
            // for it, such as file or jar.
            URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol) ? new HttpHandler()
                    : "https".equals(protocol) ? new HttpsHandler() : null);
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    /**
     * Sets each named static field of cls to null by reflection; a name that does not exist fails
     * start with NoSuchFieldException.
     */
    private static void clear(Class<?> cls, String... fields) throws Exception {
        for (String name : fields) {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Taps the launcher icon and follows the screens the app opens. */
    public Activity launch() {
        // Found as a home screen finds it: resolve a MAIN/LAUNCHER intent limited to the app's
        // package, then name the resolved class explicitly.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, info.activityInfo.name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // -1 because the launcher asks for no result.
        show(intent, -1);
        return follow();
    }

    /** The open screen of the given class, under the top one or on top, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T open(Class<T> cls) {
        // Searches from the bottom of the stack, so with several screens of one class the oldest
        // is returned.
        for (Screen s : stack) {
            if (cls.isInstance(s.controller.get())) {
                return (T) s.controller.get();
            }
        }
        return null;
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    private void show(Intent intent, int requestCode) {
        Class<? extends Activity> cls;
        try {
            // The component names the class to build; follow only sends intents for the app's own
            // package here, and a class that cannot be loaded fails the test.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        if (!stack.isEmpty()) {
            // The covered screen is paused and stopped first; closeFinished restarts and resumes
            // it when the screen above it closes.
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        // Pushed before setup, which runs create through resume. Whatever the activity starts or
        // finishes in those steps is handled by the next follow hop.
        stack.add(s);
        s.controller = Robolectric.buildActivity(cls, intent).setup();
        // idle first runs what the screen posted to the main looper during setup, so onShow sees
        // the result.
        if (onShow != null) {
            idle();
            onShow.accept(s.controller.get());
        }
    }

    /**
     * Runs the main looper and follows what the app does: starts the activities it asks for and
     * closes those that finish, handing each result to the activity that asked for it.
     */
    public Activity follow() {
        // Each hop handles one started activity or closes one finished screen, and the loop ends
        // when neither is left. Launch, for example, takes one hop to show the consent dialog and
        // a second that finds nothing and breaks. The cap of 100 hops stops an app that never
        // settles.
        for (int hop = 0; hop < 100; hop++) {
            idle();
            runServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                int requestCode = -1;
                // For-result starts sit in a separate shadow queue. When its head is the same
                // intent by filterEquals, the caller's request code is kept so closeFinished can
                // later deliver the result.
                ShadowActivity.IntentForResult forResult = shadowOf(app).getNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    requestCode = forResult.requestCode;
                }
                // An implicit intent, or one for another package, is only recorded in outside and
                // never shown.
                if (next.getComponent() == null || !app.getPackageName().equals(next.getComponent().getPackageName())) {
                    outside.add(next);
                } else {
                    show(next, requestCode);
                }
                // After a start the loop goes round again before closing anything, so all pending
                // starts are shown before finished screens are closed.
                continue;
            }
            // closeFinished closes at most one screen per call; false means nothing is finishing,
            // so follow is done.
            if (!closeFinished()) {
                break;
            }
        }
        return top();
    }

    /** Starts and stops the app's services as the app asks, as the system would. */
    @SuppressWarnings("unchecked")
    private void runServices() {
        // the shadow keeps starts and stops apart: a stop is taken to come first (stop, then restart)
        Intent intent;
        // Each stop destroys the running controller and forgets it, so a later start of that class
        // builds a new service.
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            String name = intent.getComponent().getClassName();
            // a bound service lives on while the app is bound to it
            ServiceController<? extends Service> c = name.equals(IMService.class.getName()) ? null : services.remove(name);
            if (c != null) {
                c.destroy();
            }
        }
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Starts aimed at other packages are skipped.
            if (intent.getComponent() == null || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            // A service that is already running gets another startCommand, not a second instance.
            ServiceController<? extends Service> c = services.get(name);
            if (c == null) {
                try {
                    c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
                services.put(name, c);
            }
            // Start ids run 1, 2, 3… over every service of this phone; flags 0 means a plain
            // start.
            c.withIntent(intent).startCommand(0, ++startId);
        }
        // Iterates over a copy of the keys because entries are removed in the loop. Any service
        // that stopped itself is destroyed and forgotten here, IMService included.
        for (String name : new ArrayList<>(services.keySet())) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
        }
    }

    private boolean closeFinished() {
        // Scans from the top down and closes only the highest finishing screen; follow keeps
        // calling until none is finishing.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (s.controller.get().isFinishing()) {
                // Taken before removal, since after it the index no longer tells whether this was
                // the top.
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                // The shadow is taken before destroy; it holds the result code and data the
                // activity set.
                ShadowActivity shadow = shadowOf(s.controller.get());
                s.controller.pause().stop().destroy();
                // The result goes only to the screen directly below, and only when this one was
                // started for a result. A screen at index 2 started with request code 5 delivers
                // to index 1; the bottom screen has no caller.
                if (i > 0 && s.requestCode >= 0) {
                    shadowOf(stack.get(i - 1).controller.get()).receiveResult(s.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // Only a new top that is not itself finishing is brought back; a finishing one is
                // closed by the next call, which then checks the screen beneath it.
                if (wasTop && !stack.isEmpty()) {
                    Screen under = stack.get(stack.size() - 1);
                    if (!under.controller.get().isFinishing()) {
                        under.controller.restart().resume();
                        if (onShow != null) {
                            idle();
                            onShow.accept(under.controller.get());
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /** From the launcher through consent and the guide pages to the login screen. */
    public LoginActivity toLogin() {
        launch();
        waitFor(CustomDialogActivity.class);
        tap(find("同意"));
        // After consent the app may show the guide pages or go straight to login, so either is
        // accepted.
        waitUntil("guide or login", () -> top() instanceof GuidePageActivity || top() instanceof LoginActivity);
        if (top() instanceof GuidePageActivity) {
            Activity guide = top();
            ViewPager pager = guide.findViewById(R.id.view_photo_viewpager);
            // Pages are turned from index 1 because page 0 is already showing; onShow sees each
            // one before the button on the last page is tapped.
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page);
                if (onShow != null) {
                    onShow.accept(guide);
                }
            }
            tap(guide.findViewById(R.id.go_main_tv));
        }
        return waitFor(LoginActivity.class);
    }

    /** Types the account into the login screen and presses 登录. */
    public void typeLogin(String company, String phone, String password) {
        // The login screen must be on top, as it is after toLogin.
        Activity login = top();
        ((EditText) login.findViewById(R.id.company_token_edit)).setText(company);
        ((EditText) login.findViewById(R.id.username_edit)).setText(phone);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        if (onShow != null) {
            onShow.accept(login);
        }
        tap(find("登录"));
    }

    /** Waits for the main screen and answers the dialogs it opens on a first login. */
    public TabMainActivity toMain() {
        // The main screen is first awaited anywhere in the stack, because dialogs may open over it
        // straight away.
        waitUntil("main screen", () -> open(TabMainActivity.class) != null);
        // Each pass answers the dialog on top and checks again; any other screen on top is left
        // alone until the timeout.
        waitUntil("main screen on top", () -> {
            if (top() instanceof CustomAlertActivity) {
                tap(find("同意"));
            } else if (top() instanceof UpdateContentDialogActivity) {
                tap(top().findViewById(R.id.close_img));
            }
            return top() instanceof TabMainActivity;
        });
        return (TabMainActivity) top();
    }

    /** A first start of the app through to the main screen, logged in with the given account. */
    public TabMainActivity logIn(String company, String phone, String password) {
        toLogin();
        typeLogin(company, phone, password);
        return toMain();
    }

    /** Presses the view as a user would (the touch goes to the clickable view holding it). */
    public Activity tap(View view) {
        // Climbs from the found view, often a TextView, to the first clickable ancestor; if none
        // is clickable, the outermost view reached is clicked.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                // an item of a list or grid: the list reports the item's click
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return follow();
            }
            view = (View) view.getParent();
        }
        // Every tap ends in follow, so the caller gets whatever screen is on top after the app has
        // reacted.
        view.performClick();
        return follow();
    }

    /** Presses back on the top screen. */
    public Activity back() {
        top().onBackPressed();
        return follow();
    }

    /** Runs the main looper (and its clock) until the condition holds, following the app. */
    public void waitUntil(String what, BooleanSupplier condition) {
        // The limit is 20 seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // Each pass sleeps 20 ms of real time and then advances the main looper by 20 ms.
                // This lets both background work and delayed messages progress; follow then
                // handles what they started.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            follow();
        }
    }

    /** Waits until the top screen is of the given class. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitFor(Class<T> cls) {
        // Only the top is checked, so a screen of that class lower in the stack does not count.
        waitUntil(cls.getSimpleName(), () -> cls.isInstance(top()));
        return (T) top();
    }

    public static void idle() {
        // Runs only the tasks already due on the main looper; unlike waitUntil, it does not move
        // the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view whose text is the given one, on the top screen. */
    public View find(String text) {
        View v = find(top().getWindow().getDecorView(), text);
        if (v == null) {
            // The failure message lists every visible text on the screen, showing what was there
            // instead.
            throw new AssertionError("no \"" + text + "\" on " + top().getClass().getSimpleName() + ": " + texts(top()));
        }
        return v;
    }

    private static View find(View v, String text) {
        // A view that is not visible hides its whole subtree; none of its children are searched.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // The text must match exactly, so find("同意") does not match a view showing 不同意. The search
        // is depth-first in child order, and the first match wins.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts the screen shows, in order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void texts(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts and hidden subtrees are left out, so the list holds only what the screen
        // shows.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), out);
            }
        }
    }
}
