/*
 * Keeps the work service running for a logged-in user each time its broadcast arrives. It checks
 * the login state in Tray preferences, starts SmartWorkService in the foreground, then sends an
 * explicit broadcast to MyWakefulReceiver.
 */
package com.dratator.smartworker.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.minerex.bosshelper.service.MyWakefulReceiver;
import com.minerex.bosshelper.service.SmartWorkService;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

/**
 * 保活闹钟/推送的目标（MyJobService、Service1、StartServiceWorker、HuaweiPushRevicer、CustomApplication）：
 * 登录用户的 SmartWorkService 保持运行，并唤醒设备定位一次。
 */
public class AlarmTaskReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(context);
        // Without both the login flag and a non-empty user id, nothing is started and nothing is
        // logged.
        if (!prefs.getBoolean("IsLogined", false) || StringUtils.isStrEmpty(prefs.getString("UserID", ""))) {
            return;
        }
        FileLog.writeLog(context, "AlarmTaskReceiver start SmartWorkService");
        try {
            // 前台服务，后台也可启动（Android 8+）
            ContextCompat.startForegroundService(context, new Intent(context, SmartWorkService.class));
        } catch (Exception e) {
            // A failed start is only logged; the wakeful broadcast below still goes out.
            FileLog.writeLog(context, "AlarmTaskReceiver " + e.toString());
        }
        context.sendBroadcast(new Intent(context, MyWakefulReceiver.class));
    }
}
