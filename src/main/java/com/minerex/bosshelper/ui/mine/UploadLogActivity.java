/*
 * Uploads the app's internal log file on user request, after a confirmation step and, where
 * needed, a storage-permission check. Tapping the upload text either opens the confirmation
 * activity directly or first runs a WRITE_EXTERNAL_STORAGE check, and `onRequestPermissionsResult`
 * can also open it. A positive confirmation shows a progress dialog and starts `UploadLogThread`,
 * which calls `FileLog.uploadLogFile` off the main thread. The thread reports the outcome to
 * `myHandler`, which dismisses the shared `dialog` field and shows a toast.
 */
package com.minerex.bosshelper.ui.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.minerex.bosshelper.R;
import com.minerex.bosshelper.ui.base.BaseActivity;
import com.minerex.bosshelper.ui.base.CustomAlertActivity;
import com.minerex.bosshelper.util.BaseHandler;
import com.minerex.bosshelper.util.CheckPermissionUtils;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.widget.CustomToast;
import com.minerex.bosshelper.widget.NavigationBar;
import com.minerex.bosshelper.widget.UserDefineDialog;

public class UploadLogActivity extends BaseActivity {
    /**
     * Request codes and handler message codes travel on separate channels, so `REQ_UPLOAD_LOG`,
     * `MSG_UPLOAD_SUCCESS` and `CHECK_WRITE_EXTERNAL_STORAGE_AUTHORITY` can all equal 1 without
     * clashing.
     */
    private final int REQ_UPLOAD_LOG = 1;
    private final int MSG_UPLOAD_SUCCESS = 1;
    private final int MSG_UPLOAD_FAILED = 2;
    /**
     * Progress dialog shared between `onActivityResult`, which creates it, and `myHandler` and
     * `onDestroy`, which dismiss it.
     */
    private UserDefineDialog dialog;

    /**
     * Request code for the "no storage permission" notice; `onActivityResult` does nothing with
     * this result.
     */
    private final int REQ_NO_STORAGE_AUTHORITY = 20;

    CheckPermissionUtils checkAuthorityObj;
    private final int CHECK_WRITE_EXTERNAL_STORAGE_AUTHORITY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_log);

        NavigationBar navigationBar = findViewById(R.id.navigation_bar);
        Button btnLeft = navigationBar.getBtn_left();
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView  uploadLogTv = findViewById(R.id.upload_log_tv);
        uploadLogTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //先检查用户是否给与了存储权限
                if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)&&(!Environment.isExternalStorageLegacy())) {
                    //Android 10及以上且使用分区存储
                    Intent mIntent = new Intent();
                    mIntent.setClass(UploadLogActivity.this, CustomAlertActivity.class);
                    mIntent.putExtra("title", "消息");
                    mIntent.putExtra("message", "确定要上传日志吗？");
                    mIntent.putExtra("positive", "确定");
                    mIntent.putExtra("negative", "取消");
                    startActivityForResult(mIntent, REQ_UPLOAD_LOG);
                } else {
                    //Android 10以下或使用传统存储
                    String[] permissions = {
                            "android.permission.WRITE_EXTERNAL_STORAGE"
                    };
                    checkAuthorityObj = new CheckPermissionUtils(UploadLogActivity.this, permissions, CHECK_WRITE_EXTERNAL_STORAGE_AUTHORITY);
                    // Only a result of 1 opens the confirmation here; the other way into the
                    // confirmation is `onRequestPermissionsResult` with this same request code.
                    int checkResult = checkAuthorityObj.startCheck("我们将获取存储权限，用于上传App内部日志！");
                    if (checkResult == 1) {
                        Intent mIntent = new Intent();
                        mIntent.setClass(UploadLogActivity.this, CustomAlertActivity.class);
                        mIntent.putExtra("title", "消息");
                        mIntent.putExtra("message", "确定要上传日志吗？");
                        mIntent.putExtra("positive", "确定");
                        mIntent.putExtra("negative", "取消");
                        startActivityForResult(mIntent, REQ_UPLOAD_LOG);
                    }

                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a positive answer to the upload confirmation starts the upload; a cancel, or the
        // result of the permission notice, is ignored.
        if (requestCode == REQ_UPLOAD_LOG && resultCode == RESULT_OK) {
            dialog = UserDefineDialog.show(UploadLogActivity.this, "", "正在上传日志");
            UploadLogThread uploadLogThread = new UploadLogThread();
            uploadLogThread.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that may still be open if the activity is destroyed mid-upload.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Performs the upload off the main thread and hands the outcome to `myHandler`, since the
     * dialog and toast must be touched from the handler's thread.
     */
    private class UploadLogThread extends Thread {
        @Override
        public void run() {
            boolean rs = FileLog.uploadLogFile(getApplicationContext());
            if (rs) {
                myHandler.sendEmptyMessage(MSG_UPLOAD_SUCCESS);
            } else {
                myHandler.sendEmptyMessage(MSG_UPLOAD_FAILED);
            }
        }
    }

    /**
     * Both outcomes dismiss the progress dialog before showing a 1500 ms toast; other message
     * codes are ignored.
     */
    private BaseHandler myHandler = new BaseHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == MSG_UPLOAD_SUCCESS) {
                if (dialog!=null)
                    dialog.dismiss();
                CustomToast.makeText(UploadLogActivity.this, "日志上传成功", 1500).show();
            } else if (msg.what == MSG_UPLOAD_FAILED) {
                if (dialog!=null)
                    dialog.dismiss();
                CustomToast.makeText(UploadLogActivity.this, "日志上传失败", 1500).show();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        ////判断是否所有的权限都已经授予了
        boolean bAll = true;
        // An empty `grantResults` array leaves `bAll` true, so it counts as fully granted. For
        // {GRANTED, DENIED}, the loop sets `bAll` false at the second entry and stops.
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    bAll = false;
                    break;
                }
            }
        }


        // Only the storage request code is handled; results for any other request code are
        // dropped.
        if (requestCode == CHECK_WRITE_EXTERNAL_STORAGE_AUTHORITY)  //存储权限
        {
            if (bAll == true) {
                Intent mIntent = new Intent();
                mIntent.setClass(UploadLogActivity.this, CustomAlertActivity.class);
                mIntent.putExtra("title", "消息");
                mIntent.putExtra("message", "确定要上传日志吗？");
                mIntent.putExtra("positive", "确定");
                mIntent.putExtra("negative", "取消");
                startActivityForResult(mIntent, REQ_UPLOAD_LOG);
            } else {
                Intent mIntent = new Intent();
                mIntent.setClass(UploadLogActivity.this, CustomAlertActivity.class);
                mIntent.putExtra("title", "提示");
                mIntent.putExtra("message", "未获取到存储权限");
                mIntent.putExtra("just_positive", true);
                startActivityForResult(mIntent, REQ_NO_STORAGE_AUTHORITY);
            }
        }
    }
}
