/*
 * Base fragment that keeps the shared user record in GlobalConfig available. On creation and on
 * every resume it rebuilds the record from stored preferences when it is null. It also fills the
 * HTTP base URL if that is empty, so subclasses can rely on both once these callbacks have run.
 */
package com.minerex.bosshelper.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;

import com.minerex.bosshelper.beans.UserBean;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;

public class BaseFragment extends Fragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity activity = getActivity();
		// Restoring here puts the user record in place before any subclass code that runs after
		// super.onCreate.
		this.restoreUserBean(activity);
	}

	/*
	 * 恢复用户信息， 或者重新登录后，经由此方法在fragment中最新恢复。
	 */
	@Override
	public void onResume() {
		super.onResume();
		Activity activity = getActivity();
		// The restore does nothing while the shared record is set, so calling it on each resume
		// only reloads after the record has been cleared.
		this.restoreUserBean(activity);
	}

	/*
	 * 恢复用户信息， 或者重新登录后，经由此方法在fragment中最新恢复。
	 */
	private void restoreUserBean(final Context context) {
		// Only a null record causes a reload, and a record that already exists is kept as it is.
		if (GlobalConfig.USERBEAN_INFO == null) {
			UserBean bean = new UserBean();
			final TrayPreferencesUtil trayPreferencesUtil = TrayPreferencesUtil
					.getInstance(context);
			bean.setTelephone(trayPreferencesUtil.getString("UserName", ""));
			bean.setPasswordString(trayPreferencesUtil.getString("Password", ""));
			bean.setUserId(trayPreferencesUtil.getString("UserID", ""));
			bean.setCompanyToken(trayPreferencesUtil.getString("CompanyToken", ""));
			bean.setAutoLogin(trayPreferencesUtil.getBoolean("AutoLogin", false));
			bean.setAuthority(trayPreferencesUtil.getInt("Authority", -1));
			bean.setOnduty(trayPreferencesUtil.getInt("dutyTime", -1));
			bean.setOffWork(trayPreferencesUtil.getInt("offTime", -1));
			bean.setIsDepManager(trayPreferencesUtil.getInt("isDepManager", 0));
			bean.setDepartmentID(trayPreferencesUtil.getInt("DepartmentId", 0));
			bean.setWorkWeek(trayPreferencesUtil.getString("workweek", "0000011"));

			bean.setName(trayPreferencesUtil.getString("Name", ""));
			bean.setCompanyNameString(trayPreferencesUtil.getString("CompanyName", ""));
			bean.setSmartTalkID(trayPreferencesUtil.getInt("SmartTalkID", -1));
			// The bean is assigned to the shared field only after all of its fields have been
			// filled.
			GlobalConfig.USERBEAN_INFO = bean;
			
			// The stored CompanyIp is used only when the base URL is empty, with HttpUrlBase1 as
			// the fallback. Because this sits inside the null-record branch, an empty URL is left
			// unchanged when the record already exists.
			if(StringUtils.isStrEmpty(VagiHttpPost.HttpUrlBase)){
				VagiHttpPost.HttpUrlBase = trayPreferencesUtil.getString("CompanyIp", VagiHttpPost.HttpUrlBase1);
			}
		}
	}
}
