/*
 * Asks the package manager whether an app is installed.
 */
package com.minerex.bosshelper.util;

import android.content.Context;
import android.content.pm.PackageManager;

public final class SystemUtils {

    private SystemUtils() {
    }

    /**
     * 是否安装了包名为packageName的应用
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
