/*
 * Base activity that keeps the font scale at its default, picks the display mode with the highest
 * refresh rate, and plays slide transitions on open and finish unless ApkToolHelper.isMIUI() is
 * true. It also tints the status bar after each setContentView and rebuilds the shared
 * GlobalConfig.USERBEAN_INFO from stored preferences when that is null. restoreUserBean runs
 * before super.onCreate and again in onResume, so a subclass can read the user bean in its own
 * onCreate once it has called super.
 */
package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.githang.statusbar.StatusBarCompat;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.UserBean;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

public class BaseActivity extends Activity {
	@Override  
    public void onConfigurationChanged(Configuration newConfig) {  
        // Any font scale other than the default goes through getResources(), which resets the
        // configuration before the superclass handles the change.
        if (newConfig.fontScale != 1)//非默认值  
            getResources();  
        super.onConfigurationChanged(newConfig);  
    }  
  
    @Override  
    public Resources getResources() {  
        Resources res = super.getResources();  
        // The check is for exactly 1, so a system font scale of 1.15 resets the resources and text
        // keeps the sizes the layouts were designed for.
        if (res.getConfiguration().fontScale != 1) {//非默认值  
            Configuration newConfig = new Configuration();  
            // setToDefaults sets fontScale back to 1, so once resources are updated, later calls
            // skip this block.
            newConfig.setToDefaults();//设置默认  
            res.updateConfiguration(newConfig, res.getDisplayMetrics());  
            if (Build.VERSION.SDK_INT >= 17) {
                createConfigurationContext(newConfig);  
            } else {  
                res.updateConfiguration(newConfig, res.getDisplayMetrics());  
            }
        }  

        return res;  
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(!ApkToolHelper.isMIUI()) {
			// The slide-in from the right on open is mirrored in finish(), which uses the opposite
			// pair under the same condition.
			overridePendingTransition(R.anim.activity_slide_in_right,
					R.anim.activity_slide_out_left);
		}
		if(android.os.Build.VERSION.SDK_INT >= 23) {
			// pick the display mode with the highest refresh rate
			float maxRate = 0;
			// If no mode reports a rate above 0, the id stays 0. Because the test is strictly
			// greater-than, modes at 60, 90 and 90 Hz resolve to the first 90 Hz mode.
			int bestModeId = 0;
			Display.Mode[] mode = getWindow().getWindowManager()
					.getDefaultDisplay().getSupportedModes();
			for (Display.Mode a_mode : mode) {
				if (a_mode.getRefreshRate() > maxRate) {
					maxRate = a_mode.getRefreshRate();
					bestModeId = a_mode.getModeId();
				}
			}
			WindowManager.LayoutParams attrs = getWindow()
					.getAttributes();
			attrs.preferredDisplayModeId = bestModeId;
			getWindow().setAttributes(attrs);
		}
		// This runs before super.onCreate, so the user bean exists before any subclass setup that
		// follows its super call.
		restoreUserBean(this);
		super.onCreate(savedInstanceState);
	}

	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.navigation_bg_color),true);
	}

	@Override
	protected void onResume() {
		restoreUserBean(this);
		super.onResume();
		TrayPreferencesUtil.getInstance(this).getInt("agreeServicePrivacy",0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TrayPreferencesUtil.getInstance(this).getInt("agreeServicePrivacy",0);
	}

	@Override
	public void finish() {
		super.finish();
		// The transition is overridden after super.finish so it applies to this closing animation.
		if(!ApkToolHelper.isMIUI()) {
			overridePendingTransition(R.anim.activity_slide_in_left,
					R.anim.activity_slide_out_right);
		}
	}

	/**
	 * It fills GlobalConfig.USERBEAN_INFO only when that is null and never overwrites an existing
	 * bean. A missing key falls back to its default: "" for strings, -1 for authority, duty times
	 * and SmartTalkID, and 0 for the manager flag and department.
	 */
	protected static void restoreUserBean(Context context){
		if(GlobalConfig.USERBEAN_INFO == null){
			UserBean userBean = new UserBean();
			TrayPreferencesUtil trayPreferencesUtil = TrayPreferencesUtil.getInstance(context);
			userBean.setTelephone(trayPreferencesUtil.getString("UserName",""));
			userBean.setPasswordString(trayPreferencesUtil.getString("Password",""));
			userBean.setUserId(trayPreferencesUtil.getString("UserID",""));
			userBean.setCompanyToken(trayPreferencesUtil.getString("CompanyToken",""));
			userBean.setAutoLogin(trayPreferencesUtil.getBoolean("AutoLogin",false));
			userBean.setAuthority(trayPreferencesUtil.getInt("Authority",-1));
			userBean.setOnduty(trayPreferencesUtil.getInt("dutyTime",-1));
			userBean.setOffWork(trayPreferencesUtil.getInt("offTime",-1));
			userBean.setIsDepManager(trayPreferencesUtil.getInt("isDepManager",0));
			userBean.setDepartmentID(trayPreferencesUtil.getInt("DepartmentId",0));
			userBean.setWorkWeek(trayPreferencesUtil.getString("workweek","0000011"));
			userBean.setName(trayPreferencesUtil.getString("Name",""));
			userBean.setCompanyNameString(trayPreferencesUtil.getString("CompanyName", ""));
			userBean.setSmartTalkID(trayPreferencesUtil.getInt("SmartTalkID", -1));
			GlobalConfig.USERBEAN_INFO = userBean;
			// The base URL comes from the stored "CompanyIp" only while it is empty, falling back
			// to VagiHttpPost.HttpUrlBase1 when that key is absent. This only happens while the
			// bean is being rebuilt.
			if(StringUtils.isStrEmpty(VagiHttpPost.HttpUrlBase)){
				VagiHttpPost.HttpUrlBase = trayPreferencesUtil.getString("CompanyIp",VagiHttpPost.HttpUrlBase1);
			}
		}
	}

}
