/*
 * Integer codes for network, list-refresh, operation-result, GPS and error notifications; they run
 * consecutively from 2000001 to 2000011, so each is distinct.
 */
package com.minerex.bosshelper.util;

/**   
* @Title: Messages.java 
* @Package com.minerex.bosshelper.util 
* @Description: 存放消息常量
*/
public class Messages {
    //网络是否工作
    public final static int MSG_NETWORK_OK = 2000001;
    /**
     * Pairs with MSG_NETWORK_OK as the failure case of the network check.
     */
    public final static int MSG_NETWORKERROR = 2000002;
    public final static int MSG_UPDATE_LIST = 2000003;
    //定义操作结果通知
    public final static int MSG_ACTION_ERROR = 2000004;
    public final static int MSG_ACTION_OK = 2000005;
    public final static int MSG_SYSTEM_EXCEPTION = 2000006;
    public final static int MSG_SERVER_RETURNERROR = 2000007;
    public final static int MSG_DATAFORMAT_EXCEPTION = 2000008;
    public final static int MSG_GPS_OK = 2000009;
    public final static int MSG_EDIT_PASSWORD_EXCEPTION = 2000010;
    public final static int MSG_DELETE_EXCEPTION = 2000011;

}
