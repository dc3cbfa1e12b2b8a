/*
 * Builds the "Mine" tab, which shows the user's profile, attendance schedule, location-upload
 * settings and cache size, and routes each row to another screen. Slow work runs on worker
 * threads: avatar download, cache counting and deletion, log upload, software reset and logout.
 * Each of these reports back through myHandler, either as a message code or as a posted Runnable.
 * onCreateView must run refreshCheckSettings before refreshLocationConfig, because the second
 * reads checkSettingType, checkTimeStr and checkDayStr from the first. The dialog field is shared
 * by the cache, upload and logout flows, and onDestroy dismisses it.
 */
package com.minerex.bosshelper.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.dratator.smarttalk.imservice.manager.IMLoginManager;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smartworker.jni.JniInterface;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckGroup;
import com.minerex.bosshelper.beans.FlexibleCheckWorktime;
import com.minerex.bosshelper.beans.LocationConfig;
import com.minerex.bosshelper.beans.LocationConfigLogPO;
import com.minerex.bosshelper.beans.LocationConfigTimePO;
import com.minerex.bosshelper.hotfix.UpdateHotfixVersionIntentService;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.service.SmartWorkService;
import com.minerex.bosshelper.service.UploadExceptionLocationInfoIntentService;
import com.minerex.bosshelper.ui.CrossWalkWebActivity;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.ui.ShortcutSettingActivity;
import com.minerex.bosshelper.ui.TabMainActivity;
import com.minerex.bosshelper.ui.WebViewActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomAlterSureUpdate;
import com.minerex.bosshelper.ui.mine.AboutUsActivity;
import com.minerex.bosshelper.ui.mine.CheckSettingActivity;
import com.minerex.bosshelper.ui.mine.FeedBackActivity;
import com.minerex.bosshelper.ui.mine.MsgSettingsActivity;
import com.minerex.bosshelper.ui.mine.ServiceAgreementActivity;
import com.minerex.bosshelper.ui.mine.SystemSettingActivity;
import com.minerex.bosshelper.ui.mine.UploadLogActivity;
import com.minerex.bosshelper.ui.mine.UserInfoDetailActivity;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.BitmapCacheUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.UnzipUtils;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;
import com.minerex.bosshelper.widget.actionsheet.ActionSheet;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private final int REQ_CLEAR_CACHE = 1;
	private final int REQ_UPLOAD_LOG = 2;  // 上传日志
	private final int REQ_REVERT_CONFIRM = 3; // 恢复出厂设置

	private ImageView userImg;
	private TextView nameTv, companayNameTv, weeksetTextView, timesetTextView;
	/**
	 * Static, so every instance of this fragment shares it. The handler fills it, onResume
	 * reapplies it and onDestroyView clears it.
	 */
	public static Bitmap bitmap;
	private RelativeLayout antiOfflineSetting;
	/**
	 * Worker threads use it to reach the main thread, both through what codes and through posted
	 * Runnables, so it must exist before any worker thread starts.
	 */
	private BaseHandler myHandler;
	/**
	 * Message codes read only by the handler built in initHandler. They are separate from the REQ_
	 * request codes, although the numbers overlap.
	 */
	private final int MSG_COUNT_CACHE = 1;
	private final int MSG_DELETE_CACHE_SUCCESS = 2;
	private final int MSG_GET_PIC_SUCCESS = 3;
	private final int MSG_UPLOAD_SUCCESS = 4; // 日志上传成功
	private final int MSG_UPLOAD_FAILED = 5; // 日志上传失败
	private ActionSheet actionSheet;
	private UserDefineDialog dialog;
	private TextView cacheSizeTv;
	/**
	 * Byte total written by OperateCacheThread. It stays 0 until a count finishes, so the clear
	 * button treats an early tap as "no cache".
	 */
	private float cacheFilseSize = 0;
	private LinearLayout checkSettingContainer, fixCheckSettingsContainer, systemSettingContainer, userInfoContainer,
			shortcutSettingContainer, weixinBindContainer;
	private LinearLayout locationConfigContainer, locationWorkWeekContainer;
	private RelativeLayout workScheduleContainer, operationGuideContainer;
	private View operationGuideContainerLne;
	private TextView locationTimeTv, locationWorkWeekTv;
	/**
	 * Schedule text that refreshCheckSettings builds and that refreshLocationConfig reuses when no
	 * location config is stored.
	 */
	private String checkTimeStr = "", checkDayStr = "";

	/**
	 * Time of the last accepted operation-guide tap, used to drop repeat taps.
	 */
	private long operationGuideLastClickTime;
	private int checkSettingType; // 0：表示固定考勤；1表示工作日程


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		view.findViewById(R.id.back_icon).setVisibility(View.GONE);
		// Runs before anything that can start a thread, so the avatar and cache threads never find
		// myHandler null.
		initHandler();

		userInfoContainer = view.findViewById(R.id.user_info_container);
		userImg = (ImageView) view.findViewById(R.id.user_img);
		nameTv = (TextView) view.findViewById(R.id.name_tv);
		companayNameTv = (TextView) view.findViewById(R.id.company_tv);
		timesetTextView = (TextView) view.findViewById(R.id.timeset);
		weeksetTextView = (TextView) view.findViewById(R.id.weekset);
		cacheSizeTv = (TextView) view.findViewById(R.id.cache_size_tv);
		weixinBindContainer = view.findViewById(R.id.bind_weixin_container);
		//弹出工作时间设置、工作制设置
		fixCheckSettingsContainer = view.findViewById(R.id.fix_check_settings_container);
		workScheduleContainer = view.findViewById(R.id.work_schedule_container);
		locationConfigContainer = view.findViewById(R.id.location_config_container);
		locationWorkWeekContainer = view.findViewById(R.id.location_workweek_container);
		locationTimeTv = view.findViewById(R.id.location_config_time_tv);
		locationWorkWeekTv = view.findViewById(R.id.location_config_workweek);
		
		// Without a stored user bean, the name, company and avatar stay at their layout defaults
		// and no download starts.
		if (GlobalConfig.USERBEAN_INFO != null) {
			nameTv.setText(GlobalConfig.USERBEAN_INFO.getName());
			companayNameTv.setText(GlobalConfig.USERBEAN_INFO.getCompanyNameString());
			new DownloadUserImg(GlobalConfig.USERBEAN_INFO.getUserPicUrlString()).start();
		}

		antiOfflineSetting = (RelativeLayout) view.findViewById(R.id.anti_offline_setting);
		antiOfflineSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// Opens the page through an ACTION_VIEW intent, so the system picks an app to
				// handle the URI.
				it.setAction("android.intent.action.VIEW");
				it.setData(Uri.parse("http://m.vendor.example/setup/"));
				startActivity(it);
			}
		});

		// Type 0 only measures the cache. The result reaches cacheSizeTv through MSG_COUNT_CACHE.
		new OperateCacheThread(0).start(); // 开线程计算缓存大小

		userInfoContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UserInfoDetailActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// 绑定微信
		weixinBindContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				// The same choice appears on every web entry: CrossWalkWebActivity once the
				// XWalkInitCompleted preference is true, otherwise WebViewActivity. The Url extra
				// is a path, not a full address.
				if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean("XWalkInitCompleted", false)) {
					it.setClass(getActivity(), CrossWalkWebActivity.class);
				} else {
					it.setClass(getActivity(), WebViewActivity.class);
				}
				it.putExtra("ConfigInfoStr", "{\"backStr\": \"我的\"}");
				it.putExtra("Url", "/SuperVisit/WebchatBind.html");
				startActivity(it);
			}
		});

		// 操作指南
		operationGuideLastClickTime = 0;
		operationGuideContainer = view.findViewById(R.id.operation_guide);
		operationGuideContainerLne = view.findViewById(R.id.operation_guide_line);
		operationGuideContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				long now = System.currentTimeMillis();
				// Debounce. With a tap accepted at time t, a second tap at t+400 ms is ignored,
				// and one at t+1200 ms is accepted and becomes the new reference.
				if (now - operationGuideLastClickTime < 1000)
					return;
				operationGuideLastClickTime = now;

				TrayPreferencesUtil pref = TrayPreferencesUtil.getInstance(getActivity());
				// Reads SoftwareType again on every tap, because refreshCheckSettings may have
				// hidden the row only on an earlier pass.
				if (pref.getInt("SoftwareType", 0) == 0) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), CustomAlertActivity.class);
					intent.putExtra("title", "提示");
					intent.putExtra("message", "标准版暂无常用演示功能");
					intent.putExtra("just_positive", true);
					// Android treats a negative request code like startActivity, so this alert
					// never comes back through onActivityResult.
					startActivityForResult(intent, -1);
				} else {
					Intent it = new Intent();
					it.putExtra("Url", "/SuperVisit/OperationGuide.html");
					if (pref.getBoolean("XWalkInitCompleted", false))
						it.setClass(getActivity(), CrossWalkWebActivity.class);
					else
						it.setClass(getActivity(), WebViewActivity.class);
					startActivity(it);
				}
			};
		});

		// Order matters: this call sets checkSettingType and the schedule strings, and
		// refreshLocationConfig reads them.
		refreshCheckSettings();
		refreshLocationConfig();

		RelativeLayout clearBtn = (RelativeLayout) view.findViewById(R.id.cleaar_cache_button);
		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation only when the last count found bytes. The OK result
				// arrives in onActivityResult under REQ_CLEAR_CACHE.
				if (cacheFilseSize > 0) {

					Intent intent = new Intent();
					intent.setClass(getActivity(), CustomAlertActivity.class);
					intent.putExtra("title", "消息");
					intent.putExtra("message", "确定要清除缓存吗？");
					intent.putExtra("positive", "确定");
					intent.putExtra("negative", "取消");
					startActivityForResult(intent, REQ_CLEAR_CACHE);

				} else {
					CustomToast.makeText(getActivity(), "无缓存，无需清理", 1500).show();
				}
			}
		});

		RelativeLayout feedBackBtn = (RelativeLayout) view.findViewById(R.id.feedback_button);
		feedBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FeedBackActivity.class);
				intent.putExtra("LeftText", "我的");
				startActivity(intent);
			}
		});
		
		RelativeLayout uploadLogBtn = view.findViewById(R.id.upload_log_button);
		uploadLogBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), UploadLogActivity.class);
				startActivity(intent);
				
			}
		});
		
		// 服务协议
		RelativeLayout agreementLayout = (RelativeLayout) view.findViewById(R.id.agreement_layout);
		agreementLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ServiceAgreementActivity.class);
				intent.putExtra("LeftText", "我的");
				startActivity(intent);
			}
		});

		// 关于我们
		RelativeLayout about = (RelativeLayout) view.findViewById(R.id.about);
		about.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), AboutUsActivity.class);
				intent.putExtra("LeftText", "我的");
				startActivity(intent);
			}
		});
		TextView logoutBtn = (TextView) view.findViewById(R.id.logout_button);
		logoutBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FileLog.writeLog(getActivity(), "Logout");
				// The dialog is kept in the shared field so the Runnable that LogOutThread posts
				// can dismiss it.
				dialog = UserDefineDialog.show(getActivity(), "", "注销中...");

				new LogOutThread().start();
			}
		});
		// 考勤设置
		checkSettingContainer = (LinearLayout) view.findViewById(R.id.check_setting_container);
		
		// 系统设置
		systemSettingContainer = view.findViewById(R.id.system_setting_container);
		LinearLayout msgSettingLayout = view.findViewById(R.id.message_setting_container);
		LinearLayout remindSettingLayout = view.findViewById(R.id.remind_setting_container);
		shortcutSettingContainer = view.findViewById(R.id.shortcut_setting_container);
		// The attendance-settings row is hidden when RoleAuthorityManger reports this code list as
		// not authorized for the current user.
		List<Integer> checkAuthorityCodes = new ArrayList<>();
		checkAuthorityCodes.add(30201);
		checkAuthorityCodes.add(30202);
		checkAuthorityCodes.add(40400);
		if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), checkAuthorityCodes)) {
			checkSettingContainer.setVisibility(View.GONE);
		}

		List<Integer> systemAuthorityCodes = new ArrayList<>();
		systemAuthorityCodes.add(20100);
		systemAuthorityCodes.add(20500);
		systemAuthorityCodes.add(20200);
		systemAuthorityCodes.add(21000);
		systemAuthorityCodes.add(20400);
		systemAuthorityCodes.add(20602);
		systemAuthorityCodes.add(50304);
		systemAuthorityCodes.add(50207);
		systemAuthorityCodes.add(30203);
		systemAuthorityCodes.add(10307);
		systemAuthorityCodes.add(10308);
		systemAuthorityCodes.add(10310);
		systemAuthorityCodes.add(10309);
		systemAuthorityCodes.add(60100);
		systemAuthorityCodes.add(60201);
		systemAuthorityCodes.add(80100);
		systemAuthorityCodes.add(80200);
		systemAuthorityCodes.add(80300);
		// The same check as above, applied to the system-settings row with its own code list.
		if (!RoleAuthorityManger.getInstance().isAuthorized(getActivity(), systemAuthorityCodes)) {
			systemSettingContainer.setVisibility(View.GONE);
		}

		// 考勤设置
		checkSettingContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CheckSettingActivity.class);
				startActivity(intent);
			}
		});

		// 系统设置
		systemSettingContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), SystemSettingActivity.class);
				startActivity(intent);
			}
		});

		// 消息推送设置
		msgSettingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 消息推送设置
				Intent intent = new Intent();
				intent.setClass(getActivity(), MsgSettingsActivity.class);
				startActivity(intent);
			}
		});
		
		// 消息提醒设置
		remindSettingLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				if(TrayPreferencesUtil.getInstance(getActivity()).getBoolean("XWalkInitCompleted", false)){
					it.setClass(getActivity(), CrossWalkWebActivity.class);
				}else {
					it.setClass(getActivity(), WebViewActivity.class);
				}
				it.putExtra("ConfigInfoStr", "{\"backStr\": \"我的\"}");
				it.putExtra("Url", "/SuperVisit/MessageRemindSetting.html");
				startActivity(it);
			}
		});


		RelativeLayout factoryBtn = (RelativeLayout) view.findViewById(R.id.revert);
		factoryBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), CustomAlertActivity.class);
				intent.putExtra("title", "消息");
				intent.putExtra("message", "是否确定重置软件？");
				// No positive or negative labels are passed here, unlike the clear-cache alert.
				// Confirmation starts the reset thread in onActivityResult.
				startActivityForResult(intent, REQ_REVERT_CONFIRM);
			}
		});

		// 快捷设置
		shortcutSettingContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.setClass(getActivity(), ShortcutSettingActivity.class);
				it.putExtra("LeftText", "我的");
				startActivity(it);
			}
		});

		// The receiver is registered on the activity here and unregistered in onDestroyView. The
		// two calls must stay paired, or the receiver will be unregistered without registration or
		// left registered.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.minerex.moduleupdate");
		getActivity().registerReceiver(moduleUpdateReceiver, intentFilter);

		return view;
	}

	/**
	 * Picks the largest unit whose value is strictly above 1, using powers of 1024. For example,
	 * 1,572,864 bytes gives 1.5 MB, shown as "1.50MB". Exactly 1024 bytes is not above 1 KB, so it
	 * falls through to "1024B".
	 */
	private String getCacheSizeStr(float cacheSizeFloat) {
		String cacheSize;

		double TB = cacheSizeFloat / (1024 * 1024 * 1024.0 * 1024);
		if (TB > 1) {
			cacheSize = String.format("%.2fTB", TB);
		} else {
			double GB = cacheSizeFloat / (1024 * 1024 * 1024.0);
			if (GB > 1) {
				cacheSize = String.format("%.2fGB", GB);
			} else {
				double MB = cacheSizeFloat / (1024 * 1024.0);
				if (MB > 1) {
					cacheSize = String.format("%.2fMB", MB);
				} else {
					double KB = cacheSizeFloat / 1024.0;
					if (KB > 1) {
						cacheSize = String.format("%.2fKB", KB);
					} else {
						// Below about 1 KB the raw float is printed with no decimals, so 0 shows
						// as "0B".
						cacheSize = String.format("%.0fB", cacheSizeFloat);
					}
				}
			}
		}
		return cacheSize;
	}

	/**
	 * The handler runs on the main thread, so these branches may touch views. Worker threads send
	 * only what codes or Runnables to it.
	 */
	private void initHandler() {
		myHandler = new BaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				// Any exception while updating a view is printed and swallowed, so one bad message
				// never stops later messages from being handled.
				try {
					super.handleMessage(msg);
					if (msg.what == MSG_COUNT_CACHE) {
						cacheSizeTv.setText(getCacheSizeStr(cacheFilseSize));
					} else if (msg.what == MSG_DELETE_CACHE_SUCCESS) {
						cacheSizeTv.setText(getCacheSizeStr(0));
						// A null check is needed because the delete-success path can run without a
						// dialog having been shown.
						if (dialog != null)
							dialog.dismiss();
					} else if (msg.what == MSG_GET_PIC_SUCCESS) {
						// Stores the bitmap in the static field so onResume can reapply it after
						// the view has been recreated.
						bitmap = (Bitmap) msg.obj;
						if (bitmap != null) {
							userImg.setImageBitmap(bitmap);
						}
					} else if (msg.what == MSG_UPLOAD_SUCCESS) {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(getActivity(), "日志上传成功", 1500).show();
					} else if (msg.what == MSG_UPLOAD_FAILED) {
						if (dialog != null) {
							dialog.dismiss();
						}
						CustomToast.makeText(getActivity(), "日志上传失败", 1500).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both checks are needed: bitmap is null until a download succeeds, and userImg is null
		// until onCreateView has run.
		if (bitmap != null && userImg != null)
			userImg.setImageBitmap(bitmap);
	}

	/**
	 * 刷新考勤时间和工作制显示
	 */
	private void refreshCheckSettings() {
		TrayPreferencesUtil pref = TrayPreferencesUtil.getInstance(getActivity());
		// CheckGroup holds the JSON for the user's attendance group. An empty string means no
		// group is stored, and the code below then uses USERBEAN_INFO.
		String checkGroupStr = pref.getString("CheckGroup", "");
		// 根据软件版本隐藏操作指南和微信绑定
		int softWareType = pref.getInt("SoftwareType", 0); // 0:标准版
		// SoftwareType 0 hides the operation guide, its divider and the WeChat binding row. Any
		// other value shows all three.
		if (softWareType == 0) {
			operationGuideContainer.setVisibility(View.GONE);
			operationGuideContainerLne.setVisibility(View.GONE);
			weixinBindContainer.setVisibility(View.GONE);
		} else {
			operationGuideContainer.setVisibility(View.VISIBLE);
			operationGuideContainerLne.setVisibility(View.VISIBLE);
			weixinBindContainer.setVisibility(View.VISIBLE);
		}


		// Stays null when nothing is stored. The branches below tell "nothing stored" apart from
		// "stored and parsed".
		CheckGroup checkGroup = null;
		if (!StringUtils.isStrEmpty(checkGroupStr)) {
			Gson gson = new Gson();
			Type type = new TypeToken<CheckGroup>() {
			}.getType();
			checkGroup = gson.fromJson(checkGroupStr, type);
		}
		// Group type 1 shows only the schedule-management entry and sets checkSettingType to 1.
		// Every other case, including no group, uses the fixed-schedule rows.
		if (checkGroup != null && checkGroup.getGroupType() == 1) { // 智能工作制
			checkSettingType = 1;
			fixCheckSettingsContainer.setVisibility(View.GONE);
			workScheduleContainer.setVisibility(View.VISIBLE);
			// Each refresh sets a new listener, replacing the previous one instead of adding
			// another.
			workScheduleContainer.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if (TrayPreferencesUtil.getInstance(getActivity()).getBoolean("XWalkInitCompleted", false)) {
						intent.setClass(getActivity(), CrossWalkWebActivity.class);
					} else {
						intent.setClass(getActivity(), WebViewActivity.class);
					}
					intent.putExtra("ConfigInfoStr", "{\"backStr\": \"我的\"}");
					intent.putExtra("Url", "/SuperVisit/ScheduleManagement.html");
					startActivity(intent);
				}
			});
		} else { // 固定工作制
			checkSettingType = 0;
			fixCheckSettingsContainer.setVisibility(View.VISIBLE);
			workScheduleContainer.setVisibility(View.GONE);
			// No stored group: the time range comes from the user bean's onduty and offWork
			// values.
			if (StringUtils.isStrEmpty(checkGroupStr)) {
				int startTime = GlobalConfig.USERBEAN_INFO.getOnduty();
				int endTime = GlobalConfig.USERBEAN_INFO.getOffWork();
				checkTimeStr = TimerTool.getCheckTimeFormat(startTime) + "-" + TimerTool.getCheckTimeFormat(endTime);
				timesetTextView.setText(checkTimeStr);
			} else {
				if (checkGroup != null) {
					// CheckType 0 means a single on-duty to off-work range. Any other type joins
					// the flexible worktimes with a comma between entries, so two entries read
					// "range1,range2".
					if (checkGroup.getCheckType() == 0) {
						StringBuffer sb = new StringBuffer();
						sb.append(TimerTool.getCheckTimeFormat(checkGroup.getOnduty()) + "-"
								+ TimerTool.getCheckTimeFormat(checkGroup.getOffwork()));
						checkTimeStr = sb.toString();
						timesetTextView.setText(checkTimeStr);
					} else { // 按照排班考勤
						List<FlexibleCheckWorktime> flexibleCheckWorktimes = checkGroup.getFlexibleCheckWorktimes();
						// A null or empty worktime list leaves timesetTextView and checkTimeStr as
						// they were.
						if (flexibleCheckWorktimes != null && flexibleCheckWorktimes.size() > 0) {
							StringBuffer sBuffer = new StringBuffer();

							for (int i = 0; i < flexibleCheckWorktimes.size(); i++) {
								FlexibleCheckWorktime worktime = flexibleCheckWorktimes.get(i);
								sBuffer.append(TimerTool.getCheckTimeFormat(worktime.getOnduty()) + "-"
										+ TimerTool.getCheckTimeFormat(worktime.getOffwork()));
								if (i != flexibleCheckWorktimes.size() - 1) {
									sBuffer.append(",");
								}
							}
							checkTimeStr = sBuffer.toString();
							timesetTextView.setText(checkTimeStr);
						}
					}
				}
			}
			// The user's work week is the default and is replaced by the group's work week
			// whenever a group was parsed. USERBEAN_INFO is read only when no group was parsed.
			String checkDays;
			if (checkGroup != null)
				checkDays = checkGroup.getWorkweek();
			else
				checkDays = GlobalConfig.USERBEAN_INFO.getWorkWeek();
			checkDayStr = TimerTool.getWorkWeekDisplayText(checkDays);
			weeksetTextView.setText(checkDayStr);
		}
	}

	/**
	 * 根据权限显示和隐藏考勤设置和系统设置
	 */
	private void refreshView() {
		// The null check lets this run before onCreateView has bound the containers. Without it,
		// visibility calls would throw.
		try {
			if (checkSettingContainer != null && systemSettingContainer != null) {
				TrayPreferencesUtil pref = TrayPreferencesUtil.getInstance(getActivity());
				// Only Authority 2 shows both rows. The default 1, or any other value, hides them
				// both.
				int authority = pref.getInt("Authority", 1);
				if (authority == 2) {
					checkSettingContainer.setVisibility(View.VISIBLE);
					systemSettingContainer.setVisibility(View.VISIBLE);
				} else {
					checkSettingContainer.setVisibility(View.GONE);
					systemSettingContainer.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新不打卡位置上传配置
	 */
	private void refreshLocationConfig() {
		// Standard edition (SoftwareType 0) hides the whole location section and returns early, so
		// nothing below applies to it.
		TrayPreferencesUtil pref = TrayPreferencesUtil.getInstance(getActivity());
		int softWareType = pref.getInt("SoftwareType", 0); // 0:标准版
		if (softWareType == 0) {
			locationConfigContainer.setVisibility(View.GONE);
			return;
		}

		// 不是标准版才处理
		String locationConfigStr = pref.getString("LocationConfig", null);
		// A stored LocationConfig takes priority. Without one, the section copies the attendance
		// schedule from refreshCheckSettings.
		if (!StringUtils.isStrEmpty(locationConfigStr)) {
			Gson gson = new Gson();
			Type type = new TypeToken<LocationConfig>() {
			}.getType();
			LocationConfig locationConfig = gson.fromJson(locationConfigStr, type);

			if (locationConfig != null) {
				LocationConfigLogPO configLog = locationConfig.getConfig();
				// TYPE_NOT_LOCATION shows a fixed "no location" label with no work-week row.
				// TYPE_CUSTOM lists the configured time ranges. Any other type leaves the views
				// unchanged.
				if (configLog.getType() == LocationConfig.TYPE_NOT_LOCATION) {
					locationConfigContainer.setVisibility(View.VISIBLE);
					locationWorkWeekContainer.setVisibility(View.GONE);
					locationTimeTv.setText("不定位");
				} else if (configLog.getType() == LocationConfig.TYPE_CUSTOM) {
					locationConfigContainer.setVisibility(View.VISIBLE);
					locationWorkWeekContainer.setVisibility(View.VISIBLE);
					List<LocationConfigTimePO> list = locationConfig.getConfigTimeList();
					// The work-week text is set only when the time list is non-empty, so an empty
					// list also leaves the week row unchanged.
					if (list != null && list.size() > 0) {
						StringBuffer sBuffer = new StringBuffer();
						for (int i = 0; i < list.size(); i++) {
							LocationConfigTimePO timePO = list.get(i);
							sBuffer.append(TimerTool.getCheckTimeFormat(timePO.getOnduty()) + "-"
									+ TimerTool.getCheckTimeFormat(timePO.getOffwork()));
							if (i != list.size() - 1) {
								sBuffer.append(",");
							}
						}
						locationTimeTv.setText(sBuffer.toString());
						String weekText = TimerTool.getWorkWeekDisplayText(configLog.getWorkweek());
						locationWorkWeekTv.setText(weekText);
					}
				}
			}
		} else {
			// Fallback case: a smart schedule has no fixed times to copy, so the section is
			// hidden. Otherwise the strings refreshCheckSettings just built are reused.
			if (checkSettingType == 1){//智能工作制
				locationConfigContainer.setVisibility(View.GONE);
				locationWorkWeekContainer.setVisibility(View.GONE);
			} else {
				locationConfigContainer.setVisibility(View.VISIBLE);
				locationWorkWeekContainer.setVisibility(View.VISIBLE);
				locationTimeTv.setText(checkTimeStr);
				locationWorkWeekTv.setText(checkDayStr);
			}
			
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the shared avatar together with the view, so a later instance does not show a
		// stale image before its own download finishes.
		MineFragment.bitmap = null;
		// Pairs with the registerReceiver call in onCreateView.
		getActivity().unregisterReceiver(moduleUpdateReceiver);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses whichever progress dialog the shared field last held, if one is still open.
		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Worker thread that fetches the avatar and hands it to the main thread. It sends nothing when
	 * the fetch yields no bitmap.
	 */
	class DownloadUserImg extends Thread {
		private String userPicString;

		public DownloadUserImg(String userPic) {
			this.userPicString = userPic;
		}

		@Override
		public void run() {
			// An empty URL ends the thread before any network call.
			if (userPicString.isEmpty()) {
				return;
			}
			// The local bitmap shadows the static field. The static field is set only on the main
			// thread, when the message is handled.
			Bitmap bitmap = NetPic.returnBitMap(userPicString);
			if (bitmap != null) {
				Message message = new Message();
				message.what = MSG_GET_PIC_SUCCESS;
				message.obj = bitmap;
				myHandler.sendMessage(message);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch needs RESULT_OK, so cancelling an alert does nothing.
		if (requestCode == REQ_CLEAR_CACHE && resultCode == getActivity().RESULT_OK) {
			dialog = UserDefineDialog.show(getActivity(), "", "正在清除缓存");
			new OperateCacheThread(1).start(); // 开线程删除缓存
		} else if (requestCode == REQ_UPLOAD_LOG && resultCode == getActivity().RESULT_OK) {
			dialog = UserDefineDialog.show(getActivity(), "", "正在上传日志");
			new UploadLogThread().start();
		}else if(requestCode == REQ_REVERT_CONFIRM && resultCode == getActivity().RESULT_OK){// 恢复出厂设置
			// The dialog is held in a final local, not the shared field, so the reset thread can
			// dismiss it without interfering with other flows.
			final UserDefineDialog hotfixDialog = UserDefineDialog.show(getActivity(), "", "软件重置中...");

			new Thread(){
				public void run() {
					try {
						TrayPreferencesUtil pref = TrayPreferencesUtil.getInstance(getActivity());
						// Unpacks the bundled Web.zip asset into the app directory. An IOException
						// skips the version writes and goes to the retry alert.
						UnzipUtils.unZipAssets(getActivity(),"Web.zip",
								FileUtils.getAppDirFile(getContext()).getAbsolutePath(),true);
						// These preference values are written only after the unzip succeeds.
						pref.putInt("HotfixVersion1", 13);
						pref.putInt("HotfixVersion2", 0);
						pref.putInt("WebVersion", 9000);

						hotfixDialog.dismiss();
						if(myHandler == null) return;
						// Starting the service and the alert activity needs a context, so this
						// work is posted to the main thread instead of running on the worker.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								Intent it = new Intent();
								it.setClass(getActivity(), UpdateHotfixVersionIntentService.class);
								getActivity().startService(it);

								Intent alertIntent = new Intent();
								alertIntent.setClass(getActivity(), CustomAlterSureUpdate.class);
								alertIntent.putExtra("title", "消息");
								alertIntent.putExtra("message", "重置完成");
								startActivity(alertIntent);
							}
						});
					} catch (IOException e) {
						e.printStackTrace();
						hotfixDialog.dismiss();
						if(myHandler == null) return;
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								Intent alertIntent = new Intent();
								alertIntent.setClass(getActivity(), CustomAlertActivity.class);
								alertIntent.putExtra("title", "消息");
								alertIntent.putExtra("message", "重置失败，是否重试？");
								// The retry alert reuses REQ_REVERT_CONFIRM, so confirming it
								// re-enters this branch and runs the whole reset again.
								startActivityForResult(alertIntent, REQ_REVERT_CONFIRM);
							}
						});
					}
				}
			}.start();
		}
	}

	/**
	 * Logs out in two stages. Network and preference work runs on this thread, then service
	 * teardown and navigation are posted to the main thread.
	 */
	class LogOutThread extends Thread {
		@Override
		public void run() {
			try {
				TrayPreferencesUtil pref = TrayPreferencesUtil.getInstance(getActivity());

				if(GlobalConfig.MAIN_Context != null) {
					Intent it = new Intent(GlobalConfig.MAIN_Context, UploadExceptionLocationInfoIntentService.class);
					it.putExtra("isLogout", true);
					// Integer.parseInt on the stored UserID. A non-numeric value throws, the outer
					// catch logs it, and none of the later logout steps run.
					it.putExtra("userId",Integer.parseInt(pref.getString("UserID", GlobalConfig.userID)));
					GlobalConfig.MAIN_Context.startService(it);
				}

				ArrayList params = new ArrayList();
				// Sends UserLogout with an empty parameter list. The reply is parsed, but local
				// state below is cleared whatever the server answers.
				String result = VagiHttpPost.sendMessage("UserLogout", params, getActivity());

				ActionResult actionResult = null;
				if (result != null) {
					actionResult = new ActionResult(result);
					actionResult.isActionSucess();
				}

				// Clears auto-login, login flag and stored user id, and nulls the global user
				// fields. refreshCheckSettings reads USERBEAN_INFO, so it must not run for this
				// user after this point.
				if (getActivity() != null) {
					if (pref != null) {
						pref.putBoolean("AutoLogin", false);
						pref.putBoolean("messageNotify", false);
						pref.putString("UserID", "");
						pref.putBoolean("IsLogined", false);
						GlobalConfig.userID = null;
						GlobalConfig.USERBEAN_INFO = null;
					}
				}
				
				// Everything in this Runnable needs the activity or its services, so it runs on
				// the main thread after the preferences are cleared.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (dialog != null)
								dialog.dismiss();

							// Clears the kick-out flag before the IM logout, then stops the IM and
							// work services.
							IMLoginManager.instance().setKickout(false);
							IMLoginManager.instance().logOut(); // 注销IM服务器
							Intent it = new Intent();
							it.setClass(getActivity(), IMService.class);
							getActivity().stopService(it); // 停止IM服务

							it = new Intent();
							it.setClass(getActivity(), SmartWorkService.class);
							getActivity().stopService(it);

							Intent intent = new Intent();
							// FLAG_ACTIVITY_CLEAR_TOP, plus finishing the current activity, leaves
							// the login screen in front of a fresh back stack.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setClass(getActivity(), LoginActivity.class);
							startActivity(intent);
							getActivity().finish(); // 销毁本页面
							
							BitmapCacheUtils.clear();

							JniInterface.Logout(); // 退出智能工作服务器

							// The HMS push token is deleted only when ApkToolHelper reports that
							// EMUI push is available.
							if(ApkToolHelper.isEMUICanPush()) {
								deleteToken();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

			} catch (Exception e) {
				// Both Exceptions and Errors are written to the file log, so a failed logout
				// leaves a record and does not crash the thread.
				FileLog.writeLog(getActivity(), "Logout exception:" + LogUtils.getExceptionString(e));
				e.printStackTrace();
			}catch (Error error){
				FileLog.writeLog(getActivity(), "Logout error:" + LogUtils.getErrorString(error));
				error.printStackTrace();
			}
		}
	}
	
	private void deleteToken() {
		// With no cached token there is nothing to delete, and no HMS call is made.
		if (TabMainActivity.token != null) {
			HMSAgent.Push.deleteToken(TabMainActivity.token, new DeleteTokenHandler() {
				@Override
				public void onResult(int rst) {
					LogUtils.log("deleteToken:end code=" + rst);
				}
			});
		}
	}

	class OperateCacheThread extends Thread {
		/**
		 * 0 counts the cache size and 1 deletes the cache. Any other value does nothing.
		 */
		private int operateType = 0; // 0: 获取文件大小， 1: 删除文件

		public OperateCacheThread(int operateType) {
			this.operateType = operateType;
		}

		@Override
		public void run() {

			if (operateType == 0) {
				long cacheSize = 0;
				String sDStateString = android.os.Environment.getExternalStorageState();
				// With no mounted external storage, no message is sent, and both cacheFilseSize
				// and the size text stay unchanged.
				if (Environment.MEDIA_MOUNTED.equals(sDStateString)) { // 手机安装了sd卡
					long totalSize = 0;
					File file = FileUtils.getExternalAppDirCanDeleteFile(getContext(), "smartwork", null);
					if (file.exists()) {
						File[] files = file.listFiles();
						if (files != null) {
							for (int i = 0; i < files.length; i++) {
								// An entry is skipped when its absolute path contains any listed
								// substring anywhere. The external directory also keeps token.txt,
								// which the app-directory pass below does not exclude.
								String filePath = files[i].getAbsolutePath();
								if(!filePath.contains("audio") && !filePath.contains("database")
										&& !filePath.contains("Log.txt") && !filePath.contains("token.txt")
										&& !filePath.contains("hotfix")) {
									totalSize += FileUtils.getFileSize(files[i]);
								}
							}
						}
					}

					// Second pass over the app directory, whose total is added to the external
					// total.
					file = FileUtils.getAppDirFile(getContext());
					// 应用目录不存在时缓存大小记为0
					if (file.exists()) {
						File[] files = file.listFiles();
						if (files != null) {
							for (int i = 0; i < files.length; i++) {
								String filePath = files[i].getAbsolutePath();
								if(!filePath.contains("audio") && !filePath.contains("database")
										&& !filePath.contains("Log.txt")
										&& !filePath.contains("hotfix")) {
									totalSize += FileUtils.getFileSize(files[i]);
								}
							}
						}
						// cacheSize is assigned only here, so when the app directory is missing
						// the external total is dropped as well and 0 is reported.
						cacheSize = totalSize;
					}

					// Written on this worker thread and read on the main thread once
					// MSG_COUNT_CACHE is handled.
					cacheFilseSize = cacheSize;
					myHandler.sendEmptyMessage(MSG_COUNT_CACHE);
				}
			} else if (operateType == 1) { // 删除文件
				// Deletion uses the same skip rules as counting, so the entries that were counted
				// are the ones removed.
				File file = FileUtils.getExternalAppDirCanDeleteFile(getContext(), "smartwork", null);
				if (file.exists()) {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							file = files[i];
							String filePath = file.getAbsolutePath();
							if(!filePath.contains("audio") && !filePath.contains("database")
									&& !filePath.contains("Log.txt") && !file.getAbsolutePath().contains("token.txt")
									&& !filePath.contains("hotfix")) {
								LogUtils.log("AbsolutePath:" + filePath);
								// Plain files and directories need different FileUtils calls.
								// Other entry kinds are left in place.
								if (file.isFile()) {
									FileUtils.deleteFile(filePath);
								} else if (file.isDirectory()) {
									FileUtils.delFolder(filePath);
								}
							}
						}
					}
				}

				file = FileUtils.getAppDirFile(getContext());
				if (file.exists()) {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							file = files[i];
							String filePath = file.getAbsolutePath();
							if(!filePath.contains("audio") && !filePath.contains("database")
									&& !filePath.contains("Log.txt")
									&& !filePath.contains("hotfix")) {
								LogUtils.log("AbsolutePath:" + filePath);
								if (file.isFile()) {
									FileUtils.deleteFile(filePath);
								} else if (file.isDirectory()) {
									FileUtils.delFolder(filePath);
								}
							}
						}
					}
				}
				// Sent after both passes without checking what was deleted. The handler then shows
				// 0 and dismisses the dialog.
				myHandler.sendEmptyMessage(MSG_DELETE_CACHE_SUCCESS);
			}
		}
	}

	// 更新模块
	private BroadcastReceiver moduleUpdateReceiver = new BroadcastReceiver() {
		// Handles the broadcast by rebuilding only the attendance rows. The location section is
		// not refreshed here.
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshCheckSettings();
		}
	};

	/**
	 * Uploads the file log off the main thread and reports the boolean result as
	 * MSG_UPLOAD_SUCCESS or MSG_UPLOAD_FAILED. The handler dismisses the dialog and shows a toast
	 * for either result.
	 */
	private class UploadLogThread extends Thread{
		@Override
		public void run() {
			boolean result = FileLog.uploadLogFile(getContext());
			if(result){
				myHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
			}else {
				myHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
			}
		}
	}
}
