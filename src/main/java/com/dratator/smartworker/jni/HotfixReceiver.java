/*
 * Starts CheckHotfixIntentService whenever its broadcast arrives; the incoming intent's contents
 * are never read.
 */
package com.dratator.smartworker.jni;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minerex.bosshelper.hotfix.CheckHotfixIntentService;

/**
 * 登录成功后的广播：检查H5补丁
 */
public class HotfixReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent checkIntent = new Intent(context, CheckHotfixIntentService.class);
        // Tags the start with a boolean extra that names this receiver as its origin.
        checkIntent.putExtra("FromHotfixReceiver", true);
        context.startService(checkIntent);
    }
}
