/*
 * Reports the locally stored hotfix versions, together with the logged-in user's id, to the
 * server. It uses a retrying post, and the reply is only logged. Nothing is sent while version1 is
 * 0 or GlobalConfig.USERBEAN_INFO is null.
 */
package com.minerex.bosshelper.hotfix;

import android.app.IntentService;
import android.content.Intent;

import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 更新用户补丁（将本地补丁版本更新到服务器保存）
 * 
 *
 */
public class UpdateHotfixVersionIntentService extends IntentService {

	public UpdateHotfixVersionIntentService() {
		this("");
	}
	
	public UpdateHotfixVersionIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(this);
			int version1 = prefs.getInt("HotfixVersion1", 0);
			int version2 = prefs.getInt("HotfixVersion2", 0);
			
			// Only exactly 0 is skipped here, so a negative version1 would still be reported.
			if (version1 == 0 || GlobalConfig.USERBEAN_INFO == null) {
				return;
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("user.userid", GlobalConfig.USERBEAN_INFO.getUserId()));
			params.add(new BasicNameValuePair("user.version1", "" + version1));
			params.add(new BasicNameValuePair("user.version2", "" + version2));
			
			// The reply is not parsed, so a failed update leaves no trace except the log line.
			String jsonStr = VagiHttpPost.sendMessageWithRetry("updateUserHotfixVersion", params);
			LogUtils.log("updateUserHotfixVersion", jsonStr);
		} catch (Exception e) {
			// All failures, including errors from the post, are printed and swallowed.
			e.printStackTrace();
		}
	}
}
