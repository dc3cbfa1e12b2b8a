/*
 * Checks external storage for the app's own files directory.
 */
package com.dratator.smarttalk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** True when the app's external storage is mounted and writable. */
    public static boolean isSdCardAvailuable(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, which counts as not
        // available here.
        return dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir));
    }
}
