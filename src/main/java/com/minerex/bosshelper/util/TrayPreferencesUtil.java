/*
 * Wraps the app's main Tray preferences module in a process-wide singleton and holds the key names
 * used throughout the app. When Tray first creates the module, the listed keys are migrated from
 * the SharedPreferences file "BossHelperPrefsFile" under the same names. The typed getters and
 * setters lazily create the shared store and delegate to it. KEY_PRINT_PIC_OBJ is handled
 * differently: it is kept only in a static field in memory, so it does not survive a process
 * restart, and clear() resets it as well.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.SharedPreferencesImport;

public class TrayPreferencesUtil {
	/**
	 * Module name and version passed to Tray. Raising the version makes Tray treat existing data
	 * as needing an upgrade rather than a first create.
	 */
	public static final int SW_MODULE_VERSION = 1; //模块版本号
	public static final String SW_MODULE_NAME = "SmartWorkModule"; //模块名称
	public static final String KEY_VERSION_CODE = "VersionCode";
	public static final String KEY_HOTFIXX_VERSION1 = "HotfixVersion1";
	public static final String KEY_HOTFIXX_VERSION2 = "HotfixVersion2";
	public static final String KEY_HOTFIXX_CONFIG = "HotfixConfig";
	public static final String KEY_COMPANY_IP = "CompanyIp";
	public static final String KEY_HTTP_PORT = "HttpPort";
	public static final String KEY_HTTPS_PORT = "HttpsPort";
	public static final String KEY_SERVER_ADDRESS = "ServerAddress";
	public static final String KEY_SERVER_SOCKET_PORT = "ServerSocketPort";
	public static final String KEY_GET_NEW_IP = "GetNewIp";
	public static final String KEY_IS_LOGINED = "IsLogined";
	public static final String KEY_COMPANY_NAME = "CompanyName";
	public static final String KEY_USER_NAME = "UserName";
	public static final String KEY_PASSWORD = "Password";
	public static final String KEY_COMPANY_TOKEN = "CompanyToken";
	public static final String KEY_USRE_ID = "UserID";
	public static final String KEY_NAME = "Name";
	public static final String KEY_AUTHORITY = "Authority";
	public static final String KEY_AUTO_LOGIN = "AutoLogin";
	public static final String KEY_GPS_UPLOAD_INTERVAL = "GPSUploadInterval";
	public static final String KEY_IS_REG_CONFIG = "IsRegConfig";
	public static final String KEY_COMPANY_CONFIG = "CompanyConfig";
	public static final String KEY_SOFTWARE_TYPE = "SoftwareType";
	public static final String KEY_COMPANY_SOFTWARE_TYPE = "CompanySoftwareType";
	public static final String KEY_HOLIDAY_RECORD_LIST = "HolidayRecordList";  //节假日记录
	public static final String KEY_DENSITY = "density";  //手机屏幕密度
	public static final String KEY_SMARTTALKID = "SmartTalkID";
    public static final String KEY_MODULES = "Modules";
    public static final String KEY_ISDEPMANAGER = "isDepManager";//是否管理者
    public static final String KEY_DEPARTMENT_ID = "DepartmentId";//部门ID
    public static final String KEY_CHECK_GRPUP = "CheckGroup";//考勤组
    public static final String KEY_WORKWEEK = "workweek";//工作周
    public static final String KEY_DUTYTIME = "dutyTime";//上班時間
    public static final String KEY_OFFTIME = "offTime";//下班時間
    public static final String KEY_PRINT_PIC_OBJ = "printPicObj";//打印对象
    public static final String KEY_WEB_VERSION = "WebVersion"; //网页版本
    /**
     * Not in the migration list in onCreate, so it starts empty in the Tray store.
     */
    public static final String KEY_WORK_SCHEDULE = "workScheduleList";
    public static final String KEY_ALARM_ID_LIST = "AlarmIdList";  //闹钟id列表
    public static final String KEY_IS_READ_MOBILE_OPERATION_GUIDE = "isReadMobileOperationGuide";  //是否读取过移动端操作指南
	
	private Context context = null;
	
	private static TrayPreferencesUtil instance = null;
	private static CustomTrayPreferences trayPreferences;

	private static class CustomTrayPreferences extends TrayPreferences {

		public CustomTrayPreferences(Context context) {
			super(context, SW_MODULE_NAME, SW_MODULE_VERSION);
		}

		/**
		 * will be called when the module has been created for the first time
		 */
		@Override
		protected void onCreate(final int initialVersion) {
			super.onCreate(initialVersion);

			// Each key listed here is copied from the old preferences file once, when the module
			// is first created. A key added to the list later is not migrated for users whose
			// module already exists.
			List<String> importFromNormalPrefs = new ArrayList<String>();
			importFromNormalPrefs.add(KEY_VERSION_CODE);
			importFromNormalPrefs.add(KEY_HOTFIXX_VERSION1);
			importFromNormalPrefs.add(KEY_HOTFIXX_VERSION2);
			importFromNormalPrefs.add(KEY_HOTFIXX_CONFIG);
			importFromNormalPrefs.add(KEY_COMPANY_IP);
			importFromNormalPrefs.add(KEY_HTTP_PORT);
			importFromNormalPrefs.add(KEY_HTTPS_PORT);
			importFromNormalPrefs.add(KEY_SERVER_ADDRESS);
			importFromNormalPrefs.add(KEY_SERVER_SOCKET_PORT);
			importFromNormalPrefs.add(KEY_GET_NEW_IP);
			importFromNormalPrefs.add(KEY_USER_NAME);
			importFromNormalPrefs.add(KEY_PASSWORD);
			importFromNormalPrefs.add(KEY_COMPANY_TOKEN);
			importFromNormalPrefs.add(KEY_AUTO_LOGIN);
			importFromNormalPrefs.add(KEY_DENSITY);
			importFromNormalPrefs.add(KEY_GPS_UPLOAD_INTERVAL);
			importFromNormalPrefs.add(KEY_WORKWEEK);
			importFromNormalPrefs.add(KEY_DUTYTIME);
			importFromNormalPrefs.add(KEY_OFFTIME);
			importFromNormalPrefs.add(KEY_MODULES);
			importFromNormalPrefs.add(KEY_ISDEPMANAGER);
			importFromNormalPrefs.add(KEY_DEPARTMENT_ID);
			importFromNormalPrefs.add(KEY_SOFTWARE_TYPE);
			importFromNormalPrefs.add(KEY_COMPANY_SOFTWARE_TYPE);
			importFromNormalPrefs.add(KEY_CHECK_GRPUP);
			importFromNormalPrefs.add(KEY_HOLIDAY_RECORD_LIST);
			importFromNormalPrefs.add(KEY_SMARTTALKID);
			importFromNormalPrefs.add(KEY_IS_REG_CONFIG);
			importFromNormalPrefs.add(KEY_COMPANY_CONFIG);
			importFromNormalPrefs.add(KEY_AUTHORITY);
			importFromNormalPrefs.add(KEY_USRE_ID);
			importFromNormalPrefs.add(KEY_IS_LOGINED);
			importFromNormalPrefs.add(KEY_NAME);
			importFromNormalPrefs.add(KEY_COMPANY_NAME);
			importFromNormalPrefs.add(KEY_PRINT_PIC_OBJ);
			importFromNormalPrefs.add(KEY_ALARM_ID_LIST);
			importFromNormalPrefs.add(KEY_WEB_VERSION);
			importFromNormalPrefs.add(KEY_IS_READ_MOBILE_OPERATION_GUIDE);
			
			for (int i = 0; i < importFromNormalPrefs.size(); i++) {
				String keyString = importFromNormalPrefs.get(i);
				// Source and destination key names are identical, so reads through this class find
				// migrated values under the same constants.
				this.migrate(new SharedPreferencesImport(this.getContext(), "BossHelperPrefsFile", keyString, keyString));
			}
		}
	}
	
	private TrayPreferencesUtil(Context context) {
		this.context = context;
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
	}

	/**
	 * Only the first caller's context is kept, and the static store it creates is then reused by
	 * every instance method.
	 */
	public static TrayPreferencesUtil getInstance(Context context) {
		if (instance == null) {
			instance = new TrayPreferencesUtil(context);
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
	
	/**
	 * Holds the KEY_PRINT_PIC_OBJ value in memory instead of the Tray store, shared process-wide
	 * and lost when the process ends.
	 */
	private static String companyPrintSettingPicData = null;
	public String getString(String key, String defaultValue) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		
		// For the print picture key, the persisted store is bypassed, so the value comes only from
		// the in-memory field. Any migrated copy of this key in the Tray store is not returned
		// here.
		if (key!= null && key.equals(KEY_PRINT_PIC_OBJ)) {
			if (companyPrintSettingPicData == null) {
				return defaultValue;
			}else {
				return companyPrintSettingPicData;
			}
		}else {
			return trayPreferences.getString(key, defaultValue);
		}
	}
	
	public void putString(String key, String value) {
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		// Writing the print picture key only updates memory and never reaches the Tray store.
		if (key!= null && key.equals(KEY_PRINT_PIC_OBJ)) {
			companyPrintSettingPicData = value;
		}else {
			trayPreferences.put(key, value);
		}
	}
	
	public void removeKey(String key){
		if (trayPreferences == null) {
			trayPreferences = new CustomTrayPreferences(context);
		}
		trayPreferences.remove(key);
	}
	
	/**
	 * Clears the persisted module if it exists and always drops the in-memory print picture value,
	 * so both storage paths are empty afterwards.
	 */
	public void clear(){
		if (trayPreferences != null) {
			trayPreferences.clear();
		}
		companyPrintSettingPicData = null;
	}

}
