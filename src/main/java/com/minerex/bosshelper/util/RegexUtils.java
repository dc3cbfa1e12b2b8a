/*
 * Format checks for mobile numbers and email addresses; null never matches.
 */
package com.minerex.bosshelper.util;

import java.util.regex.Pattern;

public final class RegexUtils {
    /**
     * Eleven digits: a 1, then 3 to 9, then nine more, e.g. 13812345678 passes and 12812345678
     * fails.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)+$");

    private RegexUtils() {
    }

    // 中国大陆手机号
    public static boolean checkMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean checkEmail(String email) {
        return email != null && EMAIL.matcher(email).matches();
    }
}
