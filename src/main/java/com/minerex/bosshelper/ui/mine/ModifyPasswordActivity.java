/*
 * Lets the user change their password. The save button checks three fields and, when the two new
 * entries match, starts a background thread that posts MD5 hashes of the old and new passwords to
 * the server. On success the handler saves the new password in memory and in preferences, logs
 * into the IM service again with the new hash, shows a toast and closes the screen after 1500 ms.
 * The IM service is bound in onCreate and arrives through a connector callback. EventBus login and
 * socket events only set a success flag and write log lines.
 */
package com.minerex.bosshelper.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dratator.smarttalk.DB.sp.LoginSp;
import com.dratator.smarttalk.DB.sp.SystemConfigSp;
import com.dratator.smarttalk.config.UrlConstant;
import com.dratator.smarttalk.imservice.event.LoginEvent;
import com.dratator.smarttalk.imservice.event.SocketEvent;
import com.dratator.smarttalk.imservice.manager.IMLoginManager;
import com.dratator.smarttalk.imservice.service.IMService;
import com.dratator.smarttalk.imservice.support.IMServiceConnector;
import com.dratator.smarttalk.utils.IMUIHelper;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.GlobalConfig;
import com.minerex.bosshelper.util.LogUtils;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.util.StringUtils;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * @description 修改密码
 */

public class ModifyPasswordActivity extends BaseActivity {

    /**
     * Bound in onCreate after the click listener is attached; the listener reads them only when
     * clicked, by which time they are set.
     */
    private EditText oldPassword;
    private EditText newPassword;
    private EditText surePassword;
    private Button rightbutton;
    /**
     * Code the worker thread sends on server success; the other codes it sends are not matched
     * here and reach only the BaseHandler superclass call.
     */
    private int EDIT_PASSWORD_SUCCESS = 1;
    private BaseHandler handler = new BaseHandler(this){
        @Override
        public void handleMessage(Message msg) {
            // Superclass handling runs first for every message, so the failure codes sent by
            // EditThread are dealt with there, not below.
            super.handleMessage(msg);
            if (msg.what == EDIT_PASSWORD_SUCCESS) {
                // If the service connection has not arrived yet, the local save and re-login are
                // skipped, but the toast and delayed close still happen.
                if (imService != null) {
                    String telephone  = GlobalConfig.USERBEAN_INFO.getTelephone();
                    String newpassword  = newPassword.getText().toString();
                    GlobalConfig.USERBEAN_INFO.setPasswordString(newpassword);
                    // Reads the new password back from the field and stores it in the in-memory
                    // user info and under the "Password" preference key.
                    TrayPreferencesUtil.getInstance(ModifyPasswordActivity.this).putString("Password",newpassword);
                    // Re-login runs only when both telephone and new password are non-empty; the
                    // account is telephone@companyID (telephone 555 and company 7 give "555@7")
                    // with the same MD5 hash sent to the server.
                    if(!(StringUtils.isStrEmpty(telephone)||StringUtils.isStrEmpty(newpassword))){
                        imService.getLoginManager().login(telephone+"@"+GlobalConfig.USERBEAN_INFO.getCompanyID(),
                                MD5.getMD5(newpassword));

                        LogUtils.log("imService  login");
                    }
                }
                CustomToast.makeText(ModifyPasswordActivity.this, "修改成功", 1500).show();
                // Disabling save stops a second request during the 1500 ms before finish.
                rightbutton.setEnabled(false);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1500);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The navigation bar's right button acts as the submit button.
        rightbutton = navigationBar.getBtn_right();
        rightbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = oldPassword.getText().toString();
                String npwd = newPassword.getText().toString();
                String spwd = surePassword.getText().toString();
                // Checks run in order: old, new, confirm empty, then equality; e.g. new "abc" with
                // confirm "abd" shows the mismatch toast and sends nothing.
                if (StringUtils.isStrEmpty(old)) {
                    CustomToast.makeText(ModifyPasswordActivity.this, "请输入旧密码", 1500).show();
                    return;
                } else if (StringUtils.isStrEmpty(npwd)) {
                    CustomToast.makeText(ModifyPasswordActivity.this, "请输入新密码", 1500).show();
                    return;
                } else if (StringUtils.isStrEmpty(spwd)) {
                    CustomToast.makeText(ModifyPasswordActivity.this, "请再次输入新密码", 1500).show();
                    return;
                } else if (npwd.equals(spwd)) {
                    // spwd equals npwd here, so passing either gives the same request.
                    new EditThread(old, spwd).start();
                } else {
                    CustomToast.makeText(ModifyPasswordActivity.this, "新密码不一致", 1500).show();
                    return;
                }
            }
        });
        oldPassword = (EditText) findViewById(R.id.edit1);
        newPassword = (EditText) findViewById(R.id.edit2);
        surePassword = (EditText) findViewById(R.id.edit3);
        oldPassword.setText("");
        newPassword.setText("");
        surePassword.setText("");
        // init must precede the read; when no login server address is stored, the default from
        // UrlConstant is written so the IM login has a target.
        SystemConfigSp.instance().init(getApplicationContext());
        if (TextUtils.isEmpty(SystemConfigSp.instance().getStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER))) {
            SystemConfigSp.instance().setStrConfig(SystemConfigSp.SysCfgDimension.LOGINSERVER, UrlConstant.ACCESS_MSG_ADDRESS);
        }

        // Binding is asynchronous; imService is assigned later in onIMServiceConnected.
        boolean result = imServiceConnector.connect(this);
        // 监听事件
        EventBus.getDefault().register(this);
        // Registration pairs with the unregister in onDestroy so the onEventMainThread methods
        // stop receiving events once the activity is gone.
        LogUtils.log("imServiceConnector.connect " + result);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the service connected in onCreate.
        imServiceConnector.disconnect(this);
        // 取消监听事件
        EventBus.getDefault().unregister(this);
    }





    /**
     * Runs the server request off the UI thread and reports back only through handler messages.
     */
    class EditThread extends Thread{
        private String newPassword;
        private String oldPassword;
        public EditThread(String oldPassword,String newPassword){
            this.newPassword=newPassword;
            this.oldPassword=oldPassword;
        }
        public void run(){
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("OldPassword",MD5.getMD5(oldPassword)));	// 旧密码
            params.add(new BasicNameValuePair("NewPassword",MD5.getMD5(newPassword)));	// 新密码
            params.add(new BasicNameValuePair("UserID", GlobalConfig.USERBEAN_INFO.getUserId()));
            // An empty response is treated as failure and mapped to code 2000002 without parsing.
            String actionResult = VagiHttpPost.sendMessage("ModifyUserPassword", params, ModifyPasswordActivity.this);
            if (actionResult.isEmpty()) {
                handler.sendEmptyMessage(2000002);
                return;
            }
            ActionResult result = new ActionResult(actionResult);
            if (result.isActionSucess()) {
                Message msg = new Message();
                msg.what = EDIT_PASSWORD_SUCCESS;
                handler.sendMessage(msg);
                return;
            }
            // Server result code 15 gets its own message code 2000010; every other failure sends
            // 2000007.
            if (result.getActionResult() == 15) {
                handler.sendEmptyMessage(2000010);
                return;
            }
            handler.sendEmptyMessage(2000007);
            return;
        }
    }

    private IMService imService;

    private IMServiceConnector imServiceConnector = new IMServiceConnector() {
        @Override
        public void onIMServiceConnected() {
            LogUtils.log("login#onIMServiceConnected");

            // Keeps the service for the success handler; the identity check returns early or falls
            // through with the same effect, and any exception is only logged.
            imService = imServiceConnector.getIMService();
            try {
                if (imService != null) {
                    IMLoginManager loginManager = imService.getLoginManager();
                    LoginSp loginSp = imService.getLoginSp();
                    if (loginManager != null && loginSp != null && loginSp.getLoginIdentity() != null) {
                        return;
                    }
                }
            } catch (Exception e) {
                LogUtils.log("loadIdentity failed");
            }
        }

        @Override
        public void onServiceDisconnected() {
        }
    };

    private boolean autoLogin = true;
    /**
     * Set true by onLoginSuccess and never reset, so after one success later failure events are no
     * longer logged.
     */
    private boolean loginSuccess = false;

    /**
     * Both local and server login success count as success; auth and inner failures are reported
     * only before any success.
     */
    public void onEventMainThread(LoginEvent loginEvent) {
        switch (loginEvent) {
            case LOCAL_LOGIN_SUCCESS:
            case LOGIN_OK:
                onLoginSuccess();
                break;
            case LOGIN_AUTH_FAILED:
            case LOGIN_INNER_FAILED:
                if (!loginSuccess) {
                    LogUtils.log("login#LoginEvent onLoginFailure");
                    onLoginFailure(loginEvent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Socket connection or address-request failures are logged only while no login has succeeded.
     */
    public void onEventMainThread(SocketEvent socketEvent) {
        switch (socketEvent) {
            case CONNECT_MSG_SERVER_FAILED:
            case REQ_MSG_SERVER_ADDRS_FAILED:
                if (!loginSuccess) {
                    LogUtils.log("login#SocketEvent onSocketFailure");
                    onSocketFailure(socketEvent);
                }
                break;
            default:
                break;
        }
    }


    private void onLoginSuccess() {
        LogUtils.log("login#onLoginSuccess");
        loginSuccess = true;
    }

    private void onLoginFailure(LoginEvent loginEvent) {
        // Logs the event name and the localized tip string from IMUIHelper; nothing is shown to
        // the user.
        LogUtils.log("login#onLoginError -> errorCode:%s", loginEvent.name());
        LogUtils.log("login#errorTip:%s", getString(IMUIHelper.getLoginErrorTip(loginEvent)));
    }

    private void onSocketFailure(SocketEvent socketEvent) {
        // Same as the login failure case, using the socket event's tip text.
        LogUtils.log("login#onLoginError -> errorCode:%s,", socketEvent.name());
        LogUtils.log("login#errorTip:%s", getString(IMUIHelper.getSocketErrorTip(socketEvent)));
    }

}
