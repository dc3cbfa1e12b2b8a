/*
 * Stand-in for Huawei's HMSAgent (vendor code not present; it talks to the HMS Core app and the
 * vendor's push cloud service). No HMS is present here, so every call answers at once with
 * NO_HMS, a non-zero result code.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {
    /** Result code: HMS is not available on this device. */
    private static final int NO_HMS = -1005;

    private HMSAgent() {
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (handler != null) {
            handler.onConnect(NO_HMS);
        }
    }

    public static final class Push {
        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_HMS);
            }
        }

        public static void deleteToken(String token, DeleteTokenHandler handler) {
            if (handler != null) {
                handler.onResult(NO_HMS);
            }
        }
    }
}
