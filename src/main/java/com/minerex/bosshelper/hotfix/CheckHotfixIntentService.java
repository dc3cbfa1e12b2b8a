/*
 * Asks the server whether a newer hotfix exists for the stored base version and, if so, passes its
 * config to DownloadHotfixIntentService. It reads HotfixVersion1 and HotfixVersion2 from
 * TrayPreferencesUtil and posts only version1. It then parses the response, and only a config with
 * the same version1 and a higher version2 starts a download.
 */
package com.minerex.bosshelper.hotfix;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.beans.H5HotfixConfig;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 检查补丁
 * 
 *
 */
public class CheckHotfixIntentService extends IntentService {
	
	/**
	 * The system creates the service through this no-argument constructor; the empty string is
	 * only the worker thread name.
	 */
	public CheckHotfixIntentService() {
		this("");
	}
	
	public CheckHotfixIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			FileLog.writeLog(this, "FromHotfixReceiver:" + intent.getBooleanExtra("FromHotfixReceiver", false));
			
			TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(this);
			int version1 = prefs.getInt("HotfixVersion1", 0);
			int version2 = prefs.getInt("HotfixVersion2", 0);
			
			// A version1 of 0 or below means no base version is recorded, so no query is sent.
			if (version1 <= 0) {
				return;
			}
			
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("hotfixConfig.version1", "" + version1));
			
			//获取补丁更新信息
			String jsonStr = VagiHttpPost.sendMessage("queryH5HotfixConfigByVersion1", params);
			
			if (StringUtils.isStrEmpty(jsonStr)) {
				return;
			}
			
			// The two-argument constructor accepts either an "actionResult" or an "ActionResult"
			// key.
			ActionResult ar = new ActionResult(jsonStr, "");
			if (ar.isActionSucess()) {
				Type type = new TypeToken<H5HotfixConfig>(){}.getType();
				
				JSONObject jsonObject = ar.getJsonObject();
				// The raw string is kept and forwarded unchanged, and the download service parses
				// it again.
				String hotfixConfigStr = jsonObject.getString("hotfixConfig");
				
				H5HotfixConfig hotfixConfig = new Gson().fromJson(hotfixConfigStr, type);
				
				// With stored 3/2, a server config of 3/5 starts a download, while 3/2 or 4/9 does
				// not. The saved HotfixConfig is emptied first and stays empty until the download
				// service stores a verified one.
				if (hotfixConfig != null && hotfixConfig.getVersion1() == version1
						&& hotfixConfig.getVersion2() > version2) {
					//清空已保存的补丁配置
					prefs.putString("HotfixConfig", "");
					
					//开始下载补丁
					Intent downloadIntent = new Intent();
					downloadIntent.putExtra("HotfixConfigStr", hotfixConfigStr);
					downloadIntent.setClass(this, DownloadHotfixIntentService.class);
					startService(downloadIntent);
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing hotfixConfig key, is only printed and nothing is
			// retried.
			e.printStackTrace();
		}
	}
}
