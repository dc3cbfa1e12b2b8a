/*
 * Reacts to screen, unlock and connectivity broadcasts. Each event is written to both the debug
 * log and the file log. The native layer is asked to reconnect when the screen turns on, when the
 * user unlocks, or when the network comes back; screen-off and a lost network are only logged.
 */
package com.minerex.bosshelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dratator.smartworker.jni.JniInterface;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;

public class ScreenReceiver extends BroadcastReceiver {
	public ScreenReceiver() {
	}                     
	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
			LogUtils.log("屏幕广播","ScreenReceiver 屏幕亮起");
			FileLog.writeLog(context, "ScreenReceiver " + "屏幕广播, 屏幕亮起");

			// Reconnecting as the screen lights up lets the native connection recover after the
			// device has slept.
			JniInterface.Reconnect();
		}
		else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			LogUtils.log("屏幕广播","ScreenReceiver 屏幕关闭");
			FileLog.writeLog(context, "ScreenReceiver " + "屏幕广播, 屏幕关闭");
		} else if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
			LogUtils.log("屏幕广播","ScreenReceiver 用户解锁");
			FileLog.writeLog(context, "ScreenReceiver " + "屏幕广播, 用户解锁");
			JniInterface.Reconnect();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
			LogUtils.log("网络状态广播","网络状态改变");
			FileLog.writeLog(context, "ScreenReceiver " + "网络状态广播, 网络状态改变");
			// A connectivity broadcast also arrives when the network drops, so a reconnect is
			// attempted only when a connection is actually present.
			if(ApkToolHelper.isNetworkConnected(context)) {
				LogUtils.log("网络状态改变","网络处于连接状态");
				FileLog.writeLog(context, "ScreenReceiver " + "网络状态广播, 网络处于连接状态");
				JniInterface.Reconnect();
			} else {
				FileLog.writeLog(context, "ScreenReceiver " + "网络状态广播, 网络已断开");
			}
		}
	}
}
