/*
 * Started service whose only work, on creation, is to log and send an explicit broadcast to
 * AlarmTaskReceiver.
 */
package com.minerex.bosshelper.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.dratator.smartworker.jni.AlarmTaskReceiver;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;

public class Service1 extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        FileLog.writeLog(this, "Service1 onCreate");
        Intent intent = new Intent();
        LogUtils.log("test", "Service1 ======");
        intent.setClass(this, AlarmTaskReceiver.class);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can start this service but never bind to it.
        return null;
    }

}
