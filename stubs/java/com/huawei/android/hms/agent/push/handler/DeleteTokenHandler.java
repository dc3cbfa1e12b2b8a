/*
 * Stand-in for HMSAgent's DeleteTokenHandler (vendor code not present; see HMSAgent): told the
 * result code of deleting a push token.
 */
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {
    void onResult(int rst);
}
