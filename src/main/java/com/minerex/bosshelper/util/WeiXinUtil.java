/*
 * Records which caller type asked for an auth code, then sends the SDK's SendAuth request with the
 * userinfo scope through the API object held by LoginActivity, but only if that object exists.
 */
package com.minerex.bosshelper.util;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.minerex.bosshelper.ui.LoginActivity;

public class WeiXinUtil {
    public static Integer weiXinCodeType;
    public static final String WEI_XIN_CODE_STATE_VERIFY_STR = "get_wei_xin_login_code";
    public static void getWeiXinCode(Integer type){
        // Set before the null check, so it changes even when no request is sent.
        weiXinCodeType = type;
        try {
            if (LoginActivity.weiXinApi != null) {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = WEI_XIN_CODE_STATE_VERIFY_STR;
                LoginActivity.weiXinApi.sendReq(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
