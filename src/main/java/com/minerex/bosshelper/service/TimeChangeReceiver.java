/*
 * On any broadcast it receives, logs the current local time and starts
 * QueryServerTimeIntentService. The intent's action is not checked, so every delivered broadcast
 * triggers the query.
 */
package com.minerex.bosshelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TimerTool;

public class TimeChangeReceiver extends BroadcastReceiver {
    public TimeChangeReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.log("CurrentTime", TimerTool.GetTimeString());
        Intent queryServerTimeIntentService = new Intent();
        queryServerTimeIntentService.setClass(context, QueryServerTimeIntentService.class);
        context.startService(queryServerTimeIntentService);
    }
}
