package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.minerex.bosshelper.beans.UserBean;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

/**
 * Base of the dialog screens: like BaseActivity it pins the font scale to the default and
 * reloads the cached user from tray preferences, but it has no slide animations.
 */
public class BaseDialogActivity extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        restoreUserBean();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        restoreUserBean();
        super.onResume();
    }

    /**
     * Same keys and defaults as BaseActivity.restoreUserBean; an existing user is kept.
     */
    private void restoreUserBean() {
        if (GlobalConfig.USERBEAN_INFO == null) {
            UserBean userBean = new UserBean();
            TrayPreferencesUtil trayPreferencesUtil = TrayPreferencesUtil.getInstance(this);
            userBean.setTelephone(trayPreferencesUtil.getString("UserName", ""));
            userBean.setPasswordString(trayPreferencesUtil.getString("Password", ""));
            userBean.setUserId(trayPreferencesUtil.getString("UserID", ""));
            userBean.setCompanyToken(trayPreferencesUtil.getString("CompanyToken", ""));
            userBean.setAutoLogin(trayPreferencesUtil.getBoolean("AutoLogin", false));
            userBean.setAuthority(trayPreferencesUtil.getInt("Authority", -1));
            userBean.setOnduty(trayPreferencesUtil.getInt("dutyTime", -1));
            userBean.setOffWork(trayPreferencesUtil.getInt("offTime", -1));
            userBean.setIsDepManager(trayPreferencesUtil.getInt("isDepManager", 0));
            userBean.setDepartmentID(trayPreferencesUtil.getInt("DepartmentId", 0));
            userBean.setWorkWeek(trayPreferencesUtil.getString("workweek", "0000011"));
            userBean.setName(trayPreferencesUtil.getString("Name", ""));
            userBean.setCompanyNameString(trayPreferencesUtil.getString("CompanyName", ""));
            userBean.setSmartTalkID(trayPreferencesUtil.getInt("SmartTalkID", -1));
            GlobalConfig.USERBEAN_INFO = userBean;
            if (StringUtils.isStrEmpty(VagiHttpPost.HttpUrlBase)) {
                VagiHttpPost.HttpUrlBase = trayPreferencesUtil.getString("CompanyIp", VagiHttpPost.HttpUrlBase1);
            }
        }
    }
}
