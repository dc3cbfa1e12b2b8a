package com.minerex.bosshelper.service;

/**
 * EMUI 8 只让前台服务在后台定位：同 LocationService，定位期间作为前台服务运行。
 */
public class EMUI8LocationService extends LocationService {
    private static final int NOTIFICATION_ID = 1003;

    @Override
    public void onCreate() {
        super.onCreate();
        SmartWorkService.startForeground(this, NOTIFICATION_ID);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }
}
