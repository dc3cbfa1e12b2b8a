/*
 * Downloads the patch described by a config JSON into hotfix/<version1>_<version2> under the app
 * directory. It checks the file's MD5 against the config's checkcode, and only on a match stores
 * the config, with its local path, under HotfixConfig. It then zeroes
 * TabMainActivity.lastCheckLocalHotfix.
 */
package com.minerex.bosshelper.hotfix;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.beans.H5HotfixConfig;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

import java.io.File;
import java.lang.reflect.Type;

/**
 * 下载补丁
 * 
 * 
 */
public class DownloadHotfixIntentService extends IntentService {

	public DownloadHotfixIntentService() {
		this("");
	}
	
	public DownloadHotfixIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The extra is put there by CheckHotfixIntentService, and without it the service does
		// nothing.
		String hotfixConfigStr = intent.getStringExtra("HotfixConfigStr");
		if (hotfixConfigStr == null) {
			return;
		}
		
		Gson gson = new Gson();
		Type type = new TypeToken<H5HotfixConfig>(){}.getType();
		H5HotfixConfig hotfixConfig = gson.fromJson(hotfixConfigStr, type);
		if (hotfixConfig == null) {
			return;
		}
		
		String path = hotfixConfig.getPath();
		if (path == null) {
			return;
		}
		
		//开始下载补丁
		String dir = FileUtils.getAppDirFile(this) + File.separator + "hotfix" + File.separator + hotfixConfig.getVersion1() + "_" + hotfixConfig.getVersion2();
		// For version1 3 and version2 5 the target is <appDir>/hotfix/3_5. A failed download
		// returns before any preference is touched.
		if (!VagiHttpPost.downloadFile(path, dir)) {
			return;
		}
		
		//下载成功
		TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(this);
		
		// The file is looked up in dir under the last name segment of the download path.
		String fileName = FileUtils.getFileNameWithSuffix(path);
		File hotfixFile = new File(dir, fileName);
		String fileMD5 = MD5.fileMD5(hotfixFile.getAbsolutePath());
		// A null hash or a mismatch deletes the file, so HotfixConfig keeps the empty value the
		// check service wrote.
		if (fileMD5 == null || !fileMD5.equals(hotfixConfig.getCheckcode())) {
			//補丁與服務器上的不符
			hotfixFile.delete();
			return;
		}
		
		//下载补丁成功，保存补丁配置
		hotfixConfig.setLocalPath(hotfixFile.getAbsolutePath());
		
		// The stored JSON now also carries localPath, and lastCheckLocalHotfix is set to 0 right
		// after.
		prefs.putString("HotfixConfig", gson.toJson(hotfixConfig));
		
		//重置本地补丁检查时间
		TabMainActivity.lastCheckLocalHotfix = 0;
	}
}
