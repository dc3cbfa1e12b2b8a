package com.minerex.bosshelper.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.legacy.content.WakefulBroadcastReceiver;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.minerex.bosshelper.util.FileLog;

import java.util.ArrayList;
import java.util.List;

/**
 * MyWakefulReceiver 持唤醒锁启动：定位一次，结果交给 SmartWorkService 上传，然后释放唤醒锁。
 */
public class LocationService extends Service implements AMapLocationListener {
    private static final long LOCATION_TIMEOUT = 30 * 1000;

    private AMapLocationClient locationClient;
    private Handler handler = new Handler(Looper.getMainLooper());
    // 等待这次定位结果的唤醒启动
    private List<Intent> wakefulIntents = new ArrayList<>();
    private boolean isLocationNow;

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            FileLog.writeLog(LocationService.this, "LocationService timeout");
            handOn(null);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            wakefulIntents.add(intent);
            isLocationNow |= intent.getBooleanExtra("IsLocationNow", false);
        }
        if (locationClient == null) {
            try {
                AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
                AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
                locationClient = new AMapLocationClient(getApplicationContext());
                locationClient.setLocationListener(this);
                AMapLocationClientOption option = new AMapLocationClientOption();
                option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
                option.setNeedAddress(false);
                option.setOnceLocation(true);
                option.setMockEnable(false);
                option.setLocationCacheEnable(false);
                locationClient.setLocationOption(option);
                handler.postDelayed(timeoutRunnable, LOCATION_TIMEOUT);
                locationClient.startLocation();
            } catch (Exception e) {
                FileLog.writeLog(this, "LocationService " + e.toString());
                handOn(null);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location != null) {
            FileLog.writeLog(this, "LocationService Loc err code:" + location.getErrorCode());
            handOn(location.getErrorCode() == 0 ? new Location(location) : null);
        }
    }

    /**
     * 交给 SmartWorkService（null 表示定位失败），释放唤醒锁并结束
     */
    private void handOn(Location fix) {
        handler.removeCallbacks(timeoutRunnable);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        try {
            Intent intent = new Intent(this, SmartWorkService.class);
            intent.putExtra("Location", fix);
            intent.putExtra("IsLocationNow", isLocationNow);
            startService(intent);
        } catch (Exception e) {
            FileLog.writeLog(this, "LocationService " + e.toString());
        }
        releaseWakeLocks();
        stopSelf();
    }

    private void releaseWakeLocks() {
        for (Intent intent : wakefulIntents) {
            WakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
        wakefulIntents.clear();
        isLocationNow = false;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(timeoutRunnable);
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        releaseWakeLocks();
        super.onDestroy();
    }
}
