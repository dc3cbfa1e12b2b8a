/*
 * Broadcast receiver with an empty onReceive, so every broadcast delivered to it is ignored.
 */
package com.minerex.bosshelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver1 extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
