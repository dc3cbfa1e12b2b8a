/*
 * Password-recovery screen: the user enters a phone number, requests a verification code, then
 * submits that code with a new password. Each button starts its own background thread, which posts
 * form fields through VagiHttpPost.sendMessage and parses the reply with ActionResult. The thread
 * reports back by posting Runnables to uiHandler, so every view change runs on the main thread. A
 * successful code request disables the code button and counts down 60 seconds on its label. A
 * successful reset disables the reset button and closes the screen 1.5 seconds later.
 */
package com.minerex.bosshelper.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.network.ActionResult;
import com.minerex.bosshelper.network.VagiHttpPost;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.util.MD5;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 统一找回密码界面
 */

public class ForgetPasswordActivity extends BaseActivity {
    private EditText phoneNum;
    private EditText authCode;
    private EditText newPass;
    private TextView getAuthCode;
    private Button reset;

    /**
     * Created in onCreate on the main thread, so Runnables posted by the worker threads run there.
     * The threads start only from click handlers, which run after it is set.
     */
    private Handler uiHandler;

    /**
     * Requests a code for one phone number. On success the same thread also drives the resend
     * countdown, so it stays alive for about 60 seconds.
     */
    private class GetAuthCodeThread extends Thread {
        private String phoneNum;

        public GetAuthCodeThread(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        @Override
        public void run() {
            // An empty number sends nothing and shows nothing; the click handler already blocks
            // this case before starting the thread.
            if (phoneNum == null || phoneNum.length() == 0)
                return;

            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("Mobile",
                    this.phoneNum));
            nameValuePairList.add(new BasicNameValuePair("Category", "1"));
            String result = VagiHttpPost.sendMessage("SendCheckMessage",
                    nameValuePairList, ForgetPasswordActivity.this);
            // An empty reply shows the generic error and returns before ActionResult parses
            // anything.
            if (result.isEmpty()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(ForgetPasswordActivity.this,
                                "获取验证码出现错误", 1500).show();
                    }
                });
                return;
            }

            ActionResult ar = new ActionResult(result);
            int actionRet = ar.getActionResult();
            if (ar.isActionSucess()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(ForgetPasswordActivity.this, "获取验证码成功", 1500).show();
                        // Disabling the label blocks further code requests until the countdown
                        // below re-enables it.
                        getAuthCode.setEnabled(false);
                        getAuthCode.setTextColor(Color.GRAY);
                    }
                });
                // Counts from 60 down to 1 with one label update per second. For example, the
                // label reads 60, then 59, and about 59 seconds later reads 1, and a second after
                // that it returns to the prompt text.
                int time = 60;
                while (time > 0) {
                    // The Runnable captures this final per-iteration copy, because time itself
                    // keeps being decremented.
                    final int finalTime = time;
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getAuthCode.setText(finalTime + "");
                        }
                    });
                    try {
                        // An interrupt is swallowed, so that second is cut short and the countdown
                        // simply continues.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                    }
                    time--;
                }
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        getAuthCode.setEnabled(true);
                        getAuthCode.setTextColor(Color.WHITE);
                        getAuthCode.setText("获取验证码");
                    }
                });
            } else if (actionRet == 39) {
                // Return codes 39 and 46 both show the same limit-exceeded message; any other
                // failure code falls through to the generic error.
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast
                                .makeText(ForgetPasswordActivity.this,
                                        "验证码发送条数超过最大限制次数",
                                        1500).show();
                    }
                });
            } else if (actionRet == 46) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast
                                .makeText(ForgetPasswordActivity.this,
                                        "验证码发送条数超过最大限制次数",
                                        1500).show();
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(ForgetPasswordActivity.this,
                                "获取验证码出现错误", 1500).show();
                    }
                });
            }
        }
    }

    /**
     * Submits phone number, code and new password. Only the MD5.getMD5 digest of the password is
     * added to the request, not the typed text.
     */
    private class ResetPassThread extends Thread {
        private String phoneNum;

        public ResetPassThread(String phoneNum, String authCode, String newPass) {
            this.phoneNum = phoneNum;
            this.authCode = authCode;
            this.newPass = newPass;
        }

        private String authCode;

        private String newPass;

        @Override
        public void run() {
            // The empty check mirrors the one in the click handler, so in practice this return is
            // not taken.
            if (phoneNum == null || phoneNum.length() == 0)
                return;

            List<NameValuePair> nameValuePairList = new ArrayList<>();
            nameValuePairList.add(new BasicNameValuePair("Mobile",
                    this.phoneNum));
            nameValuePairList.add(new BasicNameValuePair("IdCode", this.authCode));
            nameValuePairList.add(new BasicNameValuePair("NewPassWord", MD5.getMD5(this.newPass)));
            String result = VagiHttpPost.sendMessage("ForgetPassWord",
                    nameValuePairList, ForgetPasswordActivity.this);
            // An empty reply is reported as a failed reset without parsing.
            if (result.isEmpty()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(ForgetPasswordActivity.this,
                                "密码重置失败", 1500).show();
                    }
                });
                return;
            }

            ActionResult ar = new ActionResult(result);
            if (ar.isActionSucess()) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(ForgetPasswordActivity.this,
                                "密码重置成功", 1500).show();
                        // Disabling reset before the delayed finish stops a second submission
                        // while the success toast is showing.
                        reset.setEnabled(false);
                        // The finish is delayed by the same 1500 ms as the toast, so the message
                        // is visible before the screen closes.
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },1500);
                    }
                });
            } else {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        CustomToast.makeText(ForgetPasswordActivity.this,
                                "密码重置失败", 1500).show();
                    }
                });
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // new Handler() attaches to the looper of the calling thread, which here is the main
        // thread.
        uiHandler = new Handler();
        ((NavigationBar)findViewById(R.id.navigation_bar)).getBtn_left().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        phoneNum = (EditText)findViewById(R.id.phone_num_edittext);
        authCode = (EditText)findViewById(R.id.auth_code_edittext);
        newPass = (EditText)findViewById(R.id.new_password_edittext);
        getAuthCode = (TextView)findViewById(R.id.get_auth_code_textview);
        reset = (Button)findViewById(R.id.reset_button);
        getAuthCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs on the UI thread, so an empty number shows a toast and never
                // starts a thread.
                String phoneNumStr = phoneNum.getText().toString();
                if(phoneNumStr == null || phoneNumStr.length() == 0){
                    CustomToast.makeText(ForgetPasswordActivity.this, "请先输入手机号码",
                            1500).show();
                    return;
                }
                // Each accepted tap starts a new thread. The label is disabled only after success
                // is posted back, not at the moment of the tap.
                Thread getAuthCodeThread = new GetAuthCodeThread(phoneNumStr);
                getAuthCodeThread.start();
            }
        });
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phoneNumStr = phoneNum.getText().toString();
                String authCodeStr = authCode.getText().toString();
                String newPassStr = newPass.getText().toString();
                // Fields are checked in screen order, and only the first empty one is reported
                // before returning.
                if(phoneNumStr == null || phoneNumStr.length() == 0){
                    CustomToast.makeText(ForgetPasswordActivity.this, "请先输入手机号码",
                            1500).show();
                    return;
                }
                if(authCodeStr == null || authCodeStr.length() == 0){
                    CustomToast.makeText(ForgetPasswordActivity.this, "请先输入验证码",
                            1500).show();
                    return;
                }
                if(newPassStr == null || newPassStr.length() == 0){
                    CustomToast.makeText(ForgetPasswordActivity.this, "请先输入新密码",
                            1500).show();
                    return;
                }

                // All three values are read on the UI thread and passed in as strings, so the
                // worker thread never touches the EditText views.
                Thread resetThread = new ResetPassThread(phoneNumStr, authCodeStr, newPassStr);
                resetThread.start();
            }
        });

    }
}
