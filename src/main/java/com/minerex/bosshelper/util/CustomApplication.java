/*
 * Process entry point. On create it publishes itself as the global instance and context, and wraps
 * the default crash handler so each crash is saved before the process dies. It starts background
 * work only when the agreeServicePrivacy value in Tray is 1. startServiceAndDaemonInit registers
 * screen, connectivity and battery receivers and a repeating wake-up alarm to AlarmTaskReceiver,
 * and it is guarded so that repeat calls do nothing. installFinish only sets a flag in the dex
 * preferences.
 */
package com.minerex.bosshelper.util;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.SystemClock;

import com.dratator.smartworker.jni.AlarmTaskReceiver;
import com.minerex.bosshelper.service.BatteryReceiver;
import com.minerex.bosshelper.service.ScreenReceiver;

/**
 * 应用入口：设置全局Context、崩溃记录；同意隐私条款后启动后台服务与保活
 */
public class CustomApplication extends Application {
    // LoadResActivity 安装完 dex 后写入（按版本保存在 TrayDexPreferencesUtil）
    private static final String KEY_DEX_INSTALLED = "DexInstalled";

    private static CustomApplication instance;
    /**
     * Guards startServiceAndDaemonInit within one process; it is never reset, so the receivers and
     * the alarm are set up only once.
     */
    private boolean isDaemonStarted = false;

    public static CustomApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        GlobalConfig.MAIN_Context = this;

        // 崩溃信息存入 UncaughtException，下次启动时 LoginActivity 上传，再交给原来的处理
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                // Any failure while building or saving the report is caught, so the previous
                // handler is still called.
                try {
                    String report = TimerTool.GetTimeString() + " " + thread.getName() + "\r\n"
                            + ApkToolHelper.collectDeviceInfo(CustomApplication.this) + "\r\n"
                            + LogUtils.getExceptionString(ex);
                    TrayPreferencesUtil.getInstance(CustomApplication.this).putString("UncaughtException", report);
                    FileLog.writeLog(CustomApplication.this, "UncaughtException " + report);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });

        // 首次同意隐私条款前由 SplashScreenActivity 启动
        if (TrayPreferencesUtil.getInstance(this).getInt("agreeServicePrivacy", 0) == 1) {
            startServiceAndDaemonInit();
        }
    }

    /**
     * 后台服务与保活：亮屏/解锁/网络变化（重连定位服务器）和电量广播（只能动态注册），
     * 按上传间隔重复的闹钟到 AlarmTaskReceiver（登录用户的 SmartWorkService 保持运行），并立即触发一次
     */
    public void startServiceAndDaemonInit() {
        if (isDaemonStarted) {
            return;
        }
        isDaemonStarted = true;

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerSystemReceiver(new ScreenReceiver(), screenFilter);
        registerSystemReceiver(new BatteryReceiver(), new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int interval = TrayPreferencesUtil.getInstance(this).getInt("GPSUploadInterval", 60);
        // The stored interval is in seconds with a floor of 60, e.g. 30 gives 60000 ms and 120
        // gives 120000 ms.
        long intervalMillis = Math.max(interval, 60) * 1000L;
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // setting the alarm again replaces it rather than adding one; recent Android releases
        // require FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmTaskReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device; the first alarm fires one
        // interval from now.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + intervalMillis, intervalMillis, alarmIntent);

        // One broadcast is sent now so the first run doesn't wait a full interval.
        sendBroadcast(new Intent(this, AlarmTaskReceiver.class));
    }

    private void registerSystemReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED stops these receivers from getting broadcasts sent by
        // other apps, while system broadcasts still arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /**
     * LoadResActivity 安装完 dex 后调用
     */
    public void installFinish(Application application) {
        TrayDexPreferencesUtil.getInstance(application).putBoolean(KEY_DEX_INSTALLED, true);
    }
}
