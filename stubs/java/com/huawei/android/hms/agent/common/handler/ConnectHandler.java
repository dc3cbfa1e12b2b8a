/*
 * Stand-in for HMSAgent's ConnectHandler (vendor code not present; see HMSAgent): told the
 * result code of connecting to HMS.
 */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
    void onConnect(int rst);
}
