/*
 * Records the latest battery charge from ACTION_BATTERY_CHANGED broadcasts in the static level and
 * scale fields and saves both to tray preferences under "level" and "scale". Any exception goes to
 * the file log.
 */
package com.minerex.bosshelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

public class BatteryReceiver extends BroadcastReceiver {

    public static final String LEVEL = "level";
    public static final String SCALE = "scale";
    public static int level = 0;
    public static int scale = 0;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
            try {
                int levelPercent = intent.getIntExtra(LEVEL, 0);
                int scalePercent = intent.getIntExtra(SCALE, 100);
                if (level > 0 && level < 1) {
                    level = 1;
                }
                // A missing or zero level extra keeps the previous reading. The stored values are
                // then rewritten unchanged rather than reset to zero.
                if (levelPercent > 0) {
                    level = levelPercent;
                    scale = scalePercent;
                }
                TrayPreferencesUtil.getInstance(context).putInt(LEVEL, level);
                TrayPreferencesUtil.getInstance(context).putInt(SCALE, scale);
            } catch (Exception ex) {
                FileLog.writeLog(context, ex.toString());
            }
        }
    }
}
