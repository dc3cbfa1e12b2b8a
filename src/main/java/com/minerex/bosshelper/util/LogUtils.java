/*
 * Debug logging to logcat under a fixed tag, and conversion of stack traces to strings.
 */
package com.minerex.bosshelper.util;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logcat output, written only while isDebug is set.
 */
public final class LogUtils {
    private static final String TAG = "SmartWork";

    /**
     * Off by default; while it is false, the log calls print nothing.
     */
    public static boolean isDebug = false;

    private LogUtils() {
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            // String.valueOf turns a null message into the text null instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static String getExceptionString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The full trace, including any causes, is written into the StringWriter.
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    public static String getErrorString(Throwable e) {
        return getExceptionString(e);
    }
}
