/*
 * Runs as a self-rescheduling WorkManager job. Each run broadcasts to AlarmTaskReceiver, then
 * enqueues a fresh one-time request for itself, delayed by the stored GPS upload interval. The
 * request goes under one unique work name with the REPLACE policy, so at most one pending run
 * exists and any earlier pending run is dropped in favour of the new one.
 */
package com.minerex.bosshelper.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.dratator.smartworker.jni.AlarmTaskReceiver;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.util.concurrent.TimeUnit;

public class StartServiceWorker extends Worker {
    /**
     * Unique name shared by every enqueue of this worker; REPLACE keyed on it keeps the chain to a
     * single pending run.
     */
    public static final String WORK_NAME = "start_smartwork_service_work";
    private Context context;

    public StartServiceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {
        LogUtils.log("test", "StartServiceWorker ======");
        FileLog.writeLog(context, "StartServiceWorker ======");
        Intent intent = new Intent();
        intent.setClass(context, AlarmTaskReceiver.class);
        context.sendBroadcast(intent);

        final WorkManager workManager = WorkManager.getInstance(context);
        // Every constraint is switched off so the next run is never held back by charging,
        // battery, storage or idle state.
        Constraints.Builder constraintsBuilder = new Constraints.Builder()
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(false)
                .setRequiresStorageNotLow(false);
        // The device-idle constraint only exists from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            constraintsBuilder.setRequiresDeviceIdle(false);
        }

        Constraints constraints = constraintsBuilder.build();

        OneTimeWorkRequest.Builder requestBuilder = new OneTimeWorkRequest.Builder(StartServiceWorker.class);
        // The delay comes from GPSUploadInterval in seconds, 60 if unset; a stored 300 schedules
        // the next run five minutes later.
        requestBuilder.setInitialDelay(TrayPreferencesUtil.getInstance(context).getInt("GPSUploadInterval", 60), TimeUnit.SECONDS);
        OneTimeWorkRequest request = requestBuilder.setConstraints(constraints).build();
        workManager.beginUniqueWork(WORK_NAME, ExistingWorkPolicy.REPLACE, request).enqueue();
        // Always reports success; the chain continues through the request enqueued above, not
        // through a WorkManager retry.
        return Result.success();
    }

}
