/*
 * Keeps dialog screens at the default font scale and reloads the cached user both before creation
 * and on every resume. The reload is delegated to BaseActivity.restoreUserBean.
 */
package com.minerex.bosshelper.ui.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

/**
 * Base of the dialog screens: like BaseActivity it pins the font scale to the default and
 * reloads the cached user from tray preferences, but it has no slide animations.
 */
public class BaseDialogActivity extends Activity {

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources resets the scale before the framework handles the change.
        if (newConfig.fontScale != 1)//非默认值
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Any scale other than 1 is replaced with a default configuration, so later lookups use
        // scale 1; e.g. a user scale of 1.3 has no effect here.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BaseActivity.restoreUserBean(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        BaseActivity.restoreUserBean(this);
        super.onResume();
    }
}
