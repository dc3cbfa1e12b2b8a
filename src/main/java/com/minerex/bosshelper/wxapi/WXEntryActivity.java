/*
 * Receives WeChat SDK callbacks and, when an authorization code was requested, stores the returned
 * code and its error status in shared preferences, broadcasts that it is ready, then closes.
 */
package com.minerex.bosshelper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.minerex.bosshelper.ui.LoginActivity;
import com.minerex.bosshelper.util.TrayPreferencesUtil;
import com.minerex.bosshelper.util.WeiXinUtil;

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK reads the launching intent and calls back onReq or onResp on this activity.
        LoginActivity.weiXinApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {}

    @Override
    public void onResp(BaseResp resp) {
        int result = resp.errCode;
        // Only a code type of 0 is treated as an authorization reply, so the response is cast to
        // SendAuth.Resp.
        if(WeiXinUtil.weiXinCodeType!=null&&WeiXinUtil.weiXinCodeType.intValue()==0){//获取微信授权码
            TrayPreferencesUtil trayUtil = TrayPreferencesUtil.getInstance(WXEntryActivity.this);
            trayUtil.putString("WEI_XIN_CODE", ((SendAuth.Resp)resp).code);
            // The error code is stored as text, so 0 becomes "0".
            trayUtil.putString("WEI_XIN_CODE_STATE", resp.errCode+"");
            // Receivers of this action read the two stored values.
            sendBroadcast(new Intent("com.smartwork.weixincode.h5"));
        }
        // Runs for every response, so the activity never stays on screen.
        finish();
    }
}
