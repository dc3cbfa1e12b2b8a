/*
 * Stores the notification switches in one SharedPreferences file per login id, under keys of the
 * form "<key>_<DIMENSION>", for example "Global_SOUND".
 */
package com.dratator.smarttalk.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Per-user IM notification settings, one boolean per key and dimension.
 * NOTIFICATION is do-not-disturb (off by default); SOUND and VIBRATION are on by default.
 */
public class ConfigurationSp {
    private final SharedPreferences sharedPreferences;

    public enum CfgDimension {
        NOTIFICATION,
        SOUND,
        VIBRATION
    }

    public ConfigurationSp(Context ctx, int loginId) {
        sharedPreferences = ctx.getSharedPreferences("tt_config_" + loginId, Context.MODE_PRIVATE);
    }

    public boolean getCfg(String key, CfgDimension dimension) {
        // An unset key falls back to dimension != NOTIFICATION: true for SOUND and VIBRATION,
        // false for NOTIFICATION.
        return sharedPreferences.getBoolean(key + "_" + dimension.name(), dimension != CfgDimension.NOTIFICATION);
    }

    public void setCfg(String key, CfgDimension dimension, boolean value) {
        // apply writes to disk in the background, but a later getCfg on the same file already sees
        // the new value.
        sharedPreferences.edit().putBoolean(key + "_" + dimension.name(), value).apply();
    }
}
