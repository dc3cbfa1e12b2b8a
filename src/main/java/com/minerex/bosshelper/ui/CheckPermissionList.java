/*
 * Takes a "permissionList" string array from its launch intent and checks each entry. On API 23
 * and above it asks the system only for the permissions not yet held. It always finishes with
 * RESULT_OK and puts the outcome in the "permissionResult" extra of its own launch intent: 0 when
 * everything is already held, granted, or the device is below API 23, and 1 when any requested
 * permission is denied. onCreate drives checkPermissionByNeed, the system answers through
 * onRequestPermissionsResult, and every path ends in finishCurrentActivity.
 */
package com.minerex.bosshelper.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.ArrayList;
import java.util.List;

public class CheckPermissionList extends Activity {
    private final static int PERMISS_CONTACT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent paramsIntent = getIntent();
        // The caller must supply a String array under "permissionList", because on API 23+ the
        // loop below reads its length.
        String[] permissionList = paramsIntent.getStringArrayExtra("permissionList");
        checkPermissionByNeed(CheckPermissionList.this, permissionList, PERMISS_CONTACT);
    }

    /**
     * 根据需要检查权限
     */
    public void checkPermissionByNeed(Activity activity, String[] permissions, int needCheckRequestCode) {

        // Below API 23 permissions are granted at install time, so the activity finishes at once
        // with result 0 and nothing is requested.
        if (Build.VERSION.SDK_INT >= 23) {
            // Only missing permissions are collected. For example, with [CAMERA, READ_CONTACTS]
            // where CAMERA is already held, the request dialog asks only for READ_CONTACTS.
            List<String> haveNoPermissionsList = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (!checkSinglePermission(activity, (permissions[i]))) {
                    haveNoPermissionsList.add(permissions[i]);
                }
            }

            if (haveNoPermissionsList.isEmpty()) {
                finishCurrentActivity(0);
            } else {
                ActivityCompat.requestPermissions(activity,
                        (String[]) haveNoPermissionsList.toArray(new String[haveNoPermissionsList.size()]),
                        needCheckRequestCode);
            }
        } else {
            finishCurrentActivity(0);
        }
    }

    /**
     * The checker is chosen by the app's target SDK, not the device's. ContextCompat is used for
     * target 23+, and PermissionChecker for older targets, where it also reflects app-ops state.
     * The method returns true only for a result of 0, which is PackageManager.PERMISSION_GRANTED.
     */
    public static boolean checkSinglePermission(Activity activity, String permission) {
        int checkPermission = 0;
        int sdkVersion = getTargetSdkVersion(activity);
        if (sdkVersion >= 23) {
            checkPermission = ContextCompat.checkSelfPermission(activity, permission);
        } else {
            checkPermission = PermissionChecker.checkSelfPermission(activity, permission);
        }
        if (checkPermission == 0)
            return true;
        return false;
    }

    /**
     * Any exception while reading ApplicationInfo is printed and yields 0, which sends
     * checkSinglePermission down the PermissionChecker branch.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        try {
            final ApplicationInfo info = context.getApplicationInfo();
            targetSdkVersion = info.targetSdkVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetSdkVersion;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The outcome counts as granted only if every entry is PERMISSION_GRANTED, and the loop
        // stops at the first denial. For example, [GRANTED, DENIED] gives false. An empty result
        // array is treated as all granted.
        boolean hasAllPermissions = false;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermissions = false;
                    break;
                } else {
                    hasAllPermissions = true;
                }
            }
        } else {
            hasAllPermissions = true;
        }

        if (hasAllPermissions) {
            finishCurrentActivity(0);
        } else {
            finishCurrentActivity(1);
        }
    }

    /**
     * 提示没有权限，继续操作强制关闭
     */
    public void dealWithNoPermissions(Activity activity) {
        // The dialog is built on this activity, not on the activity argument. Pressing the
        // positive button finishes with result 1.
        new AlertDialog.Builder(this).setTitle("授权失败")
                .setMessage("请点击“设置”-“权限”-打开所需权限")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finishCurrentActivity(1);
                    }
                })
                .show();
    }

    /**
     * The flag is written into the same intent that launched this activity, so the caller gets its
     * own extras back plus "permissionResult". Both outcomes use RESULT_OK, so callers must read
     * the extra, not the result code, to tell 0 from 1.
     */
    public void finishCurrentActivity(int needShowRequestPermissionMsgWindow) {
        Intent intent = getIntent();
        intent.putExtra("permissionResult", needShowRequestPermissionMsgWindow);
        setResult(RESULT_OK, intent);
        finish();
    }
}
