/*
 * The access address is built once, when the class loads, from VagiHttpPost's server domain and
 * port, so later changes to those fields do not change it.
 */
package com.dratator.smarttalk.config;

import com.minerex.bosshelper.network.VagiHttpPost;

public class UrlConstant {
    /** IM access address: answers code 0 and the message server's socket address */
    public static String ACCESS_MSG_ADDRESS = "http://" + VagiHttpPost.serverDomain + ":" + VagiHttpPost.serverPort + "/msg_server";
}
