/*
 * Answers whether the current user holds given authority ids, using a map built from a JSON list
 * kept in tray preferences under RoleAuthorityList. The map is static and is loaded lazily by each
 * check; reloadRoleAuthority clears it so that changed preferences are picked up. The singleton
 * instance carries no state of its own.
 */
package com.minerex.bosshelper.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minerex.bosshelper.beans.RoleAuthority;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

public class RoleAuthorityManger {
	private static RoleAuthorityManger roleAuthorityManger;
	/**
	 * Keyed by authority id; if the JSON holds a duplicate id, the last entry wins.
	 */
	private static HashMap<Integer, RoleAuthority> roleAuthorityHashMap;

	private RoleAuthorityManger() {
		
	}

	public static RoleAuthorityManger getInstance() {
		if (roleAuthorityManger == null) {
			roleAuthorityManger = new RoleAuthorityManger();
		}
		return roleAuthorityManger;
	}

	public static void reloadRoleAuthority(Context context) {
		roleAuthorityHashMap = null;
		loadRoleAuthority(context);
	}
	private static void loadRoleAuthority(Context context) {
		if (roleAuthorityHashMap == null) {
			// The map is created before parsing, so missing or empty JSON still leaves an empty
			// map, and later checks don't reload it until reloadRoleAuthority is called.
			roleAuthorityHashMap = new HashMap<Integer, RoleAuthority>();

			String roles = TrayPreferencesUtil.getInstance(context).getString("RoleAuthorityList", "");
			if (!StringUtils.isStrEmpty(roles)) {
				Type type = new TypeToken<List<RoleAuthority>>() {
				}.getType();
				List<RoleAuthority> list = new Gson().fromJson(roles, type);
				if (list != null) {
					for (RoleAuthority ra : list) {
						roleAuthorityHashMap.put(ra.getAuthorityId(), ra);
					}
				}
			}
		}
	}

	public boolean isAuthorized(Context context, List<Integer> authIds) {
		// True if any one of the ids is held; a null or empty authIds gives false.
		boolean isAuthorized = false;
		loadRoleAuthority(context);
		if (authIds != null) {
			for (Integer authid : authIds) {
				if (roleAuthorityHashMap.containsKey(authid)) {
					isAuthorized = true;
					break;
				}
			}
		}

		return isAuthorized;
	}

	public boolean isAllAuthorized(Context context, List<Integer> authIds) {
		boolean isAllAuthorized = false;
		loadRoleAuthority(context);
		if (authIds != null) {
			// Starts true, so an empty list counts as fully authorized, while a null list gives
			// false.
			isAllAuthorized = true;
			for (Integer authid : authIds) {
				if (roleAuthorityHashMap.containsKey(authid)) {
					continue;
				}else {
					isAllAuthorized = false;
					break;
				}
			}
		}
		
		return isAllAuthorized;
	}

	public void showNoAuthorityDialog(Context context) {
		Intent intent = new Intent(context, CustomAlertActivity.class);
		intent.putExtra("title", "消息");
		intent.putExtra("message", "您无权限执行此操作");
		intent.putExtra("positive", "知道了");
		intent.putExtra("just_positive", true);
		context.startActivity(intent);
	}
}
