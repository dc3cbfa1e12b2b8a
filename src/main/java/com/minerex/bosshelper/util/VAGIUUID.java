/*
 * Supplies the device token and keeps a copy of it in a file in the app's external directory.
 * getDeviceToken checks the bound Tray key, then the temporary key, then the file, and only then
 * creates a random UUID. A token found in the file or newly created is stored under the temporary
 * key. saveFileToken and readFileToken both use getTokenFile, which also creates the smartwork
 * directory when it is missing.
 */
package com.minerex.bosshelper.util;

import android.content.Context;
import android.os.Build;

import org.apache.commons.io.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Device token sent at login (DeviceToken). The bound token is kept in Tray and in the token file
 * smartwork/token.txt, so it outlives a reset of the Tray config.
 */
public final class VAGIUUID {
    /**
     * The bound key is only read in this class; getDeviceToken never writes it.
     */
    private static final String KEY_TOKEN = "SmartWork_Device_Token_Key";
    private static final String KEY_TMP_TOKEN = "Tmp_SmartWork_Device_Token_Key";

    private VAGIUUID() {
    }

    /**
     * 已绑定的token，其次是待确认的token、token文件，都没有时生成新的（登录成功后才转为已绑定）
     */
    public static String getDeviceToken(Context context) {
        TrayPreferencesUtil prefs = TrayPreferencesUtil.getInstance(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (StringUtils.isStrEmpty(token)) {
            token = prefs.getString(KEY_TMP_TOKEN, null);
        }
        if (StringUtils.isStrEmpty(token)) {
            token = readFileToken(context);
            if (StringUtils.isStrEmpty(token)) {
                token = UUID.randomUUID().toString();
            }
            // Saved only when neither key held a token, so the next call returns the same value
            // even if the file has since been removed.
            prefs.putString(KEY_TMP_TOKEN, token);
        }
        return token;
    }

    /**
     * token文件中是否保存的是该token
     */
    public static boolean isHasFileToken(Context context, String token) {
        // An empty token is never reported as present.
        return !StringUtils.isStrEmpty(token) && token.equals(readFileToken(context));
    }

    public static void saveFileToken(Context context, String token) {
        if (StringUtils.isStrEmpty(token)) {
            return;
        }
        OutputStream out = null;
        try {
            // Overwrites any earlier token; a write failure is logged to FileLog and not thrown.
            out = new FileOutputStream(getTokenFile(context));
            out.write(token.getBytes("UTF-8"));
        } catch (Exception e) {
            FileLog.writeLog(context, "VAGIUUID saveFileToken " + LogUtils.getExceptionString(e));
        } finally {
            IOUtils.closeQuietly(out);
        }
        // Android 10以上同时在相册中留下标记
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStoreUtils.saveDocument(context, null, token);
        }
    }

    private static String readFileToken(Context context) {
        File file = getTokenFile(context);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // Trimmed so that a trailing newline or spaces don't break the comparison in
            // isHasFileToken.
            return IOUtils.toString(in, "UTF-8").trim();
        } catch (Exception e) {
            FileLog.writeLog(context, "VAGIUUID readFileToken " + LogUtils.getExceptionString(e));
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    private static File getTokenFile(Context context) {
        // The AndCreate variant creates the smartwork directory, so even a read can create it.
        return FileUtils.getExternalAppDirCanDeleteFileAndCreate(context, "smartwork", "token.txt");
    }
}
