/*
 * Decides where the message list inserts time labels.
 */
package com.dratator.smarttalk.utils;

public class DateUtil {
    /** A time label goes between two messages (times in seconds) more than 3 minutes apart. */
    public static boolean needDisplayTime(int predateTime, int curdateTime) {
        // Exactly 180 seconds apart is not enough.
        return curdateTime - predateTime > 180;
    }
}
