/*
 * Emptiness checks for strings that may carry a literal null.
 */
package com.minerex.bosshelper.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * null、空白或服务器返回的"null"都视为空
     */
    public static boolean isStrEmpty(String str) {
        // The check trims first, so "  null " also counts as empty.
        return str == null || str.trim().length() == 0 || "null".equals(str.trim());
    }

    /**
     * 用于显示的字符串，空时返回""
     */
    public static String getDisplayStr(String str) {
        return isStrEmpty(str) ? "" : str;
    }
}
