/*
 * On any broadcast it receives, logs the current time as the shutdown time. When the main context
 * is available, it starts UploadExceptionLocationInfoIntentService marked as a phone shutdown and
 * passes the stored user id, so an offline record is saved there.
 */
package com.minerex.bosshelper.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

public class ShutDownBroadcastReceiver extends BroadcastReceiver {

	public ShutDownBroadcastReceiver() {
	
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		FileLog.writeLog(context, "关机时间" + TimerTool.GetTimeString());
		TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(context);
		// Without a main context nothing is started, and the shutdown leaves only the file log
		// line.
		if (GlobalConfig.MAIN_Context != null) {
			Intent uploadExceptionLocationInfoIntent = new Intent(GlobalConfig.MAIN_Context, UploadExceptionLocationInfoIntentService.class);
			uploadExceptionLocationInfoIntent.putExtra("isCloseMobile",true);
			// A stored or default id that is not numeric throws here, and the service is not
			// started.
			uploadExceptionLocationInfoIntent.putExtra("userId", Integer.parseInt(preferencesUtil.getString("UserID", GlobalConfig.userID)));
			GlobalConfig.MAIN_Context.startService(uploadExceptionLocationInfoIntent);
		}
	}
}
