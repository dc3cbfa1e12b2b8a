package com.minerex.bosshelper.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dratator.smartworker.jni.JniInterface;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckGroup;
import com.minerex.bosshelper.beans.FlexibleCheckWorktime;
import com.minerex.bosshelper.beans.GpsPointBean;
import com.minerex.bosshelper.beans.LocationConfig;
import com.minerex.bosshelper.beans.LocationConfigLogPO;
import com.minerex.bosshelper.beans.LocationConfigTimePO;
import com.minerex.bosshelper.beans.WorkSchedule;
import com.minerex.bosshelper.beans.po.WorkingShiftTimePO;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.DatabaseManagerUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.Mars2Earth;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 后台定位服务：登录用户在定位时间内按定位配置的间隔上传位置（addLocationInfoRecord），
 * 发不出的存入本地队列（nativelocation），网络恢复后补发。退出登录时由 MineFragment/TabMainActivity 停止。
 * LocationService/EMUI8LocationService 的单次定位结果以 extra "Location"（定位失败时为 null）交给这里。
 */
public class SmartWorkService extends Service implements AMapLocationListener {
    public static final String CHANNEL_ID = "SmartWorkService";
    private static final int NOTIFICATION_ID = 1001;
    private static final int MSG_UPLOAD_RESULT = 1;
    // 上传与补发不能同时读写本地队列
    private static final Object uploadLock = new Object();

    private AMapLocationClient locationClient;
    private DatabaseManagerUtils databaseManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    private long lastUploadTime;

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_RESULT) {
                recordOfflineReason(msg.arg1 == 1, msg.arg2);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(this, NOTIFICATION_ID);
        databaseManager = new DatabaseManagerUtils(this);
        // 网络恢复后补发队列
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            networkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    new UploadThread(null).start();
                }
            };
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).registerDefaultNetworkCallback(networkCallback);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(this);
        if (!prefs.getBoolean("IsLogined", false) || StringUtils.isStrEmpty(prefs.getString("UserID", ""))) {
            stopSelf();
            return START_NOT_STICKY;
        }
        if (locationClient == null) {
            startLocation(prefs);
        }
        if (!JniInterface.isConnected()) {
            JniInterface.Reconnect();
        }
        if (intent != null && intent.hasExtra("Location")) {
            Location fix = intent.getParcelableExtra("Location");
            if (fix != null) {
                onFix(fix, intent.getBooleanExtra("IsLocationNow", false));
            } else if (isInWorkTime(this)) {
                recordOfflineReason(true, TimerTool.GetCurrentTime());
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        stopLocation();
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * 前台通知；渠道 "SmartWorkService" 在 CheckNotificationReceiver 清理渠道时保留
     */
    static void startForeground(Service service, int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) service.getSystemService(NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "定位服务", NotificationManager.IMPORTANCE_LOW));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText("定位服务运行中")
                .setSmallIcon(R.drawable.msg_icon)
                .setOngoing(true);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                service.startForeground(notificationId, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
            } else {
                service.startForeground(notificationId, builder.build());
            }
        } catch (Exception e) {
            // 没有定位权限时不能作为定位前台服务
            FileLog.writeLog(service, "startForeground " + e.toString());
        }
    }

    private void startLocation(TrayPreferencesUtil prefs) {
        try {
            AMapLocationClient.updatePrivacyShow(getApplicationContext(), true, true);
            AMapLocationClient.updatePrivacyAgree(getApplicationContext(), true);
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationListener(this);
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setNeedAddress(false);
            option.setOnceLocation(false);
            option.setMockEnable(false);
            option.setInterval(getInterval(prefs) * 1000L);
            option.setLocationCacheEnable(false);
            locationClient.setLocationOption(option);
            locationClient.startLocation();
            FileLog.writeLog(this, "SmartWorkService StartLocation");
        } catch (Exception e) {
            FileLog.writeLog(this, "SmartWorkService StartLocation " + e.toString());
            locationClient = null;
        }
    }

    private void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        if (location.getErrorCode() != 0) {
            // 没有权限或定位源：停止，下次启动服务时重试
            FileLog.writeLog(this, "SmartWorkService Loc err code:" + location.getErrorCode());
            stopLocation();
            if (isInWorkTime(this)) {
                recordOfflineReason(true, TimerTool.GetCurrentTime());
            }
            return;
        }
        onFix(location, false);
    }

    /**
     * 一个定位结果（高德坐标）：在定位时间内、距上次上传满半个间隔（立即定位不限）时上传
     */
    private void onFix(Location fix, boolean isLocationNow) {
        TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(this);
        long now = SystemClock.elapsedRealtime();
        if (!isLocationNow && lastUploadTime != 0 && now >= lastUploadTime
                && now - lastUploadTime < getInterval(prefs) * 500L) {
            return;
        }
        if (!isInWorkTime(this)) {
            return;
        }
        lastUploadTime = now;

        GpsPointBean earth = Mars2Earth.transform_mars_2_earth(fix.getLatitude(), fix.getLongitude());
        int battery = 0;
        int scale = prefs.getInt("scale", 0);
        if (scale != 0) {
            battery = prefs.getInt("level", 0) * 100 / scale;
        }
        // 键与类型同 DatabaseManagerUtils.saveToDatabase
        HashMap<String, Object> location = new HashMap<>();
        location.put("UserID", prefs.getString("UserID", ""));
        location.put("TimeStamp", TimerTool.GetCurrentTime());
        location.put("Lat", earth.m_lat);
        location.put("Lng", earth.m_lon);
        location.put("Battery", battery);
        location.put("GPSState", ApkToolHelper.isGPSOpen(this) ? 1 : 0);
        location.put("NetworkState", ApkToolHelper.isNetworkConnected(this) ? 1 : 0);
        location.put("precision", (short) fix.getAccuracy());
        location.put("state", 0);
        new UploadThread(location).start();
    }

    /**
     * 离线原因记录（成功时也会补传已存的离线原因）
     */
    private void recordOfflineReason(boolean isRequestSuccess, int locationTime) {
        String userId = TrayPreferencesUtil.getInstance(this).getString("UserID", "");
        if (StringUtils.isStrEmpty(userId)) {
            return;
        }
        Intent intent = new Intent(this, UploadExceptionLocationInfoIntentService.class);
        intent.putExtra("isRequestSuccess", isRequestSuccess);
        intent.putExtra("locationTime", locationTime);
        intent.putExtra("userId", Integer.parseInt(userId));
        startService(intent);
    }

    private static int getInterval(TrayPreferencesUtil prefs) {
        int interval = prefs.getInt("GPSUploadInterval", 60);
        return interval > 0 ? interval : 60;
    }

    /**
     * 先补发队列，再发这个位置；队列发不出时这个位置也入队，不越过旧的。location 为 null 时只补发。
     */
    private class UploadThread extends Thread {
        private HashMap<String, Object> location;

        UploadThread(HashMap<String, Object> location) {
            this.location = location;
        }

        @Override
        public void run() {
            synchronized (uploadLock) {
                String userId = TrayPreferencesUtil.getInstance(SmartWorkService.this).getString("UserID", "");
                if (StringUtils.isStrEmpty(userId)) {
                    return;
                }
                boolean sent = ApkToolHelper.isNetworkConnected(SmartWorkService.this)
                        && sendQueue(Integer.parseInt(userId));
                if (location == null) {
                    return;
                }
                int time = (Integer) location.get("TimeStamp");
                if (sent) {
                    sent = send((Double) location.get("Lat"), (Double) location.get("Lng"), time,
                            (Integer) location.get("Battery"), (Short) location.get("precision"),
                            (Integer) location.get("GPSState"));
                }
                if (!sent) {
                    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
                    list.add(location);
                    databaseManager.saveToDatabase(list);
                }
                handler.sendMessage(handler.obtainMessage(MSG_UPLOAD_RESULT, sent ? 1 : 0, time));
            }
        }

        private boolean sendQueue(int userId) {
            while (true) {
                ArrayList<HashMap<String, Object>> list = databaseManager.getFromDatabase(50, userId);
                if (list == null || list.isEmpty()) {
                    return true;
                }
                ArrayList<HashMap<String, Object>> sentList = new ArrayList<>();
                boolean ok = true;
                for (HashMap<String, Object> row : list) {
                    if (!send((Float) row.get("lat"), (Float) row.get("lng"), (Integer) row.get("time"),
                            (Integer) row.get("battery"), (Short) row.get("precision"), (Integer) row.get("gps_state"))) {
                        ok = false;
                        break;
                    }
                    sentList.add(row);
                }
                if (!databaseManager.deleteFromDatabase(sentList, 0) || !ok) {
                    return false;
                }
            }
        }

        /**
         * false 只表示没有应答（入队重发）；服务器拒绝的（如 46 非工作日）不再重发
         */
        private boolean send(double lat, double lon, int timestamp, int battery, float accuracy, int gpsstate) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("lat", lat + ""));
            params.add(new BasicNameValuePair("lon", lon + ""));
            params.add(new BasicNameValuePair("timestamp", timestamp + ""));
            params.add(new BasicNameValuePair("battery", battery + ""));
            params.add(new BasicNameValuePair("accuracy", accuracy + ""));
            params.add(new BasicNameValuePair("address", ""));
            params.add(new BasicNameValuePair("gpsstate", gpsstate + ""));
            String json = VagiHttpPost.sendMessage("addLocationInfoRecord", params);
            if (StringUtils.isStrEmpty(json)) {
                return false;
            }
            if (!new ActionResult(json, "").isActionSucess()) {
                FileLog.writeLog(SmartWorkService.this, "addLocationInfoRecord refused:" + json);
            }
            return true;
        }
    }

    /**
     * 是否在定位时间内：按登录时的定位配置（LocationConfig），按考勤时定位则看考勤组/排班/上下班时间
     */
    static boolean isInWorkTime(Context context) {
        TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(context);
        Gson gson = new Gson();
        int now = TimerTool.GetCurrentTime();
        int minute = (now - TimerTool.GetCurrentDate()) / 60;
        boolean isSchedule = false;

        String configStr = prefs.getString("LocationConfig", "");
        if (!StringUtils.isStrEmpty(configStr)) {
            LocationConfig locationConfig = gson.fromJson(configStr, new TypeToken<LocationConfig>() {
            }.getType());
            LocationConfigLogPO config = locationConfig == null ? null : locationConfig.getConfig();
            if (config != null) {
                if (config.getType() == LocationConfig.TYPE_NOT_LOCATION) {
                    return false;
                }
                if (config.getType() == LocationConfig.TYPE_CUSTOM) {
                    if (!TimerTool.isWorkDay(now, config.getWorkweek()) || locationConfig.getConfigTimeList() == null) {
                        return false;
                    }
                    for (LocationConfigTimePO time : locationConfig.getConfigTimeList()) {
                        if (inSpan(minute, time.getOnduty(), time.getOffwork())) {
                            return true;
                        }
                    }
                    return false;
                }
                isSchedule = config.getType() == LocationConfig.TYPE_WORK_SCHEDULE;
            }
        }

        CheckGroup checkGroup = null;
        String checkGroupStr = prefs.getString("CheckGroup", "");
        if (!StringUtils.isStrEmpty(checkGroupStr)) {
            checkGroup = gson.fromJson(checkGroupStr, new TypeToken<CheckGroup>() {
            }.getType());
        }
        if (isSchedule || (checkGroup != null && checkGroup.getGroupType() != null && checkGroup.getGroupType() != 0)) {
            // 排班：当天零点时间戳 + 班次分钟
            List<WorkSchedule> workScheduleList = gson.fromJson(prefs.getString("workScheduleList", ""),
                    new TypeToken<List<WorkSchedule>>() {
                    }.getType());
            if (workScheduleList == null) {
                return false;
            }
            for (WorkSchedule workSchedule : workScheduleList) {
                if (workSchedule.getDate() == null || workSchedule.getWorkingShift() == null
                        || workSchedule.getWorkingShift().getWorkingShiftTimeList() == null) {
                    continue;
                }
                for (WorkingShiftTimePO time : workSchedule.getWorkingShift().getWorkingShiftTimeList()) {
                    if (time.getOnduty() != null && time.getOffwork() != null
                            && now >= workSchedule.getDate() + time.getOnduty() * 60
                            && now <= workSchedule.getDate() + time.getOffwork() * 60) {
                        return true;
                    }
                }
            }
            return false;
        }
        if (checkGroup == null) {
            return TimerTool.isWorkDay(now, prefs.getString("workweek", "1111111"))
                    && inSpan(minute, prefs.getInt("dutyTime", 480), prefs.getInt("offTime", 1020));
        }
        String workweek = StringUtils.isStrEmpty(checkGroup.getWorkweek()) ? "1111111" : checkGroup.getWorkweek();
        if (!TimerTool.isWorkDay(now, workweek)) {
            return false;
        }
        if (checkGroup.getCheckType() != null && checkGroup.getCheckType() == 1) {
            if (checkGroup.getFlexibleCheckWorktimes() != null) {
                for (FlexibleCheckWorktime time : checkGroup.getFlexibleCheckWorktimes()) {
                    if (inSpan(minute, time.getOnduty(), time.getOffwork())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return inSpan(minute, checkGroup.getOnduty(), checkGroup.getOffwork());
    }

    // 分钟区间，下班早于上班时跨零点
    private static boolean inSpan(int minute, Integer onduty, Integer offwork) {
        if (onduty == null || offwork == null) {
            return false;
        }
        if (offwork >= onduty) {
            return minute >= onduty && minute <= offwork;
        }
        return minute >= onduty || minute <= offwork;
    }
}
