/*
 * Keeps a single saved login in the "tt_login" preferences file. setLoginInfo writes name,
 * password and id in one edit, getLoginIdentity reads them back as one immutable value, and clear
 * drops all three. IMLoginManager uses the saved identity to skip a repeated login and to find the
 * last user's id while offline.
 */
package com.dratator.smarttalk.DB.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last IM login that succeeded: account, MD5 password and IM user id.
 */
public class LoginSp {
    private static final String KEY_LOGIN_NAME = "loginName";
    private static final String KEY_PWD = "pwd";
    private static final String KEY_LOGIN_ID = "loginId";
    private final SharedPreferences sharedPreferences;

    public LoginSp(Context ctx) {
        sharedPreferences = ctx.getSharedPreferences("tt_login", Context.MODE_PRIVATE);
    }

    public void setLoginInfo(String loginName, String pwd, int loginId) {
        // One edit with one apply writes the three keys together, so a name is never saved without
        // its id.
        sharedPreferences.edit().putString(KEY_LOGIN_NAME, loginName).putString(KEY_PWD, pwd)
                .putInt(KEY_LOGIN_ID, loginId).apply();
    }

    public void clear() {
        sharedPreferences.edit().clear().apply();
    }

    /** Null when no login has been kept. */
    public SpLoginIdentity getLoginIdentity() {
        String loginName = sharedPreferences.getString(KEY_LOGIN_NAME, null);
        String pwd = sharedPreferences.getString(KEY_PWD, null);
        // Only name and password decide whether a login exists; a missing id is not checked.
        if (loginName == null || pwd == null) {
            return null;
        }
        // The id falls back to 0 when it was never stored.
        return new SpLoginIdentity(loginName, pwd, sharedPreferences.getInt(KEY_LOGIN_ID, 0));
    }

    /**
     * The fields are final and the constructor is package-private, so only LoginSp creates these
     * objects.
     */
    public static class SpLoginIdentity {
        public final String loginName;
        public final String pwd;
        public final int loginId;

        SpLoginIdentity(String loginName, String pwd, int loginId) {
            this.loginName = loginName;
            this.pwd = pwd;
            this.loginId = loginId;
        }
    }
}
