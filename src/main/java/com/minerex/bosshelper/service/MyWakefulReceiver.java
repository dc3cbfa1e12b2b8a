/*
 * Forwards a broadcast to a location service while holding a wake lock: EMUI8LocationService when
 * ApkToolHelper.isEMUI8() returns true, LocationService otherwise. IsLocationNow,
 * isRegisterProximitySensor and isRegisterLightSensor are copied across, with false for any
 * missing extra.
 */
package com.minerex.bosshelper.service;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.minerex.bosshelper.util.ApkToolHelper;

/**
 * 接收广播，然后唤醒设备，并启动相应的定位服务
 */
public class MyWakefulReceiver extends WakefulBroadcastReceiver {

    /**
     * startWakefulService keeps the device awake until the started service releases the lock with
     * completeWakefulIntent; a null intent starts nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (ApkToolHelper.isEMUI8()) {
                Intent startLocationIntent = new Intent(context, EMUI8LocationService.class);
                startLocationIntent.putExtra("IsLocationNow", intent.getBooleanExtra("IsLocationNow", false));
                startLocationIntent.putExtra("isRegisterProximitySensor", intent.getBooleanExtra("isRegisterProximitySensor", false));
                startLocationIntent.putExtra("isRegisterLightSensor", intent.getBooleanExtra("isRegisterLightSensor", false));
                startWakefulService(context, startLocationIntent);
                return;
            }
            Intent startLocationIntent = new Intent(context, LocationService.class);
            startLocationIntent.putExtra("IsLocationNow", intent.getBooleanExtra("IsLocationNow", false));
            startLocationIntent.putExtra("isRegisterProximitySensor", intent.getBooleanExtra("isRegisterProximitySensor", false));
            startLocationIntent.putExtra("isRegisterLightSensor", intent.getBooleanExtra("isRegisterLightSensor", false));
            startWakefulService(context, startLocationIntent);
        }
    }
}
