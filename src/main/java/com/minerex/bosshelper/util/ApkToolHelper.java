/*
 * Static helpers that read and change device state for an Android app: Wi-Fi, mobile data,
 * location, airplane mode, rotation, brightness, stream volumes and ringer mode, plus queries on
 * networks, processes, memory and installed packages. No fields are shared, so the methods can be
 * called in any order; a few build on each other: isNetworkConnected calls getGprsStatu and
 * getWifiStatu, isGPSOpen and collectDeviceInfo fall back to getGpsStatu, killBackgroundProcesses
 * measures memory with getAvailMemory, and isDeviceRooted runs a shell listing through exec. Most
 * methods catch failures and return a fixed default, and that default differs from method to
 * method (true for some, false or 0 for others). Diagnostics go to FileLog, LogUtils or logcat.
 */
package com.minerex.bosshelper.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.minerex.bosshelper.beans.BuildProperties;
import com.minerex.bosshelper.beans.RootMatchPackage;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkToolHelper {
    /**
     * 获取当前应用的包信息
     */
    public static PackageInfo getPackageInfo(Context context) {
        // Looks up this app's own package with no extra flags, so only basic fields such as
        // versionName and versionCode are filled in.
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.log(e.getLocalizedMessage());
            // On lookup failure an empty PackageInfo is returned instead of null, so callers can
            // read its fields directly, but those fields then hold defaults (null name, code 0).
            pi = new PackageInfo();
        }
        return pi;


    }

    /**
     * Synchronized on the class, which only serializes calls to this method. Returns null when the
     * package lookup throws, unlike getPackageInfo, which returns an empty object.
     */
    public synchronized static String getPackageName(Context context) {
        String packageName = null;
        PackageInfo pinfo;
        try {
            pinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            packageName = pinfo.packageName;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageName;
    }

    public static List<ActivityManager.RunningAppProcessInfo> getSystemProcess(Context c) {
        // Returns whatever list ActivityManager gives for running app processes; this helper does
        // no filtering.
        return ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
    }

    /**
     * 正在运行的服务
     */
    public static List<ActivityManager.RunningServiceInfo> getServiceProcess(Context c) {
        // Asks for at most 100 running services.
        return ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(100);
    }

    public static List<ActivityManager.RunningTaskInfo> getActivityProcess(Context c) {
        // Asks for at most 1000 running tasks.
        return ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1000);
    }

    public static List<ActivityManager.RecentTaskInfo> getLatestApp(Context c) {
        // Asks for up to 100 recent tasks; RECENT_WITH_EXCLUDED also includes tasks that are
        // hidden from the recents screen.
        return ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getRecentTasks(100,
                ActivityManager.RECENT_WITH_EXCLUDED);

    }

    /**
     * Reports whether the Wi-Fi radio is switched on, not whether it is connected. If the lookup
     * throws, the method returns true.
     */
    public static boolean getWifiStatu(Context c) {

        try {
            WifiManager wifimanager;
            wifimanager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            return wifimanager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Turns the Wi-Fi radio on or off through WifiManager. Any exception is printed and otherwise
     * ignored, so the caller gets no signal that it failed.
     */
    public static void setWifiStatu(Context c, boolean open) {
        try {
            WifiManager wifimanager;
            wifimanager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
            wifimanager.setWifiEnabled(open);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取移动网络的状态
     */
    public static boolean getGprsStatu(Context c) {

        // Reads the mobile-data switch through reflection: it takes the private mService field of
        // ConnectivityManager, then calls getMobileDataEnabled on that service object.
        ConnectivityManager connectivityManager = (ConnectivityManager) c
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Stays false unless the reflective call succeeds, so every caught failure below reports
        // mobile data as off.
        boolean isOpen = false;
        try {
            // Looks up the runtime class of the manager instance, so getDeclaredField searches
            // that exact class for the field.
            Class<?> ownerClass = Class.forName(connectivityManager.getClass().getName());
            Field mService = ownerClass.getDeclaredField("mService");
            mService.setAccessible(true);
            Object mServiceIntance = mService.get(connectivityManager);
            // The service object's own runtime class is searched for the method, because
            // getDeclaredMethod only sees methods declared directly on that class.
            Class<?> mServiceClass = Class.forName(mServiceIntance.getClass().getName());
            Method setDataEnabled = mServiceClass.getDeclaredMethod("getMobileDataEnabled");
            setDataEnabled.setAccessible(true);

            isOpen = (Boolean) setDataEnabled.invoke(mServiceIntance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isOpen;
    }

    /**
     * Same reflective path as getGprsStatu, except that it returns the result straight from the
     * try block and falls back to false.
     */
    private boolean getMobileDataStatus(Context context) {
        ConnectivityManager cm = null;
        try {
            cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            Class<?> ownerClass = Class.forName(cm.getClass().getName());
            Field mService = ownerClass.getDeclaredField("mService");
            mService.setAccessible(true);
            Object mServiceInstance = mService.get(cm);
            Class<?> mServiceClass = Class.forName(mServiceInstance.getClass().getName());
            Method getMobileDataEnabled = mServiceClass.getDeclaredMethod("getMobileDataEnabled");
            getMobileDataEnabled.setAccessible(true);
            return (Boolean) getMobileDataEnabled.invoke(mServiceInstance);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打开或则关闭移动网络
     *
     * @param c
     * @param enable true 打开移动网络 false 关闭移动网络
     */
    public static void setGprsStatu(Context c, boolean enable) {
        // Switches mobile data by calling setMobileDataEnabled(boolean) on the connectivity
        // manager's internal mService object through reflection. Failures are printed and
        // swallowed.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) c
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            Class<?> ownerClass = Class.forName(connectivityManager.getClass().getName());
            Field mService = ownerClass.getDeclaredField("mService");
            mService.setAccessible(true);
            Object mServiceIntance = mService.get(connectivityManager);
            Class<?> mServiceClass = Class.forName(mServiceIntance.getClass().getName());
            Method setDataEnabled = mServiceClass.getDeclaredMethod("setMobileDataEnabled",
                    boolean.class);
            setDataEnabled.setAccessible(true);

            setDataEnabled.invoke(mServiceIntance, enable);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

    }

    /**
     * Checks only the GPS provider; a network-only location setting still reports false. Any
     * exception also gives false.
     */
    public static boolean getGpsStatu(Context c) {
        try {
            LocationManager manager;
            manager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);

            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    // 直接显示GPS设置界面 在activity 的 onActivityResult 中处理
    public static void setGpsStatu(Activity a) {
        // Opens the system location settings screen; the request code 0 identifies the result that
        // comes back in the caller's onActivityResult.
        Intent intent = new Intent(
                android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        a.startActivityForResult(intent, 0);

    }


    /**
     * 判断是否开启了GPS定位
     */

    public static boolean isGPSOpen(Context c) {
        try {
            // On API 19 and up the decision uses the LOCATION_MODE secure setting; older versions
            // ask LocationManager about the GPS provider.
            if (Build.VERSION.SDK_INT >= 19) {
                try {
                    int locationMode = Settings.Secure.getInt(c.getContentResolver(), Settings.Secure.LOCATION_MODE);
                    // Off and battery-saving (network-only) count as closed. Sensors-only and
                    // high-accuracy both use GPS, so they return true below.
                    if (locationMode == Settings.Secure.LOCATION_MODE_OFF ||
                            (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING)) {
                        return false;
                    }
                } catch (Settings.SettingNotFoundException e) {
                    // When the setting is missing the method falls through and reports location as
                    // on.
                    e.printStackTrace();
                }
                return true;
            } else {
                return getGpsStatu(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 定位开关测试
     */
    public static boolean getGPSOpenStateTest(Context context) {
        // Counts location as on when either the GPS or the network provider is enabled. A failure
        // is written to FileLog and reported as off.
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean gpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkStatus = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (gpsStatus || networkStatus) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(context, "ApkToolHelper getGPSOpenStateTest " + e.getMessage());
        }
        return false;
    }

    public static boolean getLocationPermissionStateTest(Context context) {
        try {
            // Returns false only on API 23 and up when both fine and coarse location are denied;
            // one granted permission is enough. Older versions grant permissions at install time,
            // so they always pass, and any exception also yields true.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLog.writeLog(context, "ApkToolHelper getLocationPermissionStateTest " + e.getMessage());
        }
        return true;
    }

    public static boolean getFlightMode(Context c) {

        // Reads the airplane flag through Settings.System using the Global key name; any value
        // other than "0" counts as airplane mode on.
        String str = Settings.System.getString(c.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON);
        return !str.equals("0");

    }

    /**
     * 打开或则关闭飞行模式
     *
     * @param c
     * @param enable true 打开飞行模式 false 关闭飞行模式
     */
    public static void setFiightMode(Context c, boolean enable) {
        ContentResolver cr = c.getContentResolver();

        // From API 17 on, the method only opens the airplane-mode settings screen and ignores
        // enable. FLAG_ACTIVITY_NEW_TASK is required because c may be a non-Activity context.
        if (Build.VERSION.SDK_INT >= 17) {
            // 普通应用无法直接切换飞行模式，打开系统设置界面由用户操作
            Intent intent = new Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            c.startActivity(intent);
            return;
        }
        // On older versions the flag is written directly and ACTION_AIRPLANE_MODE_CHANGED is
        // broadcast so that listeners learn of the change.
        if (enable) {// 打开飞行模式
            Settings.System.putString(cr,
                    Settings.Global.AIRPLANE_MODE_ON,
                    "1");

            c.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));
        } else {// 关闭飞行模式
            Settings.System.putString(cr,
                    Settings.Global.AIRPLANE_MODE_ON,
                    "0");
            c.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED));

        }

    }

    /**
     * @return true enable, false disable
     */
    public static boolean getScreenRotation(Context c) {
        boolean isEnable;
        try {
            // Auto-rotate is on when ACCELEROMETER_ROTATION equals 1; 0 or a missing setting gives
            // false.
            int enable = android.provider.Settings.System.getInt(
                    c.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            isEnable = enable == 1;
        } catch (Settings.SettingNotFoundException e) {
            isEnable = false;
            e.printStackTrace();
        }

        return isEnable;
    }

    /**
     * Writes 1 or 0 to the auto-rotate setting. Unlike most setters here, it does not catch
     * exceptions, so a failed write reaches the caller.
     */
    public static void setScreenRotation(Context c, boolean enable) {

        if (enable) {// 开启 屏幕自动旋转
            Settings.System.putInt(c.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 1);
        } else {
            Settings.System.putInt(c.getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0);

        }

    }

    /**
     * 获取 屏幕亮度 自动调节模式 0 手动 1 自动
     */
    public static int getScreenMode(Context c) {
        // Defaults to 0 (manual) when the setting cannot be read.
        int mode = 0;
        try {
            mode = Settings.System.getInt(c.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE);
        } catch (Exception e) {
            mode = 0;
            e.printStackTrace();
        }

        return mode;
    }

    /**
     * 获得屏幕亮度 0-255
     */

    public static int getScreenBrightness(Context c) {
        // Defaults to 255, the top of the 0–255 range, when the system brightness cannot be read.
        int brightness = 255;
        try {
            brightness = Settings.System.getInt(c.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            brightness = 255;
            e.printStackTrace();
        }

        return brightness;
    }

    /**
     * 改变. 屏幕模式 手动 或则自动模式
     */
    public static void setScreenMode(int value, Context c) {
        // Writes value unchecked; the caller must pass a valid brightness-mode constant (0 manual,
        // 1 automatic). Failures are swallowed.
        try {
            Settings.System.putInt(c.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE,
                    value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存系统屏幕亮度 0-255
     */
    public static void saveScreenBrightness(int value, Context c) {
        // Changes the system-wide brightness setting. This is separate from setScreenBrightness,
        // which affects only one window.
        try {
            Settings.System
                    .putInt(c.getContentResolver(),
                            Settings.System.SCREEN_BRIGHTNESS, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 改变当前窗口的亮度
     */
    public static void setScreenBrightness(int value, Activity a) {
        // Only the given Activity's window changes; the system brightness setting is left as it
        // is.
        Window localWindow = a.getWindow();

        WindowManager.LayoutParams params = localWindow.getAttributes();

        // Maps the 0–255 scale to the window's 0.0–1.0 fraction: 255 gives 1.0, and 128 gives
        // 128/255 ≈ 0.502.
        params.screenBrightness = value / 255F;
        localWindow.setAttributes(params);

    }

    /**
     * Each of the volume getters below reads one audio stream from AudioManager. On any exception
     * it returns 0 silently, so 0 can mean either muted or failed.
     */
    public static int getCallSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamVolume(AudioManager.STREAM_VOICE_CALL);

        } catch (Exception e) {

        }

        return 0;

    }

    /**
     * Maximum index for the voice-call stream. Use it with getCallSound to turn the current volume
     * into a fraction.
     */
    public static int getCallMaxSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        } catch (Exception e) {

        }

        return 0;

    }

    /**
     * Current index of the system-sounds stream.
     */
    public static int getSystemSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamVolume(AudioManager.STREAM_SYSTEM);

        } catch (Exception e) {

        }

        return 0;

    }

    /**
     * Maximum index of the system-sounds stream.
     */
    public static int getSystemMaxSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);

        } catch (Exception e) {

        }

        return 0;

    }

    /**
     * Current index of the ringtone stream.
     */
    public static int getRingtoneSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamVolume(AudioManager.STREAM_RING);

        } catch (Exception e) {
        }

        return 0;

    }

    /**
     * Maximum index of the ringtone stream.
     */
    public static int getRingtoneMaxSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamMaxVolume(AudioManager.STREAM_RING);

        } catch (Exception e) {
        }

        return 0;

    }

    /**
     * Current index of the media (music) stream.
     */
    public static int getMusicSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamVolume(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
        }

        return 0;

    }

    /**
     * Maximum index of the media stream.
     */
    public static int getMusicMaxSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        } catch (Exception e) {
        }

        return 0;

    }

    /**
     * Current index of the alarm stream.
     */
    public static int getAlarmSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamVolume(AudioManager.STREAM_ALARM);

        } catch (Exception e) {
        }

        return 0;

    }

    /**
     * Maximum index of the alarm stream.
     */
    public static int getAlarmMaxSound(Context c) {

        try {
            AudioManager am = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
            return am.getStreamMaxVolume(AudioManager.STREAM_ALARM);

        } catch (Exception e) {
        }

        return 0;

    }

    /**
     * @param c
     * @param callSound   通讯
     * @param systemSound 系统
     * @param soundRing   铃声
     * @param MusicSound  多媒体
     * @param AlarmSound  警告
     */
    public static void setAllSound(Context c, int systemSound, int callSound, int soundRing,
                                   int MusicSound, int AlarmSound) {

        // Arguments are taken in the order system, call, ring, music, alarm. This differs from the
        // order in the doc comment above, so callers must match the signature.
        AudioManager audio = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);

        // All five writes share one try block: if one throws, the later streams keep their old
        // volume and nothing is reported. Flag 0 means no volume UI is shown.
        try {

            audio.setStreamVolume(AudioManager.STREAM_SYSTEM, systemSound, 0);
            audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, callSound, 0);
            audio.setStreamVolume(AudioManager.STREAM_RING, soundRing, 0);
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, MusicSound, 0);
            audio.setStreamVolume(AudioManager.STREAM_ALARM, AlarmSound, 0);

        } catch (Exception e) {

        }
    }

    /**
     * 获取情景模式
     *
     * @return 0 静音,1 震动,2 普通
     */
    public static int getSceneMode(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // Returns the AudioManager ringer constant: RINGER_MODE_SILENT is 0, VIBRATE is 1 and
        // NORMAL is 2, which matches the doc comment.
        return audio.getRingerMode();
    }

    /**
     * 设置情景模式
     *
     * @param mode 0 静音,1 震动,2 普通
     */
    public static void setSceneMode(Context activity, int mode) {
        AudioManager audio = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);

        // Only the three ringer constants are applied; any other mode value is ignored and the
        // ringer stays unchanged.
        switch (mode) {
            case AudioManager.RINGER_MODE_NORMAL:
                audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                break;
            case AudioManager.RINGER_MODE_SILENT:
                audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                break;
        }
    }

    /**
     * Scans every network AudioManager-style through ConnectivityManager and returns true as soon
     * as one reports CONNECTED. Any Exception or Error thrown inside gives true at the end.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager mgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager is only logged; control still goes on to the diagnostics below and
            // ends in false.
            if (mgr == null) {
                FileLog.writeLog(context, "ApkToolHelper connectivity == null");
            } else {
                NetworkInfo[] info = mgr.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }

            // Nothing is connected at this point. The mobile-data and Wi-Fi switch states are
            // checked only so the log can say which one is off; neither changes the false result.
            boolean bGPRS = getGprsStatu(context);
            boolean bWifi = getWifiStatu(context);
            if (!bGPRS) {
                FileLog.writeLog(context, "ApkToolHelper GPRS is closed by user\r\n");
            }
            if (!bWifi) {
                FileLog.writeLog(context, "ApkToolHelper wifi is not enable\r\n");
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * True only when the Wi-Fi network is fully connected; a missing Wi-Fi NetworkInfo gives
     * false.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            return mWiFiNetworkInfo.isConnected();
        }
        return false;
    }

    public static boolean isWifiOpen(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo != null) {
            // isConnectedOrConnecting already covers isConnected, so a Wi-Fi link that is still
            // being set up also counts as open.
            return mWiFiNetworkInfo.isConnected() || mWiFiNetworkInfo.isConnectedOrConnecting();
        }
        return false;
    }

    public static boolean isMobileDataConnected(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the device reports no mobile NetworkInfo at all.
        NetworkInfo mobileInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileInfo != null && mobileInfo.isConnected();
    }

    /**
     * 收集应用版本、系统版本、定位模式和机型等设备信息
     */
    public static String collectDeviceInfo(Context context) {
        // Builds one line of space-separated "Key:value" pairs. Example: " VersionName:1.2
        // VersionCode:12 SDKInt:28 Version:9 Model:X GPS Mode:3\r\n MANUFACTURER:..." where a line
        // break follows the location part.
        StringBuffer stringBuffer = new StringBuffer();

        // Version name and code are also stored in this map, but only the string buffer is
        // returned.
        Map<String, String> infos = new HashMap<String, String>();

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is written as the literal text "null", so the output
                // always has a value after the key.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
                stringBuffer.append(" VersionName:").append(versionName);
                stringBuffer.append(" VersionCode:").append(versionCode);
                stringBuffer.append(" SDKInt:").append(Build.VERSION.SDK_INT);
                stringBuffer.append(" Version:").append(Build.VERSION.RELEASE);
                stringBuffer.append(" Model:").append(Build.MODEL);
                // API 19 and up logs the raw LOCATION_MODE number; older versions log the GPS
                // provider's true/false. If the setting is missing, both the location part and its
                // line break are left out.
                if (Build.VERSION.SDK_INT >= 19) {
                    try {
                        int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                        stringBuffer.append(" GPS Mode:").append(locationMode).append("\r\n");
                    } catch (Settings.SettingNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    boolean isOpenGPS = getGpsStatu(context);
                    stringBuffer.append(" GPS Statue:").append(isOpenGPS).append("\r\n");
                }

                stringBuffer.append(" MANUFACTURER:").append(Build.MANUFACTURER);
                stringBuffer.append(" BRAND:").append(Build.BRAND);
                stringBuffer.append(" CPU_ABI:").append(Build.CPU_ABI);
                stringBuffer.append(" CPU_ABI2:").append(Build.CPU_ABI2);

            }
        } catch (PackageManager.NameNotFoundException e) {
            // If this app's package cannot be found, the method returns an empty string.
            e.printStackTrace();
        }

        return stringBuffer.toString();
    }

    public static void killBackgroundProcesses(final Context context) {
        // Runs on a new background thread, so the method returns at once and the caller gets no
        // result or completion signal.
        Thread bkg = new Thread() {
            @Override
            public void run() {
                try {
                    ActivityManager mActivityManager = (ActivityManager) context
                            .getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningAppProcessInfo> appProcessInfos = mActivityManager
                            .getRunningAppProcesses();
                    long beforeMem = getAvailMemory(context);
                    if (appProcessInfos != null) {
                        for (int i = 0; i < appProcessInfos.size(); i++) {
                            ActivityManager.RunningAppProcessInfo appProcessInfo = appProcessInfos
                                    .get(i);
                            // Importance numbers grow as a process becomes less important, so ">=
                            // IMPORTANCE_FOREGROUND" matches foreground processes and every less
                            // important level.
                            if (appProcessInfo.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                                String[] pkgNameList = appProcessInfo.pkgList;
                                for (int j = 0; j < pkgNameList.length; j++) {
                                    LogUtils.log("pack name:"
                                            + pkgNameList[j]);
                                    // The app's own package is skipped. Every other package listed
                                    // in a matched process is passed to killBackgroundProcesses.
                                    if (!pkgNameList[j].equals(context
                                            .getPackageName())) {
                                        mActivityManager
                                                .killBackgroundProcesses(pkgNameList[j]);
                                    }
                                }

                            }
                        }
                    }

                    // Available memory is read before and after the kills; the difference is
                    // logged as the amount freed, and can be zero if the system has not reclaimed
                    // memory yet.
                    long afterMem = getAvailMemory(context);
                    LogUtils.log("clear of memory:"
                            + (afterMem - beforeMem));
                    FileLog.writeLog(context, "ApkToolHelper  clear of memory:"
                            + (afterMem - beforeMem));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
        };
        bkg.start();

    }

    public static void Shutdown(Context context,long lockTime) {
    }

    public static long getAvailMemory(Context context) {
        // Returns the system-wide free RAM in bytes from ActivityManager.MemoryInfo, not this
        // app's own usage.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static boolean getUnknowSourceEnable(Context context) {
        boolean unknown = false;        //默认为禁用

        // The setting lives in a different table per API level: System below 3, Secure below 17,
        // Global from 17. A missing value defaults to 0, which counts as disabled.
        if (Build.VERSION.SDK_INT < 3) {
            unknown = (Settings.System.getInt(context.getContentResolver(),
                    Settings.System.INSTALL_NON_MARKET_APPS, 0) == 1);
        } else if (Build.VERSION.SDK_INT < 17) {
            unknown = (Settings.Secure.getInt(context.getContentResolver(),
                    Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1);
        } else {
            unknown = (Settings.Global.getInt(context.getContentResolver(),
                    Settings.Global.INSTALL_NON_MARKET_APPS, 0) == 1);
        }
        return unknown;
    }


    public static boolean areThereMockPermissionApps(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        List<ApplicationInfo> packages = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);

        int count = 0;

        // Every installed app's label and package name goes to FileLog, then its requested
        // permissions are loaded one package at a time.
        for (ApplicationInfo applicationInfo : packages) {
            try {
                String name = pm.getApplicationLabel(applicationInfo)
                        .toString();
                FileLog.writeLog(ctx, "ApkToolHelper  " + name
                        + " getPackageName :"
                        + applicationInfo.packageName);

                PackageInfo packageInfo = pm.getPackageInfo(
                        applicationInfo.packageName,
                        PackageManager.GET_PERMISSIONS);

                // Get Permissions
                String[] requestedPermissions = packageInfo.requestedPermissions;

                if (requestedPermissions != null) {
                    for (int i = 0; i < requestedPermissions.length; i++) {

                        // An app counts only when it requests ACCESS_MOCK_LOCATION, is not this
                        // app, and lacks the FLAG_SYSTEM bit (the masked value is 0, which passes
                        // "<= 0").
                        if (requestedPermissions[i]
                                .equals("android.permission.ACCESS_MOCK_LOCATION")
                                && !applicationInfo.packageName
                                .equals(ctx.getPackageName()) && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {

                            count++;

                            FileLog.writeLog(ctx, "ApkToolHelper  " + name
                                    + " ==========getPackageName:"
                                    + applicationInfo.packageName);

                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that disappears between listing and lookup is logged and skipped; the
                // scan continues.
                Log.e("", "Got exception " + e.getMessage());
            }
        }

        // True when at least one non-system app other than this one requests the mock-location
        // permission.
        return count > 0;
    }

    /**
     * @param context
     * @param rootPackages
     * @return true root, false no root.
     */
    public static boolean isDeviceRooted(Context context, List<RootMatchPackage> rootPackages) {

        // The su binary is searched for in this fixed list of directories, in order. Only the
        // first directory that contains an su file is checked.
        String[] paths = {"/system/xbin/", "/system/bin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/"};
        // 通过执行测试命令来检测
        try {
            for (String path : paths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    // Lists su with "ls -l"; the owner and group columns appear in that output.
                    String[] cmds = new String[]{"ls", "-l", path + "su"};
                    String result = exec(cmds);
                    Log.d("RootCheck","isDeviceRooted="+result);
                    // Needs "root" at least twice in the listing. In "-rwsr-sr-x root root ... su"
                    // the first and last index differ, so the result is true. With one match both
                    // indexes are equal, and with none both are -1, so either case returns false.
                    if(!TextUtils.isEmpty(result) && result.indexOf("root") != result.lastIndexOf("root")){
                        FileLog.writeLog(context, "ApkToolHelper " + "可以获取root权限");
                        return true;
                    }
                    // An su file that fails the owner test returns false right away, so the
                    // installed-package check below is skipped.
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 通过查询已安装的包名来检测
        if (rootPackages != null && rootPackages.size() > 0) {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> packages = pm
                    .getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo applicationInfo : packages) {
                try {
                    String name = pm.getApplicationLabel(applicationInfo)
                            .toString();
                    FileLog.writeLog(context, "ApkToolHelper "
                            + name
                            + "，PackageName:"
                            + applicationInfo.packageName);
                    for (RootMatchPackage rootMatchPackage : rootPackages) {
                        if (applicationInfo.packageName.equalsIgnoreCase(rootMatchPackage.getPackageName())) {
                            FileLog.writeLog(context, "ApkToolHelper "
                                    + "包含root管理应用:"
                                    + name
                                    + "，PackageName:"
                                    + applicationInfo.packageName);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "Got exception " + e.getMessage());
                }
            }
        }
        return false;
    }

    private static String exec(String[]cmd){
        // Joins all stdout lines with no separator. If starting or reading the process fails,
        // whatever was read so far (often "") is returned.
        String result = "";
        ProcessBuilder processBuilder= new ProcessBuilder(cmd);
        try {
            Process process=processBuilder.start();
            //读取ls运行结果
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String str = null;
            while ((str = reader.readLine()) != null) {
                result += str;
            }
            // Closes the output stream and destroys the process once reading hits end of stream;
            // the process's exit code is never checked.
            process.getInputStream().close();
            process.destroy();

        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    public static boolean isEMUI8() {
        int version = 0;
        try {
            // Reads a system property by calling SystemProperties.get through reflection. The
            // receiver argument to invoke is ignored because get is static.
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getIntProperty = cls.getDeclaredMethod("get", String.class);
            String result = (String) getIntProperty.invoke(cls, "ro.build.hw_emui_api_level");
            if (StringUtils.isStrEmpty(result)) {
                return false;
            }
            // A non-numeric value throws, the catch leaves version at 0, and the method returns
            // false. It returns true only when the level is above 13.
            version = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version > 13;
    }

    public static boolean isEMUICanPush(){
        int version = 0;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method getIntProperty = cls.getDeclaredMethod("get", String.class);
            // Same property read as isEMUI8, but with a looser threshold: it returns true for any
            // level of 9 or more, so every device that passes isEMUI8 also passes here.
            String result = (String) getIntProperty.invoke(cls, "ro.build.hw_emui_api_level");
            if (StringUtils.isStrEmpty(result)) {
                return false;
            }
            version = Integer.parseInt(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version >= 9;
    }

    public static boolean isMIUI(){
        boolean bool = true;
        try{
            // The device counts as MIUI when any one of the three properties is present. It counts
            // as not MIUI only when all three are missing or the properties cannot be loaded.
            BuildProperties localBuildProperties = BuildProperties.newInstance();

            if ((localBuildProperties.getProperty("ro.miui.ui.version.code", null) == null) &&
                    (localBuildProperties.getProperty("ro.miui.ui.version.name", null) == null) &&
                    (localBuildProperties.getProperty("ro.miui.internal.storage", null) == null)) {
                bool = false;
            }
        }catch(IOException IOException){
            bool = false;
        }
        return bool;
    }


    /**
     * 获取虚拟键高度
     */
    public static int getNavigationBarHeight(Activity act){
        int result = 0;
        // act.WINDOW_SERVICE reaches the static Context constant through the instance.
        WindowManager windowManager = (WindowManager) act.getSystemService(act.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();

        try {
            // Display.getRealMetrics is found and invoked through reflection, and it fills
            // realDisplayMetrics with the full panel size including system bars.
            @SuppressWarnings("rawtypes")
            Class displayClass = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method mGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            mGetRealMetrics.invoke(d, realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;

            int displayHeight = d.getHeight();

            // Full height minus usable height. For example, 2340 − 2214 = 126 pixels for the bar.
            // If the reflective call fails, the method returns 0.
            return realHeight - displayHeight;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
