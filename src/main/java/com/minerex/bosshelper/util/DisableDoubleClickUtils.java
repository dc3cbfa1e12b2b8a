/*
 * Throttles clicks: returns true for an accepted click and false within 500 ms of the last
 * accepted one, using one static timestamp shared by all callers.
 */
package com.minerex.bosshelper.util;

public class DisableDoubleClickUtils {
    private static long mFirstClickTime;

    public static boolean checkDoubleClick() {
        long curTime = System.currentTimeMillis();
        if (mFirstClickTime == 0) {
            mFirstClickTime = System.currentTimeMillis();
            return true;
        } else {
            if ((curTime - mFirstClickTime) > 500) {
                mFirstClickTime = curTime;
                return true;
            }
            return false;
        }
    }
}
