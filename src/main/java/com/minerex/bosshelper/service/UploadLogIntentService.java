/*
 * Runs on the IntentService worker thread for each delivered intent, logging the request and then
 * uploading the log file through FileLog with the application context.
 */
package com.minerex.bosshelper.service;

import android.app.IntentService;
import android.content.Intent;

import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;

public class UploadLogIntentService extends IntentService {

    public UploadLogIntentService() {
        this("");
    }

    public UploadLogIntentService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtils.log("onHandleIntent upload log");
        FileLog.uploadLogFile(getApplicationContext());
    }

}
