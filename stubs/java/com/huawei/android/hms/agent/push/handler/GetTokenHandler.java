/*
 * Stand-in for HMSAgent's GetTokenHandler (vendor code not present; see HMSAgent): told the
 * result code of asking for a push token (the token itself would come to PushReceiver.onToken).
 */
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
    void onResult(int rst);
}
