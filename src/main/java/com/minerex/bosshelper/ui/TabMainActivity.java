/*
 * Hosts the four-tab main screen and drives a chain of startup prompts that run one after another
 * after login. onCreate schedules background work, builds the tabs, then shows whichever dialogs
 * apply; each dialog returns through onActivityResult, which closes its own static gate flag and
 * moves on to the next prompt. goToReadOperationGuide is the shared end of that chain: it opens
 * the guide only once all six gates are closed. Worker threads call the server and report back
 * through the handler or runOnUiThread. The same class also downloads and installs APK updates,
 * unpacks HTML hotfix archives, handles push tokens, and logs the user out.
 */
package com.minerex.bosshelper.ui;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.work.Constraints;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.amap.api.maps.model.LatLng;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.dratator.smarttalk.ui.fragment.ChatFragment;
import com.dratator.smartworker.jni.JniInterface;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.H5HotfixConfig;
import com.minerex.bosshelper.fragment.MineFragment;
import com.minerex.bosshelper.fragment.ReportFragment;
import com.minerex.bosshelper.fragment.WorkFragment;
import com.minerex.bosshelper.hotfix.UpdateHotfixVersionIntentService;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.service.HuaweiPushRevicer;
import com.minerex.bosshelper.service.LoginIntentService;
import com.minerex.bosshelper.service.MyJobService;
import com.minerex.bosshelper.service.SmartWorkService;
import com.minerex.bosshelper.service.StartServiceWorker;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomAlterSureUpdate;
import com.minerex.bosshelper.ui.base.LocationBaseActivity;
import com.minerex.bosshelper.util.AmapLocationUtils;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.BitmapCacheUtils;
import com.minerex.bosshelper.util.CheckPermissionUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.UnzipUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements HuaweiPushRevicer.IPushCallback so that, once registerBroadcast has run, push events
 * reach onReceive(Intent) below.
 */
public class TabMainActivity extends LocationBaseActivity implements HuaweiPushRevicer.IPushCallback{

	private TabLayout tabLayout;
	/**
	 * Tab fragments indexed by tab position (0 work, 1 chat, 2 report, 3 mine).
	 * setFragmentIndicator creates each slot on first use and only ever hides or shows it after
	 * that.
	 */
	private Fragment[] mFragments = new Fragment[4];
	/**
	 * Unread badge inside tab 1's custom view, looked up once by setUnreadMessageCnt and cached
	 * here.
	 */
	private TextView msgUnreadTv;
	
	//是否是我的界面
	private boolean isMineFragment = false;
	/**
	 * Handler message code. It shares the value 1 with REQ_UPDATE_NEW_VERSION_CONFIRM without a
	 * clash, because one goes through the handler and the other through onActivityResult.
	 */
	private static final int MSG_GET_VERSION_SUCCESS = 1;
	/**
	 * Request codes for startActivityForResult; each value picks one branch in onActivityResult.
	 */
	private static final int REQ_UPDATE_NEW_VERSION_CONFIRM = 1;
	private static final int REQ_OPEN_GPS = 2;
	private static final int REQ_CONFIG_COMPANY_SOFTWARE = 3;
	private static final int REQ_SHOW_UPDATE_CONTENT = 4;
	private static final int REQ_HOTFIX_CONFIRM = 5;
	private static final int REQ_SHOW_LOCATION_REMINDER = 6;
	private static final int REQ_SHOW_COMPANY_REMAINING_TIME = 7;
	private static final int REQ_REQUEST_BACKGROUND_LOCATION = 8;

	/**
	 * Request codes given to CheckPermissionUtils and matched against requestCode in
	 * onRequestPermissionsResult.
	 */
	private static final int AUTH_LOCATION_AND_STORAGE = 0;
	private static final int AUTH_POST_NOTIFICATION = 1;

	/**
	 * Download URL from the last version response, stored by the handler and read when the user
	 * confirms the upgrade.
	 */
	private String apkUriStr = null;
	private UserDefineDialog dialog;
	private DownloadManager downloadManager;
	/**
	 * Id of the enqueued APK download. It stays 0 until enqueue, and DownLoadCompleteReceiver
	 * treats 0 as "accept any completed download".
	 */
	public long downloadApkId;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only listens while this activity
	 * exists.
	 */
	private DownLoadCompleteReceiver receiver = new DownLoadCompleteReceiver();
	
	/**
	 * Gate flags for the startup prompts. Each becomes true once its prompt has been dismissed or
	 * found unnecessary, and onCreate resets all six to false. They are static, so the worker
	 * threads and later instances read the same values.
	 */
	public static boolean isCompanyRemainTimeHidden; 
	public static boolean isLocationAuthHidden; 
	public static boolean isLocationReminderHidden; 
	public static boolean isNewVersionNotesHidden; 
	public static boolean isUpdateNoticeHidden; 
	public static boolean isSelectUserSoftwareTypeHidden; 
	
	/**
	 * Reset in onCreate and read only by refreshCheckInfo in this class.
	 */
	public static boolean isRefreshCheckConfig;
	/**
	 * Time of the last local hotfix check in epoch milliseconds. It is static, so the 5-minute
	 * throttle in onResume holds across recreated instances in the same process.
	 */
	public static long lastCheckLocalHotfix; 
	/**
	 * Latest push token from an action.updateToken event. deleteToken reads it at logout and does
	 * nothing while it is null.
	 */
	public static String token; 

	/**
	 * Keeps only the most recent fix in earthLocation, locationAddressStr and locationAddressTime.
	 * Failures are ignored, so the previous fix stays in place.
	 */
	private LocationResultCallback callback = new LocationResultCallback() {
		
		@Override
		public void onLocationSuccess(LatLng position, String addressStr, int locationTime, float land, float bearing) {
			earthLocation = position;
			locationAddressStr = addressStr;
			locationAddressTime = locationTime;
		}
		
		@Override
		public void onLocationFail() {
			//暂时不用
		}
	};

	/**
	 * Handles only MSG_GET_VERSION_SUCCESS, posted by GetClientVersion. Any other what value gets
	 * nothing beyond BaseHandler's own handleMessage.
	 */
	private BaseHandler handler = new BaseHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_GET_VERSION_SUCCESS) {
				Bundle b = msg.getData();
				b.getInt("OSType");
				String version = b.getString("Version");
				int level = b.getInt("Level");
				String content = b.getString("Content");
				if (!StringUtils.isStrEmpty(content)) {
					// The regex "\\\\n" matches a literal backslash followed by n. For example,
					// the six characters a\nb\nc become three lines: a, b, c.
					content = content.replaceAll("\\\\n", "\n");
				}
				apkUriStr = b.getString("Url");
				// Level 0 or 1 opens CustomAlertActivity, which can be declined. Level 2 opens
				// CustomAlterSureUpdate. Any other level opens nothing and leaves
				// isNewVersionNotesHidden false. Both dialogs reply under
				// REQ_UPDATE_NEW_VERSION_CONFIRM.
				if (level == 0 || level == 1) {
					Intent intent = new Intent();
					intent.setClass(TabMainActivity.this, CustomAlertActivity.class);
					intent.putExtra("title", "升级提醒 V" + version);
					intent.putExtra("message", content);
					startActivityForResult(intent, REQ_UPDATE_NEW_VERSION_CONFIRM);
				} else if (level == 2) {
					Intent intent = new Intent();
					intent.setClass(TabMainActivity.this, CustomAlterSureUpdate.class);
					intent.putExtra("title", "升级提醒 V" + version);
					intent.putExtra("message", content);
					startActivityForResult(intent, REQ_UPDATE_NEW_VERSION_CONFIRM);
				}
			}
		}
	};
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_UPDATE_NEW_VERSION_CONFIRM) {
			if (resultCode == RESULT_OK) {
				if (!StringUtils.isStrEmpty(apkUriStr)) {
					Uri apkUri = Uri.parse(apkUriStr);
					// On SDK below 11 the URL is handed to a viewer. Otherwise DownloadManager
					// fetches it, and DownLoadCompleteReceiver installs the file when it finishes.
					if (android.os.Build.VERSION.SDK_INT < 11) {
						Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
						startActivity(intent);
					} else {
						downloadManager = (DownloadManager) this.getSystemService(DOWNLOAD_SERVICE);
						DownloadManager.Request request = new DownloadManager.Request(apkUri);
						request.setTitle("云启智慧外勤");
						request.setDescription("云启智慧外勤正在更新...");
						// The download goes to a fixed file name. The parent directory is created
						// if missing and any earlier file is deleted first, so each upgrade writes
						// a fresh smartwork.apk.
						File apkFile = FileUtils.getExternalAppDirCanDeleteFile(TabMainActivity.this, "smartwork/download", "smartwork.apk");
						File dir = apkFile.getParentFile();
						if (dir != null && !dir.exists()) {
							dir.mkdirs();
						}
						if (apkFile.exists()) {
							apkFile.delete();
						}
						Uri localFileUri = Uri.fromFile(apkFile);
						request.setVisibleInDownloadsUi(true);
						request.setAllowedOverRoaming(false);
						request.setDestinationUri(localFileUri);

						// The enqueue id is kept so the completion receiver installs only this
						// download.
						downloadApkId = downloadManager.enqueue(request);
						CustomToast.makeText(TabMainActivity.this, "云启智慧外勤开始更新", 1500).show();
						
					}

				}
				// Accepting goes straight to the guide check. Declining still closes the version
				// gate, but first runs showLocationReminder.
				isNewVersionNotesHidden = true;
				goToReadOperationGuide();
			} else{
				isNewVersionNotesHidden = true;
				showLocationReminder();
			}
		} else if (requestCode == REQ_OPEN_GPS) {
			// The gate closes whatever the answer. OK opens the system location settings screen;
			// any other result goes on to the privacy reminder.
			isLocationAuthHidden = true;
			if (resultCode == RESULT_OK) {
				Intent gpsIntent = new Intent();
				gpsIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				startActivity(gpsIntent);
				goToReadOperationGuide();
			} else{
				showLocationReminder();
			}
		} else if (requestCode == REQ_CONFIG_COMPANY_SOFTWARE) {
			// The selector was shown in place of the other startup checks, so its return closes
			// five gates at once, whatever the result. Only an OK result also starts
			// LoginIntentService.
			if (resultCode == RESULT_OK) {
				Intent serviceintent = new Intent();
	        	serviceintent.setClass(this, LoginIntentService.class);
	        	startService(serviceintent);
			}
			
			isSelectUserSoftwareTypeHidden = true;
			isCompanyRemainTimeHidden = true;
			isUpdateNoticeHidden = true;
			isLocationAuthHidden = true;
			isNewVersionNotesHidden = true;
			showLocationReminder();
		}else if(requestCode == REQ_SHOW_UPDATE_CONTENT){
			// Storing 9000 makes onCreate's test "9000 > UpdateContentVersion" false on later
			// launches, so these notes are not shown again. Any result code counts as seen.
			TrayPreferencesUtil.getInstance(this).putInt("UpdateContentVersion", 9000);
			isUpdateNoticeHidden = true;
			showLocationReminder();
		}else if (requestCode == REQ_HOTFIX_CONFIRM) {
			if (resultCode == RESULT_OK) {
				
				// Only reached on RESULT_OK. The confirm dialog sends the same HotfixConfig JSON
				// back in its result intent.
				final String dataStr = data.getStringExtra("HotfixConfig");

				Gson gson = new Gson();
				final H5HotfixConfig h5HotfixConfig = gson.fromJson(dataStr, new TypeToken<H5HotfixConfig>() {
				}.getType());

				final TrayPreferencesUtil settings = TrayPreferencesUtil.getInstance(this);

				if (h5HotfixConfig != null) {
					final UserDefineDialog hotfixDialog = UserDefineDialog.show(this, "", "内容更新中...");

					// Unpacking runs on a separate thread. The order is: unzip into the app
					// directory, delete the archive, record version1 and version2, then set
					// HotfixConfig to "". Gson parses "" to null, so onResume stops offering this
					// hotfix.
					Thread unzipThread = new Thread() {
						@Override
						public void run() {
							try {
								String sourceFile= h5HotfixConfig.getLocalPath();
								String targetPath= FileUtils.getAppDirFile(TabMainActivity.this).getAbsolutePath();
								UnzipUtils.unZipFile(TabMainActivity.this, sourceFile, targetPath, true);
								File file = new File(h5HotfixConfig.getLocalPath());
								file.delete();
								settings.putInt("HotfixVersion1", h5HotfixConfig.getVersion1());
								settings.putInt("HotfixVersion2", h5HotfixConfig.getVersion2());
								settings.putInt("WebVersion", 9000);
								// 清除掉升级信息
								settings.putString("HotfixConfig", "");

								hotfixDialog.dismiss();

								runOnUiThread(new Runnable() {
									@Override
									public void run() {

										Intent intent = new Intent();
										intent.setClass(TabMainActivity.this, UpdateHotfixVersionIntentService.class);
										TabMainActivity.this.startService(intent);
										Intent updateContentIntent = new Intent();
										updateContentIntent.setClass(TabMainActivity.this, UpdateContentDialogActivity.class);
										updateContentIntent.putExtra("UpdateContent",h5HotfixConfig.getUpdateContent());
										TabMainActivity.this.startActivity(updateContentIntent);
									}
								});
							} catch (Exception e) {
								e.printStackTrace();
								hotfixDialog.dismiss();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Intent dialogIntent = new Intent();
										dialogIntent.setClass(TabMainActivity.this, CustomAlertActivity.class);
										dialogIntent.putExtra("title", "消息");
										dialogIntent.putExtra("message", "更新失败，是否重试？");
										dialogIntent.putExtra("HotfixConfig", dataStr);
										startActivityForResult(dialogIntent, REQ_HOTFIX_CONFIRM);
									}
								});
							}
						}
					};
					unzipThread.start();
				}
			}
			
			// Runs straight away on the UI thread, without waiting for the unzip thread, and
			// whether or not the user confirmed.
			isNewVersionNotesHidden = true;
			goToReadOperationGuide();
		}else if (requestCode == REQ_SHOW_LOCATION_REMINDER) {
			// OK stores isShowLocationReminder so showLocationReminder skips the dialog from then
			// on. CANCELED logs out: the progress dialog is kept in the dialog field so
			// LogOutThread can dismiss it. Any other code does nothing.
			TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(this);
			if (resultCode == RESULT_OK) {
				preferencesUtil.putBoolean("isShowLocationReminder", true);
				isLocationReminderHidden = true;
				goToReadOperationGuide();
			} else if(resultCode == RESULT_CANCELED){
				dialog = UserDefineDialog.show(this, "", "注销中...");
				LogOutThread logOutThread = new LogOutThread();
				logOutThread.start();
			}
		}else if(requestCode == REQ_SHOW_COMPANY_REMAINING_TIME){
			// Only closes the gate; this branch does not call goToReadOperationGuide itself.
			isCompanyRemainTimeHidden = true;
		}else if(requestCode == REQ_REQUEST_BACKGROUND_LOCATION){
			// Only SDK above 29 asks for background location on its own, after the explanation
			// dialog. The code 1000 matches neither AUTH constant, so onRequestPermissionsResult
			// does nothing for it beyond its scan.
			if (Build.VERSION.SDK_INT > 29 && resultCode==RESULT_OK) {
            	String[] permission = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        		new CheckPermissionUtils(TabMainActivity.this, permission, 1000).startCheck(); 
            }
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//不恢复已保存的fragment状态
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
			savedInstanceState.remove("android:fragments");
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_main);
		
		LogUtils.log("TabMainActivity onCreate");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			final ComponentName serviceName = new ComponentName(getPackageName(), MyJobService.class.getName());
			JobScheduler scheduler = (JobScheduler) getSystemService(JOB_SCHEDULER_SERVICE);

			// Job id 1, persisted across reboots, repeating every 60000 ms with linear backoff
			// starting at 10 s. Scheduling again under the same id replaces the earlier job
			// instead of adding one.
			JobInfo jobInfo = new JobInfo.Builder(1, serviceName).setPeriodic(1 * 60000).setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE).setRequiresCharging(false)
					.setRequiresDeviceIdle(false).setPersisted(true).setBackoffCriteria(10 * 1000, JobInfo.BACKOFF_POLICY_LINEAR).build();
			scheduler.schedule(jobInfo);

		}
		// One-time work that starts StartServiceWorker after GPSUploadInterval seconds (default
		// 60; a stored 120 means two minutes). The unique name with REPLACE restarts that delay on
		// every onCreate instead of queueing extra copies.
		Constraints.Builder constraints = new Constraints.Builder();
		constraints.setRequiresCharging(false).setRequiresBatteryNotLow(false).setRequiresStorageNotLow(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			constraints.setRequiresDeviceIdle(false);
		}
		Constraints comstraint = constraints.build();
		OneTimeWorkRequest.Builder startServiceLater = new OneTimeWorkRequest.Builder(StartServiceWorker.class);
		TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(this);
		int GPSInterval = preferencesUtil.getInt("GPSUploadInterval", 60);
		startServiceLater.setInitialDelay(GPSInterval, TimeUnit.SECONDS);
		OneTimeWorkRequest statusGPSWorkRequest = startServiceLater.setConstraints(comstraint).build();
		WorkManager.getInstance(TabMainActivity.this).beginUniqueWork("start_smartwork_service_work", ExistingWorkPolicy.REPLACE, statusGPSWorkRequest).enqueue();
 		
		// setupTabIcons must run before setFragmentIndicator, because the latter reads the custom
		// views of tabs 0 to 3.
		tabLayout = (TabLayout) findViewById(R.id.tabs);

		setupTabIcons();
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				setFragmentIndicator(tab.getPosition());
				refreshCheckInfo();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		// All gates start closed-off (false) for every new instance, because the static values may
		// remain from an earlier one.
		isCompanyRemainTimeHidden = false;
		isLocationAuthHidden = false;
		isLocationReminderHidden = false;
		isNewVersionNotesHidden = false;
		isUpdateNoticeHidden = false;
		isSelectUserSoftwareTypeHidden = false;
		
		isRefreshCheckConfig = false;

		// Selects tab 0 directly. setFragmentIndicator also creates the chat fragment here.
		setFragmentIndicator(0);

		IntentFilter filer = new IntentFilter();
		filer.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		filer.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		this.registerReceiver(receiver, filer);

		// IsRegConfig defaults to 1. A stored 0 opens the software-type selector and skips every
		// other startup check in this method.
		int isRegConfig = preferencesUtil.getInt("IsRegConfig", 1);
		// Launch counter. It is raised by one each launch until it reaches 5. For example: first
		// launch reads 0 and stores 1; the second reads 1 and asks for notifications; the sixth
		// reads 5 and runs the GPS and location permission checks.
		int agreeStorageAndLocationPermission = preferencesUtil.getInt("agreeStorageAndLocationPermission", 0);
		boolean isNeedShowReminder = true;
		//未配置软件类型
		if (isRegConfig == 0) {
			isNeedShowReminder = false;
			Intent softwareTypeIntent = new Intent();
			softwareTypeIntent.setClass(this, SelectCompanySoftwareTypeDialogActivity.class);
			startActivityForResult(softwareTypeIntent, REQ_CONFIG_COMPANY_SOFTWARE);
		}else {
			isSelectUserSoftwareTypeHidden = true;
			//更新说明
			int updateVersionContent = TrayPreferencesUtil.getInstance(TabMainActivity.this).getInt("UpdateContentVersion", 0);
			// UpdateContentVersion defaults to 0, so a fresh install shows the notes. The
			// REQ_SHOW_UPDATE_CONTENT branch then stores 9000.
			if (9000 > updateVersionContent) {
				Intent updateContentIntent = new Intent();
				updateContentIntent.setClass(this, UpdateContentDialogActivity.class);
				// The text depends on GlobalConfig.USERBEAN_INFO's software type, which must be
				// non-null here. A type outside 0 to 5 leaves the UpdateContent extra unset.
				if (GlobalConfig.USERBEAN_INFO.getSoftwareType().intValue() == 0) {
					updateContentIntent.putExtra("UpdateContent", "1-修复已知问题。\n");
				} else if (GlobalConfig.USERBEAN_INFO.getSoftwareType().intValue() == 1) {
					updateContentIntent.putExtra("UpdateContent","1-新增附近的人功能。\n2-新增工作总结功能。\n3-新增仓库关联可见人员功能。\n4-修复已知问题。\n");
				}else if(GlobalConfig.USERBEAN_INFO.getSoftwareType().intValue() == 2){
					updateContentIntent.putExtra("UpdateContent","1-新增附近的人功能。\n2-新增工作总结功能。\n3-新增仓库关联可见人员功能。\n4-修复已知问题。\n");
				}else if(GlobalConfig.USERBEAN_INFO.getSoftwareType().intValue() == 3){
					updateContentIntent.putExtra("UpdateContent","1-新增附近的人功能。\n2-新增工作总结功能。\n3-新增仓库关联可见人员功能。\n4-修复已知问题。\n");
				}else if(GlobalConfig.USERBEAN_INFO.getSoftwareType().intValue() == 4){
					updateContentIntent.putExtra("UpdateContent","1-新增附近的人功能。\n2-新增工作总结功能。\n3-新增仓库关联可见人员功能。\n4-修复已知问题。\n");
				}else if(GlobalConfig.USERBEAN_INFO.getSoftwareType().intValue() == 5){
					updateContentIntent.putExtra("UpdateContent","1-新增附近的人功能。\n2-新增工作总结功能。\n3-新增仓库关联可见人员功能。\n4-修复已知问题。\n");
				}
				startActivityForResult(updateContentIntent, REQ_SHOW_UPDATE_CONTENT);
			} else {
				isUpdateNoticeHidden = true;
			}
			// Only users for whom RoleAuthorityManger authorizes 20700 query the remaining time.
			// Everyone else has that gate closed at once.
			List<Integer> authList = new ArrayList<Integer>();
			authList.add(20700);
			if (RoleAuthorityManger.getInstance().isAuthorized(this, authList)) {
				// 查询剩余调用时间
				QueryCompanyRemainingTime queryCompanyRemainingTime = new QueryCompanyRemainingTime();
				queryCompanyRemainingTime.start();	
			}else{
				isCompanyRemainTimeHidden = true;
			}
			// 获取版本信息
	        GetClientVersion getClientVersion = new GetClientVersion();
	        getClientVersion.start();
			//检查GPS状态
			if (agreeStorageAndLocationPermission >= 5) {
				checkGPSStatu();
			}
		}

		// The callback is set before startLocation, so the first fix is already stored.
		setLocationCallback(callback);
		startLocation();
		// isNeedShowReminder is false only when the selector was shown; the selector's result then
		// calls showLocationReminder itself.
		if (isNeedShowReminder) {
			showLocationReminder();
		} else {
			isLocationReminderHidden = true;
			goToReadOperationGuide();
		}
		
		// Push setup runs only when ApkToolHelper.isEMUICanPush(). onDestroy uses the same test
		// before unregistering the callback. The token itself arrives later in onReceive.
		if (ApkToolHelper.isEMUICanPush()) {
			HMSAgent.connect(this, new ConnectHandler() {
				@Override
				public void onConnect(int retCode) {
					Log.e("", "HMS connect end:" + retCode);
				}
			});
			
			getToken();
			registerBroadcast();
		}
		
		//Android13通知权限处理
		if (agreeStorageAndLocationPermission >= 1 && Build.VERSION.SDK_INT >= 33) {
			String[] sReadPhoneState = {Manifest.permission.POST_NOTIFICATIONS};
			new CheckPermissionUtils(TabMainActivity.this, sReadPhoneState, AUTH_POST_NOTIFICATION).startCheck(); 
		}		
		
		if (agreeStorageAndLocationPermission >= 5) {
			//android10以上检查后台位置权限
			String[] permission;
            // On SDK 29, background location is requested together with the foreground
            // permissions. Above 29 it is requested separately, after the explanation dialog.
            if (Build.VERSION.SDK_INT == 29) {
                permission= new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            }else{
            	permission= new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
            }
			
			int result = new CheckPermissionUtils(TabMainActivity.this, permission, AUTH_LOCATION_AND_STORAGE).startCheck();
			int isPopAgreeBackgroundLocationDialog = preferencesUtil.getInt("isPopAgreeBackgroundLocationDialog", 0);
			
			// isPopAgreeBackgroundLocationDialog is stored as 1 before the permission is checked,
			// so the explanation appears at most once per install. onRequestPermissionsResult uses
			// the same key.
			if (Build.VERSION.SDK_INT > 29 && result == 1 && isPopAgreeBackgroundLocationDialog != 1) {
				preferencesUtil.putInt("isPopAgreeBackgroundLocationDialog", 1);
				String[] backLocationPermission = {Manifest.permission.ACCESS_BACKGROUND_LOCATION};
				CheckPermissionUtils checkPermissionUtils = new CheckPermissionUtils(TabMainActivity.this, backLocationPermission, AUTH_LOCATION_AND_STORAGE);
				boolean isHasPermission = checkPermissionUtils.checkIsHasPermission();
				if (!isHasPermission) {
					Intent intent = new Intent(TabMainActivity.this, CustomAlertActivity.class);
					intent.putExtra("title", "权限申请");
					intent.putExtra("message", "需要提供后台位置权限，请在设置页面选择始终允许");
					startActivityForResult(intent, REQ_REQUEST_BACKGROUND_LOCATION);
				}
			}
		}else {
			// The pre-increment stores the value plus one. For example, 3 read becomes 4 stored.
			preferencesUtil.putInt("agreeStorageAndLocationPermission", ++agreeStorageAndLocationPermission);
		}
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean isWriteStorage = true;
        boolean isLocation = true;
        boolean isPostNotification = true;
        for (int i = 0; i < permissions.length; i++) {
        	if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
            	if (grantResults[i] != 0) {
            		isWriteStorage = false;
            	}
            }
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissions[i]) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])) {
            	if (grantResults[i] != 0) {
            		isLocation = false;
            	}
            }
            if (Manifest.permission.POST_NOTIFICATIONS.equals(permissions[i])) {
            	if (grantResults[i] != 0) {
            		isPostNotification = false;
            	}
            }
        }
        // Once location is granted, a fresh AmapLocationUtils starts locating. On SDK above 29 the
        // one-time background-location explanation follows, under the same stored key as onCreate.
        if (requestCode == AUTH_LOCATION_AND_STORAGE) { 
        	if (isWriteStorage) {
				FileLog.writeLog(this, "Login Success and init tabMainActivity success");
			}
			if (isLocation) {
				new AmapLocationUtils(this).startLocation();
				
				TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(this);
				int isPopAgreeBackgroundLocationDialog = preferencesUtil.getInt("isPopAgreeBackgroundLocationDialog", 0);
				
				if (Build.VERSION.SDK_INT > 29 && isPopAgreeBackgroundLocationDialog != 1) {
					preferencesUtil.putInt("isPopAgreeBackgroundLocationDialog", 1);
					Intent intent = new Intent(TabMainActivity.this, CustomAlertActivity.class);
					intent.putExtra("title", "权限申请");
					intent.putExtra("message", "需要提供后台位置权限，请在设置页面选择始终允许");
					startActivityForResult(intent, REQ_REQUEST_BACKGROUND_LOCATION);
				}
			}
		}else if (requestCode == AUTH_POST_NOTIFICATION){
			// The denial notice is shown once per install, controlled by isJudgeNotification. It
			// uses plain startActivity, so no result comes back.
			TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(this);
			boolean isJudgeNotification = preferencesUtil.getBoolean("isJudgeNotification", false);
			if (!isPostNotification && !isJudgeNotification) {
				preferencesUtil.putBoolean("isJudgeNotification", true);
				Intent intent = new Intent(TabMainActivity.this, CustomAlertActivity.class);
				intent.putExtra("title", "通知权限");
				intent.putExtra("just_positive", true);
				intent.putExtra("message", "如需收到上班提醒、业务消息提醒和通知公告等通知，请通过设置打开通知权限");
				startActivity(intent);
			}
		}
	}
	
	/**
	 * The handler only logs the return code; the token itself is delivered later through onReceive
	 * with action.updateToken.
	 */
	private void getToken() {
		Log.e("", "get token: begin");
		HMSAgent.Push.getToken(new GetTokenHandler() {
			@Override
			public void onResult(int rtnCode) {
				Log.e("", "get token onResult: " + rtnCode);
			}
		});
	}

	private void registerBroadcast() {
		HuaweiPushRevicer.registerPushCallback(this);
	}

	@Override
	public void onReceive(Intent intent) {
		if (intent == null) {
			return;
		}

		String action = intent.getAction();

		Bundle bundle = intent.getExtras();
		if (null == bundle) {
			return;
		}
		if ("action.updateToken".equals(action)) {
			token = bundle.getString("action.updateToken");
			Log.e("token", "push token updated");
			if (null == token) {
				return;
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("pushToken", token));
			String requestURL = "addDevicePushToken";
			String json = VagiHttpPost.sendMessage(requestURL, params, this);
			ActionResult result = new ActionResult(json, "");
			if (result.isActionSucess()) {
				LogUtils.log("提交成功");
			}

		} else if ("action.updateUI".equals(action)) {
			String log = bundle.getString("log");
			Log.e("", log);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		LogUtils.log("TabMainActivity onResume");

		refreshCheckInfo();

		TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(this);
		String hotfixConfigStr = preferencesUtil.getString("HotfixConfig", null);

		if (hotfixConfigStr != null) {
			if (System.currentTimeMillis() - lastCheckLocalHotfix > 5 * 60 * 1000) {
				lastCheckLocalHotfix = System.currentTimeMillis();
				Gson gson = new Gson();
				final H5HotfixConfig h5HotfixConfig = gson.fromJson(hotfixConfigStr, new TypeToken<H5HotfixConfig>() {
				}.getType());

				if (h5HotfixConfig != null) {
					int localVersion1 = preferencesUtil.getInt("HotfixVersion1", 0);
					int localVersion2 = preferencesUtil.getInt("HotfixVersion2", 0);

					// Offers the hotfix only when a base version is installed (version1 > 0),
					// version1 matches, version2 is newer, and a local archive path exists. For
					// example, local 3/4 with config 3/5 prompts; config 4/1 does not.
					if (localVersion1 > 0 && h5HotfixConfig.getVersion1().intValue() == localVersion1 && h5HotfixConfig.getVersion2().intValue() > localVersion2 && h5HotfixConfig.getLocalPath() != null) {

						Intent intent = new Intent();
						intent.putExtra("title", "消息");
						intent.putExtra("HotfixConfig", hotfixConfigStr);
						// When isForce is 1, CustomAlterSureUpdate is used; otherwise
						// CustomAlertActivity, which can be declined. Both reply under
						// REQ_HOTFIX_CONFIRM.
						if (h5HotfixConfig.getIsForce().intValue() == 1) {
							intent.putExtra("message", "软件有更新内容需要立即更新");
							intent.setClass(this, CustomAlterSureUpdate.class);
						} else {
							intent.putExtra("message", "软件有更新内容，是否更新？");
							intent.setClass(this, CustomAlertActivity.class);
						}

						startActivityForResult(intent, REQ_HOTFIX_CONFIRM);
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		if (ApkToolHelper.isEMUICanPush()) {
			HuaweiPushRevicer.unRegisterPushCallback(this);
		}
	}

	/**
	 * The badge shows chat unread plus GlobalConfig.unreadAnnouncementCount; for example 3 + 2
	 * shows 5. A total of 0 or less hides the tab badge. The launcher badge is set to the same
	 * sum.
	 */
	public void setUnreadMessageCnt(int unreadCnt) {
		unreadCnt += GlobalConfig.unreadAnnouncementCount;
		LogUtils.log("未读信息数"+unreadCnt);
		if (msgUnreadTv == null && tabLayout != null) {
			msgUnreadTv = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.msg_unread_tv);
		}
		if (unreadCnt > 0) {
			msgUnreadTv.setText("" + unreadCnt);
			msgUnreadTv.setVisibility(View.VISIBLE);
		} else
			msgUnreadTv.setVisibility(View.INVISIBLE);
		ShortcutBadger.applyCount(this,unreadCnt);
		LogUtils.log("setUnreadMessageCnt========");
	}

	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}

	/**
	 * index must be 0 to 3. The fragment is created on first use, and chat is always created as
	 * well. Every existing fragment is then hidden and only index is shown.
	 * commitAllowingStateLoss lets this run even after state has been saved.
	 */
	public void setFragmentIndicator(int index) {
		FragmentManager tFragmentManager = getFragmentManager();

		if (mFragments[index] == null) {
			if (index == 0) {
				mFragments[0] = new WorkFragment();
				tFragmentManager.beginTransaction().add(R.id.container, mFragments[0], "").commitAllowingStateLoss();
			}else if (index == 1){
				mFragments[1] = new ChatFragment();
				tFragmentManager.beginTransaction().add(R.id.container, mFragments[1], "").commitAllowingStateLoss();
			}else if (index == 2){
				mFragments[2] = new ReportFragment();
				tFragmentManager.beginTransaction().add(R.id.container, mFragments[2], "").commitAllowingStateLoss();
			}else if (index == 3){
				mFragments[3] = new MineFragment();
				tFragmentManager.beginTransaction().add(R.id.container, mFragments[3], "").commitAllowingStateLoss();
			}
		}
		
		if (mFragments[1] == null) {
			mFragments[1] = new ChatFragment();
			tFragmentManager.beginTransaction().add(R.id.container, mFragments[1], "").commitAllowingStateLoss();
		}

		FragmentTransaction transaction = tFragmentManager.beginTransaction();

		if(mFragments[0] != null){
			transaction.hide(mFragments[0]);
		}
		if(mFragments[1] != null){
			transaction.hide(mFragments[1]);
		}
		if(mFragments[2] != null){
			transaction.hide(mFragments[2]);
		}
		if(mFragments[3] != null){
			transaction.hide(mFragments[3]);
		}
		transaction.show(mFragments[index]).commitAllowingStateLoss();
		
		//底部tab颜色
		TextView textView1 = (TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.textview);
		TextView textView2 = (TextView) tabLayout.getTabAt(2).getCustomView().findViewById(R.id.textview);
		TextView textView3 = (TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.textview);
		TextView textView4 = (TextView) tabLayout.getTabAt(3).getCustomView().findViewById(R.id.textview);
		// The selected tab gets the red icon and text, the rest gray. isMineFragment records
		// whether tab 3 is now showing, for refreshCheckInfo.
		if (index == 0) {
			isMineFragment = false;
			textView1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shortcut_red, 0, 0);
			textView1.setTextColor(getResources().getColor(R.color.tab_red_text_color));
			textView2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.report_gray, 0, 0);
			textView2.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_gray, 0, 0);
			textView3.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_gray, 0, 0);
			textView4.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
		}else if (index == 1) {
			isMineFragment = false;
			textView1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shortcut_gray, 0, 0);
			textView1.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.report_gray, 0, 0);
			textView2.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_red, 0, 0);
			textView3.setTextColor(getResources().getColor(R.color.tab_red_text_color));
			textView4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_gray, 0, 0);
			textView4.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
		} else if (index == 2) {
			isMineFragment = false;
			textView1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shortcut_gray, 0, 0);
			textView1.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.report_red, 0, 0);
			textView2.setTextColor(getResources().getColor(R.color.tab_red_text_color));
			textView3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_gray, 0, 0);
			textView3.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_gray, 0, 0);
			textView4.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
		}else if (index == 3){
			isMineFragment = true;
			textView1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shortcut_gray, 0, 0);
			textView1.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.report_gray, 0, 0);
			textView2.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_gray, 0, 0);
			textView3.setTextColor(getResources().getColor(R.color.tab_gray_text_color));
			textView4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_red, 0, 0);
			textView4.setTextColor(getResources().getColor(R.color.tab_red_text_color));
		}
	}

	/**
	 * The order tabs are added here fixes their positions (work, messages, report, mine), which
	 * mFragments and setFragmentIndicator rely on. All icons start gray.
	 */
	private void setupTabIcons() {

		RelativeLayout rl1 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView textView1 = (TextView) rl1.findViewById(R.id.textview);
		textView1.setGravity(Gravity.CENTER);
		textView1.setText("工作");
		textView1.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.shortcut_gray, 0, 0);
		TabLayout.Tab tab1 = tabLayout.newTab().setCustomView(rl1);
		tabLayout.addTab(tab1);

		RelativeLayout rl2 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView textView2 = (TextView) rl2.findViewById(R.id.textview);
		textView2.setGravity(Gravity.CENTER);
		textView2.setText("消息");
		textView2.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.message_gray, 0, 0);
		TabLayout.Tab tab2 = tabLayout.newTab().setCustomView(rl2);
		tabLayout.addTab(tab2);

		RelativeLayout rl3 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView textView3 = (TextView) rl3.findViewById(R.id.textview);
		textView3.setGravity(Gravity.CENTER);
		textView3.setText("报表");
		textView3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.report_gray, 0, 0);
		TabLayout.Tab tab3 = tabLayout.newTab().setCustomView(rl3);
		tabLayout.addTab(tab3);
		
		RelativeLayout rl4 = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		TextView textView4 = (TextView) rl4.findViewById(R.id.textview);
		textView4.setGravity(Gravity.CENTER);
		textView4.setText("我的");
		textView4.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mine_gray, 0, 0);
		//初始化为灰色
		TabLayout.Tab tab4 = tabLayout.newTab().setCustomView(rl4);
		tabLayout.addTab(tab4);
	}
	
	/**
	 * Broadcasts com.minerex.moduleupdate only while the mine tab is visible and
	 * isRefreshCheckConfig is true. On tab selection, setFragmentIndicator runs first, so
	 * isMineFragment already reflects the new tab.
	 */
	private void refreshCheckInfo(){
		if(isMineFragment&&isRefreshCheckConfig){
			Intent intent = new Intent("com.minerex.moduleupdate");
			sendBroadcast(intent);
		}
	}
	
	/**
	 * From SDK 19, LOCATION_MODE is read. Off, or any mode other than high accuracy, opens the
	 * REQ_OPEN_GPS dialog; high accuracy closes the gate. Older SDKs use ApkToolHelper.getGpsStatu
	 * instead. A SecurityException or other exception also closes the gate.
	 */
	private void checkGPSStatu(){
    	try {
            if (Build.VERSION.SDK_INT >= 19) {// 4.4 or above
                try {
					int mode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE);
					if (mode == Settings.Secure.LOCATION_MODE_OFF) {// 0
						Intent intent = new Intent();
						intent.setClass(this, CustomAlertActivity.class);
						intent.putExtra("title", "消息");
						intent.putExtra("message", "GPS未开将影响云启智慧外勤的使用，\r\n请选择高精度模式，是否去设置？");
						intent.putExtra("positive", "设置");
						intent.putExtra("negative", "取消");
						startActivityForResult(intent, REQ_OPEN_GPS);
					} else if(mode != Settings.Secure.LOCATION_MODE_HIGH_ACCURACY){
						Intent intent = new Intent();
						intent.setClass(this, CustomAlertActivity.class);
						intent.putExtra("title", "消息");
						intent.putExtra("message", "GPS定位未选择高精度模式，是否去设置？");
						intent.putExtra("positive", "设置");
						intent.putExtra("negative", "取消");
						startActivityForResult(intent, REQ_OPEN_GPS);
					}else{
						isLocationAuthHidden = true;
					}
				} catch (Settings.SettingNotFoundException e) {
					e.printStackTrace();
				}
            } else {
                if (!ApkToolHelper.getGpsStatu(this)) {
                	Intent intent = new Intent();
					intent.setClass(this, CustomAlertActivity.class);
					intent.putExtra("title", "消息");
					intent.putExtra("message", "GPS未开将影响云启智慧外勤的使用，是否去设置？");
					intent.putExtra("positive", "设置");
					intent.putExtra("negative", "取消");
					startActivityForResult(intent, REQ_OPEN_GPS);
                } else{
                	isLocationAuthHidden = true;
                }
            }
		} catch (SecurityException e) {
			isLocationAuthHidden = true;
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
			isLocationAuthHidden = true;
		}
    
	}
	
	/**
	 * The privacy consent dialog keeps appearing until accepted once; acceptance is stored under
	 * isShowLocationReminder. Once stored, this closes the gate and moves straight on to the guide
	 * check.
	 */
	private void showLocationReminder(){
		TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(TabMainActivity.this);
		boolean isShowLocationReminder = preferencesUtil.getBoolean("isShowLocationReminder", false);
		if (!isShowLocationReminder) {
			Intent intent = new Intent(TabMainActivity.this, CustomAlertActivity.class);
			intent.putExtra("title", "温馨提示");
			intent.putExtra("message", "  您正在使用的产品/服务及其他功能将会收集、存储和使用您的相关信息，包括但不限于您的GPS定位、设备信息等，您将受到《服务协议》和《隐私政策》的约束。您点击“同意”按钮后，即表示您充分理解隐私政策等内容以及上述描述，并已同意授权平台按照隐私政策合法收集、存储您的GPS定位、设备信息等信息。\n您可以在“关于我们”中的《服务协议》和《隐私政策》了解详情。");
			intent.putExtra("positive", "同意");
			intent.putExtra("negative", "不同意并退出");
			startActivityForResult(intent, REQ_SHOW_LOCATION_REMINDER);	
		}else {
			isLocationReminderHidden = true;
			goToReadOperationGuide();
		}
		
	}
	
	/**
	 * Whichever caller closes the last of the six gates triggers this. It needs a non-zero stored
	 * SoftwareType and an unread guide, marks the guide read before launching so it opens once per
	 * install, and picks the web view by XWalkInitCompleted. Exceptions are only printed.
	 */
	private void goToReadOperationGuide(){
		try {
			TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(this);
			int softwareType = preferencesUtil.getInt("SoftwareType", 0);
			int isReadGuide = preferencesUtil.getInt("isReadMobileOperationGuide", 0);
			if (softwareType != 0 && isReadGuide==0 && isLocationAuthHidden && isLocationReminderHidden && isSelectUserSoftwareTypeHidden && isUpdateNoticeHidden && isCompanyRemainTimeHidden && isNewVersionNotesHidden) {
				preferencesUtil.putInt("isReadMobileOperationGuide", 1);
				Intent intent = new Intent();
				intent.putExtra("Url", "/SuperVisit/OperationGuide.html");
				//crosswalk未初始化完成时用webview
				boolean isXWalkInitCompleted = preferencesUtil.getBoolean("XWalkInitCompleted", false);
				if (isXWalkInitCompleted) {
					intent.setClass(this, CrossWalkWebActivity.class);
				}else {
					intent.setClass(this, WebViewActivity.class);
				}
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Installs a finished APK download. An id of -1 means the broadcast carried none. Otherwise
	 * the id must match downloadApkId, or downloadApkId must still be 0.
	 */
	private class DownLoadCompleteReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			//如果接收的不是DownLoadManager.ACTION_DOWNLOAD_COMPLETE的广播，直接返回
			if (!intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				return;
			}
			

			long downIdFromSystem = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			if (downIdFromSystem != -1L && (downloadApkId == 0 || downIdFromSystem == downloadApkId)) {
				try {
					DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

					Intent installIntent = new Intent(Intent.ACTION_VIEW);
					installIntent.setDataAndType(downloadManager.getUriForDownloadedFile(downIdFromSystem), "application/vnd.android.package-archive");
					installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// From SDK N the content URI needs read permission granted to the installer.
					if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){  
						installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					}
					context.startActivity(installIntent);
				} catch (Exception e) {
					FileLog.writeLog(context, e.toString());
					CustomToast.makeText(TabMainActivity.this, "升级新版本失败", 1500).show();
				}
			}

		}

	}

  	/**
  	 * Posts one location record to addLocationInfoRecord. Every field is sent as text through
  	 * string concatenation, so a null address goes out as "null". An empty response sends 2000002
  	 * to the handler; an unsuccessful result sends 2000007.
  	 */
  	private class AddLocationInfoThread extends Thread {

		private float lat;
		private float lon;
		private int timestamp;
		private int battery;
		private float accuracy;
		private String address;
		private int gpsstate;
		public AddLocationInfoThread(float lat, float lon, int timestamp, int battery, float accuracy, String address, int gpsstate) {
			this.lat = lat;
			this.lon = lon;
			this.timestamp = timestamp;
			this.battery = battery;
			this.accuracy = accuracy;
			this.address = address;
			this.gpsstate = gpsstate;

		}


		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("lat", lat + ""));
			params.add(new BasicNameValuePair("lon", lon + ""));
			params.add(new BasicNameValuePair("timestamp", timestamp + ""));
			params.add(new BasicNameValuePair("battery", battery + ""));
			params.add(new BasicNameValuePair("accuracy", accuracy + ""));
			params.add(new BasicNameValuePair("address", address + ""));
			params.add(new BasicNameValuePair("gpsstate", gpsstate + ""));
			String requestURL = "addLocationInfoRecord";
			String json = VagiHttpPost.sendMessage(requestURL, params, TabMainActivity.this);
			if (json.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				return;
			}

			ActionResult result = new ActionResult(json, "");
			if (!result.isActionSucess()) {
				// fail
				handler.sendEmptyMessage(2000007);
			}
		}

	}
	
	/**
	 * Logs out in three stages. The server call is best effort: its failure is only printed.
	 * Stored login state and GlobalConfig user data are then cleared. Finally, on the handler's
	 * thread, the service is stopped, LoginActivity opens with CLEAR_TOP, this activity finishes,
	 * and caches and the push token are cleared.
	 */
	class LogOutThread extends Thread {

		@Override
		public void run() {
			try {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();

					String requestURL = "UserLogout";
					String json = VagiHttpPost.sendMessage(requestURL, params, TabMainActivity.this);
					if (json != null) {
						ActionResult result = new ActionResult(json);
						// The outcome is not used; local logout continues whatever the server
						// answers.
						result.isActionSucess();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					if (TabMainActivity.this != null) {
						final TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(TabMainActivity.this);
						if (preferencesUtil != null) {
							preferencesUtil.putBoolean("AutoLogin", false);
							preferencesUtil.putBoolean("messageNotify", false);
							preferencesUtil.putString("UserID", "");
							preferencesUtil.putBoolean("IsLogined", false);
							GlobalConfig.userID = null;
							GlobalConfig.USERBEAN_INFO = null;
						}
					}
					handler.post(new Runnable() {

						@Override
						public void run() {

							try {
								if (dialog != null) {
									dialog.dismiss();
								}
                                
								Intent intent = new Intent();
								intent.setClass(TabMainActivity.this, SmartWorkService.class);
								stopService(intent);
								
								Intent loginIntent = new Intent();
								loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								loginIntent.setClass(TabMainActivity.this, LoginActivity.class);
								startActivity(loginIntent);
								finish();
								BitmapCacheUtils.clear();
								JniInterface.Logout();
								if (ApkToolHelper.isEMUICanPush()) {
									deleteToken();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					FileLog.writeLog(TabMainActivity.this, "Logout exception:" + LogUtils.getExceptionString(e));
					e.printStackTrace();
				}
			} catch (Error error) {
				FileLog.writeLog(TabMainActivity.this, "Logout error:" + LogUtils.getErrorString(error));
				error.printStackTrace();
			}
		}
	}
	
	/**
	 * Only a token received in this process can be deleted; with a null token this does nothing.
	 * The result code is only logged.
	 */
	private void deleteToken() {
		if (token != null) {
			HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
				@Override
				public void onResult(int returnCode) {
					LogUtils.log("deleteToken:end code=" + returnCode);
				}
			});
		}
	}

	/**
	 * Asks GetClientVersionRecord whether an update exists. NeedUpdate 1 hands the details to the
	 * handler. 0 closes the version gate and checks the guide. Any other value closes the gate
	 * only. An empty response, a JSON error or a failed result leave the gate false.
	 */
	private class GetClientVersion extends Thread {

		public GetClientVersion() {
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("OSType", "1"));
			params.add(new BasicNameValuePair("Version", GlobalConfig.getAppVersion(TabMainActivity.this)));
			String requestURL = "GetClientVersionRecord";
			String json = VagiHttpPost.sendMessage(requestURL, params, TabMainActivity.this);
			FileLog.writeLog(TabMainActivity.this, "GetClientVersionRecord : " + json);
			if (json.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				return;
			}

			ActionResult result = new ActionResult(json);
			if (result.isActionSucess()) {
				JSONObject versionObj = result.getJsonObject();
				try {
					int NeedUpdate = versionObj.getInt("NeedUpdate");// 0 代表不需要更新
					if (NeedUpdate == 1) {
						int OSType = versionObj.getInt("OSType");
						String Version = versionObj.getString("Version");
						int Level = versionObj.getInt("Level");
						String Content = versionObj.getString("Content");
						String Url = versionObj.getString("Url");

						Message msg = new Message();
						msg.what = MSG_GET_VERSION_SUCCESS;
						Bundle b = new Bundle();

						b.putInt("OSType", OSType);
						b.putString("Version", Version);
						b.putInt("Level", Level);
						b.putString("Content", Content);
						b.putString("Url", Url);
						msg.setData(b);
						handler.sendMessage(msg);
					} else if (NeedUpdate == 0) {
						isNewVersionNotesHidden = true;
						goToReadOperationGuide();
					}else {
						isNewVersionNotesHidden = true;
					}

				} catch (JSONException e) {
					handler.sendEmptyMessage(2000008);
					return;
				}

			} else {
				// fail
				handler.sendEmptyMessage(2000007);
			}
		}
	}

	/**
	 * Reads remainingTime as whole days. Fewer than 7 shows an acknowledge-only dialog on the UI
	 * thread (for example, 3 gives "3天"), and its result closes the gate. At 7 or more the gate
	 * closes here and the guide check runs.
	 */
	private class QueryCompanyRemainingTime extends Thread {
		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// USERBEAN_INFO must be non-null; onCreate only starts this thread when IsRegConfig is
			// not 0.
			params.add(new BasicNameValuePair("company.companyId", GlobalConfig.USERBEAN_INFO.getCompanyID()));
			String requestURL = "queryCompanyRemainingTime";
			String json = VagiHttpPost.sendMessage(requestURL, params, TabMainActivity.this);
			FileLog.writeLog(TabMainActivity.this, "queryCompanyRemainingTime : " + json);
			if (json.isEmpty()) {
				handler.sendEmptyMessage(2000002);
				return;
			}

			ActionResult result = new ActionResult(json, "");
			if (result.isActionSucess()) {
				JSONObject jsonObject = result.getJsonObject();

				try {
					int remainingDays = jsonObject.getInt("remainingTime");
					if (remainingDays < 7) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Intent intent = new Intent();
								intent.setClass(TabMainActivity.this, CustomAlertActivity.class);
								intent.putExtra("message", "预计剩余使用时间为" + remainingDays + "天，\n请联系客户经理充值。");
								intent.putExtra("title", "消息");
								intent.putExtra("positive", "知道了");
								intent.putExtra("just_positive", true);
								startActivityForResult(intent, REQ_SHOW_COMPANY_REMAINING_TIME);
							}
						});
					} else {
						isCompanyRemainTimeHidden = true;
						goToReadOperationGuide();
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(2000008);
					return;
				}
			} else {
				handler.sendEmptyMessage(2000007);
			}
		}
	}

}
