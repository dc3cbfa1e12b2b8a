/*
 * Shows a full-screen holding screen that ignores the back key while MultiDex installs on a
 * background AsyncTask. The task then tells CustomApplication the install is done, finishes the
 * screen and ends the whole process with System.exit(0). Before the task starts, it writes
 * SPLASHSCREEN_NEED_WAIT = true into the SharedPreferences file named after the app's version
 * name. That file is opened with MODE_MULTI_PROCESS so another process can read the flag.
 */
package com.minerex.bosshelper.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import com.githang.statusbar.StatusBarCompat;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.util.ApkToolHelper;
import com.minerex.bosshelper.util.CustomApplication;
import com.minerex.bosshelper.util.FileLog;
import com.minerex.bosshelper.util.LogUtils;

public class LoadResActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.navigation_bg_color), true);
        
        LogUtils.log("LoadResActivity onCreate");
        FileLog.writeLog(this, "LoadResActivity onCreate");
        
        this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        PackageInfo packageInfo = ApkToolHelper.getPackageInfo(this);
        // The preference file is named after packageInfo.versionName, so each app version has its
        // own file. commit() writes synchronously before the task is started.
        SharedPreferences shareP = this.getSharedPreferences(packageInfo.versionName, MODE_MULTI_PROCESS | MODE_PRIVATE);
        shareP.edit().putBoolean("SPLASHSCREEN_NEED_WAIT", true).commit();
        
        new LoadDexTask().execute();
    }

    @Override
    public void onBackPressed() {

    }

    class LoadDexTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            try {

                // Any exception from install or installFinish is logged and swallowed, so
                // onPostExecute still runs and the process still exits.
                MultiDex.install(LoadResActivity.this.getApplication());

                LogUtils.log("loadDex", "install finish");

                ((CustomApplication) getApplication()).installFinish(getApplication());

            } catch (Exception e) {
                LogUtils.log("loadDex", e.getLocalizedMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            LogUtils.log("loadDex", "get install finish");

            LoadResActivity.this.finish();

            System.exit(0);
        }
    }
}
