/*
 * Runs the sign-in screen: it checks the company token, account and password, finds the company's
 * server address, sends the login, stores the returned profile and settings in
 * TrayPreferencesUtil, and then opens TabMainActivity. Network work runs on GetNewPortThread and
 * NewLoginThread, which report back to the shared handler through msg.what codes. The handler does
 * the UI reactions, the IM login and the alarm setup. A stored "GetNewIp" flag picks the path: 1
 * goes straight to NewLoginThread, any other value first asks queryIpWithToken for the server. The
 * fields dialog, loginButton, density and imService are shared between the UI thread and these
 * threads. A stored "AutoLogin" flag runs the same flow again each time the screen is created.
 */
package com.minerex.bosshelper.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dratator.smarttalk.DB.sp.LoginSp;
import com.dratator.smarttalk.DB.sp.SystemConfigSp;
import com.dratator.smarttalk.config.UrlConstant;
import com.dratator.smarttalk.imservice.event.LoginEvent;
import com.dratator.smarttalk.imservice.event.SocketEvent;
import com.dratator.smarttalk.imservice.manager.IMLoginManager;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smarttalk.imservice.support.IMServiceConnector;
import com.dratator.smarttalk.utils.IMUIHelper;
import com.dratator.smartworker.jni.HotfixReceiver;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.CheckGroup;
import com.minerex.bosshelper.beans.FlexibleCheckWorktime;
import com.minerex.bosshelper.beans.LocationConfig;
import com.minerex.bosshelper.beans.LocationConfigLogPO;
import com.minerex.bosshelper.beans.ModuleBean;
import com.minerex.bosshelper.beans.RootMatchPackage;
import com.minerex.bosshelper.beans.UserBean;
import com.minerex.bosshelper.beans.WorkSchedule;
import com.minerex.bosshelper.beans.WorkingShift;
import com.minerex.bosshelper.beans.po.WorkingShiftTimePO;
import com.minerex.bosshelper.hotfix.UpdateHotfixVersionIntentService;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.NetPic;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.service.CheckNotificationReceiver;
import com.minerex.bosshelper.service.QueryServerTimeIntentService;
import com.minerex.bosshelper.service.SmartWorkService;
import com.minerex.bosshelper.service.UploadLogIntentService;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.ui.mine.PrivacyTermsActivity;
import com.minerex.bosshelper.ui.register.NewCompanyRegActivity;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.BitmapCacheUtils;
import com.minerex.bosshelper.util.BitmapUtils;
import com.minerex.bosshelper.util.CheckPermissionUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.FileUtils;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.RoleAuthorityManger;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TimerTool;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.VAGIUUID;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.UserDefineDialog;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reacts on entry to the extras KickOut, KickUserOut and cancelUser by showing a notice. The back
 * key sends the task to the background instead of finishing this screen.
 */
public class LoginActivity extends Activity {

    /**
     * Static, so other classes can reach the WXAPI handle; registerToWx creates and registers a
     * new one each time this activity is created.
     */
    public static IWXAPI weiXinApi;

    /**
     * Progress dialog shown while a login is running. The thread paths and the handler dismiss it,
     * and onDestroy dismisses any dialog that is still open.
     */
    private UserDefineDialog dialog;

    /**
     * Fixed request codes for check-in alarms on days 1 to 7. configCheckAlarm only cancels
     * PendingIntents under these codes. Its own counter starts at 100000 and gives 100001 first,
     * so the first alarm it sets reuses CHECK_IN_DAY_1's code.
     */
    final private int CHECK_IN_DAY_1 = 100001;
    final private int CHECK_IN_DAY_2 = 100002;
    final private int CHECK_IN_DAY_3 = 100003;
    final private int CHECK_IN_DAY_4 = 100004;
    final private int CHECK_IN_DAY_5 = 100005;
    final private int CHECK_IN_DAY_6 = 100006;
    final private int CHECK_IN_DAY_7 = 100007;
    /**
     * Matching check-out codes. configCheckAlarm cancels them together with the check-in ones
     * before it schedules new alarms.
     */
    final private int CHECK_OUT_DAY_1 = 200001;
    final private int CHECK_OUT_DAY_2 = 200002;
    final private int CHECK_OUT_DAY_3 = 200003;
    final private int CHECK_OUT_DAY_4 = 200004;
    final private int CHECK_OUT_DAY_5 = 200005;
    final private int CHECK_OUT_DAY_6 = 200006;
    final private int CHECK_OUT_DAY_7 = 200007;

    // 状态，用于权限回调
    private static final int AUTHORITY_READ_EXTERNAL_STORAGE = 0;

    /**
     * handleMessage tests these codes in a single if/else chain, so each must stay distinct from
     * the others and from MSG_Virtual_On. TRY_TIME below is a request code, not one of these
     * message codes.
     */
    public static final int MSG_LOGIN_OK = 0;
    public static final int MSG_LOGIN_FAIL = 1;
    public static final int MSG_EMPTY = 2;
    private static final int MSG_UNMATCH = 3;
    public static final int MSG_FIRST_LOGIN = 4;
    private static final int MSG_HAVEUSE = 6;
    private static final int MSG_OPEN_STRAFF  = 9;
    private static final int MSG_OPEN_CALL  = 7;
    private static final int MSG_TOTAL_POINT_NOT_ENOUGH = 13;
    private static final int MSG_GET_COMPANY_IP_SUCCESS = 10;
    private static final int MSG_ENABLE_LOGIN_BTN = 11;
    private static final int MSG_DISABLE_LOGIN_BTN = 12;
    private static final int MSG_HAS_ROOT = 999;
    /**
     * Request code for the alerts opened by the MSG_OPEN_CALL, MSG_OPEN_STRAFF and
     * MSG_TOTAL_POINT_NOT_ENOUGH branches. When the user confirms one, onActivityResult opens the
     * dialer.
     */
    private static final int TRY_TIME = 8;
    private static final int MSG_NOT_ALLOW_ROOT_DEVICE_LOGIN = 14;
    public static final int MSG_LOGIN_FAIL_MULTI_LINE = 15;

    /**
     * Request codes for startActivityForResult. The clear-configuration alert uses the literal 10
     * and TRY_TIME uses 8, so any new code must not use those values.
     */
    private final int REQ_COMPANY_REG = 1;
    private final int REQ_CONTACT_US = 2;
    private final int REQ_AGREE_PRIVACY_TERMS = 3;

    /**
     * The click handler reads and trims these fields on the UI thread. The
     * MSG_GET_COMPANY_IP_SUCCESS branch reads them again to rebuild the UserBean after the server
     * lookup.
     */
    private EditText companyTokenEt = null, userNameEdit = null, passwordEdit = null;
    private Button loginButton = null;
    /**
     * Each clear icon is visible only while its field has focus. The token icon asks for
     * confirmation before it wipes stored settings.
     */
    private ImageView companyTokenClearImg = null,user_clearimg = null, password_clearimg = null;
    /**
     * Copied from the stored "AutoLogin" preference in onCreate. NewLoginThread sets that
     * preference to true after every successful login.
     */
    boolean autoLoginFlag;
    private boolean autoLogin = true;


    // IM 登录成功标识
    private boolean loginSuccess = false;
    // 软键盘相关定义
    private View decorView;
    private String currentInputMethod;

    /**
     * Message code handled by the branch that explains how to turn off mock locations in the
     * system developer options.
     */
    public static final int MSG_Virtual_On = 103;
    /**
     * Screen density captured in onCreate. NewLoginThread turns it into a DeviceInfo prefix and
     * stores it as the "density" preference. It stays 1 until onCreate has run.
     */
    private float density = 1;
    /**
     * Set when imServiceConnector reports that the IM service is bound. While it is still null,
     * the MSG_LOGIN_OK branch skips the IM login.
     */
    private IMService imService;

    /**
     * A change in visible height must exceed this many pixels before the layout listener logs a
     * keyboard being shown or hidden.
     */
    final int MIN_KEYBOARD_HEIGHT_PX = 150;


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 没有返回结果时也按已授权处理
        boolean allGranted = Arrays.stream(grantResults).allMatch(result -> result == PackageManager.PERMISSION_GRANTED);
        // Only the storage request sent from the MSG_UNMATCH branch is handled here. When it is
        // granted the user is told to log in again, but no login is started from this method.
        switch (requestCode) {
            case AUTHORITY_READ_EXTERNAL_STORAGE: {
                if (allGranted) {
                    CustomToast.makeText(LoginActivity.this, "请重新登录！", 1500).show();

                } else {
                    CustomToast.makeText(LoginActivity.this, "此帐号已进行了设备绑定，请同意获取存储权限进行验证", 1500).show2();
                }
                break;

            }
        }
    }

    /**
     * Dispatches on the request code and acts only on RESULT_OK. The REQ_COMPANY_REG and
     * REQ_AGREE_PRIVACY_TERMS branches read from data, so those screens must return an Intent with
     * their OK result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ACTION_DIAL only fills in the number in the dialer, so no call permission is needed. The
        // REQ_CONTACT_US branch below does the same with the same number.
        if (requestCode == TRY_TIME) {
            if (resultCode == RESULT_OK) {
                String tel = "400-1234567";
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        } else if (requestCode == REQ_COMPANY_REG) {
            if (resultCode == RESULT_OK) {
                String username = data.getStringExtra("Telephone");
                String token = data.getStringExtra("CompanyToken");
                String password = data.getStringExtra("Password");
                userNameEdit.setText(username);
                companyTokenEt.setText(token);
                passwordEdit.setText(password);
            }

        } else if (requestCode == REQ_CONTACT_US) {
            if (resultCode == RESULT_OK) {
                String tel = "400-1234567";
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + tel));
                startActivity(intent);
            }
        } else if (requestCode == 10) {
            // 清空配置信息
            if (resultCode == RESULT_OK) {
                companyTokenEt.setText("");
                // clear() below also removes GetNewIp and ServerAddress, so the next login goes
                // through GetNewPortThread and looks up the server again.
                VagiHttpPost.HttpUrlBase = "";
                TrayPreferencesUtil settings = TrayPreferencesUtil.getInstance(this);
                // These four values are read before clear() and written back after it. Privacy
                // consent, content version and the location reminder therefore survive the reset,
                // while everything else stored is dropped.
                int updateContentVersion = settings.getInt("UpdateContentVersion", 0);
                int privacyTermsVersion = settings.getInt("PrivacyTermsVersion", 0);
                int agreeServicePrivacy = settings.getInt("agreeServicePrivacy", 0);
                boolean showLocationReminder = settings.getBoolean("isShowLocationReminder", false);
                TrayPreferencesUtil.getInstance(this).clear();
                settings.putInt("UpdateContentVersion", updateContentVersion);
                settings.putInt("PrivacyTermsVersion", privacyTermsVersion);
                settings.putInt("agreeServicePrivacy", agreeServicePrivacy);
                settings.putBoolean("isShowLocationReminder", showLocationReminder);

            }
        } else if (requestCode == REQ_AGREE_PRIVACY_TERMS) {
            // On agreement, the accepted version is stored as PrivacyTermsVersion, which
            // CheckPrivacyTerms compares with the server's version, and the main screen opens. If
            // the user declines, they stay on this screen.
            if (resultCode == RESULT_OK) {
                boolean isAgree = data.getBooleanExtra("isAgree", false);
                int currentVersion = data.getIntExtra("currentVersion", 1);
                if(isAgree){
                    TrayPreferencesUtil.getInstance(this).putInt("PrivacyTermsVersion", currentVersion);
                    LogUtils.log("Agree Privacy Terms");
                    Intent tabMainIntent = new Intent();
                    tabMainIntent.setClass(LoginActivity.this,
                            TabMainActivity.class);
                    startActivity(tabMainIntent);
                    loginButton.setEnabled(true);
                    LogUtils.log("LoginActivity start TabMainActivity");
                }

            }
        }
    }


    /**
     * Calls getResources() only when the new font scale is not 1. The override below then resets
     * that scale to the default.
     */
    public void onConfigurationChanged(Configuration newConfig) {

        float oldFontSize = newConfig.fontScale;
        Resources resources = null;
        if (oldFontSize != 1) {
            resources = getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Every resource lookup passes through here. If the configuration has a font scale other than
     * 1, it is replaced with the default configuration, so text on this screen ignores the system
     * font size. For example, a user font scale of 1.3 is put back to 1.0 before res is returned.
     */
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig);
            } else {
                res.updateConfiguration(newConfig, res.getDisplayMetrics());
            }
        }
        return res;
    }

    /**
     * The order here matters. The layout must be set before any findViewById call, SystemConfigSp
     * must be initialised before it is read, and all views and listeners must exist before the
     * auto-login at the end can start a thread.
     */
    @Override
    protected void onCreate(Bundle arg0) {

        // The slide-in animation is skipped on MIUI. finish() applies the same check to the exit
        // animation.
        if (!ApkToolHelper.isMIUI()) {
            overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        }
        super.onCreate(arg0);
        setContentView(R.layout.activity_login);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.navigation_bg_color), true);
        TrayPreferencesUtil prefs = TrayPreferencesUtil
                .getInstance(this);
        prefs.putBoolean("XWalkInitCompleted", false);
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;

        SystemConfigSp.instance().init(getApplicationContext());
        // Uses UrlConstant.ACCESS_MSG_ADDRESS only when no login server is stored, so a value that
        // is already saved is kept.
        if (TextUtils.isEmpty(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER))) {
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, UrlConstant.ACCESS_MSG_ADDRESS);
        }
        // Bound here and released in onDestroy. Binding is asynchronous, so imService stays null
        // until onIMServiceConnected runs. Registering with EventBus lets the onEventMainThread
        // methods receive LoginEvent and SocketEvent.
        boolean isConnected = imServiceConnector.connect(this);
        EventBus.getDefault().register(this);
        LogUtils.log("imServiceConnector.connect " + isConnected);
        initSoftInputMethod();

        decorView = getWindow().getDecorView();

        // Compares the visible frame height with the height from the previous layout pass. For
        // example, going from 1800 to 1000 px gives 1800 > 1000 + 150, so a shown keyboard is
        // logged with height equal to the decor height minus the frame bottom. A rise of more than
        // 150 px logs a hide. The first pass only records the height, and nothing beyond logging
        // happens.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect windowVisibleDisplayFrame = new Rect();
            private int lastVisibleDecorViewHeight;

            @Override
            public void onGlobalLayout() {
                decorView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();
                if (lastVisibleDecorViewHeight != 0) {
                    if (lastVisibleDecorViewHeight > visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX) {
                        final int currentKeyboardHeight = decorView.getHeight() - windowVisibleDisplayFrame.bottom;
                        LogUtils.log("onKeyboardShown and heigth:" + currentKeyboardHeight);
                    } else if (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX < visibleDecorViewHeight) {
                        LogUtils.log("onKeyboardHidden");
                    }
                }
                lastVisibleDecorViewHeight = visibleDecorViewHeight;
            }
        });

        // 点击空白处收起软键盘
        RelativeLayout mainLayout = findViewById(R.id.activity_main_login);
        // Touching the background hides the soft keyboard. If no view has focus, getCurrentFocus()
        // returns null; the exception this causes is caught and written to FileLog, and the touch
        // is still consumed by returning true.
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // 得到InputMethodManager的实例
                try {
                    return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    FileLog.writeLog(LoginActivity.this, e.toString());
                }catch (Error e) {
                    e.printStackTrace();
                    FileLog.writeLog(LoginActivity.this, e.toString());
                }
                return true;
            }
        });
        // A crash text saved under UncaughtException is sent on a background thread.
        // UploadErrorThread clears the key only after the server accepts the report, so an unsent
        // report is tried again on the next launch.
        String error = TrayPreferencesUtil.getInstance(this)
                .getString("UncaughtException", "");
        if (!error.isEmpty()) {
            new UploadErrorThread(error).start();
        }
        final TrayPreferencesUtil settings = TrayPreferencesUtil
                .getInstance(this);

        companyTokenClearImg = findViewById(R.id.company_code_clear);
        user_clearimg = findViewById(R.id.username_clear);
        password_clearimg = findViewById(R.id.password_clear);

        // 企业令牌
        companyTokenEt = findViewById(R.id.company_token_edit);
        // Each field shows its clear icon only while it has focus. INVISIBLE keeps the icon's
        // layout space, so the row does not shift when focus moves.
        companyTokenEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    companyTokenClearImg.setVisibility(View.VISIBLE);
                } else {
                    companyTokenClearImg.setVisibility(View.INVISIBLE);
                }
            }
        });

        // 用户名编辑框和密码编辑框
        userNameEdit = findViewById(R.id.username_edit);
        userNameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    user_clearimg.setVisibility(View.VISIBLE);
                } else {
                    user_clearimg.setVisibility(View.INVISIBLE);
                }
            }
        });
        passwordEdit = findViewById(R.id.password_edit);
        passwordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    password_clearimg.setVisibility(View.VISIBLE);
                } else {
                    password_clearimg.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Does not clear anything itself. It opens the confirmation alert with request code 10,
        // and onActivityResult performs the reset when the result is RESULT_OK.
        companyTokenClearImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, CustomAlertActivity.class);
                intent.putExtra("title", "提示");
                intent.putExtra("message", "确定要清空配置信息吗？");
                intent.putExtra("positive", "确定");
                intent.putExtra("negative", "取消");
                startActivityForResult(intent, 10);
            }
        });

        // Clears the password together with the account. The password icon clears only the
        // password.
        user_clearimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userNameEdit.setText("");
                passwordEdit.setText("");
            }
        });

        password_clearimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                passwordEdit.setText("");
            }
        });

        // "登录"按钮
        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                String token = companyTokenEt.getText().toString().trim();
                String username = userNameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString()
                        .trim();
                // trim() never returns null, so only the emptiness tests matter. The fields are
                // checked in the order company token, account, password, and the first empty one
                // stops the login with its own prompt.
                if (token == null || token.isEmpty()) {
                    CustomToast.makeText(LoginActivity.this, "请输入企业账号",
                            1500).show();
                    return;
                }
                if (username == null || username.isEmpty()) {
                    CustomToast.makeText(LoginActivity.this, "请输入个人账号", 1500)
                            .show();
                    return;
                }
                if (password == null || password.isEmpty()) {
                    CustomToast.makeText(LoginActivity.this, "请输入密码", 1500)
                            .show();
                    return;
                }


                UserBean loginUserBean = new UserBean();
                loginUserBean.setCompanyToken(token);
                loginUserBean.setTelephone(username);
                loginUserBean.setPasswordString(password);
                // The button is disabled before any thread starts, so a second press cannot start
                // a parallel login. It is enabled again through MSG_ENABLE_LOGIN_BTN or in the
                // success paths.
                handler.sendEmptyMessage(MSG_DISABLE_LOGIN_BTN);
                // GetNewIp becomes 1 once MSG_GET_COMPANY_IP_SUCCESS has stored the resolved
                // server; -1 (never set) or 0 means the server must be looked up. A stored
                // ServerAddress that contains one particular host name forces a lookup even when
                // the flag is 1.
                int getNewIp = settings.getInt("GetNewIp", -1);
                String address = settings.getString("ServerAddress", null);
                if (!StringUtils.isStrEmpty(address) && address.contains("legacy-server.example")) {
                    getNewIp = 0;
                }
                // Stored in the shared dialog field so the worker threads and the handler can
                // dismiss it when the login ends.
                dialog = UserDefineDialog.show(LoginActivity.this, "", "登录中...");
                // For example, flag 1 with any other stored address goes straight to
                // NewLoginThread. Flag -1 goes to GetNewPortThread, which posts
                // MSG_GET_COMPANY_IP_SUCCESS on success, and that branch then starts
                // NewLoginThread.
                if (getNewIp == 1) {
                    new NewLoginThread(loginUserBean).start();
                } else {
                    new GetNewPortThread(loginUserBean).start();
                }


            }
        });

        // "新用户注册"的布局
        LinearLayout quickregisterLayout = findViewById(R.id.quickregister);
        quickregisterLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent newCompanyIntent = new Intent();
                newCompanyIntent.setClass(LoginActivity.this, NewCompanyRegActivity.class);
                // The registration screen returns the new account's telephone, token and password,
                // and onActivityResult puts them into the fields.
                startActivityForResult(newCompanyIntent, REQ_COMPANY_REG);

            }
        });

        // "联系我们"的布局
        LinearLayout contactusLayout = findViewById(R.id.contact_us_container);
        contactusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(LoginActivity.this, CustomAlertActivity.class);
                intent.putExtra("title", "消息");
                intent.putExtra("message", "是否拨打客服400-1234567？");
                intent.putExtra("positive", "是");
                intent.putExtra("negative", "否");
                startActivityForResult(intent, REQ_CONTACT_US);

            }
        });

        // "忘记密码"的布局
        LinearLayout forgetpwedLayout = findViewById(R.id.lost_password);
        forgetpwedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, CustomAlertActivity.class);
                intent.putExtra("title", "消息");
                intent.putExtra("message", "请联系您的管理员");
                intent.putExtra("positive", "知道了");
                intent.putExtra("just_positive", true);
                LoginActivity.this.startActivity(intent);

            }
        });


        // 读取保存的用户信息
        String userCodeShare = settings.getString("UserName", "");
        // NewLoginThread writes these keys after a successful login, so the fields show the last
        // account that logged in. The password is stored as entered, not as its MD5.
        String companyTokenShare = settings.getString("CompanyToken", "");
        String passwordShare = settings.getString("Password", "");
        FileLog.writeLog(this, "CompanyToken:" + companyTokenShare);
        companyTokenEt.setText(companyTokenShare);
        userNameEdit.setText(userCodeShare);
        passwordEdit.setText(passwordShare);
        // Clears all WebView cookies each time this screen is created. The null argument means no
        // completion callback is run.
        removeCookie();

        // Auto-login repeats the button's flow with the stored values and marks the bean with
        // setAutoLogin(true). It skips the empty-field checks, so empty stored values go straight
        // to the network threads.
        autoLoginFlag = settings.getBoolean("AutoLogin",
                false);
        if (autoLoginFlag) {
            handler.sendEmptyMessage(MSG_DISABLE_LOGIN_BTN);
            UserBean loginUserBean = new UserBean();
            loginUserBean.setCompanyToken(companyTokenShare);
            loginUserBean.setTelephone(userCodeShare);
            loginUserBean.setPasswordString(passwordShare);
            loginUserBean.setAutoLogin(true);
            dialog = UserDefineDialog.show(LoginActivity.this, "", "登录中...");
            int getNewIp = settings.getInt("GetNewIp", -1);
            String address = settings.getString("ServerAddress", null);
            if (!StringUtils.isStrEmpty(address) && address.contains("legacy-server.example")) {
                getNewIp = 0;
            }
            if (getNewIp == 1) {
                new NewLoginThread(loginUserBean).start();
            } else {
                new GetNewPortThread(loginUserBean).start();
            }

        }
        // The entry notices run after the form is filled in. cancelUser shows its toast only when
        // the intent carries cancelUser set to 1.
        onKickOut();
        registerToWx();
        cancelUser();
    }

    private void removeCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
    }

    /**
     * 注销用户，接收跳转标志
     */
    private void cancelUser() {
        // Any other value, including a missing extra (default 0), shows nothing.
        int cancelUser = getIntent().getIntExtra("cancelUser", 0);
        if (cancelUser == 1) {
            CustomToast.makeText(LoginActivity.this, "注销成功", 1500)
                    .show();
        }
    }

    /**
     * 注册微信
     */
    private void registerToWx() {
        // Creates the WXAPI handle in the static weiXinApi and registers it. The id passed to
        // createWXAPI and the id passed to registerApp are the same string.
        weiXinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        weiXinApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the kick-out notice check again when the existing instance is brought to the front.
        onKickOut();
    }

    @Override
    public void onBackPressed() {
        // Moves the whole task to the background instead of finishing this activity, so the login
        // screen stays alive underneath.
        moveTaskToBack(true);
    }

    /**
     * 重复登录时，接收跳转标志
     */
    private void onKickOut(){
        // The two extras are checked separately, so an intent carrying both starts two alert
        // screens, the KickOut one first.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("KickOut", false)) {
            Intent alertIntent = new Intent();
            alertIntent.setClass(
                    LoginActivity.this,
                    CustomAlertActivity.class);
            alertIntent.putExtra("just_positive", true);
            alertIntent.putExtra("title", "提示");
            alertIntent.putExtra("message", "您的账号已经登录了其他设备，点击确定后重新登录，并联系贵公司管理员进行账号绑定哦。");
            alertIntent.putExtra("positive", "确定");
            LoginActivity.this.startActivity(alertIntent);
        }
        if (intent.getBooleanExtra("KickUserOut", false)) {
            Intent alertIntent = new Intent();
            alertIntent.setClass(
                    LoginActivity.this,
                    CustomAlertActivity.class);
            alertIntent.putExtra("just_positive", true);
            alertIntent.putExtra("title", "提示");
            alertIntent.putExtra("message", "您的使用时间已到");
            alertIntent.putExtra("positive", "知道了");
            LoginActivity.this.startActivity(alertIntent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrayPreferencesUtil settings = TrayPreferencesUtil.getInstance(this);
        int agreeServicePrivacy = settings.getInt("agreeServicePrivacy", 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TrayPreferencesUtil settings = TrayPreferencesUtil.getInstance(this);
        int agreeServicePrivacy = settings.getInt("agreeServicePrivacy", 0);
    }

    @Override
    protected void onDestroy() {
        // Releases what onCreate acquired: the IM binding and the EventBus registration. It also
        // dismisses any dialog that is still showing, so the dialog is not left attached to a
        // destroyed window.
        super.onDestroy();
        imServiceConnector.disconnect(this);
        EventBus.getDefault().unregister(this);
        if (dialog != null) {
            dialog.dismiss();
        }

    }

    @Override
    public void finish() {

        // The exit animation is set after super.finish(), and like the entry animation it is
        // skipped on MIUI.
        super.finish();
        if (!ApkToolHelper.isMIUI()) {
            overridePendingTransition(R.anim.activity_slide_in_left,
                    R.anim.activity_slide_out_right);
        }
    }

    /**
     * Receives the results of the worker threads and does the UI work for them on the main thread.
     * Each branch handles one msg.what; the login threads send data either in the message Bundle
     * under ERRORDESC or in msg.obj.
     */
    private BaseHandler handler = new BaseHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_LOGIN_OK) {
                LogUtils.log("handleMessage  MSG_LOGIN_OK");
                TrayPreferencesUtil settings = TrayPreferencesUtil
                        .getInstance(LoginActivity.this);
                // Falls back to the account field only when UserName is missing. After a
                // successful login, UserName holds the telephone the server returned.
                String userName = settings.getString("UserName", userNameEdit.getText().toString().trim());
                String pwd = passwordEdit.getText().toString();
                LogUtils.log("imService != null" + (imService != null));
                if (imService != null && !StringUtils.isStrEmpty(userName) && !StringUtils.isStrEmpty(pwd)) {
                    // Needs GlobalConfig.USERBEAN_INFO, which NewLoginThread sets before it sends
                    // this message. The IM account is the telephone, then "@", then that bean's
                    // company ID, and the password is sent as its MD5.
                    imService.getLoginManager().login(userName + "@" + GlobalConfig.USERBEAN_INFO.getCompanyID(), MD5.getMD5(pwd));
                    LogUtils.log("imService  login");
                }
                // Rebuilds the alarms from the preferences NewLoginThread has just written:
                // CheckGroup, workScheduleList, dutyTime, offTime and workweek.
                configCheckAlarm();

                // On every successful login, starts the hotfix version update service and sends an
                // explicit broadcast to HotfixReceiver.
                Intent hotfixIntent = new Intent();
                hotfixIntent.setClass(LoginActivity.this, UpdateHotfixVersionIntentService.class);
                startService(hotfixIntent);

                String hotfixConfig = settings.getString("HotfixConfig", "");
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, HotfixReceiver.class);
                sendBroadcast(intent);

                if (dialog != null) {
                    dialog.dismiss();
                }
                // The button is enabled again before TabMainActivity opens, so a return to this
                // screen allows a new login.
                loginButton.setEnabled(true);
                Intent tabMainIntent = new Intent();
                tabMainIntent.setClass(LoginActivity.this,
                        TabMainActivity.class);
                startActivity(tabMainIntent);
                loginButton.setEnabled(true);
                LogUtils.log("LoginActivity start TabMainActivity");


            } else if (msg.what == MSG_LOGIN_FAIL) {
                // The error text comes from the Bundle under ERRORDESC. Because of the "" +
                // prefix, a missing value is shown as the text null instead of failing.
                String desc = msg.getData().getString("ERRORDESC");
                CustomToast.makeText(LoginActivity.this, "" + desc, 1500)
                        .show();
            } else if (msg.what == MSG_LOGIN_FAIL_MULTI_LINE) {
                // Same payload as MSG_LOGIN_FAIL, but shown with show2(). NewLoginThread uses this
                // code for the long wrong-password text.
                String desc = msg.getData().getString("ERRORDESC");
                CustomToast.makeText(LoginActivity.this, "" + desc, 1500)
                        .show2();
            } else if (msg.what == MSG_EMPTY) {
                CustomToast.makeText(LoginActivity.this, "请输入帐号密码！", 1500)
                        .show();
            } else if(msg.what == MSG_Virtual_On){
                Intent dialogIntent = new Intent();
                dialogIntent.setClass(LoginActivity.this,
                        CustomAlertActivity.class);
                dialogIntent.putExtra("title", "消息");
                dialogIntent.putExtra("message", "请关闭模拟位置再登陆。" +
                        "1,在Android系统设置里找到并点击“开发人员选项“，再找到”允许模拟位置“，关闭改选项。" +
                        "2，如果找不到“开发人员选项”，则在Android系统设置中找到并点击“关于手机”，再找到并点击“版本号”，点击多次，直到系统提示“已进入开发者模式”，然后按步骤1操作。");
                dialogIntent.putExtra("positive", "知道了");
                dialogIntent.putExtra("just_positive", true);
                LoginActivity.this.startActivity(dialogIntent);
            }else if (msg.what == MSG_UNMATCH) {
                // From TIRAMISU on, READ_MEDIA_AUDIO is requested; older versions ask for read and
                // write external storage. If startCheck returns 1, the message that the account is
                // bound to another device is shown. Otherwise the user is asked to allow access,
                // and the answer arrives in onRequestPermissionsResult under
                // AUTHORITY_READ_EXTERNAL_STORAGE.
                String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ?
                        new String[]{"android.permission.READ_MEDIA_AUDIO"} :
                        new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
                int currentResult = new CheckPermissionUtils(LoginActivity.this, permissions, AUTHORITY_READ_EXTERNAL_STORAGE).startCheck("我们将获取存储权限，用于启用绑定手机功能！");
                if (currentResult == 1) {
                    CustomToast.makeText(LoginActivity.this, "此帐号已经绑定了其他的登录设备，联系贵公司管理员给您解除绑定哦", 1500)
                            .show2();
                } else {
                    CustomToast.makeText(LoginActivity.this, "此帐号已进行了设备绑定，请同意获取存储权限进行验证", 1500)
                            .show2();
                }
            } else if (msg.what == MSG_HAVEUSE) {
                Intent dialogIntent = new Intent();
                dialogIntent.setClass(LoginActivity.this,
                        CustomAlertActivity.class);
                dialogIntent.putExtra("title", "消息");
                // msg.obj holds the server's errContent text, which is shown in an alert with a
                // single button.
                dialogIntent.putExtra("message", "" + msg.obj.toString());
                dialogIntent.putExtra("positive", "知道了");
                dialogIntent.putExtra("just_positive", true);
                LoginActivity.this.startActivity(dialogIntent);

            } else if (msg.what == MSG_FIRST_LOGIN) {
                CustomToast.makeText(LoginActivity.this, "初次登陆，请录入信息", 1500)
                        .show();
            } else if (msg.what == MSG_OPEN_CALL) {
                // This alert and the next two use TRY_TIME as their request code. Confirming any
                // of them opens the dialer from onActivityResult.
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, CustomAlertActivity.class);
                intent.putExtra("title", "提醒");
                intent.putExtra("message", "您的使用时间已过，如需继续使用请联系贵公司管理员或者我们的官方客服：400-1234567");
                startActivityForResult(intent, TRY_TIME);
            } else if (msg.what == MSG_OPEN_STRAFF) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, CustomAlertActivity.class);
                intent.putExtra("title", "提醒");
                intent.putExtra("message", "您的试用用户已超出最大数量，如需继续试用或购买请联系我们,400-1234567");
                startActivityForResult(intent, TRY_TIME);
            } else if (msg.what == MSG_TOTAL_POINT_NOT_ENOUGH) {
                Intent intent = new Intent();
                intent.setClass(LoginActivity.this, CustomAlertActivity.class);
                intent.putExtra("title", "提醒");
                intent.putExtra("message", "您的余额不足，如需充值请联系我们：400-1234567");
                intent.putExtra("positive", "联系客服");
                startActivityForResult(intent, TRY_TIME);
            } else if (msg.what == MSG_NOT_ALLOW_ROOT_DEVICE_LOGIN) {
                CustomToast.makeText(LoginActivity.this, "此账号不允许在root设备上登录", 1500)
                        .show();
            } else if (msg.what == MSG_GET_COMPANY_IP_SUCCESS) {
                String ip = new String();
                int webPort = -1;
                int port = -1;
                int httpsPort = -1;
                int type = -1;
                String httpHead = new String();
                // msg.obj is the companyIp object from queryIpWithToken. The scheme is always
                // https and the web port is httpsPort. tcpPort is stored as ServerSocketPort and
                // ip as ServerAddress.
                JSONObject jsonObject = (JSONObject) msg.obj;
                boolean IsHttps = false;
                try {
                    ip = jsonObject.getString("ip");
                    port = jsonObject.getInt("tcpPort");
                    type = jsonObject.getInt("httpType");
                    // 统一使用 https
                    IsHttps = true;
                    httpHead = "https://";
                    httpsPort = jsonObject.getInt("httpsPort");
                    webPort = httpsPort;
                } catch (JSONException e) {
                    // After a parse error the toast is shown, but the code goes on and stores
                    // whatever fields were read before the failure.
                    CustomToast.makeText(LoginActivity.this, "数据解析失败，请重试！", 1500)
                            .show();
                }
                // Debug builds keep the server's ip but replace its ports with the fixed ports
                // from VagiHttpPost.
                if (LogUtils.isDebug) {
                    if (!IsHttps) {
                        webPort = VagiHttpPost.serverPort;
                    } else {
                        webPort = VagiHttpPost.httpsServerPort;
                    }
                    port = VagiHttpPost.tcpPort;
                }
                // For example, ip h with web port 8443 gives the https scheme, then h, port 8443
                // and the SmartWork path. The result is stored as CompanyIp and used as the base
                // for later requests.
                VagiHttpPost.HttpUrlBase = httpHead + ip + ":" + webPort
                        + "/SmartWork/";
                TrayPreferencesUtil share = TrayPreferencesUtil
                        .getInstance(LoginActivity.this);
                share.putString("CompanyIp", VagiHttpPost.HttpUrlBase);
                if (!IsHttps) {
                    share.putInt("HttpPort", webPort);
                } else if (IsHttps) {
                    share.putInt("HttpsPort", webPort);
                }
                share.putString("ServerAddress", ip);
                share.putInt("ServerSocketPort", port);
                // Setting GetNewIp to 1 lets the next login skip this lookup, unless the stored
                // address contains the host name that the click handler checks for.
                share.putInt("GetNewIp", 1);
                String token = companyTokenEt.getText().toString().trim();
                String username = userNameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString()
                        .trim();
                // The bean is rebuilt from the fields because the one from the click handler
                // stayed in GetNewPortThread. An auto-login bean's autoLogin mark is therefore not
                // carried over.
                UserBean loginUserBean = new UserBean();
                loginUserBean.setCompanyToken(token);
                loginUserBean.setTelephone(username);
                loginUserBean.setPasswordString(password);
                new NewLoginThread(loginUserBean).start();
            } else if (msg.what == MSG_ENABLE_LOGIN_BTN) {
                // Button changes go through the handler so worker threads can request them. The
                // null check covers a message that arrives while loginButton is still unassigned.
                if(loginButton != null){
                    loginButton.setEnabled(true);
                }
            } else if (msg.what == MSG_DISABLE_LOGIN_BTN) {
                if(loginButton != null){
                    loginButton.setEnabled(false);
                }
            }
            else if (msg.what == MSG_HAS_ROOT) {
                // Shows a single-button alert warning about a rooted device.
                Intent dialogIntent = new Intent();
                dialogIntent.setClass(LoginActivity.this,
                        CustomAlertActivity.class);
                dialogIntent.putExtra("title", "安全提示");
                dialogIntent.putExtra("message", "检测到您的设备已root，出于安全考虑无法使用本应用");
                dialogIntent.putExtra("just_positive", true);
                LoginActivity.this.startActivity(dialogIntent);
            }
        }
    };


    /**
     * 配置闹钟
     */
    public void configCheckAlarm() {
        // First cancels every alarm this method may have set before: the fourteen fixed codes and
        // each code saved in AlarmIdList. It then builds alarmList from the stored settings, sets
        // new alarms with request codes counting up from 100001, and saves those codes as
        // AlarmIdList.
        TrayPreferencesUtil share = TrayPreferencesUtil.getInstance(this);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent();
        intent.setClass(this, CheckNotificationReceiver.class);
        // A PendingIntent matches an earlier one by its intent and request code, so the same
        // receiver intent with each code finds the alarm to cancel. FLAG_CANCEL_CURRENT also
        // cancels the PendingIntent itself.
        PendingIntent pdIntent = PendingIntent.getBroadcast(this, CHECK_IN_DAY_1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_OUT_DAY_1, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_IN_DAY_2, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_OUT_DAY_2, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_IN_DAY_3, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_OUT_DAY_3, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_IN_DAY_4, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_OUT_DAY_4, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_IN_DAY_5, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_OUT_DAY_5, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_IN_DAY_6, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_OUT_DAY_6, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_IN_DAY_7, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);
        pdIntent = PendingIntent.getBroadcast(this, CHECK_OUT_DAY_7, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        am.cancel(pdIntent);

        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<Integer>>() {
        }.getType();
        // AlarmIdList is the JSON array of integers written at the end of this method. It is
        // parsed with Gson and each code is cancelled; for example, [100001,100002] cancels those
        // two.
        String alarmIdListStr = share.getString("AlarmIdList", "");
        if (!StringUtils.isStrEmpty(alarmIdListStr)) {
            List<Integer> alarmIdList = gson.fromJson(alarmIdListStr, listType);
            if (alarmIdList != null && alarmIdList.size() > 0) {
                for (int i = 0; i < alarmIdList.size(); i++) {
                    int alarmId = alarmIdList.get(i);
                    pdIntent = PendingIntent.getBroadcast(this, alarmId, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                    am.cancel(pdIntent);
                }
            }
        }
        String checkGroupStr = share.getString("CheckGroup", "");
        List<Integer> newAlarmIdList = new ArrayList<>();
        List<Map<String, Object>> alarmList = new ArrayList<>();
        boolean isSchedule = false;
        // Without a stored CheckGroup there is a single entry built from dutyTime, offTime and
        // workweek. The defaults 480, 1020 and all ones are used when a key is absent.
        if (StringUtils.isStrEmpty(checkGroupStr)) {
            int dutyTime = share.getInt("dutyTime", 480);
            int offTime = share.getInt("offTime", 1020);
            String workweek = share.getString("workweek", "1111111");
            Map<String, Object> map = new HashMap<>();
            map.put("dutyTime", dutyTime);
            map.put("offTime", offTime);
            map.put("workweek", workweek);
            alarmList.add(map);
        } else {
            Type checkGroupType = new TypeToken<CheckGroup>() {
            }.getType();
            CheckGroup checkGroup = gson.fromJson(checkGroupStr, checkGroupType);
            if (checkGroup != null) {
                // A group type that is present and not 0 means per-date scheduling. Every shift
                // time of each WorkSchedule becomes an entry with its date, and schedules with no
                // shift or no times are skipped.
                if (checkGroup.getGroupType() != null && checkGroup.getGroupType() != 0) {
                    Type workSchduleType = new TypeToken<List<WorkSchedule>>() {
                    }.getType();
                    String workSchduleListStr = share.getString("workScheduleList", "");
                    List<WorkSchedule> workScheduleList = gson.fromJson(workSchduleListStr, workSchduleType);
                    if (workScheduleList != null && workScheduleList.size() > 0) {
                        for (WorkSchedule workSchedule : workScheduleList) {
                            WorkingShift workingShift = workSchedule.getWorkingShift();
                            if (workingShift == null) {
                                continue;
                            }
                            List<WorkingShiftTimePO> workingShiftTimeList = workingShift.getWorkingShiftTimeList();
                            if (workingShiftTimeList == null || workingShiftTimeList.size() <= 0) {
                                continue;
                            }
                            for (WorkingShiftTimePO workingShiftTimePO : workingShiftTimeList) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("date", workSchedule.getDate());
                                map.put("dutyTime", workingShiftTimePO.getOnduty());
                                map.put("offTime", workingShiftTimePO.getOffwork());
                                alarmList.add(map);
                            }
                        }
                    }
                    // isSchedule switches the loop below to absolute timestamps. It is set even
                    // when workScheduleList is empty or missing, and in that case no alarm is
                    // added.
                    isSchedule = true;
                } else {
                    // Otherwise, check type 0 gives one fixed on/off pair and type 1 gives one
                    // entry per flexible work time. All entries share the group's workweek (all
                    // ones when empty), and any other type adds nothing.
                    String workweek = checkGroup.getWorkweek();
                    if (StringUtils.isStrEmpty(workweek)) {
                        workweek = "1111111";
                    }
                    if (checkGroup.getCheckType() == 0) {
                        int dutyTime = checkGroup.getOnduty();
                        int offTime = checkGroup.getOffwork();
                        Map<String, Object> map = new HashMap<>();
                        map.put("dutyTime", dutyTime);
                        map.put("offTime", offTime);
                        map.put("workweek", workweek);
                        alarmList.add(map);
                    } else if (checkGroup.getCheckType() == 1) {
                        List<FlexibleCheckWorktime> flexibleCheckWorktimes = checkGroup.getFlexibleCheckWorktimes();
                        if (flexibleCheckWorktimes != null && flexibleCheckWorktimes.size() > 0) {
                            for (int i = 0; i < flexibleCheckWorktimes.size(); i++) {
                                FlexibleCheckWorktime flexibleCheckWorktime = flexibleCheckWorktimes.get(i);
                                int dutyTime = flexibleCheckWorktime.getOnduty();
                                int offTime = flexibleCheckWorktime.getOffwork();
                                Map<String, Object> map = new HashMap<>();
                                map.put("dutyTime", dutyTime);
                                map.put("offTime", offTime);
                                map.put("workweek", workweek);
                                alarmList.add(map);

                            }
                        }
                    }
                }
            }
        }

        if (alarmList.size() > 0) {
            // requestCode is shared across all entries, so every alarm set in one call gets its
            // own code.
            int requestCode = 100000;
            for (int i = 0; i < alarmList.size(); i++) {
                Map<String, Object> alarmMap = alarmList.get(i);
                Integer dutyTime = (Integer) alarmMap.get("dutyTime");
                Integer offTime = (Integer) alarmMap.get("offTime");
                if (!isSchedule) {
                    // Weekly entries: the check-in time is 5 before dutyTime and the check-out
                    // time is 1 after offTime, each split by 60. For example, dutyTime 480 gives
                    // 475, so dMinute 7 and dSecond 55; offTime 1020 gives 1021, so oMinute 17 and
                    // oSecond 1.
                    int dMinute = (dutyTime - 5) / 60;
                    int dSecond = (dutyTime - 5) % 60;
                    int oMinute = (offTime + 1) / 60;
                    int oSecond = (offTime + 1) % 60;
                    String workweek = (String) alarmMap.get("workweek");
                    // Character i of workweek maps to day argument i+1. Only positions holding '0'
                    // get a pair of alarms: flag 0 for check-in, then flag 1 for check-out, each
                    // taking the next requestCode. workweek must have at least seven characters,
                    // and the all-ones default sets no weekly alarm.
                    byte[] workWeekChars = workweek.getBytes();
                    if (workWeekChars[0] == '0') {
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, dMinute, dSecond, requestCode, 1, 0);
                        newAlarmIdList.add(requestCode);
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, oMinute, oSecond, requestCode, 1, 1);
                        newAlarmIdList.add(requestCode);
                    }
                    if (workWeekChars[1] == '0') {
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, dMinute, dSecond, requestCode, 2, 0);
                        newAlarmIdList.add(requestCode);
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, oMinute, oSecond, requestCode, 2, 1);
                        newAlarmIdList.add(requestCode);
                    }
                    if (workWeekChars[2] == '0') {
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, dMinute, dSecond, requestCode, 3, 0);
                        newAlarmIdList.add(requestCode);
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, oMinute, oSecond, requestCode, 3, 1);
                        newAlarmIdList.add(requestCode);
                    }
                    if (workWeekChars[3] == '0') {
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, dMinute, dSecond, requestCode, 4, 0);
                        newAlarmIdList.add(requestCode);
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, oMinute, oSecond, requestCode, 4, 1);
                        newAlarmIdList.add(requestCode);
                    }
                    if (workWeekChars[4] == '0') {
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, dMinute, dSecond, requestCode, 5, 0);
                        newAlarmIdList.add(requestCode);
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, oMinute, oSecond, requestCode, 5, 1);
                        newAlarmIdList.add(requestCode);
                    }
                    if (workWeekChars[5] == '0') {
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, dMinute, dSecond, requestCode, 6, 0);
                        newAlarmIdList.add(requestCode);
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, oMinute, oSecond, requestCode, 6, 1);
                        newAlarmIdList.add(requestCode);
                    }
                    if (workWeekChars[6] == '0') {
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, dMinute, dSecond, requestCode, 7, 0);
                        newAlarmIdList.add(requestCode);
                        requestCode++;
                        CheckNotificationReceiver.setAlarm(this, 2, oMinute, oSecond, requestCode, 7, 1);
                        newAlarmIdList.add(requestCode);
                    }
                } else {
                    // Scheduled entries are absolute times: date + (dutyTime - 5) × 60 and date +
                    // (offTime + 1) × 60. For example, dutyTime 540 gives date + 32100. Only times
                    // still later than TimerTool.GetTimeStamp() are set, so past shifts use no
                    // code.
                    Integer date = (Integer) alarmMap.get("date");
                    if (date != null) {
                        if (dutyTime != null) {
                            dutyTime = date + (dutyTime - 5) * 60;
                            if (TimerTool.GetTimeStamp() < dutyTime) {
                                requestCode += 1;
                                CheckNotificationReceiver.setAlarm(this, dutyTime, requestCode, 0);
                                newAlarmIdList.add(requestCode);
                            }
                        }
                        if (offTime != null) {
                            offTime = date + (offTime + 1) * 60;
                            if (TimerTool.GetTimeStamp() < offTime) {
                                requestCode += 1;
                                CheckNotificationReceiver.setAlarm(this, offTime, requestCode, 1);
                                newAlarmIdList.add(requestCode);
                            }
                        }

                    }
                }
            }
        }
        // The list is saved only when at least one alarm was set. Otherwise the previous
        // AlarmIdList stays and its codes are cancelled again on the next call.
        if (newAlarmIdList.size() > 0) {
            share.putString("AlarmIdList", gson.toJson(newAlarmIdList, listType));
        }
    }


    /**
     * 这种回调，这些代码的执行时机，都是不确定的，代码要注意不能出现异常，否则会影响正常逻辑
     */
    public void onEventMainThread(LoginEvent event) {
        // EventBus calls this on the main thread for the instance registered in onCreate.
        // LOCAL_LOGIN_SUCCESS and LOGIN_OK set loginSuccess. Failures are logged only while that
        // flag is still false, so a failure that arrives after a success is ignored.
        switch (event) {
            case LOCAL_LOGIN_SUCCESS:
            case LOGIN_OK:
                onLoginSuccess();
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                if (!loginSuccess) {
                    LogUtils.log("login#LoginEvent onLoginFailure");
                    onLoginFailure(event);
                }
                break;
        }
    }

    public void onEventMainThread(SocketEvent event) {
        // Failures to reach the message server are logged under the same loginSuccess guard. All
        // other socket events are ignored.
        switch (event) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                if (!loginSuccess) {
                    LogUtils.log("login#SocketEvent onSocketFailure");
                    onSocketFailure(event);
                }
                break;
        }
    }

    private void onLoginSuccess() {
        // Only sets the flag. Opening the main screen is driven by MSG_LOGIN_OK, not by this
        // event.
        LogUtils.log("login#onLoginSuccess");
        loginSuccess = true;
    }

    private void onLoginFailure(LoginEvent event) {
        // Logs the event name and the tip text from IMUIHelper. Nothing from the IM side is shown
        // to the user.
        LogUtils.log("login#onLoginError -> errorCode:%s", event.name());
        LogUtils.log("login#errorTip:%s", getString(IMUIHelper.getLoginErrorTip(event)));
    }

    private void onSocketFailure(SocketEvent event) {
        LogUtils.log("login#onLoginError -> errorCode:%s,", event.name());
        LogUtils.log("login#errorTip:%s", getString(IMUIHelper.getSocketErrorTip(event)));
    }

    /**
     * onIMServiceConnected stores the IM service in imService for the MSG_LOGIN_OK branch. The
     * checks after that only return early, and any exception they throw is caught and logged.
     */
    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            LogUtils.log("login#onIMServiceConnected");

            imService = imServiceConnector.getIMService();
            try {
                if (imService != null) {
                    IMLoginManager loginMgr = imService.getLoginManager();
                    LoginSp loginSp = imService.getLoginSp();
                    if (loginMgr == null || loginSp == null || loginSp.getLoginIdentity() == null) {
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.log("loadIdentity failed");
                return;
            }
        }

        @Override
        public void onServiceDisconnected() {

        }
    };

    private void initSoftInputMethod() {
        // Initialises SystemConfigSp again, this time with the activity context instead of the
        // application context used earlier in onCreate.
        SystemConfigSp.instance().init(this);
        currentInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
    }

    /**
     * Looks up the company's server for the entered token. On success it posts
     * MSG_GET_COMPANY_IP_SUCCESS with the companyIp object and returns without enabling the
     * button, because the handler goes on with NewLoginThread. Every other outcome dismisses the
     * dialog, shows a toast and ends with MSG_ENABLE_LOGIN_BTN.
     */
    class GetNewPortThread extends Thread {
        UserBean m_loginUserBean = null;

        public GetNewPortThread(UserBean ub) {
            m_loginUserBean = ub;
        }

        @Override
        public void run() {
            if (m_loginUserBean == null) {
                // This is a worker thread, so the UI work for a missing bean is posted to handler.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CustomToast.makeText(LoginActivity.this, "请输入登录信息",
                                1500).show();
                        handler.sendEmptyMessage(MSG_ENABLE_LOGIN_BTN);
                    }
                });
                return;
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("companyIp.companyToken",
                    m_loginUserBean.getCompanyToken()));
            // The lookup uses sendMessage3 with only the company token. An empty reply is reported
            // as a network error.
            String response = VagiHttpPost.sendMessage3("queryIpWithToken",
                    params);
            LogUtils.log("test", response);
            if (StringUtils.isStrEmpty(response)) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CustomToast.makeText(LoginActivity.this,
                                "网络出错，请重新登录。", 1500).show();
                    }
                });
            } else {
                // Only isActionSucess() decides the branch. A failed result is reported as an
                // unknown company account.
                ActionResult result = new ActionResult(response, "suc");
                if (result.isActionSucess()) {
                    JSONObject jsonObject = result.getJsonObject();
                    JSONObject companyIpinfo;
                    try {
                        companyIpinfo = jsonObject.getJSONObject("companyIp");
                        Message msg = new Message();
                        msg.what = MSG_GET_COMPANY_IP_SUCCESS;
                        msg.obj = companyIpinfo;
                        handler.sendMessage(msg);
                        return;

                    } catch (JSONException e) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        handler.sendEmptyMessage(2000004);
                    }

                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            CustomToast.makeText(LoginActivity.this,
                                    "登录失败，该企业账号不存在。", 1500).show();
                        }
                    });

                }

            }
            handler.sendEmptyMessage(MSG_ENABLE_LOGIN_BTN);
        }

    }

    /**
     * Sends the login request and does all post-login setup off the UI thread. In order: fetch the
     * root match list, check for root, send UserLoginWithCompany, then on success store the
     * profile and settings, restart services, fetch form menus, modules and icons, cache print
     * pictures, reload role authority and send MSG_LOGIN_OK. Server result codes map to handler
     * messages, and every path ends by dismissing the dialog and sending MSG_ENABLE_LOGIN_BTN.
     */
    class NewLoginThread extends Thread {
        UserBean m_loginUserBean = null;

        public NewLoginThread(UserBean ub) {
            m_loginUserBean = ub;
        }

        /**
         * 請求登錄
         */
        public void run() {

            if (m_loginUserBean == null) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        CustomToast.makeText(LoginActivity.this, "请输入登录信息",
                                1500).show();
                        handler.sendEmptyMessage(MSG_ENABLE_LOGIN_BTN);
                    }
                });
                return;
            }
            //获取危险应用列表
            List<RootMatchPackage> rootMatchPackages = null;
            // Fetching the list is best effort. Any failure leaves rootMatchPackages null, and
            // isDeviceRooted is still called with it.
            try {
                String response = VagiHttpPost.sendMessageWithRetry("queryRootMatchPackageList", new ArrayList<NameValuePair>());
                if (!StringUtils.isStrEmpty(response)) {
                    JSONObject jsonObject = new JSONObject(response);
                    String rootMatchPackageListStr = jsonObject.getString("rootMatchPackageList");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<RootMatchPackage>>() {
                    }.getType();
                    rootMatchPackages = gson.fromJson(rootMatchPackageListStr, listType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //检查该设备是否root
            boolean isRooted = ApkToolHelper.isDeviceRooted(LoginActivity.this, rootMatchPackages);

            int clientVersion = 0;
            try {
                PackageManager packageManager = getPackageManager();
                PackageInfo packageInfo1 = packageManager.getPackageInfo(getPackageName(), 0);
                clientVersion = packageInfo1.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("Telephone", m_loginUserBean
                    .getTelephone()));
            // Only the MD5 of the password is sent. The plain value stays in the bean and is later
            // stored under Password.
            String password = MD5
                    .getMD5(m_loginUserBean.getPasswordString());

            params.add(new BasicNameValuePair("Password", password));
            params.add(new BasicNameValuePair("OSType", "1"));
            String version = GlobalConfig.getAppVersion(LoginActivity.this);
            params.add(new BasicNameValuePair("ClientVersion", version));
            String deviceToken = VAGIUUID.getDeviceToken(LoginActivity.this);
            params.add(new BasicNameValuePair("DeviceToken", deviceToken));
            StringBuffer sb = new StringBuffer();
            try {
                String title = ApkToolHelper.collectDeviceInfo(LoginActivity.this);
                // DeviceInfo starts with a density tag: above 2 gives xxh, above 1.5 gives xh,
                // otherwise h. For example, 3.0 gives Android:xxh, 2.0 gives Android:xh and 1.5
                // gives Android:h. The root flag and the collected device info follow.
                if (density > 2) {
                    sb.append("Android:xxh");
                } else if (density > 1.5) {
                    sb.append("Android:xh");
                } else {
                    sb.append("Android:h");
                }
                sb.append("  isRooted:"+isRooted);
                sb.append(title);
                FileLog.writeLog(LoginActivity.this, "LoginActivity density：" + density);
                LogUtils.log("DeviceInfo:" + sb.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }catch (Error e) {
                e.printStackTrace();
            }
            params.add(new BasicNameValuePair("DeviceInfo",
                    sb.toString()));
            // The token is sent only when it is not empty. isRoot is sent only for a rooted
            // device, so its absence means not rooted.
            if (!m_loginUserBean.getCompanyToken().equals("")) {
                params.add(new BasicNameValuePair("CompanyToken",
                        m_loginUserBean.getCompanyToken()));
            }
            if (isRooted) {
                params.add(new BasicNameValuePair("isRoot", "1"));
            }
            String DeviceModel = Build.MODEL;
            String mSystemVersion = Build.VERSION.RELEASE;
            params.add(new BasicNameValuePair("bindMobileModel", DeviceModel));
            LogUtils.log("DeviceInfo", DeviceModel + ":" + mSystemVersion);
            String response = VagiHttpPost.sendMessageWithRetry("UserLoginWithCompany",
                    params);
            LogUtils.log("周日16：05", response);
            // An empty response is reported through MSG_LOGIN_FAIL as a network failure, after the
            // dialog dismissal is posted to the UI thread.
            if (response.isEmpty()) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

                Message msg = new Message();
                msg.what = MSG_LOGIN_FAIL;
                Bundle data = new Bundle();
                data.putString("ERRORDESC", "登录失败！网络不通请稍后再试！");
                msg.setData(data);
                handler.sendMessage(msg);
            } else {
                ActionResult result = new ActionResult(response);
                // Result code 36 is handled exactly like success.
                if (result.isActionSucess()
                        || result.getActionResult() == 36) {
                    JSONObject jsonObject = result.getJsonObject();
                    try {
                        GlobalConfig.unreadAnnouncementCount = 0;
                        String companyToken;
                        String UserName;
                        String Telephone;
                        // The server's values replace the typed token and telephone, so the values
                        // saved below are the server's form. If parsing fails here, the typed
                        // values are kept.
                        companyToken = jsonObject
                                .getString("CompanyToken");
                        UserName = jsonObject.getString("Name");
                        Telephone = jsonObject.getString("Telephone");
                        m_loginUserBean.setCompanyToken(companyToken);
                        m_loginUserBean.setName(UserName);
                        m_loginUserBean.setTelephone(Telephone);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    TrayPreferencesUtil settings = TrayPreferencesUtil.getInstance(LoginActivity.this);
                    settings.putString("UserName",
                            m_loginUserBean.getTelephone());
                    settings.putString("Password",
                            m_loginUserBean.getPasswordString());
                    settings.putString("CompanyToken",
                            m_loginUserBean.getCompanyToken());
                    // AutoLogin set to true makes onCreate log in again with these stored values
                    // next time.
                    settings.putBoolean("AutoLogin", true);
                    settings.putBoolean("messageNotify", true);
                    settings.putFloat("density", density);
                    // 读取保存的设备token
                    String savedToken = settings.getString(
                            "SmartWork_Device_Token_Key", null);
                    // If the main device-token key is empty, the temporary key's value moves into
                    // it and the temporary key is cleared. In both branches the token is also
                    // written to the file store when VAGIUUID has no copy yet. Result code 33
                    // clears both keys.
                    if (savedToken == null) {
                        savedToken = settings.getString(
                                "Tmp_SmartWork_Device_Token_Key", null);
                        settings.putString("SmartWork_Device_Token_Key",
                                savedToken);
                        settings.putString("Tmp_SmartWork_Device_Token_Key",
                                null);
                        boolean bHasToken = VAGIUUID.isHasFileToken(LoginActivity.this,
                                savedToken);
                        if (!bHasToken) {
                            VAGIUUID.saveFileToken(LoginActivity.this, savedToken);
                        }
                    } else {
                        boolean bHasToken = VAGIUUID.isHasFileToken(LoginActivity.this,
                                savedToken);
                        if (!bHasToken) {
                            VAGIUUID.saveFileToken(LoginActivity.this, savedToken);
                        }
                    }
                    // 登陆成功
                    JSONObject firstLogJsonObject = result
                            .getJsonObject();
                    try {
                        jsonObject = firstLogJsonObject;
                        // Work week, on-duty and off-work times are written only when they differ
                        // from the stored values. configCheckAlarm reads these keys when no
                        // CheckGroup is stored.
                        if (!settings.getString("workweek", "").equals(jsonObject.getString("WorkWeek"))) {
                            settings.putString("workweek", jsonObject.getString("WorkWeek"));
                        }
                        if (settings.getInt("dutyTime", -1) != jsonObject.getInt("Onduty")) {
                            settings.putInt("dutyTime", jsonObject.getInt("Onduty"));
                        }
                        if (settings.getInt("offTime", -1) != jsonObject.getInt("OffWork")) {
                            settings.putInt("offTime", jsonObject.getInt("OffWork"));
                        }
                        // UserID, Name, UserPic, Authority and CompanyID are required here, as are
                        // WorkWeek, Onduty and OffWork above. A missing one throws JSONException,
                        // which skips the rest of the setup and MSG_LOGIN_OK. Optional fields are
                        // checked with has() first.
                        String userID = jsonObject.getString("UserID");
                        String name = jsonObject.getString("Name");
                        String userPic = jsonObject.getString("UserPic");
                        if (jsonObject.has("CompanyName")) {
                            String companyName = jsonObject
                                    .getString("CompanyName");
                            m_loginUserBean.setCompanyNameString(companyName);
                        }
                        int authority = jsonObject.getInt("Authority");
                        String companyID = jsonObject.getString("CompanyID");
                        int sUpload = 0;
                        if (jsonObject.has("IsUpload")) {
                            sUpload = jsonObject.getInt("IsUpload");
                        }
                        if (jsonObject.has("Modules")) {
                            settings.putString("Modules", jsonObject.getString("Modules"));
                        }
                        m_loginUserBean.setUserId(userID);
                        m_loginUserBean.setNickNameString(name);
                        m_loginUserBean.setName(name);
                        m_loginUserBean.setUserPicUrlString(userPic);
                        m_loginUserBean.setAuthority(authority);
                        m_loginUserBean.setCompanyID(companyID);
                        m_loginUserBean.setFirstLogin(false);
                        m_loginUserBean.setOnduty(jsonObject.getInt("Onduty"));
                        m_loginUserBean.setOffWork(jsonObject.getInt("OffWork"));
                        m_loginUserBean
                                .setWorkWeek(jsonObject.getString("WorkWeek"));
                        if (jsonObject.has("isDepManager")) {
                            m_loginUserBean.setIsDepManager(jsonObject
                                    .getInt("isDepManager"));
                            settings.putInt("isDepManager",
                                    jsonObject.getInt("isDepManager"));
                        }
                        if (jsonObject.has("DepartmentId")) {
                            settings.putInt("DepartmentId",
                                    jsonObject.getInt("DepartmentId"));
                            m_loginUserBean.setDepartmentID(jsonObject
                                    .getInt("DepartmentId"));
                        }
                        if (jsonObject.has("isGuideMobileRead")) {
                            settings.putInt("isReadMobileOperationGuide",
                                    jsonObject.getInt("isGuideMobileRead"));
                            m_loginUserBean
                                    .setIsGuideMobileRead(jsonObject
                                            .getInt("isGuideMobileRead"));
                        } else {
                            settings.putInt("isReadMobileOperationGuide", 0);
                            m_loginUserBean.setIsGuideMobileRead(0);
                        }
                        if (jsonObject.has("SoftwareType")) {
                            settings.putInt("SoftwareType", jsonObject.getInt("SoftwareType"));
                            try {
                                m_loginUserBean.setSoftwareType(jsonObject.getInt("SoftwareType"));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (jsonObject.has("CompanySoftwareType")) {
                            settings.putInt("CompanySoftwareType", jsonObject.getInt("CompanySoftwareType"));

                        }
                        // workScheduleList is stored only together with CheckGroup. A reply
                        // without CheckGroup leaves both previously stored values as they were.
                        if (jsonObject.has("CheckGroup")) {
                            settings.putString("CheckGroup", jsonObject.getString("CheckGroup"));
                            if (jsonObject.has("workScheduleList")) {
                                settings.putString("workScheduleList", jsonObject.getString("workScheduleList"));
                            }
                        }
                        // HolidayRecordList is always overwritten, with an empty string when the
                        // reply has no usable value.
                        if (jsonObject.has("companyHolidayList") && jsonObject.get("companyHolidayList") != null && !StringUtils.isStrEmpty(jsonObject.get("companyHolidayList").toString())) {
                            settings.putString("HolidayRecordList", jsonObject.get("companyHolidayList").toString());
                        } else {
                            settings.putString("HolidayRecordList", "");
                        }

                        // A teamTalkUserId that cannot be read as an int stores -1 in both the
                        // preference and the bean.
                        if (jsonObject.has("teamTalkUserId")) {
                            try {
                                int smartTalkID = jsonObject.getInt("teamTalkUserId");
                                settings.putInt("SmartTalkID", smartTalkID);
                                m_loginUserBean.setSmartTalkID(smartTalkID);
                            } catch (Exception e) {
                                e.printStackTrace();
                                settings.putInt("SmartTalkID", -1);
                                m_loginUserBean.setSmartTalkID(-1);
                            }
                        }
                        if (jsonObject.has("IsRegConfig")) {
                            settings.putInt("IsRegConfig", jsonObject.getInt("IsRegConfig"));
                        }
                        if (jsonObject.has("CompanyConfig")) {
                            settings.putString("CompanyConfig", jsonObject.getString("CompanyConfig"));
                        }
                        if (jsonObject.has("RoleAuthorityList")) {
                            settings.putString("RoleAuthorityList", jsonObject.getString("RoleAuthorityList"));
                        }
                        // GPSUploadInterval is set from the config's getLocInterval() only when
                        // the JSON parses to a LocationConfig whose getConfig() is not null.
                        if (jsonObject.has("LocationConfig")) {
                            String configStr = jsonObject.getString("LocationConfig");
                            settings.putString("LocationConfig", configStr);
                            if (!StringUtils.isStrEmpty(configStr)) {
                                Type type = new TypeToken<LocationConfig>() {
                                }.getType();
                                LocationConfig locationConfig = new Gson().fromJson(configStr, type);
                                if (locationConfig != null) {
                                    LocationConfigLogPO config = locationConfig.getConfig();
                                    if (config != null) {
                                        settings.putInt("GPSUploadInterval", config.getLocInterval());
                                    }
                                }
                            }

                        }
                        // USERBEAN_INFO must be set before MSG_LOGIN_OK is sent, because the
                        // handler reads its company ID for the IM login.
                        GlobalConfig.USERBEAN_INFO = m_loginUserBean;
                        settings.putInt("Authority", authority);
                        settings.putString("UserID", userID);
                        settings.putBoolean("IsLogined", true);
                        settings.putString("Name", "" + m_loginUserBean.getName());
                        settings.putString("CompanyName", ""
                                + m_loginUserBean.getCompanyNameString());
                        GlobalConfig.userID = userID;
                        FileLog.writeLog(LoginActivity.this, "UserID:" + userID);
                        Intent smartWorkService = new Intent();
                        smartWorkService.setClass(LoginActivity.this,
                                SmartWorkService.class);
                        // SmartWorkService is stopped and then started again with
                        // FromNativeLocation and SynServerTime, so it restarts under the new
                        // account. The server-time query service starts right after.
                        stopService(smartWorkService);
                        try {
                            smartWorkService = new Intent();
                            smartWorkService.setClass(LoginActivity.this,
                                    SmartWorkService.class);
                            smartWorkService.putExtra("FromNativeLocation", true);
                            smartWorkService.putExtra("SynServerTime", true);
                            startService(smartWorkService);

                            Intent queryTimeService = new Intent();
                            queryTimeService.setClass(LoginActivity.this,
                                    QueryServerTimeIntentService.class);
                            startService(queryTimeService);
                        } catch (Exception e) {
                            e.printStackTrace();
                            FileLog.writeLog(LoginActivity.this, "startService" + e.toString());
                        }
                        try {
                            // Custom form menus are cached only when actionResult is "0". Any
                            // failure is printed and the login continues.
                            response = VagiHttpPost.sendMessage("queryCustomFormMenuList", new ArrayList(), LoginActivity.this);
                            if (!StringUtils.isStrEmpty(response)) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if ("0".equals(object.getString("actionResult"))) {
                                        settings.putString("customFormMenuList", object.getString("customFormMenuList"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A module icon is queued when its file name, the text after the last
                        // separator, is not yet in the app's icons folder. For example, a path
                        // ending in /m/a.png gives a.png and is queued if icons/a.png is missing.
                        boolean needGetIcon = false;
                        ArrayList<ModuleBean> moduleList = new ArrayList<>();
                        try {
                            Gson gson = new Gson();
                            Type listType = new TypeToken<ArrayList<ModuleBean>>() {
                            }.getType();
                            response = VagiHttpPost.sendMessage("queryCompanyModules", new ArrayList(), LoginActivity.this);
                            if (!StringUtils.isStrEmpty(response)) {
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if ("0".equals(object.getString("actionResult"))) {
                                        ArrayList<ModuleBean> modules = gson.fromJson(object.getString("modules"), listType);
                                        if (modules != null) {
                                            for (int i = 0; i < modules.size(); i++) {
                                                ModuleBean moduleBean = modules.get(i);
                                                String icon = moduleBean.getIcon();
                                                if (StringUtils.isStrEmpty(icon)) {
                                                    continue;
                                                }
                                                File iconDir = new File(FileUtils.getAppDirFile(LoginActivity.this), "icons");
                                                if (!iconDir.exists()) {
                                                    iconDir.mkdirs();
                                                }
                                                int separatorIndex = icon.lastIndexOf(File.separator);
                                                String iconName = icon.substring(separatorIndex + 1);
                                                if (!StringUtils.isStrEmpty(iconName)) {
                                                    File iconFile = new File(iconDir, iconName);
                                                    if (!iconFile.exists()) {
                                                        moduleList.add(moduleBean);
                                                        needGetIcon = true;
                                                    }
                                                }
                                            }

                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Downloads the queued icons into the memory cache and the icons folder.
                        // The 30000 ms limit is checked after each icon, so the loop stops after
                        // the first icon that finishes past 30 s. The icons left over stay missing
                        // and are queued again on a later login.
                        long startTime = System.currentTimeMillis();
                        if (needGetIcon) {
                            try {
                                for (int i = 0; i < moduleList.size(); i++) {
                                    ModuleBean moduleBean = moduleList.get(i);
                                    String icon = moduleBean.getIcon();
                                    if (!StringUtils.isStrEmpty(icon)) {
                                        int separatorIndex = icon.lastIndexOf(File.separator);
                                        String iconName = icon.substring(separatorIndex + 1);
                                        Bitmap bm = NetPic.returnBitMap(moduleBean.getIcon());
                                        if (bm != null) {
                                            BitmapCacheUtils.getInstance().addBitmapToMemoryCache(iconName, bm);
                                            File dir = new File(FileUtils.getAppDirFile(LoginActivity.this), "icons");
                                            if (!dir.exists()) {
                                                dir.mkdirs();
                                            }

                                            BitmapUtils.saveIcon(bm, new File(dir, iconName).getAbsolutePath());
                                        }
                                    }
                                    if (System.currentTimeMillis() - startTime > 30000) {
                                        LogUtils.log("break download icon" + System.currentTimeMillis());
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }


                        // IsUpload set to 1 starts the log upload service; the start is posted to
                        // the UI thread.
                        if (sUpload == 1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Intent uploadLogIntent = new Intent();
                                    uploadLogIntent.setClass(LoginActivity.this, UploadLogIntentService.class);
                                    startService(uploadLogIntent);

                                }
                            });
                        }
                        // printPicObj caches base64 PNGs keyed by URL. Keys that are not in the
                        // comma-separated printPictureUrl are dropped, and URLs not yet cached are
                        // downloaded. For example, list u1,u2 with cache u1,u3 drops u3, keeps u1
                        // and fetches u2. A failed download stays uncached and is tried again next
                        // login.
                        String companyConfig = settings.getString("CompanyConfig", "");
                        JSONObject companyConfigJson = StringUtils.isStrEmpty(companyConfig) ? new JSONObject() : new JSONObject(companyConfig);
                        if (companyConfigJson.has("printPictureUrl")) {
                            List<String> urlList = Arrays.asList(companyConfigJson.getString("printPictureUrl").split(","));
                            String printObj = settings.getString("printPicObj", "");
                            JSONObject printPicObj = null;
                            if (!printObj.equals("")) {
                                printPicObj = new JSONObject(printObj);
                                Iterator it = printPicObj.keys();
                                List<String> removeKeys = new ArrayList<>();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    if (!urlList.contains(key)) {
                                        removeKeys.add(key);
                                    }
                                }
                                for (int i = 0; i < removeKeys.size(); i++) {
                                    printPicObj.remove(removeKeys.get(i));
                                }
                            } else {
                                printPicObj = new JSONObject();
                            }

                            for (int i = 0; i < urlList.size(); i++) {
                                if (!printPicObj.has(urlList.get(i)) && !urlList.get(i).equals("")) {
                                    Bitmap map = NetPic.returnBitMap(urlList.get(i));
                                    if (map != null) {
                                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                        map.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                        byte[] bitmapBytes = baos.toByteArray();
                                        // Base64.DEFAULT inserts line breaks into the encoded
                                        // text. The PNG quality value of 100 has no effect for the
                                        // lossless format.
                                        String base64 = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                                        printPicObj.put(urlList.get(i), base64);
                                    }
                                }
                            }
                            settings.putString("printPicObj", printPicObj.toString());
                        }
                        RoleAuthorityManger manger = RoleAuthorityManger.getInstance();
                        // Reloads role authority from the RoleAuthorityList just stored, before
                        // MSG_LOGIN_OK lets the main screen open.
                        RoleAuthorityManger.reloadRoleAuthority(LoginActivity.this);
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_OK;
                        handler.sendMessage(msg);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 解析失败
                        handler.sendEmptyMessage(2000008);
                    }
                } else {
                    // Result codes map as follows: 48 disabled account (toast posted here), 7
                    // wrong password with long text, 8 unknown account, 9 unknown company, 10
                    // wrong account or password, 33 device mismatch, 35 server text, 45 and 43
                    // trial limits, 77 low balance, 89 root device not allowed. Any other code is
                    // shown by its number.
                    if (result.getActionResult() == 48) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                CustomToast.makeText(
                                        LoginActivity.this,
                                        "此账号已被禁用",
                                        1500)
                                        .show();
                            }
                        });
                    } else if (result.getActionResult() == 7) {
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_FAIL_MULTI_LINE;
                        Bundle data = new Bundle();
                        data.putString("ERRORDESC", "登录失败，您的密码有误！如果忘记密码可以联系贵公司管理员给您重置密码哦，初始密码是123456。");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else if (result.getActionResult() == 8) {
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_FAIL;
                        Bundle data = new Bundle();
                        data.putString("ERRORDESC", "登录失败，该个人账号不存在。");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else if (result.getActionResult() == 9) {
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_FAIL;
                        Bundle data = new Bundle();
                        data.putString("ERRORDESC", "登录失败，该企业账号不存在。");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else if (result.getActionResult() == 10) {
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_FAIL;
                        Bundle data = new Bundle();
                        data.putString("ERRORDESC", "登录失败，帐号或密码有误！");
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else if (result.getActionResult() == 33) {
                        // Clears both stored device tokens before the mismatch prompt, so the
                        // token move on the next login starts from empty keys.
                        TrayPreferencesUtil settings = TrayPreferencesUtil.getInstance(LoginActivity.this);
                        settings.putString("SmartWork_Device_Token_Key", null);
                        settings.putString("Tmp_SmartWork_Device_Token_Key",
                                null);
                        Message msg = new Message();
                        msg.what = MSG_UNMATCH;
                        handler.sendMessage(msg);
                    } else if (result.getActionResult() == 35) {
                        Message msg = new Message();
                        try {
                            msg.obj = result.getJsonObject().getString("errContent");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        msg.what = MSG_HAVEUSE;
                        handler.sendMessage(msg);

                    } else if (result.getActionResult() == 45) {
                        Message msg = new Message();
                        msg.what = MSG_OPEN_CALL;
                        handler.sendMessage(msg);
                    } else if (result.getActionResult() == 43) {
                        Message msg = new Message();
                        msg.what = MSG_OPEN_STRAFF;
                        handler.sendMessage(msg);
                    } else if (result.getActionResult() == 77) {
                        Message msg = new Message();
                        msg.what = MSG_TOTAL_POINT_NOT_ENOUGH;
                        handler.sendMessage(msg);

                    } else if (result.getActionResult() == 89) {
                        Message msg = new Message();
                        msg.what = MSG_NOT_ALLOW_ROOT_DEVICE_LOGIN;
                        handler.sendMessage(msg);

                    } else {
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_FAIL;
                        Bundle data = new Bundle();
                        data.putString("ERRORDESC", "登录失败！错误码："
                                + result.getActionResult());
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                }
            }

            // Runs after every outcome. On success MSG_LOGIN_OK is already queued, so the
            // button-enable message arrives after it.
            if (dialog != null) {
                dialog.dismiss();

            }
            handler.sendEmptyMessage(MSG_ENABLE_LOGIN_BTN);
        }

    }

    /**
     * Builds a report from version name and code, user ID, name and the stored crash text, limits
     * it to 9000 characters plus a marker, and sends it to AddErrorReport. Success clears
     * UncaughtException so the same report is not sent twice.
     */
    class UploadErrorThread extends Thread {

        private String m_errorString = null;

        public UploadErrorThread(String errorstr) {
            m_errorString = errorstr;
        }

        @Override
        public void run() {
            // 拼接报错日志
            TrayPreferencesUtil share = TrayPreferencesUtil
                    .getInstance(LoginActivity.this);
            StringBuffer developError = new StringBuffer();
            // Debug builds start the report with a marker line.
            if (LogUtils.isDebug) {
                developError.append("===developError\r\n");
            }
            try {
                PackageInfo info = getPackageManager().getPackageInfo(
                        getPackageName(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    String verName = info.versionName == null ? "null" : info.versionName;
                    String verCode = info.versionCode + "";
                    developError.append("VersionName:").append(verName).append(
                            "===VersionCode:").append(verCode);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            developError.append("UserId=" + share.getString("UserID", ""))
                    .append("Name=" + share.getString("Name", ""))
                    .append("\r\n")
                    .append(m_errorString);
            String errorString = developError.toString();
            if(errorString != null) {
                try {
                    // For example, a 12000-character report keeps its first 9000 characters
                    // followed by the literal suffix.
                    if(errorString.length() > 9000) {
                        errorString = errorString.substring(0, 9000) + "content too long";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("OsType", "1"));
            String version = GlobalConfig.getAppVersion(LoginActivity.this);
            params.add(new BasicNameValuePair("ClientVersion", version));
            String deviceToken = VAGIUUID.getDeviceToken(LoginActivity.this);
            params.add(new BasicNameValuePair("DeviceToken", deviceToken));
            params.add(new BasicNameValuePair("Content", errorString));
            String response = VagiHttpPost.sendMessage("AddErrorReport",
                    params, LoginActivity.this);
            // 成功后修改为''
            if (!StringUtils.isStrEmpty(response)) {
                ActionResult result = new ActionResult(response);
                if (result.isActionSucess()) {
                    // 删除此错误日志
                    share.putString("UncaughtException", "");
                }
            }

        }
    }

    /**
     * 获取安全声明索引
     */
    class CheckPrivacyTerms extends Thread {

        /**
         * Compares the stored PrivacyTermsVersion (-1 when never agreed) with the server's
         * version. An equal or newer local version opens the main screen. Otherwise
         * PrivacyTermsActivity opens for REQ_AGREE_PRIVACY_TERMS, and its result stores the
         * version and opens the main screen. For example, local 2 and remote 3 shows the terms.
         */
        @Override
        public void run() {
            List<NameValuePair> params = new ArrayList<>();
            String response = VagiHttpPost.sendMessage("queryPrivacyPolicy", params, LoginActivity.this);
            LogUtils.log("queryPrivacyPolicy : " + response);
            // The dialog is dismissed before the reply is checked, so every outcome below runs
            // without it.
            if(dialog != null){
                dialog.dismiss();
            }
            if (response.isEmpty()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(LoginActivity.this, "请求网络失败", 1500).show();
                    }
                });
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only actionResult "0" is read further. Any other value posts a toast saying
                    // the terms could not be fetched.
                    if (jsonObject.getString("actionResult").equals("0")) {
                        TrayPreferencesUtil settings = TrayPreferencesUtil
                                .getInstance(LoginActivity.this);
                        // 判断是否已经同意安全条款
                        int localVersion = settings.getInt("PrivacyTermsVersion", -1);
                        String privacyPolicyVersionsString = jsonObject.getString("privacyPolicyVersions");
                        String urlString = jsonObject.getString("privacyPolicyUrl");
                        int remoteVersion = Integer.parseInt(privacyPolicyVersionsString);
                        if (localVersion != -1 && localVersion >= remoteVersion) {
                            Intent tabMainIntent = new Intent();
                            tabMainIntent.setClass(LoginActivity.this,
                                    TabMainActivity.class);
                            startActivity(tabMainIntent);
                            loginButton.setEnabled(true);
                            LogUtils.log("LoginActivity start TabMainActivity");
                        } else {
                            // 弹出协议Activity
                            Intent intent = new Intent();
                            intent.putExtra("privacyTermsUrl", urlString);
                            intent.putExtra("currentVersion", remoteVersion);
                            intent.setClass(LoginActivity.this,
                                    PrivacyTermsActivity.class);
                            startActivityForResult(intent, REQ_AGREE_PRIVACY_TERMS);
                            loginButton.setEnabled(true);
                        }
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                CustomToast.makeText(LoginActivity.this, "获取隐私条款失败", 1500).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            CustomToast.makeText(LoginActivity.this, "获取隐私条款出错", 1500).show();
                        }
                    });
                }

            }
        }
    }


}
