/*
 * At boot, logs the boot time and starts SmartWorkService, but only when a ServerAddress is saved
 * in tray preferences.
 */
package com.minerex.bosshelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

public class BootBroadcastReceiver  extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log("test","BootBroadcastReceiver onReceive");
        // The boot time is logged before the address check, so it is recorded even when the
        // service is not started.
        FileLog.writeLog(context,"开机时间" + TimerTool.GetTimeString());
        String serAddr = TrayPreferencesUtil.getInstance(context).getString("ServerAddress", null);
        if(serAddr != null) {
            Intent in = new Intent(context, SmartWorkService.class);
            context.startService(in);
        }
    }
}
