/*
 * Maps IM login and socket failure events to string resource ids for display.
 */
package com.dratator.smarttalk.utils;

import com.dratator.smarttalk.imservice.event.LoginEvent;
import com.dratator.smarttalk.imservice.event.SocketEvent;
import com.minerex.bosshelper.R;

/**
 * Text (string resource ids) for IM login and connection failures.
 */
public class IMUIHelper {
    public static int getLoginErrorTip(LoginEvent event) {
        // Only LOGIN_AUTH_FAILED gets the auth text; every other event, null included, gets the
        // inner-failure text.
        return event == LoginEvent.LOGIN_AUTH_FAILED ? R.string.tt_login_auth_failed : R.string.tt_login_inner_failed;
    }

    public static int getSocketErrorTip(SocketEvent event) {
        // Likewise, only REQ_MSG_SERVER_ADDRS_FAILED is singled out; all other events show the
        // connect-failure text.
        return event == SocketEvent.REQ_MSG_SERVER_ADDRS_FAILED ? R.string.tt_req_msg_server_addrs_failed
                : R.string.tt_connect_msg_server_failed;
    }
}
