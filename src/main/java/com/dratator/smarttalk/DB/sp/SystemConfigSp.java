/*
 * A process-wide singleton over the "tt_system_config" preferences file. init must run once with
 * any Context before getStrConfig or setStrConfig, because until then sharedPreferences is null.
 */
package com.dratator.smarttalk.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * IM system settings (the login server address), kept in SharedPreferences.
 */
public class SystemConfigSp {
    private static final SystemConfigSp instance = new SystemConfigSp();
    private SharedPreferences sharedPreferences;

    public enum SysCfgDimension {
        LOGINSERVER
    }

    public static SystemConfigSp instance() {
        return instance;
    }

    public void init(Context ctx) {
        // Using the application context means the singleton does not hold on to an Activity that
        // was passed in.
        sharedPreferences = ctx.getApplicationContext().getSharedPreferences("tt_system_config", Context.MODE_PRIVATE);
    }

    public String getStrConfig(SysCfgDimension dimension) {
        // Returns null when the value was never set. IMLoginManager uses this value as the URL of
        // its access request.
        return sharedPreferences.getString(dimension.name(), null);
    }

    public void setStrConfig(SysCfgDimension dimension, String value) {
        sharedPreferences.edit().putString(dimension.name(), value).apply();
    }
}
