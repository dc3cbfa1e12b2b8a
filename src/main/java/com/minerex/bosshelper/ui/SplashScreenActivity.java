/*
 * Decides where the app goes at launch. onCreate first closes a launch that only brought an
 * existing task forward. It then checks its own call stack, and if an Activity creation frame
 * comes from a class other than the platform Instrumentation, it shows an alert whose result ends
 * the process. Otherwise it writes the hotfix markers and calls showPrivacyTermsDialog, which asks
 * for privacy consent through a dialog activity or goes straight to dealWithJump. dealWithJump
 * unpacks the bundled web assets on a worker thread when needed, then on the main thread opens the
 * guide page once per new app version code, or the login page otherwise.
 */
package com.minerex.bosshelper.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.base.CustomDialogActivity;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.CustomApplication;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.UnzipUtils;

import java.io.IOException;

/**
 * 启动屏幕。
 * <li> 1.初次安装:启动屏——引导页——登陆页;
 * <li> 2.从登陆页登陆，再切换账号:启动屏——登陆页。
 */

public class SplashScreenActivity extends Activity {
    /**
     * Request code whose RESULT_OK is routed to the guide or login page by the same VersionCode
     * rule that dealWithJump uses.
     */
    private static final int MSG_CHECK_IMPORTANT_AUTHORITY = 15;    // 主要权限的检测
    /**
     * Request code for the alert shown when the stack check matches; any result with this code
     * ends the process.
     */
    private static final int REQ_CONFIRM_HOOK = 1;
    /**
     * Request code for the privacy consent dialog; only RESULT_OK with isAgree true moves on to
     * navigation.
     */
    private static final int REQ_SHOW_PRIVACY_TERMS = 2;
    /**
     * Created in dealWithJump on the calling thread, so Runnables posted to it from the worker
     * thread run where activities can be started.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is skipped on MIUI, and finish() skips the matching exit transition
        // there too.
        if (!ApkToolHelper.isMIUI()) {
            overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
        super.onCreate(savedInstanceState);
        LogUtils.log("SplashScreenActivity onCreate");

        // 获取版本号
        String key = ApkToolHelper.getPackageInfo(SplashScreenActivity.this).versionName;
        // MODE_MULTI_PROCESS 每次判断SharedPreferences文件是否修改后都会重新加载
        final SharedPreferences preferences = getSharedPreferences(key, MODE_MULTI_PROCESS);

        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was moved forward rather than
        // freshly started, so the splash closes at once and does not route again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        } else {
            // 防止被虚拟框架
            try {
                // The exception is thrown and caught only to capture the current call stack for
                // inspection.
                throw new Exception("is hook");
            } catch (Exception e) {
                StackTraceElement[] stackElements = e.getStackTrace();
                boolean shouldFinish = false;
                for (StackTraceElement stackElement : stackElements) {
                    String classMethod = stackElement.getMethodName();
                    String classMethodName = stackElement.getClassName();
                    // A frame named callActivityOnCreate whose class is not
                    // android.app.Instrumentation means Activity creation went through another
                    // class. The scan stops at the first match, and onActivityResult handles the
                    // alert's result under REQ_CONFIRM_HOOK.
                    if ("callActivityOnCreate".equals(classMethod) && !"android.app.Instrumentation".equals(classMethodName)) {
                        shouldFinish = true;
                        Intent it = new Intent();
                        it.setClass(this, CustomAlertActivity.class);
                        it.putExtra("title", "消息");
                        it.putExtra("message", "兄dei，被发现了吧！");
                        it.putExtra("just_positive", true);
                        startActivityForResult(it, REQ_CONFIRM_HOOK);
                        break;
                    }
                }
                // Normal startup runs only when no such frame was found; after a match nothing
                // more happens until the alert returns.
                if (!shouldFinish) {
                    // 更新hotfix
                    TrayPreferencesUtil hotfixPreferences = TrayPreferencesUtil.getInstance(this);
                    hotfixPreferences.getInt("VersionCode", 0);
                    // 获取当前APP版本号
                    int currentPackageCode = GlobalConfig.getAppVersionCode(this);
                    // 包中hotfix文件对应的版本号
                    int hotfixVersion = 13;
                    int newHotfixVersionCodePart = 0;
                    int currentHotfixVersion = hotfixPreferences.getInt("HotfixVersion1", 0);
                    // When the stored HotfixVersion1 differs from the bundled 13 (for example 0 on
                    // a first install), both markers are rewritten to 13 and 0. That is the exact
                    // pair that dealWithJump's debug branch checks to force Web.zip to be
                    // extracted again.
                    if (hotfixVersion != currentHotfixVersion) {
                        hotfixPreferences.putInt("HotfixVersion1", hotfixVersion);
                        hotfixPreferences.putInt("HotfixVersion2", newHotfixVersionCodePart);
                    }
                    // 启动屏幕是否需要等待的判断
                    preferences.edit().putBoolean("SPLASHSCREEN_NEED_WAIT", false).commit();
                    // Must come after the markers are written, because the consent check can call
                    // dealWithJump straight away, and that method reads them.
                    showPrivacyTermsDialog();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(SplashScreenActivity.this);
        preferencesUtil.getInt("agreeServicePrivacy", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(SplashScreenActivity.this);
        preferencesUtil.getInt("agreeServicePrivacy", 0);
    }

    @Override
    public void finish() {
        // The exit transition is applied after super.finish(), and like the enter transition it is
        // skipped on MIUI.
        super.finish();
        if (!ApkToolHelper.isMIUI()) {
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        }
    }

    /**
     * 界面结果的返回处理
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored here; System.exit ends the whole process, not just this activity.
        if (requestCode == REQ_CONFIRM_HOOK) {
            finish();
            System.exit(0);
        } else if (requestCode == MSG_CHECK_IMPORTANT_AUTHORITY) {
            if (resultCode == RESULT_OK) {
                TrayPreferencesUtil hotfixPreferences = TrayPreferencesUtil.getInstance(
                        SplashScreenActivity.this);
                int localVersionCode = hotfixPreferences.getInt("VersionCode", 0);
                int packageVersionCode = GlobalConfig.getAppVersionCode(SplashScreenActivity.this);
                // The guide page opens only when the package version code is above the stored one.
                // For example, package 25 with stored 0 opens the guide and stores 25, so the next
                // launch at 25 goes to login.
                if (packageVersionCode > localVersionCode) {
                    // 跳转引导界面
                    Intent intent = new Intent(SplashScreenActivity.this, GuidePageActivity.class);
                    startActivity(intent);
                    hotfixPreferences.putInt("VersionCode", packageVersionCode);
                    finish();
                } else {
                    // 跳转登录界面
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else if (requestCode == REQ_SHOW_PRIVACY_TERMS) {
            // Any other result code, such as RESULT_CANCELED from the back key, leaves this screen
            // open without navigating.
            if (resultCode == RESULT_OK) {
                // data must be non-null when the result is RESULT_OK. A missing isAgree extra
                // defaults to false, so it counts as refusal and finishes.
                if (data.getBooleanExtra("isAgree", false)) {
                    TrayPreferencesUtil util = TrayPreferencesUtil.getInstance(SplashScreenActivity.this);
                    // Storing 1 lets later launches skip the dialog in showPrivacyTermsDialog.
                    util.putInt("agreeServicePrivacy", 1);

                    // 填充数据   处理跳转
                    dealWithJump();

                    // 初始化BaseApplication中相应的控件
                    CustomApplication.getInstance().startServiceAndDaemonInit();
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Navigation goes ahead after any permission result, whatever was granted.
        dealWithJump();
    }

    /**
     * Reads both version codes on the calling thread, runs the asset extraction on a worker
     * thread, then posts the page jump back through handler.
     */
    public void dealWithJump() {
        //经过几秒的等待后，直接跳转到引导页面或登陆页。 判断是否是首次登录
        final TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(SplashScreenActivity.this);
        int versionCode = preferencesUtil.getInt("VersionCode", 0);
        int packageVersionCode = GlobalConfig.getAppVersionCode(SplashScreenActivity.this);
        // The Handler binds to the calling thread's looper; every caller in this class runs on the
        // main thread.
        handler = new Handler();
        new Thread() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                int webVersion = preferencesUtil.getInt("WebVersion", 0);
                int HotfixVersion1 = preferencesUtil.getInt("HotfixVersion1", 0);
                int HotfixVersion2 = preferencesUtil.getInt("HotfixVersion2", 0);
                // In debug builds the (13, 0) marker pair written by onCreate forces extraction
                // again. Otherwise extraction happens only while the stored WebVersion is below
                // 9000, and a successful unzip stores 9000 so later launches skip it. After an
                // IOException WebVersion stays unchanged, so the next launch tries again.
                if (LogUtils.isDebug && HotfixVersion1 == 13 && HotfixVersion2 == 0) {
                    try {
                        UnzipUtils.unZipAssets(SplashScreenActivity.this, "Web.zip", FileUtils.getAppDirFile(SplashScreenActivity.this).getAbsolutePath(), true);
                        preferencesUtil.putInt("WebVersion", 9000);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (9000 > webVersion) {
                    try {
                        UnzipUtils.unZipAssets(SplashScreenActivity.this, "Web.zip", FileUtils.getAppDirFile(SplashScreenActivity.this).getAbsolutePath(), true);
                        preferencesUtil.putInt("WebVersion", 9000);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                long endTime = System.currentTimeMillis();
                // 启动屏至少显示1.5秒
                long realDelay = 1500L - (endTime - startTime);
                if (realDelay > 0) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Same rule as the RESULT_OK branch of onActivityResult: the guide
                            // opens for a newer package version code and stores that code so it
                            // shows once.
                            if (packageVersionCode > versionCode) {
                                // 跳转引导界面
                                Intent intent = new Intent(SplashScreenActivity.this, GuidePageActivity.class);
                                startActivity(intent);
                                preferencesUtil.putInt("VersionCode", packageVersionCode);
                                finish();
                            } else {
                                // 跳转登录界面
                                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    }, realDelay);
                } else {
                    // 启动屏幕不需要等待
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (packageVersionCode > versionCode) {
                                // 跳转引导界面
                                Intent intent = new Intent(SplashScreenActivity.this, GuidePageActivity.class);
                                startActivity(intent);
                                preferencesUtil.putInt("VersionCode", packageVersionCode);
                                finish();
                            } else {
                                // 跳转登录界面
                                Intent intent = new Intent(SplashScreenActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 弹出隐私条款提示
     */
    public void showPrivacyTermsDialog() {
        // 检查是否选择了用户隐私条款，如果没选择，要弹出提示框
        TrayPreferencesUtil preferencesUtil = TrayPreferencesUtil.getInstance(SplashScreenActivity.this);
        int isAgreeServicePrivacy = preferencesUtil.getInt("agreeServicePrivacy", 0);
        // 0, which is also the default when nothing was ever stored, means consent has not been
        // given yet.
        if (isAgreeServicePrivacy == 0) {
            Intent dialogIntent = new Intent();
            dialogIntent.setClass(SplashScreenActivity.this, CustomDialogActivity.class);
            // The dialog's answer comes back in onActivityResult under REQ_SHOW_PRIVACY_TERMS.
            startActivityForResult(dialogIntent, REQ_SHOW_PRIVACY_TERMS);
        } else {
            // 填充数据   处理跳转
            dealWithJump();
        }
    }

}
