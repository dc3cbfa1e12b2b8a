/*
 * Static app-wide state: the application context, the logged-in user and an unread count, plus
 * version lookups through ApkToolHelper.
 */
package com.minerex.bosshelper.util;

import android.content.Context;

import com.minerex.bosshelper.beans.UserBean;

/**
 * App-wide state: the main context and the logged-in user.
 */
public final class GlobalConfig {
    // 应用的Context，Application启动时设置
    public static Context MAIN_Context;
    // 当前登录用户，退出登录时置空
    public static UserBean USERBEAN_INFO;
    public static String userID;
    // 未读公告数
    public static int unreadAnnouncementCount = 0;

    private GlobalConfig() {
    }

    /**
     * 当前APP的versionName
     */
    public static String getAppVersion(Context context) {
        String versionName = ApkToolHelper.getPackageInfo(context).versionName;
        // A package without a versionName yields an empty string instead of null.
        return versionName == null ? "" : versionName;
    }

    /**
     * 当前APP的versionCode
     */
    public static int getAppVersionCode(Context context) {
        return ApkToolHelper.getPackageInfo(context).versionCode;
    }
}
