/*
 * Checks a fixed set of runtime permissions for one activity and requests the ones not yet
 * granted, using the requestCode given at construction.
 */
package com.minerex.bosshelper.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.minerex.bosshelper.widget.CustomToast;

import java.util.ArrayList;

/**
 * Runtime permission check; the request result arrives in the activity's
 * onRequestPermissionsResult under requestCode.
 */
public class CheckPermissionUtils {
    private Activity activity;
    private String[] permissions;
    private int requestCode;

    public CheckPermissionUtils(Activity activity, String[] permissions, int requestCode) {
        this.activity = activity;
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    /**
     * 返回1表示权限都已授予；否则申请缺少的权限并返回0
     */
    public int startCheck() {
        return startCheck(null);
    }

    /**
     * 同上，申请前先提示权限用途
     */
    public int startCheck(String rationaleMsg) {
        // Only the missing permissions are requested, in their given order, so a partly granted
        // set asks only for what is still lacking.
        ArrayList<String> missing = getMissingPermissions();
        if (missing.isEmpty()) {
            return 1;
        }
        // A null, blank or "null" message is skipped; otherwise the toast appears just before the
        // request is made.
        if (!StringUtils.isStrEmpty(rationaleMsg)) {
            CustomToast.makeText(activity, rationaleMsg, 1500).show();
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        // 0 means the answer is still pending, not that the permissions were refused.
        return 0;
    }

    public boolean checkIsHasPermission() {
        return getMissingPermissions().isEmpty();
    }

    private ArrayList<String> getMissingPermissions() {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
