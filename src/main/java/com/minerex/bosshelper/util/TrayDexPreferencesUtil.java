/*
 * Wraps a Tray preferences store in a process-wide singleton. The store is keyed by the
 * versionName from ApkToolHelper.getPackageInfo, so each app version name reads and writes its own
 * module. The first getInstance call fixes the context, and every typed getter and setter lazily
 * creates the shared store if it is null before delegating to it.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;

/**
 * dex模块参数
 */
public class TrayDexPreferencesUtil {
	/**
	 * Passed as the Tray module version, which Tray compares to decide whether to run its create
	 * or upgrade hooks.
	 */
	public static final int SW_DEX_MODULE_VERSION = 1; //dex模块版本号
	
	private Context context = null;
	
	private static TrayDexPreferencesUtil instance = null;
	/**
	 * Static, so it is shared by the single instance and outlives it. clear() empties its data but
	 * keeps the object.
	 */
	private static CustomTrayPreferences trayPreferences;
	private static class CustomTrayPreferences extends TrayPreferences {

		public CustomTrayPreferences(Context context) {
			// Uses the app versionName as the module name, so stored values do not carry over to a
			// build with a different version name.
			super(context, ApkToolHelper.getPackageInfo(context).versionName, SW_DEX_MODULE_VERSION);
		}


	}
	
	
	private TrayDexPreferencesUtil(Context context) {
		this.context = context;
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
	}

	/**
	 * Only the first caller's context is kept; contexts passed to later calls are ignored.
	 */
	public static TrayDexPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new TrayDexPreferencesUtil(context);
		}
		return instance;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		return trayPreferences.getBoolean(key, defaultValue);
	}
	
	public void putBoolean(String key, boolean value) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		trayPreferences.put(key, value);
	}
	
	public float getFloat(String key, float defaultValue) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		return trayPreferences.getFloat(key, defaultValue);
	}
	
	public void putFloat(String key, float value) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		trayPreferences.put(key, value);
	}
	
	public int getInt(String key, int defaultValue) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		return trayPreferences.getInt(key, defaultValue);
	}
	
	public void putInt(String key, int value) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		trayPreferences.put(key, value);
	}
	
	public long getLong(String key, long defaultValue) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		return trayPreferences.getLong(key, defaultValue);
	}
	
	public void putLong(String key, long value) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		trayPreferences.put(key, value);
	}
	
	public String getString(String key, String defaultValue) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		return trayPreferences.getString(key, defaultValue);
	}
	
	public void putString(String key, String value) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		trayPreferences.put(key, value);
	}
	
	/**
	 * Only clears when the store already exists; unlike the accessors, it never creates one.
	 */
	public void clear(){
		if (trayPreferences != null) {
			trayPreferences.clear();
		}
	}

}
