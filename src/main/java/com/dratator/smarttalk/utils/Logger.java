/*
 * Wraps android.util.Log with a per-class tag taken from the simple class name; each getLogger
 * call makes a new instance.
 */
package com.dratator.smarttalk.utils;

import android.util.Log;

import com.minerex.bosshelper.util.LogUtils;

/**
 * Formatted logcat output tagged with the class name; debug lines only while LogUtils.isDebug.
 */
public class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger getLogger(Class<?> cls) {
        return new Logger(cls.getSimpleName());
    }

    public void d(String format, Object... args) {
        // Formatting happens only inside the check, so disabled debug lines never run
        // String.format.
        if (LogUtils.isDebug) {
            Log.d(tag, format(format, args));
        }
    }

    public void e(String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "null";
        }
        // With no args the text is logged as it is, so a literal % in it is never parsed.
        return args.length == 0 ? format : String.format(format, args);
    }
}
