/*
 * Maps a numeric code string to a state: "0" gives 0, "-2" gives 1, "-4" gives 2, and any other
 * number or null gives 3.
 */
package com.minerex.bosshelper.util;

public class WebKitUtil {
    public static int getWeiXinCodeWebState(String code){
        int result = 3;
        if(code != null) {
            // A non-numeric string throws NumberFormatException here instead of falling back to 3.
            int codeInt = Integer.parseInt(code);
            if (codeInt == 0) {
                result = 0;
            } else if (codeInt == -2) {
                result = 1;
            } else if (codeInt == -4) {
                result = 2;
            }
        }
        return result;
    }
}
